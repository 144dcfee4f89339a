import java.io.InputStream;
import java.util.Hashtable;

/**
 * A screen that takes the sections of a portal page: each with its name, its named values and a
 * stream over its content of the given length.
 */
interface ResourceHandler {
    /**
     * content may be left partly read; the caller skips the rest.
     */
    void load(Hashtable values, String section, long length, InputStream content);
    void onPause();
    void onResume();
}
