/*
 * Backs a SurfaceHolder with one bitmap and counts lock and post calls; surface callbacks run only
 * when the fire methods are called.
 */
package FentaVo.Siege;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Device stand-in: the phone's screen. A SurfaceHolder whose lockCanvas() hands out a Canvas
 * drawing into a Bitmap, and which fires the surface callbacks that Android would. While the
 * surface is destroyed, lockCanvas() hands out null, as Android's does.
 */
public class BitmapSurfaceHolder implements SurfaceHolder {
    public final Bitmap bitmap;
    public final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    public int lockCount;
    public volatile int postCount;
    private int format = PixelFormat.OPAQUE;
    private volatile boolean created;

    public BitmapSurfaceHolder(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public void fireSurfaceCreated() {
        created = true;
        for (Callback c : callbacks) c.surfaceCreated(this);
    }

    public void fireSurfaceChanged() {
        for (Callback c : callbacks) c.surfaceChanged(this, format, bitmap.getWidth(), bitmap.getHeight());
    }

    public void fireSurfaceDestroyed() {
        created = false;
        for (Callback c : callbacks) c.surfaceDestroyed(this);
    }

    @Override public void addCallback(Callback callback) { if (!callbacks.contains(callback)) callbacks.add(callback); }
    @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }
    /**
     * This stub always reports false, while Android reports true while callbacks for a new surface
     * run.
     */
    @Override public boolean isCreating() { return false; }
    @Override @Deprecated public void setType(int type) { }
    @Override public void setFixedSize(int width, int height) { }
    @Override public void setSizeFromLayout() { }
    @Override public void setFormat(int format) { this.format = format; }
    @Override public void setKeepScreenOn(boolean screenOn) { }

    @Override
    public Canvas lockCanvas() {
        lockCount++;
        return created ? new Canvas(bitmap) : null;
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        Canvas c = lockCanvas();
        if (c != null && dirty != null) c.clipRect(dirty);
        return c;
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) { postCount++; }

    @Override
    public Rect getSurfaceFrame() { return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); }

    /**
     * Gives null in this stub, where Android returns the holder's Surface.
     */
    @Override
    public Surface getSurface() { return null; }
}
