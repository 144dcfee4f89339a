/*
 * Downloads a top-ten score list over HTTP on its own thread and passes the body as text to
 * MenuScreen.parseScores. Any failure, including a status other than 200, clears the three
 * MenuScreen score flags instead. The connection and stream are static fields, closed and set to
 * null when the run ends.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches the hall of fame list from the score server.
 */
public final class ScoreFetcher extends Thread {

    private int attempts = 0;
    static HttpConnection conn;
    static InputStream input;

    public final void run() {
        try {
            String url = "http://203.0.113.10/wapsite/ShowScore.asp?game=CavemanCricket&series=40&top=10";
            // The URL goes through ScoreClient.at before it is opened.
            conn = (HttpConnection) Connector.open(ScoreClient.at(url));
            input = conn.openInputStream();
            conn.getType();
            int contentLength = (int) conn.getLength();
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new Exception("Cannot connect ... " + status);
            }

            String content = "";
            // A known length fills a buffer of exactly that size; an unknown length, reported as
            // -1, is read byte by byte until end of stream.
            if (contentLength > 0) {
                byte[] data = new byte[contentLength];
                // A single read may return fewer bytes than requested
                int offset = 0;
                while (offset < data.length) {
                    int n = input.read(data, offset, data.length - offset);
                    if (n < 0) {
                        break;
                    }
                    offset += n;
                }
                for (int i = 0; i < data.length; i++) {
                    // Each byte becomes the char with the same value from 0 to 255, so byte 0xE9
                    // gives char 233.
                    content += (char) (data[i] & 0xff);
                }
            } else {
                int c;
                while ((c = input.read()) != -1) {
                    content += (char) c;
                }
            }

            if (content != null) {
                MenuScreen.parseScores(content);
            }
        } catch (Exception e) {
            MenuScreen.scoreRequested = false;
            MenuScreen.scoreFetchStarted = false;
            MenuScreen.scoreListReady = false;
        } finally {
            // Any error raised while closing is ignored.
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
                if (conn != null) {
                    conn.close();
                    conn = null;
                }
            } catch (Exception e) {}
        }
    }
}
