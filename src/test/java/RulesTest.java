/*
 * Tests the match rules on a match started once for the class. It sets CricketGame's fields and
 * calls its private methods through reflection, then runs single updates or frames instead of
 * playing through. It covers run scoring, each level's target and ball count, round endings and
 * their scores, the collision test, swings, the angle maths and level selection and progression.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules a match rests on, on a loaded game. */
public class RulesTest {

    static CricketGame game;

    @BeforeClass
    public static void loadAGame() throws Exception {
        GameTest.startMatch();
        game = GameTest.game;
    }

    static void set(String name, Object value) throws Exception {
        Phone.set(CricketGame.class, game, name, value);
    }

    static int field(String name) throws Exception {
        return GameTest.field(name);
    }

    /** One update with the key mask that the canvas gathered. */
    static void update(int keys) {
        // The key mask holds for this one update and is cleared afterwards, so later frames do not
        // see the key still held.
        GameCanvas.pressedKeys = keys;
        game.update();
        GameCanvas.pressedKeys = 0;
    }

    static void newInnings(int level) throws Exception {
        CricketGame.level = level;
        Phone.call(CricketGame.class, game, "setupInnings", new Class<?>[] {int.class}, level);
    }

    /**
     * Returns the entry at the counter minus one, because recording a ball moves the counter on.
     */
    static int recordBall(int distance, boolean inPlay, boolean beaten) throws Exception {
        set("g_iBallDistance", distance);
        set("g_bBallInPlay", inPlay);
        set("g_bBatsmanBeaten", beaten);
        Phone.call(CricketGame.class, game, "recordBall", new Class<?>[0]);
        return GameTest.balls()[field("g_iBallInPlayCounter") - 1];
    }

    @Test
    public void runsComeInBandsOf1100AboveA300FloorAndMissesAreWickets() throws Exception {
        newInnings(1);
        // Runs follow (distance - 300) / 1100 + 1 from 300 up: 300 gives 1, 1400 gives 2 and 5800
        // gives 5500 / 1100 + 1 = 6. A ball not in play reads -2, and the runs total 0 + 1 + 2 + 6
        // = 9 over six balls.
        assertEquals(0, recordBall(299, true, false));
        assertEquals(1, recordBall(300, true, false));
        assertEquals(24, field("g_iTime2DisplayHitResult"));
        assertEquals(2, recordBall(1400, true, false));
        assertEquals(6, recordBall(5800, true, false));
        assertEquals(30, field("g_iTime2DisplayHitResult"));
        assertEquals(-2, recordBall(5800, false, true));
        assertEquals(-2, recordBall(100, false, false));
        assertEquals(9, field("g_iRunsScored"));
        assertEquals(6, field("g_iBallInPlayCounter"));
    }

    @Test
    public void eachLevelSetsItsTargetAndOvers() throws Exception {
        // Each row holds the level, its lowest and highest target, and its balls. Forty draws per
        // level check that the target stays in range.
        int[][] levels = {{1, 20, 24, 18}, {2, 25, 31, 18}, {3, 32, 38, 24}, {4, 39, 45, 30}};
        for (int[] l : levels) {
            for (int i = 0; i < 40; i++) {
                newInnings(l[0]);
                int target = field("RunsToWin");
                assertTrue(target + " at level " + l[0], target >= l[1] && target <= l[2]);
            }
            assertEquals(l[3], GameTest.balls().length);
            assertEquals(0, field("g_iRunsScored") + field("g_iWktsFallenCounter") + field("g_iBallInPlayCounter"));
        }
    }

    /** Ends the round on the next gameplay frame, as the result display does when it is over. */
    static void endRound(int level, int runs, int balls, int wickets) throws Exception {
        newInnings(level);
        set("RunsToWin", 20);
        set("g_iRunsScored", runs);
        set("g_iBallInPlayCounter", balls);
        set("g_iCurrentOver", balls / 6 - (balls % 6 == 0 ? 1 : 0));
        set("g_iWktsFallenCounter", wickets);
        CricketGame.g_iScore = 0;
        CricketGame.state = 3;
        ((ActionAnimation) Phone.get(CricketGame.class, game, "batsman")).hitCount = 100;
        GameCanvas.screenIndex = 1;
        Phone.frames(1);
    }

    @Test
    public void aRoundEndsInAWinOnTheTargetAndALossOnOversOrFiveWickets() throws Exception {
        // A win scores 2000, plus 100 per ball left, minus 100 per wicket. Level 1 has 18 balls,
        // so 15 bowled leaves 3 for 300, and 2 wickets cost 200. Level 3 has 24 balls, so 10
        // bowled leaves 14 for 1400.
        endRound(1, 20, 15, 2);
        assertEquals(5, CricketGame.state);
        assertEquals(2000 + 300 - 200, CricketGame.g_iScore);
        endRound(3, 20, 10, 0);
        assertEquals(5, CricketGame.state);
        assertEquals(2000 + 1400, CricketGame.g_iScore);
        // A loss scores 1000 minus 100 per wicket. At level 3, 18 balls leave 6 of 24 and play
        // goes on. 24 balls end level 3, and 5 wickets end level 2 after 7 balls.
        endRound(1, 10, 18, 1);
        assertEquals(6, CricketGame.state);
        assertEquals(1000 - 100, CricketGame.g_iScore);
        endRound(3, 10, 18, 0);
        assertEquals(3, CricketGame.state);
        endRound(3, 10, 24, 0);
        assertEquals(6, CricketGame.state);
        endRound(2, 10, 7, 5);
        assertEquals(6, CricketGame.state);
        assertEquals(1000 - 500, CricketGame.g_iScore);
    }

