import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ---------------------------------------------------------------------------
// MenuCanvas
//
// WHAT THIS CLASS DOES (big picture):
//   A full-screen canvas (J2ME / MIDP) that shows:
//     - A centered image.
//     - An optional title bar drawn at the top.
//     - A small "Menu" button at the bottom-left when collapsed.
//     - A popup list of menu choices when expanded.
//
//   Each menu item is an ExtendedCommand.
//   Items can be triggered by pressing 1–9 on the number keypad or by
//   navigating with UP/DOWN and pressing FIRE.
//   MenuCanvas only renders items and dispatches Commands to the registered listener.
// ---------------------------------------------------------------------------
public final class MenuCanvas extends Canvas implements ResourceHandler {

    // -----------------------------------------------------------------------
    // FIELDS
    // -----------------------------------------------------------------------

    private Image image;
    // The image drawn centered on screen. Null if it hasn't been loaded, so paint is guarded with a null-check.

    private Vector commands = new Vector();
    // Holds ExtendedCommand objects, one per menu choice. Items are kept sorted by priority so that lower priority values are listed first and receive the lowest digit numbers (1, 2, 3…).

    private int selectedIndex;
    // Which menu row is currently highlighted / "focused" for keyboard navigation.
    // 0-based: 0 = first item. Starts at 0 by default.

    private boolean menuOpen;
    // true  = the popup menu panel is visible and interactive.
    // false = only the small "Menu" button is shown at the bottom.

    private String title;
    // Optional text shown in a bar at the top of the canvas.
    // Set in load(). May be null.

    private CommandListener commandListener;
    // Who to notify when a menu item fires, set via setCommandListener(...).
    // executeCommand() calls commandAction(cmd, this) on it.

    // -----------------------------------------------------------------------
    // CONSTRUCTOR
    // -----------------------------------------------------------------------

    public MenuCanvas(IoUtil owner) {
        // Make this canvas take up the entire screen.
        setFullScreenMode(true);
    }

    // -----------------------------------------------------------------------
    // addCommand / executeCommand
    // -----------------------------------------------------------------------

    /**
     * public void addCommand(Command c)
     *
     * Only ExtendedCommand objects are stored; any other Command is
     * silently ignored.
     *
     * WHAT HAPPENS:
     *   We walk the vector in order (already sorted by priority, smallest
     *   number first) and find the first existing command that has a
     *   HIGHER priority number than the new one we want to add.
     *   We insert the new command just before that position.
     *   If no such slot is found, the new command goes at the end.
     */
    public final void addCommand(Command cmd) {
        // Other Command types never show in the popup.
        if (cmd instanceof ExtendedCommand) {
            ExtendedCommand ec = (ExtendedCommand) cmd;

            // Walk through existing commands in priority order.
            for (int i = 0; i < commands.size(); i++) {
                ExtendedCommand existing = (ExtendedCommand) commands.elementAt(i);
                // Strict > puts an equal priority after the existing ones, so equal items keep the
                // order they arrived in.
                if (existing.getPriority() > ec.getPriority()) {
                    // Found the right slot — insert before this element.
                    commands.insertElementAt(ec, i);
                    return;
                }
            }
            // No slot found: this command has a priority >= all existing ones. Append to the end.
            commands.addElement(ec);
        }
        // If cmd was NOT an ExtendedCommand, we do nothing.
    }

    /**
     * private void executeCommand(int index)
     *
     * Fires the ExtendedCommand at the given index (0-based) and closes
     * the popup menu.
     *
     * The four guards prevent:
     *   - Executing when the menu is closed
     *   - A null listener
     *   - Negative index
     *   - Index beyond list size (e.g. pressing "9" with only 3 items)
     */
    private void executeCommand(int index) {
        // Digits past the list and FIRE on an empty list land here and are ignored.
        if (!menuOpen || commandListener == null || index < 0 || index >= commands.size()) {
            return; // Silently ignore invalid requests.
        }

        ExtendedCommand cmd = (ExtendedCommand) commands.elementAt(index);

        // Tell the registered listener that this command was chosen.
        commandListener.commandAction(cmd, this);

        // Close the menu after the user picks an item.
        menuOpen = false;
        // Closing before repaint means the next paint shows the Menu button.
        repaint();
    }

