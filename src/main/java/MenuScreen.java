/*
 * Runs every screen outside the match itself as one state machine: a timed logo intro, a
 * press-to-start screen, the main menu, paged text screens, the local top score table, high score
 * name entry, the online hall of fame and the exit prompt. update reads the key bits in
 * GameCanvas.pressedKeys and moves between screens, and paint draws the current one. setState is
 * the only place that assigns screenState, and it also resets each screen's text and page. The two
 * halves depend on each other: drawTextList stores the page size that update's scrolling reads,
 * paint counts down the name-entry tap window, and paint starts the hall-of-fame fetch. Much of
 * the state is static and non-private, such as unlockedLevel, scoreTable, the fetch flags and the
 * top name and score arrays, so other classes of the package can reach it.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * State comes in two kinds: instance fields drive the logo animation and are dropped when the
 * intro ends, and static fields hold everything else.
 */
public final class MenuScreen {
    /**
     * Three frames each, picked by logoIndex together with the matching rows of logoPositions and
     * blockPositions. The intro sets them to null once it has finished.
     */
    private Image[] logoImages, blockImages;
    private Image publisherLogoImage;
    /**
     * logoFrame follows counter upward and sets the animation pace. logoIndex cycles 0 to 2 and
     * selects the frame. blinkPhase cycles 0 to 5, and the block image is drawn only in phases 0
     * to 2.
     */
    private byte logoFrame, logoIndex, blinkPhase;
    private int publisherLogoX, publisherLogoY;
    /**
     * Top-left corner of each logo and block frame, one row for each logoIndex value.
     */
    private int[][] logoPositions, blockPositions;
    private Image[] ackImages;
    /**
     * Measures candidate line widths when wrapText breaks text.
     */
    private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static Font smallBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Font mediumBoldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    /**
     * Set from the constructor argument and passed to each new CricketGame that the menu builds
     * when a match starts.
     */
    private static GameCanvas gameCanvas;
    /**
     * The no, yes, back and continue images are loaded on entering the logo state and serve as
     * soft-key labels on later screens. The two arrows are loaded during the intro and drawn by
     * drawTextList. introImage lives from intro tick 1 until the start screen is left.
     */
    private static Image noImage, yesImage, backImage, continueImage, upArrowImage, downArrowImage, introImage;
    /**
     * counter counts intro ticks and is later reused as a 0 to 10 cycle on the start screen.
     * menuNo is the highlighted main-menu row, from 0 to menuItem.length - 1.
     */
    private static int counter, menuNo;
    /**
     * Highest level reached. It is read from the score table at intro tick 5 with a minimum of 1,
     * and raised on exit when the loaded game got further. A newly built CricketGame starts at
     * this level.
     */
    protected static int unlockedLevel;
    /**
     * Screen ids stored in screenState. MENU_MATCH_RES never becomes the current screen: setState
     * turns it into MENU_MATCH and then starts or resumes a game.
     */
    private static final int MENU_LOGO = 0, MENU_LOAD = 1, MENU_MATCH = 2,
            MENU_INS = 3, MENU_CTL = 4, MENU_SOUND = 5, MENU_SCORE = 6,
            MENU_HOF = 7, MENU_ABOUT = 8, MENU_EXIT = 9, MENU_MATCH_RES = 10, MENU_SAVE = 11, MENU_SAVE_ADDTOHOF = 12;
    private static int totalline; /*
     * number of lines shown on one page of the last drawn text list
             */
    private static int position; /*
     * current page of the scrolled text
             */
    private static int textY; /*
     * y co_ordinate of the next text line to be drawn
             */
    protected static ScoreTable scoreTable;
    /**
     * scoreRequested is set by the confirm key, scoreFetchStarted lets paint start ScoreFetcher
     * only once, and scoreListReady is set by parseScores. Together they choose which of three
     * hall-of-fame views paint shows. setState(MENU_HOF) clears the first and last flags, and the
     * back key clears all three.
     */
    protected static boolean scoreRequested;
    protected static boolean scoreFetchStarted;
    protected static boolean scoreListReady;
    /**
     * playerPosition is the table row the new score takes, or -1. fetchCounter counts paints
     * before the fetch begins. tapTimeout is the multi-tap window: every key press resets it to 20
     * and paint counts it down. selectedChar indexes the character table of the key tapped last.
     */
    private static int screenState, playerPosition, fetchCounter, tapTimeout = 20, selectedChar = 0;
    /**
     * Score handed to checkHighScore and stored with the name typed on the entry screen.
     */
    protected static int playerScore;
    /**
     * update dispatches on menuNo by position, so this order must match the cases there. paint
     * relabels entry 0 once a game has been loaded.
     */
    private static String menuItem[] = {"START", "INSTRUCTIONS", "CONTROLS", "TOP SCORE", "HALL OF FAME", "ABOUT", "EXIT"};
    /**
     * Five hall-of-fame rows each, filled by parseScores and drawn by drawHallOfFame. Rows that
     * the reply does not fill show the placeholder text.
     */
    public static String[] topNames = {"empty", "empty", "empty", "empty", "empty"}, topScores = {"--", "--", "--", "--", "--"};
    /**
     * Number, 0 to 9, of the digit key tapped last. A new tap on the same key within the window
     * changes the last character instead of adding one.
     */
    private static int lastTapKey;
    /**
     * Set from the name buffer when entry is confirmed and then stored with the score.
     * checkHighScore resets it to empty.
     */
    protected static String playerName;
    /**
     * Wrapped lines of the current text screen. setState rebuilds them and drawTextList pages
     * through them.
     */
    private static Vector textLines = new Vector();
    /**
     * Name being typed. update keeps it to at most eight characters.
     */
    private static StringBuffer nameBuffer = new StringBuffer();
    /**
     * One multi-tap table per digit key. Repeated taps walk through the array and wrap around, and
     * the last element is the digit itself. The zero table holds only '0', so repeated taps keep
     * '0'.
     */
    private static char addCharZero_[] = {'0'}, addCharOne_[] = {'1', '.', '-'},
            addCharTwo_[] = {'a', 'b', 'c', '2'}, addCharThree_[] = {'d', 'e', 'f', '3'},
            addCharFour_[] = {'g', 'h', 'i', '4'}, addCharFive_[] = {'j', 'k', 'l', '5'},
            addCharSix_[] = {'m', 'n', 'o', '6'}, addCharSeven_[] = {'p', 'q', 'r', 's', '7'},
            addCharEight_[] = {'t', 'u', 'v', '8'}, addCharNine_[] = {'w', 'x', 'y', 'z', '9'};

