/*
 * Saved messages, one record store for each account key ("h" + key), a record for each message.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class HistoryStore {

	/**
	 * Writes one record in a fixed field order (text, direction byte, address, time as a long),
	 * which entryAt reads back in that same order; changing either side alone breaks reading of
	 * every stored record.
	 */
	public static void save(String key, String text, byte direction, String address, long time) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeUTF(text);
			out.writeByte(direction);
			out.writeUTF(address);
			out.writeLong(time);
			byte[] record = bytes.toByteArray();
			// Passing true creates the store "h" + key on the first save, so each account's
			// history begins on its first saved message.
			RecordStore rs = RecordStore.openRecordStore("h" + key, true);
			rs.addRecord(record, 0, record.length);
			rs.closeRecordStore();
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		} catch (RecordStoreException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** The number of saved messages; 0 when the key has no store. */
	public static int countFor(String key) {
		try {
			// Passing false makes a missing store throw RecordStoreNotFoundException. That
			// exception subclasses RecordStoreException, so its catch must stay first in order for
			// 0 to be returned.
			RecordStore rs = RecordStore.openRecordStore("h" + key, false);
			int count = rs.getNumRecords();
			rs.closeRecordStore();
			return count;
		} catch (RecordStoreNotFoundException e) {
			return 0;
		} catch (RecordStoreException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** The saved message at index, counted from 0. */
	public static HistoryEntry entryAt(String key, int index) {
		try {
			RecordStore rs = RecordStore.openRecordStore("h" + key, false);
			// RMS record ids start at 1, so index 0 reads record 1; for example, after seven
			// saves, index 6 reads record 7.
			byte[] record = rs.getRecord(index + 1);
			rs.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
			return new HistoryEntry(in.readUTF(), in.readByte(), in.readUTF(), in.readLong());
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		} catch (RecordStoreException e) {
			throw new RuntimeException(e.toString());
		}
	}

}
