/*
 * Drives one match through the emulator. The class setup boots the game, enters level 1 and leaves
 * it in play. Every test then works on that same running match and reads the game's private fields
 * through reflection. The delivery tests wait for the scoreboard to clear before they return, so
 * the next test finds a fresh ball coming. The pause test leaves play running again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** START from the main menu plays a match. */
public class GameTest {

    static CricketGame game;

    static int field(String name) throws Exception {
        return Phone.getInt(CricketGame.class, game, name);
    }

    /**
     * Per-ball results, indexed by the ball counter: a wicket reads -2, and a played ball's entry
     * is no longer -1 once its result is in.
     */
    static int[] balls() throws Exception {
        return (int[]) Phone.get(CricketGame.class, game, "g_BallTimingDataArrBatsmanScore");
    }

    /** From the phone's start to the first level's intro. */
    static void startMatch() throws Exception {
        Phone.start("CavemansCricket_M2");
        Phone.framesUntil("the PRESS 5 screen", 60, () -> MenuTest.menu("screenState") == 1);
        // The first 5 leaves the PRESS 5 screen for the main menu, and the second picks the
        // selected item, which starts the match.
        Phone.keys(Phone.KEY_5, Phone.KEY_5);
        game = GameCanvas.gameScreen;
        Phone.framesUntil("the level intro", 30, () -> CricketGame.state == 2);
    }

    @BeforeClass
    public static void startToGameplay() throws Exception {
        startMatch();
        assertEquals(1, CricketGame.level);
        Phone.key(Phone.KEY_5);
        assertEquals(3, CricketGame.state);
    }

    /** Steps through the delivery until the angle and power panel runs. */
    static void toThePanel() throws Exception {
        Phone.framesUntil("the panel", 400, () -> field("g_iBatTimingTime") > 1);
    }

    @Test
    public void aSwingOffTheDangerDotSendsTheBallOffAndItsResultGoesOnTheTicker() throws Exception {
        toThePanel();
        int ball = field("g_iBallInPlayCounter");
        // Steps frames while the aim sits on the danger angle on either side, so the swing below
        // never loses the wicket.
        while (Math.abs(field("g_iAimAngle")) == field("g_iDangerAngle")) {
            Phone.frames(1);
        }
        Phone.key(Phone.KEY_5);
        Phone.framesUntil("the bat meeting the ball", 20, () -> !(Boolean) Phone.get(CricketGame.class, game, "g_bDelivery"));
        Phone.framesUntil("the ball's result", 2000, () -> field("g_iBallInPlayCounter") == ball + 1);
        assertTrue(balls()[ball] != -1);
        assertTrue((Boolean) Phone.get(CricketGame.class, game, "g_bScoreBoardDraw"));
        // Waits for the ticker to clear so the shared match is back at a new delivery for
        // whichever test runs next.
        Phone.framesUntil("the next ball", 100, () -> !(Boolean) Phone.get(CricketGame.class, game, "g_bScoreBoardDraw"));
    }

    @Test
    public void noSwingInTimeLosesTheWicket() throws Exception {
        toThePanel();
        int ball = field("g_iBallInPlayCounter"), wickets = field("g_iWktsFallenCounter");
        // No key is pressed, so the panel runs out and the ball counts as a wicket.
        Phone.framesUntil("the ball's result", 300, () -> field("g_iBallInPlayCounter") == ball + 1);
        assertEquals(-2, balls()[ball]);
        assertEquals(wickets + 1, field("g_iWktsFallenCounter"));
        Phone.framesUntil("the next ball", 100, () -> !(Boolean) Phone.get(CricketGame.class, game, "g_bScoreBoardDraw"));
    }

    @Test
    public void poundPausesAndThePauseMenuResumesOrGoesToTheMainMenu() throws Exception {
        Phone.key(Phone.POUND);
        assertEquals(4, CricketGame.state);
        Phone.key(Phone.KEY_5);
        assertEquals(3, CricketGame.state);

        // The 2 moves the pause selection before the 5 picks it, which leads to the main menu. Its
        // first item then reads RESUME and takes the match up where it stopped.
        Phone.keys(Phone.POUND, Phone.KEY_2, Phone.KEY_5);
        Phone.frames(2);
        assertEquals(0, GameCanvas.screenIndex);
        assertEquals("RESUME", ((String[]) Phone.get(MenuScreen.class, null, "menuItem"))[0]);
        MenuTest.selectItem(0);
        assertEquals(1, GameCanvas.screenIndex);
        assertEquals(3, CricketGame.state);
    }
}
