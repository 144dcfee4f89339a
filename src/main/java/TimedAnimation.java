/*
 * Drives one sprite through three sequences: loadFrame(n) sets mode n and restarts sequence n, and
 * update advances it one tick and applies its movement. Mode 0 loops and counts its updates in
 * counter. Modes 1 and 2 play once and stay on their last frame, with no switch to another mode.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Three-mode sprite animation that starts in mode 0.
 */
public final class TimedAnimation extends Animator {

    private int mode;
    private int timer;
    private int counter = 0;

    TimedAnimation(TileData tileData) {
        super(tileData);
        timer = 0;
        loadFrame(0);
    }

    /**
     * Overloads the inherited four-argument render, calls it, and resets the 128 by 128 clip
     * afterwards.
     */
    protected final void render(Graphics g) {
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
                break;

            case 2:
                advanceFrame(-1);
                step(false, false);
                break;
        }
    }

    protected final void loadFrame(int frame) {
        // Values outside 0 to 2 leave mode and sequence unchanged.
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
        }
    }
}
