package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: the first launch writes the defaults; the game thread draws the splash, the sound
 * question, the loading ring, the intro and the main menu into the surface.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void stop() {
        Device.stop();
    }

    @Test
    public void firstLaunchRunsToTheMainMenu() {
        Device.start();
        // The defaults of a first launch: sound on (1), tutorial never played (-1).
        assertEquals(1, RMS.getAsInteger(Main.RMS_SOUND));
        assertEquals(-1, RMS.getAsInteger(Main.RMS_TUTORIAL_PLAYED));
        assertNotNull(RMS.getAsData(Main.RMS_UNLOCKED_TOWERS));

        Play.menuState(Menu.STATE_MENU_LANGUAGE_SELECT);
        Bitmap screen = Device.screen();
        // the touch bar is drawn under the game screen
        assertTrue(screen.getPixel(160, 480) != screen.getPixel(160, 200));
        // the bottom row of the touch bar, down to its last line of pixels; below it nothing
        Device.tap(200, 491);
        assertEquals(1, Menu.languageOption);
        Device.tap(200, 492);
        assertEquals(1, Menu.languageOption);
        Play.left();
        assertEquals(0, Menu.languageOption);
        Play.ok();
        Play.waitFor("splash", () -> Menu.currentMenuState == Menu.STATE_MENU_SPLASH);
        Play.menuState(Menu.STATE_MENU_SOUND_SELECT);
        // Back answers no to sound, which stores -1.
        Play.back();
        Play.waitFor("loading", () -> Main.game != null);
        assertEquals(-1, RMS.getAsInteger(Main.RMS_SOUND));
        // The loading has run to its end once the game exists.
        assertEquals(Main.destLoadings, Main.currentLoadings);
        Play.menuState(Menu.STATE_MENU_INTRO);
        Play.waitFor("the intro to end", () -> Menu.currentMenuState == Menu.STATE_MENU_MAIN, 20000);
        // The game thread keeps posting frames after the intro.
        int frames = Device.holder.postCount;
        Device.frames(5);
        assertTrue(Device.holder.postCount >= frames + 5);
    }
}
