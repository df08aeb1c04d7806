package FentaVo.Siege;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

/**
 * Game thread owning the surface view and forwarding input
 */
public class GameThread extends Thread implements SurfaceHolder.Callback,
	View.OnKeyListener, View.OnTouchListener {
	private static SurfaceView surfaceView = null;
	public static boolean LANGUAGE_SELECTION = true;
	public Canvas canvas;
	private Main mainActivity;
	private boolean threadStarted = false;

	public GameThread(Main activity) {
		recreateView(activity);
	}

	void recreateView(Main activity) {
		mainActivity = activity;
		surfaceView = new SurfaceView(activity);
		surfaceView.getHolder().addCallback(this);
		surfaceView.setFocusable(true);
		surfaceView.setFocusableInTouchMode(true);
		surfaceView.setOnKeyListener(this);
		surfaceView.setOnTouchListener(this);
		activity.setContentView(surfaceView);
	}

	/**
	 * Locks the surface canvas, lets the given view draw on it and
	 * posts the result.
	 *
	 * @param view The view that needs to be redrawn.
	 */
	static void requestRepaint(MainCanvas view) {
		Canvas canvas = null;
		try {
			// Retries until the holder hands out a canvas, which can spin while the surface is
			// unavailable.
			while (canvas == null) {
				canvas = surfaceView.getHolder().lockCanvas();
			}
			view.onDraw(canvas);
		} finally {
			// The canvas is posted even if onDraw throws, so the surface is not left locked.
			if (canvas != null) {
				surfaceView.getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}

	/**
	 * Runs the game loop on this thread
	 */
	public void run() {
		runGameLoop();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		MainCanvas.trueScreenWidth = width;
		MainCanvas.trueScreenHeight = height;
		Menu.IS_LANDSCAPE = width > height;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Main.logMessage("surface Created()");

		if (!threadStarted) {
			// A Thread may only be started once; the flag stops a recreated surface from starting
			// it again and throwing.
			threadStarted = true;
			start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Main.logMessage("surface Destroyed()");
	}

	public void runGameLoop() {
		Setup.instance.run();
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back is mapped to soft key -7 and consumed; other keys are
		// not consumed. Both are forwarded as presses or releases.
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Main.mainCanvas.keyPressed(-7);
			} else {
				Main.mainCanvas.keyReleased(-7);
			}
			returnValue = true;
		} else {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Main.mainCanvas.keyPressed(event.getKeyCode());
			} else {
				Main.mainCanvas.keyReleased(event.getKeyCode());
			}
			returnValue = false;
		}
		return returnValue;
	}


	public boolean onTouch(View v, MotionEvent event) {

		int x = Math.round(event.getX());
		int y = Math.round(event.getY());

		boolean returnValue = false;

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				// Move and other actions fall through and are not consumed.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Main.mainCanvas.pointerPressed(x, y);
				} else {
					Main.mainCanvas.pointerReleased(x, y);
				}
				returnValue = true;
				break;
		}
		return returnValue;
	}

}
