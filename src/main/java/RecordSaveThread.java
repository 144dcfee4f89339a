/*
 * Writes a URL, five text values and a byte payload to a named record store on its own thread,
 * then closes the store. A failure is kept and can be read with getError after the thread ends.
 */
import javax.microedition.rms.RecordStore;

/**
 * Background thread that saves a set of values to a record store.
 */
final class RecordSaveThread extends Thread {

    private String storeName;
    private String url;
    String playerName;
    String playerScore;
    String enabledFlag;
    String playerLevel;
    String playerTime;
    byte[] payload;
    private Exception error;

    public RecordSaveThread(String storeName, String url, String name, String score, 
            String enabled, String level, String time, byte[] data) {
        this.storeName = storeName;
        this.url = url;
        this.playerName = name;
        this.playerScore = score;
        this.enabledFlag = enabled;
        this.playerLevel = level;
        this.playerTime = time;
        this.payload = data;
    }

    public final void run() {
        // Nothing is saved when the flag is "0"
        if ("0".equals(enabledFlag)) {
            return;
        }

        RecordStore rs = null;
        try {
            // The store is created if it does not exist yet.
            rs = RecordStore.openRecordStore(storeName, true);
            // yield gives other threads a turn between the store steps.
            Thread.yield();

            // The values go to record ids 1 to 6 in this order and the payload to 7, so a reader
            // must use the same numbering.
            RecordWriter.writeString(rs, 1, url);
            RecordWriter.writeString(rs, 2, playerName);
            RecordWriter.writeString(rs, 3, playerScore);
            RecordWriter.writeString(rs, 4, enabledFlag);
            RecordWriter.writeString(rs, 5, playerLevel);
            RecordWriter.writeString(rs, 6, playerTime);
            Thread.yield();

            RecordWriter.writeBytes(rs, 7, payload);
            // Dropping the payload reference after the write lets its memory be reclaimed.
            payload = null;

        } catch (Exception e) {
            // The finally block still closes the store after a failure.
            error = e;
            return;
        } finally {
            IoUtil.closeStore(rs);
        }
    }

    public final Exception getError() {
        // Returns null when the save succeeded, was skipped or is still running.
        return error;
    }
}
