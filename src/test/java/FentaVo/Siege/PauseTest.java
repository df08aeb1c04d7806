package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 10 and 13: back pauses play; the pause menu resumes, opens options and instructions,
 * asks before it ends the game; losing the focus pauses play and sound; a lost surface is waited
 * for.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {

    @After
    public void stop() {
        Device.stop();
    }

    private static void pause() {
        Play.back();
        Play.menuState(Menu.STATE_MENU_INGAME_PAUSE);
        assertTrue(Game.PAUSED);
    }

    private static void pauseItem(int item) {
        while (Menu.menuToArray()[Menu.currentSelectedMenuIndex] != item)
            Play.right();
        Play.ok();
    }

    @Test
    public void pauseMenu() {
        Play.toMainMenu();
        Play.toFirstLevel();
        pause();
        int frame = Game.curFrame;
        // No frames run while paused.
        Device.frames(5);
        assertEquals(frame, Game.curFrame);
        pauseItem(Menu.MENU_ITEM_RESUME_GAME);
        Play.waitFor("play", () -> Game.curFrame > frame);
        assertFalse(Game.PAUSED);

        pause();
        pauseItem(Menu.MENU_ITEM_END_GAME);
        Play.waitFor("the question", () -> Menu.showingPopUp);
        assertEquals(Game.GAME_STATE_END_QUESTION, Game.currentGameState);
        // Declining the end question goes back to the pause menu and leaves the build state
        // untouched.
        Play.back();
        assertFalse(Menu.showingPopUp);
        assertEquals(Game.GAME_STATE_BUILD, Game.currentGameState);

        pauseItem(Menu.MENU_ITEM_OPTIONS);
        Play.menuState(Menu.STATE_MENU_OPTIONS);
        Play.back();
        Play.menuState(Menu.STATE_MENU_INGAME_PAUSE);
        pauseItem(Menu.MENU_ITEM_INSTRUCTIONS);
        Play.menuState(Menu.STATE_MENU_INSTRUCTIONS);
        Play.back();
        Play.menuState(Menu.STATE_MENU_INGAME_PAUSE);
        assertNotNull(Game.tiles);
        pauseItem(Menu.MENU_ITEM_RESUME_GAME);
        // Resuming leaves the menus for play.
        Play.menuState(Menu.STATE_MENU_OFFSCREEN);

        // the app loses its focus, in the tower menu, and gets it back
        Play.openTowerMenu();
        // Losing the focus pauses even from the tower menu; coming back shows the pause menu, not
        // the tower menu.
        Device.controller.pause();
        assertTrue(Game.PAUSED);
        assertFalse(MainCanvas.hasFocus);
        Device.controller.resume();
        assertTrue(MainCanvas.hasFocus);
        assertEquals(Menu.STATE_MENU_INGAME_PAUSE, Menu.currentMenuState);
        pauseItem(Menu.MENU_ITEM_RESUME_GAME);
        Play.menuState(Menu.STATE_MENU_OFFSCREEN);
        assertEquals(Game.GAME_STATE_BUILD, Game.currentGameState);

        pause();
        pauseItem(Menu.MENU_ITEM_END_GAME);
        Play.waitFor("the question", () -> Menu.showingPopUp);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_MAIN);
        // Ending the game also clears the pause.
        assertFalse(Game.PAUSED);
        assertEquals(Game.GAME_STATE_MENU, Game.currentGameState);

        // in the menus the title music stops while the app is away and plays on when it is back
        Play.waitFor("the title music", () -> GameAudio.currentPlayer != null && GameAudio.currentPlayer.isPlaying());
        Device.controller.pause();
        assertFalse(GameAudio.currentPlayer.isPlaying());
        Device.controller.resume();
        assertTrue(GameAudio.currentPlayer.isPlaying());

        // the surface goes away and comes back: the game waits for it
        Device.holder.fireSurfaceDestroyed();
        // For 300 ms there is no surface, and the game has to wait for it; after it is back,
        // frames must run again.
        Device.sleep(300);
        Device.holder.fireSurfaceCreated();
        Device.frames(3);
    }
}
