/**
 * Status notification callback interface.
 */
interface StatusListener {
    /**
     * Callbacks for a process that can end ready, cancelled or failed.
     */
    void onReady();
    void onCancel();
    void onError(Exception e);
}
