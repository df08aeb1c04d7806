package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Jobs 9 and 12: a won level shows its closing words and the stats, unlocks the next level's
 * towers with a new portrait, and leads to the next level, saved in the store.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelTest {

    @After
    public void stop() {
        Device.stop();
    }

    @Test
    public void wonLevelLeadsToTheNextOne() {
        Play.toMainMenu();
        // Index 1 is the second level.
        Play.resumeCampaign(1);
        assertEquals(1, Game.currentLevel);

        // defend() is true when the level is won.
        assertTrue(Play.defend());
        assertEquals(Game.POPUP_NPC_WON, Game.popUpReason);
        assertEquals(Game.NPCTextMatrix[3][2], Game.popUpNPC);
        Play.ok();
        // the next level brings the missile veteran: his portrait first
        Play.menuState(Menu.STATE_MENU_SHOW_PORTRAIT);
        assertEquals(2, Menu.currentPortrait);
        Play.ok();
        Play.ok();
        Play.menuState(Menu.STATE_MENU_LEVEL_COMPLETE_STATS);
        assertTrue(Game.killedCreeps > 0);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_CAMPAIGN);
        assertEquals(2, Game.currentLevel);
        assertTrue(RMS.load());
        // The next level is saved before it is played.
        assertEquals(2, RMS.getAsInteger(Main.RMS_SAVE_GAME_LEVEL));
        // Unlock flags are indexed from tower type 105.
        assertEquals(1, RMS.getAsData(Main.RMS_UNLOCKED_TOWERS)[Tower.TOWER_MISSILE_LARGE - 105]);
        Play.toPlay();
        assertEquals(2, Game.currentLevel);
    }
}
