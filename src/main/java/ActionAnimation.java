/*
 * Drives one sprite through six sequences, each tied to a mode number. loadFrame(n) sets mode n
 * and restarts sequence n in Animator, and each update advances the current sequence by one tick
 * and applies its movement. Modes 1, 2 and 5 loop, while modes 0, 3 and 4 play once and then chain
 * to 1, 5 and 2. The object starts in the looping mode 5 at position (0, 0), since no offset is
 * set.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Six-mode sprite animation that starts in mode 5.
 */
public final class ActionAnimation extends Animator {

    private int mode;
    private int counter;
    int hitCount = 0;

    ActionAnimation(TileData tileData) {
        super(tileData);
        counter = 0;
        loadFrame(5);
    }

    protected final void drawFrame(Graphics g) {
        // The clip is set to the 128 by 128 area before rendering and again after, because in
        // sheet mode render leaves the clip on the last piece drawn.
        g.setClip(0, 0, 128, 128);
        render(g, 0, 0, false);
        g.setClip(0, 0, 128, 128);
    }

    protected final void update() {
        // The mode matches the sequence number.
        switch (mode) {
            case 0:
                // advanceFrame(-1) marks the sequence done after its last frame instead of
                // wrapping, and isDone then switches to the follow-up sequence in the same update.
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(1);
                }
                break;

            case 1:
                advanceFrame(0);
                step(false, false);
                break;

            case 2:
                advanceFrame(0);
                step(false, false);
                // hitCount grows by one on every update spent in mode 2, not once per loop of the
                // sequence.
                hitCount++;
                break;

            case 3:
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(5);
                }
                break;

            case 4:
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(2);
                }
                break;

            case 5:
                advanceFrame(0);
                step(false, false);
                break;
        }
    }

    protected final void loadFrame(int frame) {
        // This does not override Animator's private loadFrame, which picks a frame inside the
        // sequence; here the argument picks the sequence. Values outside 0 to 5 change nothing.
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

            case 4:
                mode = 4;
                startSequence(4);
                break;

            case 5:
                mode = 5;
                startSequence(5);
                break;
        }
    }
}
