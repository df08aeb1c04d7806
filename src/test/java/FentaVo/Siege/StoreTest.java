/*
 * Builds Main through Robolectric so that its stores and handlers exist, then writes through RMS
 * and HighscoreHandler and checks what a fresh read from the store brings back; last it drives
 * RecordStore directly. RMS values live in memory: put changes only the memory copy, saveSingle
 * writes one entry, and load replaces memory with what the store holds.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What RMS and HighscoreHandler store comes back from the record stores when read anew.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void storedDataComesBackFromTheStore() throws Exception {
        Robolectric.buildActivity(Main.class).setup();

        RMS.put(Main.RMS_SAVE_GAME_LEVEL, 7);
        RMS.saveSingle(Main.RMS_SAVE_GAME_LEVEL);
        // Changed in memory after the save, so load must bring back the 7.
        RMS.put(Main.RMS_SAVE_GAME_LEVEL, 3);
        RMS.put(Main.RMS_DIFFICULTY, 0);
        assertTrue(RMS.load());
        assertEquals(7, RMS.getAsInteger(Main.RMS_SAVE_GAME_LEVEL));
        // only what was saved comes back
        assertEquals(1, RMS.getAsInteger(Main.RMS_DIFFICULTY));

        // The name is turned into a byte string before being added with score 95.
        Main.highscoreHandler.add(Setup.createByteString("ABC", true), 95);
        assertTrue(Main.highscoreHandler.storeData());
        // Slot 1 is overwritten in memory before a new HighscoreHandler reads the table, so the
        // values checked next can only have come from the store.
        HighscoreHandler.values[1] = "0";
        HighscoreHandler.names[1] = new int[0];
        new HighscoreHandler();
        assertEquals("95", HighscoreHandler.values[1]);
        // The name is kept as eight entries: A, B and C as 0, 1 and 2, and the unused slots as -1.
        assertArrayEquals(new int[] { 0, 1, 2, -1, -1, -1, -1, -1 }, HighscoreHandler.names[1]);
        // The last slot still holds 20 after the insert.
        assertEquals("20", HighscoreHandler.values[9]);

        // the record store itself: ids from 1, a missing store or record is an error
        RecordStore store = RecordStore.openRecordStore("test", true);
        // Only the two bytes starting at offset 1 are stored.
        assertEquals(1, store.addRecord(new byte[] { 1, 2, 3 }, 1, 2));
        // setRecord replaces record 1 with a single byte; reopening with create set to false finds
        // the store and the new content.
        store.setRecord(1, new byte[] { 9 }, 0, 1);
        assertArrayEquals(new byte[] { 9 }, RecordStore.openRecordStore("test", false).getRecord(1));
        try {
            store.getRecord(2);
            fail("record 2 does not exist");
        } catch (RecordStoreException expected) {
        }
        RecordStore.deleteRecordStore("test");
        try {
            RecordStore.openRecordStore("test", false);
            fail("the store was deleted");
        } catch (RecordStoreNotFoundException expected) {
        }
    }
}
