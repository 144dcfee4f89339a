/*
 * Runs a cricket mini-game as a state machine. update() reads GameCanvas.pressedKeys once per tick
 * and moves between the splash/loading, level selection, intro, gameplay, pause and result states
 * through setState, and paint() draws a 128x128 view framed inside a 176x204 screen for the same
 * state. During SPLASH, update builds the sprites and animation objects one step per tick, keyed
 * by g_iloadingCounter. In gameplay, drawGameplay both advances and draws each frame: it scrolls
 * three parallax layers, bowls the ball, runs the aiming panel, flies the hit ball and tests it
 * against stumps, bowler, fielders and a flying dino with polygonsOverlap. recordBall stores each
 * ball's result, and hit-count thresholds then trigger resetRound and the win or loss check.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Most game state lives in static fields, so level, state, score and the loading counter are
 * shared by every instance and outlive any one of them.
 */
final class CricketGame {
	/**
	 * The values 0 to 10 are the labels switched on by update and paint; setState copies each of
	 * them into state unchanged.
	 */
	private static final int	g_iGameState_SPLASH = 0,
								g_iGameState_LEVEL_SELECTION = 1,
								g_iGameState_LEVEL_INTRO = 2,
								g_iGameState_GAMEPLAY = 3,
								g_iGameState_PAUSE = 4,
								g_iGameState_LEVEL_COMPLETED = 5,
								g_iGameState_GAMEOVER = 6,
								g_iGameState_LOSE = 7,
								g_iGameState_WIN = 8,
								g_iGameState_SCOREBOARD = 9,
								g_iGameState_REPLAY = 10;

	/**
	 * level runs from 1 to 4 and selects the run target, the over limit and whether a second
	 * danger dot is used; in this class state is written only inside setState.
	 */
	protected static int	level,
							state;
	/**
	 * g_iloadingCounter counts SPLASH ticks, with loading work at steps 3 to 20 and paint showing
	 * counter*5 percent. g_iPauseMenuSelectedItem indexes menuItems and wraps within 0..2.
	 */
	private static int		g_iloadingCounter,
							g_iPauseMenuSelectedItem;
	/**
	 * Accumulates across levels and is cleared only by initGame.
	 */
	protected static int	g_iScore;
	/**
	 * When set, setupInnings calls resetRound, and a SPLASH pass after loading goes to level
	 * selection rather than the intro.
	 */
	protected static boolean g_bStartNewGame;

	/**
	 * The order must match the pause cases in update: 0 resumes, 1 starts a new game, 2 goes to
	 * REPLAY.
	 */
	private static String[] menuItems = {"RESUME", "NEW GAME", "MAIN MENU"};

	/**
	 * Y of the first line of the scrolling level-completed text; each gameplay paint resets it to
	 * 123, and each completed-screen paint lowers it by 3.
	 */
	private int scrollYA = 123;

	/**
	 * bgImage and g_grndImage are not assigned in this class, so they must be set before paint
	 * draws a state that uses them; bgImage is tiled 16 times at 8-px steps to cover the 128-px
	 * width.
	 */
	static Image bgImage;
	/**
	 * Loaded at loading step 3 and drawn by drawHouses every 128 px on the mid layer.
	 */
	private static Image g_hutImage;
	static Image g_grndImage;
	/**
	 * Loaded by setState(LEVEL_SELECTION) and cleared when the player confirms a level, so each
	 * visit to the selection screen loads it again.
	 */
	private static Image g_lock;

	/**
	 * Each unflipped image is nulled once its TileData is built; the flipped image fields keep
	 * their references.
	 */
	private Image g_bowlrImage;
	private Image g_dinoImage;
	private Image g_wicketImage;
	private Image g_batsmanImage;
	private Image g_fielderImage;
	private Image g_flyingDino;
	private Image g_bowlrImageFlipped;
	private Image g_dinoImageFlipped;
	private Image g_wicketImageFlipped;
	private Image g_batsmanImageFlipped;
	private Image g_fielderImageFlipped;

	/**
	 * True from the start of a ball until the bat connects; false while the hit ball travels,
	 * which switches drawGameplay from delivery logic to hit-ball logic.
	 */
	private boolean g_bDelivery;
	/**
	 * Set when the ball bounces, touches a fielder or knocks the stumps; recordBall and the bowler
	 * catch test use it to tell a run or dot from a catch on the full.
	 */
	private boolean g_bBallInPlay;
	/**
	 * Once set, the ball is no longer drawn or moved, and no further catch or pickup is tested
	 * until resetRound clears it.
	 */
	private boolean g_bBallFielded;
	/**
	 * Set by a swing on a danger dot or by the aiming timeout; the ball then travels back toward
	 * the batsman's stumps.
	 */
	private boolean g_bBatsmanBeaten;
	/**
	 * Set by recordBall for boundaries of 4 or more and for wickets; drawGameplay then draws the
	 * message panel.
	 */
	private boolean g_bShowBanner;
	/**
	 * Set by the first recordBall of a round, after which drawGameplay draws the scoreboard ticker
	 * each frame.
	 */
	private boolean g_bScoreBoardDraw;
	/**
	 * Set on every third setupFielders call and cleared once the flying dino passes x 170.
	 */
	private boolean g_bFlyingDinoActive;

	/**
	 * House and farBGGap give the layer start of -House - farBGGap = -640. stopscroll1 is the y
	 * limit of the bowled ball, and deliveryAngle and deliveryPower launch it. arm is the aiming
	 * dial radius. The aim needle sweeps ±Beta in steps of BetaTick, and the power meter
	 * ±bowlrPower in steps of bowlrPowerTick. time_out caps the aiming timer, GroundHeight is the
	 * y offset of sprites on the ground, and panelStartY keeps the aiming panel above the view.
	 */
	private static int	House = 530,
						stopscroll1 = 123,
						deliveryAngle = 145,
						deliveryPower = 21,
						arm = 45,
						Beta = 55,
						bowlrPower = 100,
						BetaTick = 5,
						bowlrPowerTick = 10,
						time_out = 100,
						GroundHeight = 124,
						MaxWickets = 5,
						farBGGap = 110,
						panelStartY = -124;

	/**
	 * Scroll positions of the far, mid and near layers; they start at -640, and drawGameplay moves
	 * them by the speeds below.
	 */
	private static int	g_iFarBGPos = -House - farBGGap,
						g_iMwBGPos = -House - farBGGap,
						g_iNearBGPos = -House - farBGGap;

	/**
	 * Pixels per frame for each layer; negative values scroll the scene back toward the bowler,
	 * and resetRound restores 1, 2 and 5.
	 */
	private static int	farBGSpeed = 1,
						midGrndspeed = 2,
						nearGrndSpeed = 5;

	/**
	 * tileWidth is four 128-px tiles; past -g_iTileW (-384) a second copy is drawn to fill the
	 * right edge, totWidth (896) is the point where a third copy is needed, and sceneWidth (1024)
	 * is where the layers wrap.
	 */
	private int	tileWidth = 512,
				g_iTileW = 384,
				totWidth = 896,
				sceneWidth = 1024;

	/**
	 * g_iBatTimingTime is 0 when no aiming panel is open and counts up to time_out while it is.
	 * The panel slides in by g_iPanelBounce halving each frame: 64+32+16+8+4+2+1 = 127, taking
	 * g_iPanelY from -124 to 3.
	 */
	private int	g_iBatTimingTime,
				g_iAimAngle,
				g_iAimPower,
				g_iPanelX = 9,
				g_iPanelY = panelStartY,
				g_iPanelBounce = 64;

	/**
	 * Counts gameplay frames for blinking, bobbing and a random pick of stumps frames. REPLAY goes
	 * to SPLASH when it is 0 and to GAMEPLAY otherwise.
	 */
	private static int g_iAnimTick;

	/**
	 * g_iBallDistance sums the hit ball's speed per frame plus 8 per carried frame and decides
	 * runs in recordBall. g_iCarryTime is positive while the flying dino carries the ball and -10
	 * after the drop. g_iTime2DisplayHitResult is the hitCount limit that ends a ball.
	 */
	private int	g_iBallDistance,
				g_iDangerAngle,
				g_iDangerDotX,
				g_iDangerDotY,
				g_iDangerAngle2,
				g_iDangerDotX2,
				g_iDangerDotY2,
				g_iFielderSetCounter,
				g_iCarryTime,
				g_iTime2DisplayHitResult,
				g_iRunsScored,
				RunsToWin,
				g_iCurrentOver,
				g_iWktsFallenCounter;

	/**
	 * One entry per ball: -1 not yet bowled, -2 wicket, 0 or more runs. Sizes 18, 18, 24 and 30
	 * are 6 balls times the level's overs.
	 */
	private int[] g_BallTimingDataArrBatsmanScore;
	/**
	 * Balls recorded so far and the index of the next entry; recordBall increments it once per
	 * ball.
	 */
	private int g_iBallInPlayCounter;
	/**
	 * Starts at -32 to hide the ticker and is halved each frame by arithmetic shift: -32, -16, -8,
	 * -4, -2, -1, and it then stays at -1 because -1 >> 1 is -1.
	 */
	private int g_iTickerY = 0;
	private int g_iFlyingObjX = 0;

	/**
	 * Created during loading steps 4 to 11; pigFielder1 and pigFielder2 share one TileData but
	 * start on frames 0 and 2.
	 */
	private BowlerAnimation bowler;
	private IdleAnimation dino;
	private Trajectory trajectory;
	private TimedAnimation bowlerStumps;
	private TimedAnimation batsmanStumps;
	private ActionAnimation batsman;
	private ModeAnimation pigFielder1;
	private ModeAnimation pigFielder2;

	/**
	 * Builds only the two stumps animations from one shared TileData at x offsets -10 and -386;
	 * any exception is swallowed, leaving the stumps fields null. Every other sprite is built
	 * later during SPLASH.
	 */
	public CricketGame(GameCanvas canvas) {
		try {
			g_wicketImage = Image.createImage("/game/stumps.png");
			g_wicketImageFlipped = Image.createImage("/game/stumps_f.png");
			TileData stumpsData = new TileData("/game/stumps.anu", g_wicketImage, g_wicketImageFlipped, false);

			bowlerStumps = new TimedAnimation(stumpsData);
			bowlerStumps.setOffset(-10, GroundHeight);
			batsmanStumps = new TimedAnimation(stumpsData);
			batsmanStumps.setOffset(-386, GroundHeight);

			g_wicketImage = null;
		} catch (Exception e) {}
		// These starting positions hold until loading step 20 resets all three layers to -640.
		g_iNearBGPos = -144;
		g_iFarBGPos = -700;
		g_iMwBGPos = -570;
		// Entering SPLASH lets update run the loading steps on the following ticks.
		setState(g_iGameState_SPLASH);
	}

	/**
	 * Clears the loading counter, pause selection and total score; it runs at loading step 20 and
	 * when a new game starts after the game is loaded.
	 */
	private static void initGame() {
		System.out.println(" initialize all variables");
		g_iloadingCounter = 0;
		g_iPauseMenuSelectedItem = 0;
		g_iScore = 0;
	}

