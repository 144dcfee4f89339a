import javax.microedition.lcdui.Graphics;

/**
 * Plays the bowler's sequences in the order 6, 0, 1, 2, 3. Modes 4 and 5 are entered only through
 * loadFrame, because update never selects them.
 */
public final class BowlerAnimation extends Animator {

    /**
     * Chooses the branch in update. A value outside 0–6 would make update do nothing at all.
     */
    private int mode;
    private int phase;      // starts at 0
    /**
     * Package-visible, so code in the same package can read or reset it. It times modes 1 and 6
     * and keeps counting ticks in modes 4 and 5.
     */
    int hitCount = 0;

    BowlerAnimation(TileData tiles) {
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

    /**
     * A sequence loaded inside a branch is first advanced on the next update call, not in the same
     * tick.
     */
    protected final void update() {
        // Sequences 0 and 2 advance on completion, 1 and 6 after a tick count, 3 loops forever,
        // and 4 and 5 never change by themselves.
        switch (mode) {

            // ── Mode 0: play forward, then jump to mode 1 ────────
            case 0:
                advanceFrame(-1);
                step(false, false);
                // The -1 argument plays the sequence through once; isDone then switches to the
                // next one.
                if (isDone()) {
                    loadFrame(1);
                }
                break;

            // ── Mode 1: after 22 ticks go to mode 2 ─────────────
            case 1:
                hitCount++;
                advanceFrame(0);
                step(false, false);
                // hitCount is incremented first, so the switch happens on the 22nd tick; it is
                // reset for the next timed mode.
                if (hitCount > 21) {
                    loadFrame(2);
                    hitCount = 0;
                }
                break;

            // ── Mode 2: play forward to completion, then mode 3 ──
            case 2:
                advanceFrame(-1);
                step(false, false);
                if (isDone()) {
                    loadFrame(3);
                }
                break;

            // ── Mode 3: no transitions ────────────────────────────
            case 3:
                advanceFrame(0);
                step(false, false);
                break;

            // ── Mode 4: play forward, increment hitCount ───────────
            case 4:
                advanceFrame(-1);
                step(false, false);
                // hitCount keeps rising here with no reset, so entering mode 1 or 6 afterwards
                // needs it cleared first.
                hitCount++;
                break;

            // ── Mode 5: same as mode 4 ───────────────────────────
            case 5:
                advanceFrame(-1);
                step(false, false);
                hitCount++;
                break;

            // ── Mode 6: after 11 ticks go to mode 0 ─────────────
            case 6:
                // The constructor enters mode 6 with hitCount at 0, so the opening hold lasts
                // exactly 11 ticks.
                hitCount++;
                advanceFrame(0);
                step(false, false);
                // Switches on the 11th tick and clears hitCount so mode 1 counts from zero.
                if (hitCount > 10) {
                    loadFrame(0);
                    hitCount = 0;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Calls startSequence even when frame equals the current mode. Package code uses it to reach
     * modes 4 and 5.
     */
    protected final void loadFrame(int frame) {
        // mode and the started sequence always share the same number; values outside 0–6 change
        // nothing.
        switch (frame) {
            case 0: mode = 0; startSequence(0); break;
            case 1: mode = 1; startSequence(1); break;
            case 2: mode = 2; startSequence(2); break;
            case 3: mode = 3; startSequence(3); break;
            case 4: mode = 4; startSequence(4); break;
            case 5: mode = 5; startSequence(5); break;
            case 6: mode = 6; startSequence(6); break;
            default: break;
        }
    }
}
