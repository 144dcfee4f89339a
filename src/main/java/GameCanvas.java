/*
 * Runs the game loop: the thread it starts asks for a repaint about every 60 ms. Each paint first
 * latches the keys gathered by keyPressed and keyReleased, then updates and draws the menu or the
 * game screen according to screenIndex. Key state is kept as bit masks built from mapKey values.
 * The screen objects, screenIndex and pressedKeys are static, so other classes can read and switch
 * them directly.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Main game canvas; updates and paints the current screen from its own thread.
 */
public final class GameCanvas extends Canvas implements Runnable {

    private Thread thread;
    protected static MenuScreen menuScreen;
    private static CavemansCricket_M2 midlet;
    /**
     * This must be set before screenIndex becomes 1, since paint calls it without a check.
     */
    protected static CricketGame gameScreen;
    /**
     * Holds the keys pressed since the previous paint, valid for one frame only.
     */
    static int pressedKeys = 0;
    private static int heldKeys = 0;
    private int pendingPressed = 0;
    private int pendingReleased = 0;
    static int screenIndex = 0;
    static boolean gameLoaded;

    public GameCanvas(CavemansCricket_M2 midlet) {
        GameCanvas.midlet = midlet;
        GameCanvas.menuScreen = new MenuScreen(this);
        thread = new Thread(this);
        thread.start();
    }

    public final void showNotify() {}

    public final void hideNotify() {
        // The game moves from state 3 to state 4 when the canvas is hidden, and only when
        // gameLoaded is set.
        if (gameLoaded && CricketGame.state == 3) {
            CricketGame.state = 4;
        }
    }

    public final void paint(Graphics g) {
        // A key pressed and released between two paints appears in pressedKeys for that frame, but
        // the release mask applied after it clears the key from heldKeys.
        pressedKeys = pendingPressed;
        heldKeys |= pendingPressed;
        heldKeys &= (~pendingReleased);
        pendingPressed = 0;
        pendingReleased = 0;

        // Any screenIndex other than 0 or 1 updates and draws nothing.
        switch (screenIndex) {
            case 0:
                menuScreen.update();
                break;
            case 1:
                gameScreen.update();
                break;
        }

        switch (screenIndex) {
            case 0:
                menuScreen.paint(g);
                break;
            case 1:
                gameScreen.paint(g);
                break;
        }
    }

    public final void run() {
        // The loop runs while the thread field still refers to this thread; an exception in one
        // pass is printed and the loop goes on.
        while (Thread.currentThread() == thread) {
            try {
                long start = System.currentTimeMillis();
                repaint();
                long end = System.currentTimeMillis();
                // The sleep subtracts the time the repaint call took from a 60 ms frame.
                Thread.sleep(60L - (end - start));
            } catch (Exception e) {
                System.out.println("Exception in thread run");
            }
        }
    }

    public static void quit() {
        // destroyApp also releases the score table when it is set, and then WRAPPER.launch decides
        // how the MIDlet ends.
        MenuScreen.scoreTable.release();
        midlet.destroyApp(true);
        WRAPPER.launch(midlet);
    }

    // Key handling methods
    protected final void keyPressed(int keyCode) {
        int key = mapKey(keyCode);
        pendingPressed |= key;
    }

    protected final void keyReleased(int keyCode) {
        int key = mapKey(keyCode);
        pendingReleased |= key;
    }

    private static int mapKey(int keyCode) {
        // The negative key codes and the small positive ones map to the same bits, so -1 and 1
        // both give 1024. A digit key gives 1 shifted left by the digit, and unlisted codes give
        // 0, which leaves the masks unchanged.
        switch (keyCode) {
            case -22: return 65536;
            case -21: return 32768;
            case -20: return 16384;
            case -6:  return 2048;
            case -5:  return 8192;
            case -2:  return 4096;
            case -1:  return 1024;
            case 1:   return 1024;
            case 2:   return 4096;
            case 5:   return 8192;
            case 20:  return 16384;
            case 6:   return 2048;
            case 21:  return 32768;
            case KEY_NUM0: return 1;
            case KEY_NUM1: return 2;
            case KEY_NUM2: return 4;
            case KEY_NUM3: return 8;
            case KEY_NUM4: return 16;
            case KEY_NUM5: return 32;
            case KEY_NUM6: return 64;
            case KEY_NUM7: return 128;
            case KEY_NUM8: return 256;
            case KEY_NUM9: return 512;
            case KEY_POUND: return 524288;
            case KEY_STAR: return 262144;
            case 22:  return 65536;
            default:  return 0;
        }
    }
}
