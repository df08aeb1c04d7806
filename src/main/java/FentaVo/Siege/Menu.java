/*
 * Runs the game's menu layer as one static state machine. currentMenuState decides what paintMenu
 * draws and what runKeyPressedMenu does with the clicked keys. changeMenu starts a 20-tick pie
 * transition, and at its midpoint runMenuTransition does the heavy work for the pending state
 * (arranging layouts, loading or freeing sprite chunks, writing RMS records) before it swaps
 * states. The arrange methods write layout into shared static arrays (TEXT_AREAS, the tower and
 * zone position tables, the boxes table, textOffsetY and currentScrollY), and the paint and key
 * methods read them back. initSplash, runSplash and runKeyPressedSplash run the startup screens;
 * initMenu must follow loadGeneralResources, because it reads the font, button and arrow sprites.
 * The closing helpers cover pop-ups, rounded rectangles, the logo laser effect and building an
 * online highscore link with an encoded score.
 */
package FentaVo.Siege;

import java.util.Vector;

public class Menu
{

	// Demo expired menu state
	static final int STATE_MENU_DEMO_EXPIRED = 10;

	/**
	 * Portrait screen, reached through changeMenu when a level unlock grants a portrait or the
	 * first campaign visit shows portrait 1.
	 */
	static final int STATE_MENU_SHOW_PORTRAIT = 11;

	// Campaign menu states
	static final int STATE_MENU_CAMPAIGN = 0;

	/**
	 * The left softkey leaves it for the next campaign level, for the campaign-complete screen
	 * after level 15, or for the main menu outside campaign mode.
	 */
	static final int STATE_MENU_LEVEL_COMPLETE_STATS = 8; // When level/wave
															// complete

	static final int STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS = 15;

	/**
	 * Final portrait screen after the last campaign level; its transition loads portrait 7 and
	 * resets the saved progression to level 0.
	 */
	static final int STATE_MENU_CAMPAIGN_COMPLETE = 19;

	// Endless menu state
	static final int STATE_MENU_ENDLESS = 1;

	// Menu loading
	static final int STATE_MENU_LOAD = 79;

	// Previous menu state
	static int lastMenuState;

	// Main menu state
	static final int STATE_MENU_MAIN = 50;

	// Options menu state
	static final int STATE_MENU_OPTIONS = 2;

	// Instructions menu state
	static final int STATE_MENU_INSTRUCTIONS = 3;

	// About menu state
	static final int STATE_MENU_ABOUT = 4;

	// Highscore menu state
	static final int STATE_MENU_HIGHSCORE = 5;

	// Exit are you sure State
	static final int STATE_MENU_EXIT_ARE_YOU_SURE = 14;

	// More games menu state
	static final int STATE_MENU_MORE_GAMES = 7;

	/**
	 * Pause menu. Its value is 50 or more, so paintMenuScrollLine draws the item strip for it,
	 * while paintMenu skips the background and bottom bar for it.
	 */
	static final int STATE_MENU_INGAME_PAUSE = 54;

	// Quit game confirm state
	static final int STATE_MENU_QUIT_GAME = 22;

	// General loading state
	static final int STATE_MENU_GENERAL_LOAD = 12;

	// Offscreen state
	static final int STATE_MENU_OFFSCREEN = 9;

	// Resume or new game state
	static final int STATE_MENU_RESUME_OR_NEW_GAME = 13;

	// Difficulty selection state
	static final int STATE_MENU_SELECT_DIFFICULTY = 20;

	/**
	 * Name entry for a survival high score; it reuses the scrolling main-menu strip with 26
	 * letters and two button entries.
	 */
	static final int STATE_MENU_ENTER_HIGHSCORE = 17;

	/**
	 * Question pop-up state: the left softkey opens the more-games URL and the right softkey
	 * returns to the main menu without a transition.
	 */
	static final int STATE_MENU_WANT_TO_GO_TO_MORE_GAMES = 18;

	// Want to try tutorial state
	static final int STATE_MENU_WANT_TO_TRY_TUTORIAL = 16;

	/**
	 * Shows a number from 1 to 6, drawn at random when the left softkey is pressed.
	 */
	static final int STATE_MENU_DICE = 21;

	// Intro splash
	static final int STATE_MENU_INTRO = 77;

	// Splash state
	static final int STATE_MENU_SPLASH = 76;

	// Second menu loading state
	static final int STATE_MENU_LOAD2 = 75;

	/**
	 * Startup state handled by runKeyPressedSplash, used only when no language choice is stored
	 * and at least two language files exist. Values of 75 and up skip the shared background and
	 * bars in paintMenu.
	 */
	static final int STATE_MENU_LANGUAGE_SELECT = 78;

	/**
	 * Last startup question; either softkey stores the sound setting and ends the runSplash loop.
	 */
	static final int STATE_MENU_SOUND_SELECT = 80;

	/**
	 * Frame indexes into the arrow sprite, one per direction.
	 */
	static final int ARROW_LEFT = 0;

	static final int ARROW_RIGHT = 1;

	static final int ARROW_UP = 2;

	static final int ARROW_DOWN = 3;

	// Menu string ids
	static int[][] menuStrings;

	/**
	 * Width of each menuStrings entry in the large font, capped at MAX_MENU_TEXT_WIDTH and rounded
	 * down to an even number so that halving it for centring is exact.
	 */
	static int[] menuStringWidths;

	// Array with all menu items
	static Vector menuItems = new Vector();

	// Current menu width
	static int menuWidth = 0;

	// Menu transitions
	static int menuTransitionStartFrame, menuTransitionEndFrame;

	// Current selected menu index
	static int currentSelectedMenuIndex = 0;

	/**
	 * Game.sinus mapped into 0..255 by initMenu; the selection underlines use it as a pulsing grey
	 * level.
	 */
	public static short[] posSinus = new short[Game.sinus.length];

	/**
	 * Width limits for one full-width string and for each half of a two-column option row (half
	 * the area minus 12); both are set by updateScreenBoundObjects.
	 */
	static int maxStringWidth_menu1, maxStringWidth_half2;

	// Specifies if menu transition is on
	static boolean menuTransition;

	// var for wipe transitions to specify pixel height to move this time
	static int transWipeHeight = 10;

	// array with created boxes
	static int[][] boxes = new int[30][9];

	// varibale for last created box
	static int nextBox = 0;

	// decides if the boxes should move/grow
	static boolean SCROLL_BOXES = false;

	// BOX Settings
	static final int BORDER_SIZE = 6;

	// Box constants, general
	static final int INDEX_BOX_X = 0;

	/**
	 * Columns of each boxes row: position, current and final size, spawn delay and previous growth
	 * step. The box methods index these columns by number.
	 */
	static final int INDEX_BOX_Y = 1;

	static final int INDEX_BOX_CURWIDTH = 2;

	static final int INDEX_BOX_CURHEIGHT = 3;

	static final int INDEX_BOX_ENDWIDTH = 4;

	static final int INDEX_BOX_ENDHEIGHT = 5;

	/**
	 * Holds the spawn delay in ticks after the transition ends; resetBoxes sets it to -1 to mark
	 * the slot empty, and the paint and update loops skip such slots.
	 */
	static final int INDEX_BOX_ACTIVE = 6;

	/**
	 * Growth step from the previous frame; updateBoxes adds half of it to the next step, so a box
	 * overshoots its size and then swings back.
	 */
	static final int INDEX_BOX_ADDX = 7;

	static final int INDEX_BOX_ADDY = 8;

	// Scrollbar and arrow settings
	protected static final int SCROLL_SPEED = 6;

	// Menu box colors
	protected static final int COLOR_MENU_BOX_COLOR = 0x212900;

	/**
	 * Outline color drawn over each box's fill.
	 */
	protected static final int COLOR_MENU_BOX_FRAME_COLOR = 0x0;

	/**
	 * Full-screen fill behind the main menu and the intro; the splash strip on top of it uses
	 * COLOR_MENU_SCREEN_BG.
	 */
	protected static final int COLOR_MENU_MAIN_BG = 0x90B00;

	// Menu Index Constants
	static final int MENU_ITEM_CAMPAIGN = 0;

	static final int MENU_ITEM_SURVIVAL = 1;

	static final int MENU_ITEM_OPTIONS = 2;

	static final int MENU_ITEM_INSTRUCTIONS = 3;

	static final int MENU_ITEM_ABOUT = 4;

	static final int MENU_ITEM_HIGHSCORE = 5;

	static final int MENU_ITEM_EXIT = 6;

	static final int MENU_ITEM_MORE_GAMES = 7;

	/**
	 * Not put in the list by resetToMainMenu or resetToPauseMenu; if selected, it opens the
	 * highscore-name screen.
	 */
	static final int MENU_ITEM_TEST = 8;

	/**
	 * Pause-menu entries, put in the list by resetToPauseMenu.
	 */
	static final int MENU_ITEM_END_GAME = 9;

	static final int MENU_ITEM_RESUME_GAME = 10;

	static final int MENU_ITEM_TUTORIAL = 11;

	// Option
	protected static final int OPTION_SOUND = 0;

	protected static final int OPTION_VIBRA = 1;

	/**
	 * Part of OPTIONS only when OPTION_LANG_ENABLED is set, so OPTIONS holds three or four
	 * entries.
	 */
	protected static final int OPTION_LANGUAGE = 2;

	protected static final int OPTION_COMMENTS = 3;

	/**
	 * Index into OPTIONS; the up and down keys change it with wrap-around.
	 */
	protected static int currentOptionIndex = 0;

	/**
	 * Refers to the menuYPosN array whose length equals OPTIONS.length. It shares that array, so
	 * updateScreenBoundObjects refreshes the rows in place.
	 */
	protected static int[] optionsScreenPosAray;

	// difficulity settings
	protected static int currentDifficultyIndex = 0;

	protected static final int DIF_EASY = 0;

	protected static final int DIF_NORMAL = 1;

	/**
	 * paintSelectDifficulty has a name for it, but initMenu lists only easy and normal in
	 * DIFFICULTIES.
	 */
	protected static final int DIF_HARD = 2;

	/**
	 * Shares the menuYPosN array that matches DIFFICULTIES.length, the same way
	 * optionsScreenPosAray does.
	 */
	protected static int[] difficultyScreenPosAray;

	// ResumeOsNew settings
	protected static int currentResumeOption = 0;

	/**
	 * Row 0 of the resume screen; the up and down keys flip currentResumeOption between 0 and 1.
	 */
	protected static int RESUME_OPTION_RESUME = 0;

	protected static int RESUME_OPTION_NEW = 1;

	/**
	 * Option ids in display order, built once by initMenu; paintOptions and the key handler both
	 * index it with currentOptionIndex.
	 */
	protected static int[] OPTIONS;

	/**
	 * Display name of each language in the game's int string form, indexed by languageOption.
	 */
	protected static int[][] languageNamesInt;

	/**
	 * Its length is the wrap-around modulus when the options screen cycles languages.
	 */
	protected static String[] languageNamesString;

	/**
	 * Codes that build the lan__<code>.txt_conv file names; the startup picker wraps by its
	 * length.
	 */
	protected static String[] languageCodes;

	protected static int[] DIFFICULTIES;

	/**
	 * Indexes into languageCodes whose text file initSplash found.
	 */
	protected static int[] availableLanguages = new int[] {};

	/**
	 * Current index into languageCodes and the name arrays; it is stored in RMS under lang.
	 */
	protected static short languageOption = 0;

	protected static final int NPC_LASER = 1;

	protected static final int NPC_MISSILE = 2;

	protected static final int NPC_LIGHTNING = 3;

	protected static final int NPC_AIR = 4;

	protected static final int NPC_ICE = 5;

	protected static final int NPC_MASK = 6;

	/**
	 * Background for menu screens below 50, and for the splash strip behind the main menu.
	 */
	protected static final int COLOR_MENU_SCREEN_BG = 0xa0c00;

	// Maximum width for menu texts
	protected static int MAX_MENU_TEXT_WIDTH = 140;

	// Text areas
	protected static int[][] TEXT_AREAS = new int[10][4];

	// text area id's
	protected static int TEXT_AREA_GENERAL_MENU = 0;

	/**
	 * Each TEXT_AREAS row is {x, y, width, height}; updateScreenBoundObjects builds rows 0, 1, 4
	 * and 5 from the screen size.
	 */
	protected static int TEXT_AREA_POPUP = 1;

	protected static int TEXT_AREA_SCORE = 2;

	protected static int TEXT_AREA_INGAME_BOTTOM_POP_UP = 3;

	protected static int TEXT_AREA_MENU_BOTTOM_BOX = 4;

	protected static int TEXT_AREA_TUTORIAL_BOX = 5;

	/**
	 * The text area that the scroll keys and paintScrollArrows measure against; each screen's
	 * paint or arrange method points it at the area it uses.
	 */
	protected static int[] currentTextField;

	// Y positions for 1 menu text
	static int[] menuYPos1 = new int[1];

	/**
	 * Three rows at 25, 50 and 75 percent of the general area's height, measured from its top.
	 */
	static int[] menuYPos3 = new int[3];

	// Y positions for 2 menu texts
	static int[] menuYPos2 = new int[2];

	/**
	 * Four rows at 20, 40, 60 and 80 percent of the general area's height.
	 */
	static int[] menuYPos4 = new int[4];

	// Spacing between menu text lines
	static final int SPACING_MENU_TEXTS = 30;

	// More games url
	protected static String MOREGAMES_URL = null;

	// url for online highscores
	protected static String ONLINE_HIGHSCORES_URL = null;

	/**
	 * Text painted and wrapped for state 10, the demo-expired screen.
	 */
	protected static int[] DEMO_MODE_MSG = null;

	/**
	 * When it is not null, the demo-expired screen offers an OK button that opens it with
	 * forceClose set, which quits the game if the request succeeds.
	 */
	protected static String DEMO_MODE_URL;

	// Portrait menu
	protected static final boolean[] currentUnlocked = new boolean[6];

	/**
	 * 1-based portrait number: 1 to 6 come from unlocks in changeMenu and 7 is the
	 * campaign-complete portrait. It picks the portrait's text string and resource chunk.
	 */
	protected static int currentPortrait = 0;

	/**
	 * While true, the portrait screen draws the sliding two-line banner, and the first left
	 * softkey only closes it and opens the text box.
	 */
	protected static boolean showPortraitBanner = false;

	/**
	 * Stops changeMenu from granting a second portrait before the current one is dismissed; it is
	 * cleared when the player leaves the portrait screen.
	 */
	protected static boolean portraitWasInitiated = false;

	/**
	 * Second banner line, built from the unlock prefix and the portrait's name.
	 */
	protected static int[] currentPortraitUnlockedText = null;

	/**
	 * Positions that paintImageButton accepts.
	 */
	protected static int BUTTON_POS_LEFT = 0;

	protected static int BUTTON_POS_MID = 1;

	protected static int BUTTON_POS_RIGHT = 2;

	/**
	 * Frame indexes into the buttons sprite.
	 */
	protected static short BUTTON_OK = 0;

	protected static short BUTTON_CANCEL = 1;

	protected static short BUTTON_BACK = 2;

	protected static short BUTTON_PAUSE = 3;

	// Current pop-up display options
	public static boolean showOk = false;

	/**
	 * Whether paintPopUp draws the cancel button at the lower right of the pop-up area.
	 */
	public static boolean showCancel = false;

	// pop up text
	public static int[] popUpText = null;

	/**
	 * Normal pop-ups are wrapped and painted in TEXT_AREA_POPUP, tutorial ones in
	 * TEXT_AREA_TUTORIAL_BOX.
	 */
	public static byte POP_UP_NORMAL = 0;

	public static byte POP_UP_TUTORIAL = 1;

	public static byte popUpType = POP_UP_NORMAL;

	public static boolean popUpCenter = false;

	// Pop-up data
	public static boolean showingPopUp;

	/**
	 * Defaults only; loadMenuSprites recomputes all three bar heights from the font and button
	 * sizes.
	 */
	public static int BAR_MENU_TOP_HEIGHT = 0;

	public static int BAR_MENU_BOTTOM_HEIGHT = 14;

	public static int BAR_INGAME_TOP_HEIGHT = 14;

	// tower and zone positions
	static int amountOfSmallTowers = 6;

	static int amountOfLargeTowers = 6;

	static int amountOfZones = 6;

	/**
	 * Triples of x, y and type for every small-tower slot, relative to the general text area's
	 * top-left; arrangeNextLevelScreen fills it.
	 */
	static int[] allSmallTowerPos = new int[amountOfSmallTowers * 3];

	/**
	 * Triples of x, y and type for every large-tower slot, laid out the same way.
	 */
	static int[] allLargeTowerPos = new int[amountOfLargeTowers * 3];

	/**
	 * Triples of x, y and type for every zone slot.
	 */
	static int[] allZonePos = new int[amountOfZones * 3];

	/**
	 * The entries of allSmallTowerPos for the towers unlocked now; arrangeNextLevelScreen
	 * reallocates it to the exact count.
	 */
	static int[] currentSmallTowerPos = new int[amountOfSmallTowers * 3];

	static int[] currentLargeTowerPos = new int[amountOfLargeTowers * 3];

	/**
	 * Quadruples of x, y, zone type and that type's Game.availableZones value, which is the number
	 * paintCampaign1 prints under the zone.
	 */
	static int[] currentZonePos = new int[amountOfZones * 4];

	static int smallYSplit = 1;

	static int largeYSplit = 1;

	/**
	 * Every tower id in display order, set by initMenu. Tower ids minus 101 index
	 * Tower.towerSizes, which also splits them into small and large rows.
	 */
	static int[] allTowerTypes = new int[amountOfSmallTowers + amountOfLargeTowers];

	/**
	 * Every zone type in display order, set by initMenu.
	 */
	static int[] allZoneTypes = new int[amountOfZones];

	/**
	 * Tower ids unlocked for the current level or mode, taken by reference from Game's arrays
	 * rather than copied.
	 */
	static int[] currentTowerTypes = new int[amountOfSmallTowers + amountOfLargeTowers];

	static int[] currentZoneTypes = new int[amountOfZones];

	// wire frame aray containing coordinates
	static int[] wireFrames = new int[] {
			-50, -50, 50, -50, 50, 50, -50, 50
	};

	// rotated wiresframes
	static int[] wireFramesRotated = new int[wireFrames.length];

	// var for text in campaign2 screen, multiline
	static short[][] campaign2_lineBreaks = new short[5][70];

	// vars for texts in campaign 2 screen, to store the heights
	static int[] campaign2_textHeights = new int[5];

	// store the amount of texts in campaign2 screen
	static int campaign2_textAmount = 0;

	// store the current selected item in campaign2 screen
	static int campaign2_curItem = 0;

	// stats percentages lines
	static int statsPercentageY = 0;

	// kills stats
	static int statsKillsY = 0;

	/**
	 * Kill-table box as {x, y, width, height}, set by arrangeStatsScreen and read by paintStats.
	 */
	static int[] statsKillsBox = new int[4];

	/**
	 * Screen corner x values clockwise from the top-left, paired with screenY.
	 */
	static int[] screenX = new int[] {
			0,
			Main.SCREEN_WIDTH,
			Main.SCREEN_WIDTH,
			0,
	};

	static int[] screenY = new int[] {
			0, 0, Main.SCREEN_HEIGHT, Main.SCREEN_HEIGHT
	};

	// highscore initials
	static int[] currentHighscoreName = new int[8];

	// highscore initials index
	static int currentHighscoreNameIndex = 0;

	/**
	 * Total height of the current scrollable content; scrolling stops when currentScrollY plus the
	 * field height reaches it.
	 */
	protected static int textOffsetY = 0;

	// current scroll point
	protected static int currentScrollY = 0;

	/**
	 * Offset of 0 to 2 pixels that makes the arrows bob; it is indexed by a frame counter modulo
	 * its length of 8.
	 */
	protected static byte[] scrollArrowAnimOffset = new byte[] {
			0,
			0,
			1,
			1,
			2,
			1,
			1,
			0
	};

	// main menu x positions
	static int mainMenuNextXpos = 0;

	/**
	 * Drawn scroll position of the item strip; scrollMainMenu eases it toward mainMenuNextXpos,
	 * the target that key presses move.
	 */
	static int mainMenuCurrentXpos = 0;

	// landscape layout
	static boolean IS_LANDSCAPE = false;

	// whether to display language or not
	static boolean OPTION_LANG_ENABLED = true;

	/**
	 * Splash images, loaded by initSplash and freed by killSplashes.
	 */
	protected static Image[] splashes;

	/**
	 * Current width and height of the splash frame; runSplash grows both by 2 pixels every tick.
	 */
	private static int[] splashFX = new int[2];

	// size needed to fit tower graphics in a row
	static int towerGraphicsHeight;

	// whether this is uk or us version of about screen
	static boolean US_ABOUT = false;

	// splash start frame
	static int splashStartFrame = 0;

	// Splash duration measured in ticks
	static int splashLengthTicks = 40;

	// State for menu
	static int currentMenuState = STATE_MENU_LOAD;

	protected static int currentSplashNumber;

	private static final int RANDOM_MAGIC_VALUE = 19760418;

	private static final String DIGITS = "0123456789abcdef";

	/**
	 * Time of the last left or right click, used to wait out the auto-scroll delay before a held
	 * key repeats.
	 */
	private static long lastClickedTime;

	// Menu state to switch to
	static int pendingMenuState;

	// dice value
	static int diceValue = 0;

	// whether the splash is running
	static boolean runningSplash = true;

	// menu splashes
	static Sprite menuSplashes;

	// bottom bar
	static Sprite barBottom;

	// top bar
	static Sprite barTop;

	// Arrows for scrolling
	static Sprite arrow;

	// buttons
	static Sprite buttons;

	// highscore buttons
	static Sprite hsButtons;

	// Main menu logo
	static Sprite menuLogo;

	// current portrait sprite
	static Sprite currentPortraitSprite;

	/**
	 * When set, the please-wait string shows on the transition tick at which the pie fully covers
	 * the screen.
	 */
	static boolean showPleaseWait = false;

	/**
	 * Screen corner x values set by initMenu; with alphaY they outline the whole screen.
	 */
	static int[] alphaX;

	static int[] alphaY;

	// water ripple items
	static int waterWidth = 44, waterHeight = 15;

	// water array map/damp
	static int[] waterMap = new int[waterWidth * waterHeight];

	// water array displace
	static int[] waterDisplace = new int[waterWidth * waterHeight];

	// water image used to blend ripple with
	static Image water = Image.createImage(waterWidth << 2, waterHeight << 2);

	// graphics object related to water image
	static Graphics waterG = water.getGraphics();

	// logos
	static int logoHeight;

	static int logoWidth;

	static int[] logoImageColors;

	/**
	 * Per-pixel logo mask. The low byte sets when paintLaser lights the pixel: 255 lights first,
	 * lower values later, and 0 is never lit.
	 */
	static int[] logoLaserMask;

