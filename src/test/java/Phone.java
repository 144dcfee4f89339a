import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a MIDlet of the game in MicroEmulator's headless emulator, in the tests' own class loader
 * so that they see the game's statics. Once the game canvas is up its own frame loop is stopped
 * and the tests step it frame by frame.
 */
final class Phone {

    /**
     * MIDP key codes are the character codes of the keys, so '2', '5', '8', '*' and '#' give 50,
     * 53, 56, 42 and 35.
     */
    static final int KEY_2 = 50, KEY_5 = 53, KEY_8 = 56, STAR = 42, POUND = 35;
    private static Graphics screen;
    private static GameCanvas canvas;

    static void start(String midlet) {
        Headless.main(new String[] {"--usesystemclassloader", midlet});
    }

    static Displayable current() {
        return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** Waits for the game canvas and takes over its frames; a new game canvas is taken over too. */
    static GameCanvas game() throws Exception {
        if (canvas == null) {
            waitFor("the game canvas", () -> current() instanceof GameCanvas);
        }
        if (current() instanceof GameCanvas && current() != canvas) {
            canvas = (GameCanvas) current();
            set(GameCanvas.class, canvas, "thread", null);
            // Gives the canvas's own loop time to stop, so that from here only the tests step
            // frames.
            Thread.sleep(200);
            // Frames are painted into an off-screen 176x208 image, so none of them reaches the
            // emulator's display.
            screen = Image.createImage(176, 208).getGraphics();
        }
        return canvas;
    }

    static void frames(int n) throws Exception {
        game();
        for (int i = 0; i < n; i++) {
            // Each paint call is one game frame; the tests drive the game through paint alone.
            canvas.paint(screen);
        }
    }

    /** One frame with the key pressed and released in it. */
    static void key(int keyCode) throws Exception {
        game();
        // The press and the release both come before the frame is painted.
        canvas.keyPressed(keyCode);
        canvas.keyReleased(keyCode);
        frames(1);
    }

    static void keys(int... keyCodes) throws Exception {
        for (int k : keyCodes) {
            key(k);
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Polls every 20 ms for up to 20 s; the condition is checked before the clock, so a
        // condition that holds at the last poll still passes.
        for (long end = System.currentTimeMillis() + 20000; !condition.holds(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + ", showing " + current());
            }
        }
    }

    /** Steps frames until the condition holds, at most max of them. */
    static void framesUntil(String what, int max, Condition condition) throws Exception {
        // The condition is checked before each frame: no frames if it already holds, at most max
        // frames stepped, and max + 1 checks in all.
        for (int i = 0; !condition.holds(); i++) {
            if (i == max) {
                throw new AssertionError(what + " not reached in " + max + " frames");
            }
            frames(1);
        }
    }

    /** A free port on this machine. */
    static int freePort() throws Exception {
        // Port 0 lets the system choose a port; the socket is closed so that the caller can bind
        // it.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /** Starts a stand-in from stubs/ on the port and waits until it answers. */
    static Process stub(String name, int port) throws Exception {
        // stubs/ and target/ are taken from the working directory, which must hold both; the
        // server's output goes to the log file.
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/" + name + ".java",
                String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/" + name + ".log")).start();
        // Ready once a TCP connect succeeds, within the 20 s of waitFor.
        waitFor(name, () -> {
            try {
                new Socket("127.0.0.1", port).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        return p;
    }

    static Object get(Class<?> type, Object owner, String name) throws Exception {
        // Finds only fields declared on this exact class, not inherited ones; owner is null for a
        // static field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static int getInt(Class<?> type, Object owner, String name) throws Exception {
        // Throws ClassCastException unless the field holds an int.
        return ((Integer) get(type, owner, name)).intValue();
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static Object call(Class<?> type, Object owner, String name, Class<?>[] types, Object... args) throws Exception {
        // The parameter types must match exactly, with int.class for an int; owner is null for a
        // static method.
        Method m = type.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(owner, args);
    }
}
