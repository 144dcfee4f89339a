/**
 * Runs load() on a thread of its own and tells a StatusListener whether it ended ready, cancelled
 * or failed.
 */
abstract class Loader implements Runnable {

    protected final IoUtil host;
    private StatusListener listener;
    private boolean cancelled;

    protected Loader(IoUtil host) {
        this.host = host;
    }

    /**
     * The listener is set before the thread starts, so run always sees it.
     */
    final void start(StatusListener listener) {
        this.listener = listener;
        new Thread(this).start();
    }

    /** A cancelled load ends with onCancel, whatever came of it. */
    final void cancel() {
        cancelled = true;
    }

    /**
     * Each run calls exactly one of onError, onCancel or onReady.
     */
    public final void run() {
        try {
            load();
        } catch (Exception e) {
            if (!cancelled) {
                listener.onError(e);
                return;
            }
        }
        if (cancelled) {
            listener.onCancel();
        } else {
            listener.onReady();
        }
    }

    protected abstract void load();
}