	/**
	 * Prepares a fresh innings for levels 1 to 4; any other number only sets the result delay.
	 * Every caller passes level, so levelNumber and level agree.
	 */
	private void setupInnings(int levelNumber) {
		switch (levelNumber) {
			case 1:
			case 2:
			case 3:
			case 4:
				// resetRound needs bowler, batsman, dino and the stumps, so this is safe only
				// after loading step 11.
				if (g_bStartNewGame)
					resetRound();

				resetPositions();

				if (level == 1) {
					// nextInt() % 3 can be negative, so the target ranges 20..24; levels 2, 3 and
					// 4 give 25..31, 32..38 and 39..45.
					RunsToWin = 22 + (new Random()).nextInt() % 3;
					g_BallTimingDataArrBatsmanScore = null;
					g_BallTimingDataArrBatsmanScore = new int[18];
				} else if (level == 2) {
					g_BallTimingDataArrBatsmanScore = null;
					g_BallTimingDataArrBatsmanScore = new int[18];
					RunsToWin = 28 + (new Random()).nextInt() % 4;
				} else if (level == 3) {
					RunsToWin = 35 + (new Random()).nextInt() % 4;
					g_BallTimingDataArrBatsmanScore = null;
					g_BallTimingDataArrBatsmanScore = new int[24];
				} else if (level == 4) {
					RunsToWin = 42 + (new Random()).nextInt() % 4;
					g_BallTimingDataArrBatsmanScore = null;
					g_BallTimingDataArrBatsmanScore = new int[30];
				}

				g_iRunsScored = 0;

				// Fills the array with -1 so the scoreboard shows "_" for balls not yet bowled.
				for (int i = 0; i < g_BallTimingDataArrBatsmanScore.length; i++)
					g_BallTimingDataArrBatsmanScore[i] = -1;

				g_iBallInPlayCounter = 0;
				g_iWktsFallenCounter = 0;
				// resetRound raises the over when g_iBallInPlayCounter is a multiple of 6: after
				// the 6th ball it becomes 1, after the 18th it becomes 3.
				g_iCurrentOver = 0;
				break;
			default:
				break;
		}

		// 24 is the normal delay; recordBall raises it to 30 for banners.
		g_iTime2DisplayHitResult = 24;
	}

	/**
	 * Runs once per tick to handle input and loading; the gameplay simulation itself advances in
	 * drawGameplay, called from paint.
	 */
	public final void update() {
		switch (state) {
			case g_iGameState_SPLASH:
				// Loading steps run only before the first full load; in both branches the counter
				// advances at the end of the case.
				if (!GameCanvas.gameLoaded) {
					try {
						// Spreading the loads across counter values 3 to 20 lets paint show
						// progress between them; other values do nothing.
						switch (g_iloadingCounter) {
							case 3:
								if (g_hutImage == null)
									g_hutImage = Image.createImage("/game/house1.png");
								break;

							case 4: {
								g_bowlrImage = Image.createImage("/game/cm1_sprite.png");
								g_bowlrImageFlipped = Image.createImage("/game/cm1_sprite_f.png");
								TileData tiles = new TileData("/game/cm1.anu", g_bowlrImage, g_bowlrImageFlipped, false);
								bowler = new BowlerAnimation(tiles);
								g_bowlrImage = null;
								break;
							}

							case 5: {
								g_dinoImage = Image.createImage("/game/dino_sprite.png");
								g_dinoImageFlipped = Image.createImage("/game/dino_sprite_f.png");
								TileData tiles = new TileData("/game/dino.anu", g_dinoImage, g_dinoImageFlipped, false);
								dino = new IdleAnimation(tiles);
								g_dinoImage = null;
								// The first ball starts in delivery mode with no hit, catch or
								// wicket flags set.
								g_bDelivery = true;
								g_bBallInPlay = false;
								g_bBallFielded = false;
								g_bBatsmanBeaten = false;
								break;
							}

							case 6:
								trajectory = new Trajectory();
								break;

							case 10: {
								g_batsmanImage = Image.createImage("/game/batsman.png");
								g_batsmanImageFlipped = Image.createImage("/game/batsman_f.png");
								TileData tiles = new TileData("/game/batsman.anu", g_batsmanImage, g_batsmanImageFlipped, false);
								batsman = new ActionAnimation(tiles);
								batsman.setOffset(-276, GroundHeight);
								g_batsmanImage = null;
								break;
							}

							case 11: {
								g_fielderImage = Image.createImage("/game/pig.png");
								g_fielderImageFlipped = Image.createImage("/game/pig_f.png");
								TileData tiles = new TileData("/game/pig.anu", g_fielderImage, g_fielderImageFlipped, false);
								pigFielder1 = new ModeAnimation(tiles);
								pigFielder2 = new ModeAnimation(tiles);
								pigFielder1.loadFrame(0);
								pigFielder2.loadFrame(2);
								g_fielderImage = null;
								g_iFielderSetCounter = 0;
								// setupFielders needs the bowler and both fielders, so this
								// step must come after steps 4 and 11.
								setupFielders();
								// The carry, flying-dino position and hidden ticker are set here
								// because no round has been reset yet.
								g_iCarryTime = 0;
								g_iFlyingObjX = 0;
								g_iTickerY = -32;
								break;
							}

							case 12:
								if (g_flyingDino == null)
									g_flyingDino = Image.createImage("/game/flyingdino.png");
								break;

							case 15:
								g_iTime2DisplayHitResult = 24;
								break;

							case 20:
								// Final step: it resets score and layers, marks the game loaded
								// and leaves SPLASH.
								initGame();
								g_bStartNewGame = false;
								// gameLoaded is set so that a later return to SPLASH skips
								// reloading and takes the branch below once the counter passes 21.
								GameCanvas.gameLoaded = true;
								g_iFarBGPos = -House - farBGGap;
								g_iMwBGPos = -House - farBGGap;
								g_iNearBGPos = -House - farBGGap;

								// A level above 1 goes to selection; level 1 goes straight to the
								// intro with its innings prepared.
								if (level > 1)
									setState(g_iGameState_LEVEL_SELECTION);
								else {
									setState(g_iGameState_LEVEL_INTRO);
									setupInnings(level);
								}

								System.out.println("  Loading all images ");
								break;

							default:
								break;
						}
					} catch (Exception e) {
						System.out.println("exception in  g_iloadingCounter " + g_iloadingCounter + " error is " + e);
					}
				} else if (g_iloadingCounter > 21) {
					// This call runs while g_bStartNewGame is still set, so resetRound runs here
					// before the flag is cleared below.
					setupInnings(level);
					g_iFarBGPos = -House - farBGGap;
					g_iMwBGPos = -House - farBGGap;
					g_iNearBGPos = -House - farBGGap;

					// A new game clears the score and offers level selection; otherwise the
					// current level is replayed from its intro.
					if (g_bStartNewGame) {
						initGame();
						setState(g_iGameState_LEVEL_SELECTION);
						g_bStartNewGame = false;
					} else {
						setState(g_iGameState_LEVEL_INTRO);
						setupInnings(level);
					}

					System.out.println("  don't Load all images ");
				}
				g_iloadingCounter++;
				break;

			case g_iGameState_LEVEL_SELECTION:
				// The same confirm test is used in several states below; confirming sets up the
				// innings and drops the lock image.
				if ((GameCanvas.pressedKeys & 16416) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
					setState(g_iGameState_LEVEL_INTRO);
					setupInnings(level);
					g_lock = null;
				} else if ((GameCanvas.pressedKeys & 1024) != 0 || (GameCanvas.pressedKeys & 4) != 0) {
					// Moving below level 1 wraps to the highest unlocked level.
					if (level > 1)
						level--;
					else
						level = MenuScreen.scoreTable.maxLevel;
				} else if ((GameCanvas.pressedKeys & 2048) != 0 || (GameCanvas.pressedKeys & 256) != 0) {
					// Wraps upward: with maxLevel 3, level 3 gives 3 % 3 + 1 = 1 and level 2 gives
					// 3.
					level = level % MenuScreen.scoreTable.maxLevel + 1;
				}
				break;

			case g_iGameState_LEVEL_INTRO:
				if ((GameCanvas.pressedKeys & 16416) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
					setState(g_iGameState_GAMEPLAY);
				}
				break;

			case g_iGameState_GAMEPLAY:
				// Pause is tested before the swing, so both can take effect in the same tick.
				if ((GameCanvas.pressedKeys & 589824) != 0) {
					setState(g_iGameState_PAUSE);
				}
				if ((GameCanvas.pressedKeys & 16416) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
					// A swing is ignored unless the aiming panel has settled and its timer has
					// started, since the timer passes 1 only after the bounce ends.
					if (g_iBatTimingTime <= 1)
						return;
					// Zeroing the timer closes the aiming panel in drawGameplay.
					g_iBatTimingTime = 0;

					// A swing connects unless the aim angle is on one of the red danger dots
					if (!(Math.abs(g_iAimAngle) == g_iDangerAngle || (level == 3 || level == 4) && Math.abs(g_iAimAngle) == g_iDangerAngle2)) {
						// drawGameplay launches the hit when the batsman reports sequence 3 at
						// frame 3.
						batsman.loadFrame(3);
					} else {
						batsman.loadFrame(4);

						// A swing on a danger dot plays frame 4 and loses the wicket, as a timeout does.
						// The layers scroll opposite to the ball, and the ball moves toward the stumps.
						nearGrndSpeed = -trajectory.speed;
						farBGSpeed = -trajectory.speed / 5;
						midGrndspeed = -trajectory.speed * 2 / 5;

						dino.loadFrame(4);
						g_bBatsmanBeaten = true;
					}
				}
				break;

			case g_iGameState_PAUSE:
				// Up wraps from item 0 to 2, and down wraps from 2 to 0.
				if ((GameCanvas.pressedKeys & 1028) != 0) {
					g_iPauseMenuSelectedItem--;
					if (g_iPauseMenuSelectedItem < 0)
						g_iPauseMenuSelectedItem = 2;
				} else if ((GameCanvas.pressedKeys & 2304) != 0) {
					g_iPauseMenuSelectedItem++;
					if (g_iPauseMenuSelectedItem > 2)
						g_iPauseMenuSelectedItem = 0;
				}

				if ((GameCanvas.pressedKeys & 16416) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
					switch (g_iPauseMenuSelectedItem) {
						case 0:
							setState(g_iGameState_GAMEPLAY);
							break;
						case 1:
							// New game: the counter reset makes SPLASH wait 22 ticks before level
							// selection, and the unlocked level is raised to at least the current
							// one.
							g_iPauseMenuSelectedItem = 0;
							g_iloadingCounter = 0;
							g_bStartNewGame = true;
							if (level >= MenuScreen.unlockedLevel)
								MenuScreen.unlockedLevel = level;
							batsmanStumps.loadFrame(0);
							setState(g_iGameState_SPLASH);
							break;
						case 2:
							g_iPauseMenuSelectedItem = 0;
							// REPLAY sets screenIndex to 0; because g_iAnimTick is not cleared
							// here, REPLAY then returns to GAMEPLAY after any played frame.
							setState(g_iGameState_REPLAY);
							break;
						default:
							break;
					}
				}
				break;

			case g_iGameState_LEVEL_COMPLETED:
				if ((GameCanvas.pressedKeys & 16416) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
					// Levels 1 to 3 advance and unlock the next level; after level 4 the score
					// goes to the high-score check and the game restarts through REPLAY and
					// SPLASH.
					if (level < 4) {
						level++;
						if (level > MenuScreen.scoreTable.maxLevel)
							MenuScreen.scoreTable.maxLevel = MenuScreen.unlockedLevel = level;
						setState(g_iGameState_LEVEL_INTRO);
						setupInnings(level);
					} else {
						GameCanvas.menuScreen.checkHighScore(g_iScore);
						if (level >= MenuScreen.unlockedLevel)
							MenuScreen.unlockedLevel = level;
						g_bStartNewGame = true;
						g_iAnimTick = 0;
						setState(g_iGameState_REPLAY);
					}
				}
				break;

			case g_iGameState_GAMEOVER:
				if ((GameCanvas.pressedKeys & 16416) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
					// Zeroing g_iAnimTick makes REPLAY send the player to SPLASH rather than back
					// into gameplay.
					GameCanvas.menuScreen.checkHighScore(g_iScore);
					if (level >= MenuScreen.unlockedLevel)
						MenuScreen.unlockedLevel = level;
					g_bStartNewGame = true;
					g_iAnimTick = 0;
					setState(g_iGameState_REPLAY);
				}
				break;

			case g_iGameState_LOSE:
				if ((GameCanvas.pressedKeys & 16416) != 0 || (GameCanvas.pressedKeys & 32) != 0) {
					setState(g_iGameState_SCOREBOARD);
				}
				break;

			case g_iGameState_WIN:
				if ((GameCanvas.pressedKeys & 16416) != 0) {
					setState(g_iGameState_SCOREBOARD);
				}
				break;

			case g_iGameState_SCOREBOARD:
				if ((GameCanvas.pressedKeys & 16416) != 0) {
					// Same ending as game over except g_iAnimTick is left unchanged, so REPLAY's
					// choice depends on the frames already played.
					GameCanvas.menuScreen.checkHighScore(g_iScore);
					if (level >= MenuScreen.unlockedLevel)
						MenuScreen.unlockedLevel = level;
					g_bStartNewGame = true;
					setState(g_iGameState_REPLAY);
				}
				break;

			case g_iGameState_REPLAY:
				// Resets the loading counter so a following SPLASH waits its full 22 ticks.
				GameCanvas.screenIndex = 0;
				g_iloadingCounter = 0;

				if (g_iAnimTick == 0)
					setState(g_iGameState_SPLASH);
				else
					setState(g_iGameState_GAMEPLAY);
				break;

			default:
				break;
		}
	}