    // -----------------------------------------------------------------------
    // load() — ResourceHandler callback
    // -----------------------------------------------------------------------

    // Receives named values and a content stream. For an "image" section it reads up to 10 numbered
    // menu slots (0–9), builds ExtendedCommand objects, sets the title and decodes the image from the stream.
    public final void load(Hashtable v, String section, long length, InputStream in) {
        // We only care about the "image" section, so skip others
        if (section.startsWith("image")) {

            // ---- Build menu commands ----
            // Up to 10 menu items (0–9), each defined by indexed keys, e.g. "Text0", "Uri0", "Type0", "Priority0", "Target0". We stop as soon as either Text or Uri is missing
            for (int i = 0; i < 10; i++) {

                String text     = (String) v.get(new StringBuffer().append("Text").append(i).toString());
                String uri      = (String) v.get(new StringBuffer().append("Uri").append(i).toString());

                // A missing text or uri ends the list
                if (text == null || uri == null) {
                    break;
                }

                // -- Type --
                // Type mirrors the Command.* constants (1 = SCREEN … 8 = ITEM).
                // A missing or out-of-range (1–8) type falls back to Command.ITEM.
                int type = IoUtil.parseInt((String) v.get(new StringBuffer().append("Type").append(i).toString()), -1);
                // Out-of-range or missing types fall back to ITEM.
                if (type <= 0 || type > Command.ITEM) {
                    type = Command.ITEM; // safe default
                }

                // ---- Priority ----
                // Lower number = sorted to top of the menu = lower digit shortcut (1, 2, 3...). parseInt falls back to 0 if missing
                int priority = IoUtil.parseInt((String) v.get(new StringBuffer().append("Priority").append(i).toString()), 0);

                // -- Target --
                // Optional; may be null.
                String target = (String) v.get(new StringBuffer().append("Target").append(i).toString());

                // -- Create and register the command --
                // addCommand() inserts it in-order into the vector.
                ExtendedCommand cmd = new ExtendedCommand(null, type, priority, uri, target, text);
                // Sorted by priority, so menu numbers follow priority rather than slot order.
                addCommand(cmd);
            }

            // Grab the optional title. setTitle() stores it for paint().
            setTitle((String) v.get("Title"));

            // Load the image from the stream.
            try {
                // On failure the image keeps its old value, which may be null.
                image = Image.createImage(in);
            } catch (Exception e) {
                // Image failed to load. We leave image null; paint() checks for null before drawing.
            }
        }
    }

    // -----------------------------------------------------------------------
    // Empty callbacks required by the ResourceHandler interface.
    // -----------------------------------------------------------------------

    public final void onPause() { }
    public final void onResume() { }

    // -----------------------------------------------------------------------
    // keyPressed()
    // -----------------------------------------------------------------------

