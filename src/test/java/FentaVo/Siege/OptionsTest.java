/*
 * Switches each option on the options screen and checks that the store holds the new values. It
 * then puts the old values into memory only and reloads, to show that the switched values were
 * written to the store.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3: sound, vibration, language and NPC comments are switched, and kept in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @After
    public void stop() {
        Device.stop();
    }

    @Test
    public void optionsAreSwitchedAndKept() {
        Play.toMainMenu();
        // Keeps the title's array, so a language switch shows as a different array.
        int[] optionsTitle = Setup.strings[Setup.lan_Options];
        Play.select(Menu.MENU_ITEM_OPTIONS);
        Play.menuState(Menu.STATE_MENU_OPTIONS);

        Play.fire();
        // Sound off is stored as -1, and playing a sound then returns false.
        assertEquals(-1, RMS.getAsInteger(Main.RMS_SOUND));
        assertFalse(GameAudio.playSound(GameAudio.SFX_TITLE));
        Play.down();
        Play.fire();
        assertEquals(-1, RMS.getAsInteger(Main.RMS_VIBRA));
        Play.down();
        // Right moves the language to index 1 and reloads the strings.
        Play.right();
        assertEquals(1, Menu.languageOption);
        assertTrue(Setup.strings[Setup.lan_Options] != optionsTitle);
        Play.down();
        Play.fire();
        assertEquals(-1, RMS.getAsInteger(Main.RMS_COMMENT));
        Play.down();
        // Down from the last option wraps to the first.
        assertEquals(0, Menu.currentOptionIndex);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);

        // read anew from the store, as a restart does
        RMS.put(Main.RMS_SOUND, 1);
        RMS.put(Main.RMS_VIBRA, 1);
        RMS.put(Main.RMS_LANG, 0);
        RMS.put(Main.RMS_COMMENT, 1);
        // Loading from the store overwrites the values put in memory with the switched ones kept
        // there.
        assertTrue(RMS.load());
        assertEquals(-1, RMS.getAsInteger(Main.RMS_SOUND));
        assertEquals(-1, RMS.getAsInteger(Main.RMS_VIBRA));
        assertEquals(1, RMS.getAsInteger(Main.RMS_LANG));
        assertEquals(-1, RMS.getAsInteger(Main.RMS_COMMENT));
    }
}
