/*
 * Boots the app to the main menu, then checks the loaded static data directly. It covers per-level
 * tables, each level's map and its two paths, and tower and creep profiles. It also covers the NPC
 * text table, both languages' strings, and sprite frame and reference point counts, including the
 * portrait in each portrait chunk.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 3: through the real start, every level, profile, text and sprite is read.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void allDataIsRead() {
        Play.toMainMenu();
        // From here on the test reads and loads data itself, with the device stopped.
        Device.stop();

        for (int level = 0; level < Game.LEVEL_AMOUNT; level++) {
            assertTrue(Game.startCredits[level] > 0);
            assertTrue(Game.creepWaves[level].length > 0);
            assertTrue(Game.creepWaves[level][0].length > 0);
            // unlocks add up from level to level
            assertTrue(Game.unlockedTowers[level].length >= (level == 0 ? 1 : Game.unlockedTowers[level - 1].length));
            // each level brings a new creep, tower or zone
            assertTrue(Game.singleUnlockedCreeps[level][0] != -1 || Game.singleUnlockedTowers[level][0] != -1
                    || Game.singleUnlockedZones[level][0] != -1);
            // Loading a level fills mapWidth, mapHeight and both paths checked below.
            Setup.loadLevel(level);
            assertTrue(Game.mapWidth > 20 && Game.mapHeight > 20);
            for (int p = 0; p < 2; p++) {
                int size = Game.path[p].size();
                for (int i = 0; i < size; i++)
                    assertNotNull(Game.path[p].elementAt(i));
                // creeps come in from the left and leave on the right
                assertTrue(((int[]) Game.path[p].elementAt(size - 1))[0] < 0);
                // Index 0 lies past the right edge and the last node past the left, so each path
                // list runs from exit back to entry; MapTest starts its creeps at the last node.
                assertTrue(((int[]) Game.path[p].elementAt(0))[0] >= Game.mapWidth);
            }
        }
        // The last level, index 15, has 12 towers and 6 zones unlocked.
        assertEquals(12, Game.unlockedTowers[15].length);
        assertEquals(6, Game.unlockedZones[15].length);
        // Tower types 105 to 116 use profile rows 4 to 15, found as type - 101.
        for (int type = 105; type <= 116; type++)
            assertTrue(Tower.towerProfiles[type - 101][Tower.PROFILE_STD_COST] > 0);
        for (int type = 0; type < 5; type++) {
            assertTrue(Creep.creepProfiles[type][Creep.PROFILE_STD_SPEED] > 0);
            assertTrue(Creep.creepProfiles[type][Creep.PROFILE_STD_HITPOINTS] > 0);
        }
        assertEquals(32, Game.NPCTextMatrix.length);

        for (int i = 0; i < Menu.languageCodes.length; i++) {
            // Each language's text file name is built from its code; every string must be
            // non-empty.
            Setup.loadText("lan__" + Menu.languageCodes[i] + ".txt_conv");
            for (int s = 0; s < Setup.strings.length; s++)
                assertTrue(Setup.strings[s].length > 0);
        }
        assertEquals(2, Menu.languageCodes.length);

        assertEquals(140, Game.font_Small.frameCount);
        assertEquals(140, Game.font_Large.frameCount);
        assertEquals(4, Menu.buttons.frameCount);
        assertEquals(4, Menu.arrow.frameCount);
        assertEquals(8, Game.tower_Rot_laser.frameCount);
        // These counts check the rotating towers' reference point tables as read from their sprite
        // data.
        assertEquals(32, Game.tower_Rot_laser.sprite2Data.refPoints.length);
        assertEquals(64, Game.tower_Rot_missile.sprite2Data.refPoints.length);
        assertEquals(64, Game.tower_Rot_air.sprite2Data.refPoints.length);
        assertEquals(32, Game.tower_Rot_lightning.sprite2Data.refPoints.length);
        for (int type = 0; type < 5; type++) {
            assertNotNull(Game.creepsSprites[type]);
            assertNotNull(Game.creepsSprites_glow[type]);
        }
        assertNotNull(Weapon.flashMissile);
        assertNotNull(Menu.menuLogo);
        assertNotNull(Game.npcSprites);
        // The tiles are loaded separately, and must have enough frames for index TILE_ROCK.
        Game.loadReloadableSprites();
        assertTrue(Game.tiles.frameCount > Game.TILE_ROCK);
        for (int chunk = Setup.RES_CHUNK_P1; chunk <= Setup.RES_CHUNK_P7; chunk++) {
            // Each portrait chunk is loaded in turn and must provide the portrait sprite.
            Setup.loadChunk(chunk);
            assertNotNull(Setup.getSprite(Setup.RES_portrait));
        }
    }
}
