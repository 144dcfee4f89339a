/*
 * Holds the interface strings as public static fields with English defaults. When the class loads,
 * it replaces them from a resource file if that file is present. The resource is read with
 * DataInputStream.readUTF, where each string is a two-byte length followed by modified UTF-8
 * bytes, in the fixed order of the assignments below.
 */
import java.io.DataInputStream;
import java.io.InputStream;

/**
 * UI text, replaced by the strings in /hovr/hovr.dat when that resource exists.
 * The class is looked up by its name "UiText".
 */
public class UiText {

    public static String connectingText     = "Connecting...";
    public static String sendingText        = "Sending...";
    public static String responseText       = "Response: ";
    public static String downloadingText    = "Downloading";
    public static String redirectingText    = "Redirecting";
    public static String clickText          = "Click";
    public static String gotoGameText       = "Goto Game";
    public static String exitText           = "Exit";
    public static String continueText       = "Continue";
    public static String loadingText        = "Loading";
    public static String loadingGameText    = "Loading Game";
    public static String errorText          = "Error";
    public static String startText          = "Start";
    public static String loginText          = "Login";
    public static String communityText      = "Community";
    public static String helpText           = "Help";
    public static String infoText           = "Info";
    public static String gameMenuText       = "Game Menu";
    public static String startFailedText    = "Application cannot start because an exception was thrown.  ";
    public static String syncingText        = "Syncing with server.  Please wait.";
    public static String loginSaveFailedText = "Failed to save login information.";
    public static String gotoGamePromptText  = "Please press Goto Game to continue.";
    public static String networkPromptText   = "Please allow network access.";

    static {
        // The resource must hold 24 strings in this order. The 21st is read and discarded so that
        // the positions after it still line up with their fields.
        InputStream resource = null;
        try {
            Class cls = Class.forName("UiText");
            // The leading slash makes the path absolute from the root of the application's
            // resources rather than relative to the class's package.
            resource = cls.getResourceAsStream("/hovr/hovr.dat");
            // When the resource is missing, every field keeps its default.
            if (resource != null) {
                DataInputStream dis = new DataInputStream(resource);
                connectingText      = dis.readUTF();
                sendingText         = dis.readUTF();
                responseText        = dis.readUTF();
                downloadingText     = dis.readUTF();
                redirectingText     = dis.readUTF();
                clickText           = dis.readUTF();
                gotoGameText        = dis.readUTF();
                exitText            = dis.readUTF();
                continueText        = dis.readUTF();
                loadingText         = dis.readUTF();
                loadingGameText     = dis.readUTF();
                errorText           = dis.readUTF();
                startText           = dis.readUTF();
                loginText           = dis.readUTF();
                communityText       = dis.readUTF();
                helpText            = dis.readUTF();
                infoText            = dis.readUTF();
                gameMenuText        = dis.readUTF();
                startFailedText     = dis.readUTF();
                syncingText         = dis.readUTF();
                dis.readUTF();
                loginSaveFailedText = dis.readUTF();
                gotoGamePromptText  = dis.readUTF();
                networkPromptText   = dis.readUTF();
            }
        } catch (Exception e) {
            // If the file ends early or is malformed, the exception is printed. Strings read
            // before the failure keep their new values and the rest keep their defaults.
            System.out.println(e);
        } finally {
            // Runs whether or not reading failed, and is passed null when the resource was
            // missing.
            IoUtil.closeStream(resource);
        }
    }
}
