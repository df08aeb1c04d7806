package FentaVo.Siege;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Device stand-in: replaces Robolectric's ShadowSurfaceView (robolectric.properties lists it), so
 * that the game's SurfaceView draws into a bitmap of the phone's screen: the 320 x 372 game
 * screen and the 320 x 120 touch bar under it.
 */
@Implements(SurfaceView.class)
public class BitmapSurfaceViewShadow extends ShadowSurfaceView {
    public static final int WIDTH = 320;
    public static final int HEIGHT = 492;
    private BitmapSurfaceHolder holder;

    /**
     * Unlike Robolectric, this holder draws into a bitmap.
     */
    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return bitmapHolder();
    }

    public BitmapSurfaceHolder bitmapHolder() {
        if (holder == null) holder = new BitmapSurfaceHolder(WIDTH, HEIGHT);
        return holder;
    }
}
