/*
 * Checks the online hall of fame against a score server that runs as a separate process on a free
 * port. The class setup starts that server, then starts the game and goes on to the main menu.
 * Each test points the scores.server setting at a port, so ScoreClient sends its requests there.
 * The first test fills the server and reads the list back both through the fetch thread and
 * through the menu screens. The second test uses a port nobody listens on.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The online hall of fame and the score submission, against the stand-in score server. */
public class HallOfFameTest {

    static Process server;
    static int port;

    @BeforeClass
    public static void startWithTheScoreServer() throws Exception {
        port = Phone.freePort();
        server = Phone.stub("ScoreServer", port);
        Phone.start("CavemansCricket_M2");
        Phone.framesUntil("the PRESS 5 screen", 60, () -> MenuTest.menu("screenState") == 1);
        Phone.key(Phone.KEY_5);
    }

    @AfterClass
    public static void stopTheServer() {
        server.destroy();
    }

    /** Frames go on while the network answers. */
    static void framesUntilReady() throws Exception {
        // Each poll paints one frame, so screen logic that waits on the network keeps running;
        // waitFor gives up after 20 seconds.
        Phone.waitFor("the score list", () -> {
            Phone.frames(1);
            return MenuScreen.scoreListReady;
        });
    }

    @Test
    public void aSubmittedScoreAppearsInTheHallOfFame() throws Exception {
        System.setProperty("scores.server", "127.0.0.1:" + port);
        new ScoreFetcher().run();
        assertTrue(MenuScreen.scoreListReady);
        assertEquals("an empty server keeps the defaults", "empty", MenuScreen.topNames[0]);

        CricketGame.g_iScore = 2500;
        MenuScreen.playerName = "og";
        MenuTest.selectItem(3);
        Phone.keys(Phone.STAR, Phone.STAR);
        assertEquals(2, MenuTest.menu("screenState"));
        // Clearing the flag means the wait below only ends once something sets it again after the
        // submission.
        MenuScreen.scoreListReady = false;
        framesUntilReady();

        MenuTest.selectItem(4);
        assertFalse(MenuScreen.scoreListReady);
        Phone.key(Phone.STAR);
        framesUntilReady();
        assertEquals("og", MenuScreen.topNames[0]);
        assertEquals("2500", MenuScreen.topScores[0]);

        new ScoreFetcher().run();
        assertArrayEquals(new String[] {"og", "empty", "empty", "empty", "empty"}, MenuScreen.topNames);
        assertArrayEquals(new String[] {"2500", "--", "--", "--", "--"}, MenuScreen.topScores);
        // Posting scores 1 to 5 puts six entries on the server. The list keeps the best five, so
        // score 1 drops out.
        for (int i = 1; i <= 5; i++) {
            CricketGame.g_iScore = i;
            new ScorePrintThread().run();
        }
        MenuScreen.scoreListReady = false;
        new ScoreFetcher().run();
        assertTrue("six scores on the server still give a list", MenuScreen.scoreListReady);
        assertArrayEquals(new String[] {"2500", "5", "4", "3", "2"}, MenuScreen.topScores);

        Phone.key(Phone.POUND);
        assertEquals(2, MenuTest.menu("screenState"));
        MenuTest.selectItem(4);
        assertFalse("a second visit starts from the explanation", MenuScreen.scoreRequested || MenuScreen.scoreListReady);
        Phone.key(Phone.POUND);
    }

    @Test
    public void withoutTheServerTheScreensStayUsable() throws Exception {
        System.setProperty("scores.server", "127.0.0.1:" + Phone.freePort());
        // All three flags start true, so the assertion shows that the failed fetch clears each of
        // them.
        MenuScreen.scoreRequested = MenuScreen.scoreFetchStarted = MenuScreen.scoreListReady = true;
        new ScoreFetcher().run();
        assertFalse("a failed fetch can be asked again", MenuScreen.scoreRequested || MenuScreen.scoreFetchStarted || MenuScreen.scoreListReady);

        MenuTest.selectItem(4);
        Phone.key(Phone.STAR);
        // Even with no server, the hall of fame reaches its ready state, and POUND still returns
        // to the main menu.
        framesUntilReady();
        Phone.frames(10);
        Phone.key(Phone.POUND);
        assertEquals(2, MenuTest.menu("screenState"));
        assertFalse(MenuScreen.scoreRequested || MenuScreen.scoreListReady);
    }
}