	/**
	 * Size of testPattern, the ramp that paintPattern draws.
	 */
	static int patternWidth = 176, patternHeight = 4;

	static int[] testPattern = new int[patternWidth * patternHeight];

	// var for laser beam in main menu, start frame.
	static int laserStartFrame = -100000;

	// last positions
	static int lastPosX = 0, lastPosY = 0;

	// previous positions
	static int lastPosXold = 0, lastPosYold = 0;

	// ints to store first launch guid
	public static long guidFirstLaunch = 0;

	/**
	 * Together with guidFirstLaunch and guidFirstPressedKey, one of the three parts of the
	 * 32-digit id built by computeGameUID.
	 */
	public static int guidRandomValue = 0;

	public static int guidFirstPressedKey = 0;

	/**
	 * State of the small generator that createRandom seeds and nextRandom advances.
	 */
	private static int randA, randQ, randP;

	/**
	 * Loads the menu chunk and takes its four sprites; it runs on first load and again whenever
	 * the menus come back after unloadMenuSprites freed the splash.
	 */
	protected static void reloadMenuSprites()
	{
		Setup.loadChunk(Setup.RES_CHUNK_MENU);
		menuSplashes = Setup.getSprite(Setup.RES_menuSplashes);
		barBottom = Setup.getSprite(Setup.RES_BarBottom);
		barTop = Setup.getSprite(Setup.RES_BarTop);
		menuLogo = Setup.getSprite(Setup.RES_menuLogo);
	}

	/**
	 * Needs font_Large, font_Small and buttons to be loaded already, because the bar heights are
	 * derived from them.
	 */
	protected static void loadMenuSprites(boolean fillLogo)
	{
		reloadMenuSprites();

		// bar heights depend on the fonts and buttons
		BAR_MENU_TOP_HEIGHT = Game.font_Large.height + 14;
		// The bottom bar leaves 2 pixels above and below the softkey buttons.
		BAR_MENU_BOTTOM_HEIGHT = buttons.height + 4;
		// The in-game top bar fits one small-font line plus 4 pixels.
		BAR_INGAME_TOP_HEIGHT = Game.font_Small.height + 4;
	}

	/**
	 * Drops the splash frames and the sprite so their images can be collected before the in-game
	 * sprites load. paintMenuBG needs reloadMenuSprites before the menu draws again.
	 */
	protected static void unloadMenuSprites()
	{
		for (int frame = 0; frame < menuSplashes.frameCount; frame++)
		{
			menuSplashes.sprite2Data.frames[frame] = null;
		}
		menuSplashes = null;
		System.gc();
	}

	/**
	 * Rotates the square outline by 4 degrees per animation frame into wireFramesRotated; for
	 * example, at frame 100 the angle is 400 % 360 = 40 degrees.
	 */
	public static void runWireFrame()
	{
		// rotate every point around the origin
		for (int i = 0; i < wireFrames.length; i += 2)
		{
			int[] rotated = Game.rotatePoint(0, 0, wireFrames[i], wireFrames[i + 1],
					(Game.curAnimFrame << 2) % 360);
			wireFramesRotated[i] = rotated[0];
			wireFramesRotated[i + 1] = rotated[1];
		}
	}

	/**
	 * Measures one page for each creep, tower and zone unlocked in the current level. A page's
	 * height is the name line, the wrapped description and the picture, each plus 6 pixels. The
	 * line breaks go into campaign2_lineBreaks, which holds five pages, and paintCampaign2 walks
	 * the same three lists in the same order.
	 */
	public static void arrangeCampaign2Screen(boolean screenUpdate)
	{
		campaign2_curItem = 0;
		campaign2_textAmount = 0;

		int i;

		// creeps unlocked in the current level
		for (i = 0; i < Game.singleUnlockedCreeps[Game.currentLevel].length
				&& Game.singleUnlockedCreeps[Game.currentLevel][i] != -1; i++)
		{
			// Each list ends at its length or at its first -1 entry; the page starts with the name
			// line's height.
			campaign2_textHeights[campaign2_textAmount] = Game.font_Small.height + 6;
			// arrangeText returns the wrapped height and stores the break positions in this page's
			// break array.
			campaign2_textHeights[campaign2_textAmount] += Game.arrangeText(
					Setup.strings[Game.singleUnlockedCreeps[Game.currentLevel][i] + 110], 0,
					TEXT_AREA_GENERAL_MENU, campaign2_lineBreaks[campaign2_textAmount]);
			// Adds the creep picture's height plus a 6-pixel gap.
			campaign2_textHeights[campaign2_textAmount] +=
					Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].height + 6;
			campaign2_textAmount++;
		}

		// towers unlocked in the current level
		for (i = 0; i < Game.singleUnlockedTowers[Game.currentLevel].length
				&& Game.singleUnlockedTowers[Game.currentLevel][i] != -1; i++)
		{
			campaign2_textHeights[campaign2_textAmount] = Game.font_Small.height + 6;
			// Tower ids start at 105 in this table, so id + 87 - 105 maps the first tower to
			// string 87.
			campaign2_textHeights[campaign2_textAmount] += Game.arrangeText(
					Setup.strings[Game.singleUnlockedTowers[Game.currentLevel][i] + 87 - 105], 0,
					TEXT_AREA_GENERAL_MENU, campaign2_lineBreaks[campaign2_textAmount]);
			campaign2_textHeights[campaign2_textAmount] +=
					Tower.towerSizes[Game.singleUnlockedTowers[Game.currentLevel][i] - 101] + 6;
			campaign2_textAmount++;
		}

		// zones unlocked in the current level
		for (i = 0; i < Game.singleUnlockedZones[Game.currentLevel].length
				&& Game.singleUnlockedZones[Game.currentLevel][i] != -1; i++)
		{
			campaign2_textHeights[campaign2_textAmount] = Game.font_Small.height + 6;
			// Zone types start at 1, so type + 104 - 1 maps zone 1 to string 104.
			campaign2_textHeights[campaign2_textAmount] += Game.arrangeText(
					Setup.strings[Game.singleUnlockedZones[Game.currentLevel][i] + 104 - 1], 0,
					TEXT_AREA_GENERAL_MENU, campaign2_lineBreaks[campaign2_textAmount]);
			campaign2_textHeights[campaign2_textAmount] += Game.zones.height + 6;
			campaign2_textAmount++;
		}

