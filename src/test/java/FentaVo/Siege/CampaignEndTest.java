package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: the 16th level won completes the campaign with the last portrait, unlocks the mask for
 * survival and saves a new start; without NPC comments the stats follow the last wave at once.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignEndTest {

    @After
    public void stop() {
        Device.stop();
    }

    @Test
    public void lastLevelCompletesTheCampaign() {
        Play.toMainMenu();
        // -1 turns NPC comments off, so no comment pop-up stands before the portrait.
        RMS.put(Main.RMS_COMMENT, -1);
        // Level index 15 is the 16th and last level.
        Play.resumeCampaign(15);
        assertEquals(15, Game.currentLevel);

        // the fight is LevelTest's: here the last wave is taken as cleared
        Game.changeGameState(Game.GAME_STATE_WON);
        Play.menuState(Menu.STATE_MENU_SHOW_PORTRAIT);
        assertEquals(6, Menu.currentPortrait);
        Play.ok();
        Play.ok();
        Play.menuState(Menu.STATE_MENU_LEVEL_COMPLETE_STATS);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_CAMPAIGN_COMPLETE);
        assertEquals(7, Menu.currentPortrait);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_MAIN);
        assertTrue(RMS.load());
        // A finished campaign saves level 0, so the next campaign starts from the first level.
        assertEquals(0, RMS.getAsInteger(Main.RMS_SAVE_GAME_LEVEL));
        // Unlock flags are indexed from tower type 105.
        assertEquals(1, RMS.getAsData(Main.RMS_UNLOCKED_TOWERS)[Tower.TOWER_MASK_OF_LIFE - 105]);
    }
}
