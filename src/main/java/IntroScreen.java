import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends Animator {

    private int state2;
    private int phase;      // starts at 0
    int counter = 0;

    IntroScreen(TileData tiles) {
        super(tiles);
        phase = 0;
        // Sequence 6 runs first: a short hold, then 0, 1, 2 and finally 3.
        loadFrame(6);           // kick off the first sequence
        // Offset sits past the 128x128 clip area drawn in render.
        setOffset(128, 146);
    }

    /* ── Animator overrides ──────────────────────────────────────── */

    protected final void render(Graphics g) {
        // Clipping is set again after drawing so later drawing keeps the same 128x128 area.
        g.setClip(0, 0, 128, 128);
        render(g, 0, 0, false);
        g.setClip(0, 0, 128, 128);
    }

    protected final void update() {
        // Sequences 0 and 2 advance on completion, 1 and 6 after a tick count, 3 loops forever,
        // and 4 and 5 never change by themselves.
        switch (state2) {

            // ── Phase 0: play forward, then jump to phase 1 ────────
            case 0:
                advanceFrame(-1);
                step(false, false);
                // The -1 argument plays the sequence through once; isDone then switches to the
                // next one.
                if (isDone()) {
                    loadFrame(1);
                }
                break;

            // ── Phase 1: after 22 ticks go to phase 2 ─────────────
            case 1:
                counter++;
                advanceFrame(0);
                step(false, false);
                // Counter is incremented first, so the switch happens on the 22nd tick; it is
                // reset for the next timed phase.
                if (counter > 21) {
                    loadFrame(2);
                    counter = 0;
                }
                break;

            // ── Phase 2: play forward to completion, then phase 3 ──
            case 2:
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(3);
                }
                break;

            // ── Phase 3: no transitions ────────────────────────────
            case 3:
                advanceFrame(0);
                step(false, false);
                break;

            // ── Phase 4: play forward, increment counter ───────────
            case 4:
                advanceFrame(-1);
                step(false, false);
                // Counter keeps rising here with no reset, so entering phase 1 or 6 afterwards
                // needs it cleared first.
                counter++;
                break;

            // ── Phase 5: same as phase 4 ───────────────────────────
            case 5:
                advanceFrame(-1);
                step(false, false);
                counter++;
                break;

            // ── Phase 6: after 11 ticks go to phase 0 ─────────────
            case 6:
                counter++;
                advanceFrame(0);
                step(false, false);
                // Switches on the 11th tick and clears the counter so phase 1 counts from zero.
                if (counter > 10) {
                    loadFrame(0);
                    counter = 0;
                }
                break;

            default:
                break;
        }
    }

    protected final void loadFrame(int frame) {
        // state2 and the started sequence always share the same number; values outside 0–6 change
        // nothing.
        switch (frame) {
            case 0: state2 = 0; startSequence(0); break;
            case 1: state2 = 1; startSequence(1); break;
            case 2: state2 = 2; startSequence(2); break;
            case 3: state2 = 3; startSequence(3); break;
            case 4: state2 = 4; startSequence(4); break;
            case 5: state2 = 5; startSequence(5); break;
            case 6: state2 = 6; startSequence(6); break;
            default: break;
        }
    }
}
