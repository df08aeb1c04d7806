package FentaVo.Siege;

import java.util.Vector;

public class Menu
{

	// Demo expired menu state
	static final int STATE_MENU_DEMO_EXPIRED = 10;

	static final int STATE_MENU_SHOW_PORTRAIT = 11;

	// Campaign menu states
	static final int STATE_MENU_CAMPAIGN = 0;

	static final int STATE_MENU_LEVEL_COMPLETE_STATS = 8; // When level/wave
															// complete

	static final int STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS = 15;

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

	static final int STATE_MENU_ENTER_HIGHSCORE = 17;

	static final int STATE_MENU_WANT_TO_GO_TO_MORE_GAMES = 18;

	// Want to try tutorial state
	static final int STATE_MENU_WANT_TO_TRY_TUTORIAL = 16;

	static final int STATE_MENU_DICE = 21;

	// Intro splash
	static final int STATE_MENU_INTRO = 77;

	// Splash state
	static final int STATE_MENU_SPLASH = 76;

	// Second menu loading state
	static final int STATE_MENU_LOAD2 = 75;

	static final int STATE_MENU_LANGUAGE_SELECT = 78;

	static final int STATE_MENU_SOUND_SELECT = 80;

	static final int ARROW_LEFT = 0;

	static final int ARROW_RIGHT = 1;

	static final int ARROW_UP = 2;

	static final int ARROW_DOWN = 3;

	// Menu string ids
	static int[][] menuStrings;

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
	 * Matches the length of Game.sinus, so any index valid there is also valid here.
	 */
	public static short[] posSinus = new short[Game.sinus.length];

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

	static final int INDEX_BOX_Y = 1;

	static final int INDEX_BOX_CURWIDTH = 2;

	static final int INDEX_BOX_CURHEIGHT = 3;

	static final int INDEX_BOX_ENDWIDTH = 4;

	static final int INDEX_BOX_ENDHEIGHT = 5;

	static final int INDEX_BOX_ACTIVE = 6;

	static final int INDEX_BOX_ADDX = 7;

	static final int INDEX_BOX_ADDY = 8;

	// Scrollbar and arrow settings
	protected static final int SCROLL_SPEED = 6;

	// Menu box colors
	protected static final int COLOR_MENU_BOX_COLOR = 0x212900;

	protected static final int COLOR_MENU_BOX_FRAME_COLOR = 0x0;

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

	static final int MENU_ITEM_TEST = 8;

	static final int MENU_ITEM_END_GAME = 9;

	static final int MENU_ITEM_RESUME_GAME = 10;

	static final int MENU_ITEM_TUTORIAL = 11;

	// Option
	protected static final int OPTION_SOUND = 0;

	protected static final int OPTION_VIBRA = 1;

	protected static final int OPTION_LANGUAGE = 2;

	protected static final int OPTION_COMMENTS = 3;

	protected static int currentOptionIndex = 0;

	protected static int[] optionsScreenPosAray;

	// difficulity settings
	protected static int currentDifficultyIndex = 0;

	protected static final int DIF_EASY = 0;

	protected static final int DIF_NORMAL = 1;

	protected static final int DIF_HARD = 2;

	protected static int[] difficultyScreenPosAray;

	// ResumeOsNew settings
	protected static int currentResumeOption = 0;

	protected static int RESUME_OPTION_RESUME = 0;

	protected static int RESUME_OPTION_NEW = 1;

	protected static int[] OPTIONS;

	protected static int[][] languageNamesInt;

	protected static String[] languageNamesString;

	protected static String[] languageCodes;

	protected static int[] DIFFICULTIES;

	/**
	 * Starts empty, so no language is available until it is filled in.
	 */
	protected static int[] availableLanguages = new int[] {};

	protected static short languageOption = 0;

	protected static final int NPC_LASER = 1;

	protected static final int NPC_MISSILE = 2;

	protected static final int NPC_LIGHTING = 3;

	protected static final int NPC_AIR = 4;

	protected static final int NPC_ICE = 5;

	protected static final int NPC_MASK = 6;

	protected static final int COLOR_MENU_SCREEN_BG = 0xa0c00;