		// Page 0 shows first, so its height becomes the scroll limit; the key handler resets the
		// limit whenever the page changes.
		textOffsetY = campaign2_textHeights[0];
		currentScrollY = 0;
	}



	/**
	 * Lays out the level preview in three groups: every small tower, every zone, then every large
	 * tower. Rows wrap before the right screen edge, each row is centred in the general text area,
	 * and a header line's height is reserved above each group. Every slot's position goes into the
	 * all* arrays, and the unlocked subset is copied into the current* arrays, so paintCampaign1
	 * can show locked slots as empty boxes. With screenUpdate it also moves existing boxes onto
	 * the new positions without restarting their growth.
	 */
	public static void arrangeNextLevelScreen(boolean screenUpdate) {
		int currentX = 0;
		int currentY = 0;

		int lineMaxWidth = 0;

		// Reserves the header line plus half a line of gap.
		currentY += Game.font_Small.height;

		currentY += (Game.font_Small.height >> 1);

		// Display the available towers
		if (Game.currentGameMode == Game.MODE_CAMPAIGN)
			currentTowerTypes = Game.unlockedTowers[Game.currentLevel];
		else
			currentTowerTypes = Game.currentUnlockedTowers;

		// These counts size the current* arrays exactly; any tower that is not small counts as
		// large.
		int currentAmountOfUnlockedSmallTowers = 0;
		int currentAmountOfUnlockedNPC = 0;

		for (int i = 0; i < currentTowerTypes.length; i++) {
			if (Tower.towerSizes[currentTowerTypes[i] - 101] == Tower.SIZE_TOWER_SMALL)
				currentAmountOfUnlockedSmallTowers++;
			else
				currentAmountOfUnlockedNPC++;
		}

		currentSmallTowerPos = new int[currentAmountOfUnlockedSmallTowers * 3];
		currentLargeTowerPos = new int[currentAmountOfUnlockedNPC * 3];

		// Rows start 6 pixels in from the area's left edge; later, currentX == 6 marks the first
		// item of a new row.
		currentX = 6;

		int currentTowerAmount = 0;
		int currentTowerLineBreak = 0;

		// Walks allTowerTypes rather than the unlocked list, so every slot keeps a fixed position
		// whether it is unlocked or not.
		for (int i = 0; i < allTowerTypes.length; i++) {

			// Small towers
			if (Tower.towerSizes[allTowerTypes[i] - 101] == Tower.SIZE_TOWER_SMALL) {
				allSmallTowerPos[currentTowerAmount * 3] = currentX;
				allSmallTowerPos[(currentTowerAmount * 3) + 1] = currentY;
				allSmallTowerPos[(currentTowerAmount * 3) + 2] = allTowerTypes[i];

				// The first item of a new row closes the previous row, which is then centred.
				// Example: an area 222 wide and three small towers of size 24 give lineMaxWidth
				// 90, so each item moves right by (222 - 96) >> 1 = 63.
				if (currentX == 6 && currentTowerAmount != 0) {
					// Center the tower line
					for (int j = currentTowerLineBreak; j < currentTowerAmount; j++) {
						allSmallTowerPos[j * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
					}

					currentTowerLineBreak = currentTowerAmount;
					lineMaxWidth = 0;
				}

				currentX += (Tower.SIZE_TOWER_SMALL + 6);
				lineMaxWidth += (Tower.SIZE_TOWER_SMALL + 6);

				// Wraps when the next item would cross the 6-pixel right margin, but never after
				// the last small tower, so no empty row follows the group.
				if ((currentX + 6 + Tower.SIZE_TOWER_SMALL) >= (Main.SCREEN_WIDTH - 6) && currentTowerAmount < amountOfSmallTowers - 1) {
					currentX = 6;
					currentY += (Tower.SIZE_TOWER_SMALL + 6);
				}

				currentTowerAmount++;
			}
		}

		// Center the tower line
		for (int i = currentTowerLineBreak; i < currentTowerAmount; i++) {
			// Centres the last row, which no later item closes.
			allSmallTowerPos[i * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
		}

		// The next group starts on the left edge, below the small-tower rows and a header.
		currentX = 6;

		// Spacing below the small towers
		currentY += (Tower.SIZE_TOWER_SMALL + 6);
		currentY += Game.font_Small.height;

		currentY += (Game.font_Small.height >> 1);

		// Display the unlocked zones
		if (Game.currentGameMode == Game.MODE_CAMPAIGN)
			currentZoneTypes = Game.unlockedZones[Game.currentLevel];
		else
			currentZoneTypes = Game.currentUnlockedZones;
		// Current zones positions and types
		currentZonePos = new int[currentZoneTypes.length * 4];

		currentTowerAmount = 0;
		currentTowerLineBreak = 0;
		lineMaxWidth = 0;

		// Zones use the same row scheme with tile-sized cells, and every zone in allZoneTypes is
		// placed.
		for (int i = 0; i < allZoneTypes.length; i++) {

			allZonePos[i * 3] = currentX;
			allZonePos[(i * 3) + 1] = currentY;
			allZonePos[(i * 3) + 2] = allZoneTypes[i];

			if (currentX == 6 && currentTowerAmount != 0) {
				// Center the zones line
				for (int j = currentTowerLineBreak; j < currentTowerAmount; j++) {
					allZonePos[j * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
				}

				currentTowerLineBreak = currentTowerAmount;
				lineMaxWidth = 0;
			}

			currentX += (Game.tileHeight + 6);
			lineMaxWidth += (Game.tileHeight + 6);

			// In campaign mode each wrap adds one more row height, leaving room for the number
			// paintCampaign1 prints under each zone.
			if ((currentX + 6 + Game.tileHeight) >= (Main.SCREEN_WIDTH - 6) && currentTowerAmount < amountOfZones - 1) {

				currentX = 6;
				currentY += (Game.tileHeight + 6);

				// Another line
				if (Game.currentGameMode == Game.MODE_CAMPAIGN)
					currentY += (Game.tileHeight + 6);
			}

			currentTowerAmount++;
		}

		// Center the zone line
		for (int i = currentTowerLineBreak; i < currentTowerAmount; i++) {
			// Centres the last zone row.
			allZonePos[i * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
		}

		// Extra gap in campaign mode below the last zone row, for its numbers.
		if (Game.currentGameMode == Game.MODE_CAMPAIGN)
			currentY += (Game.tileHeight + 6);

		currentX = 6;
		currentY += (Game.tileHeight + 6);

		// Display the unlocked towers
		currentY += Game.font_Small.height;

		currentY += (Game.font_Small.height >> 1);

		currentTowerAmount = 0;
		currentTowerLineBreak = 0;
		lineMaxWidth = 0;

		for (int i = 0; i < allTowerTypes.length; i++) {

			// Large towers
			if (Tower.towerSizes[allTowerTypes[i] - 101] == Tower.SIZE_TOWER_LARGE) {

				allLargeTowerPos[currentTowerAmount * 3] = currentX;
				allLargeTowerPos[(currentTowerAmount * 3) + 1] = currentY;
				allLargeTowerPos[(currentTowerAmount * 3) + 2] = allTowerTypes[i];

				if (currentX == 6 && currentTowerAmount != 0) {
					// Center the tower line
					for (int j = currentTowerLineBreak; j < currentTowerAmount; j++) {
						allLargeTowerPos[j * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
					}

					lineMaxWidth = 0;
					currentTowerLineBreak = currentTowerAmount;
				}

				currentX += (Tower.SIZE_TOWER_LARGE + 6);

				if ((currentX + 6 + Tower.SIZE_TOWER_LARGE) >= (Main.SCREEN_WIDTH - 6) && currentTowerAmount < amountOfLargeTowers - 1) {
					currentX = 6;
					currentY += (Tower.SIZE_TOWER_LARGE + 6);
				}

				lineMaxWidth += (Tower.SIZE_TOWER_LARGE + 6);

				currentTowerAmount++;
			}
		}

		// Center the tower line
		for (int i = currentTowerLineBreak; i < currentTowerAmount; i++) {
			// Centres the last large-tower row.
			allLargeTowerPos[i * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
		}

		// Adds the last large row's height, completing the content height that scrolling may
		// reach.
		currentY += (Tower.SIZE_TOWER_LARGE);

		textOffsetY = currentY;
		currentScrollY = 0;

		// Arrange the towers in the order of the towers screen
		int currentSmallTowerIndex = 0;
		int currentLargeTowerIndex = 0;
		int currentSmallTowerAllIndex = 0;
		int currentLargeTowerAllIndex = 0;

		// Copies each unlocked tower's slot from the all* arrays. The separate all-index counters
		// track each type's rank within its size group, so the copied slot is the one laid out for
		// that type, and the current* arrays end up in allTowerTypes order.
		for (int i = 0; i < allTowerTypes.length; i++) {

			for (int j = 0; j < currentTowerTypes.length; j++) {
				if (currentTowerTypes[j] == allTowerTypes[i]) {

					if (Tower.towerSizes[currentTowerTypes[j] - 101] == Tower.SIZE_TOWER_LARGE) {
						currentLargeTowerPos[currentLargeTowerIndex * 3] = allLargeTowerPos[(currentLargeTowerAllIndex * 3)];
						currentLargeTowerPos[currentLargeTowerIndex * 3 + 1] = allLargeTowerPos[(currentLargeTowerAllIndex * 3) + 1];
						currentLargeTowerPos[currentLargeTowerIndex * 3 + 2] = allLargeTowerPos[(currentLargeTowerAllIndex * 3) + 2];

						currentLargeTowerIndex++;
					} else {
						currentSmallTowerPos[(currentSmallTowerIndex * 3)] = allSmallTowerPos[(currentSmallTowerAllIndex * 3)];
						currentSmallTowerPos[(currentSmallTowerIndex * 3) + 1] = allSmallTowerPos[(currentSmallTowerAllIndex * 3) + 1];
						currentSmallTowerPos[(currentSmallTowerIndex * 3) + 2] = allSmallTowerPos[(currentSmallTowerAllIndex * 3) + 2];

						currentSmallTowerIndex++;
					}
				}
			}

			// Advances the rank in the matching size group whether or not this tower is unlocked.
			if (Tower.towerSizes[allTowerTypes[i] - 101] == Tower.SIZE_TOWER_LARGE) {
				currentLargeTowerAllIndex++;
			} else {
				currentSmallTowerAllIndex++;
			}
		}

		int currentZoneIndex = 0;

		// Zones are copied the same way, and each also gets its type's Game.availableZones value
		// as the fourth entry.
		for (int i = 0; i < allZoneTypes.length; i++) {
			for (int j = 0; j < currentZoneTypes.length; j++) {

				if (currentZoneTypes[j] == allZoneTypes[i]) {
					currentZonePos[currentZoneIndex * 4] = allZonePos[(i * 3)];
					currentZonePos[currentZoneIndex * 4 + 1] = allZonePos[(i * 3) + 1];
					currentZonePos[currentZoneIndex * 4 + 2] = allZonePos[(i * 3) + 2];
					currentZonePos[currentZoneIndex * 4 + 3] = Game.availableZones[allZonePos[(i * 3) + 2]];

					currentZoneIndex++;
				}
			}
		}

		/** Arrange boxes * */
		if (screenUpdate) {
			// Box rows follow the order small towers, large towers, zones, which is the order
			// runMenuTransition adds them in. Only positions change, so sizes and growth state
			// stay.
			int[] area = TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU];

			int currentBoxIndex = 0;

			for (int i = 0; i < allSmallTowerPos.length; i += 3) {
				boxes[currentBoxIndex][0] = area[0] + allSmallTowerPos[i];
				boxes[currentBoxIndex][1] = area[1] + allSmallTowerPos[i + 1];

				currentBoxIndex++;
			}

			for (int i = 0; i < allLargeTowerPos.length; i += 3) {
				boxes[currentBoxIndex][0] = area[0] + allLargeTowerPos[i];
				boxes[currentBoxIndex][1] = area[1] + allLargeTowerPos[i + 1];

				currentBoxIndex++;
			}

			for (int i = 0; i < allZonePos.length; i += 3) {
				boxes[currentBoxIndex][0] = area[0] + allZonePos[i];
				boxes[currentBoxIndex][1] = area[1] + allZonePos[i + 1];

				currentBoxIndex++;
			}
		}
	}

	/**
	 * Lays out the level-end statistics. It places a centred kill box with one row per creep type
	 * killed (plus a total row in survival) and, in campaign mode, a percentage line and the
	 * wrapped rating text below it. It sets statsKillsY, statsKillsBox, statsPercentageY and
	 * textOffsetY for paintStats; with screenUpdate it also moves box 0 onto the kill box.
	 */
	public static void arrangeStatsScreen(boolean screenUpdate) {
		currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];

		// Count the height of all of the killed creeps
		int killsHeight = 2;

		// Starting from 2 pixels of padding, each killed type adds one creep sprite height plus 2.
		for (int i = 0; i < Game.killedCreepsArray.length; i++) {
			if (Game.killedCreepsArray[i] > 0)
				killsHeight += (Game.creepsSprites[0].height + 2);
		}

		// Survival adds one more row for the total score.
		if (Game.currentGameMode == Game.MODE_SURVIVAL)
			killsHeight += (Game.creepsSprites[0].height + 2);

		int currentY = TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];

		statsKillsY = currentY;
		currentY += Game.font_Small.height + 2;

		// Arrange box data
		statsKillsBox[2] = Game.creepsSprites[0].width * 2 + 16 + 32;
		if (Game.currentGameMode == Game.MODE_SURVIVAL)
			statsKillsBox[2] += Game.font_Small.width * 4;

		statsKillsBox[3] = killsHeight;

		// Centres the box horizontally under the heading line.
		statsKillsBox[0] = (Main.SCREEN_WIDTH >> 1) - (statsKillsBox[2] >> 1);
		statsKillsBox[1] = currentY;

		if (Game.currentGameMode == Game.MODE_CAMPAIGN) {
			currentY += (killsHeight + 3);

			// Set if killed creeps is zero
			if (Game.killedCreeps == 0) {
				Game.killedCreeps = 1;
			}

			// Set the Y position
			statsPercentageY = currentY;

			int currentAmountOfStats = 0;

			// / PERCENTAGE OF ARMAGEDDON ACHIEVED
			currentY += 6;

			// Rating is the distance percentage per kill, and each band of 21 selects the next
			// string after 118. Example: a rate of 50 gives 118 + 50 / 21 = 120.
			int travelRate = Game.distancePercent / Game.killedCreeps;
			int travelStringIndex = 118 + travelRate / 21;

			// The rating text's wrapped height goes into slot 0 and its breaks into
			// campaign2_lineBreaks[0], which paintStats reuses.
			campaign2_textHeights[currentAmountOfStats] = Game.arrangeText(Setup.strings[travelStringIndex], 0, Menu.TEXT_AREA_GENERAL_MENU,
					campaign2_lineBreaks[currentAmountOfStats++]);
			currentY += campaign2_textHeights[currentAmountOfStats - 1];
		}

		// / ARRANGE THE BOXES

		textOffsetY = currentY;

		currentScrollY = 0;

		if (screenUpdate) {
			// Only the position is refreshed; the box keeps its size and growth state.
			boxes[0][0] = statsKillsBox[0];
			boxes[0][1] = statsKillsBox[1];
		}
	}

	/**
	 * Recomputes every rectangle that depends on screen size: the general, bottom, pop-up and
	 * tutorial text areas, the menu row positions and the width limits. It then re-runs the
	 * arranging step for the screen currently shown so that its layout matches the new areas.
	 */
	public static void updateScreenBoundObjects(boolean gameActive) {
		// Move all of the screen objects
		TEXT_AREAS[TEXT_AREA_GENERAL_MENU] = new int[] { 9, BAR_MENU_TOP_HEIGHT + 6, Main.SCREEN_WIDTH - 18,
				Main.SCREEN_HEIGHT - 18 - BAR_MENU_TOP_HEIGHT - BAR_MENU_BOTTOM_HEIGHT };

		// The general area sits 9 pixels in from each side and 6 below the top bar, with 18 pixels
		// of its height left between the bars. It is a new array, so references already held in
		// currentTextField or in locals keep the old rectangle.
		int bottomBarTextAmount = 4;

		// The bottom box holds seven small-font lines: four lines of text plus three of padding.
		int textBoxHeight = Game.font_Small.height * (bottomBarTextAmount + 3);

		TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX] = new int[] { 6, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT - 6 - textBoxHeight, Main.SCREEN_WIDTH - 12,
				textBoxHeight };

		// Item labels leave room for an arrow on each side and 20 pixels of gaps.
		MAX_MENU_TEXT_WIDTH = Main.SCREEN_WIDTH - 20 - arrow.width * 2;

		// Arrange the pausing or inactive view
		// the popup is 13 font lines rounded down to a multiple of 4
		int popupHeight = ((Game.font_Small.height * 13) >> 2) << 2;
		int popupWidth = Main.SCREEN_WIDTH - 24;
		// The width is rounded down to a multiple of 4 as well; a 178-pixel screen gives 154,
		// which becomes 152.
		popupWidth = (popupWidth >> 2) << 2;
		TEXT_AREAS[TEXT_AREA_POPUP] = new int[] { (Main.SCREEN_WIDTH >> 1) - (popupWidth >> 1), (Main.SCREEN_HEIGHT >> 1) - (popupHeight >> 1), popupWidth,
				popupHeight };

		// Tutorial box
		popupHeight = (Main.SCREEN_HEIGHT >> 1);
		popupHeight = (popupHeight >> 2) << 2;
		TEXT_AREAS[TEXT_AREA_TUTORIAL_BOX] = new int[] { (Main.SCREEN_WIDTH >> 1) - (popupWidth >> 1), (Main.SCREEN_HEIGHT >> 1) - (popupHeight >> 1),
				popupWidth, popupHeight };

		// Only the screen being shown is re-arranged; other screens are arranged when a transition
		// reaches them.
		if (currentMenuState == STATE_MENU_CAMPAIGN) {
			arrangeNextLevelScreen(true);
		}
		if (currentMenuState == STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS) {
			arrangeCampaign2Screen(true);
		}
		if (currentMenuState == STATE_MENU_LEVEL_COMPLETE_STATS) {
			arrangeStatsScreen(true);
		}

		// Arrange the bottom menu box
		if (currentMenuState == STATE_MENU_SHOW_PORTRAIT) {
			// The portrait text box frames the bottom area with a 2-pixel margin; only its end
			// size changes, so updateBoxes grows or shrinks it to fit.
			boxes[0][0] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2;
			boxes[0][1] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2;

			boxes[0][4] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4;
			boxes[0][5] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4;
		}

		if (currentMenuState == STATE_MENU_HIGHSCORE) {
			arrangeHighscoreScreen();
		}

		// Rearrange the text areas
		for (int i = 0; i < menuYPos3.length; i++) {
			// Each row is a percentage of the area height, added to the area's top.
			menuYPos3[i] = TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][1]
					+ Game.getPercent(TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][3], (i + 1) * 25);
		}
		for (int i = 0; i < menuYPos2.length; i++) {
			// Two rows use 33 and 66 percent, which places them slightly above the exact thirds.
			menuYPos2[i] = TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][1]
					+ Game.getPercent(TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][3], (i + 1) * 33);
		}

		for (int i = 0; i < menuYPos4.length; i++) {
			menuYPos4[i] = TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][1]
					+ Game.getPercent(TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][3], (i + 1) * 20);
		}

		menuYPos1[0] = TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][1]
				+ Game.getPercent(TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][3], 50);

		// Max for menu 1
		maxStringWidth_menu1 = TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2];

		// Max for menu 2
		maxStringWidth_half2 = (TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] >> 1) - 12;

		// The wipe step scales with screen height; a 220-pixel screen gives 220 / 20 + 4 = 15.
		transWipeHeight = (Main.SCREEN_HEIGHT / 20) + 4;
	}

	/**
	 * One-time menu setup: fixes the display orders for towers and zones, records the screen
	 * corners and loads the menu sprites. It then builds the option and difficulty lists with
	 * their row arrays, clears the boxes and computes the screen layout.
	 */
	protected static void initMenu() {
		Tower.initStatics();
		// Display order of tower ids; arrangeNextLevelScreen places the slots in this order and
		// the size test splits them into small and large rows.
		allTowerTypes[0] = 105;
		allTowerTypes[1] = 108;
		allTowerTypes[2] = 106;
		allTowerTypes[3] = 110;
		allTowerTypes[4] = 114;
		allTowerTypes[5] = 112;
		allTowerTypes[6] = 107;
		allTowerTypes[7] = 109;
		allTowerTypes[8] = 111;
		allTowerTypes[9] = 113;
		allTowerTypes[10] = 115;
		allTowerTypes[11] = 116;
		// Display order of the six zone types.
		allZoneTypes[0] = 1;
		allZoneTypes[1] = 6;
		allZoneTypes[2] = 5;
		allZoneTypes[3] = 2;
		allZoneTypes[4] = 3;
		allZoneTypes[5] = 4;
		alphaX = new int[4];
		alphaX[1] = Main.SCREEN_WIDTH;
		alphaX[2] = Main.SCREEN_WIDTH;
		alphaY = new int[4];
		alphaY[2] = Main.SCREEN_HEIGHT;
		alphaY[3] = Main.SCREEN_HEIGHT;
		loadMenuSprites(false);
		// If no online id is stored yet (the store holds a single space), the first pressed key is
		// saved so that it can later go into the id.
		if (RMS.getAsString("olhsid").equals(" ")) {
			RMS.put("olhsfk", "" + guidFirstPressedKey);
			RMS.save();
		}
		initPattern();
		int i;
		// map sinus values into the 0..255 range
		for (i = 0; i < posSinus.length; i++) {
			// Maps a sine value to a grey level with (s + 255) >> 1: 255 gives 255, 0 gives 127
			// and -255 gives 0.
			posSinus[i] = (short) (Game.sinus[i] + 255 >> 1);
		}
		Vector optionsTemp = new Vector();
		optionsTemp.addElement(new Integer(OPTION_SOUND));
		optionsTemp.addElement(new Integer(OPTION_VIBRA));
		if (OPTION_LANG_ENABLED) {
			optionsTemp.addElement(new Integer(OPTION_LANGUAGE));
		}
		optionsTemp.addElement(new Integer(OPTION_COMMENTS));
		OPTIONS = new int[optionsTemp.size()];
		for (i = 0; i < OPTIONS.length; i++) {
			// Copies the Vector into a plain int array so that painting and key handling can index
			// it directly.
			OPTIONS[i] = (Integer) optionsTemp.elementAt(i);
		}
		// Picks the row-position array whose length equals the option count.
		switch (OPTIONS.length) {
			case 1:
				optionsScreenPosAray = menuYPos1;
				break;
			case 2:
				optionsScreenPosAray = menuYPos2;
				break;
			case 3:
				optionsScreenPosAray = menuYPos3;
				break;
			case 4:
				optionsScreenPosAray = menuYPos4;
				break;
			default:
				break;
		}
		optionsTemp.removeAllElements();
		optionsTemp.addElement(new Integer(DIF_EASY));
		optionsTemp.addElement(new Integer(DIF_NORMAL));
		DIFFICULTIES = new int[optionsTemp.size()];
		for (i = 0; i < DIFFICULTIES.length; i++) {
			DIFFICULTIES[i] = (Integer) optionsTemp.elementAt(i);
		}
		switch (DIFFICULTIES.length) {
			case 1:
				difficultyScreenPosAray = menuYPos1;
				break;
			case 2:
				difficultyScreenPosAray = menuYPos2;
				break;
			case 3:
				difficultyScreenPosAray = menuYPos3;
				break;
			case 4:
				difficultyScreenPosAray = menuYPos4;
				break;
			default:
				break;
		}
		optionsTemp.removeAllElements();
		// Boxes are cleared before the layout pass, which only repositions boxes that already
		// exist.
		resetBoxes();
		// Computes all areas and row positions once the sprites that size them are loaded.
		updateScreenBoundObjects(false);
	}

	/**
	 * Grows each live box toward its end size once the transition has ended and the box's own
	 * delay has passed. Each step moves half the remaining distance plus half the previous step.
	 * Example for a width going from 0 to 20: 10, 25, 27, then 20.
	 */
	static void updateBoxes() {
		int difX = 0;
		int difY = 0;
		for (int i = 0; i < boxes.length; i++) {
			int[] currentBox = boxes[i];
			// A delay of -1 marks an empty slot; the delay counts from menuTransitionEndFrame, so
			// boxes wait until the transition has finished.
			if (currentBox[6] != -1 && Game.curAnimFrame - menuTransitionEndFrame > currentBox[6]) {
				if (currentBox[2] != currentBox[4]) {
					difX = currentBox[4] - currentBox[2];
					currentBox[2] += (difX >> 1) + (currentBox[7] >> 1);
				}
				if (currentBox[3] != currentBox[5]) {
					difY = currentBox[5] - currentBox[3];
					currentBox[3] += (difY >> 1) + (currentBox[8] >> 1);
				}
				// Stores this step as the momentum term for the next frame.
				currentBox[7] = difX;
				currentBox[8] = difY;
			}
		}
	}

	/**
	 * Draws each live box whose size is above zero as a filled rectangle with an outline, centred
	 * on the centre of its final rectangle so that it appears to grow from the middle. With
	 * SCROLL_BOXES set it shifts up by currentScrollY; callers set the flag just for their call.
	 */
	static void paintBoxes(Graphics g) {
		int scroll = 0;
		if (SCROLL_BOXES) {
			scroll = currentScrollY;
		}
		for (int i = 0; i < boxes.length; i++) {
			int[] currentBox = boxes[i];
			if (currentBox[6] != -1 && currentBox[2] > 0 && currentBox[3] > 0) {
				g.setColor(COLOR_MENU_BOX_COLOR);
				// The left edge is x - cur / 2 + end / 2; for example, end width 24 and current
				// width 10 give x + 7.
				g.fillRect(currentBox[0] - (currentBox[2] >> 1) + (currentBox[4] >> 1),
						currentBox[1] - (currentBox[3] >> 1) + (currentBox[5] >> 1) - scroll, currentBox[2],
						currentBox[3]);
				g.setColor(COLOR_MENU_BOX_FRAME_COLOR);
				g.drawRect(currentBox[0] - (currentBox[2] >> 1) + (currentBox[4] >> 1),
						currentBox[1] - (currentBox[3] >> 1) + (currentBox[5] >> 1) - scroll, currentBox[2],
						currentBox[3]);
			}
		}
	}

	/**
	 * Appends a box of size zero that updateBoxes grows to width by height once ticksBeforeSpawn
	 * ticks have passed. Callers must keep the count since resetBoxes within the 30 rows of boxes.
	 */
	static void addBox(int posX, int posY, int width, int height, int ticksBeforeSpawn) {
		boxes[nextBox][6] = ticksBeforeSpawn;
		boxes[nextBox][0] = posX;
		boxes[nextBox][1] = posY;
		boxes[nextBox][4] = width;
		boxes[nextBox][5] = height;
		boxes[nextBox][2] = 0;
		boxes[nextBox][3] = 0;
		boxes[nextBox][7] = 0;
		boxes[nextBox][8] = 0;
		nextBox++;
	}

	/**
	 * Moves box nextBox to a new position and advances nextBox, keeping its size and growth state.
	 */
	static void updateBoxPos(int posX, int posY) {
		boxes[nextBox][0] = posX;
		boxes[nextBox][1] = posY;
		nextBox++;
	}

	/**
	 * Marks every slot empty and restarts appending at slot 0; the other columns keep their old
	 * values until addBox overwrites them.
	 */
	static void resetBoxes() {
		nextBox = 0;
		for (int i = 0; i < boxes.length; i++) {
			boxes[i][6] = -1;
		}
	}

	/**
	 * Draws 12 short arcs of 20 degrees on each of four rings around the given centre. The outer
	 * and third rings turn one way and the other two the opposite way, one degree per frame.
	 * paintMenu passes the bottom-right corner, so only a quarter of the rings is visible.
	 */
	protected static void paintWireFrames(Graphics g, int offsetX, int offsetY) {
		g.setColor(3653595);
		int distance = 30;
		// concentric arcs rotating in alternating directions
		for (int i = 0; i < 360 / distance; i++) {
			g.drawArc(offsetX - 60, offsetY - 60, 120, 120, (i * distance + Game.curAnimFrame) % 360, 20);
			g.drawArc(offsetX - 50, offsetY - 50, 100, 100, 360 - (i * distance + Game.curAnimFrame) % 360, 20);
			g.drawArc(offsetX - 40, offsetY - 40, 80, 80, (i * distance + Game.curAnimFrame) % 360, 20);
			g.drawArc(offsetX - 30, offsetY - 30, 60, 60, 360 - (i * distance + Game.curAnimFrame) % 360, 20);
		}
	}

	/**
	 * Draws one menu frame. For states below 75 it first draws the shared background, arcs, top
	 * strip and bottom bar, then the state's own screen, then the transition pie on top. The
	 * loading ring goes last during a general load, so that it covers everything else.
	 */
	protected static void paintMenu(Graphics g) {
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		// Offscreen means play is showing, so only the transition and loading overlays may draw.
		if (currentMenuState != STATE_MENU_OFFSCREEN) {
			// States 75 and up (the splash, intro, loading, language and sound screens) draw their
			// own full screen.
			if (currentMenuState < 75) {
				if (currentMenuState != STATE_MENU_INGAME_PAUSE && currentMenuState != STATE_MENU_OFFSCREEN && currentMenuState != STATE_MENU_GENERAL_LOAD) {
					paintMenuBG(g);
					paintWireFrames(g, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
				}
				// The top bar is hidden while the game asks a question. On name entry it is drawn
				// without labels, because paintEnterHighscoreName draws the letter strip lower
				// down.
				if (Game.currentGameState != Game.GAME_STATE_QUESTION && currentMenuState != STATE_MENU_ENTER_HIGHSCORE) {
					paintMenuScrollLine(g, 0, true);
				}
				if (currentMenuState == STATE_MENU_ENTER_HIGHSCORE) {
					paintMenuScrollLine(g, 0, false);
				}
				if (currentMenuState != STATE_MENU_INGAME_PAUSE && currentMenuState != STATE_MENU_OFFSCREEN && currentMenuState != STATE_MENU_GENERAL_LOAD) {
					paintBottomBar(g, 0);
				}
			}
			switch (currentMenuState) {
				case STATE_MENU_CAMPAIGN:
					paintCampaign1(g, false);
					break;
				case STATE_MENU_ENDLESS:
					paintChallenge1(g);
					break;
				case STATE_MENU_OPTIONS:
					paintOptions(g);
					break;
				case STATE_MENU_INSTRUCTIONS:
					paintInstructions(g);
					break;
				case STATE_MENU_ABOUT:
					paintAbout(g);
					break;
				case STATE_MENU_HIGHSCORE:
					paintShowHighscores(g);
					break;
				case STATE_MENU_LEVEL_COMPLETE_STATS:
					paintStats(g);
					break;
				// State 10 is STATE_MENU_DEMO_EXPIRED.
				case 10:
					paintDemoExpired(g);
					break;
				case STATE_MENU_SHOW_PORTRAIT:
					paintShowPortrait(g, false);
					break;
				case STATE_MENU_GENERAL_LOAD:
				case STATE_MENU_LOAD2:
				case STATE_MENU_LOAD:
					paintLoadingBar(g);
					break;
				case STATE_MENU_RESUME_OR_NEW_GAME:
					paintResumeOrRestart(g);
					break;
				case STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS:
					paintCampaign2(g);
					break;
				case STATE_MENU_ENTER_HIGHSCORE:
					paintEnterHighscoreName(g);
					break;
				case STATE_MENU_CAMPAIGN_COMPLETE:
					paintCampaignComplete(g);
					break;
				case STATE_MENU_SELECT_DIFFICULTY:
					paintSelectDifficulty(g);
					break;
				case STATE_MENU_DICE:
					paintDice(g);
					break;
				// The main menu's items live in the top strip, so only the OK button is added
				// here.
				case STATE_MENU_MAIN:
					paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
					break;
				case STATE_MENU_SPLASH:
					paintSplash(g);
					break;
				case STATE_MENU_INTRO:
					paintIntro(g);
					break;
				case STATE_MENU_LANGUAGE_SELECT:
					paintLanguageSelection(g);
					break;
				case STATE_MENU_SOUND_SELECT:
					paintSoundSelection(g);
					break;
				default:
					break;
			}
		}
		if (menuTransition) {
			paintMenuTransition(g);
		}
		// The general load ring is painted again after the transition so that it stays on top.
		if (currentMenuState == STATE_MENU_GENERAL_LOAD) {
			paintLoadingBar(g);
		}
	}

	/**
	 * Tiles the bar image across the width, moved down by yOffSet for the slide-in, or fills a
	 * plain rectangle if the sprite is not loaded. The clip keeps the tiles inside the bar and is
	 * reset to the full screen afterwards.
	 */
	protected static void paintBottomBar(Graphics g, int yOffSet) {
		g.setClip(0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet, Main.SCREEN_WIDTH, BAR_MENU_BOTTOM_HEIGHT);
		if (barBottom != null) {
			barBottom.setPosition(0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet);
			// Draws one tile more than fits, so the right edge is always covered.
			barBottom.paintLooped(g, 0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet, 0,
					Main.SCREEN_WIDTH / barBottom.width + 1, 1);
			barBottom.paint(g);
		} else {
			g.setColor(2173184);
			g.fillRect(0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		}
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
	}

	/**
	 * Paints the 20-tick transition. For ticks 0 to 9 a pie grows to cover the screen; at tick 10
	 * runMenuTransition swaps the state; for ticks 10 to 19 the pie shrinks to show the new
	 * screen. While the intro is the current screen, the first half instead slides the bars in.
	 */
	private static void paintMenuTransition(Graphics g) {
		int ticksSinceTransitionStart = Game.curAnimFrame - menuTransitionStartFrame;
		int halfTransitionLength = 10;
		// The pie is skipped while the intro is current, and also when the previous state was the
		// intro and the target is the main menu.
		if (currentMenuState != STATE_MENU_INTRO && (lastMenuState != STATE_MENU_INTRO || pendingMenuState != STATE_MENU_MAIN)) {
			g.setColor(2173184);
			g.drawLine(0, Main.SCREEN_HEIGHT - 1, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT - 1);
			g.drawLine(Main.SCREEN_WIDTH - 1, 0, Main.SCREEN_WIDTH - 1, Main.SCREEN_HEIGHT);
			// A radius of half of width plus height covers the screen from its centre, because it
			// is never less than the half-diagonal.
			int radius = Main.SCREEN_WIDTH + Main.SCREEN_HEIGHT >> 1;
			if (Game.curAnimFrame - menuTransitionStartFrame < 10) {
				// first half: a growing pie covers the screen
				int transitionPercentage = Game.getPercentOf(10, Game.curAnimFrame - menuTransitionStartFrame);
				g.fillArc((Main.SCREEN_WIDTH >> 1) - radius, (Main.SCREEN_HEIGHT >> 1) - radius, radius * 2, radius * 2,
						360 - Game.getPercent(360, transitionPercentage), Game.getPercent(360, transitionPercentage));
			} else {
				// second half: the pie shrinks to uncover the new screen
				ticksSinceTransitionStart = 20 - ticksSinceTransitionStart;
				if (ticksSinceTransitionStart == 0) {
					ticksSinceTransitionStart = 1;
				}
				int percentTransitionLength = Game.getPercentOf(halfTransitionLength, ticksSinceTransitionStart);
				g.fillArc((Main.SCREEN_WIDTH >> 1) - radius, (Main.SCREEN_HEIGHT >> 1) - radius, radius * 2, radius * 2,
						0, Game.getPercent(360, percentTransitionLength));
				// Only at tick 10, when the pie is full, can the please-wait string show.
				if (percentTransitionLength >= 100 && showPleaseWait) {
					Game.drawStringCenter(g, (Main.SCREEN_HEIGHT >> 1) - (Game.font_Small.height >> 1),
							Setup.strings[35], 0);
				}
			}
		} else if (ticksSinceTransitionStart <= halfTransitionLength && currentMenuState == STATE_MENU_INTRO) {
			// slide the top and bottom bars in
			paintMenuScrollLine(g,
					-BAR_MENU_TOP_HEIGHT + Game.getPercent(BAR_MENU_TOP_HEIGHT,
					Game.getPercentOf(halfTransitionLength, ticksSinceTransitionStart)), true);
			paintBottomBar(g,
					BAR_MENU_BOTTOM_HEIGHT - Game.getPercent(BAR_MENU_BOTTOM_HEIGHT,
					Game.getPercentOf(halfTransitionLength, ticksSinceTransitionStart)));
		}
	}

	/**
	 * Centres the splash sprite between the bars. The main menu and its pop-up states get the dark
	 * fill, the splash strip, splash frame 0, the logo and an optional demo label. Other states
	 * below 50 get the plain screen fill with splash frame 1. Bubbles, and top particles unless
	 * the game is paused, go over either look.
	 */
	private static void paintMenuBG(Graphics g) {
		menuSplashes.setPosition((Main.SCREEN_WIDTH >> 1) - (menuSplashes.width >> 1),
				BAR_MENU_TOP_HEIGHT + (Main.SCREEN_HEIGHT - BAR_MENU_TOP_HEIGHT - BAR_MENU_BOTTOM_HEIGHT >> 1)
				- (menuSplashes.height >> 1));
		if (currentMenuState != STATE_MENU_MAIN && currentMenuState != STATE_MENU_EXIT_ARE_YOU_SURE && currentMenuState != STATE_MENU_WANT_TO_GO_TO_MORE_GAMES && currentMenuState != STATE_MENU_WANT_TO_TRY_TUTORIAL) {
			if (currentMenuState < 50) {
				g.setColor(COLOR_MENU_SCREEN_BG);
				g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
				menuSplashes.setFrame(1);
				menuSplashes.paint(g);
			}
		} else {
			g.setColor(COLOR_MENU_MAIN_BG);
			g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
			g.setColor(COLOR_MENU_SCREEN_BG);
			g.fillRect(0, menuSplashes.positionY, Main.SCREEN_WIDTH, menuSplashes.height);
			menuSplashes.setFrame(0);
			menuSplashes.paint(g);
			menuLogo.setPosition(menuSplashes.positionX + 40, menuSplashes.positionY + 82);
			menuLogo.paint(g);
			if (Main.DEMO_MODE) {
				// The demo label sits at the splash sprite's first reference point.
				Game.drawStringCenter(g, menuSplashes.positionY + menuSplashes.sprite2Data.refPoints[0][1],
						Setup.createByteString("DEMO", false), 1);
			}
		}
		Particle.paintAllBubbles(g);
		if (!Game.PAUSED) {
			Particle.paintParticlesTop(g);
		}
	}

	/**
	 * Centres a large-font title vertically in the top bar and scrolls it if it is wider than the
	 * screen minus 10.
	 */
	protected static void paintTitleString(Graphics g, int[] string) {
		int fontY = (BAR_MENU_TOP_HEIGHT >> 1) - (Game.font_Large.height >> 1);
		Game.drawScrollableStringCenter(g, fontY, string, 1, Main.SCREEN_WIDTH - 10);
	}

	/**
	 * Draws the top bar at offsetY. For the main menu, the pause menu, their pop-up states and the
	 * name entry it also draws the scrolling item strip inside the bar. Items repeat end to end
	 * with 30-pixel gaps so the strip wraps; the selected item gets bobbing arrows and the others
	 * a dither overlay.
	 */
	protected static void paintMenuScrollLine(Graphics g, int offsetY, boolean drawText) {
		g.setClip(0, offsetY, Main.SCREEN_WIDTH, BAR_MENU_TOP_HEIGHT);
		if (barTop != null) {
			// Aligns the bottom of the bar image with the bottom of the bar when the image is
			// taller.
			barTop.setPosition(0, offsetY - (barTop.height - BAR_MENU_TOP_HEIGHT));
			barTop.paintLooped(g, 0, offsetY, 0, Main.SCREEN_WIDTH / barTop.width + 1, 1);
		} else {
			g.setColor(2173184);
			g.fillRect(0, offsetY, Main.SCREEN_WIDTH, BAR_MENU_TOP_HEIGHT);
		}
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		if ((currentMenuState >= 50 || currentMenuState == STATE_MENU_EXIT_ARE_YOU_SURE || currentMenuState == STATE_MENU_WANT_TO_TRY_TUTORIAL || currentMenuState == STATE_MENU_WANT_TO_GO_TO_MORE_GAMES
				|| currentMenuState == STATE_MENU_ENTER_HIGHSCORE) && drawText) {
			int fontY = (BAR_MENU_TOP_HEIGHT >> 1) + offsetY - (Game.font_Large.height >> 1);
			// mainMenuCurrentXpos is the distance from item 0's centre to the selected item's
			// centre, so subtracting it from the screen centre puts the selection in the middle.
			int startX = (Main.SCREEN_WIDTH >> 1) - mainMenuCurrentXpos;
			// Number of strip copies drawn: three times (screen / strip width + 2). A third of
			// them sit to the left of item 0, so the screen is also filled when the strip is
			// scrolled backwards.
			int repeatX = (Main.SCREEN_WIDTH / menuWidth + 2) * 3;
			// keep the scroll position within one menu width
			if (mainMenuCurrentXpos > menuWidth) {
				mainMenuCurrentXpos %= menuWidth;
				mainMenuNextXpos %= menuWidth;
			} else if (mainMenuCurrentXpos < -menuWidth) {
				mainMenuCurrentXpos %= menuWidth;
				mainMenuNextXpos %= menuWidth;
			}
			for (int j = 0; j < repeatX; j++) {
				int repetition = j - repeatX / 3;
				int xCounter = menuWidth * repetition;
				for (int item = 0; item < menuStrings.length; item++) {
					int xPos = startX - (menuStringWidths[0] >> 1) + xCounter;
					// Skips labels that lie wholly off screen.
					if (xPos > -menuStringWidths[item] && xPos <= Main.SCREEN_WIDTH) {
						if (currentMenuState != STATE_MENU_ENTER_HIGHSCORE) {
							Game.drawScrollableStringByArray(g, xPos, fontY, menuStrings[item], 1, MAX_MENU_TEXT_WIDTH);
						} else if (item < 26) {
							Game.drawStringByArray(g, xPos, fontY, menuStrings[item], 1);
						} else if (item == 26) {
							hsButtons.setFrame(0);
							hsButtons.setPosition(xPos, (Game.font_Large.height >> 1) + fontY - (hsButtons.height >> 1));
							hsButtons.paint(g);
						} else if (item == 27) {
							hsButtons.setFrame(1);
							hsButtons.setPosition(xPos, (Game.font_Large.height >> 1) + fontY - (hsButtons.height >> 1));
							hsButtons.paint(g);
						}
						if (item != currentSelectedMenuIndex) {
							// dim unselected entries
							int xDraw = 0;
							// The dither is clipped to the label's box and tiled across its width.
							g.setClip(xPos, fontY, menuStringWidths[item] + 1, Game.font_Large.height);
							Game.dither.setFrame(1);
							for (; xDraw < menuStringWidths[item]; xDraw += Game.dither.width) {
								Game.dither.setPosition(xPos + xDraw, offsetY);
								Game.dither.paint(g);
							}
							g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
						} else {
							// The selected label gets a bobbing arrow on each side.
							arrow.setFrame(ARROW_LEFT);
							arrow.setPosition(xPos - arrow.width
									- scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length] - 5,
									(Game.font_Large.height >> 1) + fontY - (arrow.height >> 1) + 1);
							arrow.paint(g);
							arrow.setFrame(ARROW_RIGHT);
							arrow.setPosition(xPos + menuStringWidths[item]
									+ scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length] + 7,
									(Game.font_Large.height >> 1) + fontY - (arrow.height >> 1) + 1);
							arrow.paint(g);
						}
					}
					// The next label starts after this one and a 30-pixel gap, the same sum that
					// menuWidth holds.
					xCounter = menuStringWidths[item] + 30 + xCounter;
				}
			}
		}
	}

	/**
	 * Rebuilds the main-menu list; this order is the order of the strip, with more-games only when
	 * its URL is set. The tutorial question treats selection index 0 as campaign and 1 as
	 * survival, so those two must stay first.
	 */
	protected static void resetToMainMenu() {
		menuItems.removeAllElements();
		menuItems.addElement(new Integer(MENU_ITEM_CAMPAIGN));
		menuItems.addElement(new Integer(MENU_ITEM_SURVIVAL));
		menuItems.addElement(new Integer(MENU_ITEM_TUTORIAL));
		menuItems.addElement(new Integer(MENU_ITEM_OPTIONS));
		menuItems.addElement(new Integer(MENU_ITEM_HIGHSCORE));
		menuItems.addElement(new Integer(MENU_ITEM_INSTRUCTIONS));
		menuItems.addElement(new Integer(MENU_ITEM_ABOUT));
		if (MOREGAMES_URL != null) {
			menuItems.addElement(new Integer(MENU_ITEM_MORE_GAMES));
		}
		menuItems.addElement(new Integer(MENU_ITEM_EXIT));
		// initial = true puts the selection back on the first item.
		updateMenuStringWidths(false, true);
		GameAudio.playSound(GameAudio.SFX_TITLE);
	}

	/**
	 * Switches the strip to the pause items and sets the state directly, without a transition.
	 */
	protected static void resetToPauseMenu() {
		menuItems.removeAllElements();
		menuItems.addElement(new Integer(MENU_ITEM_RESUME_GAME));
		menuItems.addElement(new Integer(MENU_ITEM_END_GAME));
		menuItems.addElement(new Integer(MENU_ITEM_OPTIONS));
		menuItems.addElement(new Integer(MENU_ITEM_INSTRUCTIONS));
		updateMenuStringWidths(false, true);
		currentMenuState = STATE_MENU_INGAME_PAUSE;
	}

	/**
	 * Clears the name to -1 entries, fills the strip with A to Z and two button entries, and
	 * enters name entry directly.
	 */
	protected static void resetToEnterHighscoreScreen() {
		int i;
		for (i = 0; i < currentHighscoreName.length; i++) {
			currentHighscoreName[i] = -1;
		}
		Setup.prepareString(currentHighscoreName, 0);
		menuItems.removeAllElements();
		currentHighscoreNameIndex = 0;
		// letters A-Z followed by two button entries
		for (i = 0; i < 28; i++) {
			if (i <= 25) {
				// Character codes 65 to 90 are A to Z; each is translated into its font glyph
				// index.
				menuItems.addElement(new Integer(Setup.translateCharToIndex("" + (char) (i + 65), 0)));
			} else {
				// The two extra entries carry id 0 as a placeholder; they are drawn and handled by
				// their position, 26 and 27.
				menuItems.addElement(new Integer(MENU_ITEM_CAMPAIGN));
			}
		}
		updateMenuStringWidths(true, true);
		currentMenuState = STATE_MENU_ENTER_HIGHSCORE;
	}
	
    /**
     * Appends a glyph index, or removes the last glyph when the argument is negative. A full name
     * of 8 ignores further letters, and an empty name ignores deletes; the name is prepared for
     * drawing again each time.
     */
    protected static void updateHighscoreName(int recentNumber)
    {
    	// a negative index deletes the last character
    	if(recentNumber < 0 && currentHighscoreNameIndex > 0)
    	{
    		currentHighscoreNameIndex--;
    		currentHighscoreName[currentHighscoreNameIndex] = -1;
    	}
    	else if(recentNumber >= 0 && currentHighscoreNameIndex < currentHighscoreName.length)
    	{
    		currentHighscoreName[currentHighscoreNameIndex] = recentNumber;
    		currentHighscoreNameIndex++;
    	}
    	
    	Setup.prepareString(currentHighscoreName, 0);
    }
    
	/**
	 * Builds menuStrings from menuItems: one-glyph strings for the highscore letters, localized
	 * labels otherwise. It measures the labels and sums menuWidth with 30-pixel gaps. With initial
	 * false, as after a language change, it keeps the selection, recomputes its scroll target and
	 * jumps there without easing.
	 */
	protected static void updateMenuStringWidths(boolean highscoreMenu, boolean initial)
	{
		// This local array shadows the menuItems Vector field.
		int menuItems[] = menuToArray();
		
		menuWidth = 0;
		
		menuStringWidths = new int[menuItems.length];
		menuStrings = new int[menuItems.length][];
		
		for(int i = 0; i < menuItems.length; i++)
		{
			// Highscore entries are glyph indexes already, so each is wrapped as a one-glyph
			// string.
			if(highscoreMenu)
				menuStrings[i] = new int[]{menuItems[i]};
			else
			{
				switch(menuItems[i])
				{
					case MENU_ITEM_CAMPAIGN:
						menuStrings[i] = Setup.strings[0];
						break;
					case MENU_ITEM_SURVIVAL:
						menuStrings[i] = Setup.strings[1];
						break;
					case MENU_ITEM_OPTIONS:
						menuStrings[i] = Setup.strings[21];
						break;
					case MENU_ITEM_INSTRUCTIONS:
						menuStrings[i] = Setup.strings[8];
						break;
					case MENU_ITEM_ABOUT:
						menuStrings[i] = Setup.strings[3];
						break;
					case MENU_ITEM_HIGHSCORE:
						menuStrings[i] = Setup.strings[7];
						break;
					case MENU_ITEM_EXIT:
						menuStrings[i] = Setup.strings[2];
						break;
					case MENU_ITEM_MORE_GAMES:
						menuStrings[i] = Setup.strings[28];
						break;
					case MENU_ITEM_TEST:
						menuStrings[i] = Setup.createByteString("!TEST!", true);
						break;
					case MENU_ITEM_END_GAME:
						menuStrings[i] = Setup.strings[10];
						break;
					case MENU_ITEM_RESUME_GAME:
						menuStrings[i] = Setup.strings[11];
						break;
					case MENU_ITEM_TUTORIAL:
						menuStrings[i] = Setup.strings[9];
						break;
					default: break;
				}
			}
			
			Setup.prepareString(menuStrings[i], 1);
			
			int width = Math.min(MAX_MENU_TEXT_WIDTH, Game.stringWidth(menuStrings[i], 1));
			// Rounded down to an even number, so 57 becomes 56 and halves used for centring are
			// exact.
			menuStringWidths[i] = (width >> 1) << 1;
			menuWidth += menuStringWidths[i] + 30;
		}
		
		mainMenuNextXpos = 0;
		
		if(initial)
			currentSelectedMenuIndex = 0;
		else
		{
			// Sums the centre-to-centre steps up to the selection. Example: widths 40, 60 and 50
			// with index 2 give (30 + 30 + 20) + (25 + 30 + 30) = 165.
			for(int i = 0; i < currentSelectedMenuIndex; i++) 
				mainMenuNextXpos += (menuStringWidths[i + 1] >> 1) + 30 + (menuStringWidths[i] >> 1);
		}
		
		// Jumps to the target so that no easing animation plays.
		mainMenuCurrentXpos = mainMenuNextXpos;
	}
	
	/**
	 * Unboxes the Integer ids from menuItems, in order, into a new array.
	 */
	protected static int[] menuToArray()
	{
		int[] menuArray = new int[menuItems.size()];
		
		for(int i = 0; i < menuArray.length; i++) menuArray[i] = (Integer)menuItems.elementAt(i);
		
		return menuArray;
	}
	
	/**
	 * Eases the drawn strip position by a quarter of the remaining distance each frame. It snaps
	 * when less than 2 pixels remain and takes an extra half step when less than 4 remain.
	 * Example: 100 away moves 25, then 18, and so on.
	 */
	private static void scrollMainMenu()
	{
		// ease the menu position towards its target
		if(mainMenuNextXpos != mainMenuCurrentXpos)
		{
			mainMenuCurrentXpos += (mainMenuNextXpos - mainMenuCurrentXpos) >> 2;
			
			if(Math.abs(mainMenuNextXpos - mainMenuCurrentXpos) < 2) mainMenuCurrentXpos = mainMenuNextXpos;
			
			if(Math.abs(mainMenuNextXpos - mainMenuCurrentXpos) < 4)
				mainMenuCurrentXpos += (mainMenuNextXpos - mainMenuCurrentXpos) >> 1;
		}
	}
	
	/**
	 * Scrolls the current text field 6 pixels per frame while up or down is clicked or held,
	 * clamped between 0 and content height minus field height; locked while the portrait banner
	 * shows. Example: content 300 and field 200 allow scrolling up to 100.
	 */
	protected static void keyPressScrollText()
	{
		if(!showPortraitBanner)
		{
			// Down only works when the content is taller than the field.
			if((MainCanvas.keysClicked[MainCanvas.KEY_DOWN] || MainCanvas.keysPressed[MainCanvas.KEY_DOWN]) && currentTextField != null && textOffsetY > currentTextField[3])
			{
				currentScrollY += 6;
				if(currentScrollY > textOffsetY - currentTextField[3]) currentScrollY = textOffsetY - currentTextField[3];
			}
			
			if(MainCanvas.keysClicked[MainCanvas.KEY_UP] || MainCanvas.keysPressed[MainCanvas.KEY_UP])
			{
				currentScrollY -= 6;
				if(currentScrollY < 0) currentScrollY = 0;
			}
		}
	}
	
	///////////////////// PAINT ///////////////////////////
	
	protected static void paintInstructions(Graphics g)
	{
		// The instructions text was wrapped into the general area when the transition reached this
		// state.
		paintTitleString(g, Setup.strings[8]);
		
		Game.paintText(Setup.strings[12], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, 0, false);
		
		paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}

	protected static void paintAbout(Graphics g)
	{
		paintTitleString(g, Setup.strings[3]);
		
		// The same US_ABOUT choice is wrapped in runMenuTransition, so the painted text matches
		// the stored line breaks.
		Game.paintText(US_ABOUT ? Setup.strings[5] : Setup.strings[4], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, 0, false);
		
		paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}
	
	protected static void paintCampaignComplete(Graphics g)
	{
		// Reuses the portrait screen with its title always shown.
		paintShowPortrait(g, true);
	}
	
	protected static void paintEnterHighscoreName(Graphics g)
	{
		// The letter strip is drawn at mid-screen, with the prompt above it and the name typed so
		// far below it.
		paintTitleString(g, Setup.strings[7]);
		paintMenuScrollLine(g, Main.SCREEN_HEIGHT >> 1, true);
		
		Game.drawScrollableStringCenter(g, (Main.SCREEN_HEIGHT >> 1) - 6 - Game.font_Small.height, Setup.strings[116], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		Game.drawScrollableStringCenter(g, (Main.SCREEN_HEIGHT >> 1) + BAR_MENU_TOP_HEIGHT + 6, currentHighscoreName, 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
	}
	
	protected static void paintShowHighscores(Graphics g)
	{
		// Lists names on the left and right-aligned scores, one entry every two small-font lines,
		// scrolled by currentScrollY and clipped to the general area; arrangeHighscoreScreen sets
		// the matching content height.
		paintTitleString(g, Setup.strings[7]);
		
		currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
		
		g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
		
		int maxTextWidth = (TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2] >> 1) - 5;
		
		for(int i = 0; i < HighscoreHandler.names.length; i++)
		{
			Setup.prepareString(HighscoreHandler.names[i], 0);
			Game.drawScrollableStringByArray(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1] + (i << 1) * Game.font_Small.height - currentScrollY, HighscoreHandler.names[i], 0, maxTextWidth);

			int[] scoreString = Setup.createByteString(HighscoreHandler.values[i], true);
			
			// Right-aligns each score by subtracting its width, capped at half the area so that
			// long scores scroll in place.
			Game.drawScrollableStringByArray(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0] + TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2] - Math.min(Game.stringWidth(scoreString, 0), maxTextWidth), TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1] + (i << 1) * Game.font_Small.height - currentScrollY, scoreString, 0, maxTextWidth);
		}
		
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		paintScrollArrows(g, currentTextField[0] + (currentTextField[2] >> 1) - 2, currentTextField[1] + currentTextField[3] + 3);
		
		paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}
	
	protected static void paintStats(Graphics g)
	{
		// Draws what arrangeStatsScreen laid out: the scrolled kill box, a sprite with a count
		// (campaign) or score (survival) for each killed creep type, the survival total, and in
		// campaign the percentage line, bar and rating text.
		currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
		
		Setup.prepareString(Setup.strings[29], 1);
		
		paintTitleString(g, Setup.strings[29]);
		
		g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
		
		int distance;
		int[] numberString;
		int[] scoreString;
		// Box scrolling is on only for this call, because the flag is shared with other screens.
		SCROLL_BOXES = true;
		paintBoxes(g);
		SCROLL_BOXES = false;
		
		if(Game.currentGameMode == Game.MODE_CAMPAIGN)
		{
			Game.drawScrollableStringCenter(g, statsKillsY - currentScrollY, Setup.strings[79], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		}
		else
		{
			Game.drawScrollableStringCenter(g, statsKillsY - currentScrollY, Setup.strings[80], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		}
		
		distance = Game.creepsSprites[0].height + 2;
		
		int curY = statsKillsBox[1] + 2;
		int totalScore = 0;
		
		for(int i = 0; i < Game.killedCreepsArray.length; i++)
		{
			if(Game.killedCreepsArray[i] > 0)
			{
				numberString = Game.createNumberString(Game.killedCreepsArray[i] + "");
				scoreString = Game.createNumberString(Game.scores[i] + "");
				Game.creepsSprites[i].setPosition(statsKillsBox[0] + 2, curY - currentScrollY);
				Game.creepsSprites[i].paint(g);
				totalScore += Game.scores[i];
				
				if(Game.currentGameMode == Game.MODE_CAMPAIGN) Game.drawStringByArray(g, statsKillsBox[0] + statsKillsBox[2] - 2 - Game.stringWidth(numberString, 0), curY - currentScrollY, numberString, 0);
				if(Game.currentGameMode == Game.MODE_SURVIVAL) Game.drawStringByArray(g, statsKillsBox[0] + statsKillsBox[2] - 2 - Game.stringWidth(scoreString, 0), curY - currentScrollY, scoreString, 0);
				
				curY += distance;
			}
		}
		
		if(Game.currentGameMode == Game.MODE_SURVIVAL)
		{
			int[] totalScoreString = Game.createNumberString(totalScore + "");
			Game.drawStringByArray(g, statsKillsBox[0] + statsKillsBox[2] - 2 - Game.stringWidth(totalScoreString, 0), curY - currentScrollY, totalScoreString, 0);
			Game.drawStringByArray(g, statsKillsBox[0] + 2, curY - currentScrollY, Setup.strings[72], 0);
		}
		
		if(Game.currentGameMode == Game.MODE_CAMPAIGN)
		{
			// Uses the same zero guard as arrangeStatsScreen, so the rating chosen here matches
			// the wrapped text.
			if(Game.killedCreeps == 0) Game.killedCreeps = 1;
			
			int percent = Game.distancePercent / Game.killedCreeps;
			
			int[] percentString = Setup.createByteString(percent + "%", true);
			int[] finalSuccesRate = Setup.combineStrings(Setup.strings[81], percentString, 1, 0);
			
			// the rating text is picked by percentage band
			int rateStringBase = 118, rateStringIndex = rateStringBase + percent / 21;
			
			Game.drawScrollableStringCenter(g, statsPercentageY - currentScrollY, finalSuccesRate, 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
			
			// Bar 15 pixels high, filled to percent out of 100.
			Game.paintFilledBar(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0] + 1, statsPercentageY + Game.font_Small.height + 3 - currentScrollY, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2] - 2, 15, percent, 100, 0x0, 0xffffff);
			
			int curY1 = statsPercentageY + Game.font_Small.height + 6 + 15;
			
			// paintText takes its y offset relative to the area's top, so the absolute y is
			// converted.
			int relativeY = curY1 - TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];
			
			g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
			
			// Reuses the line breaks that arrangeStatsScreen stored for this text.
			Game.paintText(Setup.strings[rateStringIndex], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, relativeY, false, campaign2_lineBreaks[0], false, true, false);
		}
		
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		paintScrollArrows(g, currentTextField[0] + (currentTextField[2] >> 1) - 2, currentTextField[1] + currentTextField[3] + 3);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
	}
	
	protected static void paintLanguageSelection(Graphics g)
	{
		// Shows the current language name on black, centred, with bobbing arrows just outside the
		// capped name width.
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		int maxTextWidth = Main.SCREEN_WIDTH - arrow.width * 4, whitespace = 5, yPos = Main.SCREEN_HEIGHT >> 1;
		
		Game.drawScrollableStringCenter(g, yPos - (Game.font_Small.height >> 1), languageNamesInt[languageOption], 0, maxTextWidth);
		
		int stringWidth = Game.stringWidth(languageNamesInt[languageOption], 0);
		
		arrow.setPosition((Main.SCREEN_WIDTH >> 1) - (Math.min(stringWidth, maxTextWidth) >> 1) - arrow.width - whitespace - scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length], yPos - (arrow.height >> 1));
		arrow.setFrame(ARROW_LEFT);
		arrow.paint(g);
		
		arrow.setPosition((Main.SCREEN_WIDTH >> 1) + (Math.min(stringWidth, maxTextWidth) >> 1) + whitespace + scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length], yPos - (arrow.height >> 1));
		arrow.setFrame(ARROW_RIGHT);
		arrow.paint(g);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
	}
	
	protected static void paintSoundSelection(Graphics g)
	{
		// Asks the sound question; OK and cancel map to the left and right softkeys that
		// runKeyPressedSplash handles.
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		int maxTextWidth = Main.SCREEN_WIDTH - arrow.width * 4, yPos = Main.SCREEN_HEIGHT >> 1;
		
		Game.drawScrollableStringCenter(g, yPos - (Game.font_Small.height >> 1), Setup.strings[23], 0, maxTextWidth);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
		paintImageButton(g, BUTTON_CANCEL, BUTTON_POS_RIGHT);
	}

	protected static void paintSplash(Graphics g)
	{
		// Draws the current splash image on black inside a round-cornered frame that grows 2
		// pixels a tick and fades on each cycle.
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

		// Position within the cycle in percent; for example, 10 ticks into a 40-tick cycle is 25
		// percent.
		int percent = Game.getPercentOf(splashLengthTicks, (Game.curAnimFrame - splashStartFrame) % splashLengthTicks);
		int color = Game.getPercent(255, percent);

		// the frame fades from white to black over each splash cycle
		g.setColor(255 - color, 255 - color, 255 - color);

		// Outer rounded rectangle in the fading grey, then a black one 2 pixels smaller on each
		// side, which leaves a 2-pixel frame.
		fillRoundRect(g, (Main.SCREEN_WIDTH >> 1) - (splashFX[0] >> 1), (Main.SCREEN_HEIGHT >> 1) - (splashFX[1] >> 1), splashFX[0], splashFX[1]);
		int borderSize = 2;
		g.setColor(0);

		fillRoundRect(g, (Main.SCREEN_WIDTH >> 1) - (splashFX[0] >> 1) + borderSize, (Main.SCREEN_HEIGHT >> 1) - (splashFX[1] >> 1) + borderSize, splashFX[0] - (borderSize << 1), splashFX[1] - (borderSize << 1));

		g.drawImage(splashes[currentSplashNumber], (Main.SCREEN_WIDTH >> 1) - (splashes[currentSplashNumber].getWidth() >> 1), (Main.SCREEN_HEIGHT >> 1) - (splashes[currentSplashNumber].getHeight() >> 1), 0);
	}

	/**
	 * Fills a rectangle whose corners are cut by one pixel, using two overlapping rectangles, then
	 * outlines it with paintRoundRect; a width or height of 1 or less draws nothing.
	 */
	public static void fillRoundRect(Graphics g, int x0, int y0, int width, int height)
	{
		if(width > 1 && height > 1)
		{
			width--;
			height--;
			g.fillRect(x0 + 2, y0 + 1, width - 3, height - 1);
			g.fillRect(x0 + 1, y0 + 2, width - 1, height - 3);
			paintRoundRect(g, x0, y0, width + 1, height + 1);
		}
	}

	/**
	 * Outlines width by height pixels with the four corner pixels left out and one pixel set
	 * diagonally inside each corner, which gives rounded corners.
	 */
	public static void paintRoundRect(Graphics g, int x0, int y0, int width, int height)
	{
		if(width > 1 && height > 1)
		{
			width--;
			height--;
			g.drawLine(x0 + 2,	y0,					x0 + 2 + width - 4,	y0);
			g.drawLine(x0 + 2,	y0 + height,		x0 + 2 + width - 4,	y0 + height);
			g.drawLine(x0,		y0 + 2,				x0,					y0 + 2 + height - 4);
			g.drawLine(x0 + width,	y0 + 2,			x0 + width,			y0 + 2 + height - 4);
			g.drawLine(x0 + 1,	y0 + 1,				x0 + 1,	 			y0 + 1);
			g.drawLine(x0 + 1 + width - 2,	y0 + 1,				x0 + 1 + width - 2,	y0 + 1);
			g.drawLine(x0 + 1,	y0 + 1 + height - 2,			x0 + 1,	y0 + 1 + height - 2);
			g.drawLine(x0 + 1 + width - 2,	y0 + 1 + height - 2,	x0 + 1 + width - 2,	y0 + 1 + height - 2);
		}
	}

	/**
	 * Draws a ring of 36 grey segments and colours one segment per 10 degrees of progress, then
	 * blanks the centre to leave a ring. Example: 5 of 10 chunks gives 180 degrees, so 18 segments
	 * turn green.
	 */
	protected static void paintLoadingBar(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

		int centerX = Main.SCREEN_WIDTH >> 1, centerY = Main.SCREEN_HEIGHT >> 1, radius = Math.min(centerX, centerY) - 12, radius2 = radius - 5;

		int percentage = Game.getPercentOf(Main.destLoadings, Main.currentLoadings);
		
		int degrees = Game.getPercent(360, percentage);
		
		// A finished load always shows the full ring, whatever the percent rounding gives.
		if(Main.destLoadings == Main.currentLoadings) degrees = 360;

		g.setColor(0x333333);
		
		// Each segment covers 8 degrees, leaving a 2-degree gap.
		for(int i = 0; i < 36; i++) g.fillArc(centerX - radius, centerY - radius, radius * 2, radius * 2, 360 - i * 10, 8);

		g.setColor(0x79C60C);

		for(int i = 0; i < degrees / 10; i++) g.fillArc(centerX - radius, centerY - radius, radius * 2, radius * 2, 360 - i * 10, 8);

		g.setColor(0);

		g.fillArc(centerX - radius2, centerY - radius2, radius2 * 2, radius2 * 2, 0, 360);
	}
	
	protected static void paintIntro(Graphics g)
	{
		// Uses the main-menu colours and splash frame 0 without the logo; runFrame meanwhile draws
		// the laser into that frame's image.
		g.setColor(COLOR_MENU_MAIN_BG);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

		g.setColor(COLOR_MENU_SCREEN_BG);
		g.fillRect(0, menuSplashes.positionY, Main.SCREEN_WIDTH, menuSplashes.height);
			
		menuSplashes.setFrame(0);
		menuSplashes.setPosition((Main.SCREEN_WIDTH >> 1) - (menuSplashes.width >> 1), BAR_MENU_TOP_HEIGHT + ((Main.SCREEN_HEIGHT - BAR_MENU_TOP_HEIGHT - BAR_MENU_BOTTOM_HEIGHT) >> 1) - (menuSplashes.height >> 1));
		menuSplashes.paint(g);
		
		Particle.paintParticlesTop(g);
	}

    protected static void paintResumeOrRestart(Graphics g)
    {
			// Shows two rows, resume and new game, on the two-row positions, with a pulsing
			// underline under the current choice; the softkey buttons hide while the confirm
			// pop-up shows.
			paintTitleString(g,Setup.strings[0]);

			int yPosArray[]=menuYPos2;
			for(int i=0; i<yPosArray.length;i++)
			{
				switch(i)
				{
					case 0:
						Game.drawScrollableStringCenter(g, yPosArray[i]-(Game.font_Small.height>>1), Setup.strings[149], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
					break;
					case 1:
						Game.drawScrollableStringCenter(g, yPosArray[i]-(Game.font_Small.height>>1), Setup.strings[150], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
					break;
				}

				if(i==currentResumeOption)
				{
					// The underline's grey steps 16 places through posSinus per frame, so it
					// pulses.
					int c=posSinus[(Game.curAnimFrame<<4)%posSinus.length];
					g.setColor(c,c,c);
					g.drawLine(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0],yPosArray[i]+(Game.font_Small.height>>1),TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2],yPosArray[i]+(Game.font_Small.height>>1));
				}
			}
			if(!showingPopUp)
			{
				paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
				paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
			}
    }
    
    protected static void paintSelectDifficulty(Graphics g)
    {
			// Draws each listed difficulty on its row and underlines the current one.
			Setup.prepareString(Setup.strings[31], 1);

			paintTitleString(g,Setup.strings[31]);
			int yPosArray[]=difficultyScreenPosAray;
			// Starts as a dummy one-entry string in case an id matches none of the cases.
			int diffName[]={0};
			for(int i=0; i<DIFFICULTIES.length;i++)
			{
				switch(DIFFICULTIES[i])
				{
					case DIF_EASY:
		      diffName=Setup.strings[32];
					break;
					case DIF_NORMAL:
					 diffName=Setup.strings[33];
					break;
					case DIF_HARD:
					 diffName=Setup.strings[34];
					break;
				}


				Game.drawScrollableStringCenter(g, yPosArray[i]-(Game.font_Small.height>>1), diffName, 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);


				if(i==currentDifficultyIndex)
				{
					int c=posSinus[(Game.curAnimFrame<<4)%posSinus.length];
					g.setColor(c,c,c);
					g.drawLine(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0],yPosArray[i]+(Game.font_Small.height>>1),TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2],yPosArray[i]+(Game.font_Small.height>>1));
				}
			}
			paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
			paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }
    protected static void paintOptions(Graphics g)
    {
			// Each row shows the option name at the left and its value right-aligned before an
			// arrow's width; the current row gets a pulsing underline and arrows around its value.
			paintTitleString(g,Setup.strings[21]);
			int yPosArray[]=optionsScreenPosAray;
			for(int i=0; i<OPTIONS.length;i++)
			{
				int optionName[]={0};
				int optionValue[]={0};
				switch(OPTIONS[i])
				{
					case OPTION_LANGUAGE:
		      optionName=Setup.strings[27];//language
							optionValue=	languageNamesInt[languageOption];
					break;

					case OPTION_VIBRA:
					 optionName=Setup.strings[26];//Vibration
					 // A stored 1 means on; any other value, such as -1, shows as off.
					 if(RMS.getAsInteger("vibra")==1 )
					  optionValue=Setup.strings[24];
						 else
					  optionValue=Setup.strings[25];
					break;

					case OPTION_SOUND:
					 optionName=Setup.strings[22];//Sound
					 	if(RMS.getAsInteger("sound")==1 )
					  optionValue=Setup.strings[24];
						 else
					  optionValue=Setup.strings[25];
					break;

					case OPTION_COMMENTS:
					 optionName=Setup.strings[30];
					 	if(RMS.getAsInteger("com")==1 )
					  optionValue=Setup.strings[24];
						 else
					  optionValue=Setup.strings[25];
					break;
				}

				int optionValueWidth=Game.stringWidth(optionValue,0);
				// The value starts at the right edge minus its capped width, 5 pixels and one
				// arrow width, which leaves room for the right arrow.
				int textOptionValueStartPosX=TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]-Math.min(optionValueWidth, maxStringWidth_half2)-5-arrow.width;
				Game.drawScrollableStringByArray(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], yPosArray[i]-(Game.font_Small.height>>1), optionName, 0, maxStringWidth_half2);
				Game.drawScrollableStringByArray(g, textOptionValueStartPosX, yPosArray[i]-(Game.font_Small.height>>1), optionValue, 0, maxStringWidth_half2);

				if(i==currentOptionIndex)
				{
					int c=posSinus[(Game.curAnimFrame<<4)%posSinus.length];
					g.setColor(c,c,c);
					g.drawLine(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0],yPosArray[i]+(Game.font_Small.height>>1),TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2],yPosArray[i]+(Game.font_Small.height>>1));

					arrow.setPosition(textOptionValueStartPosX-arrow.width-5-scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length],yPosArray[i]-(arrow.height>>1));
					arrow.setFrame(ARROW_LEFT);
					arrow.paint(g);
					arrow.setPosition(textOptionValueStartPosX+Math.min(optionValueWidth, maxStringWidth_half2)+5+scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length],yPosArray[i]-(arrow.height>>1));
					arrow.setFrame(ARROW_RIGHT);
					arrow.paint(g);
				}
			}

			paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }

    protected static void paintDemoExpired(Graphics g)
    {
			// Shows the demo message; OK appears only when there is a URL to open.
			Game.paintText(DEMO_MODE_MSG, g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, 0, false);
			if(Menu.DEMO_MODE_URL != null)
			{
				paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
			}
			paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }

	protected static void paintCampaign2(Graphics g) {
		// Draws one page of the new-items screen. It walks creeps, towers and zones in the order
		// arrangeCampaign2Screen used, counts pages in tPos and paints only the page equal to
		// campaign2_curItem: name, picture and the wrapped text from its stored breaks. Short
		// pages are centred vertically, and side arrows show when there is more than one page.
		SCROLL_BOXES = true;
		int scrollY = TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];
        
        // The title is the level string followed by page/total, for example 2/3.
        int levelHeadline[] = Setup.combineStrings(Setup.strings[83], Setup.createByteString((campaign2_curItem + 1) + "/" + campaign2_textAmount, false), 1, 1);//"Level << / <<"
        paintTitleString(g, levelHeadline);
        
        int relativeYScroll = 0;
        int tPos = 0;
	// center text that is shorter than the text area
	if (campaign2_textHeights[campaign2_curItem] < TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3])
	{
		// Example: an area 200 high and a page 120 high start the page 40 pixels down.
		scrollY += (TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3] >>1);
		relativeYScroll += (TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3] >>1);
		scrollY -= (campaign2_textHeights[campaign2_curItem] >>1);
		relativeYScroll -= (campaign2_textHeights[campaign2_curItem] >>1);
	}
        // Width of five creeps with 3-pixel gaps, used to centre the row.
        int szAll=(Game.creepsSprites[0].width+3)*5-3;

        for (int i = 0; i < Game.singleUnlockedCreeps[Game.currentLevel].length
				&& Game.singleUnlockedCreeps[Game.currentLevel][i] != -1; i++) {
            if (tPos == campaign2_curItem) {
                g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
                //paint creep name
                Game.drawScrollableStringCenter(g, scrollY - currentScrollY, Setup.strings[Game.singleUnlockedCreeps[Game.currentLevel][i] + 55], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
                scrollY += Game.font_Small.height + 6;
                relativeYScroll += Game.font_Small.height + 6;
                
                // paint the creep 5 times in a row
                for(int m=0;m<5;m++)
                {
                	Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].setPosition((Main.SCREEN_WIDTH>>1)-(szAll>>1)+(Game.creepsSprites[0].width+3)*m, scrollY - currentScrollY);
                	// The frame is offset by the x position, so the five copies animate out of
                	// step.
                	Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].setFrame(((Game.curAnimFrame >> 2) + Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].positionX) % Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].frameCount);
                	Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].paint(g);
                }
                scrollY += Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].height + 6;
                relativeYScroll += Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].height + 6;
                
                //paint text
                Game.paintText(
                        Setup.strings[Game.singleUnlockedCreeps[Game.currentLevel][i] + 110],
                        g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, relativeYScroll, false,
                        campaign2_lineBreaks[tPos], false, false, true);
                
            }
            // Counts every entry, painted or not, so page numbers match the arranged order.
            tPos++;
        }

        for (int i = 0; i < Game.singleUnlockedTowers[Game.currentLevel].length
                && Game.singleUnlockedTowers[Game.currentLevel][i] != -1; i++) {
            if (tPos == campaign2_curItem) {
                g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
                // paint towername
                Game.drawScrollableStringCenter(g, scrollY - currentScrollY, Setup.strings[Game.singleUnlockedTowers[Game.currentLevel][i] + 37 - 105], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
                scrollY += Game.font_Small.height + 6;
                relativeYScroll += Game.font_Small.height + 6;
                
                //paint tower
                Tower.paintSingleTower(g, -1,
                        (Main.SCREEN_WIDTH>>1) - (Tower.towerSizes[Game.singleUnlockedTowers[Game.currentLevel][i] - 101]>>1),
                        scrollY - currentScrollY, Game.singleUnlockedTowers[Game.currentLevel][i]);
                scrollY += Tower.towerSizes[Game.singleUnlockedTowers[Game.currentLevel][i] - 101] + 6;
                relativeYScroll += Tower.towerSizes[Game.singleUnlockedTowers[Game.currentLevel][i] - 101] + 6;
                
                //paint text
                Game.paintText(
                        Setup.strings[Game.singleUnlockedTowers[Game.currentLevel][i]
                        + 87 - 105], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0,
                        0, relativeYScroll, false, campaign2_lineBreaks[tPos], false, false, true);
            }
            tPos++;
        }

        for (int i = 0; i < Game.singleUnlockedZones[Game.currentLevel].length
				&& Game.singleUnlockedZones[Game.currentLevel][i] != -1; i++) {
            if (tPos == campaign2_curItem) {
                g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
                // zonename
                Game.drawScrollableStringCenter(g, scrollY - currentScrollY, Setup.strings[Game.singleUnlockedZones[Game.currentLevel][i]+49-1], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
                scrollY += Game.font_Small.height + 6;
                relativeYScroll += Game.font_Small.height + 6;
                
                //paint zone
                Game.paintSingleZone(g, (Main.SCREEN_WIDTH>>1)-(Game.zones.width>>1), scrollY - currentScrollY, Game.singleUnlockedZones[Game.currentLevel][i], 255);
                scrollY += Game.zones.height + 6;
                relativeYScroll += Game.zones.height + 6;
                
                //paint text
                Game.paintText(
                        Setup.strings[Game.singleUnlockedZones[Game.currentLevel][i]
                        + 104 - 1], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0,
                        0, relativeYScroll, false, campaign2_lineBreaks[tPos], false, false, true);
            }
            tPos++;
        }
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
        /*paint arrows for previous/next unlockable item if available*/
        if(campaign2_textAmount>1)
        {

                // Side arrows only hint that left and right change the page; the key handler does
                // the paging.
                arrow.setFrame(ARROW_LEFT);
                arrow.setPosition(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]-scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length]-arrow.width, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1]+(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]>>1)-(arrow.height>>1));
                arrow.paint(g);
                arrow.setFrame(ARROW_RIGHT);
                arrow.setPosition(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0]+TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]+scrollArrowAnimOffset[Game.curAnimFrame%scrollArrowAnimOffset.length], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1]+(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]>>1)-(arrow.height>>1));
                arrow.paint(g);
        }

        paintScrollArrows(g, currentTextField[0] + (currentTextField[2]>>1) - 2, currentTextField[1] + currentTextField[3] + 3);
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
        // Back is offered only on level 0.
        if(Game.currentLevel == 0)
            paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
    }

