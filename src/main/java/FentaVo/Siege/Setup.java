/*
 * Holds the game's build switches, the index constants for localized strings and the layout of its
 * sprite archives. It also holds the routines that read every data file into the static arrays of
 * Game, Tower, Creep and Menu. The text configuration readers find bracketed tags in order and
 * parse the line that follows each tag. Binary level files are read layer by layer into the tile
 * map, zones, city positions and the two paths. Text becomes int arrays of glyph indices, with
 * each glyph's advance width packed into bits 16 to 23 by prepareString. instance must be set
 * before any resource is opened, and the fonts must be loaded before strings are prepared.
 */
package FentaVo.Siege;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 *  ** SETUP CLASS ***
 * 
 *                  initResourceChunks  sets up the relations between resources and chunks, so each resource gets an
 *                                      identifier byte while the resources are loaded chunk by chunk.
 *   
 *                  readLevelCFG(); reads all settings regarding the levels from level_cfg.txt
 */
public class Setup {

	/**
	 * Every resource lookup, the app property read and vibration go through this object, so it
	 * must be assigned before any load or check method runs.
	 */
	public static Main instance;

	/**
	 * Screen size classes; option_SCREEN_TYPE picks one of them.
	 */
	static final int SCREEN_TYPE_SMALL = 0;
	static final int SCREEN_TYPE_MEDIUM = 1;
	static final int SCREEN_TYPE_LARGE = 2;
	static final int SCREEN_TYPE_HUGE = 3;

	/**
	 * Extra horizontal pixels that prepareString adds after each glyph width of the small font.
	 */
	static final int FONT_X_SPACING_SMALL = 0;

	/**
	 * Gap for the large font; unlike the small one it is not final, so it can be changed at
	 * runtime.
	 */
	static int FONT_X_SPACING_LARGE = 1;

	/**
	 * One glyph string per lan_ index; 209 slots is lan_landScapeWarn (208) plus one. loadText
	 * fills them in file order.
	 */
	static int[][] strings = new int[209][];

	/**
	 * Indices into strings. loadText reads the language file's records one after another into
	 * these slots, so each value must match the record's position in that file.
	 */
	static final short lan_Campaign = 0;
	static final short lan_Endless = 1;
	static final short lan_Exit = 2;
	static final short lan_About = 3;
	/**
	 * loadText treats slots 4 and 5 specially: it adds a demo prefix when Main.DEMO_MODE is set
	 * and always appends the app version.
	 */
	static final short lan_AboutText_eu = 4;
	static final short lan_AboutText_us = 5;
	static final short lan_GameOver = 6;
	static final short lan_Highscore = 7;
	static final short lan_Instructions = 8;
	static final short lan_Tutorial = 9;
	static final short lan_EndGame = 10;
	static final short lan_ResumeGame = 11;
	/**
	 * After loading, this slot holds its own text followed by slots 13 to 20, each joined with no
	 * gap.
	 */
	static final short lan_InstrText = 12;
	static final short lan_InstrHints = 13;
	static final short lan_InstrCtrlMenu = 14;
	static final short lan_InstrCtrlGame = 15;
	static final short lan_InstrOptions = 16;
	static final short lan_InstrOpSound = 17;
	static final short lan_InstrOpVibra = 18;
	static final short lan_InstrOpLang = 19;
	static final short lan_InstrOpMsgs = 20;
	static final short lan_Options = 21;
	static final short lan_Sound = 22;
	static final short lan_SoundQuestion = 23;
	static final short lan_On = 24;
	static final short lan_Off = 25;
	static final short lan_Vibra = 26;
	static final short lan_Language = 27;
	static final short lan_MG = 28;
	static final short lan_levelCompleteStats = 29;
	static final short lan_messages = 30;
	static final short lan_difficulty = 31;
	static final short lan_easy = 32;
	static final short lan_normal = 33;
	static final short lan_hard = 34;
	static final short lan_pleaseWait = 35;
	static final short lan_loading = 36;
	static final short lan_t_l_1 = 37;
	static final short lan_t_l_2 = 38;
	static final short lan_t_l_3 = 39;
	static final short lan_t_m_1 = 40;
	static final short lan_t_m_2 = 41;
	static final short lan_t_li_1 = 42;
	static final short lan_t_li_2 = 43;
	static final short lan_t_a_1 = 44;
	static final short lan_t_a_2 = 45;
	static final short lan_t_i_1 = 46;
	static final short lan_t_i_2 = 47;
	static final short lan_t_npc = 48;
	static final short lan_z_slow = 49;
	static final short lan_z_armour = 50;
	static final short lan_z_air = 51;
	static final short lan_z_ice = 52;
	static final short lan_z_lightn = 53;
	static final short lan_z_door = 54;
	static final short lan_creep_1 = 55;
	static final short lan_creep_2 = 56;
	static final short lan_creep_3 = 57;
	static final short lan_creep_4 = 58;
	static final short lan_creep_5 = 59;
	static final short lan_sellTower = 60;
	static final short lan_buyTower = 61;
	static final short lan_placeZone = 62;
	static final short lan_cancel = 63;
	static final short lan_startLevel = 64;
	static final short lan_ffw_ffw = 65;
	static final short lan_ffw_normalSpeed = 66;
	static final short lan_damage = 67;
	static final short lan_range = 68;
	static final short lan_strongVS = 69;
	static final short lan_buy = 70;
	static final short lan_sell = 71;
	static final short lan_total = 72;
	static final short lan_low = 73;
	static final short lan_medium = 74;
	static final short lan_high = 75;
	static final short lan_wave = 76;
	static final short lan_power = 77;
	static final short lan_pause = 78;
	static final short lan_kills = 79;
	static final short lan_scores = 80;
	static final short lan_succesRate = 81;
	static final short lan_level = 82;
	static final short lan_newItems = 83;
	static final short lan_amount = 84;
	static final short lan_waveCleared = 85;
	static final short lan_zonesAwarded = 86;
	static final short lan_tt_l_1 = 87;
	static final short lan_tt_l_2 = 88;
	static final short lan_tt_l_3 = 89;
	static final short lan_tt_m_1 = 90;
	static final short lan_tt_m_2 = 91;
	static final short lan_tt_li_1 = 92;
	static final short lan_tt_li_2 = 93;
	static final short lan_tt_a_1 = 94;
	static final short lan_tt_a_2 = 95;
	static final short lan_tt_i_1 = 96;
	static final short lan_tt_i_2 = 97;
	static final short lan_tt_npc = 98;
	static final short lan_towerMenu_Start = 99;
	static final short lan_towerMenu_Cancel = 100;
	static final short lan_towerMenu_Speed_up = 101;
	static final short lan_towerMenu_Speed_down = 102;
	static final short lan_noAvailZones = 103;
	static final short lan_tt_ZONE_SLOW = 104;
	static final short lan_tt_ZONE_ARMOUR = 105;
	static final short lan_tt_ZONE_AIR = 106;
	static final short lan_tt_ZONE_ICE = 107;
	static final short lan_tt_ZONE_LIGHTNING = 108;
	static final short lan_tt_ZONE_DOOR = 109;
	static final short lan_descr_eels = 110;
	static final short lan_descr_jellyF = 111;
	static final short lan_descr_squids = 112;
	static final short lan_descr_starF = 113;
	static final short lan_descr_crabs = 114;
	static final short lan_cost = 115;
	static final short lan_pleaseEnterName = 116;
	static final short lan_levelLost = 117;
	static final short lan_rate_of_succes_1 = 118;
	static final short lan_rate_of_succes_2 = 119;
	static final short lan_rate_of_succes_3 = 120;
	static final short lan_rate_of_succes_4 = 121;
	static final short lan_rate_of_succes_5 = 122;
	static final short lan_tut_top_1 = 123;
	static final short lan_tut_top_2 = 124;
	static final short lan_tut_top_3 = 125;
	static final short lan_tut_top_4 = 126;
	static final short lan_tut_top_5 = 127;
	static final short lan_tut_top_6 = 128;
	static final short lan_tut_top_7 = 129;
	static final short lan_tut_top_8 = 130;
	static final short lan_tutorial_1 = 131;
	static final short lan_tutorial_2 = 132;
	static final short lan_tutorial_3 = 133;
	static final short lan_tutorial_4 = 134;
	static final short lan_tutorial_5 = 135;
	static final short lan_tutorial_6 = 136;
	static final short lan_tutorial_7 = 137;
	static final short lan_tutorial_8 = 138;
	static final short lan_availTowers = 139;
	static final short lan_availZones = 140;
	static final short lan_availNPCs = 141;
	static final short lan_wantToRetry = 142;
	static final short lan_wantToQuit = 143;
	static final short lan_wantToEndGame = 144;
	static final short lan_wantToStartNew = 145;
	static final short lan_wantToTryTutorial = 146;
	static final short lan_wantToEndSurvival = 147;
	static final short lan_wantToEndTutorial = 148;
	static final short lan_resumeCampaign = 149;
	static final short lan_startNew = 150;
	static final short lan_bio_descr1 = 151;
	static final short lan_bio_descr2 = 152;
	static final short lan_bio_descr3 = 153;
	static final short lan_bio_descr4 = 154;
	static final short lan_bio_descr5 = 155;
	static final short lan_bio_descr6 = 156;
	static final short lan_bio_descr7 = 157;
	static final short lan_bio_name1 = 158;
	static final short lan_bio_name2 = 159;
	static final short lan_bio_name3 = 160;
	static final short lan_bio_name4 = 161;
	static final short lan_bio_name5 = 162;
	static final short lan_bio_name6 = 163;
	static final short lan_congrats = 164;
	static final short lan_youHaveUnlocked = 165;
	static final short lan_bio_engage_1 = 166;
	static final short lan_bio_engage_2 = 167;
	static final short lan_bio_engage_3 = 168;
	static final short lan_bio_engage_4 = 169;
	static final short lan_bio_engage_5 = 170;
	static final short lan_pop_l1_i = 171;
	static final short lan_pop_l1_o = 172;
	static final short lan_pop_l2_i = 173;
	static final short lan_pop_l2_o = 174;
	static final short lan_pop_l3_i = 175;
	static final short lan_pop_l3_o = 176;
	static final short lan_pop_l4_i = 177;
	static final short lan_pop_l4_o = 178;
	static final short lan_pop_l5_i = 179;
	static final short lan_pop_l5_o = 180;
	static final short lan_pop_l6_i = 181;
	static final short lan_pop_l6_o = 182;
	static final short lan_pop_l7_i = 183;
	static final short lan_pop_l7_o = 184;
	static final short lan_pop_l8_i = 185;
	static final short lan_pop_l8_o = 186;
	static final short lan_pop_l9_i = 187;
	static final short lan_pop_l9_o = 188;
	static final short lan_pop_l10_i = 189;
	static final short lan_pop_l10_o = 190;
	static final short lan_pop_l11_i = 191;
	static final short lan_pop_l11_o = 192;
	static final short lan_pop_l12_i = 193;
	static final short lan_pop_l12_o = 194;
	static final short lan_pop_l13_i = 195;
	static final short lan_pop_l13_o = 196;
	static final short lan_pop_l14_i = 197;
	static final short lan_pop_l14_o = 198;
	static final short lan_pop_l15_i = 199;
	static final short lan_pop_l15_o = 200;
	static final short lan_pop_l16_i = 201;
	static final short lan_pop_l16_o = 202;
	static final short lan_pop_survival_start = 203;
	static final short lan_pop_survival_hs = 204;
	static final short lan_pop_survival_no_hs = 205;
	static final short lan_pop_upload_score = 206;
	static final short lan_pop_more_games_exit = 207;
	static final short lan_landScapeWarn = 208;

