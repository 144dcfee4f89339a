import javax.microedition.lcdui.Command;

final class CommandAction implements StatusListener {

    private final IoUtil target;
    private final Command command;

    public CommandAction(IoUtil target, Command command) {
        this.target = target;
        this.command = command;
    }

    /** onCancel: adds the command to the target. */
    public final void onCancel() {
        // Cancelling puts the command back on the target so the user can retry.
        target.addCommand(command);
    }

    /** onError: forwards the exception to the target's handler. */
    public final void onError(Exception e) {
        // Errors are handed to the target rather than handled here.
        target.handleError(e);
    }

    /** onReady: no-op. */
    public final void onReady() {
        // intentionally empty
    }
}