    static boolean overlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) throws Exception {
        int[][] a = {{x1, x1 + w1, x1 + w1, x1}, {y1, y1, y1 + h1, y1 + h1}};
        int[][] b = {{x2, x2 + w2, x2 + w2, x2}, {y2, y2, y2 + h2, y2 + h2}};
        return (Boolean) Phone.call(CricketGame.class, null, "polygonsOverlap",
                new Class<?>[] {int[].class, int[].class, int[].class, int[].class}, a[0], a[1], b[0], b[1]);
    }

    @Test
    public void theCollisionTestSeesOverlapsAndGaps() throws Exception {
        // Shared edges count as overlap, as does one box inside another; a gap of one pixel does
        // not.
        assertTrue(overlap(0, 0, 20, 20, 10, 10, 20, 20));
        assertTrue(overlap(0, 0, 20, 20, 20, 0, 5, 5));
        assertTrue(overlap(0, 0, 50, 50, 10, 10, 5, 5));
        assertFalse(overlap(0, 0, 20, 20, 21, 0, 5, 5));
        assertFalse(overlap(0, 0, 20, 20, 0, 21, 5, 5));
    }

    @Test
    public void aSwingCountsOnlyWhileThePanelRunsAndLosesTheWicketOnADangerAngle() throws Exception {
        ActionAnimation batsman = (ActionAnimation) Phone.get(CricketGame.class, game, "batsman");
        // Each row holds the level, the timing time, the aim angle, the danger angle and the
        // expected sequence, where 4 marks the lost wicket. With a timing of 0 the loaded sequence
        // 5 stays. An aim on the danger angle, at either sign, loses the wicket. The second danger
        // angle, 99, does not count below level 4.
        int[][] swings = {{1, 0, 20, 20, 5}, {3, 50, 20, 20, 4}, {3, 50, 25, 20, 3}, {3, 50, -25, 25, 4}, {2, 50, 99, 25, 3}};
        for (int[] s : swings) {
            CricketGame.state = 3;
            CricketGame.level = s[0];
            set("g_iBatTimingTime", s[1]);
            set("g_iAimAngle", s[2]);
            set("g_iDangerAngle", s[3]);
            set("g_iDangerAngle2", 99);
            set("g_bBatsmanBeaten", false);
            batsman.loadFrame(5);
            update(32);
            assertEquals(s[4], batsman.getSequence());
            assertEquals(s[4] == 4, (Boolean) Phone.get(CricketGame.class, game, "g_bBatsmanBeaten"));
        }
        set("g_iBatTimingTime", 50);
        set("g_iAimAngle", 40);
        set("g_iDangerAngle2", 40);
        CricketGame.level = 4;
        update(32);
        assertEquals("the second danger angle counts on level 4", 4, batsman.getSequence());
        assertTrue((Boolean) Phone.get(CricketGame.class, game, "g_bBatsmanBeaten"));
    }

    static Object mantissa(DecimalNumber n) throws Exception {
        return Phone.get(DecimalNumber.class, n, "mantissa");
    }

    @Test
    public void theAngleMathsLeavesPiAndTheCallersAngleAsTheyWere() throws Exception {
        DecimalNumber pi = (DecimalNumber) Phone.get(DecimalNumber.class, null, "PI");
        Object piDigits = mantissa(pi);
        // The mantissas are compared before and after, so the maths must change neither PI nor its
        // argument. Cos and sin of 100 degrees give -173 and 984.
        DecimalNumber angle = DecimalNumber.toRadians(new DecimalNumber(100));
        assertEquals(piDigits, mantissa(pi));
        Object angleDigits = mantissa(angle);
        assertEquals(-173, DecimalNumber.cos(angle).multiply(1000).toLong());
        assertEquals(angleDigits, mantissa(angle));
        assertEquals(984, DecimalNumber.sin(angle).multiply(1000).toLong());
        assertEquals(angleDigits, mantissa(angle));
    }

    @Test
    public void levelSelectionCyclesThroughTheOpenLevels() throws Exception {
        MenuScreen.scoreTable.maxLevel = 3;
        CricketGame.state = 1;
        CricketGame.level = 1;
        // With three levels open, starting on level 1: 4 wraps down to 3, 256 wraps up to 1, and
        // then 256, 1024 and 2048 give 2, 1 and 2.
        int[] keys = {4, 256, 256, 1024, 2048};
        int[] levels = {3, 1, 2, 1, 2};
        int[] seen = new int[keys.length];
        for (int i = 0; i < keys.length; i++) {
            update(keys[i]);
            seen[i] = CricketGame.level;
        }
        assertArrayEquals(levels, seen);
        update(32);
        assertEquals(2, CricketGame.state);
        assertEquals(18, GameTest.balls().length);
    }

    @Test
    public void aCompletedLevelOpensTheNextAndTheLastEndsTheGame() throws Exception {
        MenuScreen.scoreTable.maxLevel = 1;
        MenuScreen.unlockedLevel = 1;
        CricketGame.level = 1;
        CricketGame.state = 5;
        // Winning level 1 opens level 2 in the score table and goes straight to its intro.
        update(32);
        assertEquals(2, CricketGame.level);
        assertEquals(2, MenuScreen.scoreTable.maxLevel);
        assertEquals(2, CricketGame.state);

        CricketGame.level = 4;
        CricketGame.state = 5;
        // Winning level 4 goes to state 10 and flags a new game. The next update returns to the
        // menu with the state reset to 0.
        update(32);
        assertEquals(10, CricketGame.state);
        assertTrue(CricketGame.g_bStartNewGame);
        update(0);
        assertEquals(0, GameCanvas.screenIndex);
        assertEquals(0, CricketGame.state);
    }
}
