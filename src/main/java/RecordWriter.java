import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Writes values to fixed record ids: a record that exists is set, one that does not is added.
 */
final class RecordWriter {

    static void writeString(RecordStore rs, int recordId, String value) throws RecordStoreException {
        // A missing value is stored as an empty record so the ids after it keep their places.
        writeBytes(rs, recordId, value == null ? null : value.getBytes());
    }

    /**
     * Writing id 3 to a store holding ids 1 and 2 adds it as 3. A gap in the ids would put the
     * record at the store's next free id instead.
     */
    static void writeBytes(RecordStore rs, int recordId, byte[] data) throws RecordStoreException {
        if (data == null) {
            // Null is written as a zero-length record.
            data = new byte[0];
        }
        try {
            rs.setRecord(recordId, data, 0, data.length);
        } catch (InvalidRecordIDException e) {
            // Added in id order, so on a new store the record gets the id it is written for.
            rs.addRecord(data, 0, data.length);
        }
    }
}
