/*
 * Walks the instructions, About and highscore screens from the main menu and checks their scroll
 * offsets against the height of the text, then checks Game.arrangeText's line breaking on a fixed
 * string. Text arrays are compared through glyphs(), which keeps only the low byte of each entry.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 4: the instructions scroll; About ends in the version; the highscore table (job 5) fits
 * its screen and stays put.
 */
@RunWith(RobolectricTestRunner.class)
public class TextScreensTest {

    @After
    public void stop() {
        Device.stop();
    }

    /**
     * Keeps the low 8 bits of each entry so that whatever the upper bits hold does not affect the
     * comparison.
     */
    private static int[] glyphs(int[] s) {
        int[] g = new int[s.length];
        for (int i = 0; i < s.length; i++)
            g[i] = s[i] & 0xFF;
        return g;
    }

    @Test
    public void textScreensScroll() {
        Play.toMainMenu();
        Play.select(Menu.MENU_ITEM_INSTRUCTIONS);
        Play.menuState(Menu.STATE_MENU_INSTRUCTIONS);
        int[] area = Menu.TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU];
        // The text is taller than its area, so it can scroll.
        assertTrue(Menu.textOffsetY > area[3]);
        // Each step scrolls by 6: two steps down give 12, and one step up brings it back to 6.
        Play.down();
        Play.down();
        assertEquals(12, Menu.currentScrollY);
        Play.up();
        assertEquals(6, Menu.currentScrollY);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);

        Play.select(Menu.MENU_ITEM_ABOUT);
        Play.menuState(Menu.STATE_MENU_ABOUT);
        int[] about = Setup.strings[Setup.lan_AboutText_eu];
        int[] version = Setup.createByteString(Setup.instance.getVersionName(), true);
        // The last version.length entries of the About text must match the version name.
        assertArrayEquals(glyphs(version), glyphs(Arrays.copyOfRange(about, about.length - version.length, about.length)));
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);

        // lines break at spaces within the area and at line breaks
        int[] text = Setup.createByteString("ABCDEFG HIJ KLMNOPQ RST UVWXYZ ABCDEFGHIJ KL MNOPQR STUVWXYZ\nAB CD", true);
        // arrangeText writes break positions here, ending them with -1; 20 entries leave room for
        // this string.
        short[] breaks = new short[20];
        int height = Game.arrangeText(text, 0, Menu.TEXT_AREA_POPUP, breaks);
        int lines = 0;
        int from = 0;
        while (breaks[lines] != -1) {
            // Every line fits the popup area's width less 12.
            assertTrue(Game.stringWidth(text, from, breaks[lines], 0) <= Menu.TEXT_AREAS[Menu.TEXT_AREA_POPUP][2] - 12);
            assertTrue((text[breaks[lines] - 1] & 0xFF) == 254 || Game.isLineBreak(text[breaks[lines] - 1]));
            from = breaks[lines++];
        }
        assertTrue(lines >= 2);
        // After the last break only "AB CD" remains, which is 5 entries following the line break.
        assertEquals(5, text.length - from);
        // The height counts the broken lines plus the final tail line, each of them lineHeight(0)
        // high.
        assertEquals((lines + 1) * Game.lineHeight(0), height);

        Play.select(Menu.MENU_ITEM_HIGHSCORE);
        Play.menuState(Menu.STATE_MENU_HIGHSCORE);
        // With n entries and a small font height h, the table is 2nh - h high: two rows per entry,
        // less the last gap.
        assertEquals(HighscoreHandler.names.length * Game.font_Small.height * 2 - Game.font_Small.height, Menu.textOffsetY);
        Play.down();
        // One step down scrolls 6, but never past the end of the text and never below 0.
        assertEquals(Math.max(0, Math.min(6, Menu.textOffsetY - area[3])), Menu.currentScrollY);
    }
}
