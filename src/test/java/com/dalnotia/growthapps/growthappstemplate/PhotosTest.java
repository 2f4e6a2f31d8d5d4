/*
 * Exercises the photo features under Robolectric with native graphics, so bitmaps are really
 * encoded and decoded: the camera, the before & after builder, the photo list and viewer, photo
 * folders, the photo settings, and the GIF encoder. Most tests start from the launched start page,
 * open a feature through its grid and a list dialog, then build each next activity from the intent
 * the previous one fired and hand results back with receiveResult. Checks read the image and
 * folder tables through the app's content provider, where each image row carries a file location,
 * a folder id (NotebookID) and an Active code. Helpers at the end seed photos, GIFs and gallery
 * content, and idle the main looper after each click so posted work runs first.
 */
package com.dalnotia.growthapps.growthappstemplate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.dalnotia.growthapps.growthappstemplate.photopages.CameraActivity;
import com.dalnotia.growthapps.growthappstemplate.photopages.CompositePictureBuilderActivity;
import com.dalnotia.growthapps.growthappstemplate.photopages.PhotoSettingsActivity;
import com.dalnotia.growthapps.growthappstemplate.photopages.PhotoViewerActivity;
import com.dalnotia.growthapps.growthappstemplate.photopages.PhotosListActivity;
import com.dalnotia.growthapps.growthappstemplate.providers.NotebookSQLContentProvider;
import com.dalnotia.growthapps.growthappstemplate.utils.AnimatedGifEncoderV2;
import com.dalnotia.growthapps.growthappstemplate.utils.PhotoUtils;
import com.dalnotia.growthapps.growthappstemplate.utils.SettingsUtils;