/**
 * paint challenge 1 and campaign 1
 * @param g
 * @param paintChallengeMode the challenge mode is being painted
 */
	protected static void paintCampaign1(Graphics g, boolean paintChallengeMode)
	{
        // Draws the level preview: paintBoxes draws placeholders for every slot, then each
        // unlocked small tower, zone and large tower is drawn once its box reaches full size.
        // Section headers are placed from the all* layout, and zone numbers appear in campaign
        // mode.
        currentTextField=TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
		SCROLL_BOXES = true;
        int tmp[]=Setup.strings[1];
        if(!paintChallengeMode)
        {
            tmp = Setup.combineStrings(Setup.strings[82], Game.createNumberString(Game.currentLevel+1 + ""), 1, 1);
        }
		paintTitleString(g,tmp);

        g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
        /*paint unlockable towers*/
        Game.drawScrollableStringCenter(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1] - currentScrollY, Setup.strings[139], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		paintBoxes(g);
                int area[]=TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                int boxI=0;
                // The box index runs alongside the unlocked list from slot 0; a tower is drawn
                // only once that box has grown to the small size.
                for(int i=0;i<currentSmallTowerPos.length;i+=3,boxI++)
                    if(boxes[boxI][2] == Tower.SIZE_TOWER_SMALL)
                        Tower.paintSingleTower(g, -1, area[0]+currentSmallTowerPos[i], area[1]+currentSmallTowerPos[i+1]-currentScrollY, currentSmallTowerPos[i+2]);

            // The zone header goes below the last small-tower row; allSmallTowerPos.length - 2 is
            // the index of the last slot's y.
            int lastY = allSmallTowerPos[allSmallTowerPos.length - 2] + Tower.SIZE_TOWER_SMALL;

            /* paint towers text*/
            lastY += 6;
            lastY += TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];
            Game.drawScrollableStringCenter(g, lastY - currentScrollY, Setup.strings[140], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);


			/*
			 * paint unlockable Zones
                         */
                        for(int i=0;i<currentZonePos.length;i+=4)
                        {
                            // zone boxes follow the small and large tower boxes
                            int boxIndex = i / 4 + (allSmallTowerPos.length + allLargeTowerPos.length) / 3;
                            // A zone picture waits until its box reaches the draw tile width.
                            if(boxes[boxIndex][2] == Game.drawTileWidth)
                            {
                                Game.paintSingleZone(g,area[0]+ currentZonePos[i], area[1]+currentZonePos[i+1]-currentScrollY, currentZonePos[i+2], 255);
                
                                // The number under each zone is the Game.availableZones value
                                // stored as the fourth entry.
                                int number[] = Game.createNumberString(currentZonePos[i + 3] + "");
                                int xOffset = Game.drawTileWidth >> 1;
                                xOffset -= Game.stringWidth(number, 0) >> 1;
                                // the zone number is only shown in campaign mode (0)
                                if(Game.currentGameMode== Game.MODE_CAMPAIGN)
                                    Game.drawStringByArray(g, xOffset + (area[0]+currentZonePos[i + 0]), area[1]+currentZonePos[i + 1]+Game.tileHeight+6-currentScrollY, number, 0);
                            }
                        }


        // The large-tower header goes below the last zone row, plus the number line in campaign
        // mode.
        lastY = allZonePos[allZonePos.length-2]+Game.tileHeight+6+(Game.currentGameMode==Game.MODE_CAMPAIGN?Game.font_Small.height + 12:0);
		lastY+= TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];


		Game.drawScrollableStringCenter(g, lastY - currentScrollY, Setup.strings[141], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);

			//paint large towers
                        for(int i=allSmallTowerPos.length;i<currentLargeTowerPos.length+allSmallTowerPos.length;i+=3)
                            if(boxes[i/3][2] == Tower.SIZE_TOWER_LARGE)
                            {
                                // i walks the box indexes that follow the small-tower boxes; loc
                                // is the matching offset into currentLargeTowerPos.
                                int loc=i-allSmallTowerPos.length;
                                Tower.paintSingleTower(g, -1, area[0]+currentLargeTowerPos[loc], area[1]+currentLargeTowerPos[loc+1]-currentScrollY, currentLargeTowerPos[loc+2]);
                            }

			g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
        paintScrollArrows(g, currentTextField[0] + (currentTextField[2]>>1) - 2, currentTextField[1] + currentTextField[3] + 3);
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
        // Back shows on level 0, and always in survival.
        if(Game.currentLevel == 0 || Game.currentGameMode == Game.MODE_SURVIVAL)
            paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}
	
	protected static void paintChallenge1(Graphics g)
	{

		paintCampaign1(g,true);
	}


    protected static void paintShowPortrait(Graphics g, boolean alwaysShowTitle) {
        // Draws the portrait above the bottom text box, then the growing box, and once box 0
        // reaches its end size, the portrait text. While the banner is up it also draws a dithered
        // band where two lines slide in from opposite sides over 15 ticks.
        currentTextField = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX];

        Setup.prepareString(Setup.strings[164], 1);
        if (alwaysShowTitle) {
            paintTitleString(g, Setup.strings[164]);
        } else if (Game.currentLevel > 0) {
            paintTitleString(g, Setup.strings[164]);
        }

        int ticksSinceTransitionEnd = Game.curAnimFrame - menuTransitionEndFrame;
        int maxTicks = 15;
        // Example: 15 or more ticks after the transition give 100 percent, so the centres of both
        // lines reach mid-screen.
        int percentage = Game.getPercentOf(maxTicks, Math.min(ticksSinceTransitionEnd, maxTicks));
        int distance = Game.getPercent(Main.SCREEN_WIDTH >> 1, percentage);
        SCROLL_BOXES = false;
        currentPortraitSprite.setPosition((Main.SCREEN_WIDTH >> 1) - (currentPortraitSprite.width >> 1),
                TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - currentPortraitSprite.height);
        currentPortraitSprite.paint(g);

        paintBoxes(g);

        // paint the portrait text once the first box has fully opened
        if (boxes[0][2] == boxes[0][4] && boxes[0][3] == boxes[0][5]) {
            // The text also needs a live box of non-zero height, so an empty slot shows nothing.
            if (boxes[0][3] > 0 && boxes[0][6] != -1)
                Game.paintText(Setup.strings[currentPortrait + 151 - 1], g, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX], 0, 0, 0, 0, false);
        }

        if (showPortraitBanner) {
            int bannerHeight = (Game.font_Large.height * 2) + 12;

            // The band is two large-font lines plus 12 pixels, dithered between two white lines.
            g.setClip(0, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 1, Main.SCREEN_WIDTH, bannerHeight - 2);
            Game.dither.paintLooped(g, 0, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 1, 0, (Main.SCREEN_WIDTH / Game.dither.width) + 1, 2);
            g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

            g.setColor(0xFFFFFF);
            g.drawLine(0, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1), Main.SCREEN_WIDTH, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1));
            g.drawLine(0, (Main.SCREEN_HEIGHT >> 1) + (bannerHeight >> 1), Main.SCREEN_WIDTH, (Main.SCREEN_HEIGHT >> 1) + (bannerHeight >> 1));
            if (!menuTransition) {
                // The first line's centre moves right from the left edge and the second's moves
                // left from the right edge; they meet in the middle.
                Game.drawScrollableStringByArray(g, distance - (Math.min(Game.stringWidth(Setup.strings[164], 1), Main.SCREEN_WIDTH - 12) >> 1), (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 6, Setup.strings[164], 1, Main.SCREEN_WIDTH - 12);
                Game.drawScrollableStringByArray(g, Main.SCREEN_WIDTH - distance - (Math.min(Game.stringWidth(currentPortraitUnlockedText, 1), Main.SCREEN_WIDTH - 12) >> 1), (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 6 + Game.font_Large.height, currentPortraitUnlockedText, 1, Main.SCREEN_WIDTH - 12);
            }
        } else if (currentPortrait == 1) {
            // Only portrait 1, shown before the first campaign level, offers back to the main
            // menu.
            paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
        }
        paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
    }

    protected static void paintScrollArrows(Graphics g, int x, int y) {
        // Shows the up arrow when the view is scrolled down and the down arrow while content
        // remains below the field; both bob at half the frame rate.
        arrow.setFrame(0);

        if (currentScrollY > 0) {
            arrow.setFrame(ARROW_UP);
            arrow.setPosition(x - 3 + arrow.width + 2, y - scrollArrowAnimOffset[(Game.curAnimFrame >> 1) % scrollArrowAnimOffset.length]);
            arrow.paint(g);
        }

        if ((currentScrollY + currentTextField[3]) < textOffsetY) {
            arrow.setFrame(ARROW_DOWN);
            arrow.setPosition(x - 6, scrollArrowAnimOffset[(Game.curAnimFrame >> 1) % scrollArrowAnimOffset.length] + y);
            arrow.paint(g);
        }
    }

    protected static void paintDice(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

        // Shows the value plus one, so 0..5 reads as 1..6.
        int[] diceValueString = Game.createNumberString("" + (diceValue + 1));
        Game.drawStringCenter(g, 100, diceValueString, 1);

    }

    /**
     * Starts a transition to nextMenuState; the switch itself happens at tick 10 in
     * runMenuTransition. Going to the stats screen also unlocks the next level's towers and zones
     * in the RMS records and may divert to a portrait screen first. Going to the campaign screen
     * on level 0 diverts to portrait 1 once.
     */
    protected static void changeMenu(int nextMenuState) {
        // Clears the scroll limit so that nothing scrolls until the new screen is arranged.
        textOffsetY = 0;

        menuTransitionStartFrame = Game.curAnimFrame;
        pendingMenuState = nextMenuState;

        menuTransition = true;

        if (nextMenuState == STATE_MENU_LEVEL_COMPLETE_STATS) {
            // unlock the zones and towers of the next level

            byte[] unlockTowersData = RMS.getAsData("ult");
            byte[] unlockZonesData = RMS.getAsData("ulz");

            // Levels below 15 unlock the next level's content. The portrait guard stops a second
            // grant when a portrait screen returns to the stats screen through this method.
            if (Game.currentLevel < 15 && !portraitWasInitiated) {
                for (int i = 0; i < Game.unlockedZones[Game.currentLevel + 1].length; i++) {
                    // Zone types start at 1, so type - 1 is the index of the zone's flag.
                    int arrayPos = Game.unlockedZones[Game.currentLevel + 1][i] - 1;
                    if (unlockZonesData[arrayPos] == 0) {
                        unlockZonesData[arrayPos] = 1;
                    }
                }

                for (int i = 0; i < Game.unlockedTowers[Game.currentLevel + 1].length; i++) {
                    // Tower ids start at 105, so id - 105 is the index of the tower's flag.
                    int arrayPos = Game.unlockedTowers[Game.currentLevel + 1][i] - 105;
                    if (unlockTowersData[arrayPos] == 0) {
                        unlockTowersData[arrayPos] = 1;
                    }

                    // some towers also unlock a portrait
                    switch (Game.unlockedTowers[Game.currentLevel + 1][i]) {
                        case 109: {
                            if (!currentUnlocked[1]) {
                                currentPortrait = 2;
                                portraitWasInitiated = true;
                                pendingMenuState = STATE_MENU_SHOW_PORTRAIT;
                                // Banner line made of the unlock prefix joined to the portrait's
                                // name; portraits 2 to 5 come from these towers.
                                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                                // The unlock flag lives in this static array; this method does not
                                // write it to RMS.
                                currentUnlocked[currentPortrait - 1] = true;
                            }
                            break;
                        }
                        case 111: {
                            if (!currentUnlocked[2]) {
                                currentPortrait = 3;
                                portraitWasInitiated = true;
                                pendingMenuState = STATE_MENU_SHOW_PORTRAIT;
                                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                                currentUnlocked[currentPortrait - 1] = true;
                            }
                            break;
                        }
                        case 113: {
                            if (!currentUnlocked[3]) {
                                currentPortrait = 4;
                                portraitWasInitiated = true;
                                pendingMenuState = STATE_MENU_SHOW_PORTRAIT;
                                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                                currentUnlocked[currentPortrait - 1] = true;
                            }
                            break;
                        }
                        case 115: {
                            if (!currentUnlocked[4]) {
                                currentPortrait = 5;
                                portraitWasInitiated = true;
                                pendingMenuState = STATE_MENU_SHOW_PORTRAIT;
                                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                                currentUnlocked[currentPortrait - 1] = true;
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            } else if (Game.currentLevel == 15 && !portraitWasInitiated) {
                // Finishing level 15 grants portrait 6 and also sets the last tower flag.
                if (!currentUnlocked[5]) {
                    currentPortrait = 6;
                    portraitWasInitiated = true;
                    pendingMenuState = STATE_MENU_SHOW_PORTRAIT;
                    currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                    currentUnlocked[currentPortrait - 1] = true;
                    unlockTowersData[unlockTowersData.length - 1] = 1;
                }
            }

            // The flags are only put here, in campaign; runMenuTransition saves them when the
            // stats screen arrives.
            if (Game.currentGameMode == Game.MODE_CAMPAIGN) {
                RMS.put("ult", unlockTowersData);
                RMS.put("ulz", unlockZonesData);

            }
        } else if (nextMenuState == STATE_MENU_CAMPAIGN) {
            // The first visit to level 0 shows portrait 1 before the level preview.
            if (Game.currentLevel == 0 && !currentUnlocked[0]) {
                currentPortrait = 1;
                portraitWasInitiated = true;
                pendingMenuState = STATE_MENU_SHOW_PORTRAIT;
                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                currentUnlocked[currentPortrait - 1] = true;
            }
        }
    }

    /**
     * Moves a transition along. At tick 10, with the screen fully covered, it prepares the pending
     * state (layout, sprites, saves), handles leaving the current state and swaps states; at tick
     * 20 it ends the transition. runFrame calls it on every frame while menuTransition is set.
     */
    protected static void runMenuTransition() {

        if (menuTransition) {
            // switch the state halfway through the transition
            if (Game.curAnimFrame - menuTransitionStartFrame == 10) {

                // The midpoint test is an equality, so this work runs on exactly one frame per
                // transition.
                switch (pendingMenuState) {
                    case STATE_MENU_CAMPAIGN: {
                        // Coming from the stats screen means the level was finished, so the level
                        // is advanced and saved before arranging; coming from difficulty selection
                        // starts over.
                        if (currentMenuState == STATE_MENU_LEVEL_COMPLETE_STATS) {
                            Game.currentLevel++;
                            saveGameProgression();
                        } else if (currentMenuState == STATE_MENU_SELECT_DIFFICULTY) {
                            Game.resetGameToFirstLevel();
                        }

                        // The portrait sprite is released when the player leaves the portrait
                        // screen.
                        if (currentMenuState == STATE_MENU_SHOW_PORTRAIT) {
                            // release the portrait sprite
                            currentPortraitSprite = null;
                            System.gc();
                        }

                        // Levels 0 to 15 exist; past that, nothing is arranged.
                        if (Game.currentLevel < 16) {
                            Game.resetGame(Game.MODE_CAMPAIGN);

                            // Arranged without screenUpdate, because resetBoxes then adds fresh
                            // boxes at the computed positions.
                            arrangeNextLevelScreen(false);

                            resetBoxes();

                            final int[] area = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];

                            for (int i = 0; i < allSmallTowerPos.length; i += 3) {
                                // Each box's spawn delay is its offset in the position array, so
                                // within each group boxes appear 3 ticks apart.
                                addBox(area[0] + allSmallTowerPos[i],
                                        area[1] + allSmallTowerPos[i + 1], Tower.SIZE_TOWER_SMALL, Tower.SIZE_TOWER_SMALL, i);
                            }
                            for (int i = 0; i < allLargeTowerPos.length; i += 3) {
                                addBox(area[0] + allLargeTowerPos[i],
                                        area[1] + allLargeTowerPos[i + 1], Tower.SIZE_TOWER_LARGE, Tower.SIZE_TOWER_LARGE, i);
                            }
                            for (int i = 0; i < allZonePos.length; i += 3) {
                                addBox(area[0] + allZonePos[i],
                                        area[1] + allZonePos[i + 1], Game.tileWidth, Game.tileHeight, i);
                            }

                            // The scroll limit becomes the tower graphics height when that is
                            // taller than the area.
                            if (towerGraphicsHeight > TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]) {
                                currentScrollY = 0;
                                textOffsetY = towerGraphicsHeight;
                                currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                            }
                            currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                        }
                    }
                    break;
                    case STATE_MENU_ENDLESS: {
                        updateTutorialRejected();
                        // The layout is refreshed before arranging, so the area sizes are current.
                        updateScreenBoundObjects(true);
                        Game.resetGame(Game.MODE_SURVIVAL);

                        arrangeNextLevelScreen(false);

                        resetBoxes();

                        final int[] area = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];

                        for (int i = 0; i < allSmallTowerPos.length; i += 3) {
                            addBox(area[0] + allSmallTowerPos[i],
                                    area[1] + allSmallTowerPos[i + 1], Tower.SIZE_TOWER_SMALL, Tower.SIZE_TOWER_SMALL, i);
                        }
                        for (int i = 0; i < allLargeTowerPos.length; i += 3) {
                            addBox(area[0] + allLargeTowerPos[i],
                                    area[1] + allLargeTowerPos[i + 1], Tower.SIZE_TOWER_LARGE, Tower.SIZE_TOWER_LARGE, i);
                        }
                        for (int i = 0; i < allZonePos.length; i += 3) {
                            // Survival zone boxes use the draw tile size, which paintCampaign1
                            // compares against before drawing a zone.
                            addBox(area[0] + allZonePos[i], area[1] + allZonePos[i + 1], Game.drawTileWidth, Game.drawTileHeight, i);
                        }

                        if (towerGraphicsHeight > TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]) {
                            currentScrollY = 0;
                            textOffsetY = towerGraphicsHeight;
                            currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                        }
                        currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                    }
                    break;
                    case STATE_MENU_INSTRUCTIONS: {
                        // Wraps the text that paintInstructions will draw.
                        Game.arrangeText(Setup.strings[12], 0, TEXT_AREA_GENERAL_MENU);
                    }
                    break;
                    case STATE_MENU_ABOUT: {
                        Game.arrangeText(US_ABOUT ? Setup.strings[5] : Setup.strings[4], 0, TEXT_AREA_GENERAL_MENU);
                    }
                    break;
                    case STATE_MENU_HIGHSCORE: {
                        arrangeHighscoreScreen();
                    }
                    break;
                    case STATE_MENU_LEVEL_COMPLETE_STATS: {
                        if (Game.currentGameMode == Game.MODE_CAMPAIGN) {
                            // Saves the unlock flags that changeMenu put for the stats screen.
                            RMS.saveSingle("ult");
                            RMS.saveSingle("ulz");
                        }

                        arrangeStatsScreen(false);

                        resetBoxes();
                        // The kill box appears at once, with delay 0.
                        addBox(statsKillsBox[0], statsKillsBox[1], statsKillsBox[2], statsKillsBox[3], 0);
                        if (currentMenuState == STATE_MENU_SHOW_PORTRAIT) {
                            // release the portrait sprite
                            currentPortraitSprite = null;
                            System.gc();
                        }
                    }
                    break;
                    case STATE_MENU_OFFSCREEN: {
                        // Menu splash images are freed before the in-game sprites load.
                        unloadMenuSprites();

                        // show the loading state while the ingame sprites load
                        int savedState = currentMenuState;
                        // While sprites load, the state reads as general load, so any repaint
                        // during loading draws the loading ring; the real state is restored
                        // afterwards.
                        currentMenuState = STATE_MENU_GENERAL_LOAD;
                        Main.currentLoadings = 0;
                        Main.destLoadings = Setup.CHUNK_GENERAL_INGAME_UNLOADABLE.length;
                        Game.loadReloadableSprites();
                        currentMenuState = savedState;

                        Game.changeGameState(Game.GAME_STATE_START);
                        // Starting play from level 0 saves that progression.
                        if (Game.currentLevel == 0) {
                            saveGameProgression();
                        }

                        // refresh backbuffer
                        Game.renderBackBuffer();
                    }
                    break;
                    case 10: {
                        // The main menu list is restored behind the demo-expired screen, and its
                        // message is wrapped.
                        resetToMainMenu();
                        Game.arrangeText(DEMO_MODE_MSG, 0, TEXT_AREA_GENERAL_MENU);
                    }
                    break;
                    case STATE_MENU_SHOW_PORTRAIT: {
                        resetBoxes();
                        // The banner shows first, except for portrait 1, which opens straight to
                        // its text box.
                        showPortraitBanner = true;

                        if (currentPortrait == 1) {
                            showPortraitBanner = false;
                            addBox(TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4, 0);
                        }

                        // Wraps the portrait's text into the bottom box for paintShowPortrait.
                        Game.arrangeText(Setup.strings[currentPortrait + 151 - 1], 0, TEXT_AREA_MENU_BOTTOM_BOX);

                        // show the loading state while the portrait loads
                        int savedState = currentMenuState;
                        currentMenuState = STATE_MENU_GENERAL_LOAD;
                        Main.currentLoadings = 0;
                        Main.destLoadings = Setup.CHUNK_P2.length;
                        // Each portrait has its own resource chunk, numbered on from RES_CHUNK_P1.
                        Setup.loadChunk(Setup.RES_CHUNK_P1 + currentPortrait - 1);
                        currentPortraitSprite = Setup.getSprite(Setup.RES_portrait);
                        currentMenuState = savedState;

                    }
                    break;
                    case STATE_MENU_RESUME_OR_NEW_GAME: {
                        updateTutorialRejected();
                    }
                    break;
                    case STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS: {
                        arrangeCampaign2Screen(false);
                    }
                    break;
                    case STATE_MENU_ENTER_HIGHSCORE: {
                        resetToEnterHighscoreScreen();
                    }
                    break;
                    case STATE_MENU_CAMPAIGN_COMPLETE: {
                        currentPortrait = 7;
                        showPortraitBanner = false;
                        resetBoxes();
                        addBox(TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4, 0);
                        Game.arrangeText(Setup.strings[currentPortrait + 151 - 1], 0, TEXT_AREA_MENU_BOTTOM_BOX);
                        Setup.loadChunk(Setup.RES_CHUNK_P1 + currentPortrait - 1);
                        currentPortraitSprite = Setup.getSprite(Setup.RES_portrait);

                        // store a progression of level 0
                        int temp = Game.currentLevel;
                        // Sets level 0 for the save so that the saved progression starts fresh,
                        // then restores the level.
                        Game.currentLevel = 0;
                        saveGameProgression();
                        Game.currentLevel = temp;
                    }
                    break;
                    case STATE_MENU_SELECT_DIFFICULTY: {
                        // Shows the stored difficulty as the current choice.
                        currentDifficultyIndex = RMS.getAsInteger("dif");
                        updateTutorialRejected();
                    }
                    break;
                    case STATE_MENU_QUIT_GAME: {
                        Main.quitApplication();
                    }
                    break;
                    case STATE_MENU_MAIN: {
                        // Each branch depends on where the player is coming from; the first match
                        // wins by breaking out.
                        if (currentMenuState == STATE_MENU_OFFSCREEN) {
                            if (Game.currentGameMode == Game.MODE_TUTORIAL) {
                                // Leaving a tutorial records that it was played, which stops the
                                // main menu from offering it again.
                                RMS.put("tutp", 1);
                                RMS.saveSingle("tutp");
                            }
                            Game.resetGameToFirstLevel();
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == STATE_MENU_INGAME_PAUSE) {
                            Game.resetGameToFirstLevel();
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == STATE_MENU_LEVEL_COMPLETE_STATS) {
                            // A survival high score sends the player to name entry instead,
                            // overwriting the pending state.
                            if (Game.currentGameMode == Game.MODE_SURVIVAL && Main.highscoreHandler.gotHighscore(Game.scoreSum)) {
                                pendingMenuState = STATE_MENU_ENTER_HIGHSCORE;
                                resetToEnterHighscoreScreen();
                                break;
                            }
                        }
                        if (currentMenuState == STATE_MENU_ENTER_HIGHSCORE) {
                            // Finishing name entry stores the score locally before returning to
                            // the main menu.
                            Main.highscoreHandler.add(currentHighscoreName, Game.scoreSum);
                            Main.highscoreHandler.storeData();
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == STATE_MENU_CAMPAIGN_COMPLETE) {
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == STATE_MENU_LEVEL_COMPLETE_STATS) {
                            resetToMainMenu();
                        }
                    }
                    break;
                    case STATE_MENU_INGAME_PAUSE: {
                        // Coming from play, the in-game sprites are still loaded; otherwise the
                        // menu splash is freed and the in-game sprites load.
                        if (lastMenuState != STATE_MENU_OFFSCREEN) {
                            unloadMenuSprites();

                            int savedState = currentMenuState;
                            currentMenuState = STATE_MENU_GENERAL_LOAD;
                            Main.currentLoadings = 0;
                            Main.destLoadings = Setup.CHUNK_GENERAL_INGAME_UNLOADABLE.length;
                            Game.loadReloadableSprites();
                            currentMenuState = savedState;
                        }
                    }
                    break;
                    default:
                        break;
                }

                // This second switch handles leaving the current state.
                switch (currentMenuState) {
                    case STATE_MENU_OPTIONS: {
                        // Options are saved when the player leaves the screen, not on each change.
                        RMS.put("lang", languageOption);

                        RMS.saveSingle("com");
                        RMS.saveSingle("sound");
                        RMS.saveSingle("vibra");
                        RMS.saveSingle("lang");
                    }
                    break;
                    case STATE_MENU_OFFSCREEN: {
                        // Returning from play frees the in-game sprites and reloads the menu
                        // sprites.
                        Game.unloadReloadables();

                        int savedState = currentMenuState;
                        currentMenuState = STATE_MENU_GENERAL_LOAD;
                        Main.currentLoadings = 0;
                        Main.destLoadings = Setup.CHUNK_MENU.length;
                        reloadMenuSprites();
                        currentMenuState = savedState;

                        if (!Game.PAUSED) {
                            Particle.resetParticles();
                        }
                    }
                    break;
                    case STATE_MENU_SELECT_DIFFICULTY: {
                        RMS.put("dif", currentDifficultyIndex);
                        RMS.saveSingle("dif");
                    }
                    break;
                    default:
                        break;
                }

                // Music stops when going to play or to the pause menu.
                if (pendingMenuState == STATE_MENU_OFFSCREEN || pendingMenuState == STATE_MENU_INGAME_PAUSE) {
                    GameAudio.stopMidi();
                }

                // reload the menu sprites
                if (currentMenuState == STATE_MENU_INGAME_PAUSE && pendingMenuState != STATE_MENU_OFFSCREEN) {
                    // Leaving the pause menu for anything but play means the in-game sprites are
                    // no longer needed.
                    Game.unloadReloadables();

                    int savedState = currentMenuState;
                    currentMenuState = STATE_MENU_GENERAL_LOAD;
                    Main.currentLoadings = 0;
                    Main.destLoadings = Setup.CHUNK_MENU.length;
                    reloadMenuSprites();
                    currentMenuState = savedState;
                }

                // lastMenuState lets the next transition know where it came from.
                lastMenuState = currentMenuState;
                currentMenuState = pendingMenuState;
                currentScrollY = 0;
            }
            // Tick 20 ends the transition; if the intro is now showing, its laser clock starts
            // here.
            if (Game.curAnimFrame - menuTransitionStartFrame >= 20) {
                showPleaseWait = false;
                menuTransitionEndFrame = Game.curAnimFrame;
                menuTransition = false;
                if (currentMenuState == STATE_MENU_INTRO) {
                    laserStartFrame = Game.curAnimFrame;
                }
            }
        }
    }

    private static void updateTutorialRejected() {
        // Saves the decline counter while it is below 4.
        if (RMS.getAsInteger("tutdec") < 4) {
            RMS.saveSingle("tutdec");
        }
    }

    private static void arrangeHighscoreScreen() {
        // Content height of the table: two lines per entry minus the last spacer line. Example: 5
        // entries with a 12-pixel font give 108.
        textOffsetY = HighscoreHandler.names.length * Game.font_Small.height * 2 - Game.font_Small.height;
        currentScrollY = 0;
    }

    private static void saveGameProgression() {
        // Stores the level to resume from, or 0 after the last level, so the resume screen starts
        // over.
        if (Game.currentLevel < 16) {
            RMS.put("sgv", Game.currentLevel);
        } else {
            RMS.put("sgv", 0);
        }
        RMS.saveSingle("sgv");
    }

    /**
     * Per-frame menu update: the transition if one runs, otherwise strip easing and box growth. It
     * also runs the intro laser and its move to the main menu, bursts on celebration screens, the
     * particles, the wire frame and a title sound call every 10 frames.
     */
    protected static void runFrame() {
        if (menuTransition) {
            runMenuTransition();
        } else {
            scrollMainMenu();
            updateBoxes();
        }
        if (currentMenuState == STATE_MENU_INTRO && !menuTransition) {
            // Draws the laser straight into splash frame 0's image, so lit pixels stay lit in
            // later frames.
            paintLaser(menuSplashes.sprite2Data.frames[0].getGraphics(), 0, 12, false);
            lastMenuState = STATE_MENU_MAIN;
            // After 127 frames the level, falling 2 per frame from 255, has passed every mask
            // value, so the menu moves on.
            if (Game.curAnimFrame - laserStartFrame > 127 && !menuTransition) {
                changeMenu(STATE_MENU_MAIN);
            }
        }
        if (currentMenuState == STATE_MENU_ENTER_HIGHSCORE || currentMenuState == STATE_MENU_CAMPAIGN_COMPLETE) {
            // Every 50 and every 17 frames a burst starts at a random spot in the upper half of
            // the screen.
            if (Game.curAnimFrame % 50 == 0) {
                Particle.addTrailCluster(19, Math.abs(Main.random.nextInt()) % Main.SCREEN_WIDTH,
                        Math.abs(Main.random.nextInt()) % (Main.SCREEN_HEIGHT >> 1));
            }
            if (Game.curAnimFrame % 17 == 0) {
                Particle.addTrailCluster(21, Math.abs(Main.random.nextInt()) % Main.SCREEN_WIDTH,
                        Math.abs(Main.random.nextInt()) % (Main.SCREEN_HEIGHT >> 1));
            }
        }
        // Particles freeze only while the game is paused on the pause menu.
        if (!Game.PAUSED || currentMenuState != STATE_MENU_INGAME_PAUSE) {
            Particle.runMenuBubbles();
            if (!Game.PAUSED) {
                Particle.runAllParticles();
            }
        }
        runWireFrame();
        if (currentMenuState <= 50 && Game.curAnimFrame % 10 == 0 && pendingMenuState != STATE_MENU_OFFSCREEN && currentMenuState != STATE_MENU_OFFSCREEN) {
            GameAudio.playSound(GameAudio.SFX_TITLE);
        }
    }

    /** Handles the clicked keys for the current menu state. */
    protected static void runKeyPressedMenu() {
        // Keys are ignored during a transition, so a transition cannot be restarted part-way.
        if (!menuTransition) {
            switch (currentMenuState) {
                case STATE_MENU_CAMPAIGN:
                    // Back from the level preview exists only on level 0: to the main menu without
                    // a save, otherwise to the resume choice.
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY] && Game.currentLevel == 0) {
                        if (RMS.getAsInteger("sgv") == 0) {
                            changeMenu(STATE_MENU_MAIN);
                        } else {
                            changeMenu(STATE_MENU_RESUME_OR_NEW_GAME);
                        }
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        changeMenu(STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS);
                    }
                    break;
                case STATE_MENU_ENDLESS:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        Game.resetGameToFirstLevel();
                        changeMenu(STATE_MENU_MAIN);
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        changeMenu(STATE_MENU_OFFSCREEN);
                    }
                    break;
                case STATE_MENU_OPTIONS:
                    {
                        if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                            // When paused, back returns to the pause menu rather than the main
                            // menu.
                            if (Game.PAUSED) {
                                changeMenu(STATE_MENU_INGAME_PAUSE);
                                break;
                            }
                            changeMenu(STATE_MENU_MAIN);
                            break;
                        }
                        if (MainCanvas.keysClicked[MainCanvas.KEY_DOWN]) {
                            currentOptionIndex++;
                            // Wraps from the last option to the first.
                            currentOptionIndex %= OPTIONS.length;
                            break;
                        }
                        if (MainCanvas.keysClicked[MainCanvas.KEY_UP]) {
                            currentOptionIndex--;
                            if (currentOptionIndex < 0) {
                                currentOptionIndex += OPTIONS.length;
                            }
                            break;
                        }
                        // Left, right or select change the value; only the language option uses
                        // the direction.
                        if (!MainCanvas.keysClicked[MainCanvas.KEY_LEFT] && !MainCanvas.keysClicked[MainCanvas.KEY_RIGHT] && !MainCanvas.keysClicked[MainCanvas.KEY_ENTER]) {
                            break;
                        }
                        int direction;
                        if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT]) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        switch (OPTIONS[currentOptionIndex]) {
                            case OPTION_SOUND:
                                {
                                    // toggles between 1 and -1
                                    RMS.put("sound", RMS.getAsInteger("sound") * -1);
                                    // Turning sound off stops the music; turning it on plays the
                                    // title sound.
                                    if (RMS.getAsInteger("sound") == -1) {
                                        GameAudio.stopMidi();
                                        break;
                                    }
                                    GameAudio.playSound(GameAudio.SFX_TITLE);
                                    break;
                                }
                            case OPTION_VIBRA:
                                RMS.put("vibra", RMS.getAsInteger("vibra") * -1);
                                if (RMS.getAsInteger("vibra") == 1) {
                                    Setup.playVibra(200);
                                }
                                break;
                            case OPTION_LANGUAGE:
                                languageOption = (short) (direction + languageOption);
                                // The length is added before the modulo, so -1 wraps to the last
                                // language.
                                languageOption = (short) ((languageNamesString.length + languageOption)
                                        % languageNamesString.length);
                                // Reloads the text and remeasures the strip for the new language.
                                updateLanguage();
                                break;
                            case OPTION_COMMENTS:
                                RMS.put("com", RMS.getAsInteger("com") * -1);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                case STATE_MENU_INSTRUCTIONS:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        if (Game.PAUSED) {
                            changeMenu(STATE_MENU_INGAME_PAUSE);
                            break;
                        }
                        changeMenu(STATE_MENU_MAIN);
                    }
                    break;
                case STATE_MENU_ABOUT:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        changeMenu(STATE_MENU_MAIN);
                    }
                    break;
                case STATE_MENU_HIGHSCORE:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        changeMenu(STATE_MENU_MAIN);
                    }
                    break;
                case STATE_MENU_LEVEL_COMPLETE_STATS:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        if (Game.currentGameMode == Game.MODE_CAMPAIGN) {
                            // Level 15 is the last; finishing it leads to the completion screen.
                            if (Game.currentLevel < 15) {
                                changeMenu(STATE_MENU_CAMPAIGN);
                                break;
                            }
                            changeMenu(STATE_MENU_CAMPAIGN_COMPLETE);
                            break;
                        }
                        changeMenu(STATE_MENU_MAIN);
                    }
                    break;
                // Demo expired: back goes to the main menu, OK opens the demo URL.
                case 10:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        changeMenu(STATE_MENU_MAIN);
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY] && DEMO_MODE_URL != null) {
                        gotoURL(DEMO_MODE_URL, true);
                    }
                    break;
                case STATE_MENU_SHOW_PORTRAIT:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        // The first press only closes the banner and opens the text box.
                        if (showPortraitBanner) {
                            showPortraitBanner = false;
                            addBox(TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2,
                                    TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2,
                                    TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4,
                                    TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4, 0);
                            break;
                        }
                        // Portrait 1 comes before the first level and leads to the level preview;
                        // the others lead to the stats.
                        if (currentPortrait != 1) {
                            changeMenu(STATE_MENU_LEVEL_COMPLETE_STATS);
                        } else {
                            changeMenu(STATE_MENU_CAMPAIGN);
                        }
                        // Clears the guard so that the next stats visit through changeMenu can
                        // grant another portrait.
                        portraitWasInitiated = false;
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY] && currentPortrait == 1) {
                        changeMenu(STATE_MENU_MAIN);
                    }
                    break;
                case STATE_MENU_RESUME_OR_NEW_GAME:
                    if (!showingPopUp) {
                        // Up or down flips between the two rows.
                        if (!MainCanvas.keysClicked[MainCanvas.KEY_DOWN] && !MainCanvas.keysClicked[MainCanvas.KEY_UP]) {
                            if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                                if (currentResumeOption == RESUME_OPTION_RESUME) {
                                    Game.currentLevel = RMS.getAsInteger("sgv");
                                    Game.resetGameToResumeLevel(Game.currentLevel);
                                    currentDifficultyIndex = RMS.getAsInteger("dif");
                                    changeMenu(STATE_MENU_CAMPAIGN);
                                    break;
                                }
                                if (currentResumeOption == RESUME_OPTION_NEW) {
                                    // New game asks for confirmation first; the pop-up's OK and
                                    // cancel are handled below.
                                    showPopUp(Setup.strings[145], true, true, POP_UP_NORMAL, false);
                                }
                                break;
                            }
                            if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                                changeMenu(STATE_MENU_MAIN);
                            }
                            break;
                        }
                        currentResumeOption++;
                        currentResumeOption %= 2;
                        break;
                    }
                    // Confirmed: the game restarts from level 1 and asks for the difficulty.
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        Game.resetGameToFirstLevel();
                        changeMenu(STATE_MENU_SELECT_DIFFICULTY);
                        disposePopUp();
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        disposePopUp();
                    }
                    break;
                case STATE_MENU_EXIT_ARE_YOU_SURE:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        changeMenu(STATE_MENU_QUIT_GAME);
                        disposePopUp();
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        // Set directly, so the pop-up closes without a transition.
                        currentMenuState = STATE_MENU_MAIN;
                        disposePopUp();
                    }
                    break;
                case STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        if (Game.currentLevel == 0) {
                            changeMenu(STATE_MENU_CAMPAIGN);
                        }
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        changeMenu(STATE_MENU_OFFSCREEN);
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT]) {
                        campaign2_curItem++;
                        // Example with 3 pages: right from page 2 gives 0, and left from page 0
                        // gives (0 + 2) % 3 = 2.
                        campaign2_curItem %= campaign2_textAmount;
                        textOffsetY = campaign2_textHeights[campaign2_curItem];
                        currentScrollY = 0;
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT]) {
                        campaign2_curItem += campaign2_textAmount - 1;
                        campaign2_curItem %= campaign2_textAmount;
                        textOffsetY = campaign2_textHeights[campaign2_curItem];
                        currentScrollY = 0;
                    }
                    break;
                case STATE_MENU_WANT_TO_TRY_TUTORIAL:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        Game.resetGame(Game.MODE_TUTORIAL);
                        changeMenu(STATE_MENU_OFFSCREEN);
                        disposePopUp();
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        // Counts declines; from two on, the main menu stops offering the tutorial.
                        RMS.put("tutdec", RMS.getAsInteger("tutdec") + 1);
                        disposePopUp();
                        // Indexes 0 and 1 are campaign and survival, in resetToMainMenu's order.
                        if (currentSelectedMenuIndex == 0) {
                            if (RMS.getAsInteger("sgv") == 0) {
                                changeMenu(STATE_MENU_SELECT_DIFFICULTY);
                                break;
                            }
                            changeMenu(STATE_MENU_RESUME_OR_NEW_GAME);
                            break;
                        }
                        if (currentSelectedMenuIndex == 1) {
                            changeMenu(STATE_MENU_ENDLESS);
                        }
                    }
                    break;
                case STATE_MENU_ENTER_HIGHSCORE:
                case STATE_MENU_MAIN:
                case STATE_MENU_INGAME_PAUSE:
                    {
                        // A click restarts the auto-scroll timer.
                        if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT] || MainCanvas.keysClicked[MainCanvas.KEY_RIGHT]) {
                            lastClickedTime = System.currentTimeMillis();
                        }
                        long timeSinceLastClick = System.currentTimeMillis() - lastClickedTime;
                        // a held key scrolls automatically after the delay, every second frame
                        if (!MainCanvas.keysClicked[MainCanvas.KEY_LEFT] && (!MainCanvas.keysPressed[MainCanvas.KEY_LEFT]
                                || timeSinceLastClick <= Game.autoScrollDelay || Game.curAnimFrame % 2 != 0)
                                || showingPopUp) {
                            // Reached when left does not move the strip; right is tested the same
                            // way, and the softkeys only when neither moves it.
                            if (!MainCanvas.keysClicked[MainCanvas.KEY_RIGHT] && (!MainCanvas.keysPressed[MainCanvas.KEY_RIGHT]
                                    || timeSinceLastClick <= Game.autoScrollDelay || Game.curAnimFrame % 2 != 0)
                                    || showingPopUp) {
                                if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                                    // The right softkey acts only as cancel for the online-submit
                                    // pop-up on the name screen.
                                    if (currentMenuState == STATE_MENU_ENTER_HIGHSCORE && showingPopUp) {
                                        disposePopUp();
                                        if (currentHighscoreName[0] < 0) {
                                            currentHighscoreName = Setup.createByteString("JOHN DOE", true);
                                        }
                                        changeMenu(STATE_MENU_MAIN);
                                    }
                                    break;
                                }
                                if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                                    int[] menuItemIds = menuToArray();
                                    // Snaps the strip to its target, so the chosen item is the one
                                    // shown.
                                    mainMenuCurrentXpos = mainMenuNextXpos;
                                    if (currentMenuState == STATE_MENU_ENTER_HIGHSCORE) {
                                        if (currentSelectedMenuIndex == 27) {
                                            updateHighscoreName(-1);
                                            break;
                                        }
                                        if (currentSelectedMenuIndex == 26) {
                                            if (!showingPopUp && ONLINE_HIGHSCORES_URL != null) {
                                                showPopUp(Setup.strings[206], true, true, POP_UP_NORMAL, false);
                                                break;
                                            }
                                            String name = "";
                                            for (int i = 0; i < currentHighscoreName.length; i++) {
                                                // Builds a plain name from the glyph indexes for the
                                                // URL; empty slots hold -1, whose low byte 255 fails
                                                // the frame-count test when the font has fewer
                                                // frames.
                                                if ((currentHighscoreName[i] & 0xff) < Game.font_Small.frameCount) {
                                                    name += (char) ((currentHighscoreName[i] & 0xff) + 65);
                                                }
                                            }
                                            if (currentHighscoreName[0] < 0) {
                                                name = "JOHN DOE";
                                                currentHighscoreName = Setup.createByteString(name, true);
                                            }
                                            if (ONLINE_HIGHSCORES_URL != null) {
                                                // With forceClose false, gotoURL always returns
                                                // false, so the screen then returns to the main
                                                // menu.
                                                if (!gotoURL(createCommunityLinkURL(ONLINE_HIGHSCORES_URL,
                                                        Game.scoreSum, languageCodes[languageOption], name), false)) {
                                                    changeMenu(STATE_MENU_MAIN);
                                                }
                                                break;
                                            }
                                            changeMenu(STATE_MENU_MAIN);
                                            break;
                                        }
                                        updateHighscoreName(menuItemIds[currentSelectedMenuIndex]);
                                        break;
                                    }
                                    switch (menuItemIds[currentSelectedMenuIndex]) {
                                        case MENU_ITEM_CAMPAIGN:
                                            // Demo time used up diverts to the expired screen,
                                            // state 10.
                                            if (Main.DEMO_MODE && Main.DEMO_TIME_LEFT_SECONDS <= 0) {
                                                changeMenu(10);
                                                break;
                                            }
                                            // Offers the tutorial while it has never been played
                                            // (tutp -1) and has been declined fewer than twice.
                                            if (RMS.getAsInteger("tutp") == -1 && RMS.getAsInteger("tutdec") < 2) {
                                                showPopUp(Setup.strings[146], true, true, POP_UP_NORMAL, false);
                                                currentMenuState = STATE_MENU_WANT_TO_TRY_TUTORIAL;
                                                break;
                                            }
                                            // Without a saved level the game starts fresh at
                                            // difficulty selection; otherwise it asks resume or
                                            // new.
                                            if (RMS.getAsInteger("sgv") == 0) {
                                                Game.resetGameToFirstLevel();
                                                changeMenu(STATE_MENU_SELECT_DIFFICULTY);
                                                break;
                                            }
                                            changeMenu(STATE_MENU_RESUME_OR_NEW_GAME);
                                            break;
                                        case MENU_ITEM_SURVIVAL:
                                            if (Main.DEMO_MODE && Main.DEMO_TIME_LEFT_SECONDS <= 0) {
                                                changeMenu(10);
                                                break;
                                            }
                                            if (RMS.getAsInteger("tutp") == -1 && RMS.getAsInteger("tutdec") < 2) {
                                                showPopUp(Setup.strings[146], true, true, POP_UP_NORMAL, false);
                                                currentMenuState = STATE_MENU_WANT_TO_TRY_TUTORIAL;
                                                break;
                                            }
                                            changeMenu(STATE_MENU_ENDLESS);
                                            break;
                                        case MENU_ITEM_OPTIONS:
                                            changeMenu(STATE_MENU_OPTIONS);
                                            break;
                                        case MENU_ITEM_INSTRUCTIONS:
                                            changeMenu(STATE_MENU_INSTRUCTIONS);
                                            break;
                                        case MENU_ITEM_ABOUT:
                                            changeMenu(STATE_MENU_ABOUT);
                                            break;
                                        case MENU_ITEM_HIGHSCORE:
                                            changeMenu(STATE_MENU_HIGHSCORE);
                                            break;
                                        case MENU_ITEM_EXIT:
                                            // The exit question is a pop-up, entered without a
                                            // transition.
                                            currentMenuState = STATE_MENU_EXIT_ARE_YOU_SURE;
                                            showPopUp(Setup.strings[143], true, true, POP_UP_NORMAL, false);
                                            break;
                                        case MENU_ITEM_MORE_GAMES:
                                            gotoURL(MOREGAMES_URL, false);
                                            currentMenuState = STATE_MENU_MAIN;
                                            break;
                                        case MENU_ITEM_TEST:
                                            changeMenu(STATE_MENU_ENTER_HIGHSCORE);
                                            break;
                                        case MENU_ITEM_END_GAME:
                                            // The end game question is set before the pop-up is chosen.
                                            Game.changeGameState(Game.GAME_STATE_END_QUESTION);
                                            // The question depends on mode and level: one for
                                            // campaign past level 0, one for the tutorial, and one
                                            // for survival or level 0.
                                            if (Game.currentGameMode == Game.MODE_CAMPAIGN && Game.currentLevel > 0) {
                                                showPopUp(Setup.strings[144], true, true, POP_UP_NORMAL, false);
                                                break;
                                            }
                                            if (Game.currentGameMode != Game.MODE_SURVIVAL && Game.currentLevel != 0) {
                                                if (Game.currentGameMode == Game.MODE_TUTORIAL) {
                                                    showPopUp(Setup.strings[148], true, true, POP_UP_NORMAL, false);
                                                }
                                                break;
                                            }
                                            showPopUp(Setup.strings[147], true, true, POP_UP_NORMAL, false);
                                            break;
                                        case MENU_ITEM_RESUME_GAME:
                                            // Resuming only unpauses; the menu state is left to
                                            // the game code.
                                            Game.setPaused(false);
                                            break;
                                        case MENU_ITEM_TUTORIAL:
                                            Game.resetGame(Game.MODE_TUTORIAL);
                                            changeMenu(STATE_MENU_OFFSCREEN);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                            // next item: shift by half of both item widths plus spacing
                            int oldSelectable = currentSelectedMenuIndex;
                            currentSelectedMenuIndex++;
                            // Wraps to 0 after the last item while the target keeps growing;
                            // paintMenuScrollLine wraps the position by menuWidth.
                            currentSelectedMenuIndex %= menuStrings.length;
                            mainMenuNextXpos += (menuStringWidths[oldSelectable] >> 1)
                                    + (menuStringWidths[currentSelectedMenuIndex] >> 1) + 30;
                            break;
                        }
                        // previous item: shift back by half of both item widths plus spacing
                        laserStartFrame = Game.curAnimFrame;
                        int oldSelectable = currentSelectedMenuIndex;
                        currentSelectedMenuIndex--;
                        // The length is added before the modulo, so index 0 wraps to the last
                        // item.
                        currentSelectedMenuIndex = (menuStrings.length + currentSelectedMenuIndex) % menuStrings.length;
                        mainMenuNextXpos -= (menuStringWidths[oldSelectable] >> 1)
                                + (menuStringWidths[currentSelectedMenuIndex] >> 1) + 30;
                        break;
                    }
                case STATE_MENU_WANT_TO_GO_TO_MORE_GAMES:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        gotoURL(MOREGAMES_URL, false);
                        currentMenuState = STATE_MENU_MAIN;
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        currentMenuState = STATE_MENU_MAIN;
                        disposePopUp();
                    }
                    break;
                case STATE_MENU_CAMPAIGN_COMPLETE:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        changeMenu(STATE_MENU_MAIN);
                    }
                    break;
                case STATE_MENU_SELECT_DIFFICULTY:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
                        changeMenu(STATE_MENU_MAIN);
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        changeMenu(STATE_MENU_CAMPAIGN);
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_DOWN]) {
                        currentDifficultyIndex++;
                        currentDifficultyIndex %= DIFFICULTIES.length;
                        break;
                    }
                    if (MainCanvas.keysClicked[MainCanvas.KEY_UP]) {
                        currentDifficultyIndex--;
                        if (currentDifficultyIndex < 0) {
                            currentDifficultyIndex += DIFFICULTIES.length;
                        }
                    }
                    break;
                case STATE_MENU_DICE:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        changeMenu(STATE_MENU_DICE);
                        // A number from 0 to 5; paintDice shows it plus one.
                        diceValue = Math.abs(Main.random.nextInt()) % 6;
                    }
                    break;
                case STATE_MENU_INTRO:
                    if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY]) {
                        // Skipping the intro draws the whole mask at once and jumps to the main
                        // menu without a transition.
                        paintLaser(menuSplashes.sprite2Data.frames[0].getGraphics(), 0, 12, true);
                        Particle.resetParticles();
                        currentMenuState = STATE_MENU_MAIN;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void showPleaseWait() {
        // Shows a centred pop-up without buttons and forces a repaint at once, so it appears
        // before blocking work.
        showPopUp(Setup.strings[35], false, false, POP_UP_NORMAL, true);
        Main.mainCanvas.customRepaint();
    }

    private static void updateLanguage() {
        // Loads the chosen language's text, refreshes the URLs and demo text read from it, and
        // remeasures the strip while keeping the selection.
        Setup.loadText("lan__" + languageCodes[languageOption] + ".txt_conv");
        if (Main.DEMO_MODE) {
            Setup.checkDemoMode();
        }
        Setup.checkMoreGames();
        Setup.checkOnlineHighscoreURL();
        updateMenuStringWidths(false, false);
    }

    /** Opens the url; returns true only if the game was closed afterwards. */
    private static boolean gotoURL(String url, boolean forceClose) {
        // A failed platformRequest is caught, and it only means that the game does not quit.
        boolean exceptionThrown = false;
        try {
            Setup.instance.platformRequest(url);
        } catch (Exception e) {
            exceptionThrown = true;
        }
        boolean quitApp = forceClose;
        if (quitApp && !exceptionThrown) {
            // Before quitting from name entry, the score is stored locally.
            if (currentMenuState == STATE_MENU_ENTER_HIGHSCORE) {
                Main.highscoreHandler.add(currentHighscoreName, Game.scoreSum);
                Main.highscoreHandler.storeData();
            }
            quitGame();
        } else {
            quitApp = false;
            disposePopUp();
        }
        return quitApp;
    }

    private static void quitGame() {
        // Stops audio, clears the game loop flag and exits at once.
        GameAudio.killAudio();
        Game.running = false;
        System.exit(0);
    }

    protected static void runSplash() {
        // Blocking loop for the startup screens, one tick per Game.sleep. Each tick handles keys,
        // clears the key state, grows the splash frame, moves to the next image every
        // splashLengthTicks and repaints. It ends when runKeyPressedSplash clears runningSplash
        // after the sound choice.
        while (runningSplash) {
            try {
                GameThread.sleep(Game.sleep);
                runKeyPressedSplash();
                // splashStartFrame equals the current frame only on the tick a splash sequence
                // starts, so the text loads once.
                if (splashStartFrame == Game.curAnimFrame) {
                    Setup.loadText("lan__" + languageCodes[languageOption] + ".txt_conv");
                }
                // Key flags are cleared each tick, so one press counts once.
                MainCanvas.resetClicked();
                MainCanvas.resetPressed();
                if (currentMenuState == STATE_MENU_SPLASH) {
                    splashFX[0] += 2;
                    splashFX[1] += 2;
                    // The > 0 test stops the first tick of a cycle from advancing at once.
                    if ((Game.curAnimFrame - splashStartFrame) % splashLengthTicks == 0
                            && Game.curAnimFrame - splashStartFrame > 0) {
                        if (currentSplashNumber < splashes.length - 1) {
                            currentSplashNumber++;
                            // Each later image starts with a 12-pixel margin around it for the
                            // frame.
                            splashFX[0] = splashes[currentSplashNumber].getWidth() + 12;
                            splashFX[1] = splashes[currentSplashNumber].getHeight() + 12;
                        } else {
                            // After the last image, the images are freed and the sound question
                            // follows.
                            killSplashes();
                            currentMenuState = STATE_MENU_SOUND_SELECT;
                        }
                    }
                }
                Main.mainCanvas.customRepaint();
                Game.curAnimFrame++;
            } catch (Exception e) {
                // the splash goes on with the next tick
                Main.alert(e.getClass() + " - " + e.getMessage());
                Game.curAnimFrame++;
            }
        }
    }

	protected static void runKeyPressedSplash()
	{
		// Startup key handling: language picking, then the sound choice; both write their choice
		// to RMS at once.
		switch (currentMenuState)
		{
			// language selection
			case STATE_MENU_LANGUAGE_SELECT:
				if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
					RMS.put("lang", languageOption);
					// Records that a language was chosen, so initSplash skips the picker next
					// time.
					RMS.put("selected", 1);
					RMS.saveSingle("lang");
					RMS.saveSingle("selected");
					currentMenuState = STATE_MENU_SPLASH;
					currentSplashNumber = 0;
					// The first splash frame starts at the image size, without the 12-pixel margin
					// later images get.
					splashFX[0] = splashes[currentSplashNumber].getWidth();
					splashFX[1] = splashes[currentSplashNumber].getHeight();
					splashStartFrame = Game.curAnimFrame;
				}
				else if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT])
				{
					languageOption++;
					// Wraps from the last language back to the first.
					languageOption = (short)(languageOption % languageCodes.length);
				}
				else if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT])
				{
					languageOption--;
					if (languageOption < 0)
						languageOption = (short)(languageCodes.length - 1);
				}
				break;

			// sound on / off selection
			case STATE_MENU_SOUND_SELECT:
				if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
					RMS.put("sound", 1);
					RMS.saveSingle("sound");
					currentMenuState = STATE_MENU_LOAD2;
					// Ending the loop lets startup go on to the second loading state.
					runningSplash = false;
				}
				else if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
					RMS.put("sound", -1);
					RMS.saveSingle("sound");
					currentMenuState = STATE_MENU_LOAD2;
					runningSplash = false;
				}
				break;

			default:
				break;
		}
	}

	protected static void initSplash()
	{
		// Loads the fonts and buttons, reads the language list and checks which language files
		// exist, then counts and loads the splash images. It then picks the first state: the
		// language picker when no choice is stored and at least two languages exist, otherwise the
		// splash with the chosen language's text loaded.
		Main.currentLoadings = 0;
		Main.destLoadings = Setup.CHUNK_STD_RESOURCES.length;
		loadGeneralResources();

		Main.currentLoadings = 0;
		// Loading target for the chunks that load after the splash, used by the loading ring.
		Main.destLoadings = Setup.CHUNK_NPCS.length + Setup.CHUNK_GENERAL_INGAME.length + Setup.CHUNK_GENERAL_INGAME_2.length + Setup.CHUNK_MENU.length + Setup.CHUNK_PARTICLES.length;

		int amountOfLanguagesAvailable = 0;

		try
		{
			Setup.checkLang("lang.txt");
		}
		catch (Exception e)
		{
			Main.alert(e.getClass() + " - " + e.getMessage());
			e.printStackTrace();
		}

		boolean[] availLanguages = new boolean[languageCodes.length];
		for (int i = 0; i < languageCodes.length; i++)
		{
			try
			{
				// A missing file throws, which marks that language as unavailable.
				Setup.checkForResource("lan__" + languageCodes[i] + ".txt_conv");

				amountOfLanguagesAvailable++;
				availLanguages[i] = true;
			}
			catch (Exception e)
			{
				Main.alert(e.getClass() + " - " + e.getMessage());
				availLanguages[i] = false;
			}
		}
		if (RMS.getAsInteger("selected") == 0 && amountOfLanguagesAvailable > 1)
			currentMenuState = STATE_MENU_LANGUAGE_SELECT;

		int tempCounter = 0;

		availableLanguages = new int[amountOfLanguagesAvailable];
		for (int i = 0; i < availLanguages.length; i++)
		{
			if (availLanguages[i])
			{
				availableLanguages[tempCounter] = i;
				tempCounter++;
			}
		}

		Setup.checkMoreGames();
		Setup.checkOnlineHighscoreURL();
		Setup.checkDemoMode();

		// count splash images until the first missing one
		int splashLength = 0;
		try
		{
			// Counts splash1.png, splash2.png and so on until one is missing; that exception is
			// the normal exit and allocates the array.
			for (; ;)
			{
				Setup.checkForResource("splash" + (splashLength + 1) + ".png");
				splashLength++;
			}
		}
		catch (Exception e)
		{
			Main.alert(e.getClass() + " - " + e.getMessage());

			splashes = new Image[splashLength];
		}

		try
		{
			for (int i = 0; i < splashes.length; i++)
			{
				// Resource names are 1-based, so splashes[0] is /splash1.png.
				splashes[i] = Image.createImage("/splash" + (i + 1) + ".png");
			}
			splashFX[0] = splashes[currentSplashNumber].getWidth();
			splashFX[1] = splashes[currentSplashNumber].getHeight();
		}
		catch (Exception e) { }

		// Without the picker, the chosen language's text loads now and the splash starts.
		if (RMS.getAsInteger("selected") != 0 || amountOfLanguagesAvailable < 2)
		{
			Setup.loadText("lan__" + languageCodes[languageOption] + ".txt_conv");

			currentMenuState = STATE_MENU_SPLASH;
		}
	}

	protected static void killSplashes()
	{
		// Frees every splash image so the memory can be reclaimed before the menu loads.
		for (int i = 0; i < splashes.length; i++) { splashes[i] = null; }

		splashes = null;

		System.gc();
	}

	protected static void loadGeneralResources()
	{
		// Loads the standard chunk and takes the fonts, softkey buttons, arrows and highscore
		// buttons, which the menu layout needs before initMenu.
		Setup.loadChunk(Setup.RES_CHUNK_STD_RESOURCES);

		Game.font_Small = Setup.getSprite(Setup.RES_font_small);
		Game.font_Large = Setup.getSprite(Setup.RES_font_large);
		
		buttons = Setup.getSprite(Setup.RES_buttons);
		arrow = Setup.getSprite(Setup.RES_arrow);
		
		hsButtons = Setup.getSprite(Setup.RES_hsButtons);
	}

	protected static void showPopUp(int[] text, boolean showOk, boolean showCancel, byte popUpType, boolean centerText)
	{
		// Stores the pop-up's text and options, wraps the text into the pop-up or tutorial area by
		// type, and marks the pop-up as showing; paintPopUp reads these fields.
		popUpText = text;
		Menu.showOk = showOk;
		Menu.showCancel = showCancel;
		Menu.popUpType = popUpType;
		Menu.popUpCenter = centerText;

		if(popUpType == POP_UP_NORMAL)
			Game.arrangeText(text, 0, TEXT_AREA_POPUP);
		else
			Game.arrangeText(text, 0, TEXT_AREA_TUTORIAL_BOX);
		showingPopUp = true;
	}

	protected static void disposePopUp()
	{
		// Hides the pop-up; the next showPopUp replaces the wrapped text.
		showingPopUp = false;
		popUpText = null;
	}
	
	protected static void paintPopUp(Graphics g)
	{
		// Paints the pop-up text in its area and the OK and cancel buttons in its lower corners,
		// each hanging 1 pixel below the bottom edge.
		int[] area = TEXT_AREAS[TEXT_AREA_POPUP];
		if(popUpType == POP_UP_TUTORIAL)
			area = TEXT_AREAS[TEXT_AREA_TUTORIAL_BOX];
		
		int yPos = 0;
		if (popUpType == POP_UP_NORMAL)
			Game.paintText(popUpText, g, area, 0, 6, 0, yPos, false);
		else if (popUpType == POP_UP_TUTORIAL)
			Game.paintText(popUpText, g, area, 0, 5, 0, yPos, false);
		
		if (showOk)
		{
			buttons.setFrame(BUTTON_OK);
			buttons.setPosition(area[0] + 1, area[1] + area[3] - buttons.height - 1 + 2);
			buttons.paint(g);
		}

		if (showCancel)
		{
			buttons.setFrame(BUTTON_CANCEL);
			buttons.setPosition(area[0] + area[2] - buttons.width - 1, area[1] + area[3] - buttons.height - 1 + 2);
			buttons.paint(g);
		}
	}

	protected static void paintImageButton(Graphics g, int type, int pos)
	{
		// Draws a softkey button frame centred vertically in the bottom bar, at the left, the
		// middle or the right, 2 pixels from the side edges.
		buttons.setFrame(type);

		if (pos == BUTTON_POS_LEFT)
			buttons.setPosition(2, Main.SCREEN_HEIGHT - (BAR_MENU_BOTTOM_HEIGHT >> 1) - (buttons.height >> 1) - 1);
		if (pos == BUTTON_POS_MID)
			buttons.setPosition((Main.SCREEN_WIDTH >> 1) - (buttons.width >> 1), Main.SCREEN_HEIGHT - (BAR_MENU_BOTTOM_HEIGHT >> 1) - (buttons.height >> 1) - 1);
		if (pos == BUTTON_POS_RIGHT)
			buttons.setPosition(Main.SCREEN_WIDTH - buttons.width - 2, Main.SCREEN_HEIGHT - (BAR_MENU_BOTTOM_HEIGHT >> 1) - (buttons.height >> 1) - 1);
		buttons.paint(g);
	}

	protected static int getSinColor(int value)
	{
		// Maps a sine entry to 0..255 in the same way as posSinus, wrapping the index by the table
		// length; value must not be negative.
		int i = value % Game.sinus.length;

		return (Game.sinus[i] + 255) >> 1;
	}

	public static void createWater()
	{
		for (int x = 0; x < waterWidth; x++)
		{
			for (int y = 0; y < waterHeight; y++)
			{
				int i = waterWidth * y + x;
			}
		}
	} 

	/**
	 * Lights logo pixels whose mask value is within 2 of the laser level, which starts at 255 and
	 * drops 2 per frame from laserStartFrame; with all set, every non-zero pixel lights. Unless
	 * all is set, it then emits 10 particles at the average position of the pixels lit this frame,
	 * or at the previous position when none lit.
	 */
	public static void paintLaser(Graphics g, int offsetX, int offsetY, boolean all)
	{
		int shiftX = 0;
		// Fixed offset of the logo inside the target image.
		int shiftY = 24;

		int counter = 0;

		lastPosXold = lastPosX;
		lastPosYold = lastPosY; 

		lastPosX = 0;
		lastPosY = 0;
		
		for (int x = logoWidth - 1; x >= 0; x--)
		{
			for (int y = logoHeight - 1; y > 0; y--)
			{
				int indexPos = logoWidth * y + x;

				// Example: 20 frames in, the level is 255 - 40 = 215, so mask values 214 to 216
				// light.
				if (Math.abs((logoLaserMask[indexPos] & 0xff) - (255 - ((Game.curAnimFrame - laserStartFrame) << 1))) < (all ? 255 : 2) && (logoLaserMask[indexPos] & 0xff) > 0)
				{
					g.setColor(0xffffff);
					g.drawLine(x + shiftX, y + shiftY, x + shiftX, y + shiftY);

					lastPosX += x;
					lastPosY += y;
					counter++;
				}
			}
		}

		if(!all)
		{
			// average position of the pixels drawn this frame
			if(counter != 0)
			{
				// Average lit position; for example, three pixels at x 10, 20 and 30 give 60 / 3 =
				// 20.
				lastPosX = (lastPosX << 8) / counter >> 8;
				lastPosY = (lastPosY << 8) / counter >> 8;
			}
			else
			{
				lastPosX = lastPosXold;
				lastPosY = lastPosYold;
			}
			// Particles start at the average position, shifted into screen space by the splash
			// sprite's position.
			for(int n = 0; n < 10; n++)
					Particle.addParticle(4, lastPosX + menuSplashes.positionX + shiftX, 
							menuSplashes.positionY + lastPosY + shiftY, 1400, false, -1, -1);

		}
	}

	/**
	 * Fills waterDisplace from waterMap with each column stretched by a sine-driven factor and
	 * every row shifted by the frame count, which makes the ripple move.
	 */
	public static void updateWater()
	{
		for (int x = 0; x < waterWidth; x++)
		{
			// Stretch factor between 100 and 163, used below as a fraction of 128.
			int value2 = (getSinColor((Game.curAnimFrame << 2) + x) + 400) >> 2;

			for (int y = 0; y < waterHeight; y++)
			{
				int temp = y * waterWidth;
				// Source rows shift by one for each step of Game.curFrame, wrapping at the map
				// height.
				int temp2 = ((Game.curFrame + y) % waterHeight) * waterWidth;

				int indexPos = temp + x;
				int index2 = temp2 + (((x * value2) >> 7) + (Game.curAnimFrame >> 1)) % waterWidth;

				waterDisplace[indexPos] = waterMap[index2];
			}
		}
	}

	/**
	 * Paints each cell as a 4 by 4 block into the water image, then stamps the image four times
	 * down the screen, 60 pixels apart to match its height.
	 */
	public static void paintWater(Graphics g)
	{
		for (int x = 0; x < waterWidth; x++)
		{
			for (int y = 0; y < waterHeight; y++)
			{ 
				int indexPos = waterWidth * y + x;

				waterG.setColor(waterDisplace[indexPos]);
				waterG.fillRect(x << 2, y << 2, 4, 4);
			}
		}

		g.drawImage(water, 0, 0, 0);
		g.drawImage(water, 0, 60, 0);
		g.drawImage(water, 0, 120, 0);
		g.drawImage(water, 0, 180, 0);
	}  

	/**
	 * Fills each pattern column with its x value, giving a left-to-right ramp from 0 to 175.
	 */
	public static void initPattern()
	{
		for (int x = 0; x < patternWidth; x++)
		{
			for (int y = 0; y < patternHeight; y++)
			{
				testPattern[patternWidth * y + x] = x;
			}
		}
	}

	/**
	 * Draws the ramp in matching greys up to twice the frames since laserStartFrame, remembers the
	 * pixel at the front, and draws a thick line from (100, 100) to it.
	 */
	public static void paintPattern(Graphics g)
	{
		for (int x = 0; x < patternWidth; x++)
		{
			for (int y = 0; y < patternHeight; y++)
			{
				int index = patternWidth * y + x;

				if (testPattern[index] <= ((Game.curAnimFrame - laserStartFrame) << 1))
				{
					g.setColor(testPattern[index], testPattern[index], testPattern[index]);
					g.drawLine(x, y, x, y);

					if (testPattern[index] == ((Game.curAnimFrame - laserStartFrame) << 1))
					{
						lastPosX = x;
						lastPosY = y;
					}
				}
			}
		}

		g.setColor(0xffff00);

		Game.drawThickLine(g, 100, 100, lastPosX, lastPosY);
	}

	/**
	 * Creates and stores the online id once, when the stored value is a single space; it sends
	 * nothing itself.
	 */
	public static void sendOnlineHighscore()
	{
		if (RMS.getAsString("olhsid").equals(" "))
		{
			RMS.put("olhsid", computeGameUID());	// compute the game uid
			RMS.saveSingle("olhsid");
		}

		return;
	}

	/**
	 * Builds the community link by appending = and the id straight to the base URL, so the base
	 * must end with a parameter name; language, encoded score and name follow. The score is XORed
	 * with a value derived from the id and the URL's GID number.
	 */
	public static String createCommunityLinkURL(String communityURL, int highscore, String langCode, String name)
	{
		String guidParam = computeGameUID();
		int magicNumber = getMagicNumber(guidParam, parseGID(communityURL));
		String score = encode(highscore, magicNumber);
		
		String url = communityURL + "=" + guidParam + "&l=" + langCode + "&s=" + score + "&n=" + name;
		return url;
	}

	/**
	 * Example: a random value of 255 fills the last 8 digits with 000000ff.
	 */
	protected static String computeGameUID()
	{
		// 32 hex digits: first launch time, first pressed key, random value
		char[] charBuffer = new char[32];
		
		// 16 digits hold the whole long; the two ints widen to long, but only their low 8 digits
		// are written.
		toHex(charBuffer, 0, 16, guidFirstLaunch);
		toHex(charBuffer, 16, 8, guidFirstPressedKey);
		toHex(charBuffer, 24, 8, guidRandomValue);
		
		String uid = new String(charBuffer);
		return uid;
	}

	/**
	 * Reads up to 16 hex digits of the id into a long, seeds the generator, skips gid - 1 values
	 * and returns the next one. Each digit is ORed in and then shifted, so the last digit ends one
	 * place up and the first is shifted out.
	 */
	private static int getMagicNumber(String game_uid, int gid)
	{
		int i;
		long uid = 0;

		for (i = 0; i < game_uid.length() && i < 16; ++i)
		{
			uid = (uid | ("0123456789abcdef".indexOf(game_uid.charAt(i)) & 15)) << 4;
		}

		createRandom(uid);		//srand(uid);
		for (i = 0; i < (gid - 1); ++i)
		{
			nextRandom();	// rand()
		}
		int magicValue = nextRandom();  //rand()
		return magicValue;
	}

	/**
	 * Returns two hex checksum digits followed by the XORed score in lower-case hex without
	 * leading zeros; the checksum makes the four bytes plus itself sum to 0 modulo 256. Example:
	 * 0x01020304 has bytes summing to 10, so the checksum is 246 (f6) and the result is f61020304.
	 */
	private static String encode(int score, int magicNumber)
	{
		int i = score ^ magicNumber;

		int b0 = i & 255;
		int b1 = (i >> 8) & 255;
		int b2 = (i >> 16) & 255;
		int b3 = (i >> 24) & 255;

		int checksum = b0 + b1 + b2 + b3;
		checksum = (256 - (checksum & 255)) & 255;

		StringBuffer text = new StringBuffer();

		String x = Integer.toHexString(checksum);
		// Pads a one-digit checksum, so 10 becomes 0a.
		if (x.length() != 2)
		{
			text.append('0');
		}
		text.append(x);

		x = Integer.toHexString(i);
		text.append(x);
		return text.toString();
	}

	/**
	 * Same parsing as parseGID, as an instance method.
	 */
	private int parseGIDFromURL(String url)
	{
		int result = 0;
		int start = url.indexOf("GID=");
		if (start < 0)
		{
			result = 0;
		}
		else
		{
			start += 4;
			int end = url.indexOf("&", start);
			if (end < 0)
			{
				end = url.length();
			}
			result = Integer.parseInt(url.substring(start, end));
		}
		return result;
	}

	/**
	 * Seeds from the low 32 bits of the seed plus a fixed offset, replacing a zero result with the
	 * offset, then derives the multiplier and increment from it; int arithmetic wraps on overflow.
	 */
	private static void createRandom(long seed)
	{
		randA = (int)seed + 19760418;
		if (randA == 0)
		{
			randA = 19760418;
		}
		randP = randA * randA * 3 + randA;
		randQ = randA * randA * 7 + randA;
	}

	/**
	 * Multiply, add, then an arithmetic shift right by 4, so values keep their sign and drop the
	 * low 4 bits each step.
	 */
	private static int nextRandom()
	{
		randA *= randP;
		randA += randQ;
		randA >>= 4;
		return randA;
	}

	/**
	 * Returns the number after GID= up to the next & or the end, or 0 when GID= is absent; a value
	 * that is not a number throws NumberFormatException.
	 */
	private static int parseGID(String url)
	{
		int result = 0;
		int start = url.indexOf("GID=");
		if (start < 0)
		{
			result = 0;
		}
		else
		{
			start += 4;
			int end = url.indexOf("&", start);
			if (end < 0)
			{
				end = url.length();
			}
			result = Integer.parseInt(url.substring(start, end));
		}
		return result;
	}

	/**
	 * Same digit packing as getMagicNumber, case-insensitive; a character that is not a hex digit
	 * gives -1 & 15 = 15.
	 */
	private static long parseHex(String str)
	{
		String s = str.toLowerCase();
		long result = 0;
		int i;
		for (i = 0; i < s.length() && i < 16; ++i)
		{
			result = (result | ("0123456789abcdef".indexOf(s.charAt(i)) & 0xf)) << 4;
		}

		return result;
	}

	/**
	 * Writes length hex digits of value, most significant first, starting at offset; for example,
	 * value 0x2a with length 4 writes 002a.
	 */
	private static void toHex(char[] buffer, int offset, int length, long value)
	{
		for (int i = length - 1; i >= 0; --i)
		{
			long nibble = (value >>> (i * 4)) & 0xF;
			buffer[offset++] = ("0123456789abcdef".charAt((int)nibble));
		}
	}
}
