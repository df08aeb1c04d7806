/*
 * Loses the first level's opening wave by starting it at full speed, then checks the lost popup's
 * text and both answers to the retry question. Ok restarts the level with the same credits at wave
 * 0; back leaves for the main menu at level 0.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: a creep that gets through loses the level; the retry question starts it again or goes
 * back to the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LostTest {

    @After
    public void stop() {
        Device.stop();
    }

    private static void loseTheWave() {
        Play.choose(Game.ITEM_START);
        Play.choose(Game.ITEM_SPEED);
        // The creep getting through comes first, then the popup that asks to retry.
        Play.waitFor("a creep through", () -> Game.currentGameState == Game.GAME_STATE_CREEP_THROUGH);
        Play.waitFor("the retry question", () -> Menu.showingPopUp);
        assertEquals(Game.GAME_STATE_QUESTION, Game.currentGameState);
    }

    @Test
    public void lostLevelIsRetriedOrLeft() {
        Play.toMainMenu();
        Play.toFirstLevel();
        int credits = Game.credits;
        loseTheWave();
        // The creep is lost at or past the last column in shifted coordinates: with a 30-wide map
        // and a shift of 4, at least 29 << 4 = 464.
        assertTrue(Game.lostPos[0] >= (Game.mapWidth - 1) << Game.tileShift);
        // two sentences: "Level lost." and the retry question
        int joint = Setup.strings[Setup.lan_levelLost].length - 1;
        // The popup joins both sentences, so the full stop ending the first sits at its last
        // index; the mask keeps the low 16 bits that hold the character index.
        assertEquals(Setup.translateCharToIndex(".", 0), Menu.popUpText[joint] & 0xffff);

        Play.ok();
        Play.levelStarted();
        // A retry restores the credits the level started with.
        assertEquals(credits, Game.credits);
        assertEquals(0, Game.currentWave);

        loseTheWave();
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);
        assertEquals(Game.GAME_STATE_MENU, Game.currentGameState);
        assertEquals(0, Game.currentLevel);
    }
}