	// Maximum width for menu texts
	protected static int MAX_MENU_TEXT_WIDTH = 140;

	// Text areas
	protected static int[][] TEXT_AREAS = new int[10][4];

	// text area id's
	protected static int TEXT_AREA_GENERAL_MENU = 0;

	protected static int TEXT_AREA_POPUP = 1;

	protected static int TEXT_AREA_SCORE = 2;

	protected static int TEXT_AREA_INGAME_BOTTOM_POP_UP = 3;

	protected static int TEXT_AREA_MENU_BOTTOM_BOX = 4;

	protected static int TEXT_AREA_TUTORIAL_BOX = 5;

	protected static int[] currentTextField;

	// Y positions for 1 menu text
	static int[] menuYPos1 = new int[1];

	static int[] menuYPos3 = new int[3];

	// Y positions for 2 menu texts
	static int[] menuYPos2 = new int[2];

	static int[] menuYPos4 = new int[4];

	// Spacing between menu text lines
	static final int SPACING_MENU_TEXTS = 30;

	// More games url
	protected static String MOREGAMES_URL = null;

	// url for online highscores
	protected static String ONLINE_HIGHSCORES_URL = null;

	protected static int[] DEMO_MODE_MSG = null;

	protected static String DEMO_MODE_URL;

	// Portrait menu
	protected static final boolean[] currentUnlocked = new boolean[6];

	protected static int currentPortrait = 0;

	protected static boolean showPortraitBanner = false;

	protected static boolean portraitWasInitiated = false;

	protected static int[] currentPortraitUnlockedText = null;

	protected static int BUTTON_POS_LEFT = 0;

	protected static int BUTTON_POS_MID = 1;

	protected static int BUTTON_POS_RIGHT = 2;

	protected static short BUTTON_OK = 0;

	protected static short BUTTON_CANCEL = 1;

	protected static short BUTTON_BACK = 2;

	protected static short BUTTON_PAUSE = 3;

	// Current pop-up display options
	public static boolean showOk = false;

	public static boolean showCancel = false;

	// pop up text
	public static int[] popUpText = null;

	public static byte POP_UP_NORMAL = 0;

	public static byte POP_UP_TUTORIAL = 1;

	public static byte popUpType = POP_UP_NORMAL;

	public static boolean popUpCenter = false;

	// Pop-up data
	public static boolean showingPopUp;

	public static int BAR_MENU_TOP_HEIGHT = 0;

	public static int BAR_MENU_BOTTOM_HEIGHT = 14;

	public static int BAR_INGAME_TOP_HEIGHT = 14;

	// tower and zone positions
	static int amountOfSmallTowers = 6;

	static int amountOfLargeTowers = 6;

	static int amountOfZones = 6;

	/**
	 * Each tower and zone position takes 3 ints per entry, except currentZonePos, which takes 4.
	 */
	static int[] allSmallTowerPos = new int[amountOfSmallTowers * 3];

	static int[] allLargeTowerPos = new int[amountOfLargeTowers * 3];

	static int[] allZonePos = new int[amountOfZones * 3];

	static int[] currentSmallTowerPos = new int[amountOfSmallTowers * 3];

	static int[] currentLargeTowerPos = new int[amountOfLargeTowers * 3];

	static int[] currentZonePos = new int[amountOfZones * 4];

	static int smallYSplit = 1;

	static int largeYSplit = 1;

	/**
	 * Small and large tower types share one array, with small towers first.
	 */
	static int[] allTowerTypes = new int[amountOfSmallTowers + amountOfLargeTowers];

	static int[] allZoneTypes = new int[amountOfZones];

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

	static int[] statsKillsBox = new int[4];

