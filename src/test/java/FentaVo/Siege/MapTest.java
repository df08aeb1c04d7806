/*
 * Loads every level with the device stopped and checks map rules directly on Game's statics. For
 * each level and both paths it walks an eel frame by frame from the path's last node until it gets
 * through. On level 0 it then places items by setting the locator and choosing menu items. These
 * cover large NPC towers, a small tower boosted by the mask of life, and a door that a starfish
 * hammers down.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map's rules: where towers and zones go, the NPC towers and the mask's boost, doors that
 * creeps break, and creeps that follow every level's paths across the map.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Cells are row-major; the low byte holds the tile, the next byte a tower or zone type and the
     * third a door's health.
     */
    private static int cell(int x, int y) {
        return Game.map[x + y * Game.mapWidth];
    }

    /**
     * True when any cell of the 3 x 3 block around the tile is not TILE_NONE, or when the tile is
     * off the map, where paths begin and end.
     */
    private static boolean nearPath(int x, int y) {
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++)
                if (Game.onMap(x + dx, y + dy) && (cell(x + dx, y + dy) & 0xFF) != Game.TILE_NONE)
                    return true;
        return !Game.onMap(x, y);
    }

    @Test
    public void mapRules() {
        Play.toMainMenu();
        Device.stop();
        Game.loadReloadableSprites();

        for (int level = 0; level < Game.LEVEL_AMOUNT; level++) {
            Game.currentLevel = level;
            Game.resetGame(Game.MODE_CAMPAIGN);
            for (int p = 0; p < 2; p++) {
                Game.changeGameState(Game.GAME_STATE_PLAY);
                Creep creep = new Creep(Creep.CREEP_EEL, 1, 0);
                creep.currentPath = Game.path[p];
                int[] node = (int[]) creep.currentPath.elementAt(creep.currentPath.size() - 1);
                // Tile to pixel centre (16-pixel tiles) to fixed point: node (-1, 5) gives ((-16 +
                // 8) << 8, (80 + 8) << 8) = (-2048, 22528).
                creep.posFixedX = ((node[0] << 4) + 8) << 8;
                creep.posFixedY = ((node[1] << 4) + 8) << 8;
                int frames = 0;
                // The 5000-frame cap ends the loop if the creep gets stuck; leaving
                // GAME_STATE_PLAY must mean it got through.
                while (Game.currentGameState == Game.GAME_STATE_PLAY && frames++ < 5000) {
                    Game.curFrame++;
                    creep.runFrame();
                    assertTrue("level " + (level + 1) + " path " + p + " off the path at " + creep.posX + "," + creep.posY,
                            nearPath(creep.posX >> 4, creep.posY >> 4));
                }
                assertEquals("level " + (level + 1) + " path " + p, Game.GAME_STATE_CREEP_THROUGH, Game.currentGameState);
            }
        }

        Game.currentLevel = 0;
        Game.resetGame(Game.MODE_CAMPAIGN);
        Game.changeGameState(Game.GAME_STATE_BUILD);
        // Enough credits that no placement below is refused for cost.
        Game.credits = 5000;
        int[] large = Play.cellBesidePath(Tower.TOWER_LASER_LARGE);
        // The third node from the end is a path cell on the map, where towers may not be built.
        int[] path = (int[]) Game.path[0].elementAt(Game.path[0].size() - 3);
        assertTrue(Game.isFreePath(path[0], path[1]));
        assertFalse(Game.canBuild(Tower.TOWER_LASER_SMALL_1, path[0], path[1]));

        // the NPC towers: one of each at a time, on 2 x 2 free cells
        Game.locator[0] = large[0];
        Game.locator[1] = large[1];
        Game.chooseTowerMenuItem(Tower.TOWER_LASER_LARGE);
        // One tower is built, so the next free slot is 1; the large tower also fills the cell at
        // (x + 1, y + 1).
        assertEquals(1, Tower.nextAvailableTower);
        assertEquals(Tower.TOWER_LASER_LARGE, (cell(large[0] + 1, large[1] + 1) >> 8) & 0xFF);
        assertFalse(Game.towerNPCSpecial[Tower.TOWER_LASER_LARGE - 101]);
        int[] other = Play.cellBesidePath(Tower.TOWER_LASER_LARGE);
        Game.locator[0] = other[0];
        Game.locator[1] = other[1];
        Game.chooseTowerMenuItem(Tower.TOWER_LASER_LARGE);
        // The second large laser is refused: no slot is used, and refusedFrame is set ahead of the
        // current frame.
        assertEquals(1, Tower.nextAvailableTower);
        assertTrue(Game.refusedFrame > Game.curFrame);

        // a small tower beside the mask of life fires boosted, until the mask is sold
        int[] small = Play.cellBesidePath(Tower.TOWER_MASK_OF_LIFE);
        Game.locator[0] = small[0];
        Game.locator[1] = small[1];
        Game.chooseTowerMenuItem(Tower.TOWER_LASER_SMALL_1);
        Game.locator[0] = small[0];
        Game.locator[1] = small[1] + 1;
        // The mask goes just below the small tower, or two rows above when that spot is blocked.
        if (!Game.canBuild(Tower.TOWER_MASK_OF_LIFE, small[0], small[1] + 1))
            Game.locator[1] = small[1] - 2;
        Game.chooseTowerMenuItem(Tower.TOWER_MASK_OF_LIFE);
        // Slots 0 to 2 now hold the large laser, the small tower and the mask; the small tower in
        // slot 1 is boosted.
        assertEquals(3, Tower.nextAvailableTower);
        assertEquals(1, Tower.allTowers[1][Tower.INDEX_BOOST]);
        Tower.runTowers();
        // The locator still points at the mask, so selling removes it and the small tower's boost
        // drops to 0.
        Game.chooseTowerMenuItem(Game.ITEM_SELL);
        assertEquals(0, Tower.allTowers[1][Tower.INDEX_BOOST]);

        // zones go on free path cells; a door holds until a creep has hammered it down
        Game.availableZones[Game.ZONE_DOOR] = 1;
        Game.locator[0] = path[0];
        Game.locator[1] = path[1];
        Game.chooseTowerMenuItem(Game.ZONE_DOOR);
        assertEquals(0, Game.availableZones[Game.ZONE_DOOR]);
        int index = path[0] + path[1] * Game.mapWidth;
        // Placing the door uses up the zone and stores its health in the cell's third byte; while
        // it stands the cell is neither open nor a free path.
        assertEquals(Game.DOOR_HEALTH, (cell(path[0], path[1]) >> 16) & 0xFF);
        assertFalse(Game.checkDoor(index));
        assertFalse(Game.isFreePath(path[0], path[1]));
        Creep creep = new Creep(Creep.CREEP_STARFISH, 1, 0);
        creep.posX = (path[0] << 4) + 8;
        creep.posY = (path[1] << 4) + 8;
        // DOOR_HEALTH - 1 blows leave the door standing; the last one opens it and clears the
        // cell's second byte.
        for (int i = 1; i < Game.DOOR_HEALTH; i++)
            creep.hammerDoor();
        assertFalse(Game.checkDoor(index));
        creep.hammerDoor();
        assertTrue(Game.checkDoor(index));
        assertEquals(0, (cell(path[0], path[1]) >> 8) & 0xFF);
    }
}
