import java.io.InputStream;

// ============================================================
//  DownloadTask
//
//  A Loader-based task that requests a resource from a URL.
//
//  Implements ResponseHandler so it receives a callback when
//  the response arrives, which it forwards to the owning host.
// ============================================================

final class DownloadTask extends Loader implements ResponseHandler {

    private final String url;
    private final String gameId;

    /**
     * Constructor.
     * @param host     The owning IoUtil that manages this task
     * @param url      The resource URL to request
     * @param gameId   Passed along with the URL when the request is made
     */
    public DownloadTask(IoUtil host, String url, String gameId) {
        // The host owns this task and receives its response.
        super(host);
        this.url      = url;
        this.gameId   = gameId;
    }

    /** Callback: forwards the response data to the owning host. */
    public final void onResponse(int status, String redirectUrl,
                                  String mimeType, InputStream data) {
        // The handler only forwards; status checks are left to the host.
        host.handleResponse(status, redirectUrl, mimeType, data);
    }

    /** Requests the resource from the configured URL. */
    protected final void load() {
        // The game id travels with the URL for the host to use.
        IoUtil.request(host, this, url, gameId);
    }
}
