import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The local top-score table and the level progress, kept in record 1 of a record store.
 */
final class ScoreTable {

    private final String storeName;
    /**
     * Five rows. A row never filled reads "empty" with score 0.
     */
    String[] names = new String[5];
    int[] scores = new int[5];
    int savedLevel;
    /**
     * Never below 1: load raises a stored 0 or negative value to 1.
     */
    int maxLevel = 1;

    ScoreTable(String storeName) {
        this.storeName = storeName;
        for (int i = 0; i < names.length; i++) {
            names[i] = "empty";
        }
    }

    /** Reads the stored table; a first start keeps the empty table, level 0 and maxLevel 1. */
    final void load() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeName, true);
            // Only record 1 is read. A short record throws part way and keeps the fields already
            // read.
            if (rs.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                savedLevel = in.readInt();
                maxLevel = Math.max(1, in.readInt());
                for (int i = 0; i < names.length; i++) {
                    names[i] = in.readUTF();
                    scores[i] = in.readInt();
                }
            }
        } catch (Exception e) {
            System.out.println("score table not read " + e);
        } finally {
            IoUtil.closeStore(rs);
        }
    }

    /** Puts the score in at position and moves the rows below it down by one. */
    final void addScore(int position, int score, String name) {
        // position must be 0–4, and the last row falls off. For example, position 1 moves rows 1–3
        // down to 2–4 and drops the old row 4.
        for (int i = names.length - 1; i > position; i--) {
            names[i] = names[i - 1];
            scores[i] = scores[i - 1];
        }
        names[position] = name;
        scores[position] = score;
    }

    /** Writes the table and the levels back. */
    final void release() {
        RecordStore rs = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // Must match the read order in load: savedLevel, maxLevel, then five name/score pairs.
            out.writeInt(savedLevel);
            out.writeInt(maxLevel);
            for (int i = 0; i < names.length; i++) {
                out.writeUTF(names[i]);
                out.writeInt(scores[i]);
            }
            rs = RecordStore.openRecordStore(storeName, true);
            RecordWriter.writeBytes(rs, 1, bytes.toByteArray());
        } catch (Exception e) {
            System.out.println("score table not saved " + e);
        } finally {
            IoUtil.closeStore(rs);
        }
    }
}
