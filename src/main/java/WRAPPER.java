/*
 * Sits in front of the game MIDlet. The first startApp hands startup to IoUtil.begin, and later
 * startApp calls start the game only when no hand-over is in progress. launch hands exit to
 * IoUtil.end for a WRAPPER instance and destroys any other MIDlet directly.
 */
import javax.microedition.midlet.MIDlet;

/**
 * Entry MIDlet that hands startup and exit to the IoUtil wrapper.
 */
public class WRAPPER extends CavemansCricket_M2 {

    private boolean launched;
    /**
     * Static, so it is shared across instances; it is set while IoUtil has control and cleared by
     * exitApp and restartApp.
     */
    private static boolean launching;

    public static void launch(MIDlet m) {
        if (m instanceof WRAPPER) {
            launching = true;
            IoUtil io = new IoUtil(m);
            io.setGameId("YOUR_GAME_ID");
            io.setMidlet((WRAPPER)m);
            io.end();
        } else {
            m.notifyDestroyed();
        }
    }

    public final void exitApp() {
        launching = false;
        notifyDestroyed();
    }

    public void startApp() {
        if (launched) {
            if (!launching) {
                try {
                    // Exceptions from the game's startApp are discarded.
                    super.startApp();
                } catch (Exception e) {}
            }
        } else {
            launching = true;
            launched = true;
            IoUtil io = new IoUtil(this);
            io.setGameId("YOUR_GAME_ID");
            io.setMidlet(this);
            io.begin();
        }
    }

    public final void restartApp() {
        launching = false;
        try {
            // reset clears the started flag, so the startApp call below builds a new game canvas.
            super.reset();
        } catch (Exception e) {
            throw new Error(e.toString());
        }
        try {
            startApp();
        } catch (Exception e) {
            throw new Error(e.getMessage());
        }
    }
}
