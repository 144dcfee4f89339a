import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Online score client over HTTP. The list comes back as one "name TAB score" line per entry,
 * best first; a score is sent as a form post.
 */
final class ScoreClient {

    String[] names;
    int[] scores;
    int responseCode;
    String responseMessage;
    String responseBody;

    /**
     * The score server's address: the scores.server setting (host:port) takes the place of the
     * host in url; without it url stays as it is.
     */
    static String at(String url) {
        String server = System.getProperty("scores.server");
        if (server == null) {
            return url;
        }
        int host = url.indexOf("//") + 2;
        int path = url.indexOf('/', host);
        return url.substring(0, host) + server + (path < 0 ? "" : url.substring(path));
    }

    final void fetchScores(String url, String gameId) throws Exception {
        // The id is added with "?", so url must not already carry a query.
        String body = send(at(url) + "?game=" + gameId, null);
        if (responseCode != HttpConnection.HTTP_OK) {
            throw new Exception("Cannot connect ... " + responseCode);
        }
        Vector lines = new Vector();
        int start = 0;
        // Only lines ending in a newline count. Text after the last newline is dropped.
        for (int end; (end = body.indexOf('\n', start)) >= 0; start = end + 1) {
            lines.addElement(body.substring(start, end));
        }
        // An empty body gives empty arrays without an error.
        names = new String[lines.size()];
        scores = new int[lines.size()];
        for (int i = 0; i < names.length; i++) {
            String line = (String) lines.elementAt(i);
            int tab = line.indexOf('\t');
            // A line without a tab, or with a non-numeric score, throws and fails the whole fetch.
            names[i] = line.substring(0, tab);
            scores[i] = Integer.parseInt(line.substring(tab + 1).trim());
        }
    }

    final void submitScore(String url, String gameId, int score) throws Exception {
        String form = "game=" + gameId + "&score=" + score;
        if (MenuScreen.playerName != null && MenuScreen.playerName.length() > 0) {
            form += "&name=" + MenuScreen.playerName;
        }
        responseBody = send(at(url), form);
    }

    /** GET when form is null, else POST of the form; sets the response fields and returns the body. */
    private String send(String url, String form) throws Exception {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            if (form != null) {
                conn.setRequestMethod(HttpConnection.POST);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.openOutputStream();
                out.write(form.getBytes());
                out.close();
            }
            responseCode = conn.getResponseCode();
            responseMessage = conn.getResponseMessage();
            in = conn.openInputStream();
            StringBuffer body = new StringBuffer();
            for (int c; (c = in.read()) != -1;) {
                // Each byte becomes one char, so only single-byte text comes through unchanged.
                body.append((char) c);
            }
            return body.toString();
        } finally {
            IoUtil.closeStream(in);
            if (conn != null) {
                conn.close();
            }
        }
    }
}
