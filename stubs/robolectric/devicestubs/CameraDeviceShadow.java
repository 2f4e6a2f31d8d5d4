package devicestubs;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the camera device (android.hardware.Camera) on this host, where there is no
 * camera. Robolectric's ShadowCamera hands the JPEG callback an empty array; this one takes a
 * picture as a device does: the callbacks arrive later on the main looper, the preview stops, and
 * the JPEG is a plain placeholder picture of the preview size, one solid colour per shot. A focus
 * request completes with success.
 */
@Implements(Camera.class)
public class CameraDeviceShadow extends ShadowCamera {

    private static final int[] COLOURS = {0x3366CC, 0xCC6633, 0x33AA55, 0xAA3399};
    private static int shots = 0;

    @RealObject private Camera camera;

    @Implementation
    @Override
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
            final Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPreviewSize();
        final byte[] picture = jpegOf(size.width, size.height, COLOURS[shots++ % COLOURS.length]);
        stopPreview();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            if (jpeg != null) jpeg.onPictureTaken(picture, camera);
        });
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (hasRequestedAutoFocus()) invokeAutoFocusCallback(true, camera);
        });
    }

    private static byte[] jpegOf(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