	/**
	 * These switches are static final constants, so the compiler puts their values straight into
	 * any code that tests them.
	 */
	static final boolean option_DYNAMICALLY_LOAD_INGAME_RESOURCES = true;

	static final boolean option_SHOW_LASER_INTRO = false;

	static final boolean options_OVERRIDE_DEMO_MODE = true;

	static final boolean OPTION_COMMENTS_ENABLED = true;

	static final boolean option_ONLINE_FEATURES = true;

	/**
	 * Pairs of (source character, replacement character) applied after upper-casing in
	 * translateCharToIndex. The length must be even because the loop reads i + 1.
	 */
	private static short[] characterTable = {};

	static final boolean OPTION_VIBRA_ENABLED = true;

	/**
	 * Holds one of the TILT_ values below; it is not final, so it may change at runtime.
	 */
	static int option_SCREEN_TILT = 0;

	static final int TILT_NONE = 0;

	static final int TILT_90 = 1;

	static final int TILT_180 = 2;

	static final int TILT_270 = 3;

	static final boolean option_USE_SIMPLE_NPC_PORTRAIT = false;

	static final boolean option_SWITCH_SOFTKEYS = false;

	static final boolean option_USE_API_ROTATION = true;

	static final boolean option_USE_SIMPLE_MENU_PANELS = false;

	static final boolean option_PAINT_SEAWEED = false;

	static final boolean option_ANIMATE_INGAME_BACKGROUND = false;

	static final boolean option_USE_SIMPLE_MENU_LOGO = false;

	static final boolean option_USE_BACKGROUND_GRADIENT = true;

	static final boolean option_SHOW_DEBUG = false;

	static final boolean option_LOAD_CONFIGURATIONS = true;

	static final boolean option_USE_BACK_BUFFER = true;

	static final boolean option_REDUCE_EFFECTS = false;

	static final boolean option_PAINT_MENU_CIRCLES = true;

	static final boolean option_PAINT_THICK_ALLOWED = true;

	static final boolean option_FORCE_EXIT_ON_PLATFORMREQUEST = false;

	static final boolean option_USE_MOTOROLA_SOFTKEY_FIX = false;

	static final boolean option_USE_DELAY_FOR_SCREENSIZE_CAPTURE = false;

	static final boolean option_NOKIA_ALPHA_SUPPORT = true;

	static final boolean option_ROTATABLE_TOWERS = true;

	static final boolean option_USE_COMMAND_FOR_SOFTKEYS = false;
	static final boolean option_PRECALC_ROTATIONS = false;

	/**
	 * The screen class selected for this build.
	 */
	static final int option_SCREEN_TYPE = SCREEN_TYPE_LARGE;

	/**
	 * Selects one of the RESOURCE_ sets declared below.
	 */
	static final int option_RESOURCE_SET = 0;

	static final int RESOURCE_NORMAL = 0;

	static final int RESOURCE_REDUCED = 1;

	static final int RESOURCE_128_REDUCED = 2;

	static final boolean option_USE_INGAME_MUSIC = false;

	static final boolean option_VIBRATION_EXCLUDES_SOUND = false;

	static final boolean option_SAVE_SINGLE_RMS_ALLOWED = true;

	static final boolean option_SLOW_RMS = false;

	static final boolean option_USE_SMALL_FONT_FOR_TITLES = false;

	static final boolean option_SLOW_LANGUAGE_LOADING = false;

	static final boolean option_S700_CIRCLE_WIPE_FIX = true;

	/**
	 * Chunk numbers that index both chunks and files. The two arrays are built in this same order,
	 * so a new chunk needs an entry at the same position in each.
	 */
	protected static byte RES_CHUNK_STD_RESOURCES = 0;
	protected static byte RES_CHUNK_GENERAL_INGAME = 1;
	protected static byte RES_CHUNK_GENERAL_INGAME_2 = 2;
	protected static byte RES_CHUNK_MENU = 3;
	protected static byte RES_CHUNK_PARTICLES = 4;
	protected static byte RES_CHUNK_NPCS = 5;
	protected static byte RES_CHUNK_P1 = 6;
	protected static byte RES_CHUNK_P2 = 7;
	protected static byte RES_CHUNK_P3 = 8;
	protected static byte RES_CHUNK_P4 = 9;
	protected static byte RES_CHUNK_P5 = 10;
	protected static byte RES_CHUNK_P6 = 11;
	protected static byte RES_CHUNK_P7 = 12;
	protected static byte RES_CHUNK_GENERAL_INGAME_UNLOADABLE = 13;

	/**
	 * For each chunk, the slot that each sprite in its archive takes in currentLoadedChunk, listed
	 * in the order the sprites are stored in the file.
	 */
	protected static int[] CHUNK_STD_RESOURCES;
	protected static int[] CHUNK_GENERAL_INGAME;
	protected static int[] CHUNK_GENERAL_INGAME_2;
	protected static int[] CHUNK_MENU;
	protected static int[] CHUNK_PARTICLES;
	protected static int[] CHUNK_NPCS;
	protected static int[] CHUNK_P1;
	protected static int[] CHUNK_P2;
	protected static int[] CHUNK_P3;
	protected static int[] CHUNK_P4;
	protected static int[] CHUNK_P5;
	protected static int[] CHUNK_P6;
	protected static int[] CHUNK_P7;
	protected static int[] CHUNK_GENERAL_INGAME_UNLOADABLE;

	/**
	 * Indexed by the RES_CHUNK_ values; loadChunk uses it to size and fill currentLoadedChunk.
	 */
	protected static int[][] chunks;

	/**
	 * Builds the slot list for each chunk from the RES_ fields. Those fields are non-final
	 * statics, so this must run after their initializers; it would see all zeros if called before
	 * them.
	 */
	protected static void initResourceChunks() {
		// Array position is the sprite's order in the archive; the value is the slot where
		// loadChunk puts it, so values must stay below the array length.
		CHUNK_STD_RESOURCES = new int[] { RES_font_small, RES_font_large, RES_buttons, RES_arrow,
				RES_hsButtons };
		CHUNK_GENERAL_INGAME = new int[] { RES_pauseDither, RES_squid, RES_eel, RES_jellyFish,
				RES_starFish, RES_crab, RES_tower_Platforms, RES_tower_Rot_laser,
				RES_tower_Rot_missile, RES_tower_Small_turrents, RES_tower_Rot_ice };
		CHUNK_GENERAL_INGAME_2 = new int[] { RES_tower_Rot_air, RES_tower_Rot_lightning, RES_door,
				RES_zones, RES_leader, RES_crab_glow, RES_starFish_glow, RES_eel_glow,
				RES_jellyFish_glow, RES_squid_glow,RES_popUpPanel };
		CHUNK_GENERAL_INGAME_UNLOADABLE = new int[] { RES_tiles, RES_cursorSmall,
				RES_cursorLarge, RES_towerMenuItemsStart, RES_towerMenuItemsCancel, RES_coin,
				RES_cityLarge , RES_citySmall, RES_ffwd,RES_play,RES_noBuild};
		CHUNK_MENU = new int[] { RES_menuSplashes, RES_BarTop, RES_BarBottom, RES_menuLogo };
		CHUNK_PARTICLES = new int[] { RES_bubbles, RES_fish, RES_doorDebris, RES_largeAirblast,
				RES_largeMissile, RES_smallAirblast, RES_smallMissile, RES_flashAirBlast,
				RES_flashIce, RES_flashLaser, RES_flashLightning, RES_flashMissile };
		CHUNK_NPCS = new int[] { RES_NPCs };
		// Every portrait chunk has a single sprite in slot 0. Which chunk is loaded decides which
		// file it comes from.
		CHUNK_P1 = new int[] { RES_portrait };
		CHUNK_P2 = new int[] { RES_portrait };
		CHUNK_P3 = new int[] { RES_portrait };
		CHUNK_P4 = new int[] { RES_portrait };
		CHUNK_P5 = new int[] { RES_portrait };
		CHUNK_P6 = new int[] { RES_portrait };
		CHUNK_P7 = new int[] { RES_portrait };

		// The order here must equal the RES_CHUNK_ values, since loadChunk indexes this array with
		// them.
		chunks = new int[][] { CHUNK_STD_RESOURCES, CHUNK_GENERAL_INGAME, CHUNK_GENERAL_INGAME_2,
				CHUNK_MENU, CHUNK_PARTICLES, CHUNK_NPCS, CHUNK_P1, CHUNK_P2, CHUNK_P3, CHUNK_P4,
				CHUNK_P5, CHUNK_P6, CHUNK_P7, CHUNK_GENERAL_INGAME_UNLOADABLE };
	}