	/**
	 * Places fielders and the bowler ahead of the ball. temp ranges -3..3, so near positions fall
	 * in 211..301 and far ones in 339..429. The bowler moves only once the near layer is past
	 * -tileWidth, and the far fielder in layouts 0 and 1 only after the first call of a round.
	 */
	private void setupFielders() {
		Random random = new Random();
		int temp = random.nextInt() % 4;
		int layout = Math.abs(random.nextInt()) % 3;
		if (layout == 0) {
			pigFielder1.setOffset(256 + temp * 15, GroundHeight + 6);

			if (Math.abs(random.nextInt()) % 2 != 0) {
				if (g_iNearBGPos <= -tileWidth)
					bowler.setOffset(384 + temp * 15, GroundHeight);
			} else if (g_iNearBGPos <= -tileWidth && g_iFielderSetCounter > 0) {
				pigFielder2.setOffset(384 + temp * 15, GroundHeight + 8);
			}
		} else if (layout == 1) {
			pigFielder2.setOffset(256 + temp * 15, GroundHeight + 8);

			if (Math.abs(random.nextInt()) % 2 == 0) {
				if (g_iNearBGPos <= -tileWidth && g_iFielderSetCounter > 0)
					pigFielder1.setOffset(384 + temp * 15, GroundHeight + 6);
			} else if (g_iNearBGPos <= -tileWidth) {
				bowler.setOffset(384 + temp * 15, GroundHeight);
			}
		} else if (layout == 2) {
			if (g_iNearBGPos <= -tileWidth)
				bowler.setOffset(256 + temp * 15, GroundHeight);
			if (Math.abs(random.nextInt()) % 2 == 0)
				pigFielder1.setOffset(384 + temp * 15, GroundHeight + 6);
			else
				pigFielder2.setOffset(384 + temp * 15, GroundHeight + 8);
		}

		// The count rises after placement, so the first call in a round (counter 0) skips the
		// conditional far fielders.
		g_iFielderSetCounter++;
		// Every third setup sends the flying dino across
		if (g_iFielderSetCounter % 3 == 0) {
			// The flying dino starts at x 170 and moves by 8 - nearGrndSpeed per frame: at speed
			// 12 it drifts left 4 px per frame until it passes 170 again.
			g_iFlyingObjX = 170;
			g_bFlyingDinoActive = true;
			// The image is reloaded because resetRound and the dino's exit null it; a failed load
			// is swallowed.
			try {
				if (g_flyingDino == null)
					g_flyingDino = Image.createImage("/game/flyingdino.png");
				return;
			} catch (Exception e) {
				return;
			}
		}
	}