    /**
     * protected void keyPressed(int keyCode)
     *
     * Called by MIDP when the user presses a key while this canvas is active.
     *
     * KEY HANDLING LOGIC:
     *
     *   1. Numbered keys (1–9):
     *      If the menu is open and the key is a digit 1–9 matching an item,
     *      execute the command at that position: '1' → index 0, '2' → 1, etc.
     *
     *   2. Game actions (UP, DOWN, FIRE; LEFT and RIGHT are ignored):
     *      Handled via getGameAction() which maps device-specific key codes
     *      to portable game-action constants.
     *
     *   3. Any other key except digits 0–9:
     *      Toggles the menu open/closed.
     */
    protected final void keyPressed(int keyCode) {
        int index;

        // -- 1. Digit keys --
        // KEY_NUM1 = '1' = 49, KEY_NUM9 = '9' = 57
        if (menuOpen && keyCode >= Canvas.KEY_NUM1 && keyCode <= Canvas.KEY_NUM9) {
            index = keyCode - Canvas.KEY_NUM1; // '1' → 0, '2' → 1, …
            // A digit past the list falls through; the later digit switch keeps it from toggling
            // the menu.
            if (index >= 0 && index < commands.size()) {
                executeCommand(index);
                return; // Don't fall through to toggle.
            }
            // Out-of-range digits continue to the game-action handling below.
        }

        // -- 2. Navigation & OK --
        // getGameAction() converts raw phone key codes (which vary by brand) into standardised constants.
        switch (getGameAction(keyCode)) {

            // -- UP KEY --
            case Canvas.UP:
                // UP and DOWN also change selection while the menu is closed.
                selectedIndex--;
                // Too far up
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                repaint();
                return;

            // -- LEFT / RIGHT: ignored --
            case Canvas.LEFT:
            case Canvas.RIGHT:
                return;

            //  -- DOWN KEY --
            case Canvas.DOWN:
                selectedIndex++;
                // Too far down
                if (selectedIndex >= commands.size()) {
                    // On an empty list this sets -1, which executeCommand then ignores.
                    selectedIndex = commands.size() - 1;
                }
                repaint();
                return;

            // -- FIRE / OK --
            case Canvas.FIRE:
                executeCommand(selectedIndex);
                return;
        }

        // -- 3. Any other key: toggle menu open/closed --
        // Digit keys 0–9 that reach this point do nothing.
        switch (keyCode) {

              case Canvas.KEY_NUM0:
              case Canvas.KEY_NUM1:
              case Canvas.KEY_NUM2:
              case Canvas.KEY_NUM3:
              case Canvas.KEY_NUM4:
              case Canvas.KEY_NUM5:
              case Canvas.KEY_NUM6:
              case Canvas.KEY_NUM7:
              case Canvas.KEY_NUM8:
              case Canvas.KEY_NUM9:
                return;
        }
        // Any key without a game action, other than digits, opens or closes the menu.
        menuOpen = !menuOpen;
        repaint();
    }

    // -----------------------------------------------------------------------
    // paint()
    // -----------------------------------------------------------------------

