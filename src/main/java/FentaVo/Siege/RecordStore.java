/*
 * Keeps named record stores as files in the app's files directory, each file holding a record
 * count followed by length-prefixed byte arrays. openRecordStore reads the whole file into an
 * in-memory list, and reads are served from that list. setRecord and addRecord rewrite the entire
 * file after each change. Record ids map to list positions id - 1, and nothing here removes a
 * record, so ids run densely from 1 to getNumRecords.
 */
package FentaVo.Siege;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Java ME record store kept in the app's private storage, one file per store. Record ids
 * start at 1; every change is written through, so the records survive a restart.
 */
public class RecordStore {

	/**
	 * The suffix both names the store files and filters them in listRecordStores.
	 */
	private static final String SUFFIX = ".rs";

	private final File file;
	/**
	 * Holds byte[] entries; position i holds record id i + 1.
	 */
	private final Vector records = new Vector();

	private RecordStore(File file) {
		this.file = file;
	}

	private static File storeFile(String name) {
		return new File(Setup.instance.getFilesDir(), name + SUFFIX);
	}

	/**
	 * The names of all stores, or null when there is none.
	 */
	public static String[] listRecordStores() {
		Vector names = new Vector();
		// File.list returns null when the directory cannot be read, which is treated like an empty
		// directory.
		String[] files = Setup.instance.getFilesDir().list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				// A file named scores.rs lists as scores; other files in the directory are
				// skipped.
				if (files[i].endsWith(SUFFIX))
					names.addElement(files[i].substring(0, files[i].length() - SUFFIX.length()));
			}
		}
		if (names.size() == 0)
			return null;
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary)
			throws RecordStoreException {
		// Each open builds a fresh instance from disk, so two opens of one name hold separate
		// copies of the records.
		RecordStore store = new RecordStore(storeFile(name));
		if (store.file.exists()) {
			try {
				DataInputStream dis = new DataInputStream(new FileInputStream(store.file));
				try {
					// Format: an int count, then for each record an int length and that many
					// bytes.
					int count = dis.readInt();
					for (int i = 0; i < count; i++) {
						byte[] data = new byte[dis.readInt()];
						dis.readFully(data);
						store.records.addElement(data);
					}
				} finally {
					dis.close();
				}
			} catch (IOException e) {
				throw new RecordStoreException(e.getMessage());
			}
		} else if (createIfNecessary) {
			// A new store is written at once with a count of 0, so the file exists for the next
			// open and for listRecordStores.
			store.write();
		} else {
			throw new RecordStoreNotFoundException(name);
		}
		return store;
	}

	public static void deleteRecordStore(String name) throws RecordStoreException {
		File file = storeFile(name);
		if (!file.exists())
			throw new RecordStoreNotFoundException(name);
		if (!file.delete())
			throw new RecordStoreException("cannot delete " + name);
	}

	private void write() throws RecordStoreException {
		try {
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
			try {
				// FileOutputStream starts the file from empty, so each write replaces the whole
				// store.
				dos.writeInt(records.size());
				for (int i = 0; i < records.size(); i++) {
					byte[] data = (byte[]) records.elementAt(i);
					dos.writeInt(data.length);
					dos.write(data);
				}
			} finally {
				dos.close();
			}
		} catch (IOException e) {
			throw new RecordStoreException(e.getMessage());
		}
	}

	private byte[] record(int recordId) throws RecordStoreException {
		// With 3 records, ids 1 to 3 pass; 0 and 4 throw.
		if (recordId < 1 || recordId > records.size())
			throw new RecordStoreException("invalid record id " + recordId);
		return (byte[]) records.elementAt(recordId - 1);
	}

	public int getNumRecords() {
		return records.size();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		byte[] data = record(recordId);
		byte[] copy = new byte[data.length];
		// The caller gets a copy, so changing it leaves the stored record untouched.
		System.arraycopy(data, 0, copy, 0, data.length);
		return copy;
	}

	public int getRecord(int recordId, byte[] buffer, int offset) throws RecordStoreException {
		byte[] data = record(recordId);
		// The buffer needs room for the whole record from offset; otherwise arraycopy throws.
		System.arraycopy(data, 0, buffer, offset, data.length);
		return data.length;
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreException {
		// Checks the id before anything is copied or written.
		record(recordId);
		byte[] data = new byte[numBytes];
		System.arraycopy(newData, offset, data, 0, numBytes);
		records.setElementAt(data, recordId - 1);
		write();
	}

	public int addRecord(byte[] newData, int offset, int numBytes) throws RecordStoreException {
		byte[] data = new byte[numBytes];
		System.arraycopy(newData, offset, data, 0, numBytes);
		records.addElement(data);
		write();
		// The new record's id equals the new size: adding to a store of 2 returns 3.
		return records.size();
	}

	/**
	 * Nothing to release, since every change is already on disk.
	 */
	public void closeRecordStore() {
	}
}
