package devicestubs;

import android.graphics.PixelFormat;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stands in for the window system's side of a SurfaceView (the surface a camera preview draws
 * into). Robolectric's holder has no Surface and never reports one; here the holder hands out the
 * view's own Surface, and once the view is attached and laid out the holder's callbacks hear
 * surfaceCreated and surfaceChanged with the view's size, as on a device.
 *
 * The two overrides are kept out of Robolectric's method lookup (maxSdk = 1): the lookup then
 * finds ShadowSurfaceView's methods, which reach these overrides by plain dispatch for a
 * SurfaceView and stay as they are for subclasses with shadows of their own (VideoView).
 */
@Implements(SurfaceView.class)
public class SurfaceViewDeviceShadow extends ShadowSurfaceView {

    private final Holder holder = new Holder();

    @Implementation(maxSdk = 1)
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation(maxSdk = 1)
    @Override
    protected void onAttachedToWindow() {
        realView.post(() -> {
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
            holder.emitSurfaceChanged(PixelFormat.OPAQUE, realView.getWidth(), realView.getHeight());
        });
    }

    private class Holder extends FakeSurfaceHolder {
        @Override
        public Surface getSurface() {
            return ReflectionHelpers.getField(realView, "mSurface");
        }
    }
}