/** The camera, the before & after builder, the photo list and viewer, folders and photo settings. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosTest extends AppTestBase {

    // A basic photo from the start page's camera
    @Test
    public void basicPhotoIsPreviewedTakenRetakenAndSaved() throws Exception {
        GraStartPageActivity start = launchApp();
        openFeature(start, "TakePicture");
        // The photo feature's list dialog offers Basic Photo first and Before & After second.
        pick(0); // Basic Photo
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, nextStarted(start)).setup().get();
        idle();
        // The activity's private camera field is read by reflection to reach the shadow that
        // records preview and focus calls.
        ShadowCamera device = shadowOf((Camera) ReflectionHelpers.getField(camera, "camera"));
        assertTrue(device.isPreviewing());

        assertFalse(device.hasRequestedAutoFocus()); // the first focus has come back
        camera.findViewById(R.id.preview_surface).performClick(); // tap to focus
        assertTrue(device.hasRequestedAutoFocus());
        camera.findViewById(R.id.btnTakePicture).performClick();
        idle();
        // Taking a picture stops the preview and offers Save; Retake restarts the preview and
        // hides Save again.
        assertFalse(device.isPreviewing());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btnSaveImage).getVisibility());
        camera.findViewById(R.id.btnRetakePicture).performClick();
        assertTrue(device.isPreviewing());
        assertEquals(View.GONE, camera.findViewById(R.id.btnSaveImage).getVisibility());

        camera.findViewById(R.id.btnTakePicture).performClick();
        idle();
        camera.findViewById(R.id.btnSaveImage).performClick();
        assertTrue(camera.isFinishing());
        // The result carries the new image row id, which leads to the file path and Active code in
        // the image table.
        int id = shadowOf(camera).getResultIntent().getIntExtra("CAMERA_RESULT_IMAGE_ID", -1);
        String[] row = imageRow(id);
        assertEquals("2", row[1]);
        File png = new File(row[0]);
        // Saved photos go into a GrowthAppsPhotos folder under the app's external Pictures
        // directory.
        assertEquals(new File(context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "GrowthAppsPhotos"),
                png.getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(png.getPath());
        assertEquals(750, saved.getWidth()); // the 4:3 preview, turned to portrait, 1000 px long
        assertEquals(1000, saved.getHeight());
    }

    // The camera on a device with two back cameras and only 16:9 preview sizes, paused and resumed;
    // then a picked file (the camera's from-file path) is shown at its own aspect
    @Test
    public void cameraOpensOneBackCameraSetsItUpAfterAPauseAndShowsAPickedFileUnsquashed() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Two back-facing cameras are registered so the test can check that only the first one is
        // opened.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, back);
        Camera.Parameters sizes = Camera.open(0).getParameters(); // shared by every open of camera 0
        String previews = sizes.get("preview-size-values");
        sizes.set("preview-size-values", "1280x720"); // the picture sizes stay 4:3
        // The shadow camera state is global, so the finally block restores the preview sizes and
        // clears the added camera infos for later tests.
        try {
            GraStartPageActivity start = launchApp();
            openFeature(start, "TakePicture");
            pick(0);
            ActivityController<CameraActivity> controller =
                    Robolectric.buildActivity(CameraActivity.class, nextStarted(start)).setup();
            idle();
            CameraActivity camera = controller.get();
            assertEquals(0, ShadowCamera.getLastOpenedCameraId()); // the first back camera only
            // A full pause-to-resume cycle, after which the camera must be opened and set up
            // again.
            controller.pause().stop().restart().start().resume();
            SurfaceView surface = camera.findViewById(R.id.preview_surface);
            ((ShadowSurfaceView.FakeSurfaceHolder) surface.getHolder()) // the surface comes back
                    .emitSurfaceChanged(PixelFormat.OPAQUE, surface.getWidth(), surface.getHeight());
            ShadowCamera device = shadowOf((Camera) ReflectionHelpers.getField(camera, "camera"));
            assertTrue(device.isPreviewing());
            // Portrait display needs the preview turned 90 degrees.
            assertEquals(90, device.getDisplayOrientation());
            // With only 1280x720 offered, that is the preview size the set-up must choose.
            assertEquals(1280, sizes.getPreviewSize().width);

            camera.findViewById(R.id.btnPictureFromFile).performClick(); // named in the layout; kept hidden
            Uri picked = Uri.parse("content://gallery.example/images/8");
            byte[] jpeg = jpeg(300, 400, Color.RED);
            shadowOf(camera.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg));
            // The picked image's orientation query gets an answer of 0, so the picture is not
            // rotated.
            shadowOf(camera.getContentResolver()).setCursor(picked, new OrientationCursor());
            shadowOf(camera).receiveResult(nextStarted(camera), Activity.RESULT_OK, new Intent().setData(picked));
            View panel = camera.findViewById(R.id.pnlImageMainPanel);
            // The preview keeps the picked file's 3:4 shape: a 300 px wide panel gives an image
            // 400 px tall.
            assertEquals((int) (panel.getWidth() * (400f / 300f)),
                    camera.findViewById(R.id.imgImagePreview).getLayoutParams().height);
        } finally {
            sizes.set("preview-size-values", previews);
            ShadowCamera.clearCameraInfo();
        }
    }

    // The before & after builder (and the first start's photo setup: default folders and outputs)
    @Test
    public void beforeAndAfterBuilderMakesTheOutputsTheSettingsTurnOn() throws Exception {
        CompositePictureBuilderActivity builder = openBeforeAndAfterBuilder();
        ListView slots = builder.findViewById(R.id.lstCompositePictureBuilder);
        Uri galleryPhoto = galleryPhoto(7, Color.YELLOW);
        // Tapping a slot opens a source dialog; item 0 takes the photo from the gallery through
        // ACTION_PICK.
        slots.performItemClick(null, 0, 0);
        pick(0); // From Gallery
        Intent gallery = nextStarted(builder);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(builder).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(galleryPhoto));
        // The row view is rebuilt from the adapter to see the slot as it now renders.
        View slotOne = slots.getAdapter().getView(0, null, slots);  // the photo in place of the placeholder
        assertEquals(View.GONE, slotOne.findViewById(R.id.pnlNoImageCompositePhotoPickerTile).getVisibility());
        assertEquals(View.VISIBLE, slotOne.findViewById(R.id.imgCompositePhotoPickerTile).getVisibility());

        slots.performItemClick(null, 1, 0);
        pick(1); // From Camera
        Intent cameraIntent = nextStarted(builder);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        idle();
        ImageView overlay = camera.findViewById(R.id.imgBeforeAndAfterOverlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay is the first slot's 300x400 gallery photo, so the second shot can be lined
        // up with it.
        assertEquals(300, ((BitmapDrawable) overlay.getDrawable()).getBitmap().getWidth()); // slot 1
        camera.findViewById(R.id.btnTakePicture).performClick();
        idle();
        camera.findViewById(R.id.btnSaveImage).performClick();
        // The camera's own result intent is passed back to the builder, as the platform would
        // after the camera finishes.
        shadowOf(builder).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        builder.findViewById(R.id.btnCompositePictureFinishAndCreatePhoto).performClick();
        AlertDialog folders = (AlertDialog) latestDialog();
        // The first start creates these folders; the picker lists them in this order.
        assertEquals(List.of("Finished Projects", "Home Decor", "Inspiration", "Other", "Shopping List"),
                items(folders.getListView().getAdapter()));
        press(folders, AlertDialog.BUTTON_POSITIVE); // New Folder
        AlertDialog naming = (AlertDialog) latestDialog();
        ((EditText) naming.findViewById(R.id.editTxtNewFolderName)).setText("Kitchen");
        press(naming, AlertDialog.BUTTON_POSITIVE);
        int kitchen = folderId("Kitchen");
        // The outputs are made in the background, so the test waits for the animated row before
        // counting the others.
        waitFor(() -> count(kitchen, 5) == 1);

        // the setup's outputs: animated, square and stacked; the after photo alone is off
        assertEquals(0, count(kitchen, 2));
        assertEquals(1, count(kitchen, 3));
        assertEquals(1, count(kitchen, 6));
        // The animated output is the row with Active code 5 in the new folder; its file is decoded
        // as a GIF.
        Cursor gif = images("NotebookID=? AND Active=5", kitchen);
        gif.moveToFirst();
        ImageReader frames = gifReader(new File(gif.getString(0)));
        assertEquals(18, frames.getNumImages(true)); // before, 16 fades, after
        assertEquals(300, frames.getWidth(0)); // low quality: 400 px on the long side
        assertEquals(400, frames.getHeight(0));
    }

    // The before & after builder with the storage gone by the time the photos are made
    @Test
    public void beforeAndAfterWithoutStorageSaysSoAndMarksNoAnimatedPhoto() throws Exception {
        CompositePictureBuilderActivity builder = openBeforeAndAfterBuilder();
        ListView slots = builder.findViewById(R.id.lstCompositePictureBuilder);
        Uri galleryPhoto = galleryPhoto(8, Color.BLUE);
        // Both slots get the same gallery photo, which is enough to reach the finish step.
        for (int slot = 0; slot < 2; slot++) {
            slots.performItemClick(null, slot, 0);
            pick(0); // From Gallery
            shadowOf(builder).receiveResult(nextStarted(builder), Activity.RESULT_OK, new Intent().setData(galleryPhoto));
        }

        // External storage is pointed at a directory that was never created, so saving finds no
        // usable folder.
        ShadowEnvironment.setExternalStorageDirectory(new File(context().getCacheDir(), "unmounted").toPath());
        builder.findViewById(R.id.btnCompositePictureFinishAndCreatePhoto).performClick();
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE); // New Folder
        AlertDialog naming = (AlertDialog) latestDialog();
        ((EditText) naming.findViewById(R.id.editTxtNewFolderName)).setText("Patio");
        press(naming, AlertDialog.BUTTON_POSITIVE);
        int patio = folderId("Patio");
        waitFor(() -> ShadowToast.showedToast("Sorry, we can't save the picture since the folder on the SD Card is unavailable.")
                && count(patio, 3) == 1 && count(patio, 6) == 1);
        long settled = System.currentTimeMillis() + 2000;  // the animated photo's task ends
        waitFor(() -> System.currentTimeMillis() > settled);
        // No animated row and no "ready" toast confirm the animated photo was dropped.
        assertEquals(0, count(patio, 5));
        assertFalse(ShadowToast.showedToast("Your animated Before and After photo is ready. Go to the 'Animated Photos' tab to view it."));
    }

    // The photo list, with the folder rules of its query
    @Test
    public void photoListShowsTheChosenFolderAndDeletesOnLongPress() throws Exception {
        GraStartPageActivity start = launchApp();
        int inspiration = folderId("Inspiration");
        int kept = savePhoto(inspiration);
        savePhoto(folderId("Other"));
        savePhoto(-1); // a basic photo belongs to no folder
        // The GIF row still in progress must stay out of the list.
        PhotoUtils.saveImageDirectlyToDB(-1, "", true, 4, "", inspiration, new byte[0], context()); // GIF in progress

        openFeature(start, "FoldersOfPhotos");
        AlertDialog picker = (AlertDialog) latestDialog();
        // The folder picker lists "All Photos" before the folders, so items are picked by name
        // rather than by a fixed index.
        List<String> names = items(picker.getListView().getAdapter());
        assertEquals(List.of("All Photos", "Finished Projects", "Home Decor", "Inspiration", "Other", "Shopping List"), names);
        pick(names.indexOf("Inspiration"));
        PhotosListActivity list = Robolectric.buildActivity(PhotosListActivity.class, nextStarted(start)).setup().get();
        GridView grid = list.findViewById(R.id.gridviewImageItems);
        // The grid loads in the background; only the still photo saved in Inspiration is shown.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        File file = new File(imageRow(kept)[0]);

        // The long-click listener is called with the row id as its id argument, which is how the
        // list knows which photo to delete; true means the press was handled.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, kept));
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertEquals("Confirm Delete...", shadowOf(confirm).getTitle().toString());
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> grid.getAdapter().getCount() == 0);
        // Deleting removes both the file and the row.
        assertFalse(file.exists());
        assertEquals(0, count(inspiration, 2));

        openFeature(start, "FoldersOfPhotos");
        pick(0); // All Photos
        PhotosListActivity all = Robolectric.buildActivity(PhotosListActivity.class, nextStarted(start)).setup().get();
        GridView allGrid = all.findViewById(R.id.gridviewImageItems);
        // The deleted photo, the in-progress GIF and the folderless basic photo are all absent,
        // which leaves one.
        waitFor(() -> allGrid.getAdapter().getCount() == 1); // only the photo in "Other"
    }

    // The photo viewer of all photos
    @Test
    public void photoViewerOpensOnTheTappedPhotoPagesSharesAndDeletes() throws Exception {
        GraStartPageActivity start = launchApp();
        int inspiration = folderId("Inspiration");
        int still = savePhoto(inspiration);
        File gifFile = new File(context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "test.gif");
        writeGif(gifFile, 2);
        // Active code 5 marks the row as an animated photo whose file is the GIF written just
        // above.
        int gif = PhotoUtils.saveImageDirectlyToDB(-1, "", true, 5, gifFile.getPath(), inspiration, new byte[0], context());
        ContentValues older = new ContentValues();
        older.put("LastEditDate", "2000-01-01 00:00:00"); // the GIF comes second, newest first
        // The list is ordered newest first by LastEditDate, so back-dating the GIF puts it at
        // position 1.
        context().getContentResolver().update(NotebookSQLContentProvider.CONTENT_URI_IMAGE, older, "_id=?", new String[]{"" + gif});

        openFeature(start, "FoldersOfPhotos");
        pick(0);
        PhotosListActivity list = Robolectric.buildActivity(PhotosListActivity.class, nextStarted(start)).setup().get();
        GridView grid = list.findViewById(R.id.gridviewImageItems);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The viewer must open on the tapped page, so position 1 is asserted next.
        grid.performItemClick(null, 1, gif);
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, nextStarted(list)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());

        shadowOf(viewer).clickMenuItem(R.id.share_photo); // the GIF goes out as its own file
        // The share goes through a chooser, which wraps the real send intent in EXTRA_INTENT.
        Intent shared = nextStarted(viewer).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(gifFile), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        pager.setCurrentItem(0);
        shadowOf(viewer).clickMenuItem(R.id.share_photo); // a still is written out as a PNG
        Intent[] chooser = new Intent[1];
        // A still is shared only after its PNG is written in the background; the one-element array
        // lets the lambda keep the intent it finds.
        waitFor(() -> (chooser[0] = nextStarted(viewer)) != null);
        shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", shared.getType());
        File png = new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The PNG file signature starts with one byte and then the letters "PNG", so bytes 1 to 3
        // show the file really is a PNG.
        assertEquals("PNG", new String(head(png, 4), 1, 3));

        File stillFile = new File(imageRow(still)[0]);
        shadowOf(viewer).clickMenuItem(R.id.delete_photo);
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        // the stale page reads the path once more; Robolectric's open() leaves an empty file there
        assertEquals(0, stillFile.length());
        assertEquals(0, count(inspiration, 2));
        assertTrue(viewer.isFinishing()); // two photos before the delete
    }

    // The photo viewer from one folder: its photos, and the pages after a delete
    @Test
    public void photoViewerOfOneFolderPagesItsPhotosAndDropsADeletedOne() {
        GraStartPageActivity start = launchApp();
        int decor = folderId("Home Decor");
        // Three photos, so deleting the middle one leaves a page on each side.
        for (int i = 0; i < 3; i++) savePhoto(decor);

        openFeature(start, "FoldersOfPhotos");
        List<String> names = items(((AlertDialog) latestDialog()).getListView().getAdapter());
        pick(names.indexOf("Home Decor"));
        PhotosListActivity list = Robolectric.buildActivity(PhotosListActivity.class, nextStarted(start)).setup().get();
        GridView grid = list.findViewById(R.id.gridviewImageItems);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Position 1 is the middle photo, which becomes the viewer's current page.
        grid.performItemClick(null, 1, 0);
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, nextStarted(list)).setup().get();
        ViewPager pager = viewer.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        shadowOf(viewer).clickMenuItem(R.id.delete_photo);
        press((AlertDialog) latestDialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> pager.getAdapter().getCount() == 2);
        idle();
        assertEquals(2, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) { // no page is left of the deleted photo
            // A page that lost its photo would show the no_image placeholder drawable; every
            // remaining page must show a real image.
            assertNotEquals(R.drawable.no_image,
                    shadowOf(((ImageView) pager.getChildAt(i)).getDrawable()).getCreatedFromResId());
        }
    }

    // Photo sharing: a still is shared though the media store keeps no copy; not so when its PNG cannot be
    // written or its file is gone
    @Test
    public void photoShareGoesOnWithoutAMediaCopyAndStopsWithoutAWritablePng() {
        GraStartPageActivity start = launchApp();
        int photo = savePhoto(folderId("Other"));
        openFeature(start, "FoldersOfPhotos");
        pick(0);
        PhotosListActivity list = Robolectric.buildActivity(PhotosListActivity.class, nextStarted(start)).setup().get();
        GridView grid = list.findViewById(R.id.gridviewImageItems);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        PhotoViewerActivity viewer = Robolectric.buildActivity(PhotoViewerActivity.class, nextStarted(list)).setup().get();

        // Replaces the media provider so the media store keeps no copy, and the share has to fall
        // back to the app's own PNG.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreTakingNoCopies());
        shadowOf(viewer).clickMenuItem(R.id.share_photo);
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = nextStarted(viewer)) != null);
        Intent shared = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared file has content, so the share did not depend on the media copy.
        assertTrue(new File(((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        ShadowEnvironment.setExternalStorageDirectory(new File(context().getCacheDir(), "unmounted").toPath());
        shadowOf(viewer).clickMenuItem(R.id.share_photo);
        waitFor(() -> "The photo could not be saved for sharing".equals(ShadowToast.getTextOfLatestToast()));
        // With storage gone the PNG cannot be written, so a toast is shown and no chooser is
        // started.
        assertNull(nextStarted(viewer));

        assertTrue(new File(imageRow(photo)[0]).delete()); // the photo's file removed outside the app
        shadowOf(viewer).clickMenuItem(R.id.share_photo);
        // A missing file is caught before any background work, so this toast appears at once.
        assertEquals("No Valid Still Photo Found", ShadowToast.getTextOfLatestToast());
    }

    // A folder made on the start page
    @Test
    public void folderMadeOnTheStartPageIsListedByThePickers() {
        GraStartPageActivity start = launchApp();
        ((ViewGroup) start.findViewById(R.id.startPageButtonBar)).getChildAt(0).performClick(); // New Photo Folder
        AlertDialog naming = (AlertDialog) latestDialog();
        ((EditText) naming.findViewById(R.id.editTxtNewFolderName)).setText("Garden");
        press(naming, AlertDialog.BUTTON_POSITIVE);

        openFeature(start, "FoldersOfPhotos");
        // The new folder appears both in the folders feature and in the builder's folder picker.
        assertTrue(items(((AlertDialog) latestDialog()).getListView().getAdapter()).contains("Garden"));
        latestDialog().dismiss();
        openFeature(start, "TakePicture");
        // Item 1 of the photo feature's list is the before & after builder.
        pick(1);
        CompositePictureBuilderActivity builder =
                Robolectric.buildActivity(CompositePictureBuilderActivity.class, nextStarted(start)).setup().get();
        builder.findViewById(R.id.btnCompositePictureFinishAndCreatePhoto).performClick();
        assertTrue(items(((AlertDialog) latestDialog()).getListView().getAdapter()).contains("Garden"));
    }

    // The camera's watermark and photo settings dialogs
    @Test
    public void cameraWatermarkAndPhotoSettingsDialogsKeepTheChoices() {
        GraStartPageActivity start = launchApp();
        openFeature(start, "TakePicture");
        pick(0);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, nextStarted(start)).setup().get();
        idle();

        camera.findViewById(R.id.btnCreateWatermark).performClick();
        AlertDialog watermark = (AlertDialog) latestDialog();
        ImageView stamp = watermark.findViewById(R.id.imgWatermarkCurrentImage);
        // The watermark dialog opens on the stamp image the first start set up.
        assertNotNull(((BitmapDrawable) stamp.getDrawable()).getBitmap()); // the setup's stamp
        watermark.findViewById(R.id.btnTextWatermark).performClick();
        assertEquals(View.VISIBLE, watermark.findViewById(R.id.pnlTextWatermark).getVisibility());
        ((EditText) watermark.findViewById(R.id.editTxtWatermarkLineOne)).setText("Acme");
        ((EditText) watermark.findViewById(R.id.editTxtWatermarkLineTwo)).setText("Decor");
        press(watermark, AlertDialog.BUTTON_POSITIVE);
        // Choosing the text watermark is stored as 2 in WATERMARKSETTINGS_NAME, and each text line
        // is saved too.
        assertEquals(2, prefs().getInt("WATERMARKSETTINGS_NAME", 0));
        assertEquals("Decor", prefs().getString("WATERMARKLINETWO_NAME", ""));

        camera.findViewById(R.id.btnEditSettings).performClick(); // named in the layout; the screen keeps it hidden
        AlertDialog settings = (AlertDialog) latestDialog();
        // The first start turns the animated photo on at low quality, as the before & after test
        // relied on.
        assertTrue(((CheckBox) settings.findViewById(R.id.chkBoxSettingsAnimatedPhoto)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.rdoBtnLowQualityAnimatedPhoto)).isChecked());
        ((CheckBox) settings.findViewById(R.id.chkBoxSettingsAfterFormat)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.rdoBtnHighQualityAnimatedPhoto)).setChecked(true);
        press(settings, AlertDialog.BUTTON_POSITIVE);
        assertTrue(SettingsUtils.getAfterPhotoEnabled(context()));
        assertEquals(2, SettingsUtils.getPhotoAnimatedQuality(context()));
        // High quality raises the longest side from the 400 px of low quality to 800 px.
        assertEquals(800, SettingsUtils.getPhotoMaxDimensionFromSettings(context()));
    }

    // The photo settings page
    @Test
    public void photoSettingsPageHasItsBackgroundAndMenu() {
        GraStartPageActivity start = launchApp();
        // This feature's command is the activity's full class name, and the grid starts that
        // activity directly.
        openFeature(start, "com.dalnotia.growthapps.growthappstemplate.photopages.PhotoSettingsActivity");
        Intent intent = nextStarted(start);
        assertEquals(PhotoSettingsActivity.class.getName(), intent.getComponent().getClassName());
        PhotoSettingsActivity page = Robolectric.buildActivity(PhotoSettingsActivity.class, intent).setup().get();
        assertEquals(R.drawable.backrepeat_background,
                shadowOf(page.findViewById(R.id.photoSettingsBackground).getBackground()).getCreatedFromResId());
        Menu menu = new RoboMenu(page);
        assertTrue(page.onCreateOptionsMenu(menu));
        assertTrue(page.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
    }

    // The encoder behind the animated photo: frames, size, delays and colours survive a decode
    @Test
    public void gifEncoderOutputDecodesToItsFramesAndSize() throws Exception {
        File file = new File(context().getCacheDir(), "frames.gif");
        writeGif(file, 3);
        ImageReader reader = gifReader(file);
        assertEquals(3, reader.getNumImages(true));
        assertEquals(64, reader.getWidth(2));
        assertEquals(48, reader.getHeight(2));
        // The mask drops the alpha byte so only the RGB value is compared.
        assertEquals(0xFF0000, reader.read(0).getRGB(5, 5) & 0xFFFFFF);
        assertEquals(0x0000FF, reader.read(2).getRGB(60, 40) & 0xFFFFFF);
        // GIF delays are stored in hundredths of a second, so the 750 ms middle frame reads back
        // as 75.
        assertEquals("75", ((javax.imageio.metadata.IIOMetadataNode) reader.getImageMetadata(1)
                .getAsTree("javax_imageio_gif_image_1.0")).getElementsByTagName("GraphicControlExtension")
                .item(0).getAttributes().getNamedItem("delayTime").getNodeValue());
        AnimatedGifEncoderV2 failing = new AnimatedGifEncoderV2();
        assertFalse(failing.start(""));
        // An encoder whose start failed also reports failure from finish.
        assertFalse(failing.finish());
    }

    // ---- helpers ----

    static void idle() {
        // Runs every task posted to the main looper, so clicks and dialog changes take effect
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void openFeature(GraStartPageActivity start, String command) {
        GridView grid = start.findViewById(R.id.gridviewFeatureButtons);
        // A command's position in the start page's activityList is its position in the feature
        // grid; a command not in the list gives -1.
        grid.performItemClick(null, start.activityList.indexOf(command), 0);
    }

    static void pick(int item) {
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, item, 0);
        idle();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        // Items are turned into their display strings so whole lists can be compared with List.of.
        for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i).toString());
        return items;
    }

    static Cursor images(String where, int arg) {
        // The two columns make imageRow return the file path first and the Active code second.
        return context().getContentResolver().query(NotebookSQLContentProvider.CONTENT_URI_IMAGE,
                new String[]{"FileLocation", "Active"}, where, new String[]{"" + arg}, null);
    }

    static String[] imageRow(int id) {
        try (Cursor c = images("_id=?", id)) {
            // Fails the test if no row has that id.
            assertTrue(c.moveToFirst());
            return new String[]{c.getString(0), c.getString(1)};
        }
    }

    static int count(int folder, int active) {
        try (Cursor c = context().getContentResolver().query(NotebookSQLContentProvider.CONTENT_URI_IMAGE,
                new String[]{"_id"}, "NotebookID=? AND Active=?", new String[]{"" + folder, "" + active}, null)) {
            // Counts the rows of one folder with one Active code.
            return c.getCount();
        }
    }

    static int folderId(String title) {
        try (Cursor c = context().getContentResolver().query(NotebookSQLContentProvider.CONTENT_URI_NOTE,
                new String[]{"_id"}, "Title=?", new String[]{title}, null)) {
            // Looks up a folder by title and takes the first match, failing if there is none.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    static int savePhoto(int folder) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        // A 40x30 green bitmap saved through the app's own save path; the returned row id is used
        // to find its file later.
        return PhotoUtils.saveImageToDatabase(false, folder, bitmap, false, context(), true);
    }

    static byte[] jpeg(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; the gallery tests hand these bytes out as the picked image's
        // content.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Frames of 64x48 going from red to blue; the middle frames are shown 750 ms. */
    static void writeGif(File file, int frames) {
        AnimatedGifEncoderV2 encoder = new AnimatedGifEncoderV2();
        assertTrue(encoder.start(file.getPath()));
        for (int i = 0; i < frames; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            // The colour runs from red to blue: with 3 frames, frame 0 is (255,0,0), frame 1 is
            // (127,0,127) and frame 2 is (0,0,255). Because frames - 1 divides, at least two
            // frames are needed.
            frame.eraseColor(Color.rgb(255 * (frames - 1 - i) / (frames - 1), 0, 255 * i / (frames - 1)));
            // The first and last frames are shown 250 ms and the frames between 750 ms.
            encoder.setDelay(i == 0 || i == frames - 1 ? 250 : 750);
            assertTrue(encoder.addFrame(frame));
        }
        assertTrue(encoder.finish());
        // A second finish returns false once the encoder is done.
        assertFalse(encoder.finish());
    }

    static ImageReader gifReader(File file) throws Exception {
        ImageInputStream in = ImageIO.createImageInputStream(file);
        // Takes the first GIF reader ImageIO offers; the caller closes nothing, so the stream
        // stays open for reading frames later.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(in);
        return reader;
    }

    static byte[] head(File file, int n) throws Exception {
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads at most n bytes from the start of the file.
            return in.readNBytes(n);
        }
    }

    /** The launcher's start page, its photo feature, then Before & After Photo. */
    private static CompositePictureBuilderActivity openBeforeAndAfterBuilder() {
        GraStartPageActivity start = launchApp();
        openFeature(start, "TakePicture");
        // The builder is built from the intent the start page fired, as the platform would start
        // it.
        pick(1); // Before & After Photo
        return Robolectric.buildActivity(CompositePictureBuilderActivity.class, nextStarted(start)).setup().get();
    }

    /** A 300x400 gallery photo of one colour, as the gallery hands it on. */
    private static Uri galleryPhoto(int id, int color) {
        // Each id gives a distinct media URI, so tests can register several photos without
        // clashes.
        Uri photo = Uri.parse("content://media/external/images/media/" + id);
        byte[] jpeg = jpeg(300, 400, color);
        // A new stream is supplied on each open, so the photo can be read more than once.
        shadowOf(context().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        shadowOf(context().getContentResolver()).setCursor(photo, new OrientationCursor());
        return photo;
    }

    /** A media store whose new rows get no file, so MediaStore.Images.Media.insertImage gives null. */
    static class MediaStoreTakingNoCopies extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * No row is ever returned, so nothing inserted can be read back.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Every insert answers with a row URI, and nothing is ever stored behind it.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int delete(Uri uri, String s, String[] a) { return 1; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** The gallery's answer for the picked photo's orientation column: not turned; no file path. */
    static class OrientationCursor extends BaseCursor {
        /**
         * One row, which moveToFirst always finds.
         */
        @Override public int getCount() { return 1; }
        @Override public boolean moveToFirst() { return true; }
        /**
         * Every integer column reads as 0, which the orientation query takes as no rotation.
         */
        @Override public int getInt(int column) { return 0; }
        /**
         * Any column name maps to index 0, so the single answer serves whichever column the app
         * asks for.
         */
        @Override public int getColumnIndexOrThrow(String column) { return 0; }
        @Override public String getString(int column) { return ""; } // the file path the gallery gives
        @Override public void close() { }
    }
}
