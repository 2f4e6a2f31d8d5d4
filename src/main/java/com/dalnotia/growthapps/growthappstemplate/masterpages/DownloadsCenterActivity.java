package com.dalnotia.growthapps.growthappstemplate.masterpages;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.utils.InfoObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DownloadsCenterActivity extends GraMasterPageActionCenterActivity{

    private boolean isSharing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gra_master_page);

        //Lets load the ListView
        ArrayList<InfoObject> infoObjects = getActionCenterObjectsFromXmlLocalFile("downloads.xml", "downloads", "download", "icon_download");

        LoadList(infoObjects);

        setMasterTitle("Free Downloads");
    }

    @Override
    protected void itemInMasterListClicked(int position) {
        super.itemInMasterListClicked(position);

        //Get the InfoObject from the position clicked...
        InfoObject clickedObject = (InfoObject) adapter.getItem(position);

        //First thing is to make sure we are NOT already sharing and sending info
        if(isSharing) {
            //Ignore this click while a share is in progress
            return;
        }
        isSharing = true;

        //Copy the raw resource out and open it according to its type
        if(clickedObject.typeText.equals("PDF")){
            // actionText serves as both the raw resource name and the file's base name, for
            // example "guide" gives the resource guide and the file "guide.pdf".
            String fileName=clickedObject.actionText+".pdf";
            String filePath = "";
            try {
                // getIdentifier returns 0 when no such raw resource exists. openRawResource then
                // throws Resources.NotFoundException, which is not an IOException and so escapes
                // this catch.
                int resourceID = getResources().getIdentifier(clickedObject.actionText, "raw", getPackageName());
                InputStream ins = getResources().openRawResource(resourceID);
                //This is the total folder (a directory)
                File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                //For this we need to append a file name to it...
                filePath = dcimDir.getPath() + "/" + fileName;
                OutputStream output = new FileOutputStream(filePath);
                copyFile(ins, output);
            } catch (IOException e) {
                // The failure is only logged, and the viewer intent below is still sent with
                // whatever path was set.
                e.printStackTrace();
            }

            File pdfFile = new File(filePath);
            Uri path = Uri.fromFile(pdfFile);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(path, "application/pdf");
            startActivity(intent);
        }
        else if(clickedObject.typeText.equals("MP3")){
            String fileName=clickedObject.actionText+".mp3";
            String filePath = "";
            try {
                int resourceID = getResources().getIdentifier(clickedObject.actionText, "raw", getPackageName());
                InputStream ins = getResources().openRawResource(resourceID);
                //This is the total folder (a directory)
                File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                //For this we need to append a file name to it...
                filePath = dcimDir.getPath() + "/" + fileName;
                OutputStream output = new FileOutputStream(filePath);
                copyFile(ins, output);
            } catch (IOException e) {
                e.printStackTrace();
            }

            File mp3File = new File(filePath);
            Uri path = Uri.fromFile(mp3File);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setDataAndType(path, "audio/*");
            startActivity(intent);
        }

        //Now that we have shared and done this, we are now done with the object (pass it down to parent class for this...
        markRewardActionAsDone(clickedObject.reward);

        // The flag is cleared only after the whole handler has run.
        isSharing = false;
    }

    /**
     * When appendFolder is false, fileName is used as the full output path. PNG ignores the
     * quality of 100 because it is lossless. Any failure is only logged.
     */
    public static void SaveFileToDCIM(Bitmap bm, String fileName, boolean appendFolder) {
        try {
            //This is the total folder (a directory)
            File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            //For this we need to append a file name to it...
            String filename = dcimDir.getPath() + fileName;

            //Just a check in case they sent the folder of the dcim folder in the path...
            if(!appendFolder)
            {
                filename = fileName;
            }

            FileOutputStream out = new FileOutputStream(filename);

            //write the bitmap into the file
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPdf()
    {
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1 KB chunks until read returns -1. The caller owns both streams.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * The MIME type is chosen by the first matching substring of url, so order matters. ".doc"
     * also matches ".docx", and "a.pdf.txt" counts as a PDF. Only uri is used as the data.
     */
    public static void openFile(Context context, Uri uri, String url) throws IOException {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Check what kind of file you are trying to open, by comparing the url with extensions.
        // The matching branch sets the intent (mime) type,
        // so Android knows what application to use to open the file
        if (url.contains(".doc") || url.contains(".docx")) {
            // Word document
            intent.setDataAndType(uri, "application/msword");
        } else if(url.contains(".pdf")) {
            // PDF file
            intent.setDataAndType(uri, "application/pdf");
        } else if(url.contains(".ppt") || url.contains(".pptx")) {
            // Powerpoint file
            intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        } else if(url.contains(".xls") || url.contains(".xlsx")) {
            // Excel file
            intent.setDataAndType(uri, "application/vnd.ms-excel");
        } else if(url.contains(".zip") || url.contains(".rar")) {
            // ZIP or RAR archive
            intent.setDataAndType(uri, url.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
        } else if(url.contains(".rtf")) {
            // RTF file
            intent.setDataAndType(uri, "application/rtf");
        } else if(url.contains(".wav") || url.contains(".mp3")) {
            // WAV audio file
            intent.setDataAndType(uri, "audio/x-wav");
        } else if(url.contains(".gif")) {
            // GIF file
            intent.setDataAndType(uri, "image/gif");
        } else if(url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
            // JPG or PNG file
            intent.setDataAndType(uri, "image/jpeg");
        } else if(url.contains(".txt")) {
            // Text file
            intent.setDataAndType(uri, "text/plain");
        } else if(url.contains(".3gp") || url.contains(".mpg") || url.contains(".mpeg") || url.contains(".mpe") || url.contains(".mp4") || url.contains(".avi")) {
            // Video files
            intent.setDataAndType(uri, "video/*");
        } else {
            //For unknown extensions Android will show all applications installed on the device
            //so you can choose which application to use
            intent.setDataAndType(uri, "*/*");
        }

        // NEW_TASK allows starting from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
