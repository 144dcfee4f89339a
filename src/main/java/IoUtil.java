import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The portal wrapper: shows the portal's start and end pages on a MenuCanvas and acts on the
 * items chosen there. A page is a run of sections, each a name, its named values and a content
 * of stated length; the portal's address is the portal.url setting.
 */
final class IoUtil implements CommandListener {

    /**
     * Command uris handled here. Any other uri is opened as a portal page.
     */
    private static final String GAME = "game", EXIT = "exit";

    private final Display display;
    private WRAPPER midlet;
    private String gameId;
    private MenuCanvas screen;
    private Loader loading;

    IoUtil(MIDlet midlet) {
        display = Display.getDisplay(midlet);
    }

    final void setGameId(String gameId) {
        this.gameId = gameId;
    }

    final void setMidlet(WRAPPER midlet) {
        this.midlet = midlet;
    }

    final void begin() {
        open(page("start"), null);
    }

    final void end() {
        open(page("end"), null);
    }

    private static String page(String uri) {
        // An address starting with "http:" is kept as it is. Anything else is appended to
        // portal.url, e.g. "start" becomes portal.url + "start". If portal.url is unset, the
        // result starts with "null".
        return uri.startsWith("http:") ? uri : System.getProperty("portal.url") + uri;
    }

    /**
     * Shows a screen that waits for the page, with Goto Game and Exit on it, and loads the page
     * into a new screen. A load still running is cancelled.
     */
    private void open(String url, Command command) {
        // Marks the earlier load cancelled so it ends with onCancel. Replacing loading below also
        // makes request drop that load's reply.
        cancel();
        screen = new MenuCanvas(this);
        screen.setCommandListener(this);
        screen.setTitle(UiText.connectingText);
        screen.addCommand(new ExtendedCommand(GAME, UiText.gotoGameText, Command.SCREEN, 1));
        screen.addCommand(new ExtendedCommand(EXIT, UiText.exitText, Command.EXIT, 2));
        display.setCurrent(screen);
        loading = new DownloadTask(this, url, gameId);
        loading.start(new CommandAction(this, command));
    }

    private void cancel() {
        if (loading != null) {
            loading.cancel();
            loading = null;
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Every command on these screens must be an ExtendedCommand, or this cast throws.
        String uri = ((ExtendedCommand) c).getUri();
        if (GAME.equals(uri)) {
            // Clears loading so request drops any reply still on its way instead of showing a page
            // over the game.
            cancel();
            screen.setTitle(UiText.loadingGameText);
            // Only Errors are caught here and shown as an alert. Exceptions from restartApp pass
            // on.
            try {
                midlet.restartApp();
            } catch (Error e) {
                handleError(new Exception(UiText.startFailedText + e.getMessage()));
            }
        } else if (EXIT.equals(uri)) {
            cancel();
            midlet.exitApp();
        } else {
            // A portal link. The chosen command goes along to the new load.
            open(page(uri), c);
        }
    }

    final void addCommand(Command command) {
        screen.addCommand(command);
    }

    final void handleError(Exception e) {
        // The message, the network prompt and the Goto Game prompt, each on its own line.
        show(e.getMessage() + "\n" + UiText.networkPromptText + "\n" + UiText.gotoGamePromptText);
    }

    private void show(String text) {
        Alert alert = new Alert(UiText.errorText, text, null, AlertType.ERROR);
        alert.setTimeout(Alert.FOREVER);
        // Queued behind the screen shown before it, to which it returns.
        display.setCurrent(alert);
    }

    /**
     * Reads the page's sections into a new screen: a login section is saved, every other section
     * goes to the screen. A redirect loads its target instead; another status than OK fails.
     */
    final void handleResponse(int status, String redirect, String type, InputStream in) {
        // Redirect is checked before status, so a reply with a Location header is followed rather
        // than failed.
        if (redirect != null) {
            screen.setTitle(UiText.redirectingText);
            open(redirect, null);
            return;
        }
        if (status != HttpConnection.HTTP_OK) {
            throw new RuntimeException(UiText.responseText + status);
        }
        MenuCanvas page = new MenuCanvas(this);
        page.setCommandListener(this);
        // Starts true, so a page without a login section shows no alert.
        boolean saved = true;
        try {
            DataInputStream data = new DataInputStream(in);
            while (true) {
                String section;
                try {
                    // End of stream here, before a section name, ends the page cleanly. End of
                    // stream inside a section reaches the outer catch and fails the load.
                    section = data.readUTF();
                } catch (EOFException e) {
                    break;
                }
                Hashtable values = new Hashtable();
                // A count of zero or less means the section has no values.
                for (int i = data.readShort(); i > 0; i--) {
                    values.put(data.readUTF(), data.readUTF());
                }
                int length = data.readInt();
                // content ends after length bytes, so the drain loop below stops at the next
                // section name.
                LimitedInputStream content = new LimitedInputStream(data, length);
                if (section.startsWith("login")) {
                    saved = saveLogin(values, content, length);
                } else {
                    page.load(values, section, length, content);
                }
                while (content.read() != -1) {
                    // skips what the section left unread
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        // The screen is replaced only after the whole page has been read. A failure leaves the
        // connecting screen up.
        screen = page;
        display.setCurrent(page);
        if (!saved) {
            // Shown after the page becomes current, so dismissing the alert returns to the page.
            show(UiText.loginSaveFailedText);
        }
    }

    /** Saves the login values and content in record store "login"; false when that failed. */
    private boolean saveLogin(Hashtable v, InputStream content, int length) throws Exception {
        // A negative length throws here and fails the whole page.
        byte[] payload = new byte[length];
        new DataInputStream(content).readFully(payload);
        RecordSaveThread save = new RecordSaveThread("login", (String) v.get("Url"), (String) v.get("Name"),
                (String) v.get("Score"), (String) v.get("Enabled"), (String) v.get("Level"), (String) v.get("Time"), payload);
        save.start();
        // Waits for the save so its result is known before the next section is read.
        save.join();
        return save.getError() == null;
    }

    /**
     * Requests url with the game id and hands the reply to handler, unless the request was
     * cancelled meanwhile. A failed connection ends the load with an error.
     */
    static void request(IoUtil host, ResponseHandler handler, String url, String gameId) {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            // Adds the game id with "?" or "&" depending on whether a query already exists, e.g.
            // "a?x=1" becomes "a?x=1&game=" + gameId.
            conn = (HttpConnection) Connector.open(url + (url.indexOf('?') < 0 ? "?game=" : "&game=") + gameId);
            int status = conn.getResponseCode();
            // A load that was cancelled or replaced meanwhile no longer matches, so its reply is
            // dropped. Only an OK reply gets a body stream; redirects and errors pass null.
            if (handler == host.loading) {
                in = status == HttpConnection.HTTP_OK ? conn.openInputStream() : null;
                handler.onResponse(status, conn.getHeaderField("Location"), conn.getType(), in);
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        } finally {
            // Closed after onResponse returns, so the handler must read everything it needs inside
            // that call.
            closeStream(in);
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }

    static void closeStream(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }

    static void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Null or non-numeric text gives defaultValue. Surrounding spaces are allowed: " 42 " gives
     * 42.
     */
    static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