    /**
     * Loads the intro art and then enters the logo state. A failed image load ends the try block,
     * so the images after it stay null and nothing reports the failure. The canvas is stored
     * before setState, so later states can build a game with it.
     */
    public MenuScreen(GameCanvas gameC)  {
        logoIndex = 0;
        counter = 0;
        blinkPhase = 0;
        publisherLogoX = 12;
        publisherLogoY = 148;
        // Rows follow logoIndex: frame i is drawn at logoPositions[i] and its block at
        // blockPositions[i].
        logoPositions = new int[][]{
            {58, 56},
            {59, 64},
            {58, 59}
        };
        blockPositions = new int[][]{
            {0, 74},
            {29, 0},
            {70, 0}
        };
        try {
            logoImages = new Image[3];
            blockImages = new Image[3];
            for (byte i = 0; i < 3; i++) {
                // File numbers start at 1 while array slots start at 0, so logo1.png and
                // block1.png fill slot 0.
                logoImages[i] = Image.createImage("/logo/logo" + (i + 1) + ".png");
                blockImages[i] = Image.createImage("/logo/block" + (i + 1) + ".png");
            }
            publisherLogoImage = Image.createImage("/logo/synqua.png");
            ackImages = new Image[2];
            for (byte i = 0; i < 2; i++) {
                // These file numbers start at 0, unlike the logo frames.
                ackImages[i] = Image.createImage("/logo/ack" + i + ".png");
            }
        } catch (Exception e1) {
        }
        gameCanvas = gameC;
        // Loads the shared soft-key images before any screen that draws them.
        setState(MENU_LOGO);
    }

