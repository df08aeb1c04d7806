/*
 * Plays the first level of a new campaign through the Play helpers and checks what each action
 * does to the static Game and Tower state: credits, tower count, map cells and zone stock. The
 * steps must run in this order, because later ones use values read by earlier ones; the tower's
 * cell, taken from the cursor right after building, is where the sale happens at the end. JUnit
 * runs Device.stop after the test whether it passes or fails.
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
 * Job 9: in a level the cursor moves, a tower is built from the credits, a zone placed, the wave
 * started and fast forwarded, a creep killed for credits, and the tower sold.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @After
    public void stop() {
        Device.stop();
    }

    @Test
    public void buildFightAndSell() {
        Play.toMainMenu();
        Play.toFirstLevel();
        // Taken before building so that the cost can be checked as the difference.
        int credits = Game.credits;
        // Tower tables are indexed by type minus 101.
        int cost = Tower.towerProfiles[Tower.TOWER_LASER_SMALL_1 - 101][Tower.PROFILE_STD_COST];

        Play.build(Tower.TOWER_LASER_SMALL_1);
        assertEquals(credits - cost, Game.credits);
        // nextAvailableTower counts the towers standing; the sale at the end must bring it back to
        // 0.
        assertEquals(1, Tower.nextAvailableTower);
        // build leaves the cursor on the cell it chose, so the locator gives the tower's cell.
        int[] cell = { Game.locator[0], Game.locator[1] };
        // The test reads bits 8 to 15 of a map cell as the type of what stands on it.
        assertEquals(Tower.TOWER_LASER_SMALL_1, (Game.map[cell[0] + cell[1] * Game.mapWidth] >> 8) & 0xFF);

        // a zone goes on the path
        int[] node = (int[]) Game.path[0].elementAt(Game.path[0].size() - 3);
        Play.moveCursorTo(node[0], node[1]);
        // Item 1 here is the zone that the next lines check: its cell's second byte becomes 1 and
        // one zone of that kind is used up.
        Play.choose(1);
        Play.waitFor("the zone", () -> Game.currentGameState == Game.GAME_STATE_BUILD);
        assertEquals(1, (Game.map[node[0] + node[1] * Game.mapWidth] >> 8) & 0xFF);
        assertEquals(Game.generalAvailableZones[0][1] - 1, Game.availableZones[1]);

        Play.choose(Game.ITEM_START);
        Play.waitFor("the wave", () -> Game.currentGameState == Game.GAME_STATE_PLAY);
        // Pressing the 0 key must turn fast forward on.
        Device.key(KeyEvent.KEYCODE_0);
        assertTrue(Game.fastForward);
        // Copied to a local so that the lambda below can use a fixed value.
        int creditsBeforeWave = Game.credits;
        Play.waitFor("kills", () -> Game.killedCreeps > 0 && Game.credits > creditsBeforeWave);

        Play.moveCursorTo(cell[0], cell[1]);
        Play.openTowerMenu();
        int creditsBeforeSale = Game.credits;
        Play.pick(Game.ITEM_SELL);
        Play.waitFor("the sale", () -> Tower.nextAvailableTower == 0);
        // A sale pays back half the cost, rounded down by integer division: a cost of 25 would
        // give back 12.
        assertEquals(creditsBeforeSale + cost / 2, Game.credits);
        assertEquals(0, (Game.map[cell[0] + cell[1] * Game.mapWidth] >> 8) & 0xFF);
    }
}
