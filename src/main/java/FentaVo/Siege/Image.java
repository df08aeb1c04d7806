/*
 * Wraps an Android Bitmap as a Java ME style image. Every factory method yields a mutable
 * ARGB_8888 bitmap, so getGraphics can always hand out a Graphics over a Canvas drawing into it.
 * Decoded images keep their stored pixel size from assets or byte arrays. Region copies are drawn
 * through Graphics.drawRegion into a fresh image.
 */
package FentaVo.Siege;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

/**
 * A Java ME image over an android.graphics.Bitmap; every image is mutable, so that its
 * Graphics can draw into it.
 */
public class Image {

	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	private static BitmapFactory.Options options() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Without this, decoding could scale the bitmap for screen density, and sprite frame sizes
		// would no longer match the stored pixels.
		options.inScaled = false;
		return options;
	}

	/**
	 * Reads a PNG from the assets, as Main.getResourceAsStream finds it.
	 */
	public static Image createImage(String name) throws IOException {
		InputStream is = Setup.instance.getResourceAsStream(name);
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options());
			if (bitmap == null)
				throw new IOException("cannot decode " + name);
			return new Image(bitmap);
		} finally {
			// Closing in finally releases the asset stream when decoding fails and the IOException
			// is thrown too.
			is.close();
		}
	}

	public static Image createImage(byte[] data, int offset, int length) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, offset, length, options());
		if (bitmap == null)
			throw new IllegalArgumentException("cannot decode image data");
		return new Image(bitmap);
	}

	public static Image createImage(Image source, int x, int y, int width, int height, int transform) {
		// A quarter turn swaps the result's sides: a 10 x 4 region with ROT90 gives a 4 x 10
		// image.
		boolean turned = transform == Sprite.ROT90 || transform == Sprite.ROT270;
		Image image = createImage(turned ? height : width, turned ? width : height);
		// createImage(width, height) fills the image with white, so it is cleared to fully
		// transparent here; pixels the region leaves transparent then stay transparent instead of
		// turning white.
		image.bitmap.eraseColor(0);
		image.getGraphics().drawRegion(source, x, y, width, height, transform, 0, 0, 0);
		return image;
	}

	/**
	 * A new mutable image is white, as in Java ME.
	 */
	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
		return new Image(bitmap);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public Graphics getGraphics() {
		return new Graphics(new Canvas(bitmap));
	}
}
