/*
 * Holds one stored image's IDs, title, bytes, thumbnail, file path and watermark settings, and
 * turns them into Android bitmaps. The three instance decode paths prefer a non-empty file
 * location over the stored byte array. getBitmapWithAdornment copies the decoded image onto a
 * fresh bitmap. When Active equals IMAGE_ACTIVE_STILL, it then adds either two text lines or a
 * stamp, and then the bundled logo in the bottom-right corner. getWatermarkFromID fetches the
 * stamp through the content provider. createAdornedBitmap repeats the text and stamp step for
 * callers that already hold both bitmaps. Getters and setters hand over array and string
 * references without copying them.
 */
package com.dalnotia.growthapps.growthappstemplate.model;

import static com.dalnotia.growthapps.growthappstemplate.data.NotebooksSQLiteHelper.IMAGE_ACTIVE_STILL;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dalnotia.growthapps.growthappstemplate.R;
import com.dalnotia.growthapps.growthappstemplate.data.NotebooksDataSource;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;

public class ImageModel {

    /**
     * getBitmapWithAdornment compares this value with IMAGE_ACTIVE_STILL; only a matching value
     * gets text, stamp and logo.
     */
    public int getActive() {
        return Active;
    }

    public void setActive(int active) {
        Active = active;
    }

    /**
     * A value of 1 draws the stamp named by watermarkStampID and 2 draws the two text lines. Any
     * other value draws neither, though the logo still depends only on the Active check.
     */
    public int getWatermarkSetting() {
        return watermarkSetting;
    }

    public void setWatermarkSetting(int watermarkSetting) {
        this.watermarkSetting = watermarkSetting;
    }

    public String getWatermarkLineOne() {
        return watermarkLineOne;
    }

    public void setWatermarkLineOne(String watermarkLineOne) {
        this.watermarkLineOne = watermarkLineOne;
    }

    public String getWatermarkLineTwo() {
        return watermarkLineTwo;
    }

    public void setWatermarkLineTwo(String watermarkLineTwo) {
        this.watermarkLineTwo = watermarkLineTwo;
    }

    /**
     * getWatermarkFromID asks the stamps provider for these columns, then hands the cursor to
     * NotebooksDataSource.cursorToImageModelWithData to build an ImageModel from the row.
     */
    static final String[] STAMPS_PROJECTION = {
            "NotebookID",
            "Title",
            "Data",
            "_id",
            "PNGLocation",
    };

