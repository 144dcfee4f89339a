/*
 * Wraps an LCDUI Command with a URI and an optional target string, so a menu entry carries where
 * it points along with its label, type and priority. Both public constructors funnel into the
 * private one, which hands label, type and priority to Command.
 */
import javax.microedition.lcdui.Command;

final class ExtendedCommand extends Command {

    private final String id;
    private final String target;
    private final String uri;
    private final Runnable runnable;

    /* ── Canonical constructor ──────────────────────────────────── */
    private ExtendedCommand(String id, int type, int priority,
            String uri, String target, String label, Runnable runnable) {
        super(label, type, priority);
        this.id = id;
        this.uri = uri;
        this.target = target;
        this.runnable = null;
    }

    /* ── With a target ──────────────────────────────────────────── */
    public ExtendedCommand(String name_ignored, int type, int priority,
                           String uri, String target, String label) {
        // The first argument is not stored; id is filled from the null passed here.
        this(null, type, priority, uri, target, label, null);
    }

    /* ── Without a target ───────────────────────────────────────── */
    public ExtendedCommand(String uri, String label, int type, int priority) {
        // target stays null here, so getTarget() may return null.
        this(null, type, priority, uri, null, label, null);
    }

    /* ── Getters ────────────────────────────────────────────────── */
    public final String getId()       { return id; }
    public final String getTarget()   { return target; }
    public final String getUri()      { return uri; }
    public final Runnable getRunnable(){ return runnable; }
}
