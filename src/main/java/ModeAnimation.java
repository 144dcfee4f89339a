/*
 * Drives one sprite through four sequences: loadFrame(n) sets mode n and restarts sequence n, and
 * update advances it one tick and applies its movement. Modes 0 and 2 loop, while modes 1 and 3
 * play once and then return to 0 and 2. counter counts the updates spent in mode 0.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Four-mode sprite animation; modes 1 and 3 fall back to 0 and 2 when done.
 */
public final class ModeAnimation extends Animator {

    private int mode;
    private int timer;
    private int counter = 0;

    /**
     * No sequence is started here, so until loadFrame is called the frame end in the state is 0
     * and render draws nothing.
     */
    ModeAnimation(TileData tileData) {
        super(tileData);
        timer = 0;
    }

    protected final void drawFrame(Graphics g) {
        // The clip is reset to 128 by 128 after render, which in sheet mode leaves it on the last
        // piece drawn.
        g.setClip(0, 0, 128, 128);
        render(g, 0, 0, false);
        g.setClip(0, 0, 128, 128);
    }

    protected final void update() {
        switch (mode) {
            case 0:
                counter++;
                advanceFrame(0);
                step(false, false);
                break;

            case 1:
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(0);
                }
                break;

            case 2:
                advanceFrame(0);
                step(false, false);
                break;

            case 3:
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(2);
                }
                break;
        }
    }

    protected final void loadFrame(int frame) {
        // Values outside 0 to 3 leave mode and sequence unchanged.
        switch (frame) {
            case 0:
                mode = 0;
                startSequence(0);
                break;

            case 1:
                mode = 1;
                startSequence(1);
                break;

            case 2:
                mode = 2;
                startSequence(2);
                break;

            case 3:
                mode = 3;
                startSequence(3);
                break;
        }
    }
}
