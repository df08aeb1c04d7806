/*
 * Walks the main menu through the Play helpers: the eight items scroll round, and each leads to
 * its screen and back. Campaign and survival first show the tutorial offer. The tutorial item
 * starts a level, where raw key events drive the pause menu to end the game.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the main menu's items scroll round, and each leads to its screen and back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @After
    public void stop() {
        Device.stop();
    }

    private static void selectAndLeave(int item, int state) {
        Play.select(item);
        Play.menuState(state);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);
    }

    @Test
    public void eachItemLeadsToItsScreen() {
        Play.toMainMenu();
        int items = Menu.menuStrings.length;
        assertEquals(8, items);
        // Stepping right eight times visits indexes 1 to 7 and wraps to 0 as i % 8; one step left
        // then wraps to index 7, the exit item.
        for (int i = 1; i <= items; i++) {
            Play.right();
            assertEquals(i % items, Menu.currentSelectedMenuIndex);
        }
        Play.left();
        // menuToArray maps the selected index to the item id.
        assertEquals(Menu.MENU_ITEM_EXIT, Menu.menuToArray()[Menu.currentSelectedMenuIndex]);

        // the first plays offer the tutorial; no leads to the chosen mode
        Play.select(Menu.MENU_ITEM_CAMPAIGN);
        Play.waitFor("the tutorial offer", () -> Menu.showingPopUp);
        // Back declines the tutorial offer and goes on to the mode's own screen, as it does for
        // survival below.
        Play.back();
        Play.menuState(Menu.STATE_MENU_SELECT_DIFFICULTY);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);
        Play.select(Menu.MENU_ITEM_SURVIVAL);
        // Survival gets no waitFor for the offer; the back that follows still lands on the endless
        // screen.
        Play.back();
        Play.menuState(Menu.STATE_MENU_ENDLESS);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);

        selectAndLeave(Menu.MENU_ITEM_OPTIONS, Menu.STATE_MENU_OPTIONS);
        selectAndLeave(Menu.MENU_ITEM_HIGHSCORE, Menu.STATE_MENU_HIGHSCORE);
        selectAndLeave(Menu.MENU_ITEM_INSTRUCTIONS, Menu.STATE_MENU_INSTRUCTIONS);
        selectAndLeave(Menu.MENU_ITEM_ABOUT, Menu.STATE_MENU_ABOUT);
        Play.select(Menu.MENU_ITEM_EXIT);
        Play.waitFor("the exit question", () -> Menu.showingPopUp && Menu.currentMenuState == Menu.STATE_MENU_EXIT_ARE_YOU_SURE);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);

        Play.select(Menu.MENU_ITEM_TUTORIAL);
        // Starting the tutorial leaves the menus offscreen in tutorial mode.
        Play.menuState(Menu.STATE_MENU_OFFSCREEN);
        assertEquals(Game.MODE_TUTORIAL, Game.currentGameMode);

        // the phone's keys: back ends its press, so the next key is not taken for back too
        Play.levelStarted();
        Device.key(KeyEvent.KEYCODE_BACK);
        Play.menuState(Menu.STATE_MENU_INGAME_PAUSE);
        // Key 6 moves the pause selection to End game, and key 5 both opens the question and
        // confirms it.
        Device.key(KeyEvent.KEYCODE_6);
        assertEquals(Menu.MENU_ITEM_END_GAME, Menu.menuToArray()[Menu.currentSelectedMenuIndex]);
        Device.key(KeyEvent.KEYCODE_5);
        Play.waitFor("the end question", () -> Menu.showingPopUp);
        Device.key(KeyEvent.KEYCODE_5);
        Play.menuState(Menu.STATE_MENU_MAIN);
        // After the pause menu, the main menu's items start with campaign again.
        assertTrue(Menu.menuToArray()[0] == Menu.MENU_ITEM_CAMPAIGN);
    }
}
