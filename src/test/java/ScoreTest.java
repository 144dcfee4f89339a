/*
 * Drives the running game through the Phone helpers to check its high-score table: typing a name
 * with multi-tap keys, which row a score lands in, the saved level progress, and the seven records
 * a RecordSaveThread writes. The setup starts the MIDlet once and presses 5 on its PRESS 5 screen.
 * Menu state and fields are read by reflection. Several tests build their own ScoreTable under
 * another store name instead of using the game's table.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The local top scores and the level progress, kept in the record store. */
public class ScoreTest {

    @BeforeClass
    public static void startToTheMainMenu() throws Exception {
        Phone.start("CavemansCricket_M2");
        Phone.framesUntil("the PRESS 5 screen", 60, () -> MenuTest.menu("screenState") == 1);
        Phone.key(Phone.KEY_5);
    }

    static String name() throws Exception {
        // The typed name sits in a static MenuScreen buffer; toString gives its current text.
        return Phone.get(MenuScreen.class, null, "nameBuffer").toString();
    }

    @Test
    public void aNewHighScoreIsNamedSavedAndReadAgainAtTheNextStart() throws Exception {
        GameCanvas.menuScreen.checkHighScore(2500);
        // 2500 beats the table, so the menu opens name entry, screen state 11.
        assertEquals(11, MenuTest.menu("screenState"));
        Phone.key(Phone.STAR);
        assertEquals("an empty name is refused", 11, MenuTest.menu("screenState"));
        // Multi-tap: Canvas.KEY_NUM6 (54) three times gives 'o', then 52 gives 'g' and 50 gives
        // 'a'.
        Phone.keys(54, 54, 54, 52, 50);
        assertEquals("oga", name());
        // POUND deletes the last letter, leaving "og", and STAR stores it in row 0.
        Phone.key(Phone.POUND);
        Phone.key(Phone.STAR);
        assertEquals(6, MenuTest.menu("screenState"));
        assertEquals("og", MenuScreen.scoreTable.names[0]);
        assertEquals(2500, MenuScreen.scoreTable.scores[0]);

        Phone.key(Phone.POUND);
        MenuTest.selectItem(6);
        Phone.key(Phone.STAR);
        assertTrue("EXIT, YES ends the game alone", MIDletBridge.getMIDletContext().isLauncher());
        // After the MIDlet ends, a fresh ScoreTable loaded from the same store shows the row was
        // written out, not only held in memory.
        ScoreTable next = new ScoreTable("Template");
        next.load();
        assertEquals("og", next.names[0]);
        assertEquals(2500, next.scores[0]);
    }

    @Test
    public void aScoreGoesInBelowTheRowsItDoesNotBeat() throws Exception {
        ScoreTable table = new ScoreTable("rows");
        // addScore inserts at the given row and pushes the rows below down, so these four calls
        // give b, c, a, the untouched "empty" row, then d.
        table.addScore(0, 300, "a");
        table.addScore(0, 500, "b");
        table.addScore(1, 400, "c");
        table.addScore(4, 100, "d");
        assertArrayEquals(new String[] {"b", "c", "a", "empty", "d"}, table.names);
        assertArrayEquals(new int[] {500, 400, 300, 0, 100}, table.scores);
        // Inserting 200 at row 3 pushes the empty 0 into row 4 and drops d's 100 off the five
        // rows.
        table.addScore(3, 200, "e");
        assertArrayEquals(new int[] {500, 400, 300, 200, 0}, table.scores);

        // checkHighScore uses the static table, so the test swaps its own in and restores the
        // game's afterwards.
        ScoreTable saved = MenuScreen.scoreTable;
        MenuScreen.scoreTable = table;
        // 400 ties row 1 without beating it, so the player's row is 2.
        GameCanvas.menuScreen.checkHighScore(400);
        assertEquals(2, Phone.getInt(MenuScreen.class, null, "playerPosition"));
        table.scores[4] = 100;
        GameCanvas.menuScreen.checkHighScore(100);
        assertEquals("no row beaten: back to the menu", 2, MenuTest.menu("screenState"));
        MenuScreen.scoreTable = saved;
    }

    @Test
    public void aNameTakesEightLettersAndTheLastOneCyclesOnTheSameKey() throws Exception {
        GameCanvas.menuScreen.checkHighScore(1);
        // Keys 50 and 51 alternate, so each press starts a new letter: 'a', then 'd', eight in
        // all.
        for (int i = 0; i < 8; i++) {
            Phone.key(50 + i % 2);
        }
        assertEquals("adadadad", name());
        // A ninth press on the same key cycles the last letter from d to e instead of adding one.
        Phone.key(51);
        assertEquals("adadadae", name());
        for (int i = 0; i < 8; i++) {
            Phone.key(Phone.POUND);
        }
        assertEquals("", name());
        Phone.key(51);
        assertEquals("a letter right after a delete is a new letter", "d", name());
        Phone.keys(Phone.POUND, Phone.POUND);
        assertEquals(11, MenuTest.menu("screenState"));
        Phone.key(-22);
        assertEquals(2, MenuTest.menu("screenState"));
        // Reopening name entry, the first 51 starts a new letter although 51 was the last key
        // pressed before.
        GameCanvas.menuScreen.checkHighScore(1);
        Phone.key(51);
        assertEquals("the first letter is new on the last key used", "d", name());
        Phone.keys(Phone.POUND, -22);
    }

    @Test
    public void theLevelsReachedAreKeptAndAFirstStartIsEmpty() throws Exception {
        // A store never written before loads as defaults: saved level 0, maximum level 1, rows
        // named "empty".
        ScoreTable first = new ScoreTable("progress");
        first.load();
        assertEquals(0, first.savedLevel);
        assertEquals(1, first.maxLevel);
        assertEquals("empty", first.names[4]);
        first.savedLevel = 2;
        first.maxLevel = 3;
        first.release();
        ScoreTable again = new ScoreTable("progress");
        again.load();
        assertEquals(2, again.savedLevel);
        assertEquals(3, again.maxLevel);
    }

    static String[] records(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        String[] values = new String[rs.getNumRecords()];
        for (int i = 0; i < values.length; i++) {
            // Record IDs start at 1; a record stored as null is shown as an empty string.
            values[i] = new String(rs.getRecord(i + 1) == null ? new byte[0] : rs.getRecord(i + 1));
        }
        rs.closeRecordStore();
        return values;
    }

    @Test
    public void aSaveWritesRecordsOneToSevenInPlace() throws Exception {
        RecordSaveThread save = new RecordSaveThread("fixed", "u", "n", "s", "1", "l", "t", "p".getBytes());
        // run is called directly, not start, so the save finishes before the records are read.
        save.run();
        assertNull(save.getError());
        assertArrayEquals(new String[] {"u", "n", "s", "1", "l", "t", "p"}, records("fixed"));
        // A second save rewrites the same seven records in place, and null values become empty
        // records.
        new RecordSaveThread("fixed", "u2", null, "s2", "1", "l2", "t2", null).run();
        assertArrayEquals(new String[] {"u2", "", "s2", "1", "l2", "t2", ""}, records("fixed"));
        // With "0" as the fourth value, record 1 is left as it was.
        new RecordSaveThread("fixed", "u3", "n3", "s3", "0", "l3", "t3", null).run();
        assertEquals("u2", records("fixed")[0]);
    }
}
