/*
 * Starts the wrapper with portal.url on a port nobody listens on, so the start page fails and
 * shows the error alert. Goto Game on the waiting page must still launch the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The wrapper when the portal cannot be reached. */
public class PortalDownTest {

    @Test
    public void anErrorShowsAndGotoGameStillStartsTheGame() throws Exception {
        System.setProperty("portal.url", "http://127.0.0.1:" + Phone.freePort() + "/portal/");
        Phone.start("WRAPPER");
        Phone.waitFor("the error", () -> Phone.current() instanceof Alert);
        Alert alert = (Alert) Phone.current();
        assertEquals(UiText.errorText, alert.getTitle());
        assertTrue(alert.getString().indexOf(UiText.gotoGamePromptText) >= 0);

        // Dismissing the alert returns to the waiting page, which holds only the Goto Game and
        // Exit items.
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, alert);
        MenuCanvas waiting = WrapperTest.page(UiText.connectingText);
        assertEquals(UiText.gotoGameText + "," + UiText.exitText, String.join(",", WrapperTest.items(waiting)));
        WrapperTest.choose(waiting, Canvas.KEY_NUM1);
        Phone.framesUntil("the logo", 5, () -> MenuTest.menu("screenState") == 0);
    }
}