	/**
	 * Archive resource name for each chunk, indexed like chunks; filled in by the static block
	 * below.
	 */
	private static String[] files = new String[14];

	/**
	 * RES_ values are slot numbers within their own chunk, so the same numbers repeat across
	 * chunks. A value only means something while its chunk is the one in currentLoadedChunk.
	 */
	protected static byte RES_font_small = 0;
	protected static byte RES_font_large = 1;
	protected static byte RES_buttons = 2;
	protected static byte RES_arrow = 3;
	protected static byte RES_hsButtons = 4;

	protected static byte RES_pauseDither = 0;
	protected static byte RES_squid = 1;
	protected static byte RES_eel = 2;
	protected static byte RES_jellyFish = 3;
	protected static byte RES_starFish = 4;
	protected static byte RES_crab = 5;
	protected static byte RES_tower_Platforms = 6;
	protected static byte RES_tower_Rot_laser = 7;
	protected static byte RES_tower_Rot_missile = 8;
	protected static byte RES_tower_Small_turrents = 9;
	protected static byte RES_tower_Rot_ice = 10;

	protected static byte RES_tower_Rot_air = 0;
	protected static byte RES_tower_Rot_lightning = 1;
	protected static byte RES_door = 2;
	protected static byte RES_zones = 3;
	protected static byte RES_leader = 4;
	protected static byte RES_crab_glow = 5;
	protected static byte RES_starFish_glow = 6;
	protected static byte RES_eel_glow = 7;
	protected static byte RES_jellyFish_glow = 8;
	protected static byte RES_squid_glow = 9;
	protected static byte RES_popUpPanel = 10;

	protected static byte RES_tiles = 0;
	protected static byte RES_cursorSmall = 1;
	protected static byte RES_cursorLarge = 2;
	protected static byte RES_towerMenuItemsStart = 3;
	protected static byte RES_towerMenuItemsCancel = 4;
	protected static byte RES_coin = 5;
	protected static byte RES_cityLarge = 6;
	protected static byte RES_citySmall = 7;
	protected static byte RES_ffwd = 8;
	protected static byte RES_play = 9;
	protected static byte RES_noBuild = 10;

	protected static byte RES_menuSplashes = 0;
	protected static byte RES_BarTop = 1;
	protected static byte RES_BarBottom = 2;
	protected static byte RES_menuLogo = 3;

	protected static byte RES_bubbles = 0;
	protected static byte RES_fish = 1;
	protected static byte RES_doorDebris = 2;
	protected static byte RES_largeAirblast = 3;
	protected static byte RES_largeMissile = 4;
	protected static byte RES_smallAirblast = 5;
	protected static byte RES_smallMissile = 6;
	protected static byte RES_flashAirBlast = 7;
	protected static byte RES_flashIce = 8;
	protected static byte RES_flashLaser = 9;
	protected static byte RES_flashLightning = 10;
	protected static byte RES_flashMissile = 11;

	protected static byte RES_NPCs = 0;

	protected static byte RES_portrait = 0;

	static {
		// Placed after every RES_ initializer, so the chunk lists get real slot numbers, not
		// default zeros. The file table assigned next must use the same RES_CHUNK_ indices as
		// chunks.
		initResourceChunks();
		// archive file per chunk
		files[RES_CHUNK_STD_RESOURCES] = "std.dat";
		files[RES_CHUNK_GENERAL_INGAME] = "ingame.dat";
		files[RES_CHUNK_GENERAL_INGAME_2] = "ingame2.dat";
		files[RES_CHUNK_MENU] = "menu.dat";
		files[RES_CHUNK_PARTICLES] = "particles.dat";
		files[RES_CHUNK_NPCS] = "npcs.dat";
		files[RES_CHUNK_P1] = "01_white.s2";
		files[RES_CHUNK_P2] = "02_black.s2";
		files[RES_CHUNK_P3] = "03_yellow.s2";
		files[RES_CHUNK_P4] = "04_green.s2";
		files[RES_CHUNK_P5] = "05_blue.s2";
		files[RES_CHUNK_P6] = "06_red.s2";
		files[RES_CHUNK_P7] = "07_mask.s2";
		files[RES_CHUNK_GENERAL_INGAME_UNLOADABLE] = "ingameU.dat";
	}

	/**
	 * Sprites of the one chunk loaded last; each loadChunk call replaces the whole array.
	 */
	protected static Sprite[] currentLoadedChunk;

	/**
	 * -1 marks an unused slot and gives null. Any other value must be a valid slot of the chunk
	 * currently loaded, or the array access throws.
	 */
	protected static Sprite getSprite(final int sprite) {
		return sprite == -1 ? null : currentLoadedChunk[sprite];
	}

	/**
	 * Method to load an image chunk from the image resource archive. The resource byte includes a value for every
	 * picture to be loaded or -1 if not in use.
	 */
	protected static void loadChunk(final int chunk) {

		// Sized to the chunk's entry count. Entries are stored at the slot given by
		// chunks[chunk][i], not at i.
		currentLoadedChunk = new Sprite[chunks[chunk].length];

		// A stream that cannot be read makes every sprite read below fail inside its own try
		// block. The loop still runs to the end and advances the progress count.
		final DataInputStream dis = openResource(files[chunk]);

		System.out.println("FILE: " + files[chunk] + " - frames: " + currentLoadedChunk.length);

		for (int i = 0; i < currentLoadedChunk.length; i++) {
			// Entries of -1 read nothing from the archive, so the file holds no data for them, yet
			// they still count toward progress.
			if (chunks[chunk][i] != -1)
				try {
					// Each Sprite2Data reads its bytes in turn from the shared stream, so the
					// chunk list order must match the archive. If one read fails, the slot stays
					// null, and later sprites read from wherever the stream stopped.
					currentLoadedChunk[chunks[chunk][i]] = new Sprite(new Sprite2Data(dis, 0));
				} catch (final Exception e) {
					System.out.println("ERROR during loading: " + e.getMessage());
				}

			// Progress is counted and the canvas repainted once per entry, so a loading screen can
			// advance while the archive is read.
			Main.currentLoadings++;
			Main.mainCanvas.customRepaint();

		}
		// A failure on close is ignored; the sprites already built are kept.
		try {
			dis.close();
		} catch (final Exception e) {
		}
		// Asks the VM to reclaim the old chunk's sprites, which lost their last reference when
		// currentLoadedChunk was replaced.
		System.gc();

	}

