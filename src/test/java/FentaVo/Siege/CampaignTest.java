/*
 * Drives the campaign menus through the Play helpers. A fresh campaign declines the tutorial,
 * picks a difficulty and passes the portrait to the level overview and its new-item pages. It then
 * plants a saved level in the store and answers the resume-or-new-game choice both ways.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 8: a new campaign asks the difficulty, shows the first portrait, the level overview and
 * its new items; a saved one asks to resume or start anew.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

    @After
    public void stop() {
        Device.stop();
    }

    @Test
    public void campaignScreens() {
        Play.toMainMenu();
        Play.select(Menu.MENU_ITEM_CAMPAIGN);
        Play.waitFor("the tutorial offer", () -> Menu.showingPopUp);
        // Back declines the tutorial offer and leads on to the difficulty choice.
        Play.back();
        Play.menuState(Menu.STATE_MENU_SELECT_DIFFICULTY);
        // Normal is preselected, so one step up reaches easy.
        assertEquals(Menu.DIF_NORMAL, Menu.currentDifficultyIndex);
        Play.up();
        assertEquals(Menu.DIF_EASY, Menu.currentDifficultyIndex);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_SHOW_PORTRAIT);
        assertEquals(1, Menu.currentPortrait);
        Play.ok();
        Play.menuState(Menu.STATE_MENU_CAMPAIGN);
        // A new campaign starts at level 0 with that level's towers and start credits.
        assertArrayEquals(Game.unlockedTowers[0], Menu.currentTowerTypes);
        assertEquals(Game.startCredits[0], Game.credits);

        Play.ok();
        Play.menuState(Menu.STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS);
        int items = Menu.campaign2_textAmount;
        assertEquals(Game.singleUnlockedCreeps[0][0], Creep.CREEP_EEL);
        assertTrue(items >= 3);
        // The item pages wrap: right from 0 reaches 1, and two steps left from 1 wrap to the last
        // page, items - 1.
        Play.right();
        assertEquals(1, Menu.campaign2_curItem);
        Play.left();
        Play.left();
        assertEquals(items - 1, Menu.campaign2_curItem);
        Play.back();
        Play.menuState(Menu.STATE_MENU_CAMPAIGN);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);
        // Reloading the store shows that the chosen difficulty was saved on the way back.
        assertTrue(RMS.load());
        assertEquals(Menu.DIF_EASY, RMS.getAsInteger(Main.RMS_DIFFICULTY));

        // a campaign saved at the 13th level
        RMS.put(Main.RMS_SAVE_GAME_LEVEL, 12);
        // Only this one entry is written, so choosing campaign finds the save at level 12, counted
        // from 0.
        RMS.saveSingle(Main.RMS_SAVE_GAME_LEVEL);
        Play.selectMode(Menu.MENU_ITEM_CAMPAIGN);
        Play.menuState(Menu.STATE_MENU_RESUME_OR_NEW_GAME);
        // Down and ok pick the second choice, which asks first; back dismisses that question, and
        // up and ok then resume at the saved level.
        Play.down();
        Play.ok();
        Play.waitFor("the question", () -> Menu.showingPopUp);
        Play.back();
        assertFalse(Menu.showingPopUp);
        Play.up();
        Play.ok();
        Play.menuState(Menu.STATE_MENU_CAMPAIGN);
        assertEquals(12, Game.currentLevel);
        assertArrayEquals(Game.unlockedTowers[12], Menu.currentTowerTypes);
        assertEquals(2, RMS.getAsInteger(Main.RMS_TUTORIAL_REJECTED));
        // a late level still brings something new
        Play.ok();
        Play.menuState(Menu.STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS);
        assertTrue(Menu.campaign2_textAmount >= 1);
    }
}