	/**
	 * Corner coordinates of the screen in clockwise order, paired by index with screenY. They are
	 * fixed when the class loads from Main's screen size.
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

	protected static int textOffsetY = 0;

	// current scroll point
	protected static int currentScrollY = 0;

	/**
	 * Bob offsets for the scroll arrows, one entry per animation step. The cycle is 8 steps long.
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

	static int mainMenuCurrentXpos = 0;

	// landscape layout
	static boolean IS_LANDSCAPE = false;

	// whether to display language or not
	static boolean OPTION_LANG_ENABLED = true;

	protected static Image[] splashes;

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

	static boolean showPleaseWait = false;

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

	static int[] logoLaserMask;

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

	public static int guidRandomValue = 0;

	public static int guidFirstPressedKey = 0;

	private static int randA, randQ, randP;

	protected static void reloadMenuSprites()
	{
		Setup.loadChunk(Setup.RES_CHUNK_MENU);
		menuSplashes = Setup.getSprite(Setup.RES_menuSplashes);
		barBottom = Setup.getSprite(Setup.RES_BarBottom);
		barTop = Setup.getSprite(Setup.RES_BarTop);
		menuLogo = Setup.getSprite(Setup.RES_menuLogo);
	}

	protected static void loadMenuSprites(boolean fillLogo)
	{
		reloadMenuSprites();

		// bar heights depend on the fonts and buttons
		BAR_MENU_TOP_HEIGHT = Game.font_Large.height + 14;
		BAR_MENU_BOTTOM_HEIGHT = buttons.height + 4;
		BAR_INGAME_TOP_HEIGHT = Game.font_Small.height + 4;
	}

	protected static void unloadMenuSprites()
	{
		for (int frame = 0; frame < menuSplashes.frameCount; frame++)
		{
			menuSplashes.sprite2Data.frames[frame] = null;
		}
		menuSplashes = null;
		System.gc();
	}

	public static void runWireFrame()
	{
		// rotate every point around the origin
		for (int i = 0; i < wireFrames.length; i += 2)
		{
			// The angle advances 4 degrees per animation frame and wraps at 360, so one full turn
			// takes 90 frames.
			int[] rotated = Game.rotatePoint(0, 0, wireFrames[i], wireFrames[i + 1],
					(Game.curAnimFrame << 2) % 360);
			wireFramesRotated[i] = rotated[0];
			wireFramesRotated[i + 1] = rotated[1];
		}
	}

	public static void arrangeCampaign2Screen(boolean screenUpdate)
	{
		campaign2_curItem = 0;
		campaign2_textAmount = 0;

		int i;

		// creeps unlocked in the current level
		for (i = 0; i < Game.singleUnlockedCreeps[Game.currentLevel].length
				&& Game.singleUnlockedCreeps[Game.currentLevel][i] != -1; i++)
		{
			campaign2_textHeights[campaign2_textAmount] = Game.font_Small.height + 6;
			// Each entry's height is the small-font title line plus 6, then the wrapped text
			// height, then the sprite height plus 6. With a 10-pixel font, 30 pixels of text and a
			// 20-pixel sprite, that gives 16 + 30 + 26 = 72.
			campaign2_textHeights[campaign2_textAmount] += Game.arrangeText(
					Setup.strings[Game.singleUnlockedCreeps[Game.currentLevel][i] + 110], 0,
					TEXT_AREA_GENERAL_MENU, campaign2_lineBreaks[campaign2_textAmount]);
			campaign2_textHeights[campaign2_textAmount] +=
					Game.creepsSprites[Game.singleUnlockedCreeps[Game.currentLevel][i]].height + 6;
			campaign2_textAmount++;
		}

		// towers unlocked in the current level
		for (i = 0; i < Game.singleUnlockedTowers[Game.currentLevel].length
				&& Game.singleUnlockedTowers[Game.currentLevel][i] != -1; i++)
		{
			campaign2_textHeights[campaign2_textAmount] = Game.font_Small.height + 6;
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
			campaign2_textHeights[campaign2_textAmount] += Game.arrangeText(
					Setup.strings[Game.singleUnlockedZones[Game.currentLevel][i] + 104 - 1], 0,
					TEXT_AREA_GENERAL_MENU, campaign2_lineBreaks[campaign2_textAmount]);
			campaign2_textHeights[campaign2_textAmount] += Game.zones.height + 6;
			campaign2_textAmount++;
		}

		// Only the first entry's height seeds the offset; if nothing was unlocked this level, this
		// reads whatever height is left over from an earlier call.
		textOffsetY = campaign2_textHeights[0];
		currentScrollY = 0;
	}

}
