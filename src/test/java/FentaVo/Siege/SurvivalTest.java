/*
 * Plays a survival run with the Play helpers to its end, enters a short name into the highscore
 * table, and checks that a freshly built HighscoreHandler reads that name and score from the
 * store; then it starts a second run and checks that the score starts from zero again. The order
 * matters: the score is taken from Game when the run ends, before the menus move on, and is later
 * looked up in the table.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 11: survival runs endless waves with the unlocked towers and counts scores; a qualifying
 * score goes into the highscore table and stays in the store. Then play goes on again.
 */
@RunWith(RobolectricTestRunner.class)
public class SurvivalTest {

    @After
    public void stop() {
        Device.stop();
    }

    @Test
    public void survivalScoreEntersTheTable() {
        Play.toMainMenu();
        Play.selectMode(Menu.MENU_ITEM_SURVIVAL);
        Play.menuState(Menu.STATE_MENU_ENDLESS);
        // the towers unlocked by default
        assertEquals(2, Game.currentUnlockedTowers.length);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_OFFSCREEN);
        Play.levelStarted();
        assertEquals(Game.MODE_SURVIVAL, Game.currentGameMode);

        // buildBest builds at most one tower per call; a single call is enough to start the wave.
        Play.buildBest();
        Play.choose(Game.ITEM_START);
        Play.choose(Game.ITEM_SPEED);
        // currentWave counts from 0, so 1 means the second wave is running.
        Play.waitFor("the second wave", () -> Game.currentWave >= 1, 120000);
        // The run ends with a popup; the long timeout is there because even fast forwarded waves
        // take real time.
        Play.waitFor("the end", () -> Menu.showingPopUp, 300000);
        int score = Game.scoreSum;
        assertTrue(score > 0);
        // The total score must equal the sum of its five parts.
        assertEquals(score, Game.scores[0] + Game.scores[1] + Game.scores[2] + Game.scores[3] + Game.scores[4]);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_LEVEL_COMPLETE_STATS);
        // Kept so that assertSame can show the same sprite object is still in use after the next
        // menu.
        Sprite logo = Menu.menuLogo;
        Play.ok();
        Play.menuState(Menu.STATE_MENU_ENTER_HIGHSCORE);
        // the menu sprites stay loaded
        assertSame(logo, Menu.menuLogo);
        // delete on an empty name does nothing
        Play.left();
        Play.ok();
        assertEquals(0, Menu.currentHighscoreNameIndex);
        // Two letters are entered here; the table check below expects them as glyphs 0 and 1,
        // followed by -1.
        Play.right();
        Play.ok();
        Play.right();
        Play.ok();
        // Scrolls right to index 26, and its OK leads back to the main menu, as the wait below
        // shows.
        while (Menu.currentSelectedMenuIndex != 26)
            Play.right();
        Play.ok();
        Play.menuState(Menu.STATE_MENU_MAIN);

        // Slot 0 is overwritten in memory, so a match below must come from the store.
        HighscoreHandler.values[0] = "0";
        new HighscoreHandler();
        boolean found = false;
        // The slot the score went to is not known, so every slot is searched.
        for (int i = 0; i < HighscoreHandler.values.length; i++) {
            if (HighscoreHandler.values[i].equals("" + score) && HighscoreHandler.names[i][0] == 0
                    && HighscoreHandler.names[i][1] == 1 && HighscoreHandler.names[i][2] == -1)
                found = true;
        }
        assertTrue(found);

        // and again
        Play.selectMode(Menu.MENU_ITEM_SURVIVAL);
        Play.menuState(Menu.STATE_MENU_ENDLESS);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_OFFSCREEN);
        Play.levelStarted();
        // The second run's score sum starts at 0 again.
        assertEquals(0, Game.scoreSum);
    }
}