    /**
     * Sets the current screen and prepares it. Text screens reset position to page 0 and rewrap
     * their text; the width argument minus 10 is the pixel limit, so 120 keeps lines under 110 px.
     * Some cases do more: MENU_HOF clears the fetch flags, MENU_SAVE closes the tap window, and
     * MENU_MATCH_RES starts a game.
     */
    private void setState(int menuState) {
        switch (menuState) {
            case MENU_LOGO:
              screenState = MENU_LOGO;
              try {
                  // A loading failure is printed, and the images after it in this block stay null.
                  noImage = Image.createImage("/no.png");
                  yesImage = Image.createImage("/yes.png");
                  backImage = Image.createImage("/back.png");
                  continueImage = Image.createImage("/continue.png");
                  Image.createImage("/press5.png");
              } catch (Exception e) {
                  System.out.println("Exception during creating loading img " + e);
              }
              break;
            case MENU_LOAD:
              /*
               * loading screen
                         */
              screenState = MENU_LOAD;
              break;
            case MENU_MATCH:
              /*
               * main menu screen
                         */
              screenState = MENU_MATCH;
              break;
            case MENU_INS:
              /*
               * instructions screen
                         */
              screenState = MENU_INS;
              // The new text can have fewer pages than the previous screen's text, so scrolling
              // must restart at page 0.
              position = 0;
              textLines.removeAllElements();
              // Each '^' forces a line break. The 120 argument keeps lines under 110 px inside the
              // 128 px panel.
              textLines = wrapText("SELECT APPROPRIATE ^ANGLE AND POWER ^TO HIT THE BALL ^TO THE MAXIMUM ^DISTANCE. ^AVOID SELECTING ^ANGLE ON THE ^DANGER SPOTS ^INDICATED BY RED DOTS"
                              + " OR YOU LOSE A WICKET. CHASE THE TOTAL SET BY YOUR OPPONENT IN LIMITED OVERS TO BEAT THEM AND MOVE ON TO THE NEXT MATCH.", 120);
              break;
            case MENU_CTL:
              /*
               * CONTROLS*
               */
              screenState = MENU_CTL;
              position = 0;
              textLines.removeAllElements();
              textLines = wrapText("PRESS 5 / JOYSTICK TO WHACK THE DINO.", 120);
              break;
            case MENU_SOUND:
              /*
               * sound settings screen
                         */
              screenState = MENU_SOUND;
              break;
            case MENU_SCORE:
              /*
               * MENU_SCORE*
               */
              screenState = MENU_SCORE;
              break;
            case MENU_HOF:
              /*
               * hall of fame screen
                         */
              screenState = MENU_HOF;
              position = 0;
              textLines.removeAllElements();
              textLines = wrapText("LIST OF TOP 10 PLAYERS AND THEIR SCORE. DOWNLOADING DATA MAY ^TAKE SOME TIME. THIS FUNCTIONALITY IS " + "AVAILABLE ONLY WITH COMPATIBLE HANDSETS AND OPERATOR NETWORKS.", 120);
              // Paint shows this explanation text until the confirm key requests the list.
              scoreRequested = false;
              scoreListReady = false;
              break;
            case MENU_ABOUT:
              /*
               * about screen
                         */
              screenState = MENU_ABOUT;
              textLines.removeAllElements();
              position = 0;
              // The leading '^' makes the first line empty, and each '^^' adds an empty line. The
              // 126 argument sets a 116 px limit.
              textLines = wrapText("^CAVEMAN'S CRICKET ^^DEVELOPED BY ACME STUDIO CO. ^^LICENSED TO NORTHWIND PUBLISHING CO.", 126);
              break;
            case MENU_EXIT:
              /*
               * exit confirmation screen
                         */
              screenState = MENU_EXIT;
              position = 0;
              textLines.removeAllElements();
              // The 90 argument sets an 80 px limit.
              textLines = wrapText("DO YOU REALLY WANT ^TO EXIT ?", 90);
              break;
            case MENU_MATCH_RES: {
                // screenState becomes MENU_MATCH first, so the menu shows its main list whenever
                // it is drawn again.
                setState(MENU_MATCH);
                // A fresh game object is built only when no game was loaded; a loaded game is
                // resumed as is.
                if (GameCanvas.gameLoaded == false) {
                    try {
                        // If building the game fails, the error is printed and screenIndex is
                        // still set below.
                        GameCanvas.gameScreen = new CricketGame(gameCanvas);
                        CricketGame.level = unlockedLevel;
                    } catch (Exception e) {
                        System.out.println("error in creation game object menu class" + e);
                    }
                } else if (CricketGame.level > 4) {
                    CricketGame.level = 1;
                }
                // Set to 1 whether or not the game object was built.
                GameCanvas.screenIndex = 1;
                break;
            }
            case MENU_SAVE: {
                screenState = MENU_SAVE;
                // Ends the multi-tap timeout so the first key press in name entry is treated as a
                // fresh character.
                tapTimeout = 0;
                break;
            }
            case MENU_SAVE_ADDTOHOF:
                screenState = MENU_SAVE_ADDTOHOF;
                position = 0;
                textLines.removeAllElements();
                // The 100 argument sets a 90 px limit.
                textLines = wrapText("WANNA COMPETE WITH OTHER GAMERS? ^SUBMIT YOUR SCORE NOW ... ^^(NOTE: THIS FUNCTION IS AVAILABLE "
                        + " ONLY WITH COMPATIBLE HANDSETS & OPERATOR NETWORKS.)", 100);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the current screen. Every screen except the logo shares a frame: the 176 x 204 area is
     * cleared dark, a yellow square is drawn, and the origin moves to (24, 38) with a 128 x 128
     * clip, so each case draws in panel coordinates 0 to 127. After the switch the translation is
     * undone and all four margins are painted again.
     */
    public final void paint(Graphics g) {
        if (screenState != MENU_LOGO) {
            g.setColor(0, 0, 20);
            g.fillRect(0, 0, 176, 204);
            g.setColor(255, 255, 0);
            // 134 = 128 + 2 * 3, which leaves a 3 px yellow border around the panel at (24, 38).
            g.fillRect(21, 35, 134, 134);
            g.translate(24, 38);
            g.setClip(0, 0, 128, 128);
            g.setColor(67, 147, 2);
            g.fillRect(0, 0, 128, 128);
            g.setClip(0, 0, 128, 128);
        }
        switch (screenState) {
            case MENU_LOGO:
              g.setColor(0xeaeaeaff);
              // The logo screen covers the full 176 x 208 area and has no frame.
              g.fillRect(0, 0, 176, 208);
              // logoFrame rises by at most one per paint until it reaches counter. On each paint
              // where it is even, the frame and the blink phase both advance: logoIndex goes 0, 1,
              // 2, 0 and blinkPhase 0 to 5, so the block shows for half of each blink cycle.
              if (logoFrame < counter) {
                  logoFrame++;
              }
              if (logoFrame % 2 == 0) {
                  if (logoIndex < 2) {
                      logoIndex++;
                  } else {
                      logoIndex = 0;
                  }
                  if (blinkPhase < 5) {
                      blinkPhase++;
                  } else {
                      blinkPhase = 0;
                  }
              }
              if (blinkPhase < 3) {
                  g.drawImage(blockImages[logoIndex], blockPositions[logoIndex][0], blockPositions[logoIndex][1], Graphics.TOP | Graphics.LEFT);
              }
              g.drawImage(logoImages[logoIndex], logoPositions[logoIndex][0], logoPositions[logoIndex][1], Graphics.TOP | Graphics.LEFT);
              g.drawImage(publisherLogoImage, publisherLogoX, publisherLogoY, Graphics.TOP | Graphics.LEFT);
              break;
            /*
             * Load Screen*
             */
            case MENU_LOAD:

              g.setColor(0xb58254);

              g.fillRect(0, 0, 128, 128);
              // Sixteen copies of the background tile along the top of the panel, at x = 0, 8,
              // ..., 120.
              for (int i = 0; i < 16; i++) {


                  g.drawImage(CricketGame.bgImage, i << 3, 0, Graphics.TOP | Graphics.LEFT);
              }
              // The image's bottom-left corner sits at (0, 128).
              g.drawImage(introImage, 0, 128, Graphics.BOTTOM | Graphics.LEFT);
              g.setColor(0x000);
              g.drawString("PRESS 5", 64, 127, Graphics.HCENTER | Graphics.BOTTOM);
              break;
            case MENU_MATCH:
                g.setColor(0xb58254);
                g.fillRect(0, 0, 128, 128);
              /*
               * draws the main menu
                         */
                // After a game has been shown, the first entry is relabelled according to whether
                // the game ended or can be resumed.
                if (GameCanvas.gameLoaded) {
                    if (CricketGame.g_bStartNewGame) {
                        menuItem[0] = "PLAY AGAIN";
                    } else {
                        menuItem[0] = "RESUME";
                    }
                }
                // Rows are 18 px apart: row i's text top is at 1 + 18i and the arrow tip at y 9 +
                // 18i, so row 6 text sits at 109. The selected row is drawn black with the arrow,
                // and the others white.
                for (int i = 0; i < menuItem.length; i++) {
                    if (i == menuNo) {
                        drawArrowHead(g, 20, 6 + i * 18 + 3, 5, 180);
                        g.setColor(0x000);
                        g.drawString(menuItem[i].toUpperCase(), 64, 6 + i * 18 - 5, Graphics.HCENTER | Graphics.TOP);
                    } else {
                        g.setColor(0xffffff);

                        g.drawString(menuItem[i].toUpperCase(), 64, 6 + i * 18 - 5, Graphics.HCENTER | Graphics.TOP);

                    }
                }
                break;
            case MENU_INS:
                g.setColor(0xb58254);
                g.fillRect(0, 0, 128, 128);
                g.setColor(0xffffff);
                g.drawString("INSTRUCTIONS", 64, 1, Graphics.HCENTER | Graphics.TOP);
                // Four lines per page, 19 px apart, starting at y 25. This call also stores the
                // page size that update's scrolling reads.
                drawTextList(g, textLines, 4, 19, 64, 25, position);

                // Soft-key images sit at y 116 of the panel: back against the right edge at x 127,
                // continue or yes at the left edge.
                g.drawImage(backImage, 127, 116, Graphics.RIGHT | Graphics.TOP);
                break;
            case MENU_CTL:
                g.setColor(0xb58254);
                g.fillRect(0, 0, 128, 128);
                g.setColor(0xffffff);
                g.drawString("CONTROLS", 64, 1, Graphics.HCENTER | Graphics.TOP);
                // Three lines per page here, 20 px apart, starting at y 36.
                drawTextList(g, textLines, 3, 20, 64, 36, position);
                g.drawImage(backImage, 127, 116, Graphics.RIGHT | Graphics.TOP);

                break;
            case MENU_SOUND: {
                g.setColor(0xb58254);

                g.fillRect(0, 0, 128, 128);

                g.drawString("SOUND SETTINGS", 31, 22 + 26, Graphics.LEFT | Graphics.TOP);
                Image menuSelIndicatorImg = null;
                g.drawImage(menuSelIndicatorImg, 30, 61, Graphics.LEFT | Graphics.TOP);
                g.setClip(30, 61, 0, 65);
                g.drawImage(menuSelIndicatorImg, 30, 61, Graphics.LEFT | Graphics.TOP);
                g.setClip(0, 0, 128, 128);
                g.drawString("VOLUME (" + 0 + "%)", 40, 127, Graphics.LEFT | Graphics.TOP);


                g.setColor(0, 0, 0);
                g.drawRect(25, 56, 110, 80);
                g.drawString("MUTE ON", 60, 139, Graphics.LEFT | Graphics.TOP);


                g.setColor(255, 255, 255);

                g.drawString("BACK", 128 - 2, 128 - 2, Graphics.RIGHT | Graphics.BOTTOM);


                break;
            }
            case MENU_SCORE:
                g.setColor(0xb58254);
                g.fillRect(0, 0, 128, 128);
                g.setColor(0xffffff);
                g.drawString("TOP SCORE", 64, 1, Graphics.HCENTER | Graphics.TOP);
                g.drawImage(backImage, 127, 116, Graphics.RIGHT | Graphics.TOP);
                g.drawImage(continueImage, 1, 116, Graphics.LEFT | Graphics.TOP);
                MenuScreen.drawScores(g);

                break;
            case MENU_HOF:
                g.setColor(0xb58254);

                g.fillRect(0, 0, 128, 128);

                g.setColor(0xffffff);
                g.drawString("HALL OF FAME", 64, 1, Graphics.HCENTER | Graphics.TOP);
                // Three views, chosen by the flags: the explanation text until the list is
                // requested, a waiting message until parseScores marks the list ready, and then
                // the list itself.
                if (scoreRequested == false && scoreListReady == false) {
                    drawTextList(g, textLines, 4, 19, 64, 25, position);

                    g.drawImage(continueImage, 1, 116, Graphics.LEFT | Graphics.TOP);
                } else if (scoreRequested == true && scoreListReady == false) {

                    g.setColor(0x000);
                    g.drawString("GETTING SCORE..", 64, 64, Graphics.HCENTER | Graphics.TOP);
                    // Waits five paints after the request before starting ScoreFetcher.
                    // scoreFetchStarted ensures it is started only once until the back key clears
                    // the flag.
                    if (fetchCounter < 5) {
                        fetchCounter++;
                    } else {
                        if (scoreFetchStarted == false) {
                            scoreFetchStarted = true;
                            try {
                                new ScoreFetcher().start();
                            } catch (Exception e) {
                                System.out.println("Exception in in");
                            }
                        }
                    }
                } else if (scoreRequested == true && scoreListReady == true) {
                    // Shows the rows that parseScores stored in topNames and topScores.
                    drawHallOfFame(g);
                }
                g.drawImage(backImage, 127, 116, Graphics.RIGHT | Graphics.TOP);
                break;
            case MENU_ABOUT:
                g.setColor(0xb58254);

                g.fillRect(0, 0, 128, 128);

                g.setColor(0xffffff);
                g.drawString("ABOUT", 64, 1, Graphics.HCENTER | Graphics.TOP);

                drawTextList(g, textLines, 4, 19, 64, 25, position);

                g.drawImage(backImage, 127, 116, Graphics.RIGHT | Graphics.TOP);
                break;
            case MENU_EXIT:
                g.setColor(0xb58254);

                g.fillRect(0, 0, 128, 128);

                g.setColor(0xffffff);
                g.drawString("EXIT", 64, 5, Graphics.HCENTER | Graphics.TOP);
                // Seven lines per page, 20 px apart from y 32, so the short question fits on one
                // page and no arrows appear.
                drawTextList(g, textLines, 7, 20, 64, 32, position);

                g.drawImage(noImage, 127, 116, Graphics.RIGHT | Graphics.TOP);
                g.drawImage(yesImage, 1, 116, Graphics.LEFT | Graphics.TOP);


                break;
            case MENU_SAVE: {
                g.setColor(0xb58254);

                g.fillRect(0, 0, 128, 128);

                /*
                 * counts down the multi-tap timeout while the name is not full
                 */
                if (nameBuffer.length() < 8) {
                    // The countdown runs once per paint, so the tap window lasts 20 paints. With
                    // eight characters it stops, and the window stays open after each key press.
                    if (tapTimeout > 0) {
                        tapTimeout--;
                    }
                }
                g.setColor(0x000);

                g.drawString("YOU HAVE A NEW", 64, 10, Graphics.HCENTER | Graphics.TOP);
                g.drawString("HIGH SCORE ...", 64, 30, Graphics.HCENTER | Graphics.TOP);
                g.drawString("ENTER YOUR NAME", 64, 56, Graphics.HCENTER | Graphics.TOP);

                g.drawString(nameBuffer.toString().toUpperCase(), 32, 83, Graphics.LEFT | Graphics.TOP);
                // The cursor position assumes about 7 px per character. With 3 letters it sits at
                // 32 + 21 = 53; with all eight it sits at 88, inside the box that ends at 91.
                g.drawString("_", 32 + nameBuffer.toString().length() * 7, 83, Graphics.LEFT | Graphics.TOP);


                g.setClip(0, 0, 128, 128);

                g.setColor(0x61cbf8);
                g.drawRect(25, 80, 66, 20);

                // Yes on the left confirms the name and no on the right backs out. update handles
                // both.
                g.drawImage(noImage, 127, 116, Graphics.RIGHT | Graphics.TOP);
                g.drawImage(yesImage, 1, 116, Graphics.LEFT | Graphics.TOP);

                break;
            }
            case MENU_SAVE_ADDTOHOF:
                g.setColor(0xb58254);

                g.fillRect(0, 0, 128, 128);

                // Five lines per page, starting at the top of the panel, because this screen has
                // no title.
                drawTextList(g, textLines, 5, 19, 64, 2, position);

                g.drawImage(noImage, 127, 116, Graphics.RIGHT | Graphics.TOP);
                g.drawImage(yesImage, 1, 116, Graphics.LEFT | Graphics.TOP);
                break;
        }
        /*
         * frame around the menu area
         */
        if (screenState != MENU_LOGO) {
            // Undoes the panel translation so the margins are painted in screen coordinates.
            g.translate(-24, -38);
            g.setClip(0, 0, 176, 204);
            g.setColor(0, 0, 20);
            // Strips of 24 px on the sides and 38 px at the top and bottom, matching the panel
            // position.
            g.fillRect(0, 0, 24, 204);
            g.fillRect(0, 0, 176, 38);
            g.fillRect(176 - 24, 0, 176, 204);
            g.fillRect(0, 204 - 38, 176, 204);
            // Redraws the 3 px yellow border, 134 px long, on each side.
            g.setColor(255, 255, 0);
            g.fillRect(21, 35, 134, 3);
            g.fillRect(21, 204 - 38, 134, 3);
            g.fillRect(21, 35, 3, 134);
            g.fillRect(176 - 24, 35, 3, 134);
        }
    }

    /**
     * Advances the current screen by one tick and changes screens only through setState. Masks
     * shared by several screens: 0x404 moves up or back a page, 0x900 moves down or forward,
     * 0x4020 selects on the start and main screens, 0x48000 confirms and 0x90000 goes back. When
     * several bits are set at once, the checks run in order and the last setState wins.
     */
    public final void update() {
        switch (screenState) {
            case MENU_LOGO:
                // Intro work is spread over ticks: images at tick 1, the score table at tick 5,
                // the arrow images at tick 6, and at tick 51 the switch to the start screen. Any
                // exception here is dropped and the intro carries on.
                counter++;
                try {
                    if (counter == 1) {
                        CricketGame.g_grndImage = Image.createImage("/game/grass.png");
                        CricketGame.bgImage = Image.createImage("/game/bg_tile.png");
                        introImage = Image.createImage("/intro/ck.png");
                    } else if (counter == 5) {
                        scoreTable = new ScoreTable("Template");
                        scoreTable.load();
                        // A stored level of 0 or less counts as none: play starts at level 1, and
                        // the table is set to 1 as well.
                        if (scoreTable.savedLevel > 0) {
                            unlockedLevel = scoreTable.savedLevel;
                        } else {
                            unlockedLevel = scoreTable.savedLevel = 1;
                        }
                    } else if (counter == 6) {
                        Image.createImage("/intro/ar.png");
                        upArrowImage = Image.createImage("/intro/au.png");
                        downArrowImage = Image.createImage("/intro/ad.png");
                    } else if (counter > 50) {
                        setState(MENU_LOAD);
                        counter = 0;
                        // The logo art is not drawn after the intro, so its references are
                        // dropped.
                        logoImages = null;
                        blockImages = null;
                        publisherLogoImage = null;
                    }
                } catch (Exception e) {
                }
                break;
            case MENU_LOAD:
                if ((GameCanvas.pressedKeys & 0x4020) != 0) {
                    // introImage is drawn only on this screen, so it is released when the screen
                    // is left.
                    introImage = null;
                    setState(MENU_MATCH);
                }
                // counter now only cycles 0 to 10: after 10 it becomes 11 and is reset to 0.
                counter++;
                if (counter > 10) {
                    counter = 0;
                }
                break;
            case MENU_MATCH:
                // Up and down wrap around the seven rows: up from 0 gives -1 + 7 = 6, and down
                // from 6 gives 7 - 7 = 0. If both masks match, only up is applied.
                if ((GameCanvas.pressedKeys & 0x404) != 0) {
                    menuNo--;
                    if (menuNo < 0) {
                        menuNo += menuItem.length;
                    }
                } else if ((GameCanvas.pressedKeys & 0x900) != 0) {
                    menuNo++;
                    if (menuNo > (menuItem.length - 1)) { // past the last item
                        menuNo -= menuItem.length;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x4020) != 0) {
                    // Cases follow menuItem order, so row 0 starts or resumes the game even after
                    // paint has relabelled it.
                    switch (menuNo) {
                        /*
                         * Select MATCH
                         */
                        case 0:
                            setState(MENU_MATCH_RES);
                            break;
                        /*
                         * Select INS
                         */
                        case 1:
                            setState(MENU_INS);
                            break;
                        /*
                         * Select CTL
                         */
                        case 2:
                            setState(MENU_CTL);
                            break;
                        /*
                         * Select MENU_SCORE
                         */
                        case 3:
                            setState(MENU_SCORE);
                            break;
                        /*
                         * Select HOF
                         */
                        case 4:
                            setState(MENU_HOF);
                            break;
                        /*
                         * Select ABOUT
                         */
                        case 5:
                            setState(MENU_ABOUT);
                            break;
                        /*
                         * Select EXIT
                         */
                        case 6:
                            setState(MENU_EXIT);
                            break;
                    }
                }
                break;
            case MENU_INS:
                if ((GameCanvas.pressedKeys & 0x404) != 0) {
                    if (position != 0) {
                        position--;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x900) != 0) {
                    // The last page index is (lines - 1) / totalline, where drawTextList stored
                    // totalline during the last paint. For example, 9 lines at 4 per page give
                    // pages 0 to 2.
                    if (position < ((textLines.size() - 1) / totalline)) {
                        position++;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    setState(MENU_MATCH);
                }
                break;
            case MENU_CTL:
                if ((GameCanvas.pressedKeys & 0x404) != 0) {
                    if (position != 0) {
                        position--;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x900) != 0) {
                    // Same last-page rule as the instructions screen, using the three-line page
                    // size of this screen.
                    if (position < ((textLines.size() - 1) / totalline)) {
                        position++;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    setState(MENU_MATCH);
                }
                break;
            case MENU_SOUND: {
                break;
            }
            case MENU_SCORE:
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    setState(MENU_MATCH);
                }
                // Both masks are checked in turn, so if both are set in one tick the submit prompt
                // wins.
                if ((GameCanvas.pressedKeys & 0x48000) != 0) {
                    setState(MENU_SAVE_ADDTOHOF);
                }
                break;
            case MENU_HOF:
                if ((GameCanvas.pressedKeys & 0x404) != 0) {
                    if (position != 0) {
                        position--;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x900) != 0) {
                    // Same last-page rule, using the four-line page size of the explanation text.
                    if (position < ((textLines.size() - 1) / totalline)) {
                        position++;
                    }
                }
                // Confirm marks the list as requested and starts a new ScoreFetchThread on every
                // press. Paint then shows the waiting view.
                if ((GameCanvas.pressedKeys & 0x48000) != 0) {
                    if (scoreRequested == false) {
                        scoreRequested = true;
                    }
                    ScoreFetchThread scoreFetchThread = new ScoreFetchThread();
                    scoreFetchThread.start();
                }
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    // Calling close on a null field throws NullPointerException. The empty catch
                    // absorbs it, along with any close failure, so the reset below always runs.
                    try {
                        ScoreFetcher.input.close();
                        ScoreFetcher.input = null;
                        ScoreFetcher.conn.close();
                        ScoreFetcher.conn = null;
                    } catch (Exception e) {
                    }
                    // Clearing all four values lets the next visit request the list and start a
                    // new fetch.
                    fetchCounter = 0;
                    scoreListReady = false;
                    scoreFetchStarted = false;
                    scoreRequested = false;
                    setState(MENU_MATCH);
                }
                break;
            case MENU_ABOUT:
                if ((GameCanvas.pressedKeys & 0x404) != 0) {
                    if (position != 0) {
                        position--;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x900) != 0) {
                    // Same last-page rule, using the four-line page size of the about text.
                    if (position < ((textLines.size() - 1) / totalline)) {
                        position++;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    setState(MENU_MATCH);
                }
                break;
            case MENU_EXIT:
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    setState(MENU_MATCH);
                }
                if ((GameCanvas.pressedKeys & 0x48000) != 0) {
                    // Before quitting, a loaded game that reached a higher level raises
                    // unlockedLevel and the table's savedLevel together. For example, unlocked
                    // level 2 with game level 3 stores 3 in both.
                    if (GameCanvas.gameLoaded) {
                        if (CricketGame.level > unlockedLevel) {
                            scoreTable.savedLevel = unlockedLevel = CricketGame.level;
                        }
                    }
                    GameCanvas.quit();
                }
                break;
            case MENU_SAVE: {
                if ((GameCanvas.pressedKeys & 0x48000) != 0) {

                    // The name is stored only when at least one character was typed. The buffer is
                    // then cleared for the next entry, and the score table screen follows.
                    if (nameBuffer.length() > 0) {
                        playerName = nameBuffer.toString();
                        nameBuffer.setLength(0);
                        scoreTable.addScore(playerPosition, playerScore, playerName);
                        setState(MENU_SCORE);
                        System.out.println(playerName + " g_iPlayerPosition " + playerPosition);
                    }
                }
                // The 0x90000 back mask of other screens is split here: 0x10000 leaves without
                // saving and 0x80000 deletes the last character.
                if ((GameCanvas.pressedKeys & 0x10000) != 0) {
                    setState(MENU_MATCH);
                }
                if ((GameCanvas.pressedKeys & 0x80000) != 0) {
                    if (nameBuffer.length() > 0) {
                        nameBuffer.setLength(nameBuffer.length() - 1);
                    }
                    // The next key press starts a new character rather than changing the one before
                    tapTimeout = 0;
                }


                // multi-tap keys 0 to 9
                if ((GameCanvas.pressedKeys & 1) != 0) {
                    // Each of the ten blocks handles one digit key the same way, keyed by its bit
                    // (1, 2, 4, up to 0x200 for keys 0 to 9) and its lastTapKey value 0 to 9.
                    // While there is room, a repeat tap on the same key inside the window steps
                    // through the table and wraps. For example, three quick taps on bit 4 give
                    // 'a', 'b', then 'c' in one slot, a fourth gives '2' and a fifth gives 'a'
                    // again.
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 0 || (lastTapKey == 0 && tapTimeout == 0)) {
                            lastTapKey = 0;
                            selectedChar = 0;
                            nameBuffer.append(addCharZero_[selectedChar]);
                        } else {
                            if (selectedChar < addCharZero_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharZero_[selectedChar]);
                        }
                    } else {
                        // At eight characters nothing is appended. A tap inside the window only
                        // steps the last character through this key's table.
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharZero_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharZero_[selectedChar]);
                            }
                        }
                    }
                    // Every tap reopens the 20-paint window, whether or not it changed the name.
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 2) != 0) {
                    // Same steps as the key 0 block, with the table '1', '.', '-'.
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 1 || (lastTapKey == 1 && tapTimeout == 0)) {
                            lastTapKey = 1;
                            selectedChar = 0;
                            nameBuffer.append(addCharOne_[selectedChar]);
                        } else {
                            if (selectedChar < addCharOne_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharOne_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharOne_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharOne_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 4) != 0) {
                    // Same steps, with the table a, b, c, 2.
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 2 || (lastTapKey == 2 && tapTimeout == 0)) {
                            lastTapKey = 2;
                            selectedChar = 0;
                            nameBuffer.append(addCharTwo_[selectedChar]);
                        } else {
                            if (selectedChar < addCharTwo_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharTwo_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharTwo_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharTwo_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 8) != 0) {
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 3 || (lastTapKey == 3 && tapTimeout == 0)) {
                            lastTapKey = 3;
                            selectedChar = 0;
                            nameBuffer.append(addCharThree_[selectedChar]);
                        } else {
                            if (selectedChar < addCharThree_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharThree_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharThree_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharThree_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 0x10) != 0) {
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 4 || (lastTapKey == 4 && tapTimeout == 0)) {
                            lastTapKey = 4;
                            selectedChar = 0;
                            nameBuffer.append(addCharFour_[selectedChar]);
                        } else {
                            if (selectedChar < addCharFour_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharFour_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharFour_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharFour_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 0x20) != 0) {
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 5 || (lastTapKey == 5 && tapTimeout == 0)) {
                            lastTapKey = 5;
                            selectedChar = 0;
                            nameBuffer.append(addCharFive_[selectedChar]);
                        } else {
                            if (selectedChar < addCharFive_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharFive_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharFive_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharFive_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 0x40) != 0) {
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 6 || (lastTapKey == 6 && tapTimeout == 0)) {
                            lastTapKey = 6;
                            selectedChar = 0;
                            nameBuffer.append(addCharSix_[selectedChar]);
                        } else {
                            if (selectedChar < addCharSix_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharSix_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharSix_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharSix_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 0x80) != 0) {
                    // This table has five entries, so the digit 7 comes on the fifth quick tap.
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 7 || (lastTapKey == 7 && tapTimeout == 0)) {
                            lastTapKey = 7;
                            selectedChar = 0;
                            nameBuffer.append(addCharSeven_[selectedChar]);
                        } else {
                            if (selectedChar < addCharSeven_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharSeven_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharSeven_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharSeven_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 0x100) != 0) {
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 8 || (lastTapKey == 8 && tapTimeout == 0)) {
                            lastTapKey = 8;
                            selectedChar = 0;
                            nameBuffer.append(addCharEight_[selectedChar]);
                        } else {
                            if (selectedChar < addCharEight_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharEight_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharEight_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharEight_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                if ((GameCanvas.pressedKeys & 0x200) != 0) {
                    // Five entries here too, so the digit 9 comes on the fifth quick tap.
                    if (nameBuffer.length() < 8) {
                        // another key or an expired timeout starts a new character
                        if (lastTapKey != 9 || (lastTapKey == 9 && tapTimeout == 0)) {
                            lastTapKey = 9;
                            selectedChar = 0;
                            nameBuffer.append(addCharNine_[selectedChar]);
                        } else {
                            if (selectedChar < addCharNine_.length - 1) {
                                selectedChar++;
                            } else {
                                selectedChar = 0;
                            }
                            nameBuffer.setCharAt(nameBuffer.length() - 1, addCharNine_[selectedChar]);
                        }
                    } else {
                        if (nameBuffer.length() == 8) {
                            if (tapTimeout > 0) {
                                if (selectedChar < addCharNine_.length - 1) {
                                    selectedChar++;
                                } else {
                                    selectedChar = 0;
                                }
                                nameBuffer.setCharAt(nameBuffer.length() - 1, addCharNine_[selectedChar]);
                            }
                        }
                    }
                    tapTimeout = 20;
                }
                break;
            }
            case MENU_SAVE_ADDTOHOF: {

                // Starts the submit thread. The finally block returns to the main menu even if
                // creating or starting the thread throws.
                if ((GameCanvas.pressedKeys & 0x48000) != 0) {
                    try {

                        ScorePrintThread scorePrintThread = new ScorePrintThread();
                        scorePrintThread.start();
                    } catch (Exception e) {
                        System.out.println("error in connection " + e);
                    } finally {
                        setState(MENU_MATCH);
                    }
                }
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    setState(MENU_MATCH);
                }
                if ((GameCanvas.pressedKeys & 0x404) != 0) {
                    if (position != 0) {
                        position--;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x900) != 0) {
                    // Same last-page rule, using the five-line page size of this prompt.
                    if (position < ((textLines.size() - 1) / totalline)) {
                        position++;
                    }
                }
                if ((GameCanvas.pressedKeys & 0x90000) != 0) {
                    setState(MENU_MATCH);
                }
            }
        }

    }

    private static void drawTextList(Graphics g, Vector textLines, int totalLines, int gap, int x, int positionY, int page) {
        /*
         * number of pages required to display all lines of text
         */
        int totalpages = (textLines.size() - 1) / totalLines;
        int startIndex = page * totalLines;
        /*
         * total number of lines to be displayed on one page
         */
        MenuScreen.totalline = totalLines;
        /*
         * starting position of the string to be displayed
         */
        MenuScreen.textY = positionY;
        int endIndex;
        g.setColor(0);
        // Draws a full page when more lines follow it, otherwise the rest of the list. A page that
        // ends exactly on the last line takes the second branch and draws the same lines.
        if (startIndex + totalLines < textLines.size()) {
            endIndex = startIndex + totalLines;
            for (int iCount = startIndex; iCount < endIndex; iCount++) {
                g.drawString(textLines.elementAt(iCount).toString(), 64, MenuScreen.textY, Graphics.HCENTER | Graphics.TOP);
                MenuScreen.textY += gap;
            }
        } else {
            for (int iCount = startIndex; iCount < textLines.size(); iCount++) {
                g.drawString(textLines.elementAt(iCount).toString(), 64, MenuScreen.textY, Graphics.HCENTER | Graphics.TOP);
                MenuScreen.textY += gap;
            }
        }
        /*
         * scroll arrows when there is more than one page
         */
        if (totalpages != 0) {
            // The down arrow shows on every page except the last, and the up arrow on every page
            // except the first, based on the current page in position. With totalpages 2, page 1
            // shows both arrows.
            if (position >= 0 && position < totalpages) {
                g.drawImage(downArrowImage, 64, 116, Graphics.HCENTER | Graphics.TOP);
            }
            if (position > 0 && position <= totalpages) {
                g.drawImage(upArrowImage, 64, 103, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Breaks str into lines no wider than n - 10 px in the small font. A space ends a word and
     * stays at the end of it. '^' ends the current line immediately, so "^^" gives an empty
     * line. A word that does not fit starts a new line, and a single word wider than the limit
     * still gets a line of its own.
     */
    private static Vector wrapText(String str, int n) {
        int length;
        Vector textLinesTemp = new Vector(0);
        StringBuffer wordBuffer = new StringBuffer();
        length = str.length();
        int j = 0;
        StringBuffer lineBuffer = new StringBuffer();
        // Only a space triggers the width test. The width counts the current line plus the pending
        // word and its trailing space, measured against n - 10. For n 120, a word joins the line
        // only if the result stays under 110 px.
        while (j < length) {
            char c = str.charAt(j);
            j++;
            // '^' flushes only the line buffer; an unfinished word stays in wordBuffer and begins
            // the next line. In the texts passed here, the word buffer is empty whenever '^'
            // arrives.
            if (c == '^') {
                textLinesTemp.addElement(lineBuffer.toString());
                lineBuffer.delete(0, lineBuffer.length());
                continue;
            }
            if (c != ' ') {
                wordBuffer.append(c);
                continue;
            }
            wordBuffer.append(c);
            if (smallFont.stringWidth(lineBuffer.toString() + wordBuffer.toString()) < n - 10) {
                lineBuffer.append(wordBuffer);
                wordBuffer.delete(0, wordBuffer.length());
            } else {
                // When the word does not fit, the current line is closed as it stands, trailing
                // space included, and the word begins the next line.
                textLinesTemp.addElement(lineBuffer.toString());
                lineBuffer.delete(0, lineBuffer.length());
                lineBuffer.append(wordBuffer);
                wordBuffer.delete(0, wordBuffer.length());
            }
        }
        // After the loop, the last word has no trailing space. The same width rule places it:
        // appended to the line, or given a line of its own after it.
        if (smallFont.stringWidth(lineBuffer.toString() + wordBuffer.toString()) < n - 10) {

            if (wordBuffer.charAt(0) == '^') {
                wordBuffer.deleteCharAt(0);
            }
            lineBuffer.append(wordBuffer);
            textLinesTemp.addElement(lineBuffer.toString());
        } else {

            if (wordBuffer.charAt(0) == '^') {
                wordBuffer.deleteCharAt(0);
            }
            textLinesTemp.addElement(lineBuffer.toString());
            textLinesTemp.addElement(wordBuffer.toString());
        }
        return textLinesTemp;
    }

    /**
     * Draws one row per table entry, 18 px apart from y 20, with the name centred at x 32 and the
     * score at x 94. For example, the fifth row sits at y 92, above the soft-key images at 116.
     */
    private static void drawScores(Graphics g) {
        g.setColor(0);
        int TOTAL_SCORES = scoreTable.names.length;
        for (int i = 0; i < TOTAL_SCORES; i++) {

            g.drawString(scoreTable.names[i].toUpperCase(), 32, 20 + i * 18, Graphics.HCENTER | Graphics.TOP);
            g.drawString(("" + scoreTable.scores[i]).toUpperCase(), 94, 20 + i * 18, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Checks whether the score enters the top score table and opens the name entry if so.
     *
     * @param newScore the score just reached
     */
    protected final void checkHighScore(int newScore) {
        playerScore = newScore;
        playerName = "";
        playerPosition = -1;
        // Takes the first row whose score the new one beats, so a tie goes below the existing
        // entry. For example, scores 50, 40, 30, 20, 10 and a new 40 give position 2.
        for (int iCont = 0; iCont < scoreTable.scores.length; iCont++) {
            if (newScore > scoreTable.scores[iCont]) {
                playerPosition = iCont;
                break;
            }
        }
        if (playerPosition != -1) {
            // This debug print reads rows 0 to 4 by a fixed count.
            for (int i = 0; i < 5; i++) {
                System.out.println("" + scoreTable.names[i] + "   " + scoreTable.scores[i]);
            }
            setState(MENU_SAVE); // SAVE HI-SCORE
        } else {
            // No new high score, so the menu highlight goes back to the first row.
            menuNo = 0;
            setState(MENU_MATCH);
        }
    }

    /**
     * Draws a header at y 26 and the entries from y 41 in steps of 11 px, with rank, name and
     * score centred at x 17, 57 and 97; the fifth entry sits at y 85. An entry with a null name or
     * score is skipped but keeps its slot.
     */
    private static void drawHallOfFame(Graphics g) {
        g.setColor(0);
        g.drawString("NO.", 17, 20 + 6, Graphics.HCENTER | Graphics.TOP);
        g.drawString("NAME", 57, 20 + 6, Graphics.HCENTER | Graphics.TOP);
        g.drawString("SCORE", 97, 20 + 6, Graphics.HCENTER | Graphics.TOP);
        for (int i = 0; i < topNames.length; i++) {
            if (topNames[i] != null && topScores[i] != null) {
                g.drawString("" + (i + 1) + ".", 17, (20 + 21) + i * 11, Graphics.HCENTER | Graphics.TOP);
                g.drawString(topNames[i].toUpperCase(), 57, (20 + 21) + i * 11, Graphics.HCENTER | Graphics.TOP);
                g.drawString(topScores[i].toUpperCase(), 97, (20 + 21) + i * 11, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    /**
     * Fills topNames and topScores from a reply of the form name~~score~~name~~score~~....
     * After each field, the field and its two separators are cut off. The reply
     * "null~~null" means no entries, and the defaults set first remain. Each entry must end in
     * "~~", and the first five pairs, as many as the arrays hold, are kept. Afterwards, the hall
     * of fame switches to showing the list.
     */
    static void parseScores(String result) {
        for (int i = 0; i < 5; i++) {
            topNames[i] = "empty";
            topScores[i] = "--";
        }
        String field = null;
        int entry = 0;
        String rest;
        // entries are separated by "~~": name~~score~~name~~score...
        rest = result.trim();
        if (!rest.equals("null~~null")) {
            // Worked trace: "A~~120~~B~~90~~" stores A with 120, then B with 90. The rest is then
            // empty and the loop stops. Names and scores are kept as text.
            while (rest.length() > 2 && entry < topNames.length) {
                field = rest.substring(0, rest.indexOf('~'));
                topNames[entry] = field;
                // field.length() + 2 skips the field and its two '~' separators.
                rest = rest.substring(field.length() + 2, rest.length());
                field = rest.substring(0, rest.indexOf('~'));
                topScores[entry] = field;
                rest = rest.substring(field.length() + 2, rest.length());
                entry++;
            }
        }
        // Set even when the reply held no entries, so paint leaves the waiting view.
        scoreListReady = true;
    }

    /**
     * Draws n vertical lines moving left from x, with line i spanning y - i to y + i. Together
     * they form a triangle pointing right with its tip at (x, y); n 5 makes it 5 px wide and 9 px
     * tall.
     */
    public static void drawArrowHead(Graphics g, int x, int y, int n, int str) {
        g.setColor(0, 0, 0);
        for (int i = 0; i < n; i++) {
            g.drawLine(x - i, y - i, x - i, y + i);
        }
    }
}
