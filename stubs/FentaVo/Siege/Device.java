package FentaVo.Siege;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Device stand-in: starts Main as Android does, then gives it a finger and keys and looks at
 * its screen. Input is handed in between two frames of the game thread, so that no frame drops
 * it.
 */
public class Device {

    public static ActivityController<Main> controller;
    public static Main activity;
    public static BitmapSurfaceHolder holder;
    public static SurfaceView view;

    /** Creates, starts and resumes Main, then creates its surface, which starts the game thread. */
    public static void start() {
        // the speaker: every sound plays for a fifth of a second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        controller = Robolectric.buildActivity(Main.class).setup();
        activity = controller.get();
        view = (SurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        holder = ((BitmapSurfaceViewShadow) Shadow.extract(view)).bitmapHolder();
        holder.fireSurfaceCreated();
        holder.fireSurfaceChanged();
    }

    /** Waits until the game thread has shown the given number of new frames. */
    public static void frames(int amount) {
        int target = holder.postCount + amount;
        long end = System.currentTimeMillis() + 10000L * amount;
        while (holder.postCount < target && System.currentTimeMillis() < end) {
            if (Main.gameThread.getState() == Thread.State.TERMINATED)
                throw new IllegalStateException("the game thread has ended");
            sleep(1);
        }
    }

    private static void betweenFrames() {
        frames(1);
        sleep(2);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Touch down and up at a screen point. */
    public static void tap(int x, int y) {
        betweenFrames();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        frames(2);
    }

    /** An Android key code pressed and released. */
    public static void key(int code) {
        betweenFrames();
        long now = SystemClock.uptimeMillis();
        view.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        view.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, code, 0));
        frames(2);
    }

    /** A copy of the screen as it was after the last frame. */
    public static Bitmap screen() {
        frames(1);
        return holder.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    public static void shot(String file) throws IOException {
        Bitmap screen = screen();
        FileOutputStream out = new FileOutputStream(file);
        try {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /** Ends the game loop and waits for the game thread. */
    public static void stop() {
        long end = System.currentTimeMillis() + 20000;
        while (Main.gameThread != null && Main.gameThread.isAlive() && System.currentTimeMillis() < end) {
            Game.running = false;
            Menu.runningSplash = false;
            try {
                Main.gameThread.join(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
