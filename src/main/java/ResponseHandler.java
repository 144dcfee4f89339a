import java.io.InputStream;

/**
 * HTTP response handler callback interface.
 */
interface ResponseHandler {
    /**
     * Called with the status, any redirect target, the MIME type and the body stream.
     */
    void onResponse(int status, String redirectUrl, String mimeType, InputStream data);
}
