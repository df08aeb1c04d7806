/*
 * Plays the tutorial from its offer to its end popup. step() waits for the popup of a given step
 * number, checks that it is a tutorial popup and answers it with OK; between the steps the test
 * does what each step asks, such as moving the cursor, opening the tower menu, picking a tower,
 * and starting and speeding up the wave. At the end the store is reloaded to check that the
 * tutorial is recorded as played.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 7: the first play offers the tutorial; its steps show as the player gets to them, and it is
 * played to its end, back in the main menu with the tutorial counted as played.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @After
    public void stop() {
        Device.stop();
    }

    private static void step(int step) {
        // Both the popup and the step number must match, so a popup from a different step keeps
        // the wait going.
        Play.waitFor("tutorial step " + step, () -> Menu.showingPopUp && Game.tutorialStep == step);
        assertEquals(Menu.POP_UP_TUTORIAL, Menu.popUpType);
        Play.ok();
    }

    @Test
    public void tutorialIsOfferedAndPlayed() {
        Play.toMainMenu();
        // select is used here rather than selectMode, because selectMode would turn the tutorial
        // offer down.
        Play.select(Menu.MENU_ITEM_CAMPAIGN);
        Play.waitFor("the tutorial offer", () -> Menu.showingPopUp);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_OFFSCREEN);
        assertEquals(Game.MODE_TUTORIAL, Game.currentGameMode);

        step(0);
        step(1);
        Play.right();
        Play.right();
        Play.left();
        step(2);
        int[] cell = Play.cellBesidePath(Tower.TOWER_LASER_SMALL_1);
        Play.moveCursorTo(cell[0], cell[1]);
        // FIRE opens the tower menu; the tower is picked only after the popup for step 3 has been
        // answered.
        Play.fire();
        step(3);
        Play.pick(Tower.TOWER_LASER_SMALL_1);
        step(4);
        step(5);
        Play.buildBest();
        Play.choose(Game.ITEM_START);
        Play.choose(Game.ITEM_SPEED);
        step(6);
        step(7);
        Play.waitFor("the end of the tutorial", () -> Menu.showingPopUp, 180000);
        assertEquals(Game.POPUP_TUTORIAL_END, Game.popUpReason);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_MAIN);
        // Loaded again so that the flag is read from the store and not from memory.
        assertTrue(RMS.load());
        assertEquals(1, RMS.getAsInteger(Main.RMS_TUTORIAL_PLAYED));
    }
}
