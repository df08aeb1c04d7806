package FentaVo.Siege;

/**
 * Java ME font descriptor; the game draws its text with the bitmap fonts of its sprites.
 */
public class Font {

	/**
	 * All arguments are ignored; every call returns a new Font.
	 */
	public static Font getFont(int face, int style, int size, int unused) {
		return new Font();
	}
}
