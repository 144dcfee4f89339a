/*
 * Runs the portal wrapper against the PortalServer stub, started as a separate process on a free
 * port, and walks its pages. The path goes from the start page to help, into the game, and then to
 * the end page twice, once to play again and once to exit. Helpers wait for a MenuCanvas with a
 * given title, read its command labels by reflection, and pick items by number key or by cursor
 * keys.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.AfterClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The portal wrapper around the game, against the stand-in portal. */
public class WrapperTest {

    /**
     * Static so the class teardown can stop the stub even when the test fails partway.
     */
    static Process portal;

    @AfterClass
    public static void stopThePortal() {
        if (portal != null) {
            portal.destroy();
        }
    }

    /** Waits for the wrapper's screen to show the page with this title. */
    static MenuCanvas page(String title) throws Exception {
        Phone.waitFor("the page " + title, () -> Phone.current() instanceof MenuCanvas
                && title.equals(Phone.get(MenuCanvas.class, Phone.current(), "title")));
        return (MenuCanvas) Phone.current();
    }

    static String[] items(MenuCanvas page) throws Exception {
        Vector commands = (Vector) Phone.get(MenuCanvas.class, page, "commands");
        String[] labels = new String[commands.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = ((ExtendedCommand) commands.elementAt(i)).getLabel();
        }
        return labels;
    }

    /** Opens the page's menu with a key that has no game action, then presses the keys. */
    static void choose(MenuCanvas page, int... keys) {
        page.keyPressed(Phone.STAR);
        for (int k : keys) {
            page.keyPressed(k);
        }
    }

    @Test
    public void thePortalPagesLeadToTheGameAndItsEndToTheExit() throws Exception {
        int port = Phone.freePort();
        portal = Phone.stub("PortalServer", port);
        // Set before Phone.start so the wrapper launched next gets the stub's address.
        System.setProperty("portal.url", "http://127.0.0.1:" + port + "/portal/");
        Phone.start("WRAPPER");

        MenuCanvas start = page("Caveman's Cricket");
        assertEquals("Goto Game,Help,Exit", String.join(",", items(start)));
        assertNotNull(Phone.get(MenuCanvas.class, start, "image"));
        // The second record of the "login" store holds "guest", the name the stub sends in its
        // login section.
        assertEquals("guest", ScoreTest.records("login")[1]);

        // Number keys pick items by position: 2 is Help here, and on the end page 1 is Play Again
        // and 2 is Exit.
        choose(start, Canvas.KEY_NUM2);
        MenuCanvas help = page("Help");
        // On the help page DOWN then FIRE picks the second item, Goto Game, which leads back into
        // the game.
        choose(help, help.getKeyCode(Canvas.DOWN), help.getKeyCode(Canvas.FIRE));
        Phone.framesUntil("the main menu", 60, () -> MenuTest.menu("screenState") == 1);
        Phone.key(Phone.KEY_5);

        MenuTest.selectItem(6);
        Phone.key(Phone.STAR);
        choose(page("Thanks for playing"), Canvas.KEY_NUM1);
        Phone.framesUntil("PRESS 5 again", 60, () -> MenuTest.menu("screenState") == 1);
        assertNotNull("the game starts over", Phone.get(MenuScreen.class, null, "introImage"));

        Phone.key(Phone.KEY_5);
        MenuTest.selectItem(6);
        Phone.key(Phone.STAR);
        choose(page("Thanks for playing"), Canvas.KEY_NUM2);
        Phone.waitFor("the end of the MIDlet", () -> MIDletBridge.getMIDletContext().isLauncher());
    }
}