    /**
     * protected void paint(Graphics g)
     *
     * Called by the MIDP system whenever this canvas needs to be redrawn.
     *
     * DRAWING ORDER (later = on top):
     *   1. Black background fill
     *   2. Image (centered)
     *   3. Title bar (if a title was provided)
     *   4. FULL MENU PANEL (when menuOpen == true)
     *   5. SMALL "Menu" BUTTON (when menuOpen == false)
     */
    protected final void paint(Graphics g) {

        int canvasW = getWidth();
        int canvasH = getHeight();

        // Get the current font metrics. We need the height of one text line to place items correctly and the width of strings to size the panel.
        Font f = g.getFont();

        // fontH = pixel height of one line of text + 6 px padding
        int fontH = f.getHeight() + 6;

        // -- 1. Black background --
        g.setColor(0x00000000); // 0xRRGGBB: black
        g.fillRect(0, 0, canvasW, canvasH);

        // -- 2. Image --
        // Only drawn if the image has been loaded. Its top-left corner is placed so the image is centered.
        if (image != null) {
            g.drawImage(image,
                    (canvasW - image.getWidth())  / 2,
                    (canvasH - image.getHeight()) / 2,
                    Graphics.TOP | Graphics.LEFT);
        }

        // -- 3. Title bar --
        // A dark-gray filled rectangle spanning the full width at the top, with the title text centered horizontally within it.
        if (title != null) {
            g.setColor(0x00333333); // dark gray
            g.fillRect(0, 0, canvasW, fontH);

            int titleW = f.stringWidth(title);
            g.setColor(0x00FFFFFF); // white
            // (canvasW - titleW) / 2 — centers the string horizontally, 3 px from top
            g.drawString(title, (canvasW - titleW) / 2, 3,
                    Graphics.TOP | Graphics.LEFT);
        }

        // -- 4. Full menu popup --
        if (menuOpen) {

            // First pass: find the widest item string so we can size the pane wide
            // enough to fit all entries without clipping.
            int allW = 0;
            int lineH = f.getHeight() + 6;

            for (int i = 0; i < commands.size(); i++) {
                ExtendedCommand cmd = (ExtendedCommand) commands.elementAt(i);
                // Display format: "1.  Label", "2.  Label", etc.
                String txt = new StringBuffer()
                .append(i + 1)
                .append(".  ")
                .append(cmd.getLabel())
                        .toString();
                int w = f.stringWidth(txt);
                if (w > allW) allW = w; // Keep the maximum width found so far
            }

            // Menu panel top-left corner:
            //   x = 0 → flush to the left edge of the screen
            //   y = canvasH - (numItems × lineHeight) → bottom-aligned upward
            int paneY = canvasH - commands.size() * lineH;

            // Second pass: draw each row.
            for (int i = 0; i < commands.size(); i++) {
                ExtendedCommand cmd = (ExtendedCommand) commands.elementAt(i);
                String txt = new StringBuffer().append(i + 1).append(".  ").append(cmd.getLabel()).toString();

                // Highlight the selected row with a light-gray fill.
                if (selectedIndex == i) {
                    g.setColor(0x00DDDDDD); // light gray
                } else {
                    g.setColor(0x00FFFFFF); // white
                }
                // Ten px wider than the longest label: five px margins on each side.
                g.fillRect(0, paneY, allW + 10, lineH);

                // Draw a colored border:
                //   - Red border on the selected row
                //   - Gray border on unselected rows
                if (selectedIndex == i) {
                    g.setColor(0x00FF0000); // Pure red
                } else {
                    g.setColor(0x00888888);
                }
                g.drawRect(0, paneY, allW + 10, lineH - 1);

                // Draw the label text in black
                if (selectedIndex == i) {
                    // Includes an alpha byte; MIDP ignores it, so this draws black as well.
                    g.setColor(0xFF000000);
                } else {
                    g.setColor(0x00000000);
                }
                g.drawString(txt, 5, paneY + 3, Graphics.TOP | Graphics.LEFT);

                paneY += lineH;
            }

        } else {

            // -- 5. Small "Menu" button --
            // drawn when the menu is closed.
            g.setColor(0x00000000);
            // Clears the bottom strip so the image does not show under the button.
            g.fillRect(0, canvasH - fontH, canvasW, fontH);

            int menuStrW = f.stringWidth("Menu");
            g.setColor(0x00333333); // dark gray background
            g.fillRect(0, canvasH - fontH, menuStrW + 10, fontH);
            g.fillTriangle(menuStrW + 10, canvasH - fontH, menuStrW + 10, canvasH, menuStrW + 30, canvasH);
            g.setColor(0x00FFFFFF); // white text on top
            g.drawString("Menu", 5, canvasH - fontH + 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    // -----------------------------------------------------------------------
    // setCommandListener / setTitle
    // -----------------------------------------------------------------------

    /**
     * setCommandListener(CommandListener l)
     *
     * Passes the listener to the Canvas superclass and also keeps our own
     * copy so executeCommand() can call commandListener.commandAction().
     */
    public final void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        // Canvas offers no getter, so a copy is kept for executeCommand.
        this.commandListener = l;
    }

    /**
     * public void setTitle(String s)
     *
     * Stores the title in our private 'title' field (used by paint()) and
     * passes null to the superclass, so only our own title bar is drawn.
     */
    public final void setTitle(String s) {
        this.title = s;
        // Null on the superclass keeps a device title from showing; paint draws its own.
        super.setTitle(null);
    }
}