    /**
     * Picks the source as getBitmapWithoutAdornment does: the file when a file location is set,
     * otherwise the stored bytes (or the file when the bytes are null). A failed decode gives
     * false.
     */
    public boolean isBitmapSquare(){
        byte[] data = getDataByteArray();
        if (data != null && (getFileLocation() == null || getFileLocation().equals(""))){
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bmp != null){
                if (bmp.getWidth() == bmp.getHeight()){
                    return true;
                }
            }
        }else{
            // ARGB_8888 asks for full 8-bit channels; only the decoded width and height are
            // compared afterwards.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmp = BitmapFactory.decodeFile(getFileLocation(), options);
            if (bmp != null){
                if (bmp.getWidth() == bmp.getHeight()){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The defaults describe an empty image: no bytes, no file, no watermark, and Active 0.
     */
    private int ID = 0;
    private int NotebookID = 0;
    private int Active = 0;
    private String title = "";
    /**
     * This starts as an empty array rather than null, so data.length in the decode paths works on
     * a new model; an empty array decodes to null.
     */
    private byte[] dataByteArray = new byte[0];
    private byte[] thumbnailByteArray = new byte[0];
    /**
     * A null or empty location means dataByteArray holds the image; any other value is decoded as
     * a file path.
     */
    private String FileLocation = "";
    private int watermarkSetting = 0;
    private String watermarkLineOne = "";
    private String watermarkLineTwo = "";
    /**
     * The _id of the stamps row that is drawn when watermarkSetting is 1.
     */
    private int watermarkStampID = 0;

    public String getFileLocation() {
        return FileLocation;
    }
    public void setFileLocation(String fileLocation) {
        FileLocation = fileLocation;
    }

    public Bitmap getBitmapWithoutAdornment(){
        Bitmap result;
        boolean useDBArrayNotFile;

        // Example: FileLocation "" leaves the flag true and the stored bytes are decoded; a path
        // leaves it false and that file is decoded while the bytes are ignored. Either decode
        // returns null when the data is not an image.
        useDBArrayNotFile = true;
        if (getFileLocation() != null) {//try to load the file asset if possible
            if (!getFileLocation().equals("")) {
                useDBArrayNotFile = false;
            }
        }

        if (useDBArrayNotFile == true) {
            byte[] data = getDataByteArray();
            result = BitmapFactory.decodeByteArray(data, 0, data.length);
        }else{
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            result = BitmapFactory.decodeFile(getFileLocation(), options);
        }
        return result;
    }

    public Bitmap getBitmapWithAdornment(Resources resource, Context cntxt){
        Bitmap bmpResult = null;
        Paint pntImage = new Paint();
        pntImage.setColor(Color.GRAY);
        pntImage.setAlpha(255);

        Paint txtPnt = new Paint();
        txtPnt.setColor(Color.GRAY);
        txtPnt.setStrokeWidth(2);
        txtPnt.setAntiAlias(true);
        txtPnt.setStyle(Paint.Style.FILL);
        txtPnt.setTextSize(50);
        txtPnt.setAlpha(150);

        Bitmap bmp;
        boolean useDBArrayNotFile;

        useDBArrayNotFile = true;
        if (getFileLocation() != null) {//try to load the file asset if possible
            if (!getFileLocation().equals("")) {
                useDBArrayNotFile = false;
            }
        }

        if (useDBArrayNotFile == true) {

            byte[] data = getDataByteArray();
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        }else{

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmp = BitmapFactory.decodeFile(getFileLocation(), options);
        }

        if (bmp != null){

            // Decoded bitmaps are immutable by default and a Canvas needs a mutable one, so the
            // image is copied onto a new ARGB_8888 bitmap of the same size before anything is
            // drawn on it.
            bmpResult = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cns = new Canvas(bmpResult);
            cns.drawBitmap(bmp, 0, 0, pntImage);

            cns = new Canvas(bmpResult);
            // A model whose Active differs from IMAGE_ACTIVE_STILL comes back as the plain copy,
            // with no text, stamp or logo.
            if (getActive() == IMAGE_ACTIVE_STILL){//then we do need a watermark
                if (getWatermarkSetting() == 2){
                    cns.drawText(getWatermarkLineOne(), 5, 60, txtPnt);
                    cns.drawText(getWatermarkLineTwo(), 5, 120, txtPnt);
                }

                if (getWatermarkSetting() == 1){

                    // This is null when the stamp row is gone or its data does not decode; the
                    // image is then drawn without a stamp.
                    Bitmap bmpWatermark = getWatermarkFromID(cntxt, getWatermarkStampID(), cntxt.getContentResolver());

                    if (bmpWatermark != null){
                        // Setting the stamp's density to the canvas density makes drawBitmap place
                        // it at its pixel size instead of scaling it. Drawing with txtPnt gives it
                        // the same alpha of 150.
                        bmpWatermark.setDensity(cns.getDensity());
                        cns.drawBitmap(bmpWatermark, 10, 10, txtPnt);
                    }
                }

                Paint pnt = new Paint(); //standard Paint provided by AndroidSDK for drawing strokes
                pnt.setColor(Color.GRAY);
                pnt.setStrokeWidth(6);
                pnt.setStyle(Paint.Style.STROKE);

                // inScaled false loads the logo at its raw pixel size, so the corner arithmetic
                // below works in real pixels.
                BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
                bmpOptions.inScaled = false;//disable re-scaling
                bmpOptions.inPurgeable = true;
                Bitmap logo = BitmapFactory.decodeResource(resource, R.drawable.b_and_a_logo_watermark, bmpOptions);
                logo.setDensity(cns.getDensity());
                // The logo's bottom-right corner meets the image's: for a 1000x800 image and a
                // 200x100 logo it is drawn at (800, 700).
                cns.drawBitmap(logo, bmpResult.getWidth() - logo.getWidth(), bmpResult.getHeight() - logo.getHeight(), pnt);
                // The logo is decoded anew on each call, so its pixels are released as soon as it
                // has been drawn.
                logo.recycle();
            }
        }

        return bmpResult;
    }

    /**
     * Returns null when the stored bytes do not decode. When no row has that _id, the model keeps
     * its empty byte array, which also decodes to null.
     */
    public static Bitmap getWatermarkFromID(Context cntx, int watermarkID, ContentResolver resolver){
        String select = "_id=?";
        String[] selectArgs = {String.valueOf(watermarkID)};

        Cursor cursor = resolver.query(NotebookSQLContentProvider.CONTENT_URI_STAMPS, STAMPS_PROJECTION, select, selectArgs, null);
        ImageModel imgWatermark = new ImageModel();

        // At most one row is read: the loop breaks after the first pass, and an empty cursor is
        // already after last, so the loop body never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            imgWatermark = NotebooksDataSource.cursorToImageModelWithData(cursor, false);
            break;
        }
        cursor.close();

        return BitmapFactory.decodeByteArray(imgWatermark.getDataByteArray(), 0, imgWatermark.getDataByteArray().length);
    }

    /**
     * Same text and stamp layout as getBitmapWithAdornment, but without the Active check or the
     * logo. unadornedBmp must be non-null; a null topLeftCornerBitmap (a stamp that is gone) draws
     * no stamp.
     */
    public static Bitmap createAdornedBitmap(Context cntxt, int adornmentSetting, String adornmentLineOne, String adornmentLineTwo, Bitmap topLeftCornerBitmap, Bitmap unadornedBmp){
        Bitmap bmpResult = null;
        Paint pntImage = new Paint();
        pntImage.setColor(Color.GRAY);
        pntImage.setAlpha(255);

        Paint txtPnt = new Paint();
        txtPnt.setColor(Color.GRAY);
        txtPnt.setStrokeWidth(2);
        txtPnt.setAntiAlias(true);
        txtPnt.setStyle(Paint.Style.FILL);
        txtPnt.setTextSize(50);
        txtPnt.setAlpha(150);

        // This is the same mutable-copy step as in getBitmapWithAdornment, needed for the same
        // reason.
        bmpResult = Bitmap.createBitmap(unadornedBmp.getWidth(), unadornedBmp.getHeight(), Bitmap.Config.ARGB_8888 );
        Canvas cns = new Canvas(bmpResult);
        cns.drawBitmap(unadornedBmp, 0, 0, pntImage);

        cns = new Canvas(bmpResult);
        // The baselines 60 and 120 and the alpha of 150 match getBitmapWithAdornment, so both
        // paths produce the same layout.
        if (adornmentSetting == 2) {//then we do need a text watermark
            cns.drawText(adornmentLineOne, 5, 60, txtPnt);
            cns.drawText(adornmentLineTwo, 5, 120, txtPnt);
        }

        if (adornmentSetting == 1 && topLeftCornerBitmap != null) {
            topLeftCornerBitmap.setDensity(cns.getDensity());
            cns.drawBitmap(topLeftCornerBitmap, 10, 10, txtPnt);
        }

        return bmpResult;
    }

    public byte[] getThumbnailByteArray() {
        return thumbnailByteArray;
    }

    public void setThumbnailByteArray(byte[] thumbnailByteArray) {
        this.thumbnailByteArray = thumbnailByteArray;
    }

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }
    public int getNotebookID() {
        return NotebookID;
    }
    public void setNotebookID(int notebookID) {
        NotebookID = notebookID;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public byte[] getDataByteArray() {
        return dataByteArray;
    }

    public void setDataByteArray(byte[] dataByteArray) {
        this.dataByteArray = dataByteArray;
    }

    public int getWatermarkStampID() {
        return watermarkStampID;
    }

    public void setWatermarkStampID(int watermarkStampID) {
        this.watermarkStampID = watermarkStampID;
    }
}