	/**
	 * Covers the view with bgImage tiles and draws the match panel; the over counts 3, 3, 4 and 5
	 * match the over limits checked in drawGameplay.
	 */
	private void drawLevelIntro(Graphics graphic) {
		for (int iXCnt = 0; iXCnt < 16; iXCnt++)
			graphic.drawImage(bgImage, iXCnt << 3, 0, Graphics.TOP | Graphics.LEFT);

		graphic.setColor(25, 25, 25);
		graphic.drawRect(0, 9, 128, 111);
		graphic.setColor(102, 102, 102);
		graphic.fillRect(1, 10, 126, 110);
		graphic.setColor(255, 255, 255);

		if (level == 1) {
			graphic.drawString("FIRST MATCH.", 64, 11, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS", 64, 29, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("VS DULIDOOS.", 64, 47, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS NEED ", 64, 65, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("" + this.RunsToWin + " RUNS TO WIN", 64, 83, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("IN 3 OVERS.", 64, 101, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (level == 2) {
			graphic.drawString("SECOND MATCH.", 64, 11, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS", 64, 29, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("VS DULIDOOS.", 64, 47, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS NEED ", 64, 65, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("" + this.RunsToWin + " RUNS TO WIN", 64, 83, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("IN 3 OVERS.", 64, 101, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (level == 3) {
			graphic.drawString("THIRD MATCH.", 64, 11, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS", 64, 29, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("VS DULIDOOS.", 64, 47, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS NEED ", 64, 65, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("" + this.RunsToWin + " RUNS TO WIN", 64, 83, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("IN 4 OVERS.", 64, 101, Graphics.TOP | Graphics.HCENTER);
			return;
		}
		if (level == 4) {
			graphic.drawString("FINAL MATCH.", 64, 11, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS", 64, 29, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("VS DULIDOOS.", 64, 47, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("WOOLIGUNS NEED ", 64, 65, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("" + this.RunsToWin + " RUNS TO WIN", 64, 83, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("IN 5 OVERS.", 64, 101, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Static because it reads only static fields; for levels 1 to 4 it shows the fixed text and
	 * the total score.
	 */
	private static void drawGameOverPanel(Graphics graphic) {
		for (int iXCnt = 0; iXCnt < 16; iXCnt++)
			graphic.drawImage(bgImage, iXCnt << 3, 0, Graphics.TOP | Graphics.LEFT);

		graphic.setColor(25, 25, 25);
		graphic.drawRect(0, 0, 128, 128);
		graphic.setColor(102, 102, 102);
		graphic.fillRect(1, 2, 126, 127);
		graphic.setColor(255, 255, 255);
		if (level <= 4) {
			graphic.drawString("WAS THAT", 64, 2, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("YOUR BEST?", 64, 20, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("YOU CAN DO", 64, 38, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("MUCH BETTER", 64, 56, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("THAT'S FOR SURE..", 64, 74, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("TRY AGAIN!", 64, 92, Graphics.TOP | Graphics.HCENTER);
			graphic.drawString("SCORE :" + g_iScore, 64, 110, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Draws huts every 128 px across one 512-px tile of the mid layer. Example with g_iMwBGPos
	 * -450: the first copy gives x -450, -322, -194, -66, so only -66 is drawn, and the second
	 * copy at +512 adds a hut at 62. Below -512 the base copy shifts by 512 and, past -896,
	 * another copy at 1024 is added.
	 */
	private void drawHouses(Graphics g) {
		for (int iXCnt = 0; iXCnt < 16; iXCnt++)
			g.drawImage(bgImage, iXCnt << 3, 0, Graphics.TOP | Graphics.LEFT);

		int iXPos;

		if (g_iMwBGPos >= -tileWidth) {
			for (int iCtr = 0; iCtr < 4; iCtr++) {
				iXPos = (iCtr << 7) + g_iMwBGPos;
				if (iXPos >= -128 && iXPos <= 128)
					g.drawImage(g_hutImage, iXPos, 80, Graphics.TOP | Graphics.LEFT);
				if (g_iMwBGPos < -g_iTileW) {
					iXPos = (iCtr << 7) + g_iMwBGPos + tileWidth;
					if (iXPos >= -128 && iXPos <= 128)
						g.drawImage(g_hutImage, iXPos, 80, Graphics.TOP | Graphics.LEFT);
				}
			}
			return;
		}
		for (int iCtr = 0; iCtr < 4; iCtr++) {
			iXPos = (iCtr << 7) + g_iMwBGPos + tileWidth;
			if (iXPos >= -128 && iXPos <= 128)
				g.drawImage(g_hutImage, iXPos, 80, Graphics.TOP | Graphics.LEFT);
			if (g_iMwBGPos < -totWidth) {
				iXPos = (iCtr << 7) + g_iMwBGPos + tileWidth + tileWidth;
				if (iXPos >= -128 && iXPos <= 128)
					g.drawImage(g_hutImage, iXPos, 80, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Prepares the next ball: layers, speeds, flags, sprite offsets, fielders and carry state
	 * return to their starting values. It needs every animation object loaded.
	 */
	private void resetRound() {
		g_iFarBGPos = -House - farBGGap;
		g_iMwBGPos = -House - farBGGap;
		g_iNearBGPos = -House - farBGGap;
		farBGSpeed = 1;
		midGrndspeed = 2;
		nearGrndSpeed = 5;
		g_bDelivery = true;

		bowler.hitCount = 0;
		batsman.hitCount = 0;
		dino.hitCount = 0;
		g_iPanelY = panelStartY;
		g_iPanelBounce = 64;

		bowlerStumps.setOffset(-10, GroundHeight);
		batsmanStumps.setOffset(-386, GroundHeight);
		batsman.setOffset(-276, GroundHeight);
		batsman.loadFrame(5);
		batsmanStumps.loadFrame(0);

		// Zeroing the count before setupFielders makes this a first placement, which also sets up
		// no flying dino.
		g_iFielderSetCounter = 0;
		setupFielders();
		g_bBallInPlay = false;
		g_bBallFielded = false;
		g_bBatsmanBeaten = false;
		g_bShowBanner = false;
		g_bScoreBoardDraw = false;
		g_iBatTimingTime = 0;
		g_bFlyingDinoActive = false;
		// Nulling the image ends any flying dino, and the next third setupFielders call reloads
		// it.
		g_flyingDino = null;

		g_iCarryTime = 0;
		g_iBallDistance = 0;
		// Raises the over after every 6th ball; the new-game path also hits this with 0 balls, but
		// setupInnings then clears the over.
		if (g_iBallInPlayCounter % 6 == 0)
			g_iCurrentOver++;
		resetPositions();
		g_iTime2DisplayHitResult = 24;
		g_iTickerY = -32;
	}

	/**
	 * Puts the ball sprite (dino) on frame 0 and the bowler on frame 6, both at x 64 on the
	 * ground.
	 */
	private void resetPositions() {
		dino.loadFrame(0);
		dino.setOffset(64, GroundHeight);
		bowler.loadFrame(6);
		bowler.setOffset(64, GroundHeight);
	}

	/**
	 * Called by paint each gameplay frame; it advances the simulation as well as drawing, so game
	 * speed follows the paint rate. Delivery, aiming, the hit ball, collisions, banners and the
	 * end-of-ball check happen here in that order.
	 */
	private void drawGameplay(Graphics g) {
		if (!g_bDelivery) {
			if (g_iFarBGPos > -sceneWidth)				// If far background layer is in range...
				g_iFarBGPos -= farBGSpeed;				// Update its position
			else										// Repeat the layer
				g_iFarBGPos = -tileWidth - (-g_iFarBGPos - sceneWidth) - farBGSpeed;

			if (g_iMwBGPos > -sceneWidth)				// If mid-ground layer is in range
				g_iMwBGPos -= midGrndspeed;
			else
				g_iMwBGPos = -tileWidth - (-g_iMwBGPos - sceneWidth) - midGrndspeed;

			if (g_iNearBGPos > -sceneWidth)
				g_iNearBGPos -= nearGrndSpeed;
			else {
				// Each wrap of the near layer places a new set of fielders for the next stretch of
				// ground.
				setupFielders();
				g_iNearBGPos = -tileWidth - (-g_iNearBGPos - sceneWidth) - nearGrndSpeed;
			}
		}

		// While the bowler is in sequence 1 and no panel is open, each layer creeps back toward
		// -House (-530) and stops there.
		if (g_bDelivery && g_iBatTimingTime == 0 && bowler.getSequence() == 1) {
			if (g_iFarBGPos < -House)
				g_iFarBGPos += farBGSpeed;
			if (g_iMwBGPos < -House)
				g_iMwBGPos += midGrndspeed;
			if (g_iNearBGPos < -House)
				g_iNearBGPos += nearGrndSpeed;
		}

		// At frame 0 of bowler sequence 2 the ball launches from (50, 102) at angle 145 with power
		// 21, and the layer speeds become the negated ball speed with far and mid at 1/5 and 2/5.
		if (g_bDelivery && g_iBatTimingTime == 0 && bowler.getSequence() == 2 && bowler.getFrame() == 0) {
			System.gc();
			trajectory.setStart(50, 102);
			dino.setOffset(50, 102);
			trajectory.step = 0;
			trajectory.setLaunch(deliveryAngle, deliveryPower);
			trajectory.computeVelocity();
			nearGrndSpeed = -trajectory.speed;
			farBGSpeed = -trajectory.speed / 5;
			midGrndspeed = -trajectory.speed * 2 / 5;
			dino.loadFrame(4);
		}

		// The delivered ball advances while its y is at most 123; the scene scrolls with it, and
		// the bowler is tracked at 64 + g_iNearBGPos + House.
		if (!g_bBatsmanBeaten && g_bDelivery && g_iBatTimingTime == 0 && (bowler.getSequence() == 3 || bowler.getSequence() == 2)) {
			if (trajectory.y <= stopscroll1 && (bowler.getSequence() == 3 || bowler.getSequence() == 2 && bowler.getFrame() > 1)) {
				trajectory.advance();
				dino.setOffset(50, trajectory.y);
			}

			if (trajectory.y <= stopscroll1) {
				g_iNearBGPos += nearGrndSpeed;
				g_iFarBGPos += farBGSpeed;
				g_iMwBGPos += midGrndspeed;
				bowler.setOffset(64 + g_iNearBGPos + House, bowler.getY());
			} else if (dino.getSequence() != 2) {
				dino.loadFrame(2);
				batsman.loadFrame(0);
				g_iBatTimingTime = 1;

				Random random = new Random();
				// The aim angle starts at a random multiple of BetaTick in the range -50..55.
				// nextInt() % 11 can be negative, so the sign is kept here, and abs is taken for
				// the danger angle.
				g_iAimAngle = (random.nextInt() % (Beta / BetaTick) + 1) * BetaTick;
				// As with the angle, the remainder can be negative: nextInt() % 10 + 1 gives
				// -8..10, so the power starts at -80..100 in steps of 10.
				g_iAimPower = (random.nextInt() % (bowlrPower / bowlrPowerTick) + 1) * bowlrPowerTick;
				g_iDangerAngle = Math.abs(g_iAimAngle);

				// Later levels get a second danger angle, distinct from the first
				if (level == 3 || level == 4) {
					do {
						// Levels 3 and 4 need a second danger angle different from the first. The
						// loop rerolls until they differ, and it can always end because there are
						// 11 possible values.
						g_iDangerAngle2 = Math.abs(random.nextInt() % (Beta / BetaTick) + 1) * BetaTick;
					} while (g_iDangerAngle2 == g_iDangerAngle);
				}

				// The danger dot is placed with DecimalNumber trigonometry; for a danger angle of
				// 30 the exact point is about (39, -22.5) before conversion to int.
				DecimalNumber radians = DecimalNumber.toRadians(new DecimalNumber(g_iDangerAngle));
				DecimalNumber cosine = DecimalNumber.cos(radians);
				DecimalNumber sine = DecimalNumber.sin(radians);
				// The danger dot sits on a circle of radius arm at the danger angle. y is negated
				// because screen y grows downward.
				g_iDangerDotX = (int) cosine.multiply(arm).toLong();
				g_iDangerDotY = -(int) sine.multiply(arm).toLong();

				if (level == 3 || level == 4) {
					radians = DecimalNumber.toRadians(new DecimalNumber(g_iDangerAngle2));
					cosine = DecimalNumber.cos(radians);
					sine = DecimalNumber.sin(radians);
					g_iDangerDotX2 = (int) cosine.multiply(arm).toLong();
					g_iDangerDotY2 = -(int) sine.multiply(arm).toLong();
				}
				// Zero speeds freeze the scene while aiming, and the panel bounce restarts at 64.
				midGrndspeed = 0;
				farBGSpeed = 0;
				nearGrndSpeed = 0;
				g_iPanelBounce = 64;
			}
		}

		// Clears the view to white before drawing the layers and sprites.
		g.setColor(16777215);
		g.fillRect(0, 0, 128, 128);
		drawHouses(g);

		// Stumps and batsman are drawn only until the hit ball has gone 400; each sprite's x is
		// its base offset plus g_iNearBGPos + House, and it is updated only when near the view.
		if (g_iBallDistance < 400) {
			int xPos = 10 + g_iNearBGPos + House + farBGGap;
			if (xPos >= -30 && xPos <= 158) {
				bowlerStumps.update();
				bowlerStumps.setOffset(-10 + g_iNearBGPos + House + farBGGap, bowlerStumps.getY());
				bowlerStumps.render(g);
			}
			if (-296 - farBGGap + g_iNearBGPos + House + farBGGap >= -20) {
				batsmanStumps.update();
				batsmanStumps.setOffset(-286 - farBGGap + g_iNearBGPos + House + farBGGap, batsmanStumps.getY());
				batsmanStumps.render(g);
			}
			if (-256 - farBGGap + g_iNearBGPos + House + farBGGap >= -50) {
				batsman.update();
				batsman.setOffset(-256 - farBGGap + g_iNearBGPos + House + farBGGap, batsman.getY());
				batsman.drawFrame(g);
			}
		}

		// The bat meets the ball
		if (batsman.getSequence() == 3 && batsman.getFrame() == 3) {
			trajectory.setStart(dino.getX(), dino.getY());
			dino.setOffset(dino.getX(), dino.getY());
			// Example: aim angle 40 gives 40 + 25 - 640/100 = 59; aim power 80 gives 80 + 15 - 20
			// = 75, launched as 75 >> 1 = 37.
			int angle = Math.abs(g_iAimAngle) + 25 - (Math.abs(g_iAimAngle) << 4) / 100;
			int power = Math.abs(g_iAimPower) + 15 - (Math.abs(g_iAimPower) >> 2);
			trajectory.setLaunch(angle, power >> 1);
			trajectory.computeVelocity();
			trajectory.step = 0;
			// Positive speeds scroll the scene with the hit ball, far and mid at 1/5 and 2/5 of
			// its speed.
			nearGrndSpeed = trajectory.speed;
			farBGSpeed = trajectory.speed / 5;
			midGrndspeed = (trajectory.speed << 1) / 5;
			g_iBallDistance = 0;
			dino.loadFrame(3);
			// Clearing g_bDelivery switches the frame logic from the delivery to the hit
			// ball.
			g_bDelivery = false;
		}

		// The ball is drawn in every bowler phase except sequence 1, frames 4 and above of
		// sequence 0, and frame 0 of sequence 2.
		if (bowler.getSequence() == 2 && bowler.getFrame() > 0 || bowler.getSequence() == 0 && bowler.getFrame() < 4
				|| bowler.getSequence() != 1 && bowler.getSequence() != 0 && bowler.getSequence() != 2) {
			// The free ball switches to sequence 1 after 10 idle frames in sequence 0; a carried
			// ball instead bobs between y 62 and 60 every 3 frames.
			if (!g_bBallFielded && g_iCarryTime <= 0) {
				dino.update();
				if (dino.getSequence() == 0) {
					dino.hitCount++;
					if (dino.hitCount > 10) {
						dino.loadFrame(1);
						dino.hitCount = 0;
					}
				}
				dino.drawFrame(g);
			} else if (!g_bBallFielded && g_iCarryTime > 0) {
				if (g_iAnimTick % 6 < 3)
					dino.setOffset(50, 62);
				else
					dino.setOffset(50, 60);
				dino.update();
				dino.drawFrame(g);
			}
		}

		if (g_iBatTimingTime > 0) {
			// The angle needle sweeps from +Beta down to -Beta in BetaTick steps and then wraps.
			// The swing in update() loses the wicket when abs of the needle equals a danger angle,
			// so a dot counts on both the downward and the wrapped pass; elsewhere it connects.
			if (g_iAimAngle > -Beta)
				g_iAimAngle -= BetaTick;
			else
				g_iAimAngle = Beta;

			// The power needle sweeps 100 down to -100 and wraps; the bar uses the absolute value,
			// so 100 and -100 both fill it.
			if (g_iAimPower > -bowlrPower)
				g_iAimPower -= bowlrPowerTick;
			else
				g_iAimPower = bowlrPower;

			//..aim angle indicator panel
			g.setColor(25, 25, 25);
			// Panel parts are placed relative to g_iPanelX and g_iPanelY, so the whole panel
			// slides in together.
			g.drawRect(g_iPanelX - 1, g_iPanelY - 1 - 4, 111, 70);
			g.setColor(102, 102, 102);
			g.fillRect(g_iPanelX, g_iPanelY - 4, 110, 69);

			DecimalNumber radians = DecimalNumber.toRadians(new DecimalNumber(g_iAimAngle));
			DecimalNumber cosine = DecimalNumber.cos(radians);
			DecimalNumber sine = DecimalNumber.sin(radians);
			// The needle end is drawn with absolute coordinates, so negative angles point the
			// needle up and right like positive ones.
			int pt1x = (int) cosine.multiply(arm).toLong();
			int pt1y = -(int) sine.multiply(arm).toLong();

			int aimAngle = Math.abs(g_iAimAngle);

			int startClockX = g_iPanelX + 9,
				startClockY = g_iPanelY + 55 + 5;
			// The danger dots blink, red for 3 of every 5 ticks and yellow for the other 2.
			if (g_iBatTimingTime % 5 > 1)
				g.setColor(255, 0, 0);
			else
				g.setColor(255, 255, 0);
			// Only the absolute y of each dot is used, matching the needle drawn above the
			// baseline.
			g.fillArc(startClockX + g_iDangerDotX - 4, startClockY - Math.abs(g_iDangerDotY) - 4, 8, 8, 0, 360);

			if (level == 3 || level == 4)
				g.fillArc(startClockX + g_iDangerDotX2 - 4, startClockY - Math.abs(g_iDangerDotY2) - 4, 8, 8, 0, 360);

			g.setColor(0);
			// Fixed reference lines: a 45-px baseline and a stroke to (25, -36).
			g.drawLine(startClockX, startClockY, startClockX + 45, startClockY);
			g.drawLine(startClockX, startClockY, startClockX + 25, startClockY - 36);

			g.setColor(255, 255, 255);
			g.drawString("Angle:", startClockX - 8, startClockY - 42, Graphics.TOP | Graphics.LEFT);

			g.drawLine(startClockX, startClockY, startClockX + Math.abs(pt1x), startClockY + (-Math.abs(pt1y)));

			int startclock2X = g_iPanelX + 86, startclock2Y = g_iPanelY + 19;
			g.setColor(127, 127, 127);
			g.fillRect(startclock2X, startclock2Y, 20, 42);
			g.setColor(0);
			g.drawRect(startclock2X, startclock2Y, 20, 42);

			g.setColor(255, 255, 255);
			g.drawString("Power:", startclock2X - 39, startclock2Y - 1, Graphics.TOP | Graphics.LEFT);
			// The bar grows up from the bottom of its 42-px box, 4 px per 10 power: power 100 or
			// -100 gives 40 px.
			g.fillRect(startclock2X + 1, startclock2Y + 42 - (Math.abs(g_iAimPower) / 10 << 2), 18, (Math.abs(g_iAimPower) / 10 << 2));

			int timeBarX = g_iPanelX + 4, timeBarY = g_iPanelY + 2;
			g.setColor(127, 127, 127);
			g.fillRect(timeBarX, timeBarY + 9, 102, 6);
			g.setColor(0);
			g.drawRect(timeBarX, timeBarY + 9, 102, 6);

			g.setColor(255, 255, 255);
			g.drawString("Time:", timeBarX, timeBarY - 7, Graphics.TOP | Graphics.LEFT);
			// The bar's width equals the timer, up to 100 px inside the 102-px box.
			g.fillRect(timeBarX + 1, timeBarY + 10, g_iBatTimingTime, 4);

			// Restores the full-view clip before later drawing.
			g.setClip(0, 0, 128, 128);

			// The panel slides in first; the timer runs once it has settled
			if (g_iPanelBounce > 0) {
				g_iPanelY += g_iPanelBounce;
				g_iPanelBounce >>= 1;
			} else
				g_iBatTimingTime++;

			// The timer runs out at 101 ticks with the same result as a swing on a danger dot.
			if (g_iBatTimingTime > time_out) {
				g_iBatTimingTime = 0;
				batsman.loadFrame(4);
				nearGrndSpeed = -trajectory.speed;
				farBGSpeed = -trajectory.speed / 5;
				midGrndspeed = -trajectory.speed * 2 / 5;
				dino.loadFrame(4);
				g_bBatsmanBeaten = true;
			}
		} else {
			//...detect wicket hit on scrolling
			if (g_bBatsmanBeaten && g_bDelivery && batsmanStumps.getSequence() == 0 && dino.getSequence() == 4) {
				int iX1 = dino.getX(),
					iY1 = dino.getY() - 46,
					iX2 = batsmanStumps.getX() - 10,
					iY2 = batsmanStumps.getY() - 44;

				int xPoints1[] = {iX1 + 3, iX1 + 24, iX1 + 24, iX1 + 3};
				int yPoints1[] = {iY1, iY1, iY1 + 24, iY1 + 24};
				int xPoints2[] = {iX2, iX2 + 20, iX2 + 20, iX2};
				int yPoints2[] = {iY2, iY2, iY2 + 44, iY2 + 44};

				if (polygonsOverlap(xPoints2, yPoints2, xPoints1, yPoints1)) {
					if (g_iAnimTick % 2 == 0)
						batsmanStumps.loadFrame(1);
					else
						batsmanStumps.loadFrame(2);

					trajectory.setStart(dino.getX(), 128);
					dino.setOffset(dino.getX(), 128);
					trajectory.setLaunch(trajectory.angle, trajectory.power - 5);
					trajectory.computeVelocity();
					trajectory.step = 1;
					g_bBallInPlay = true;
					g_iWktsFallenCounter++;
					recordBall();
				} else {
					// Until the stumps are hit, the ball advances and the scene scrolls back with
					// it.
					trajectory.advance();
					dino.setOffset(trajectory.x + g_iNearBGPos + House + trajectory.speed, trajectory.y);
					g_iNearBGPos += nearGrndSpeed;
					g_iFarBGPos += farBGSpeed;
					g_iMwBGPos += midGrndspeed;
				}
			} else if (g_bBatsmanBeaten && g_bBallInPlay && trajectory.x > -50) {
				trajectory.advance();
				dino.setOffset(trajectory.x, trajectory.y);
			}

			// Pickup needs g_iCarryTime exactly 0, so the -10 set after a drop blocks a second
			// pickup of the same ball.
			if (g_bFlyingDinoActive) {
				if (g_iCarryTime == 0 && !g_bBallFielded) {
					g_iFlyingObjX = g_iFlyingObjX - nearGrndSpeed + 8;

					if (g_iAnimTick % 6 < 3)
						g.drawImage(g_flyingDino, g_iFlyingObjX, -1, Graphics.TOP | Graphics.LEFT);
					else
						g.drawImage(g_flyingDino, g_iFlyingObjX, -3, Graphics.TOP | Graphics.LEFT);

					int iX1 = dino.getX(), iY1 = dino.getY() - 46;
					int iX2 = g_iFlyingObjX + 7;

					int xPoints1[] = {iX1 + 3, iX1 + 24, iX1 + 24, iX1 + 3},
						yPoints1[] = {iY1, iY1, iY1 + 24, iY1 + 24},
						xPoints2[] = {iX2, iX2 + 14, iX2 + 14, iX2},
						yPoints2[] = {5, 5, 18, 18};

					// The flying dino picks the ball up and carries it for a while
					if (polygonsOverlap(xPoints2, yPoints2, xPoints1, yPoints1)) {
						nearGrndSpeed = 8;
						farBGSpeed = 1;
						midGrndspeed = 3;
						// Carry lasts 512/8 + (tick % 5) * 16 frames, from 64 to 128.
						g_iCarryTime = tileWidth / 8 + (g_iAnimTick % 5 << 4);
						dino.loadFrame(2);
					}
				} else if (g_iCarryTime > 0 && !g_bBallFielded) {
					// While carrying, the flying dino stays at x 40.
					g_iFlyingObjX = 40;
					if (g_iAnimTick % 6 < 3)
						g.drawImage(g_flyingDino, g_iFlyingObjX, -1, Graphics.TOP | Graphics.LEFT);
					else
						g.drawImage(g_flyingDino, g_iFlyingObjX, -3, Graphics.TOP | Graphics.LEFT);
				} else {
					g_iFlyingObjX = g_iFlyingObjX - nearGrndSpeed + 8;
					if (g_iAnimTick % 6 < 3)
						g.drawImage(g_flyingDino, g_iFlyingObjX, -1, Graphics.TOP | Graphics.LEFT);
					else
						g.drawImage(g_flyingDino, g_iFlyingObjX, -3, Graphics.TOP | Graphics.LEFT);
				}

				// Past x 170 the flying dino is removed and its image released.
				if (g_iFlyingObjX > 170) {
					g_bFlyingDinoActive = false;
					g_flyingDino = null;
				}
			}

			// Hit-ball phase: a 30-px ball box is tested against a ground strip at y 123..141
			// across the view.
			if (!g_bDelivery) {
				int iX1 = dino.getX(), iY1 = dino.getY() - 56;

				int xPoints1[] = {iX1, iX1 + 30, iX1 + 30, iX1}, yPoints1[] = {iY1, iY1, iY1 + 30, iY1 + 30};
				int xPoints2[] = {0, 128, 128, 0}, yPoints2[] = {123, 123, 123 + 18, 123 + 18};

				// Bounce off the ground
				if (g_iCarryTime <= 0 && polygonsOverlap(xPoints2, yPoints2, xPoints1, yPoints1)) {
					trajectory.setStart(dino.getX(), dino.getY());
					dino.setOffset(dino.getX(), dino.getY());

					// Each bounce lowers the angle by 2 above 10 and the power by 3 from 5 up:
					// power 37 becomes 34, then 31, and so on.
					if (trajectory.angle > 10)
						trajectory.angle = trajectory.angle - 2;
					if (trajectory.power >= 5)
						trajectory.power = trajectory.power - 3;
					trajectory.setLaunch(trajectory.angle, trajectory.power);
					trajectory.computeVelocity();
					trajectory.step = 1;
					if (trajectory.power > 4) {
						nearGrndSpeed = trajectory.speed;
						farBGSpeed = trajectory.speed / 5;
						midGrndspeed = trajectory.speed * 2 / 5;
					} else {
						midGrndspeed = 0;
						farBGSpeed = 0;
						nearGrndSpeed = 0;
					}
					g_bBallInPlay = true;
					g_iCarryTime = 0;
				}

				// A power of 4 or less is the signal that the ball has stopped. Fielded balls
				// force the power to 4 for the same reason.
				if (trajectory.power > 4) {
					if (g_iCarryTime <= 0) {
						trajectory.advance();
						// The ball stays at x 50 while the scene moves; each frame adds its speed
						// to g_iBallDistance.
						dino.setOffset(50, trajectory.y);
						g_iBallDistance += trajectory.speed;
					}

					// The bowler follows the near layer until it passes -tileWidth, then moves by
					// the near speed.
					if (g_iNearBGPos > -tileWidth)
						bowler.setOffset(64 + g_iNearBGPos + House - trajectory.speed, bowler.getY());
					else
						bowler.setOffset(bowler.getX() - nearGrndSpeed, bowler.getY());
				} else if (!g_bBallFielded && dino.getSequence() != 5) {
					dino.setOffset(64, GroundHeight);
					dino.loadFrame(5);
					recordBall();
				}
			}

			// The bowler is drawn only within x -50..158.
			int xPos = bowler.getX();
			if (xPos >= -50 && xPos <= 158) {
				bowler.update();
				bowler.render(g);
			}

			// Two bowler boxes are tested: a 30x30 box counts only after the ball is in play, and
			// a 22x25 box makes a ball never in play a catch and a wicket. Both stop the ball by
			// setting power 4 and record it; both skip a bowler already in sequence 4 or 5.
			if (dino.getSequence() != 5) {
				if (!g_bDelivery && g_iCarryTime <= 0 && bowler.getSequence() != 5 && bowler.getSequence() != 4) {
					int iX1 = dino.getX(), iY1 = dino.getY() - 46,
						iX2 = bowler.getX() - 25, iY2 = bowler.getY() - 40;

					int xPoints1[] = {iX1 + 3, iX1 + 24, iX1 + 24, iX1 + 3}, yPoints1[] = {iY1, iY1, iY1 + 24, iY1 + 24},
						xPoints2[] = {iX2, iX2 + 30, iX2 + 30, iX2}, yPoints2[] = {iY2, iY2, iY2 + 30, iY2 + 30};

					if (polygonsOverlap(xPoints2, yPoints2, xPoints1, yPoints1) && g_bBallInPlay) {
						bowler.loadFrame(5);
						g_bBallFielded = true;
						trajectory.power = 4;
						midGrndspeed = 0;
						farBGSpeed = 0;
						nearGrndSpeed = 0;
						recordBall();
					}
				}

				if (!g_bDelivery && g_iCarryTime <= 0 && bowler.getSequence() != 4 && bowler.getSequence() != 5) {
					int iX1 = dino.getX(), iY1 = dino.getY() - 46,
						iX2 = bowler.getX() - 22, iY2 = bowler.getY() - 50;

					int xPoints1[] = {iX1 + 3, iX1 + 24, iX1 + 24, iX1 + 3}, yPoints1[] = {iY1, iY1, iY1 + 24, iY1 + 24},
						xPoints2[] = {iX2, iX2 + 22, iX2 + 22, iX2}, yPoints2[] = {iY2, iY2, iY2 + 25, iY2 + 25};

					if (polygonsOverlap(xPoints2, yPoints2, xPoints1, yPoints1)) {
						if (!g_bBallInPlay) {
							bowler.loadFrame(4);
							g_iWktsFallenCounter++;
						} else
							bowler.loadFrame(5);

						g_bBallFielded = true;
						trajectory.power = 4;
						midGrndspeed = 0;
						farBGSpeed = 0;
						nearGrndSpeed = 0;
						recordBall();
					}
				}
			}
		}

		// Draws the near ground at y 116 using the same copy-and-wrap scheme as drawHouses.
		if (g_iNearBGPos >= -tileWidth) {
			for (int iXCnt = 0; iXCnt < 4; iXCnt++) {
				int iXPos = (iXCnt << 7) + g_iNearBGPos;
				if (iXPos >= -128 && iXPos <= 128)
					g.drawImage(g_grndImage, iXPos, 116, Graphics.TOP | Graphics.LEFT);
				if (g_iNearBGPos < -g_iTileW) {
					iXPos = (iXCnt << 7) + g_iNearBGPos + tileWidth;
					if (iXPos >= -128 && iXPos <= 128)
						g.drawImage(g_grndImage, iXPos, 116, Graphics.TOP | Graphics.LEFT);
				}
			}
		} else {
			for (int iXCnt = 0; iXCnt < 4; iXCnt++) {
				int iXPos = (iXCnt << 7) + g_iNearBGPos + tileWidth;
				if (iXPos >= -128 && iXPos <= 128)
					g.drawImage(g_grndImage, (iXCnt << 7) + g_iNearBGPos + tileWidth, 116, Graphics.TOP | Graphics.LEFT);
				if (g_iNearBGPos < -totWidth) {
					iXPos = (iXCnt << 7) + g_iNearBGPos + tileWidth + tileWidth;
					if (iXPos >= -128 && iXPos <= 128)
						g.drawImage(g_grndImage, (iXCnt << 7) + g_iNearBGPos + tileWidth + tileWidth, 116, Graphics.TOP | Graphics.LEFT);
				}
			}
		}

		// Fielders
		if (g_iNearBGPos <= -tileWidth && g_iBallDistance >= 400) {
			pigFielder1.setOffset(pigFielder1.getX() - nearGrndSpeed, pigFielder1.getY());

			int xPos = pigFielder1.getX();
			if (xPos >= -50 && xPos <= 158 && g_iFielderSetCounter > 1) {
				if (dino.getSequence() != 5 && g_iCarryTime <= 0) {
					int iX1 = dino.getX(), iY1 = dino.getY() - 46,
						iX2 = pigFielder1.getX() - 23, iY2 = pigFielder1.getY() - 21;

					int xPoints1[] = {iX1 + 3, iX1 + 24, iX1 + 24, iX1 + 3}, yPoints1[] = {iY1, iY1, iY1 + 24, iY1 + 24},
						xPoints2[] = {iX2, iX2 + 32, iX2 + 32, iX2}, yPoints2[] = {iY2, iY2, iY2 + 20, iY2 + 20};

					if (polygonsOverlap(xPoints2, yPoints2, xPoints1, yPoints1)) {
						trajectory.setStart(dino.getX(), dino.getY());
						dino.setOffset(dino.getX(), dino.getY());
						// A hit lifts the angle by 2 only when it is already above 10.
						if (trajectory.angle > 10)
							trajectory.angle += 2;
						// The first fielder lifts the ball. A power of 15 or more gains 8%, for
						// example 50 becomes 54, and a smaller power gains 1.
						if (trajectory.power >= 15)
							trajectory.power += (trajectory.power << 3) / 100;
						else
							trajectory.power += 1;
						trajectory.setLaunch(trajectory.angle, trajectory.power);
						trajectory.computeVelocity();
						trajectory.step = 1;
						if (trajectory.power > 4) {
							nearGrndSpeed = trajectory.speed;
							farBGSpeed = trajectory.speed / 5;
							midGrndspeed = trajectory.speed * 2 / 5;
						} else {
							midGrndspeed = 0;
							farBGSpeed = 0;
							nearGrndSpeed = 0;
						}
						// The first fielder plays frame 1 after a touch and returns to frame 0
						// when off screen.
						pigFielder1.loadFrame(1);
						g_bBallInPlay = true;
					}
				}
				pigFielder1.update();
				pigFielder1.drawFrame(g);
			} else if (pigFielder1.getSequence() != 0) {
				pigFielder1.loadFrame(0);
			}

			pigFielder2.setOffset(pigFielder2.getX() - nearGrndSpeed, pigFielder2.getY());

			xPos = pigFielder2.getX();
			if (xPos >= -50 && xPos <= 158 && g_iFielderSetCounter > 1) {
				if (dino.getSequence() != 5 && g_iCarryTime <= 0) {
					int iX1 = dino.getX(), iY1 = dino.getY() - 46,
						iX2 = pigFielder2.getX() - 28, iY2 = pigFielder2.getY() - 10;

					int xPoints1[] = {iX1 + 3, iX1 + 24, iX1 + 24, iX1 + 3}, yPoints1[] = {iY1, iY1, iY1 + 24, iY1 + 24},
						xPoints2[] = {iX2, iX2 + 50, iX2 + 50, iX2}, yPoints2[] = {iY2, iY2, iY2 + 10, iY2 + 10};

					if (polygonsOverlap(xPoints2, yPoints2, xPoints1, yPoints1)) {
						trajectory.setStart(dino.getX(), dino.getY());
						dino.setOffset(dino.getX(), dino.getY());
						if (trajectory.angle > 10)
							trajectory.angle += 2;
						// The second fielder takes the ball's power down to 70%, for example 40
						// becomes 28, which makes the next bounces die out sooner.
						if (trajectory.power >= 5)
							trajectory.power = trajectory.power * 7 / 10;
						trajectory.setLaunch(trajectory.angle, trajectory.power);
						trajectory.computeVelocity();
						trajectory.step = 1;
						if (trajectory.power > 4) {
							nearGrndSpeed = trajectory.speed;
							farBGSpeed = trajectory.speed / 5;
							midGrndspeed = trajectory.speed * 2 / 5;
						} else {
							midGrndspeed = 0;
							farBGSpeed = 0;
							nearGrndSpeed = 0;
						}
						// The second fielder plays frame 3 after a touch and returns to frame 2
						// when off screen.
						pigFielder2.loadFrame(3);
						g_bBallInPlay = true;
					}
				}
				pigFielder2.update();
				pigFielder2.drawFrame(g);
			} else if (pigFielder2.getSequence() != 2) {
				pigFielder2.loadFrame(2);
			}
		}

		// Advanced once per gameplay frame.
		g_iAnimTick++;

		// Each carried frame adds 8 to the distance, so a 64-frame carry adds 512.
		if (g_iCarryTime > 0) {
			--g_iCarryTime;
			// The flying dino drops the ball back into play
			if (g_iCarryTime == 0) {
				// -10 marks the ball as dropped, so it cannot be picked up again this ball.
				g_iCarryTime = -10;
				trajectory.setStart(50, 62);
				dino.setOffset(50, 62);
				trajectory.step = 0;
				// The drop mirrors the angle: an angle of 59 becomes 301, and the ball falls with
				// power 40.
				trajectory.setLaunch(360 - trajectory.angle, 40);
				trajectory.computeVelocity();
				dino.loadFrame(3);
				trajectory.angle = 360 - trajectory.angle;
				nearGrndSpeed = trajectory.speed;
				farBGSpeed = trajectory.speed / 5;
				midGrndspeed = trajectory.speed * 2 / 5;
			}
			g_iBallDistance += 8;
		}

		// Drawn from the first recorded ball onward, sliding down with the ticker.
		if (g_bScoreBoardDraw) {
			if (g_iTickerY < 0)
				g_iTickerY >>= 1;
			drawScoreboard(g);
		}

		//......displays 4/6
		if (g_bShowBanner) {
			g.setColor(25, 25, 25);
			g.drawRect(0, 34, 128, 75);
			g.setColor(102, 102, 102);
			g.fillRect(1, 35, 126, 74);
			g.setColor(255, 255, 255);
			// recordBall increments the counter whenever it sets the banner flag, so index counter
			// - 1 is the last ball; values above 6 use the default text.
			if (g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 1] > 3) {
				switch (g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 1]) {
					case 4:
						g.drawString("4 RUNS!!", 65, 35, Graphics.TOP | Graphics.HCENTER);
						g.drawString("YOU SCORED", 65, 53, Graphics.TOP | Graphics.HCENTER);
						g.drawString("A JUNGLE", 65, 71, Graphics.TOP | Graphics.HCENTER);
						g.drawString("BOUNDRY.", 65, 89, Graphics.TOP | Graphics.HCENTER);
						break;
					case 5:
						g.drawString("5 RUNS!!", 65, 35, Graphics.TOP | Graphics.HCENTER);
						g.drawString("YOU SCORED", 65, 53, Graphics.TOP | Graphics.HCENTER);
						g.drawString("MORE THAN A", 65, 71, Graphics.TOP | Graphics.HCENTER);
						g.drawString("JUNGLE BOUNDRY.", 65, 89, Graphics.TOP | Graphics.HCENTER);
						break;
					case 6:
						g.drawString("6 RUNS!!", 65, 35, Graphics.TOP | Graphics.HCENTER);
						g.drawString("HOHAHOW!", 65, 53, Graphics.TOP | Graphics.HCENTER);
						g.drawString("THAT WENT FOR", 65, 71, Graphics.TOP | Graphics.HCENTER);
						g.drawString("A SIXER.", 65, 89, Graphics.TOP | Graphics.HCENTER);
						break;
					default:
						g.drawString("JAMBO JAMBO!!", 65, 35, Graphics.TOP | Graphics.HCENTER);
						g.drawString("THAT WENT FAR", 65, 53, Graphics.TOP | Graphics.HCENTER);
						g.drawString("AHEAD THAN", 65, 71, Graphics.TOP | Graphics.HCENTER);
						g.drawString("A SIXER.", 65, 89, Graphics.TOP | Graphics.HCENTER);
						break;
				}
			} else if (g_bBatsmanBeaten) {
				// Three -2 entries in a row make a hat trick; the count checks keep the indexes at
				// 0 or above.
				if (g_iBallInPlayCounter >= 3 && g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 1] == -2
						&& g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 2] == -2
						&& g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 3] == -2) {
					g.drawString("HAT TRICK -", 65, 35, Graphics.TOP | Graphics.HCENTER);
					g.drawString("MAAKAPAAV!", 65, 53, Graphics.TOP | Graphics.HCENTER);
					g.drawString("YOU LOST 3", 65, 71, Graphics.TOP | Graphics.HCENTER);
					g.drawString("WKTS IN A ROW.", 65, 89, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawString("ZOJAMBA!!", 65, 35, Graphics.TOP | Graphics.HCENTER);
					g.drawString("U GOT BOWLED.", 65, 53, Graphics.TOP | Graphics.HCENTER);
					if (g_iBallInPlayCounter >= 2 && g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 1] == -2
							&& g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 2] == -2) {
						g.drawString("SHAKLIBU!! U LOST", 65, 71, Graphics.TOP | Graphics.HCENTER);
						g.drawString("ANOTHER WKT.", 65, 89, Graphics.TOP | Graphics.HCENTER);
					}
				}
			} else if (!g_bBallInPlay) {
				if (g_iBallInPlayCounter >= 3 && g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 1] == -2
						&& g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 2] == -2
						&& g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 3] == -2) {
					g.drawString("HAT TRICK -", 65, 35, Graphics.TOP | Graphics.HCENTER);
					g.drawString("MAAKAPAAV! YOU", 65, 53, Graphics.TOP | Graphics.HCENTER);
					g.drawString("LOST 3 WKTS", 65, 71, Graphics.TOP | Graphics.HCENTER);
					g.drawString("IN A ROW.", 65, 89, Graphics.TOP | Graphics.HCENTER);
				} else {
					g.drawString("OOLIGOOLIOO!!", 65, 35, Graphics.TOP | Graphics.HCENTER);
					g.drawString("U GOT CAUGHT", 65, 53, Graphics.TOP | Graphics.HCENTER);
					if (g_iBallInPlayCounter >= 2 && g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 1] == -2
							&& g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 2] == -2) {
						g.drawString("SHAKLIBU!! U LOST", 65, 71, Graphics.TOP | Graphics.HCENTER);
						g.drawString("ANOTHER WKT.", 65, 89, Graphics.TOP | Graphics.HCENTER);
					}
				}
			}
		}

		// Once any of the three hitCount values passes the limit (24, or 30 after a banner), the
		// ball ends; until then a stopped ball shows its runs beside it after frame 10.
		if (dino.hitCount <= g_iTime2DisplayHitResult && bowler.hitCount <= g_iTime2DisplayHitResult && batsman.hitCount <= g_iTime2DisplayHitResult) {
			if (dino.getSequence() == 5 && dino.getFrame() > 10) {
				g.drawString("" + g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter - 1], dino.getX() + 24 + 3,
						dino.getY() - 30 - 2, Graphics.TOP | Graphics.LEFT);
			}
		} else {
			// The next ball is prepared before the win and loss checks, so the over count already
			// includes this ball.
			resetRound();
			if (level == 1) {
				if (g_iRunsScored >= RunsToWin) {
					// Example: 24 runs in 15 balls with 2 wickets adds 2400 + 300 - 200 = 2500.
					g_iScore += g_iRunsScored * 100 + (3 * 6 - g_iBallInPlayCounter) * 100 - g_iWktsFallenCounter * 100;
					setState(g_iGameState_LEVEL_COMPLETED);
					return;
				}
				// The round is lost after 3 overs, or once wickets reach MaxWickets (5).
				if (g_iCurrentOver == 3 || g_iWktsFallenCounter == MaxWickets) {
					g_iScore += g_iRunsScored * 100 - g_iWktsFallenCounter * 100;
					setState(g_iGameState_GAMEOVER);
					return;
				}
			} else if (level <= 4) {
				if (g_iRunsScored >= RunsToWin) {
					// Levels 2 to 4 allow (level + 1) overs: 18, 24 and 30 balls, matching the
					// array sizes from setupInnings.
					g_iScore += g_iRunsScored * 100 + ((level + 1) * 6 - g_iBallInPlayCounter) * 100 - g_iWktsFallenCounter * 100;
					setState(g_iGameState_LEVEL_COMPLETED);
					return;
				}
				if (g_iCurrentOver == level + 1 || g_iWktsFallenCounter == MaxWickets) {
					g_iScore += g_iRunsScored * 100 - g_iWktsFallenCounter * 100;
					setState(g_iGameState_GAMEOVER);
					return;
				}
			}
		}
	}

	/**
	 * Shows the six entries of the current over: runs as numbers, -2 as "w" and -1 as "_". The
	 * over field reads balls/6 and balls%6, so 14 balls shows "2.2".
	 */
	private void drawScoreboard(Graphics graphics) {
		graphics.setColor(25, 25, 25);
		graphics.drawRect(0, g_iTickerY, 128, 34);
		graphics.setColor(102, 102, 102);
		graphics.fillRect(0, g_iTickerY, 128, 34);
		graphics.setColor(255, 255, 255);

		graphics.drawString("Score: " + g_iRunsScored + "/" + g_iWktsFallenCounter, 3, g_iTickerY, Graphics.TOP | Graphics.LEFT);

		for (int iL = 0; iL < 6; iL++) {
			if (g_BallTimingDataArrBatsmanScore[g_iCurrentOver * 6 + iL] > -1)
				graphics.drawString(" " + g_BallTimingDataArrBatsmanScore[g_iCurrentOver * 6 + iL], 2 + iL * 10, g_iTickerY + 18, Graphics.TOP | Graphics.LEFT);
			else if (g_BallTimingDataArrBatsmanScore[g_iCurrentOver * 6 + iL] == -2)
				graphics.drawString("w", 1 + iL * 10, g_iTickerY + 18, Graphics.TOP | Graphics.LEFT);
			else
				graphics.drawString("_", 1 + iL * 10, g_iTickerY + 18, Graphics.TOP | Graphics.LEFT);
		}
		graphics.drawString("Overs : " + g_iBallInPlayCounter / 6 + "." + g_iBallInPlayCounter % 6, 126, g_iTickerY, Graphics.TOP | Graphics.RIGHT);
		graphics.drawString("Target: " + RunsToWin, 126, g_iTickerY + 18, Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Stores the current ball's result and advances the counter; the over limits end a level
	 * before the index passes the array. Runs are (distance - 299) / 1100 + 1: 300 gives 1, 1399
	 * gives 2, 2500 gives 3, 3599 gives 4 and 5799 gives 6.
	 */
	private void recordBall() {
		if (g_iBallDistance >= 300 && g_bBallInPlay) {
			g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter] = (g_iBallDistance - 299) / 1100 + 1;
			g_iRunsScored += g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter];
			// Four or more runs show a banner and lengthen the result delay to 30.
			if (g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter] > 3) {
				g_bShowBanner = true;
				g_iPanelY = panelStartY;
				g_iPanelBounce = 64;
				g_iTime2DisplayHitResult = 30;
			} else
				g_iTime2DisplayHitResult = 24;
		} else if (g_bBatsmanBeaten) {
			g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter] = -2;
			g_iTime2DisplayHitResult = 30;
			g_bShowBanner = true;
			g_iPanelY = panelStartY;
			g_iPanelBounce = 64;
		} else if (g_bBallInPlay) {
			g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter] = 0;
			g_iRunsScored += g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter];
			g_iTime2DisplayHitResult = 24;
		} else {
			g_BallTimingDataArrBatsmanScore[g_iBallInPlayCounter] = -2;
			g_bShowBanner = true;
			g_iPanelY = panelStartY;
			g_iPanelBounce = 64;
			g_iTime2DisplayHitResult = 30;
		}

		g_iBallInPlayCounter++;
		g_bScoreBoardDraw = true;
	}

	// Separating axis test for two convex polygons
	private static boolean polygonsOverlap(int[] xPoints1, int[] yPoints1, int[] xPoints2, int[] yPoints2) {
		// Axes from the edges of polygon 1
		for (int a = 0; a < xPoints1.length; a++) {
			// Each call here passes four-vertex axis-aligned rectangles, which are convex as the
			// test requires.
			int xA = xPoints1[a];
			int yA = yPoints1[a];
			int xB = xPoints1[(a + 1) % xPoints1.length];

			// Compute the axis to test:
			int axisX = -yPoints1[(a + 1) % xPoints1.length] - -yA;
			int axisY = xB - xA;

			long minA1 = 0L, maxA1 = 0L;
			for (int b = 0; b < xPoints1.length; b++) {
				// Project the vertex onto the axis:
				long temp = axisX * xPoints1[b] + axisY * yPoints1[b];
				// The first vertex seeds both min and max.
				if (b == 0) {
					maxA1 = temp;
					minA1 = temp;
				}
				if (temp < minA1)
					minA1 = temp;
				if (temp > maxA1)
					maxA1 = temp;
			}

			long minA2 = 0L, maxA2 = 0L;
			for (int b = 0; b < xPoints2.length; b++) {
				long temp = axisX * xPoints2[b] + axisY * yPoints2[b];
				if (b == 0) {
					maxA2 = temp;
					minA2 = temp;
				}
				if (temp < minA2)
					minA2 = temp;
				if (temp > maxA2)
					maxA2 = temp;
			}

			// Determine whether there is a gap between the two polygons:
			if (minA2 < minA1 && maxA2 < minA1 || minA2 > maxA1 && maxA2 > maxA1)
				return false;
		}

		// Axes from the edges of polygon 2
		for (int a = 0; a < xPoints2.length; a++) {
			// Repeats the test with the normals of the second polygon's edges.
			int xA = xPoints2[a];
			int yA = yPoints2[a];
			int xB = xPoints2[(a + 1) % xPoints2.length];

			int axisX = -yPoints2[(a + 1) % xPoints2.length] - -yA;
			int axisY = xB - xA;

			long minB1 = 0L, maxB1 = 0L;
			for (int b = 0; b < xPoints1.length; b++) {
				long temp = axisX * xPoints1[b] + axisY * yPoints1[b];
				if (b == 0) {
					maxB1 = temp;
					minB1 = temp;
				}
				if (temp < minB1)
					minB1 = temp;
				if (temp > maxB1)
					maxB1 = temp;
			}

			long minB2 = 0L, maxB2 = 0L;
			for (int b = 0; b < xPoints2.length; b++) {
				long temp = axisX * xPoints2[b] + axisY * yPoints2[b];
				if (b == 0) {
					maxB2 = temp;
					minB2 = temp;
				}
				if (temp < minB2)
					minB2 = temp;
				if (temp > maxB2)
					maxB2 = temp;
			}

			if (minB2 < minB1 && maxB2 < minB1 || minB2 > maxB1 && maxB2 > maxB1)
				return false;
		}

		// If there is no gap, the polygons overlap.
		return true;
	}

	/**
	 * Fills the 176x204 screen, draws a yellow frame and shifts the origin to (24, 38) for the
	 * 128x128 view, then draws the current state. Afterwards it undoes the shift, repaints the
	 * margins and frame over anything drawn outside the view, and restores the full clip.
	 */
	public final void paint(Graphics g) {
		g.setColor(0, 0, 20);
		g.fillRect(0, 0, 176, 204);

		g.setColor(255, 255, 0);
		g.fillRect(21, 35, 134, 134);
		g.translate(24, 38);
		g.setClip(0, 0, 128, 128);

		g.setColor(67, 147, 2);
		g.fillRect(0, 0, 128, 128);
		g.setClip(0, 0, 128, 128);

		switch (state) {
			case g_iGameState_SPLASH:
				g.setColor(11895380);
				g.fillRect(0, 0, 128, 128);
				g.setColor(0xffffffff);
				// Counter 20 shows 100%; later ticks hide the text.
				if (g_iloadingCounter <= 20)
					g.drawString("Loading " + (g_iloadingCounter * 5) + "%", 32, 64, Graphics.TOP | Graphics.LEFT);
				break;

			case g_iGameState_LEVEL_SELECTION:
				g.setColor(11895380);
				g.fillRect(0, 0, 128, 128);
				g.setColor(0xffffffff);
				g.drawString("SELECT  LEVEL", 64, 1, Graphics.TOP | Graphics.HCENTER);

				g.setColor(0x000000);
				// The selected level shows an arrow, and levels above maxLevel show the lock
				// image.
				for (int i = 1; i <= 4; i++) {
					if (level == i)
						MenuScreen.drawArrowHead(g, 36, 7 + i * 20 + 5, 6, 180);
					else if (i > MenuScreen.scoreTable.maxLevel)
						g.drawImage(g_lock, 28, 4 + i * 20, Graphics.TOP | Graphics.LEFT);

					g.drawString("LEVEL " + i, 64, 4 + i * 20, Graphics.TOP | Graphics.HCENTER);
				}
				break;

			case g_iGameState_LEVEL_INTRO:
				g.setColor(11895380);
				g.fillRect(0, 0, 128, 128);
				g.setColor(0xffffffff);
				drawLevelIntro(g);
				break;

			case g_iGameState_GAMEPLAY:
				// Resetting each gameplay frame makes the completed text start at y 123.
				scrollYA = 123;
				drawGameplay(g);
				break;

			case g_iGameState_PAUSE:
				g.setColor(11895380);
				g.fillRect(0, 0, 128, 128);
				for (int iXCnt = 0; iXCnt < 3; iXCnt++) {
					if (iXCnt == g_iPauseMenuSelectedItem)
						g.setColor(0);
					else
						g.setColor(0xffffffff);
					// Items sit at y 34, 54 and 74; the selected one is drawn in black.
					g.drawString(menuItems[iXCnt], 64, 44 + (iXCnt * 20) - 10, Graphics.TOP | Graphics.HCENTER);
				}
				break;

			case g_iGameState_LEVEL_COMPLETED: {

				g.setColor(25, 25, 25);
				g.drawRect(0, 1, 128, 128);
				g.setColor(102, 102, 102);
				g.fillRect(1, 1, 126, 126);
				g.setColor(255, 255, 255);
				// Clips to rows 4..122; the text climbs 3 px per paint and restarts after (123 +
				// 216) / 3 = 113 paints.
				g.setClip(0, 4, 128, 119);
				scrollYA -= 3;
				if (level == 1) {
					g.drawString("SINGO DINGO!!", 64, scrollYA, Graphics.TOP | Graphics.HCENTER);
					g.drawString("YOU HAVE", 64, scrollYA + 20, Graphics.TOP | Graphics.HCENTER);
					g.drawString("KNOCKED OUT", 64, scrollYA + 40, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THE DULIDOOS", 64, scrollYA + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawString("IN THEIR", 64, scrollYA + 80, Graphics.TOP | Graphics.HCENTER);
					g.drawString("FIRST ODI OF", 64, scrollYA + 100, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THE SERIES.", 64, scrollYA + 120, Graphics.TOP | Graphics.HCENTER);
					g.drawString("NOW GEAR UP", 64, scrollYA + 140, Graphics.TOP | Graphics.HCENTER);
					g.drawString("FOR THE", 64, scrollYA + 160, Graphics.TOP | Graphics.HCENTER);
					g.drawString("NEXT ODI.", 64, scrollYA + 180, Graphics.TOP | Graphics.HCENTER);
					g.drawString("SCORE : " + g_iScore, 64, scrollYA + 200, Graphics.TOP | Graphics.HCENTER);

					if (scrollYA <= -216)
						scrollYA = 123;
				} else if (level == 2) {
					g.drawString("SINGO DINGO!!", 64, scrollYA, Graphics.TOP | Graphics.HCENTER);
					g.drawString("YOU HAVE", 64, scrollYA + 20, Graphics.TOP | Graphics.HCENTER);
					g.drawString("KNOCKED OUT", 64, scrollYA + 40, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THE DULIDOOS", 64, scrollYA + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawString("IN THEIR", 64, scrollYA + 80, Graphics.TOP | Graphics.HCENTER);
					g.drawString("SECOND ODI OF", 64, scrollYA + 100, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THE SERIES.", 64, scrollYA + 120, Graphics.TOP | Graphics.HCENTER);
					g.drawString("NOW GEAR UP", 64, scrollYA + 140, Graphics.TOP | Graphics.HCENTER);
					g.drawString("FOR THE", 64, scrollYA + 160, Graphics.TOP | Graphics.HCENTER);
					g.drawString("NEXT ODI.", 64, scrollYA + 180, Graphics.TOP | Graphics.HCENTER);
					g.drawString("SCORE : " + g_iScore, 64, scrollYA + 200, Graphics.TOP | Graphics.HCENTER);

					if (scrollYA <= -216)
						scrollYA = 123;
				} else if (level == 3) {
					g.drawString("SINGO DINGO!!", 64, scrollYA, Graphics.TOP | Graphics.HCENTER);
					g.drawString("YOU HAVE", 64, scrollYA + 20, Graphics.TOP | Graphics.HCENTER);
					g.drawString("KNOCKED OUT", 64, scrollYA + 40, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THE DULIDOOS", 64, scrollYA + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawString("IN THEIR", 64, scrollYA + 80, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THIRD ODI OF", 64, scrollYA + 100, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THE SERIES.", 64, scrollYA + 120, Graphics.TOP | Graphics.HCENTER);
					g.drawString("NOW GEAR UP", 64, scrollYA + 140, Graphics.TOP | Graphics.HCENTER);
					g.drawString("FOR THE", 64, scrollYA + 160, Graphics.TOP | Graphics.HCENTER);
					g.drawString("NEXT ODI.", 64, scrollYA + 180, Graphics.TOP | Graphics.HCENTER);
					g.drawString("SCORE : " + g_iScore, 64, scrollYA + 200, Graphics.TOP | Graphics.HCENTER);

					if (scrollYA <= -216)
						scrollYA = 123;
				} else if (level == 4) {
					g.drawString("CONGRATULATIONS!!!", 64, scrollYA, Graphics.TOP | Graphics.HCENTER);
					g.drawString("YOU HAVE", 64, scrollYA + 20, Graphics.TOP | Graphics.HCENTER);
					g.drawString("KNOCKED OUT", 64, scrollYA + 40, Graphics.TOP | Graphics.HCENTER);
					g.drawString("THE DULIDOOS", 64, scrollYA + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawString("IN THE FINALS", 64, scrollYA + 80, Graphics.TOP | Graphics.HCENTER);
					g.drawString("OF THE SERIES.", 64, scrollYA + 100, Graphics.TOP | Graphics.HCENTER);
					g.drawString("YOU WIN THE.", 64, scrollYA + 120, Graphics.TOP | Graphics.HCENTER);
					g.drawString("INTER JUNGLE", 64, scrollYA + 140, Graphics.TOP | Graphics.HCENTER);
					g.drawString("CRICKET CUP.", 64, scrollYA + 160, Graphics.TOP | Graphics.HCENTER);
					g.drawString("SCORE : " + g_iScore, 64, scrollYA + 180, Graphics.TOP | Graphics.HCENTER);

					if (scrollYA <= -216)
						scrollYA = 123;
				}
				g.setClip(0, 0, 128, 128);
				break;
			}

			case g_iGameState_GAMEOVER:
				g.setColor(11895380);
				g.fillRect(0, 0, 128, 128);
				drawGameOverPanel(g);
				break;

			case g_iGameState_LOSE:
				g.setColor(-5242704);
				g.drawString("ULOOSE_PAGE", 64, 64, Graphics.TOP | Graphics.HCENTER);
				break;

			case g_iGameState_WIN:
				g.setColor(-5242704);
				g.drawString("UWIN_PAGE", 64, 64, Graphics.TOP | Graphics.HCENTER);
				break;

			case g_iGameState_SCOREBOARD:
				g.setColor(-5242704);
				g.drawString("SCOREBOARD_PAGE", 64, 64, Graphics.TOP | Graphics.HCENTER);
				break;

			default:
				break;
		}

		// Undoes the translate so the border drawing below uses screen coordinates.
		g.translate(-24, -38);
		g.setClip(0, 0, 176, 204);
		g.setColor(0, 0, 20);
		g.fillRect(0, 0, 24, 204);
		g.fillRect(0, 0, 176, 38);
		g.fillRect(152, 0, 176, 204);
		g.fillRect(0, 166, 176, 204);

		g.setColor(255, 255, 0);
		g.fillRect(21, 35, 134, 3);
		g.fillRect(21, 166, 134, 3);
		g.fillRect(21, 35, 3, 134);
		g.fillRect(152, 35, 3, 134);
	}

	/**
	 * Static and shared by all instances. Only LEVEL_SELECTION has a side effect: it loads the
	 * lock image, and a failure leaves g_lock null. Unknown values leave state unchanged.
	 */
	private static void setState(int iState) {
		switch (iState) {
			case g_iGameState_SPLASH:
				state = g_iGameState_SPLASH;
				return;
			case g_iGameState_LEVEL_SELECTION:
				try {
					g_lock = Image.createImage("/intro/lock.png");
				} catch (Exception e) {}
				state = g_iGameState_LEVEL_SELECTION;
				return;
			case g_iGameState_LEVEL_INTRO:
				state = g_iGameState_LEVEL_INTRO;
				return;
			case g_iGameState_GAMEPLAY:
				state = g_iGameState_GAMEPLAY;
				return;
			case g_iGameState_PAUSE:
				state = g_iGameState_PAUSE;
				return;
			case g_iGameState_LEVEL_COMPLETED:
				state = g_iGameState_LEVEL_COMPLETED;
				return;
			case g_iGameState_GAMEOVER:
				state = g_iGameState_GAMEOVER;
				return;
			case g_iGameState_LOSE:
				state = g_iGameState_LOSE;
				return;
			case g_iGameState_WIN:
				state = g_iGameState_WIN;
				return;
			case g_iGameState_SCOREBOARD:
				state = g_iGameState_SCOREBOARD;
				return;
			case g_iGameState_REPLAY:
				state = g_iGameState_REPLAY;
				break;
			default:
				break;
		}
	}
}
