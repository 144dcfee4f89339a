/*
 * Drives one sprite through six sequences: loadFrame(n) sets mode n and restarts sequence n, and
 * update advances it one tick and applies its movement. Modes 0, 2, 3 and 4 loop, and mode 1 plays
 * once and then switches to mode 4. Mode 5 plays once and stays on its last frame while hitCount
 * counts every update. The sprite starts looping in mode 0 at (64, 146).
 */
import javax.microedition.lcdui.Graphics;

/**
 * Six-mode sprite animation that starts in mode 0 at (64, 146).
 */
public final class IdleAnimation extends Animator {

    private int mode;
    private int counter;
    int hitCount = 0;

    IdleAnimation(TileData tileData) {
        super(tileData);
        counter = 0;
        loadFrame(0);
        // setOffset comes after loadFrame because startSequence does not reset the position.
        setOffset(64, 146);
    }

    protected final void drawFrame(Graphics g) {
        // The full 128 by 128 clip is restored after render, which in sheet mode leaves the clip
        // on the last piece drawn.
        g.setClip(0, 0, 128, 128);
        render(g, 0, 0, false);
        g.setClip(0, 0, 128, 128);
    }

    protected final void update() {
        switch (mode) {
            case 0:
                advanceFrame(0);
                step(false, false);
                break;

            case 1:
                // With -1 the sequence is marked done after its last frame, and the switch to mode
                // 4 happens in the same update.
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(4);
                }
                break;

            case 2:
                advanceFrame(0);
                step(false, false);
                break;

            case 3:
                advanceFrame(0);
                step(false, false);
                break;

            case 4:
                advanceFrame(0);
                step(false, false);
                break;

            case 5:
                advanceFrame(-1);
                step(false, false);
                // Counts every update in mode 5, including those after the sequence has ended.
                hitCount++;
                break;
        }
    }

    protected final void loadFrame(int frame) {
        // Picks a sequence, unlike Animator's private loadFrame, which picks a frame; values
        // outside 0 to 5 are ignored.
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
