/*
 * Checks the static arithmetic helpers of Game against numbers worked out by hand, and checks
 * Graphics, Image and Sprite against Java ME drawing rules by drawing into Robolectric bitmaps and
 * reading single pixels. The drawing tests share one static bitmap: graphics() replaces it and
 * red() and blue() read whichever bitmap is current, so each check must read its pixels before the
 * next call to graphics(). No device is started.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The arithmetic the towers, creeps and menus rest on, and the Java ME drawing rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void directionsAgreeWithTheRotationTables() {
        // counter-clockwise from east on a screen whose y grows downward
        assertEquals(0, Game.getAngle(10, 0));
        // A full turn is 32 steps, so a quarter turn is 8; with y growing downward, negative y is
        // north (8), west is 16 and south is 24.
        assertEquals(8, Game.getAngle(0, -10));
        assertEquals(16, Game.getAngle(-10, 0));
        assertEquals(24, Game.getAngle(0, 10));
        // Each entry of the rotation tables points in the direction of its own index, so getAngle
        // gives back that index.
        for (int i = 0; i < 32; i++)
            assertEquals(i, Game.getAngle(Game.frameRotateX[i], Game.frameRotateY[i]));
        // the creeps' heading 270 points east, turning left (fewer degrees) heads north
        assertArrayEquals(new int[] { 100, 0 }, Game.rotatePoint(0, 0, 0, 100, 270));
        // Heading 252 is 18 degrees short of east's 270, so the point turns north and its y goes
        // negative.
        assertTrue(Game.rotatePoint(0, 0, 0, 100, 252)[1] < 0);
        // a node north of an eastward heading lies on its left: positive
        assertTrue(Game.pointToLineDistance(5 << 8, 0, 0, 10 << 8, 100 << 8, 10 << 8) > 0);
        // The coordinates are shifted left by 8, which gives fixed point with 8 fraction bits; the
        // point (5, 20) lies south of the line y = 10, so the result is negative.
        assertTrue(Game.pointToLineDistance(5 << 8, 20 << 8, 0, 10 << 8, 100 << 8, 10 << 8) < 0);
        // The distance comes back in the same fixed point: 10 units is 10 << 8 = 2560.
        assertEquals(10 << 8, Game.pointToLineDistance(5 << 8, 0, 0, 10 << 8, 100 << 8, 10 << 8));
    }

    @Test
    public void integerArithmetic() {
        // fpSqrtFast rounds down, so 168, which lies between 144 and 169, gives 12.
        assertEquals(12, Game.fpSqrtFast(144));
        assertEquals(12, Game.fpSqrtFast(168));
        // A negative input gives 0.
        assertEquals(0, Game.fpSqrtFast(-4));
        // 46340 squared is 2147395600, which fits in an int, while 46341 squared is 2147488281,
        // which is more than Integer.MAX_VALUE; so 46340 is the largest root.
        assertEquals(46340, Game.fpSqrtFast(Integer.MAX_VALUE));
        // 3 squared plus 4 squared is 25, and its root is 5.
        assertEquals(5, Game.length(3, -4));
        // The result is scaled to a length of 256: 3/5 of 256 is 153.6 and -4/5 of 256 is -204.8,
        // both cut toward zero.
        assertArrayEquals(new int[] { 153, -204 }, Game.normalizeVector(3, -4));
        // A zero vector gives zeros.
        assertArrayEquals(new int[] { 0, 0 }, Game.normalizeVector(0, 0));
        // getPercent returns that percent of the first value (25 percent of 200 is 50);
        // getPercentOf returns what percent the second value is of the first (50 is 25 percent of
        // 200).
        assertEquals(50, Game.getPercent(200, 25));
        assertEquals(25, Game.getPercentOf(200, 50));
        // A whole of 0 gives 0.
        assertEquals(0, Game.getPercentOf(0, 50));
        // Channels are mixed one by one: 0 gives the first color and 100 the second; at 50, black
        // and white give 255 * 50 / 100 = 127, which is 0x7F, in each channel.
        assertEquals(0x102030, Game.getSemiColor(0x102030, 0xF0E0D0, 0));
        assertEquals(0xF0E0D0, Game.getSemiColor(0x102030, 0xF0E0D0, 100));
        assertEquals(0x7F7F7F, Game.getSemiColor(0x000000, 0xFFFFFF, 50));
    }

    /**
     * The bitmap that graphics() last made; red() and blue() read from it.
     */
    private static Bitmap bitmap;

    private static Graphics graphics(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new Graphics(new Canvas(bitmap));
    }

    private static boolean red(int x, int y) {
        return bitmap.getPixel(x, y) == 0xFFFF0000;
    }

    private static boolean blue(int x, int y) {
        return bitmap.getPixel(x, y) == 0xFF0000FF;
    }

    @Test
    public void drawingFollowsJavaME() {
        Graphics g = graphics(12, 12);
        g.setColor(255, 0, 0);
        // Width and height count pixels, so the fill covers x from 1 to 3 and y from 1 to 2.
        g.fillRect(1, 1, 3, 2);
        assertTrue(red(1, 1) && red(3, 2));
        assertTrue(!red(4, 1) && !red(1, 3));

        g = graphics(12, 12);
        g.setColor(0xFF0000);
        // drawRect outlines width + 1 by height + 1 pixels, so (3, 3) is its far corner and the
        // inside stays empty.
        g.drawRect(0, 0, 3, 3);
        assertTrue(red(3, 3) && red(0, 3) && !red(1, 1));

        // a new clip replaces the old one
        g = graphics(12, 12);
        g.setColor(0xFF0000);
        g.setClip(0, 0, 2, 2);
        g.setClip(5, 5, 2, 2);
        // The fill over the whole bitmap reaches only the 2 by 2 clip that starts at (5, 5).
        g.fillRect(0, 0, 12, 12);
        assertTrue(red(5, 5) && red(6, 6) && !red(0, 0) && !red(7, 7));
        assertEquals(5, g.getClipX());
        assertEquals(2, g.getClipHeight());

        // arcs go counter-clockwise from 3 o'clock
        g = graphics(12, 12);
        g.setColor(0xFF0000);
        // Sweeping 90 degrees from 0 fills the upper right quarter, so (8, 3) is filled while the
        // lower right point (8, 8) and the upper left point (3, 3) are not.
        g.fillArc(0, 0, 12, 12, 0, 90);
        assertTrue(red(8, 3) && !red(8, 8) && !red(3, 3));

        // a 2 x 1 image, red then blue, turned as Sprite's transforms say
        Image source = Image.createImage(2, 1);
        Graphics sg = source.getGraphics();
        sg.setColor(0xFF0000);
        sg.fillRect(0, 0, 1, 1);
        sg.setColor(0x0000FF);
        sg.fillRect(1, 0, 1, 1);
        // FLIPPED mirrors the image left to right, so blue comes first.
        Image mirrored = Image.createImage(source, 0, 0, 2, 1, Sprite.FLIPPED);
        assertEquals(0xFF0000FF, mirrored.bitmap.getPixel(0, 0));
        // ROT90 turns the image clockwise, so the 2 by 1 image becomes 1 by 2 with its left pixel,
        // red, on top; ROT270 puts blue on top, and ROT180 reverses the order.
        Image turned = Image.createImage(source, 0, 0, 2, 1, Sprite.ROT90);
        assertEquals(1, turned.getWidth());
        assertEquals(0xFFFF0000, turned.bitmap.getPixel(0, 0));
        assertEquals(0xFF0000FF, turned.bitmap.getPixel(0, 1));
        turned = Image.createImage(source, 0, 0, 2, 1, Sprite.ROT270);
        assertEquals(0xFF0000FF, turned.bitmap.getPixel(0, 0));
        Image halfTurned = Image.createImage(source, 0, 0, 2, 1, Sprite.ROT180);
        assertEquals(0xFF0000FF, halfTurned.bitmap.getPixel(0, 0));
    }

    @Test
    public void spritesAreReadAndDrawnAsTheirArchiveSays() throws Exception {
        // one 2 x 1 frame, red then blue, at x 1 of a 5 x 1 box
        Image image = Image.createImage(2, 1);
        image.bitmap.setPixel(0, 0, 0xFFFF0000);
        image.bitmap.setPixel(1, 0, 0xFF0000FF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] p = png.toByteArray();
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(archive);
        dos.write(new byte[] { 1, 0, 5, 0, 1, 0, 1, 0, 0 });
        // the PNG without its signature and IEND
        dos.writeInt(p.length - 20);
        // The 8 signature bytes are skipped and the 12 bytes of the IEND chunk are left off, which
        // is 20 bytes in all; the length written before them counts only the bytes that follow.
        dos.write(p, 8, p.length - 20);
        // a stream that hands out at most 3 bytes a read
        Sprite sprite = new Sprite(new Sprite2Data(new ByteArrayInputStream(archive.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // Capping every read at 3 bytes means the archive reader gets the full data only
                // if it keeps reading until it has the length it needs.
                return super.read(b, off, Math.min(len, 3));
            }
        }, 0));
        // Frame 1 is past the archive's single frame, and asking for its reference points gives
        // null.
        assertNull(sprite.sprite2Data.getFrameRefPoints(1));

        Graphics g = graphics(10, 1);
        // The frame is drawn at its offset in the box: red at x 1 and blue at x 2.
        sprite.sprite2Data.paint(g, 0, 0, 1, Sprite.NONE);
        assertTrue(red(1, 0) && blue(2, 0));
        // a negative frame is mirrored in its box
        g = graphics(10, 1);
        // The mirrored frame takes the other end of the 5 wide box: it starts at 5 - 1 - 2 = 2,
        // and its pixels are reversed, so blue is at 2 and red at 3.
        sprite.sprite2Data.paint(g, 0, 0, -1, Sprite.NONE);
        assertTrue(blue(2, 0) && red(3, 0));
        // looped tiles are not mirrored
        g = graphics(10, 1);
        // The second tile starts one box width, 5, further on, so red is at 1 and 6 and blue at 2
        // and 7.
        sprite.paintLooped(g, 0, 0, 0, 2, 1);
        assertTrue(red(1, 0) && blue(2, 0) && red(6, 0) && blue(7, 0));
    }
}
