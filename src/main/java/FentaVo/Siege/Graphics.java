package FentaVo.Siege;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The Java ME drawing calls of the game, carried out on an android.graphics.Canvas. Clips
 * replace each other as in Java ME; colours are opaque RGB.
 */
public class Graphics {

	// anchor bits as in Java ME
	static final int HCENTER = 1;
	static final int VCENTER = 2;
	static final int RIGHT = 8;
	static final int BOTTOM = 32;

	private Canvas canvas;
	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint bitmapPaint = new Paint();
	private final RectF rect = new RectF();
	private final Matrix matrix = new Matrix();
	private int clipX, clipY, clipWidth, clipHeight;
	private int saveCount;

	public Graphics(Canvas canvas) {
		fill.setStyle(Paint.Style.FILL);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(0);
		setColor(0);
		setCanvas(canvas);
	}

	/**
	 * Draws on a new canvas from now on, with the whole canvas as clip.
	 */
	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
		// Saved before setClip, which restores to saveCount and so needs a valid count for this
		// canvas.
		saveCount = canvas.save();
		setClip(0, 0, canvas.getWidth(), canvas.getHeight());
	}

	public void setColor(int rgb) {
		// Android colours are ARGB, so alpha is forced to 0xFF to make the colour opaque.
		fill.setColor(0xFF000000 | rgb);
		stroke.setColor(0xFF000000 | rgb);
	}

	public void setColor(int r, int g, int b) {
		setColor(((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF));
	}

	public void setClip(int x, int y, int width, int height) {
		// Canvas.clipRect intersects with the current clip, so the previous clip is undone first;
		// this makes each call replace the clip rather than narrow it.
		canvas.restoreToCount(saveCount);
		// Saved again so the next setClip can undo this clip in turn.
		saveCount = canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width > 0 && height > 0)
			canvas.drawRect(x, y, x + width, y + height, fill);
	}

	/**
	 * As in Java ME the outline covers width + 1 by height + 1 pixels.
	 */
	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0)
			return;
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y, 1, height + 1);
		fillRect(x + width, y, 1, height + 1);
	}

	/**
	 * Both end points are drawn.
	 */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// The 0.5 offset puts the hairline through pixel centres.
		if (x1 != x2 || y1 != y2)
			canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke);
		// Draws the end pixel, which is also all that shows for a zero-length line.
		fillRect(x2, y2, 1, 1);
	}

	/**
	 * Angles in degrees, counter-clockwise from 3 o'clock, as in Java ME.
	 */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		rect.set(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f);
		// Android angles run clockwise because y grows downward, so they are negated.
		canvas.drawArc(rect, -startAngle, -arcAngle, false, stroke);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		rect.set(x, y, x + width, y + height);
		canvas.drawArc(rect, -startAngle, -arcAngle, true, fill);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		x = anchorX(x, img.getWidth(), anchor);
		y = anchorY(y, img.getHeight(), anchor);
		canvas.drawBitmap(img.bitmap, x, y, bitmapPaint);
	}

	/**
	 * Draws the source region with a Sprite transform; (x, y) is the top left corner of the
	 * transformed region.
	 */
	public void drawRegion(Image img, int srcX, int srcY, int width, int height, int transform,
			int x, int y, int anchor) {
		boolean turned = transform == Sprite.ROT90 || transform == Sprite.ROT270;
		int destWidth = turned ? height : width;
		int destHeight = turned ? width : height;
		x = anchorX(x, destWidth, anchor);
		y = anchorY(y, destHeight, anchor);

		// Moves the source region to the origin; each transform below then shifts it back to (x,
		// y).
		matrix.setTranslate(-srcX, -srcY);
		switch (transform) {
			case Sprite.FLIPPED:
				matrix.postScale(-1, 1);
				matrix.postTranslate(x + width, y);
				break;
			case Sprite.FLIPPED_V:
				matrix.postScale(1, -1);
				matrix.postTranslate(x, y + height);
				break;
			case Sprite.ROT180:
				matrix.postScale(-1, -1);
				matrix.postTranslate(x + width, y + height);
				break;
			case Sprite.ROT90:
				matrix.postRotate(90);
				// A 90 degree turn maps the region to x from -height to 0, so for height 8 it is
				// shifted by x + 8.
				matrix.postTranslate(x + height, y);
				break;
			case Sprite.ROT270:
				matrix.postRotate(270);
				matrix.postTranslate(x, y + width);
				break;
			default:
				matrix.postTranslate(x, y);
				break;
		}
		canvas.save();
		// Keeps the rest of the bitmap outside the destination region from being drawn.
		canvas.clipRect(x, y, x + destWidth, y + destHeight);
		canvas.drawBitmap(img.bitmap, matrix, bitmapPaint);
		canvas.restore();
	}

	private static int anchorX(int x, int width, int anchor) {
		// HCENTER wins over RIGHT; width 5 shifts by 2.
		if ((anchor & HCENTER) != 0)
			return x - (width >> 1);
		if ((anchor & RIGHT) != 0)
			return x - width;
		return x;
	}

	private static int anchorY(int y, int height, int anchor) {
		if ((anchor & VCENTER) != 0)
			return y - (height >> 1);
		if ((anchor & BOTTOM) != 0)
			return y - height;
		return y;
	}
}
