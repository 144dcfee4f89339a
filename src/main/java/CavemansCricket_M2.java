/*
 * Creates the game canvas and makes it current on the first startApp, and releases the score table
 * when destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet that shows the game canvas.
 */
public class CavemansCricket_M2 extends MIDlet {

    private GameCanvas gameCanvas;
    private boolean started;

    /**
     * Clearing started makes the next startApp build a fresh canvas; otherwise a resume keeps the
     * existing one.
     */
    public final void reset() {
        started = false;
    }

    public void startApp() {
        if (!started) {
            gameCanvas = new GameCanvas(this);
            gameCanvas.setFullScreenMode(true);
            Display.getDisplay(this).setCurrent(gameCanvas);
            started = true;
        }
    }

    public void pauseApp() {}

    public void destroyApp(boolean unconditional) {
        if (MenuScreen.scoreTable != null) {
            MenuScreen.scoreTable.release();
        }
    }
}