	/**
	 * Reads the per-level settings from level_cfg.txt. After "LEVELS", each "[levelnumber]" block
	 * must list its tags in exactly this order, because every search starts where the previous
	 * value ended. For each level it sets start credits, background colours, unlocked towers and
	 * zones, waves and six zone counts. Blocks must come in ascending level order, since the
	 * unlock readers extend the previous level's list.
	 */
	protected static void readLevelCFG() {

		final String newLine = new String(new char[] {
				'\n' });
		final DataInputStream dis = openResource("level_cfg.txt");
		// A single read call fills at most 10000 bytes. Any unfilled tail stays zero and becomes
		// NUL characters in the decoded string, which the tag searches skip over.
		final byte[] data = new byte[10000];
		try {
			dis.read(data);
			dis.close();
			System.gc();
		} catch (final Exception e) {

		}

		try {

			int next,
			start,
			end;
			int currentPos = 0;

			String s = new String(data, "UTF-8");

			// If "LEVELS" is absent, indexOf gives -1. String.indexOf treats a negative start as
			// 0, so the search below then starts at the top.
			currentPos = s.indexOf("LEVELS", currentPos);
			int currentLevel;

			while (true) {

				// indexOf returns -1 when no further block exists; -1 is below any real position,
				// which is the normal way out of this loop.
				next = s.indexOf("[levelnumber]", currentPos);

				if (next < currentPos) {
					return;
				}
				currentPos = next;

				// The value starts just after the tag's line break and ends one character before
				// the next '\n'. Value lines therefore need a two-character break: "12\r\n" gives
				// "12", but "12\n" would give "1".
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				// Level numbers in the file start at 1; subtracting 1 gives the array index, so
				// level 1 uses row 0.
				currentLevel = Integer.parseInt(s.substring(start, end)) - 1;

				currentPos = s.indexOf("[credits]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Game.startCredits[currentLevel] = Integer.parseInt(s.substring(start, end));

				currentPos = s.indexOf("[bgcolors]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				// Colours run over several lines up to "[/bgcolors]". The end is pulled back one
				// character so the final '\n' is left out.
				currentPos = s.indexOf("[/bgcolors]", start + 1) - 1;
				end = currentPos;
				// Passes all four colour lines at once; loadColors splits them.
				loadColors(s.substring(start, end), currentLevel);

				currentPos = s.indexOf("[ULtowers]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				// Needs row currentLevel - 1 to be filled already whenever currentLevel is above
				// 0.
				readUnlockedTowers(currentLevel, s.substring(start, end));

				currentPos = s.indexOf("[ULzones]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				readUnlockedZones(currentLevel, s.substring(start, end));

				currentPos = s.indexOf("[waves]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf("[/waves]", start + 1) - 1;
				end = currentPos;
				// Wrapping the block in '\n' on both sides lets loadWave find the first and last
				// wave lines the same way as the middle ones.
				loadWave(currentLevel, newLine + s.substring(start, end) + newLine);

				currentPos = s.indexOf("[zAir]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				// Zone counts go into fixed columns 3, 5, 4, 2, 1 and 6 of the level's row,
				// following the tag order zAir, zLightning, zIce, zArmour, zSlow, zDoor; column 0
				// is never written here.
				Game.generalAvailableZones[currentLevel][3] = Integer.parseInt(s
						.substring(start, end));
				currentPos = s.indexOf("[zLightning]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Game.generalAvailableZones[currentLevel][5] = Integer
						.parseInt(s.substring(start, end));
				currentPos = s.indexOf("[zIce]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Game.generalAvailableZones[currentLevel][4] = Integer.parseInt(s
						.substring(start, end));
				currentPos = s.indexOf("[zArmour]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Game.generalAvailableZones[currentLevel][2] = Integer.parseInt(s
						.substring(start, end));
				currentPos = s.indexOf("[zSlow]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Game.generalAvailableZones[currentLevel][1] = Integer.parseInt(s
						.substring(start, end));
				currentPos = s.indexOf("[zDoor]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Game.generalAvailableZones[currentLevel][6] = Integer.parseInt(s
						.substring(start, end));

			}
		} catch (final Exception e) {
			// Any parse error stops the whole read. Levels finished before it keep their values,
			// and later levels stay at their defaults.
			e.printStackTrace();
			System.out.println("" + e.getMessage());
		}

	}

	/**
	 * Reads an int count followed by that many bytes into Menu.logoLaserMask, which must already
	 * be at least that long. A failure midway leaves the bytes read so far and is ignored.
	 */
	public static void loadMask() {

		final DataInputStream dis = openResource("01_Barraki_mask.png.mask");

		try {

			final int length = dis.readInt();
			for (int i = 0; i < length; i++) {
				Menu.logoLaserMask[i] = dis.readByte();
			}

			dis.close();
			System.gc();
		} catch (final Exception e) {

		}

	}

	/**
	 * Builds a cumulative unlock list per level. "[none]" copies the previous level's list, or
	 * makes an empty one for level 0. Otherwise the comma-separated tower types are appended to
	 * the previous level's list. Example: level 0 "1, 2" gives [1, 2]; level 1 "3" gives [1, 2,
	 * 3], and singleUnlockedTowers[1] holds just 3.
	 */
	private static void readUnlockedTowers(final int curLevel, final String s) {

		if (s.startsWith("[none]")) {
			if (curLevel == 0) {
				Game.unlockedTowers[curLevel] = new int[0];
			} else {

				Game.unlockedTowers[curLevel] = new int[Game.unlockedTowers[curLevel - 1].length];
				System.arraycopy(Game.unlockedTowers[curLevel - 1], 0,
						Game.unlockedTowers[curLevel], 0,
						Game.unlockedTowers[curLevel - 1].length);
			}
		} else {

			// The item count is the comma count plus one, so "4,7,9" gives 3. A trailing comma
			// makes the last item empty, and Byte.parseByte throws on it.
			int amountOfUnlockedTowers = 1;

			int i;
			for (i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ',') {
					amountOfUnlockedTowers++;
				}
			}

			// Level 0 has no earlier list to extend; other levels copy the previous list first and
			// append after it.
			if (curLevel == 0) {
				Game.unlockedTowers[0] = new int[amountOfUnlockedTowers];
			} else {
				Game.unlockedTowers[curLevel] = new int[Game.unlockedTowers[curLevel - 1].length
						+ amountOfUnlockedTowers];

				System.arraycopy(Game.unlockedTowers[curLevel - 1], 0,
						Game.unlockedTowers[curLevel], 0,
						Game.unlockedTowers[curLevel - 1].length);
			}

			int start = 0;
			for (i = 0; i < amountOfUnlockedTowers; i++) {

				String temp;

				// Every item but the last ends at the next comma; the last one runs to the end of
				// the string.
				if (i < amountOfUnlockedTowers - 1) {
					temp = s.substring(start, s.indexOf(",", start)).trim();
				} else {
					temp = s.substring(start, s.length()).trim();
				}

				final byte towerType = Byte.parseByte(temp);

				// This level's new types only. singleUnlockedTowers[curLevel] is not allocated
				// here and must already have room for all of them.
				Game.singleUnlockedTowers[curLevel][i] = towerType;
				if (curLevel == 0) {
					Game.unlockedTowers[curLevel][i] = towerType;
				} else {
					Game.unlockedTowers[curLevel][Game.unlockedTowers[curLevel - 1].length + i] = towerType;
				}

				// Moves past the next comma. After the last item indexOf returns -1, so start
				// becomes 0, but the loop ends before using it.
				start = s.indexOf(",", start) + 1;

			}

		}

	}

	/**
	 * Same cumulative scheme as readUnlockedTowers, for zone types: "[none]" copies the previous
	 * level, and a list is appended to it. singleUnlockedZones keeps only this level's additions
	 * and must be allocated elsewhere.
	 */
	private static void readUnlockedZones(final int curLevel, final String s) {

		if (s.startsWith("[none]")) {
			if (curLevel == 0) {
				Game.unlockedZones[curLevel] = new int[0];
			} else {

				Game.unlockedZones[curLevel] = new int[Game.unlockedZones[curLevel - 1].length];
				System.arraycopy(Game.unlockedZones[curLevel - 1], 0, Game.unlockedZones[curLevel],
						0, Game.unlockedZones[curLevel - 1].length);
			}
		} else {

			// Comma count plus one; "2, 5" gives 2 zones.
			int amountOfUnlockedZones = 1;

			int i;
			for (i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ',') {
					amountOfUnlockedZones++;
				}
			}

			if (curLevel == 0) {
				Game.unlockedZones[0] = new int[amountOfUnlockedZones];
			} else {
				Game.unlockedZones[curLevel] = new int[Game.unlockedZones[curLevel - 1].length
						+ amountOfUnlockedZones];

				System.arraycopy(Game.unlockedZones[curLevel - 1], 0, Game.unlockedZones[curLevel],
						0, Game.unlockedZones[curLevel - 1].length);
			}

			int start = 0;
			for (i = 0; i < amountOfUnlockedZones; i++) {

				String temp;

				if (i < amountOfUnlockedZones - 1) {
					temp = s.substring(start, s.indexOf(",", start)).trim();
				} else {
					temp = s.substring(start, s.length()).trim();
				}

				final byte zoneType = Byte.parseByte(temp);

				// Entries past this level's count in singleUnlockedZones[curLevel] are left
				// untouched.
				Game.singleUnlockedZones[curLevel][i] = zoneType;
				if (curLevel == 0) {
					Game.unlockedZones[curLevel][i] = zoneType;
				} else {
					Game.unlockedZones[curLevel][Game.unlockedZones[curLevel - 1].length + i] = zoneType;
				}

				start = s.indexOf(",", start) + 1;

			}

		}

	}

	/**
	 * Parses four hexadecimal colour lines, in order: top colour 1, top colour 2, bottom colour 1,
	 * bottom colour 2. For example, a line "FF8000" becomes 0xFF8000 = 16744448.
	 */
	private static void loadColors(final String text, final int curLevel) {

		final String newLine = new String(new char[] {
				'\n' });
		int start,
		end;
		int pos = 0;

		for (int i = 0; i < 4; i++) {

			start = pos;

			// The end stops one character before the '\n', which drops a trailing '\r'. The last
			// line has no '\n' left, so its end falls back to length - 1, again dropping the '\r'
			// that readLevelCFG left in place.
			end = text.indexOf(newLine, start) - 1;
			if (end < 0) {
				end = text.length() - 1;
			}
			// Skipping two characters steps over the "\r\n" pair to the start of the next line.
			pos = end + 2;

			switch (i) {
				case 0:
					Game.COLOR_TOP_COLOR1[curLevel] = Integer.parseInt(text.substring(start, end),
							16);
				break;
				case 1:
					Game.COLOR_TOP_COLOR2[curLevel] = Integer.parseInt(text.substring(start, end),
							16);
				break;
				case 2:
					Game.COLOR_BOT_COLOR1[curLevel] = Integer.parseInt(text.substring(start, end),
							16);
				break;
				case 3:
					Game.COLOR_BOT_COLOR2[curLevel] = Integer.parseInt(text.substring(start, end),
							16);
				break;
			}
		}
	}

	/**
	 * Splits the wave block into lines, one wave per line, then parses each one into
	 * Game.creepWaves[level]. The loop stops when no newline is left or when the substring after
	 * the final newline fails. Its empty catch keeps the waves collected so far.
	 */
	private static void loadWave(final int level, final String text) {

		int next,
		start,
		end;
		int currentPos;
		final Vector waves = new Vector();
		final String newLine = new String(new char[] {
				'\n' });
		currentPos = 0;
		try {
			while (true) {
				// Each pass finds the newline just after the '\r' where the previous wave ended.
				// On the first pass this is the newline added in front by readLevelCFG.
				next = text.indexOf(newLine, currentPos);
				if (next < currentPos) {
					break;
				}
				currentPos = next;

				// The wave runs from after that newline up to the character before the next one.
				// trim removes the '\r' and any spaces.
				start = text.indexOf(newLine, currentPos) + 1;
				currentPos = text.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				final String currentWave = text.substring(start, end).trim();
				waves.addElement(currentWave);
			}
		} catch (final Exception e) {
		}

		// One row per wave; loadSingleWave allocates the group arrays inside each row.
		Game.creepWaves[level] = new byte[waves.size()][][];

		for (int i = 0; i < waves.size(); i++) {
			final String curWave = (String) waves.elementAt(i);
			loadSingleWave(curWave, level, i);
		}
	}

	/**
	 * A wave line reads "difficulty|type,amount|type,amount...". Every group becomes a row {creep
	 * type, amount, difficulty}. Example: "2|1,10|3,5" has two '|', so it gives two rows, {1,10,2}
	 * and {3,5,2}. All numbers must fit in a byte (-128 to 127).
	 */
	private static void loadSingleWave(String s, final int level, final int currentWave) {

		s = s.trim();

		// Counts the '|' separators plus one, so this value is one more than the number of creep
		// groups, because the first field is the difficulty.
		int amountOfGroups = 1;

		int i;
		for (i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '|') {
				amountOfGroups++;
			}
		}

		// Three bytes per group: type, amount and the wave's shared difficulty.
		Game.creepWaves[level][currentWave] = new byte[amountOfGroups - 1][3];

		int start = 0;

		// A line with no '|' makes indexOf return -1, and substring then throws; loadWave does not
		// catch that.
		final byte difficulty = Byte.parseByte(s.substring(start, s.indexOf("|")).trim());

		start = s.indexOf("|", start) + 1;

		for (i = 0; i < amountOfGroups - 1; i++) {

			final String temp = s.substring(start, s.indexOf(",", start)).trim();
			final byte creepType = Byte.parseByte(temp);

			byte creepAmount;
			// Groups before the last end at the next '|'; the last group's amount runs to the end
			// of the line.
			if (i < amountOfGroups - 2) {
				creepAmount = Byte.parseByte(s.substring(s.indexOf(",", start) + 1,
						s.indexOf("|", start)).trim());
			} else {
				creepAmount = Byte.parseByte(s.substring(s.indexOf(",", start) + 1, s.length())
						.trim());
			}

			// Moves to the next group. After the last group indexOf gives -1, so start is 0, but
			// it is not used again.
			start = s.indexOf("|", start) + 1;

			Game.creepWaves[level][currentWave][i][0] = creepType;
			Game.creepWaves[level][currentWave][i][1] = creepAmount;
			Game.creepWaves[level][currentWave][i][2] = difficulty;

		}

	}

	/**
	 * Reads tower_cfg.txt, up to 5000 bytes, in three passes that must come in this order. Tower
	 * blocks give range, latency, damage and cost. The section after "CREEPS" gives the creep
	 * stats. The section after "GENERAL" gives the start level and the per-level HP and value
	 * increases. Each pass continues from where the previous one stopped, so tags must follow each
	 * other in the order read.
	 */
	protected static void readTowerCFG() {

		final String newLine = new String(new char[] {
				'\n' });
		final DataInputStream dis = openResource("tower_cfg.txt");
		final byte[] data = new byte[5000];
		try {
			dis.read(data);

			dis.close();
			System.gc();
		} catch (final Exception e) {

		}

		try {

			int next,
			start,
			end;
			int currentPos = 0;
			int type;

			String s = new String(data, "UTF-8");

			while (true) {
				// "[type]" is matched case-sensitively, so the later "[creepType]" tags do not
				// match it. The loop ends when no tower block remains.
				next = s.indexOf("[type]", currentPos);

				if (next < currentPos) {
					break;
				}
				currentPos = next;

				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				// tower types in the file start at 101
				type = Integer.parseInt(s.substring(start, end)) - 101;

				// Tower rows are indexed by file type minus 101, so type 103 fills row 2.
				currentPos = s.indexOf("[range]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Tower.towerProfiles[type][Tower.PROFILE_STD_RANGE] = Integer.parseInt(s.substring(
						start, end));

				currentPos = s.indexOf("[latency]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Tower.towerProfiles[type][Tower.PROFILE_STD_LATENCY] = Integer.parseInt(s
						.substring(start, end));

				currentPos = s.indexOf("[damage]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Tower.towerProfiles[type][Tower.PROFILE_STD_DAMAGE] = Integer.parseInt(s.substring(
						start, end));

				currentPos = s.indexOf("[cost]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Tower.towerProfiles[type][Tower.PROFILE_STD_COST] = Integer.parseInt(s.substring(
						start, end));

			}
			// The creep section is searched from the end of the last tower block.
			currentPos = s.indexOf("CREEPS", currentPos);

			while (true) {
				next = s.indexOf("[creepType]", currentPos);

				if (next < currentPos) {
					break;
				}
				currentPos = next;

				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				// Creep types are used as row indices directly, with no offset, unlike tower
				// types.
				type = Integer.parseInt(s.substring(start, end));

				currentPos = s.indexOf("[speed]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.creepProfiles[type][Creep.PROFILE_STD_SPEED] = Integer.parseInt(s.substring(
						start, end));

				currentPos = s.indexOf("[hitpoints]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.creepProfiles[type][Creep.PROFILE_STD_HITPOINTS] = Integer.parseInt(s
						.substring(start, end));

				currentPos = s.indexOf("[value]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.creepProfiles[type][Creep.PROFILE_STD_VALUE] = Integer.parseInt(s.substring(
						start, end));

				currentPos = s.indexOf("[gDamage]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.creepProfiles[type][Creep.PROFILE_STD_GENERIC_DAMAGE] = Integer
						.parseInt(s.substring(start, end));

				currentPos = s.indexOf("[aDamage]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.creepProfiles[type][Creep.PROFILE_STD_AIRBLAST_DAMAGE] = Integer.parseInt(s
						.substring(start, end));

				currentPos = s.indexOf("[iDamage]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.creepProfiles[type][Creep.PROFILE_STD_ICE_DAMAGE] = Integer.parseInt(s
						.substring(start, end));

				currentPos = s.indexOf("[lDamage]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.creepProfiles[type][Creep.PROFILE_STD_LIGHTNING_DAMAGE] = Integer
						.parseInt(s.substring(start, end));

			}

			// "GENERAL" is searched from the start of the text, not from the current position.
			currentPos = s.indexOf("GENERAL");

			while (true) {
				next = s.indexOf("[startlevel]", currentPos);

				if (next < currentPos) {
					break;
				}
				currentPos = next;

				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				// The file gives a 1-based start level; Game.currentLevel is 0-based, so 1 gives
				// 0.
				Game.currentLevel = Integer.parseInt(s.substring(start, end)) - 1;

				currentPos = s.indexOf("[hpIncrease]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				// If there are several GENERAL blocks, each one overwrites these values and the
				// last block wins.
				Creep.HP_INCREASE = Integer.parseInt(s.substring(start, end));

				currentPos = s.indexOf("[valueIncrease]", currentPos);
				start = s.indexOf(newLine, currentPos) + 1;
				currentPos = s.indexOf(newLine, start + 1) - 1;
				end = currentPos;
				Creep.VALUE_INCREASE = Integer.parseInt(s.substring(start, end));

			}

		} catch (final Exception e) {
			e.printStackTrace();
			System.out.println("" + e.getMessage());
		}

	}

	// -----------------------------LOAD AND PROCESS TEXT RESOURCES----------------------------------

	protected static void read_textCFG() {

		// Reads the NPC text table from text_cfg.txt, up to 2000 bytes. Each line between
		// "[texts]" and "[/texts]" reads "level, textType, barrakiType" and becomes one row of
		// Game.NPCTextMatrix, with the level made 0-based. If any line fails to parse, the matrix
		// is not assigned at all, because the build at the end is inside the same try.
		final String newLine = new String(new char[] {
				'\n' });
		final DataInputStream dis = openResource("text_cfg.txt");

		final byte[] data = new byte[2000];
		try {
			dis.read(data);
			dis.close();
		} catch (final Exception e1) {

		}

		try {

			int end,
			start,
			next,
			finalEnd;
			int currentPos = 0;

			int level,
			textType,
			barrakiType;

			String s = new String(data, "UTF-8");

			next = s.indexOf("[texts]", currentPos);
			finalEnd = s.indexOf("[/texts]", currentPos);

			final Vector lines = new Vector();

			while (true) {

				// The loop ends when the newline after a line sits right before "[/texts]". Here
				// next + 1 reaches finalEnd, so a blank line or a missing end tag changes where
				// parsing stops.
				if (next < currentPos || next + 1 >= finalEnd) {
					break;
				}
				currentPos = next;

				start = s.indexOf(newLine, currentPos) + 1;

				currentPos = s.indexOf(",", start + 1);
				end = currentPos;
				// The level number is 1-based in the file; 3 becomes 2.
				level = Integer.parseInt(s.substring(start, end).trim()) - 1;

				start = end + 1;

				end = s.indexOf(",", start);
				textType = Integer.parseInt(s.substring(start, end).trim());

				start = end + 1;

				next = s.indexOf(newLine, start);
				// The third value runs to the line break; trim strips the '\r'. That newline
				// position becomes the start for the next line.
				barrakiType = Integer.parseInt(s.substring(start, next).trim());

				final int[] entry = new int[3];

				entry[0] = level;
				entry[1] = textType;
				entry[2] = barrakiType;

				lines.addElement(entry);

			}

			Game.NPCTextMatrix = new int[lines.size()][3];

			for (int i = 0; i < lines.size(); i++) {
				final int[] temp = (int[]) lines.elementAt(i);
				Game.NPCTextMatrix[i][0] = temp[0];
				Game.NPCTextMatrix[i][1] = temp[1];
				Game.NPCTextMatrix[i][2] = temp[2];
			}

		} catch (final Exception e) {

		}

	}

	// -----------------------------LOAD LEVEL & READ IN MAP FROM DATA SET----------------------------------

	/**
	 * Loads the map file of the given level.
	 * 
	 * @param levelNo zero based level number
	 */
	protected static void loadLevel(final int levelNo) {

		// The file name is the 1-based level number plus ".exp"; levelNo 0 opens "1.exp".
		final DataInputStream dis = openResource((levelNo + 1) + ".exp");
		readLevel(dis);
		try {
			dis.close();
		} catch (final Exception e) {
		}

	}

	/**
	 * Reads the header, then each layer in turn. A file with 3 layers is numbered from 1, so it
	 * has no city layer 0 and its layers are read as 1, 2 and 3. Any other count is numbered from
	 * 0, so 4 layers are read as 0 to 3.
	 */
	protected static void readLevel(final DataInputStream inputStream) {

		final int amountOfLayers = readLevelHeader(inputStream);

		int add = 0;

		if (amountOfLayers == 3) {
			add = 1;
		}

		for (int i = 0; i < amountOfLayers; i++) {
			readLayer(i + add, inputStream);

		}

	}

	private static int readLevelHeader(final DataInputStream inputStream) {
		// two leading header values are skipped
		readShortFromStream(inputStream);
		// After the two skipped values the header holds tile width, tile height, map width and map
		// height, in that order, each as a big-endian short.
		readShortFromStream(inputStream);

		Game.tileWidth = readShortFromStream(inputStream);
		Game.tileHeight = readShortFromStream(inputStream);
		Game.mapWidth = readShortFromStream(inputStream);
		Game.mapHeight = readShortFromStream(inputStream);
		// The map is one flat row-major array: cell (x, y) is at x + y * mapWidth.
		Game.map = new int[Game.mapWidth * Game.mapHeight];

		for (int addTile = 0; addTile < Game.map.length; addTile++) {
			// Every cell starts at -1 - 65280 = -65281. Layer 1 runs overwrite it, and cells with
			// no run keep this value.
			Game.map[addTile] = -1;
			Game.map[addTile] -= 65280;

		}

		// The last header short is the layer count that readLevel loops over.
		return readShortFromStream(inputStream);
	}

	/**
	 * Each layer starts with two shorts: a flag (1 means layer 3 coordinates are in tiles) and a
	 * count. Layers 1 and 2 are run-length encoded: the count is a number of cells, and each run
	 * is a short length and a byte tile id covering that many cells in row-major order. Layer 0
	 * holds city entries and layer 3 holds path points; for these the count is a number of
	 * records.
	 */
	protected static void readLayer(final int layer, final DataInputStream inputStream) {

		// Only the layer 3 branch uses this flag.
		boolean indexedTiles = readShortFromStream(inputStream) == 1;

		final int dataLength = readShortFromStream(inputStream);

		if (layer == 1) {

			int offset = 0, length, tileID, x, y;

			while (offset < dataLength) {

				// Runs follow each other: with mapWidth 20, a run at offset 25 covers cells
				// starting at x = 5, y = 1.
				length = readShortFromStream(inputStream);

				tileID = readByteFromStream(inputStream);
				// A run with id -1 leaves its cells as they were. readByteFromStream also returns
				// -1 at end of stream, so a short file leaves cells at their initial value.
				if (tileID != -1) {
					for (int x2 = 0; x2 < length; x2++) {

						// The row and column from the linear index are joined again into the same
						// index, so this writes cell offset + x2.
						y = (x2 + offset) / Game.mapWidth;
						x = (x2 + offset) % Game.mapWidth;

						Game.map[x + y
								* Game.mapWidth] = tileID;

					}
				}

				offset += length;

			}

		} else if (layer == 2) {

			int offset = 0, length, tileID, x, y;

			while (offset < dataLength) {

				length = readShortFromStream(inputStream);

				tileID = readByteFromStream(inputStream);
				// In this layer only ids 88 and 89 do anything; other ids just advance the offset.
				if (tileID != -1) {
					// door tiles
					if (tileID == 88) {
						for (int x1 = 0; x1 < length; x1++) {

							y = (x1 + offset) / Game.mapWidth;
							x = (x1 + offset) % Game.mapWidth;
							// One door zone is added per cell of the run; the last argument passed
							// is false.
							Game.addZone(x, y, Game.ZONE_DOOR, false);

						}
					}

					// landscape tiles
					if (tileID == 89) {
						for (int x1 = 0; x1 < length; x1++) {

							x = (x1 + offset) % Game.mapWidth;
							y = (x1 + offset) / Game.mapWidth;
							Game.map[x + y * Game.mapWidth] = Game.TILE_ROCK;

						}
					}

				}

				offset += length;

			}

		} else if (layer == 0) {

			// Three ints per city (id, x, y), stored flat: city i sits at i*3, i*3+1 and i*3+2.
			Game.cityPositions = new int[dataLength * 3];

			for (int i = 0; i < dataLength; i++) {
				final short tileID = readShortFromStream(inputStream);
				int x = readShortFromStream(inputStream);
				int y = readShortFromStream(inputStream);
				Game.cityPositions[i * 3] = tileID;
				Game.cityPositions[i * 3 + 1] = x;
				Game.cityPositions[i * 3 + 2] = y;

			}

		} else if (layer == 3) {

			// Both paths are resized to the record count before points are placed by position.
			// Slots not written by any record keep whatever setSize leaves in them.
			Game.path[0].setSize(dataLength);
			Game.path[1].setSize(dataLength);

			for (int index = 0; index < dataLength; index++) {

				int x1,
				x2 = 0;
				int y1,
				y2 = 0;

				int startX,
				startY;
				int endX,
				endY;

				endX = 0;
				endY = 0;

				// Each record is an id short followed by coordinates. If the first coordinate is
				// -128, the record holds two points and the real values follow.
				final short tileID = readShortFromStream(inputStream);

				x1 = readShortFromStream(inputStream);
				y1 = readShortFromStream(inputStream);

				boolean twoPoints = false;

				if (x1 == -128) {
					twoPoints = true;
				}

				if (twoPoints) {

					// In a two-point record the value read second is really x1, so it moves over
					// and the true y1 is read next.
					x1 = y1;
					y1 = readShortFromStream(inputStream);

				}

				if (twoPoints) {
					x2 = readShortFromStream(inputStream);
					y2 = readShortFromStream(inputStream);
					// Tile-based coordinates are turned into pixels only for two-point records.
					// Single-point records keep their raw x1 and y1, and their end point stays (0,
					// 0).
					if (indexedTiles) {
						x1 *= Game.tileWidth;
						y1 *= Game.tileHeight;
						x2 *= Game.tileWidth;
						y2 *= Game.tileHeight;
					}
				}

				startX = x1;
				startY = y1;

				endX = x2;
				endY = y2;

				// path ids below 20 belong to the first path, the others to the second one
				if (tileID < 20) {
					// Shifting right by 4 divides by 16. Points go at dataLength - (2*id - 1) for
					// the start and dataLength - 2*id for the end. With dataLength 6, id 1 fills
					// slots 5 and 4 and id 3 fills 1 and 0, so higher ids come first in the
					// vector.
					Game.path[0].setElementAt(
							new int[] {
									startX >> 4, startY >> 4 },
							dataLength - (tileID * 2 - 1));
					Game.path[0].setElementAt(
							new int[] {
									endX >> 4, endY >> 4 },
							dataLength - tileID * 2);

				} else {
					// The same placement for path 1, with ids 20 and up taken relative to 20; id
					// 21 acts like id 1.
					Game.path[1].setElementAt(
							new int[] {
									startX >> 4, startY >> 4 },
							dataLength - ((tileID - 20) * 2 - 1));
					Game.path[1].setElementAt(
							new int[] {
									endX >> 4, endY >> 4 },
							dataLength - (tileID - 20) * 2);
				}

			}

		}

	}

	/**
	 * Returns -1 on any read failure, including end of stream, so callers cannot tell a stored -1
	 * from a failed read.
	 */
	private static short readShortFromStream(final DataInputStream inputStream) {
		short readValue = -1;
		try {
			readValue = inputStream.readShort();
		} catch (final Exception e) {
		}
		return readValue;
	}

	/**
	 * Like readShortFromStream, a failed read and a stored -1 both return -1.
	 */
	private static byte readByteFromStream(final DataInputStream inputStream) {
		byte readValue = -1;
		try {
			readValue = inputStream.readByte();
		} catch (final Exception e) {
		}
		return readValue;
	}

	// -----------------------------METHODS FOR ACCESSING FILES----------------------------------

	protected static DataInputStream openResource(final String file) {
		// The name is looked up at the root ("/" prefix). If the lookup or wrapping throws, null
		// is returned, and callers that then read from it end up in their own catch blocks.
		DataInputStream temp = null;
		try {
			final InputStream inputStream = instance.getResourceAsStream("/" + file);
			temp = new DataInputStream(inputStream);
		} catch (final Exception e) {
		}

		return temp;

	}

	// -----------------------------TEXT MANIPULATING SECTION----------------------------------
	protected static void prepareString(final int[] string, final int font) {

		// Packs each glyph's advance into bits 16 to 23, clearing any advance already there first,
		// so a string can safely be prepared again after combining. Space (254) gets 4 pixels.
		// Indices below 251 get the width of sprite frame index + 1 (element 2 of its bounding
		// rect) plus the font's spacing. Codes 251 to 253 get no advance. Example: if frame 1 is 6
		// pixels wide, 'A' (index 0) becomes 6 << 16 = 393216. If either font is missing, nothing
		// changes.
		if (Game.font_Small != null && Game.font_Large != null) {

			int spacing = FONT_X_SPACING_SMALL;
			Sprite fontSprite = Game.font_Small;
			if (font == 1) {
				fontSprite = Game.font_Large;
				spacing = FONT_X_SPACING_LARGE;
			}

			int offset = 0;

			for (int i = 0; i < string.length; i++) {
				// Extracts the advance stored last time so it can be subtracted before the new one
				// is added.
				offset = (string[i] & 0xff0000) >> 16;
				string[i] -= offset << 16;
				// Negative entries get no advance, so the -1 after a line-break code never adds
				// width.
				if (string[i] >= 0) {
					if (string[i] == 254) {

						string[i] += 4 << 16;

					} else

					if (string[i] < 251) {
						string[i] += (fontSprite.sprite2Data.getImageBoundingRect(string[i] + 1)[2] + spacing) << 16;

					}
				}
			}

		} else {
			System.out.println("ERROR: font not loaded yet.");
		}

	}

	/**
	 * Reads one byte per slot, already sized by the caller, and stores it as 0 to 255. If the
	 * stream ends early, the rest of the slots stay 0 and an error is printed.
	 */
	protected static void loadSingleText(final DataInputStream dis, final int[] line) {

		try {

			byte value;

			for (int i = 0; i < line.length; i++) {
				value = dis.readByte();

				line[i] = convertByte(value);

			}

		} catch (final Exception e2) {
			System.out.println("Error during reading text");
		}

	}

	/**
	 * Replaces all strings from a language file holding 209 records, each an int length followed
	 * by that many bytes. A failed record is logged and the loop moves on to the next slot. After
	 * the loop the instruction parts are appended into lan_InstrText. That step reads
	 * Menu.languageCodes, so checkLang must have run first.
	 */
	protected static void loadText(final String file) {

		for (int i = 0; i < strings.length; i++) {
			// The old arrays are dropped before the collection below, so two full string sets are
			// not held in memory at once.
			strings[i] = null;
		}
		System.gc();

		final DataInputStream dis = openResource(file);

		int length;

		for (int i = 0; i < strings.length; i++) {
			try {
				length = dis.readInt();
				strings[i] = new int[length];
				loadSingleText(dis, strings[i]);
				// Slots 4 and 5 get "DEMO" and one space in front when demo mode is on. Both
				// always get the MIDlet-Version property at the end, with no gap.
				if (i == 4 || i == 5) {

					if (Main.DEMO_MODE) {
						strings[i] = combineStrings(
								createByteString("DEMO", true), strings[i], 1, 0);
					}

					// Adding "" turns a missing property into the text "null" rather than
					// throwing.
					strings[i] = combineStrings(strings[i], createByteString(
							(instance.getAppProperty("MIDlet-Version") + ""), true), 0, 0);

				}

				prepareString(strings[i], 0);
			} catch (final Exception e) {
				e.printStackTrace();
				System.out.println("Error during reading " + file + " in line: " + i);
			}

		}
		try {
			dis.close();
		} catch (final Exception e) {
		}

		strings[lan_InstrText] = combineStrings(strings[lan_InstrText], strings[lan_InstrHints],
				0, 0);
		strings[lan_InstrText] = combineStrings(strings[lan_InstrText], strings[lan_InstrCtrlMenu],
				0, 0);
		strings[lan_InstrText] = combineStrings(strings[lan_InstrText], strings[lan_InstrCtrlGame],
				0, 0);
		strings[lan_InstrText] = combineStrings(strings[lan_InstrText], strings[lan_InstrOptions],
				0, 0);
		strings[lan_InstrText] = combineStrings(strings[lan_InstrText], strings[lan_InstrOpSound],
				0, 0);
		strings[lan_InstrText] = combineStrings(strings[lan_InstrText], strings[lan_InstrOpVibra],
				0, 0);
		// The language option text is only included when more than one language is available.
		if (Menu.languageCodes.length > 1)
			strings[lan_InstrText] = combineStrings(strings[lan_InstrText],
					strings[lan_InstrOpLang], 0, 0);
		strings[lan_InstrText] = combineStrings(strings[lan_InstrText], strings[lan_InstrOpMsgs],
				0, 0);

		// Recomputes every advance of the joined instruction text with the small font.
		prepareString(strings[lan_InstrText], 0);

	}

	/**
	 * Maps each character to a glyph index. For a backslash followed by n, it stores 252 and turns
	 * the slot of the 'n' into -1. Example: "A", "\", "n", "B" gives [0, 252, -1, 1] before
	 * advances are added. The array length always equals the message length. A backslash must be
	 * followed by another character, because the next one is read.
	 */
	public static int[] createByteString(final String message, final boolean smallFont) {
		final int[] temp = new int[message.length()];

		for (int i = 0; i < temp.length; i++) {
			temp[i] = translateCharToIndex(message, i);
			if (temp[i] == 252) {
				i++;
				temp[i] = -1;
			}
		}

		if (smallFont)
			prepareString(temp, 0);
		else
			prepareString(temp, 1);

		return temp;
	}

	public static int[] combineStrings(final int[] string1, final int[] string2,
			final int insertSpaceAmount, final int font) {

		// The result is string1, then insertSpaceAmount spaces, then string2; lengths 3 and 4 with
		// one space give 8 entries.
		final int[] temp = new int[string1.length + string2.length + insertSpaceAmount];

		System.arraycopy(string1, 0, temp, 0, string1.length);
		System.arraycopy(string2, 0, temp, string1.length + insertSpaceAmount, string2.length);

		for (int i = 0; i < insertSpaceAmount; i++) {
			// Each space is built through createByteString, so it gets the mapped space code. Only
			// element 0 of each new array is used.
			temp[string1.length + i] = createByteString(" ", true)[0];

		}

		// Recomputes advances for the whole result in the requested font (0 small, 1 large), even
		// if the inputs were prepared in the other font.
		prepareString(temp, font);

		return temp;
	}

	// -----------------------------METHODS FOR MANAGING CHARACTERS AND TEXTS----------------------------------

	public static final int convertByte(final byte number) {
		// Turns a signed byte into 0 to 255: -1 becomes 255 and -128 becomes 128.
		return number < 0 ? 256 + number : number;

	}

	/**
	 * Returns a glyph index for one character of text, upper-casing it first. Special codes: 251
	 * for '~', 252 for a backslash before n or N, 253 for a real '\n', and 254 for anything not
	 * mapped, which prepareString draws as a 4-pixel gap.
	 */
	public static int translateCharToIndex(final String text, final int pos) {
		int index;
		char c = text.charAt(pos);

		c = Character.toUpperCase(c);
		for (int i = 0; i < characterTable.length; i += 2) {
			if (c == characterTable[i]) {
				c = (char) characterTable[i + 1];
			}
		}

		// Any character no branch handles keeps this default.
		index = 254;

		// return the string encoded index of the corresponding char.
		// if character is not mappable returns 254, which just creates spacing.

		if (c >= 'A' && c <= 'Z') {
			index = (byte) (c - 65);
		} else if (c > 1039 && c <= 1071) {
			// Code points 1040 to 1071 map to c - 950, which gives 90 onward. Anything reaching 96
			// moves up one to keep 96 free for code point 1025. So 1040 gives 90 and 1046 gives
			// 97.
			index = (byte) (c - 1039 + 90 - 1);
			if (index >= 96) {
				index++;
			}
		} else if (c == 1025) {
			index = 96;
		} else if (c > 1071 && c <= 1103) {
			index = (byte) (c - 1071 + 90 - 1);
			if (index >= 96) {
				index++;
			}
		} else if (c >= 'a' && c <= 'z') {
			index = (byte) (c - 97);
		} else if (c >= '0' && c <= '9') {
			// Digits follow the 26 letters: '0' is 26 and '9' is 35.
			index = (byte) (c - 48 + 26);
		} else if (c == ',') {
			index = (byte) 36;
		} else if (c == '\\') {
			if (text.charAt(pos + 1) == 'n' || text.charAt(pos + 1) == 'N') {
				index = 252;
			}
		} else if (c == '.') {
			index = (byte) 37;
		} else if (c == 268) {
			index = (byte) 123;
		} else if (c == 270) {
			index = (byte) 124;
		} else if (c == 282) {
			index = (byte) 125;
		} else if (c == 327) {
			index = (byte) 126;
		} else if (c == 344) {
			index = (byte) 127;
		} else if (c == 352) {
			index = 128;
		} else if (c == 356) {
			index = 129;
		} else if (c == 366) {
			index = 130;
		} else if (c == 381) {
			index = 131;
		} else if (c == 223) {
			index = (byte) 64;
		} else if (c == 260) {
			index = 132;
		} else if (c == 262) {
			index = 133;
		} else if (c == 280) {
			index = 134;
		} else if (c == 321) {
			index = 135;
		} else if (c == 323) {
			index = 136;
		} else if (c == 346) {
			index = 137;
		} else if (c == 377) {
			index = 138;
		} else if (c == 379) {
			index = 139;
		} else if (c == ':') {
			index = (byte) 38;
		} else if (c == '"') {
			index = (byte) 39;
		} else if (c == '/') {
			index = (byte) 40;
		} else if (c == '?') {
			index = (byte) 41;
		} else if (c == '!') {
			index = (byte) 42;
		} else if (c == '\'' || c == '\u00b4' || c == '`') {
			index = (byte) 43;
		} else if (c == '(') {
			index = (byte) 44;
		} else if (c == ')') {
			index = (byte) 45;
		} else if (c == '$') {
			index = (byte) 80;
		} else if (c == '~') {
			index = 251;
		} else if (c == '#') {
			index = (byte) 81;
		} else if (c == '-') {
			index = (byte) 82;
		} else if (c == '+') {
			index = (byte) 83;
		} else if (c == '%') {
			index = (byte) 84;
		} else if (c == '*') {
			index = (byte) 85;
		} else if (c == '@') {
			index = (byte) 87;
		} else if (c == 169) {
			index = (byte) 86;
		} else if (c == '&') {
			index = (byte) 88;
		} else if (c == 339) {
			index = (byte) 89;
		} else if (c == 161) {
			index = (byte) 46;
		} else if (c >= 191 && c < 223) {
			// Code points 191 to 222 map to c - 144, so 191 gives 47 and 222 gives 78.
			index = (byte) (c + 47 - 191);
		} else if (c == '\n') {
			index = 253;
		}

		return index;
	}

	/**
	 * Decodes UTF-8 of one, two or three bytes per character into a String and drops any U+FEFF
	 * mark. Example: bytes 0xC3 0x84 give ((0xC3 & 0x1f) << 6) | (0x84 & 0x3f) = 196. Zero bytes
	 * in an unfilled buffer decode as NUL characters and are kept.
	 */
	static String fromUTF8(final byte[] utf) {

		final int len = utf.length;
		final char[] buff = new char[len];
		int count = 0;
		for (int i = 0; i < len;) {
			int bi = utf[i] & 0xff;
			if (bi < 0x80) {
				// 0xxxxxxx
				buff[count++] = (char) bi;
			} else if (bi < 0xe0) {
				// 110xxxxx 10xxxxxx
				bi = (bi & 0x1f) << 6;
				// Continuation bytes are taken on trust; only their low six bits are used.
				bi |= utf[++i] & 0x3f;
				buff[count++] = (char) bi;

			} else {
				// 1110xxxx 10xxxxxx 10xxxxxx
				bi = (bi & 0xf) << 12;
				bi |= (utf[++i] & 0x3f) << 6;
				bi |= utf[++i] & 0x3f;
				if (bi != 0xfeff) {
					// the byte order mark is skipped
					buff[count++] = (char) bi;
				}
			}
			// The single step past the last byte read; the branches above have already moved i
			// past any continuation bytes.
			i++;
		}
		return new String(buff, 0, count);
	}

	/**
	 * Reads the language list that follows "[lang]" in the given file, up to 3000 bytes. Each line
	 * reads "xx,Name" and ends in a two-character break. The line "en,English\r" gives code "en"
	 * and name "ENGLISH", with the '\r' cut off by the - 1 in the substring. The names also become
	 * glyph strings, so the fonts should be loaded first. A failure to get the stream is thrown to
	 * the caller.
	 */
	static void checkLang(final String langFile) throws Exception {
		Vector vector = new Vector();
		Vector sprache = new Vector();
		final String newLine = new String(new char[] {
				'\n' });
		// READ OUT LANG FILE
		final InputStream is = instance.getResourceAsStream("/" + langFile);
		final DataInputStream dis = new DataInputStream(is);

		final byte[] b = new byte[3000];

		try {

			dis.read(b);
			dis.close();
			System.gc();
		} catch (final Exception e) {

		}
		int index1;

		final String s = fromUTF8(b);

		int i1 = s.indexOf("[lang]");
		int i2 = s.indexOf(newLine, i1);
		boolean loop = true;

		while (loop) {
			index1 = i2 + 1;
			i2 = s.indexOf(newLine, index1);
			// Reading stops at the first line of one character or less, such as a blank line
			// holding only '\r', or when no further newline exists.
			if (index1 > 0 && i2 > 0) {
				String ss = s.substring(index1, i2);
				if (ss.length() > 1) {
					String lng = ss.substring(0, 2);
					vector.addElement(lng);

					lng = ss.substring(ss.indexOf(",") + 1, ss.length() - 1);
					sprache.addElement(lng);
				} else {
					loop = false;
				}
			} else {
				loop = false;
			}

		}

		Menu.languageCodes = new String[vector.size()];
		Menu.languageNamesString = new String[sprache.size()];
		Menu.languageNamesInt = new int[sprache.size()][];

		for (int i = 0; i < Menu.languageCodes.length; i++) {
			Menu.languageCodes[i] = (String) vector.elementAt(i);
			Menu.languageNamesString[i] = ((String) sprache.elementAt(i)).toUpperCase();
			Menu.languageNamesInt[i] = createByteString(Menu.languageNamesString[i], true);
		}

	}

	/**
	 * A normal return means the resource could be opened and read from. Any exception from the
	 * lookup, read or close goes to the caller, which can use it as a presence test.
	 */
	static void checkForResource(final String resource) throws Exception {
		final InputStream is = instance.getResourceAsStream("/" + resource);
		final DataInputStream dis = new DataInputStream(is);

		dis.read();
		dis.close();
	}

	/**
	 * Reads the first 2000 bytes of lang.txt and sets Menu.MOREGAMES_URL from the "portal=" entry
	 * after "[urls]", or null when either is absent. Because the test is index > 0, a "[urls]" at
	 * the very first byte counts as absent.
	 */
	static void checkMoreGames() {

		InputStream temp = null;
		try {
			temp = instance.getResourceAsStream("/lang.txt");
		} catch (final IOException ex) {
			ex.printStackTrace();
		}

		final byte[] b = new byte[2000];
		String bufferString = null;
		try {
			temp.read(b);
			temp.close();
			System.gc();
			bufferString = fromUTF8(b);
		} catch (final Exception ex1) {

		}

		final int index = bufferString.indexOf("[urls]");

		if (index > 0) {

			int start = bufferString.indexOf("portal=", index);
			int end = 0;
			if (start >= 0) {
				start += "portal=".length();
				end = bufferString.indexOf(new String(new char[] {
					} ), start);
				Menu.MOREGAMES_URL = bufferString.substring(start, end - 1);
			} else {
				Menu.MOREGAMES_URL = null;
			}

		} else {
			Menu.MOREGAMES_URL = null;
		}

	}

	/**
	 * Same lookup as checkMoreGames, for the "community=" entry, which sets
	 * Menu.ONLINE_HIGHSCORES_URL or null. Here the key itself must also be found past offset 0.
	 */
	static void checkOnlineHighscoreURL() {

		InputStream temp = null;
		try {
			temp = instance.getResourceAsStream("/lang.txt");
		} catch (final IOException ex) {
			ex.printStackTrace();
		}

		final byte[] b = new byte[2000];
		String bufferString = null;
		try {
			temp.read(b);
			temp.close();
			System.gc();
			bufferString = fromUTF8(b);
		} catch (final Exception ex1) {

		}

		final int index = bufferString.indexOf("[urls]");

		if (index > 0) {

			int start = bufferString.indexOf("community=", index);
			int end = 0;
			if (start > 0) {
				start += "community=".length();
				end = bufferString.indexOf(new String(new char[] {
					} ), start);
				Menu.ONLINE_HIGHSCORES_URL = bufferString.substring(start, end - 1);
			} else {
				Menu.ONLINE_HIGHSCORES_URL = null;
			}

		} else {
			Menu.ONLINE_HIGHSCORES_URL = null;
		}

	}

	/**
	 * Clears the demo message and URL, then looks for "[demo]" in lang.txt. If present, the
	 * message comes from the "msg__<code>=" entry for the current language, so Menu.languageCodes
	 * and Menu.languageOption must be set before the call. The URL is read separately and its
	 * errors are caught on their own, so the message survives a bad URL entry.
	 */
	static void checkDemoMode() {
		Menu.DEMO_MODE_MSG = new int[] {
		};
		Menu.DEMO_MODE_URL = null;

		InputStream temp = null;
		try {
			temp = instance.getResourceAsStream("/lang.txt");
		} catch (final IOException ex) {
			ex.printStackTrace();
		}

		final byte[] b = new byte[2000];
		String bufferString = null;
		try {
			temp.read(b);
			temp.close();
			System.gc();
			bufferString = fromUTF8(b);
		} catch (final Exception ex1) {

		}

		final int index = bufferString.indexOf("[demo]");

		if (index > 0) {
			Main.DEMO_MODE = true;

			// The entry is searched only after "[demo]", using the current language code; for code
			// "en" the key is "msg__en=".
			int start = bufferString.indexOf("msg__" + Menu.languageCodes[Menu.languageOption]
					+ "=", index);

			start += ("msg__" + Menu.languageCodes[Menu.languageOption] + "=").length();

			int end = bufferString.indexOf(new String(new char[] {
					}), start) - 1;

			String message = bufferString.substring(start, end);

			// The message is built with the small font and keeps the glyph encoding that
			// translateCharToIndex applies.
			Menu.DEMO_MODE_MSG = createByteString(message, true);

			try {
				int start2 = bufferString.indexOf(
						"url__" + Menu.languageCodes[Menu.languageOption] + "=", index);

				start2 += ("url__" + Menu.languageCodes[Menu.languageOption] + "=").length();

				int end2 = bufferString.indexOf(new String(new char[] {
						}), start2);

				if (start2 >= 0) {

					end2--;
					Menu.DEMO_MODE_URL = bufferString.substring(start2, end2);
				} else {
					Menu.DEMO_MODE_URL = null;
				}
			} catch (final Exception e1) {
				Menu.DEMO_MODE_URL = null;
				System.out.println("Error during reading demo url in lang.txt");
				e1.printStackTrace();
			}

		} else {
			Main.DEMO_MODE = false;
		}

		// On every path the method leaves Main.DEMO_MODE false, while DEMO_MODE_MSG and
		// DEMO_MODE_URL keep whatever was parsed.
		Main.DEMO_MODE = false;

	}

	/**
	 * Animation frame at which the last vibration started; playVibra compares it against the
	 * current frame to space vibrations out.
	 */
	private static int lastVibraStartFrame = 5;

	/**
	 * Does nothing when the stored "vibra" setting is -1. Otherwise it vibrates only if more than
	 * 8 frames have passed since the last start: with the last start at frame 5, frame 14 vibrates
	 * (9 > 8) and frame 13 does not. Exceptions from vibrate are ignored, and the start frame is
	 * only updated after a call that did not throw.
	 */
	public static void playVibra(final int ms) {
		if (RMS.getAsInteger("vibra") != -1) {
			try {
				if (Game.curAnimFrame - lastVibraStartFrame > 8) {
					instance.vibrate(ms);
					lastVibraStartFrame = Game.curAnimFrame;
				}

			} catch (Exception e) {
			}

		}

	}

}
