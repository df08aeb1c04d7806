package FentaVo.Siege;

import java.util.Vector;

/**
 * The game itself: loading, the frame loop, the bitmap font text, the map, the waves of creeps,
 * the towers the player builds and the zones he places, and the painting of it all.
 *
 * Game states below 100 are menu time (50 while the menus show), 100 and above are play.
 */
public class Game {

	// game states
	static final int GAME_STATE_MENU = 50;
	static final int GAME_STATE_PLAY = 100; // a wave is running
	static final int GAME_STATE_BUILD = 101; // between the waves
	static final int GAME_STATE_QUESTION = 102; // the level is lost: retry or quit
	static final int GAME_STATE_CREEP_THROUGH = 103; // a creep got through
	static final int GAME_STATE_START = 104; // play starts, the in-game sprites are loaded
	static final int GAME_STATE_WON = 105; // the last wave is cleared
	static final int GAME_STATE_TOWER_MENU = 106; // the tower menu is open, the game waits
	static final int GAME_STATE_END_QUESTION = 107; // end game question of the pause menu

	// game modes
	static final int MODE_CAMPAIGN = 0;
	static final int MODE_SURVIVAL = 1;
	static final int MODE_TUTORIAL = 2;

	static final int LEVEL_AMOUNT = 16;

	// the map that survival and the tutorial are played on
	static final int SURVIVAL_LEVEL = 0;
	static final int TUTORIAL_LEVEL = 0;

	static boolean running = false;
	static boolean PAUSED = false;

	// ms a frame, and ms before a held key repeats
	static int sleep = 40;
	static int autoScrollDelay = 400;

	static int curFrame = 0;
	static int curAnimFrame = 0;
	static int currentScroll = 0;

	static int currentGameState = GAME_STATE_MENU;
	static int currentGameMode = MODE_CAMPAIGN;
	static int currentLevel = 0;

	// frame at which the current game state was entered
	static int stateStartFrame = 0;
	// game state to return to from the pause menu and the tower menu
	static int resumeGameState = GAME_STATE_BUILD;

	/* ---------------------------- sprites ---------------------------- */

	static Sprite font_Small, font_Large;
	static Sprite dither, zones, door, coin, popUpPanel, npcSprites;
	static Sprite tower_Platforms, tower_Rot_laser, tower_Rot_missile, tower_Rot_ice, tower_Rot_air,
			tower_Rot_lightning, tower_Small_turrents, tower_Leader;
	static Sprite[] creepsSprites = new Sprite[5];
	static Sprite[] creepsSprites_glow = new Sprite[5];
	// reloadables
	static Sprite tiles, cursorSmall, cursorLarge, towerMenuItemsStart, towerMenuItemsCancel,
			cityLarge, citySmall, ffwd, play, noBuild;

	/* ---------------------------- creeps and waves ---------------------------- */

	static final int MAX_CREEPS = 120;
	static Creep[] creeps = new Creep[MAX_CREEPS];
	// frame at which each creep enters the map
	static int[] creepEnterFrame = new int[MAX_CREEPS];
	static boolean[] creepEntered = new boolean[MAX_CREEPS];
	static int creepAmount = 0;

	static final int MAX_GROUPS = 10;
	static Vector[] creepGroups = new Vector[MAX_GROUPS];
	static byte[][] currenCreepWaveArray = new byte[0][3];
	static boolean[] activeGroups = new boolean[MAX_GROUPS];
	static boolean addingGroups = false;
	static int currentAmountOfGroups = 0;
	static int currentAmountOfActiveGroups = 0;
	static int lastActiveCreepInGroup = -1;

	static int livingCreeps = 0;
	static int killedCreeps = 0;
	static int[] killedCreepsArray = new int[5];
	static int[] scores = new int[5];
	static int scoreSum = 0;
	static int distancePercent = 0;
	static int waveValue = 0;

	static int currentWave = 0;
	static boolean wavesStarted = false;
	static int nextWaveFrame = 0;
	static int waveClearedFrame = -1000;
	static boolean fastForward = false;

	// frames between two creeps of a group, and between two groups
	static final int CREEP_SPACING = 18;
	static final int GROUP_SPACING = 40;
	// frames between a cleared wave and the next
	static final int WAVE_PAUSE = 125;

	static int lastCreepValue = 0;
	static int lastCreepHp = 0;
	static boolean paintEntranceEffect = false;
	static int entranceEffectFrame = -1000;

	static int VISUAL_BLINK_TICK = -1000;
	static int TUTORIAL_TICK = -1000;

	static int[] lostPos = new int[2];

	/* ---------------------------- map ---------------------------- */

	static int[] locator = new int[2];
	static int topLeftX = 0, topLeftY = 0;
	/**
	 * A map cell packs three bytes: bits 0-7 the tile, bits 8-15 a zone or a tower type, bits
	 * 16-23 a door's health.
	 */
	static int[] map = new int[0];
	static int mapWidth = 0, mapHeight = 0;
	/**
	 * tileShift is log2 of tileWidth; resetGame derives it after loading a level.
	 */
	static int tileWidth = 16, tileHeight = 16, tileShift = 4;
	static int drawTileWidth = 16, drawTileHeight = 16, drawTileShift = 4;
	/**
	 * Two paths; wave groups take them in turn.
	 */
	static Vector[] path = new Vector[] { new Vector(), new Vector() };
	static int[] cityPositions = new int[0];

	// map cell contents
	static final int TILE_NONE = 0xFF;
	static final int TILE_ROCK = 48;
	static final int ZONE_DOOR = 6;
	static final int DOOR_HEALTH = 255;

	/* ---------------------------- level data ---------------------------- */

	static byte[][][][] creepWaves = new byte[LEVEL_AMOUNT][][][];
	static int[] startCredits = new int[LEVEL_AMOUNT];
	static int[][] unlockedTowers = new int[LEVEL_AMOUNT][];
	static int[][] unlockedZones = new int[LEVEL_AMOUNT][];
	static int[][] singleUnlockedTowers = new int[LEVEL_AMOUNT][6];
	static int[][] singleUnlockedZones = new int[LEVEL_AMOUNT][6];
	static int[][] singleUnlockedCreeps = new int[LEVEL_AMOUNT][6];
	static int[][] generalAvailableZones = new int[LEVEL_AMOUNT][7];
	static int[][] NPCTextMatrix = new int[0][3];
	static int[] COLOR_TOP_COLOR1 = new int[LEVEL_AMOUNT];
	static int[] COLOR_TOP_COLOR2 = new int[LEVEL_AMOUNT];
	static int[] COLOR_BOT_COLOR1 = new int[LEVEL_AMOUNT];
	static int[] COLOR_BOT_COLOR2 = new int[LEVEL_AMOUNT];

	/* ---------------------------- the player's side ---------------------------- */

	static int credits = 0;
	static int[] availableTowers = new int[0];
	static int[] availableZones = new int[7];
	static int currentSelectedTowerIndex = 0;
	static int[] currentUnlockedTowers = new int[0];
	static int[] currentUnlockedZones = new int[0];
	// large towers are NPC characters: one of each on the map at a time
	static boolean[] towerNPCSpecial = new boolean[16];

	// tower menu: tower types, zone types or one of the items below
	static final int ITEM_START = 200;
	static final int ITEM_SPEED = 201;
	static final int ITEM_SELL = 202;
	static final int ITEM_CANCEL = 203;
	static int[] towerMenuItems = new int[24];
	static int towerMenuItemAmount = 0;
	static int towerMenuSelected = 0;
	static final int TOWER_MENU_HEIGHT = 74;
	static final int TOWER_MENU_ITEM_WIDTH = 38;
	// frame until which a refused action shows
	static int refusedFrame = -1000;

	/* ---------------------------- popups in play ---------------------------- */

	static final int POPUP_NPC_START = 1;
	static final int POPUP_NPC_WON = 2;
	static final int POPUP_TUTORIAL = 3;
	static final int POPUP_RETRY = 4;
	static final int POPUP_TUTORIAL_END = 5;
	static final int POPUP_SURVIVAL_START = 6;
	static final int POPUP_SURVIVAL_END = 7;
	static int popUpReason = 0;
	static int popUpNPC = -1;

	// tutorial steps 0..7 (lan_tut_top_* and lan_tutorial_*)
	static int tutorialStep = 0;
	static boolean tutorialStepShown = false;
	static int tutorialMoves = 0;

	/* ---------------------------- tables ---------------------------- */

	/**
	 * sin of 0..359 degrees, -255..255
	 */
	static short[] sinus = new short[360];

	/**
	 * 32 directions, counter-clockwise from east, 256 = 1.0 (screen y grows downward)
	 */
	static int[] frameRotateX = new int[32];
	static int[] frameRotateY = new int[32];

	static {
		// Scaled by 255, so 90 degrees is 255 and 270 is -255.
		for (int i = 0; i < sinus.length; i++) {
			sinus[i] = (short) Math.round(Math.sin(Math.toRadians(i)) * 255);
		}
		for (int i = 0; i < frameRotateX.length; i++) {
			// Directions are i * 360 / 32 degrees, truncated (i = 3 gives 33); values are rescaled
			// from 255 to 256, so east is (256, 0).
			frameRotateX[i] = (getCos(i * 360 / 32) * 256) / 255;
			// Negated because screen y grows downward: frame 8, at 90 degrees, is (0, -256),
			// pointing up.
			frameRotateY[i] = -(getSin(i * 360 / 32) * 256) / 255;
		}
		for (int i = 0; i < creepGroups.length; i++) {
			creepGroups[i] = new Vector();
		}
		// the lists of new items end at -1
		for (int level = 0; level < LEVEL_AMOUNT; level++) {
			for (int i = 0; i < singleUnlockedTowers[level].length; i++)
				singleUnlockedTowers[level][i] = singleUnlockedZones[level][i] = -1;
		}
	}

	/* ================================ arithmetic ================================ */

	static int getSin(int degrees) {
		// The double modulo wraps negatives: -90 becomes 270.
		return sinus[((degrees % 360) + 360) % 360];
	}

	static int getCos(int degrees) {
		return getSin(degrees + 90);
	}

	/**
	 * percent of value, e.g. getPercent(200, 25) is 50
	 */
	static int getPercent(int value, int percent) {
		// long keeps value * percent from overflowing; the result truncates toward zero, so
		// getPercent(-7, 50) is -3.
		return (int) (((long) value * percent) / 100);
	}

	/**
	 * how many percent part is of total, e.g. getPercentOf(200, 50) is 25; 0 for a total of 0
	 */
	static int getPercentOf(int total, int part) {
		if (total == 0)
			return 0;
		return (int) (((long) part * 100) / total);
	}

	/**
	 * blends two RGB colours channel by channel, percent 0 giving color1 and 100 color2
	 */
	static int getSemiColor(int color1, int color2, int percent) {
		int result = 0;
		// Shifts 0, 8 and 16 are blue, green and red; the top byte of both colours is dropped.
		for (int shift = 0; shift <= 16; shift += 8) {
			int c1 = (color1 >> shift) & 0xFF;
			int c2 = (color2 >> shift) & 0xFF;
			// c2 - c1 may be negative. A percent outside 0..100 can carry a channel past 0..255,
			// which the mask wraps instead of clamping. 0x000000 to 0xFF0000 at 50 gives red 127.
			result |= ((c1 + getPercent(c2 - c1, percent)) & 0xFF) << shift;
		}
		return result;
	}

	/**
	 * rotates x, y around cx, cy by the given degrees (clockwise on screen)
	 */
	static int[] rotatePoint(int cx, int cy, int x, int y, int degrees) {
		int sin = getSin(degrees);
		int cos = getCos(degrees);
		int dx = x - cx;
		int dy = y - cy;
		// Divided by 255 because the tables are scaled by 255; with y downward a positive angle
		// turns clockwise.
		return new int[] { cx + (dx * cos - dy * sin) / 255, cy + (dx * sin + dy * cos) / 255 };
	}

	/**
	 * direction 0..31 of a vector, counter-clockwise from east: the rotation frame of the towers
	 * and the index of their reference points
	 */
	static int getAngle(int dx, int dy) {
		int best = 0;
		long bestDot = Long.MIN_VALUE;
		for (int i = 0; i < frameRotateX.length; i++) {
			// The direction with the largest dot product wins; ties keep the lower index, and a
			// zero vector gives 0. As frameRotateY is negated, a vector pointing up the screen (dy
			// < 0) gives 8.
			long dot = (long) dx * frameRotateX[i] + (long) dy * frameRotateY[i];
			if (dot > bestDot) {
				bestDot = dot;
				best = i;
			}
		}
		return best;
	}

	/**
	 * unit vector in fixed point, 256 = 1.0
	 */
	static int[] normalizeVector(int x, int y) {
		// x * x + y * y must fit an int, so each component must stay below 32768.
		int length = length(x, y);
		if (length == 0)
			return new int[] { 0, 0 };
		return new int[] { (x << 8) / length, (y << 8) / length };
	}

	static int length(int x, int y) {
		return fpSqrtFast(x * x + y * y);
	}

	/**
	 * integer square root, rounded down; 0 for values below 1
	 */
	static int fpSqrtFast(int value) {
		// Digit-by-digit binary root; bit starts at the largest power of four not above value.
		// fpSqrtFast(10) is 3.
		if (value <= 0)
			return 0;
		int root = 0;
		int bit = 1 << 30;
		while (bit > value)
			bit >>= 2;
		while (bit != 0) {
			if (value >= root + bit) {
				value -= root + bit;
				root = (root >> 1) + bit;
			} else {
				root >>= 1;
			}
			bit >>= 2;
		}
		return root;
	}

	/**
	 * signed distance of a point from the line through (x1, y1) and (x2, y2): positive on the
	 * left of the line's direction as seen on screen
	 */
	static int pointToLineDistance(int px, int py, int x1, int y1, int x2, int y2) {
		// The ends are taken as 1/256 fixed point: >> 8 keeps the squares within int, and the
		// length loses its fraction before going back to the same scale.
		int length = length((x2 - x1) >> 8, (y2 - y1) >> 8) << 8;
		if (length == 0)
			return 0;
		// long, as the cross product of fixed-point coordinates overflows an int.
		long cross = (long) (px - x1) * (y2 - y1) - (long) (py - y1) * (x2 - x1);
		return (int) (cross / length);
	}

	/* ================================ drawing helpers ================================ */

	static void drawThickLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
		if (Setup.option_PAINT_THICK_ALLOWED) {
			// The second line is offset across the line's main direction, so the line thickens.
			if (Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
				g.drawLine(x1, y1 + 1, x2, y2 + 1);
			} else {
				g.drawLine(x1 + 1, y1, x2 + 1, y2);
			}
		}
	}

	/**
	 * a bar filled in proportion to value / max
	 */
	static void paintFilledBar(Graphics g, int x, int y, int width, int height, int value, int max,
			int backColor, int foreColor) {
		g.setColor(backColor);
		g.fillRect(x, y, width, height);
		if (max > 0 && value > 0) {
			g.setColor(foreColor);
			// long keeps width * value from overflowing; a value above max fills the whole bar.
			g.fillRect(x, y, Math.min(width, (int) (((long) width * value) / max)), height);
		}
	}

	static void paintSingleZone(Graphics g, int x, int y, int zone, int alpha) {
		// Zone numbers start at 1, frames at 0.
		zones.setFrame(zone - 1);
		zones.setPosition(x, y);
		zones.paint(g);
	}

	/* ================================ text ================================ */

	static Sprite fontSprite(int font) {
		return font == 1 ? font_Large : font_Small;
	}

	/**
	 * advance of one glyph: glyph index in bits 0-7; 254 is a space, 251 and up draw nothing
	 */
	static int glyphWidth(int glyph, int font) {
		// Glyph 254 advances 4 pixels; 251, 252 and 253 and glyphs without a frame take no room.
		int index = glyph & 0xFF;
		if (index == 254)
			return 4;
		Sprite sprite = fontSprite(font);
		if (index >= 251 || index >= sprite.frameCount)
			return 0;
		return sprite.sprite2Data.getImageBoundingRect(index + 1)[2]
				+ (font == 1 ? Setup.FONT_X_SPACING_LARGE : Setup.FONT_X_SPACING_SMALL);
	}

	static boolean isLineBreak(int glyph) {
		int index = glyph & 0xFF;
		// Both count as line breaks and draw nothing.
		return index == 252 || index == 253;
	}

	static int lineHeight(int font) {
		return fontSprite(font).height + 2;
	}

	static int stringWidth(int[] s, int font) {
		return stringWidth(s, 0, s.length, font);
	}

	static int stringWidth(int[] s, int from, int to, int font) {
		int width = 0;
		for (int i = from; i < to; i++)
			width += glyphWidth(s[i], font);
		return width;
	}

	static void drawStringByArray(Graphics g, int x, int y, int[] s, int font) {
		drawString(g, x, y, s, 0, s.length, font);
	}

	static void drawString(Graphics g, int x, int y, int[] s, int from, int to, int font) {
		Sprite sprite = fontSprite(font);
		for (int i = from; i < to; i++) {
			int index = s[i] & 0xFF;
			// Nothing is drawn for the other glyphs, but x still advances, so a space moves the
			// pen.
			if (index < 251 && index < sprite.frameCount) {
				sprite.setFrame(index);
				sprite.setPosition(x, y);
				sprite.paint(g);
			}
			x += glyphWidth(s[i], font);
		}
	}

	static void drawStringCenter(Graphics g, int y, int[] s, int font) {
		drawStringByArray(g, (Main.SCREEN_WIDTH - stringWidth(s, font)) >> 1, y, s, font);
	}

	/**
	 * draws s at x, y; a text wider than maxWidth scrolls to and fro inside maxWidth
	 */
	static void drawScrollableStringByArray(Graphics g, int x, int y, int[] s, int font, int maxWidth) {
		int width = stringWidth(s, font);
		if (width <= maxWidth) {
			drawStringByArray(g, x, y, s, font);
			return;
		}
		// The scrolled text is clipped to the overlap of its window and the caller's clip, which
		// is restored after; without an overlap nothing is drawn.
		int clipX = g.getClipX(), clipY = g.getClipY(), clipWidth = g.getClipWidth(),
				clipHeight = g.getClipHeight();
		// the window, kept inside the current clip
		int left = Math.max(x, clipX);
		int right = Math.min(x + maxWidth, clipX + clipWidth);
		int top = Math.max(y, clipY);
		int bottom = Math.min(y + fontSprite(font).height, clipY + clipHeight);
		if (right > left && bottom > top) {
			g.setClip(left, top, right - left, bottom - top);
			drawStringByArray(g, x - scrollOffset(width - maxWidth), y, s, font);
			g.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	static void drawScrollableStringCenter(Graphics g, int y, int[] s, int font, int maxWidth) {
		// The window, not the text, is centred.
		int width = Math.min(stringWidth(s, font), maxWidth);
		drawScrollableStringByArray(g, (Main.SCREEN_WIDTH - width) >> 1, y, s, font, maxWidth);
	}

	/**
	 * pixels a text scrolls by: it rests at either end for 25 frames and moves a pixel a frame
	 * in between
	 */
	static int scrollOffset(int overflow) {
		// The cycle is twice overflow plus rest. With an overflow of 10 it is 70 frames: 0 for 25,
		// then 0..9, 10 for 25, then 10 down to 1. overflow is above 0 here, so the cycle is never
		// 0.
		int rest = 25;
		int cycle = (overflow + rest) << 1;
		int pos = currentScroll % cycle;
		if (pos < rest)
			return 0;
		if (pos < rest + overflow)
			return pos - rest;
		if (pos < (rest << 1) + overflow)
			return overflow;
		return overflow - (pos - (rest << 1) - overflow);
	}

	static int[] createNumberString(String number) {
		return Setup.createByteString(number, true);
	}

	// the line breaks of the last text arranged without its own array
	static short[] textLineBreaks = new short[400];

	static final int TEXT_MARGIN = 6;

	/**
	 * Breaks a text into lines of the text area's width and makes it the text that the menu
	 * scrolls; returns its height.
	 */
	static int arrangeText(int[] text, int font, int textArea) {
		// The menu scroll reads the height through Menu.textOffsetY.
		int height = arrangeText(text, font, textArea, textLineBreaks);
		Menu.textOffsetY = height;
		Menu.currentTextField = Menu.TEXT_AREAS[textArea];
		return height;
	}

	/**
	 * Breaks a text into lines of the text area's width, at spaces where it can and at the line
	 * breaks in it. lineBreaks gets the index where each line after the first starts, ending at
	 * -1. Returns the height of the text.
	 */
	static int arrangeText(int[] text, int font, int textArea, short[] lineBreaks) {
		// A text area 120 pixels wide leaves 108 for a line.
		int maxWidth = Menu.TEXT_AREAS[textArea][2] - (TEXT_MARGIN << 1);
		int lines = 0;
		int lineStart = 0;
		int lineWidth = 0;
		int lastSpace = -1;
		if (text != null) {
			// Stops one entry short so the -1 always fits; with the shared 400 entry array that is
			// 399 breaks, and text beyond stays on the last line.
			for (int i = 0; i < text.length && lines < lineBreaks.length - 1; i++) {
				if (isLineBreak(text[i])) {
					// The break glyph ends its line, and being 252 or 253 it draws nothing.
					lineBreaks[lines++] = (short) (i + 1);
					lineStart = i + 1;
					lineWidth = 0;
					lastSpace = -1;
					continue;
				}
				int width = glyphWidth(text[i], font);
				// i > lineStart: a glyph wider than the whole line still gets a line of its own
				// instead of an empty one.
				if (lineWidth + width > maxWidth && i > lineStart) {
					// Breaks after the line's last space, leaving the space at its end; with no
					// space the word is split at i.
					int breakAt = lastSpace > lineStart ? lastSpace + 1 : i;
					lineBreaks[lines++] = (short) breakAt;
					lineStart = breakAt;
					// The glyphs from breakAt to i have already moved to the new line.
					lineWidth = stringWidth(text, breakAt, i, font);
					lastSpace = -1;
				}
				lineWidth += width;
				if ((text[i] & 0xFF) == 254)
					lastSpace = i;
			}
		}
		// One line more than breaks: a null or empty text still takes one line. Two breaks in a
		// font 8 pixels high give 3 * 10 = 30.
		lineBreaks[lines] = -1;
		return (lines + 1) * lineHeight(font);
	}

	static void paintText(int[] text, Graphics g, int[] area, int font, int padding, int xOffset,
			int yOffset, boolean center) {
		paintText(text, g, area, font, padding, xOffset, yOffset, center, textLineBreaks, false, false, true);
	}

	/**
	 * Paints a text in the lines that arrangeText gave it, from padding + yOffset below the top
	 * of the area, scrolled up by Menu.currentScrollY.
	 *
	 * @param center each line centred in the area
	 * @param centerVertically the text block centred in the area's height
	 * @param keepClip paint inside the caller's clip instead of clipping to the area
	 * @param resetClip set the clip to the whole screen afterwards
	 */
	static void paintText(int[] text, Graphics g, int[] area, int font, int padding, int xOffset,
			int yOffset, boolean center, short[] lineBreaks, boolean centerVertically,
			boolean keepClip, boolean resetClip) {
		if (text == null)
			return;
		if (!keepClip)
			g.setClip(area[0], area[1], area[2], area[3]);
		int lineHeight = lineHeight(font);
		int lines = 1;
		while (lines <= lineBreaks.length && lineBreaks[lines - 1] != -1)
			lines++;
		int y = area[1] + padding + yOffset - Menu.currentScrollY;
		if (centerVertically)
			y += (area[3] - (padding << 1) - lines * lineHeight) >> 1;
		int from = 0;
		for (int line = 0; line < lines; line++) {
			// The last line runs to the end of the text.
			int to = line < lines - 1 ? lineBreaks[line] : text.length;
			// Lines outside the area are skipped but still take their height.
			if (y + lineHeight > area[1] && y < area[1] + area[3]) {
				int x = area[0] + padding + xOffset;
				if (center)
					x = area[0] + ((area[2] - stringWidth(text, from, to, font)) >> 1);
				drawString(g, x, y, text, from, to, font);
			}
			y += lineHeight;
			from = to;
		}
		if (resetClip)
			g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
	}

	/* ================================ loading ================================ */

	/**
	 * Loads the rest while the menu shows the loading ring, then starts the intro.
	 */
	public Game() {
		Menu.currentMenuState = Menu.STATE_MENU_LOAD2;
		Main.currentLoadings = 0;

		// Each sprite is taken after its resource chunk has been loaded.
		Setup.loadChunk(Setup.RES_CHUNK_NPCS);
		npcSprites = Setup.getSprite(Setup.RES_NPCs);

		Setup.loadChunk(Setup.RES_CHUNK_GENERAL_INGAME);
		dither = Setup.getSprite(Setup.RES_pauseDither);
		creepsSprites[Creep.CREEP_SQUID] = Setup.getSprite(Setup.RES_squid);
		creepsSprites[Creep.CREEP_EEL] = Setup.getSprite(Setup.RES_eel);
		creepsSprites[Creep.CREEP_JELLYFISH] = Setup.getSprite(Setup.RES_jellyFish);
		creepsSprites[Creep.CREEP_STARFISH] = Setup.getSprite(Setup.RES_starFish);
		creepsSprites[Creep.CREEP_CRAB] = Setup.getSprite(Setup.RES_crab);
		tower_Platforms = Setup.getSprite(Setup.RES_tower_Platforms);
		tower_Rot_laser = Setup.getSprite(Setup.RES_tower_Rot_laser);
		tower_Rot_missile = Setup.getSprite(Setup.RES_tower_Rot_missile);
		tower_Small_turrents = Setup.getSprite(Setup.RES_tower_Small_turrents);
		tower_Rot_ice = Setup.getSprite(Setup.RES_tower_Rot_ice);

		Setup.loadChunk(Setup.RES_CHUNK_GENERAL_INGAME_2);
		tower_Rot_air = Setup.getSprite(Setup.RES_tower_Rot_air);
		tower_Rot_lightning = Setup.getSprite(Setup.RES_tower_Rot_lightning);
		door = Setup.getSprite(Setup.RES_door);
		zones = Setup.getSprite(Setup.RES_zones);
		tower_Leader = Setup.getSprite(Setup.RES_leader);
		creepsSprites_glow[Creep.CREEP_CRAB] = Setup.getSprite(Setup.RES_crab_glow);
		creepsSprites_glow[Creep.CREEP_STARFISH] = Setup.getSprite(Setup.RES_starFish_glow);
		creepsSprites_glow[Creep.CREEP_EEL] = Setup.getSprite(Setup.RES_eel_glow);
		creepsSprites_glow[Creep.CREEP_JELLYFISH] = Setup.getSprite(Setup.RES_jellyFish_glow);
		creepsSprites_glow[Creep.CREEP_SQUID] = Setup.getSprite(Setup.RES_squid_glow);
		popUpPanel = Setup.getSprite(Setup.RES_popUpPanel);

		if (Setup.option_LOAD_CONFIGURATIONS) {
			Setup.readTowerCFG();
			Setup.readLevelCFG();
			Setup.read_textCFG();
		}
		// Reads creepWaves, so the level configuration must already be in place.
		findUnlockedCreeps();

		Creep.initStatics();
		Weapon.initStatics();
		Particle.loadParticleSprites();
		Particle.initStatics();
		Menu.initMenu();
		GameAudio.loadSounds();
		Tower.reset();

		// With dynamic loading the reloadables are loaded when play needs them instead.
		if (!Setup.option_DYNAMICALLY_LOAD_INGAME_RESOURCES)
			loadReloadableSprites();
		if (Setup.options_OVERRIDE_DEMO_MODE)
			Main.DEMO_MODE = false;

		Menu.currentDifficultyIndex = RMS.getAsInteger(Main.RMS_DIFFICULTY);
		Menu.resetToMainMenu();
		if (Setup.option_SHOW_LASER_INTRO)
			Setup.loadMask();
		Menu.changeMenu(Menu.STATE_MENU_INTRO);

		running = true;
	}

	/**
	 * The creeps new in each level: the types that first appear in its waves, ending at -1.
	 */
	static void findUnlockedCreeps() {
		// seen spans all levels, so a creep type is listed only for the first level it appears in.
		// Each type byte must be 0..4, and a level lists at most five.
		boolean[] seen = new boolean[creepsSprites.length];
		for (int level = 0; level < LEVEL_AMOUNT; level++) {
			int amount = 0;
			for (int i = 0; i < singleUnlockedCreeps[level].length; i++)
				singleUnlockedCreeps[level][i] = -1;
			// A level without waves keeps a list of only -1.
			if (creepWaves[level] == null)
				continue;
			for (int wave = 0; wave < creepWaves[level].length; wave++) {
				for (int group = 0; group < creepWaves[level][wave].length; group++) {
					int type = creepWaves[level][wave][group][0];
					if (!seen[type] && amount < singleUnlockedCreeps[level].length - 1) {
						seen[type] = true;
						singleUnlockedCreeps[level][amount++] = type;
					}
				}
			}
		}
	}

	static void loadReloadableSprites() {
		// Loads only while tiles is null; unloadReloadables nulls it so a later call loads again.
		if (tiles != null)
			return;
		Setup.loadChunk(Setup.RES_CHUNK_GENERAL_INGAME_UNLOADABLE);
		tiles = Setup.getSprite(Setup.RES_tiles);
		cursorSmall = Setup.getSprite(Setup.RES_cursorSmall);
		cursorLarge = Setup.getSprite(Setup.RES_cursorLarge);
		towerMenuItemsStart = Setup.getSprite(Setup.RES_towerMenuItemsStart);
		towerMenuItemsCancel = Setup.getSprite(Setup.RES_towerMenuItemsCancel);
		coin = Setup.getSprite(Setup.RES_coin);
		cityLarge = Setup.getSprite(Setup.RES_cityLarge);
		citySmall = Setup.getSprite(Setup.RES_citySmall);
		ffwd = Setup.getSprite(Setup.RES_ffwd);
		play = Setup.getSprite(Setup.RES_play);
		noBuild = Setup.getSprite(Setup.RES_noBuild);
	}

	static void unloadReloadables() {
		if (!Setup.option_DYNAMICALLY_LOAD_INGAME_RESOURCES)
			return;
		// Dropping the references lets the sprites be collected; with dynamic loading off they are
		// kept.
		tiles = cursorSmall = cursorLarge = towerMenuItemsStart = towerMenuItemsCancel = null;
		coin = cityLarge = citySmall = ffwd = play = noBuild = null;
		System.gc();
	}

	/* ================================ the frame loop ================================ */

	public void run() {
		while (running) {
			long frameStart = System.currentTimeMillis();
			// The menu runs while it is on screen or moving; play runs only when it is off screen
			// and not paused.
			if (Menu.currentMenuState != Menu.STATE_MENU_OFFSCREEN || Menu.menuTransition) {
				runMenuFrame();
			} else if (!PAUSED) {
				runGameFrame();
			}
			// Advances even when paused, so scrolling text keeps moving.
			currentScroll++;
			Main.mainCanvas.customRepaint();
			// Clicks last one frame.
			MainCanvas.resetClicked();
			// At 40 ms a frame, a frame that took 30 ms sleeps 10; one that overran still sleeps
			// 5.
			long wait = sleep - (System.currentTimeMillis() - frameStart);
			try {
				GameThread.sleep(wait > 5 ? wait : 5);
			} catch (InterruptedException e) {
			}
		}
	}

	private void runMenuFrame() {
		// Answered only once the popup is up and no transition runs.
		if (currentGameState == GAME_STATE_END_QUESTION && Menu.showingPopUp && !Menu.menuTransition)
			runEndQuestion();
		if (!Menu.showingPopUp)
			Menu.keyPressScrollText();
		Menu.runKeyPressedMenu();
		Menu.runFrame();
		curAnimFrame++;
	}

	/**
	 * The pause menu's question whether to end the game.
	 */
	private static void runEndQuestion() {
		if (actionClicked()) {
			Menu.disposePopUp();
			PAUSED = false;
			changeGameState(GAME_STATE_MENU);
			Menu.changeMenu(Menu.STATE_MENU_MAIN);
			// Clears the click so that Menu.runKeyPressedMenu, later this frame, does not act on
			// it too.
			MainCanvas.resetClicked();
		} else if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
			Menu.disposePopUp();
			changeGameState(resumeGameState);
			MainCanvas.resetClicked();
		}
	}

	static boolean actionClicked() {
		return MainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY] || MainCanvas.keysClicked[MainCanvas.KEY_INGAME_FIRE]
				|| MainCanvas.keysClicked[MainCanvas.KEY_ENTER];
	}

	static void changeGameState(int state) {
		currentGameState = state;
		// curFrame only advances in simulate, so every time measured from here counts simulated
		// steps: three a frame in fast forward, none while the tower menu or a popup holds the
		// game.
		stateStartFrame = curFrame;
	}

	/**
	 * Pauses play and shows the pause menu; outside play it does nothing. Unpausing hides the
	 * menu again.
	 */
	static void setPaused(boolean pause) {
		// Pausing is refused in menus, during transitions and under a popup; unpausing always goes
		// through.
		if (pause) {
			// a popup in play holds the game already
			if (PAUSED || currentGameState < GAME_STATE_PLAY || Menu.currentMenuState != Menu.STATE_MENU_OFFSCREEN
					|| Menu.menuTransition || Menu.showingPopUp)
				return;
			if (currentGameState == GAME_STATE_TOWER_MENU)
				closeTowerMenu();
			PAUSED = true;
			resumeGameState = currentGameState;
			Menu.resetToPauseMenu();
			GameAudio.interruptPlay();
		} else {
			PAUSED = false;
			Menu.currentMenuState = Menu.STATE_MENU_OFFSCREEN;
			// Keys held in the pause menu must not act in play.
			MainCanvas.resetPressed();
			GameAudio.resumePlay();
		}
	}

	/* ================================ resetting ================================ */

	static void resetGameToFirstLevel() {
		resetGameToResumeLevel(0);
	}

	/**
	 * Only the level and the state change; the level itself is set up by resetGame.
	 */
	static void resetGameToResumeLevel(int level) {
		currentLevel = level;
		PAUSED = false;
		changeGameState(GAME_STATE_MENU);
	}

	/**
	 * Sets up a level of the given mode: its map, the credits, towers and zones the player has,
	 * and no creeps, towers or weapons yet.
	 */
	static void resetGame(int mode) {
		currentGameMode = mode;
		if (mode == MODE_SURVIVAL)
			currentLevel = SURVIVAL_LEVEL;
		if (mode == MODE_TUTORIAL)
			currentLevel = TUTORIAL_LEVEL;
		PAUSED = false;
		fastForward = false;

		Setup.loadLevel(currentLevel);
		// tileWidth comes from loadLevel, so this must follow it, and it must be a power of two:
		// 16 gives 31 - 27 = 4, 32 gives 5. Rows use the same shift, so tiles are taken as square.
		tileShift = drawTileShift = 31 - Integer.numberOfLeadingZeros(tileWidth);
		drawTileWidth = tileWidth;
		drawTileHeight = tileHeight;

		credits = startCredits[currentLevel];
		// Zone counts are indexed by zone number 1..6; slot 0 stays 0.
		for (int zone = 0; zone < availableZones.length; zone++)
			availableZones[zone] = 0;
		// Stored bytes map to tower types from 105 and zone numbers from 1; each unlocked zone
		// starts with two.
		if (mode == MODE_SURVIVAL) {
			// the towers and zones unlocked in the campaign so far
			currentUnlockedTowers = unlockedFromStore(Main.RMS_UNLOCKED_TOWERS, 105);
			currentUnlockedZones = unlockedFromStore(Main.RMS_UNLOCKED_ZONES, 1);
			availableTowers = currentUnlockedTowers;
			for (int i = 0; i < currentUnlockedZones.length; i++)
				availableZones[currentUnlockedZones[i]] = 2;
		} else {
			// availableTowers is the level's own array, not a copy.
			availableTowers = unlockedTowers[currentLevel];
			for (int zone = 1; zone < availableZones.length; zone++)
				availableZones[zone] = generalAvailableZones[currentLevel][zone];
		}
		// Every large tower may be built once again.
		for (int i = 0; i < towerNPCSpecial.length; i++)
			towerNPCSpecial[i] = true;

		Tower.reset();
		Weapon.reset();
		Particle.resetParticles();
		Particle.resetLightning();
		for (int i = 0; i < creeps.length; i++) {
			creeps[i] = null;
			creepEntered[i] = false;
		}
		creepAmount = 0;
		for (int i = 0; i < creepGroups.length; i++) {
			creepGroups[i].removeAllElements();
			activeGroups[i] = false;
		}
		currenCreepWaveArray = new byte[0][3];
		currentAmountOfGroups = currentAmountOfActiveGroups = 0;
		addingGroups = false;
		lastActiveCreepInGroup = -1;
		livingCreeps = killedCreeps = distancePercent = waveValue = scoreSum = 0;
		for (int i = 0; i < killedCreepsArray.length; i++) {
			killedCreepsArray[i] = 0;
			scores[i] = 0;
		}
		currentWave = 0;
		wavesStarted = false;
		waveClearedFrame = -1000;
		VISUAL_BLINK_TICK = TUTORIAL_TICK = -1000;
		entranceEffectFrame = -1000;
		paintEntranceEffect = false;
		tutorialStep = 0;
		tutorialStepShown = false;
		tutorialMoves = 0;

		// the cursor starts in the middle of the map's left half
		locator[0] = mapWidth >> 2;
		locator[1] = mapHeight >> 1;
		topLeftX = topLeftY = 0;
		// Needs the map size and the cursor, so it comes last.
		followCursor();
	}

	/**
	 * the types whose byte is set in a stored unlock array, the first byte being type first
	 */
	private static int[] unlockedFromStore(String name, int first) {
		byte[] data = RMS.getAsData(name);
		int amount = 0;
		// Counted first so the array holds exactly the set entries.
		for (int i = 0; i < data.length; i++)
			if (data[i] != 0)
				amount++;
		int[] types = new int[amount];
		amount = 0;
		for (int i = 0; i < data.length; i++)
			if (data[i] != 0)
				types[amount++] = first + i;
		return types;
	}

	/* ================================ the back buffer ================================ */

	static Image bgBuffer;
	static Graphics bgGraphics;
	static boolean bgDirty = true;
	private static int bgTopLeftX = -1, bgTopLeftY = -1;

	static void initBGBuffer(boolean create) {
		// Without the buffer, paintGame paints the background each frame.
		if (create && Setup.option_USE_BACK_BUFFER) {
			bgBuffer = Image.createImage(Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
			bgGraphics = bgBuffer.getGraphics();
		} else {
			bgBuffer = null;
			bgGraphics = null;
		}
		bgDirty = true;
	}

	/**
	 * Renders the still part of the view into the back buffer: the level's gradient, the tiles,
	 * the cities and the zones (the doors change, so they are painted each frame).
	 */
	static void renderBackBuffer() {
		if (bgGraphics == null)
			initBGBuffer(true);
		paintBackground(bgGraphics);
		// paintGame compares these with the scroll to spot a stale buffer.
		bgTopLeftX = topLeftX;
		bgTopLeftY = topLeftY;
		bgDirty = false;
	}

	private static void paintBackground(Graphics g) {
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		// Gradient in 4 pixel bands: the top half of the map blends the top colours, the bottom
		// half the bottom ones. With a map 320 pixels high, a band at world y 80 is 50 percent of
		// the way from COLOR_TOP_COLOR1 to COLOR_TOP_COLOR2.
		int mapPixelHeight = Math.max(mapHeight << tileShift, 1);
		int half = mapPixelHeight >> 1;
		for (int y = 0; y < Main.SCREEN_HEIGHT; y += 4) {
			// worldY is negative above the map, where the blend holds at 0 percent; below the map
			// it holds at 100.
			int worldY = topLeftY + y;
			if (!Setup.option_USE_BACKGROUND_GRADIENT)
				g.setColor(COLOR_TOP_COLOR1[currentLevel]);
			else if (worldY < half)
				g.setColor(getSemiColor(COLOR_TOP_COLOR1[currentLevel], COLOR_TOP_COLOR2[currentLevel],
						getPercentOf(half, Math.max(worldY, 0))));
			else
				g.setColor(getSemiColor(COLOR_BOT_COLOR1[currentLevel], COLOR_BOT_COLOR2[currentLevel],
						Math.min(100, getPercentOf(mapPixelHeight - half, worldY - half))));
			g.fillRect(0, y, Main.SCREEN_WIDTH, 4);
		}
		// Without the reloadable sprites only the gradient is painted.
		if (tiles == null)
			return;
		int[] view = visibleCells();
		for (int y = view[1]; y <= view[3]; y++) {
			for (int x = view[0]; x <= view[2]; x++) {
				int cell = map[x + y * mapWidth];
				int tile = cell & 0xFF;
				int px = (x << tileShift) - topLeftX;
				int py = (y << tileShift) - topLeftY;
				// TILE_NONE leaves the gradient showing; tile numbers without a frame are skipped.
				if (tile != TILE_NONE && tile < tiles.frameCount) {
					tiles.setFrame(tile);
					tiles.setPosition(px, py);
					tiles.paint(g);
				}
				int zone = (cell >> 8) & 0xFF;
				// Zones 1..5 go into the back buffer; doors change, and tower types share this
				// byte with values above 100, so both are left out.
				if (tile != TILE_NONE && zone > 0 && zone < ZONE_DOOR)
					paintSingleZone(g, px, py, zone, 255);
			}
		}
		// Triples of kind (0 for a large city), x and y in map pixels; an incomplete last triple
		// is skipped.
		for (int i = 0; i + 2 < cityPositions.length; i += 3) {
			Sprite city = cityPositions[i] == 0 ? cityLarge : citySmall;
			city.setPosition(cityPositions[i + 1] - topLeftX, cityPositions[i + 2] - topLeftY);
			city.paint(g);
		}
	}

	/* ================================ the map ================================ */

	/**
	 * the first and last column and row of the map on screen
	 */
	static int[] visibleCells() {
		// Inclusive and clamped to the map. With topLeftX 40, a 176 pixel screen and 16 pixel
		// tiles, columns 2 to 13 are visited.
		return new int[] { Math.max(topLeftX >> tileShift, 0), Math.max(topLeftY >> tileShift, 0),
				Math.min((topLeftX + Main.SCREEN_WIDTH) >> tileShift, mapWidth - 1),
				Math.min((topLeftY + Main.SCREEN_HEIGHT) >> tileShift, mapHeight - 1) };
	}

	static boolean onMap(int x, int y) {
		return x >= 0 && y >= 0 && x < mapWidth && y < mapHeight;
	}

	/**
	 * open seabed with nothing on it
	 */
	static boolean isFree(int x, int y) {
		if (!onMap(x, y))
			return false;
		int cell = map[x + y * mapWidth];
		// Built towers fill the zone byte, so their cells are no longer free.
		return (cell & 0xFF) == TILE_NONE && ((cell >> 8) & 0xFF) == 0;
	}

	/**
	 * a path cell without a zone
	 */
	static boolean isFreePath(int x, int y) {
		if (!onMap(x, y))
			return false;
		int cell = map[x + y * mapWidth];
		int tile = cell & 0xFF;
		// Rock and open seabed are not path; a path cell with a zone, door or tower does not
		// count.
		return tile != TILE_NONE && tile != TILE_ROCK && ((cell >> 8) & 0xFF) == 0;
	}

	static boolean canBuild(int type, int x, int y) {
		// Tower types start at 101. A large tower covers 2 by 2 cells with the cursor at its
		// top-left.
		if (Tower.towerSizes[type - 101] == Tower.SIZE_TOWER_LARGE)
			return isFree(x, y) && isFree(x + 1, y) && isFree(x, y + 1) && isFree(x + 1, y + 1);
		return isFree(x, y);
	}

	/**
	 * Puts a zone on a map cell; a door gets its full health. The zones the player places are
	 * taken from the ones he has.
	 */
	static void addZone(int x, int y, int zone, boolean placedByPlayer) {
		int index = x + y * mapWidth;
		// Keeps only the tile byte, so an old door health is dropped before a door gets its own.
		map[index] = (map[index] & 0xFF) | (zone << 8);
		if (zone == ZONE_DOOR)
			map[index] |= DOOR_HEALTH << 16;
		if (placedByPlayer) {
			// The caller has already checked that one is left.
			availableZones[zone]--;
			GameAudio.playSound(GameAudio.SFX_PLACE_TOWER);
			for (int i = 0; i < 8; i++)
				Particle.addParticle(Particle.PARTICLE_SPLASH_WHITE, (x << tileShift) + (tileWidth >> 1),
						(y << tileShift) + (tileHeight >> 1), i << 2, false, -1, -1);
			// Zones are part of the back buffer.
			bgDirty = true;
		}
	}

	/**
	 * true when the cell holds no door (any more)
	 */
	static boolean checkDoor(int mapIndex) {
		// An index outside the map counts as no door.
		return mapIndex < 0 || mapIndex >= map.length || ((map[mapIndex] >> 8) & 0xFF) != ZONE_DOOR;
	}

	/**
	 * Keeps the cursor two cells away from the screen's edges where the map allows.
	 */
	static void followCursor() {
		// The margin is two tiles; the top one also leaves room for the bar.
		int margin = tileWidth << 1;
		int cursorX = locator[0] << tileShift;
		int cursorY = locator[1] << tileShift;
		int viewHeight = Main.SCREEN_HEIGHT - Menu.BAR_INGAME_TOP_HEIGHT;
		if (cursorX - topLeftX < margin)
			topLeftX = cursorX - margin;
		if (cursorX + tileWidth - topLeftX > Main.SCREEN_WIDTH - margin)
			topLeftX = cursorX + tileWidth - Main.SCREEN_WIDTH + margin;
		if (cursorY - topLeftY < margin + Menu.BAR_INGAME_TOP_HEIGHT)
			topLeftY = cursorY - margin - Menu.BAR_INGAME_TOP_HEIGHT;
		if (cursorY + tileHeight - topLeftY > Main.SCREEN_HEIGHT - margin)
			topLeftY = cursorY + tileHeight - Main.SCREEN_HEIGHT + margin;
		// min before max: on a map narrower or shorter than the screen the view pins to the
		// top-left. Vertically the view may start BAR_INGAME_TOP_HEIGHT above the map, so its
		// first row shows under the bar.
		topLeftX = Math.max(0, Math.min(topLeftX, (mapWidth << tileShift) - Main.SCREEN_WIDTH));
		topLeftY = Math.max(-Menu.BAR_INGAME_TOP_HEIGHT, Math.min(topLeftY, (mapHeight << tileShift) - viewHeight));
	}

	/* ================================ play ================================ */

	private void runGameFrame() {
		// While a popup shows, nothing simulates.
		if (Menu.showingPopUp) {
			runPopUp();
			return;
		}
		switch (currentGameState) {
			case GAME_STATE_START:
				startLevel();
				break;
			case GAME_STATE_TOWER_MENU:
				runTowerMenu();
				runTutorial();
				break;
			// simulate has not run yet in this state, so curFrame equals stateStartFrame only on
			// the first pass.
			case GAME_STATE_CREEP_THROUGH:
				// the breach shows for two seconds, then the level is lost
				if (curFrame == stateStartFrame) {
					GameAudio.playSound(GameAudio.SFX_BREACH);
					Setup.playVibra(400);
					Particle.addTrailCluster(Particle.PARTICLE_TRAIL_WHITE, lostPos[0], lostPos[1]);
				}
				simulate();
				// 50 steps at 40 ms a frame are two seconds; here simulate runs once a frame
				// whatever fastForward says.
				if (curFrame - stateStartFrame > 50)
					levelLost();
				break;
			case GAME_STATE_WON:
				simulate();
				if (curFrame - stateStartFrame > 25)
					levelWon();
				break;
			case GAME_STATE_PLAY:
			case GAME_STATE_BUILD:
				runPlayKeys();
				// runPlayKeys can open the tower menu, after which this frame does not simulate.
				if (currentGameState == GAME_STATE_PLAY || currentGameState == GAME_STATE_BUILD) {
					// Fast forward runs three steps a frame.
					for (int step = fastForward ? 3 : 1; step > 0; step--)
						simulate();
					runTutorial();
					chargeDemoTime();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The level begins: bubbles in the water, and the level's opening words.
	 */
	private static void startLevel() {
		Particle.createBubbles(true);
		// The first wave starts only from the tower menu's start item; later ones follow
		// WAVE_PAUSE after each clear.
		changeGameState(GAME_STATE_BUILD);
		// A new level needs the back buffer redrawn.
		bgDirty = true;
		if (currentGameMode == MODE_CAMPAIGN) {
			showNPCComment(0, POPUP_NPC_START);
		} else if (currentGameMode == MODE_SURVIVAL) {
			showPlayPopUp(Setup.strings[Setup.lan_pop_survival_start], false, POPUP_SURVIVAL_START);
		}
	}

	/**
	 * One step of the world: creeps enter and swim, towers fire, weapons fly, particles move.
	 */
	private static void simulate() {
		curFrame++;
		if (currentGameState == GAME_STATE_PLAY) {
			for (int i = 0; i < creepAmount; i++) {
				if (!creepEntered[i] && curFrame >= creepEnterFrame[i])
					enterCreep(i);
			}
			addingGroups = false;
			for (int i = 0; i < creepAmount; i++) {
				if (!creepEntered[i])
					addingGroups = true;
				else if (!creeps[i].killed)
					creeps[i].runFrame();
				// A creep's runFrame can end play; the remaining creeps are not run in that step.
				if (currentGameState != GAME_STATE_PLAY)
					break;
			}
			// A wave counts as cleared only when every creep has entered and none is alive;
			// livingCreeps includes those still waiting off the map.
			if (currentGameState == GAME_STATE_PLAY && !addingGroups && livingCreeps <= 0)
				waveCleared();
		} else if (currentGameState == GAME_STATE_BUILD && wavesStarted && curFrame >= nextWaveFrame) {
			startWave();
		}
		// Towers stop firing while a breach plays out.
		if (currentGameState != GAME_STATE_CREEP_THROUGH)
			Tower.runTowers();
		Weapon.runWeapons();
		Particle.runAllParticles();
		Particle.runLightning();
		Particle.runMenuBubbles();
		Particle.runFish();
		// Set elsewhere in each frame it applies and consumed here; the effect repeats at most
		// every 30 steps.
		if (paintEntranceEffect) {
			paintEntranceEffect = false;
			if (curFrame - entranceEffectFrame > 30) {
				entranceEffectFrame = curFrame;
				Particle.addParticle(Particle.PARTICLE_ENTRANCE_FX, locator[0] << tileShift,
						(locator[1] << tileShift) + (tileHeight >> 1), 0, true, -1, -1);
			}
		}
		if (currentGameMode == MODE_SURVIVAL) {
			// Summed afresh each step from the per-kind scores.
			scoreSum = 0;
			for (int i = 0; i < scores.length; i++)
				scoreSum += scores[i];
		}
	}

	/**
	 * 1000 / sleep is 25 frames at 40 ms, one second. In fast forward curFrame moves by 3 a frame,
	 * and as 3 and 25 share no factor a multiple of 25 is still met once every 25 frames.
	 */
	private static void chargeDemoTime() {
		// a second of play is charged while the demo runs
		if (Main.DEMO_MODE && curFrame % (1000 / sleep) == 0) {
			if (Main.isDemoValid(1))
				Main.saveDemoTime(1);
		}
	}

	/**
	 * The next wave's groups are made: all their creeps wait off the map until their turn, the
	 * groups taking the two paths in turn.
	 */
	static void startWave() {
		byte[][] wave = nextWave();
		currenCreepWaveArray = wave;
		// Waves with more than MAX_GROUPS groups lose the extra groups.
		currentAmountOfGroups = Math.min(wave.length, MAX_GROUPS);
		currentAmountOfActiveGroups = currentAmountOfGroups;
		creepAmount = 0;
		waveValue = 0;
		lastActiveCreepInGroup = -1;
		Weapon.reset();
		Particle.resetLightning();
		// The first creep enters on the next step. Two groups of three started at frame f enter at
		// f+1, f+19, f+37, then f+95, f+113, f+131.
		int enterFrame = curFrame + 1;
		for (int group = 0; group < currentAmountOfGroups; group++) {
			creepGroups[group].removeAllElements();
			activeGroups[group] = true;
			// At most MAX_CREEPS creeps a wave; once that is reached, later groups stay short or
			// empty.
			for (int i = 0; i < wave[group][1] && creepAmount < MAX_CREEPS; i++) {
				// The third byte is clamped to 1..30 whatever the wave data holds.
				Creep creep = new Creep(wave[group][0], Math.max(1, Math.min(30, wave[group][2])), creepAmount);
				// Even groups take path 0, odd groups path 1.
				creep.currentPath = path[group & 1];
				// Parked far off the map until enterCreep places them.
				creep.posFixedX = creep.posFixedY = -1000 << 8;
				creep.posX = creep.posY = creep.drawPosX = creep.drawPosY = -1000;
				creeps[creepAmount] = creep;
				creepEntered[creepAmount] = false;
				creepEnterFrame[creepAmount] = enterFrame;
				creepGroups[group].addElement(creep);
				enterFrame += CREEP_SPACING;
				creepAmount++;
			}
			enterFrame += GROUP_SPACING;
		}
		// Clears the slots left by a larger earlier wave.
		for (int i = creepAmount; i < creeps.length; i++)
			creeps[i] = null;
		// Counts the creeps still waiting to enter as well.
		livingCreeps = creepAmount;
		addingGroups = true;
		wavesStarted = true;
		changeGameState(GAME_STATE_PLAY);
		GameAudio.playSound(GameAudio.SFX_ALERT);
	}

	/**
	 * the campaign's next wave, or a made one in survival: more groups, more creeps and higher
	 * tiers the longer it lasts
	 */
	private static byte[][] nextWave() {
		if (currentGameMode != MODE_SURVIVAL)
			return creepWaves[currentLevel][currentWave];
		// Survival wave n has min(1 + n / 3, 5) groups of min(6 + n, 20) creeps; wave 0 is one
		// group of six, wave 12 the first with five groups.
		int groups = Math.min(1 + currentWave / 3, 5);
		byte[][] wave = new byte[groups][3];
		for (int group = 0; group < groups; group++) {
			// Types cycle through the five creep kinds, each group two kinds on from the one
			// before.
			wave[group][0] = (byte) ((currentWave + group * 2) % creepsSprites.length);
			wave[group][1] = (byte) Math.min(6 + currentWave, 20);
			// The third byte rises by one every two waves and reaches 30 at wave 58.
			wave[group][2] = (byte) Math.min(1 + currentWave / 2, 30);
		}
		return wave;
	}

	private static void enterCreep(int index) {
		Creep creep = creeps[index];
		// A path is entered from its last node, so it must not be empty; the creep starts at that
		// cell's centre, in pixels and in 1/256 pixels.
		int[] node = (int[]) creep.currentPath.elementAt(creep.currentPath.size() - 1);
		creep.posX = creep.drawPosX = (node[0] << tileShift) + (tileWidth >> 1);
		creep.posY = creep.drawPosY = (node[1] << tileShift) + (tileHeight >> 1);
		creep.posFixedX = creep.posX << 8;
		creep.posFixedY = creep.posY << 8;
		creepEntered[index] = true;
	}

	private static void waveCleared() {
		currentWave++;
		waveClearedFrame = curFrame;
		addingGroups = false;
		// Only the campaign and tutorial run out of waves; survival goes on until a creep gets
		// through.
		if (currentGameMode != MODE_SURVIVAL && currentWave >= creepWaves[currentLevel].length) {
			changeGameState(GAME_STATE_WON);
			return;
		}
		// The HUD uses the same test to show the zones awarded line.
		if (currentGameMode == MODE_SURVIVAL && currentWave % 3 == 0) {
			// every third wave brings another zone of each kind unlocked
			for (int i = 0; i < currentUnlockedZones.length; i++)
				availableZones[currentUnlockedZones[i]]++;
		}
		// 125 steps, five seconds at 40 ms a frame, and fewer frames in fast forward.
		nextWaveFrame = curFrame + WAVE_PAUSE;
		changeGameState(GAME_STATE_BUILD);
	}

	/**
	 * index into creeps of the creep in range that is farthest along its path, or -1
	 */
	public int targetCreep(int x, int y, int range) {
		int target = -1;
		for (int i = 0; i < creepAmount; i++) {
			Creep creep = creeps[i];
			if (creepEntered[i] && !creep.killed) {
				int dx = creep.posX - x;
				int dy = creep.posY - y;
				// The box test skips the root for creeps far off; on equal pathPos the lower index
				// is kept.
				if (Math.abs(dx) <= range && Math.abs(dy) <= range && length(dx, dy) <= range
						&& (target == -1 || creep.pathPos > creeps[target].pathPos))
					target = i;
			}
		}
		return target;
	}

	static void highlightCreepGroup(int group, boolean on) {
		for (int i = 0; i < creepGroups[group].size(); i++)
			((Creep) creepGroups[group].elementAt(i)).useGlow = on;
	}

	static void addCredits(int amount) {
		credits += amount;
	}

	/**
	 * A creep got through: campaign and tutorial ask whether to try again, survival counts the
	 * score.
	 */
	private static void levelLost() {
		if (currentGameMode == MODE_SURVIVAL) {
			boolean highscore = Main.highscoreHandler.gotHighscore(scoreSum);
			showPlayPopUp(Setup.strings[highscore ? Setup.lan_pop_survival_hs : Setup.lan_pop_survival_no_hs], false,
					POPUP_SURVIVAL_END);
		} else {
			changeGameState(GAME_STATE_QUESTION);
			showPlayPopUp(Setup.combineStrings(Setup.strings[Setup.lan_levelLost], Setup.strings[Setup.lan_wantToRetry], 1, 0),
					true, POPUP_RETRY);
		}
	}

	/**
	 * The last wave is cleared: the closing words, then the stats; the tutorial ends.
	 */
	private static void levelWon() {
		if (currentGameMode == MODE_TUTORIAL) {
			showPlayPopUp(Setup.strings[Setup.lan_congrats], false, POPUP_TUTORIAL_END);
		} else if (!showNPCComment(1, POPUP_NPC_WON)) {
			showStats();
		}
	}

	private static void showStats() {
		fastForward = false;
		changeGameState(GAME_STATE_MENU);
		Menu.changeMenu(Menu.STATE_MENU_LEVEL_COMPLETE_STATS);
	}

	/**
	 * Back to the main menu from play.
	 */
	private static void leavePlay() {
		fastForward = false;
		changeGameState(GAME_STATE_MENU);
		Menu.changeMenu(Menu.STATE_MENU_MAIN);
	}

	static void retryLevel() {
		resetGame(currentGameMode);
		renderBackBuffer();
		changeGameState(GAME_STATE_START);
	}

	/* ================================ popups in play ================================ */

	static void showPlayPopUp(int[] text, boolean question, int reason) {
		popUpReason = reason;
		Menu.showPopUp(text, true, question, reason == POPUP_TUTORIAL || reason == POPUP_TUTORIAL_END
				? Menu.POP_UP_TUTORIAL : Menu.POP_UP_NORMAL, false);
	}

	static void hidePopUp() {
		Menu.disposePopUp();
		popUpReason = 0;
		popUpNPC = -1;
	}

	/**
	 * Shows the NPC line of the current level for the given text type (0 start, 1 won) while the
	 * comments option is on; false when there is none to show.
	 */
	static boolean showNPCComment(int textType, int reason) {
		// Needs the option, the stored comment setting at 1, and the campaign.
		if (!Setup.OPTION_COMMENTS_ENABLED || RMS.getAsInteger(Main.RMS_COMMENT) != 1
				|| currentGameMode != MODE_CAMPAIGN)
			return false;
		for (int i = 0; i < NPCTextMatrix.length; i++) {
			if (NPCTextMatrix[i][0] == currentLevel && NPCTextMatrix[i][1] == textType) {
				// Two strings per level, start then won: with currentLevel 3 the won line is
				// lan_pop_l1_i + 7.
				showPlayPopUp(Setup.strings[Setup.lan_pop_l1_i + (currentLevel << 1) + textType], false, reason);
				// 1-based; 0 or less shows no NPC.
				popUpNPC = NPCTextMatrix[i][2];
				return true;
			}
		}
		return false;
	}

	/**
	 * A popup holds the game: OK goes on, BACK answers no to a question.
	 */
	private static void runPopUp() {
		boolean ok = actionClicked();
		boolean back = MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY];
		// BACK counts only when the popup offers cancel.
		if (!ok && !(back && Menu.showCancel))
			return;
		// Kept before hidePopUp clears it.
		int reason = popUpReason;
		hidePopUp();
		switch (reason) {
			case POPUP_NPC_WON:
				showStats();
				break;
			case POPUP_RETRY:
				if (ok)
					retryLevel();
				else
					leavePlay();
				break;
			// Steps 0, 4, 6 and 7 end when read; steps 1, 2, 3 and 5 end on an action: three
			// moves, opening the tower menu, building, and starting the wave.
			case POPUP_TUTORIAL:
				// the steps that only tell something are done once read
				if (tutorialStep == 0 || tutorialStep == 4 || tutorialStep >= 6)
					nextTutorialStep();
				break;
			case POPUP_TUTORIAL_END:
				leavePlay();
				break;
			case POPUP_SURVIVAL_END:
				showStats();
				break;
			default:
				break;
		}
	}

	/* ================================ tutorial ================================ */

	static int[] tutorialText(int step) {
		// The step's headline, a line break, then its body.
		return Setup.combineStrings(Setup.combineStrings(Setup.strings[Setup.lan_tut_top_1 + step],
				Setup.createByteString("\n", true), 0, 0), Setup.strings[Setup.lan_tutorial_1 + step], 0, 0);
	}

	static void nextTutorialStep() {
		tutorialStep++;
		tutorialStepShown = false;
	}

	/**
	 * Shows each step when the player gets to it: the goal, moving, the tower menu, building,
	 * zones, starting the wave, the bonus, and fast forward and pause.
	 */
	private static void runTutorial() {
		if (currentGameMode != MODE_TUTORIAL || Menu.showingPopUp)
			return;
		// Step 6 waits until TUTORIAL_TICK or VISUAL_BLINK_TICK has been set to a frame.
		if (tutorialStep == 6 && TUTORIAL_TICK < 0 && VISUAL_BLINK_TICK < 0)
			return;
		// After step 7 nothing more is shown.
		if (tutorialStep <= 7 && !tutorialStepShown) {
			tutorialStepShown = true;
			showPlayPopUp(tutorialText(tutorialStep), false, POPUP_TUTORIAL);
		}
	}

	/* ================================ the player's keys ================================ */

	private static int lastMoveFrame = 0;
	private static long keyDownTime = 0;

	/**
	 * a direction clicked, or held longer than the auto scroll delay (then every other frame)
	 */
	private static boolean directionKey(int key) {
		if (MainCanvas.keysClicked[key]) {
			keyDownTime = System.currentTimeMillis();
			return true;
		}
		// Held keys repeat every other step; in fast forward curFrame moves 3 a frame, so they
		// repeat every frame.
		return MainCanvas.keysPressed[key] && System.currentTimeMillis() - keyDownTime > autoScrollDelay
				&& curFrame - lastMoveFrame > 1;
	}

	private static void runPlayKeys() {
		if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
			setPaused(true);
			return;
		}
		if (MainCanvas.keysClicked[MainCanvas.KEY_INGAME_FFWD])
			fastForward = !fastForward;

		int dx = 0, dy = 0;
		// One direction per frame, checked left, right, up, down.
		if (directionKey(MainCanvas.KEY_LEFT))
			dx = -1;
		else if (directionKey(MainCanvas.KEY_RIGHT))
			dx = 1;
		else if (directionKey(MainCanvas.KEY_UP))
			dy = -1;
		else if (directionKey(MainCanvas.KEY_DOWN))
			dy = 1;
		// Moves off the map are dropped.
		if ((dx != 0 || dy != 0) && onMap(locator[0] + dx, locator[1] + dy)) {
			locator[0] += dx;
			locator[1] += dy;
			lastMoveFrame = curFrame;
			followCursor();
			if (currentGameMode == MODE_TUTORIAL && tutorialStep == 1 && ++tutorialMoves >= 3)
				nextTutorialStep();
		}

		if (actionClicked())
			openTowerMenu();
	}

	/* ================================ the tower menu ================================ */

	/**
	 * The items for the cursor's cell: selling a tower on it, the towers to build on open
	 * seabed, the zones left for a path cell; then starting the wave or the speed, and cancel.
	 */
	static void openTowerMenu() {
		towerMenuItemAmount = 0;
		int x = locator[0], y = locator[1];
		// On a tower only selling is offered.
		if (Tower.markedTower != -1) {
			towerMenuItems[towerMenuItemAmount++] = ITEM_SELL;
		} else if (isFreePath(x, y)) {
			for (int zone = 1; zone < availableZones.length; zone++)
				if (availableZones[zone] > 0)
					towerMenuItems[towerMenuItemAmount++] = zone;
		} else if ((map[x + y * mapWidth] & 0xFF) == TILE_NONE) {
			// Open seabed off the path; rock offers only the last two items.
			for (int i = 0; i < availableTowers.length; i++)
				towerMenuItems[towerMenuItemAmount++] = availableTowers[i];
		}
		// During a wave the start item gives way to speed; these two items are always added, so
		// the menu never has fewer than two.
		towerMenuItems[towerMenuItemAmount++] = currentGameState == GAME_STATE_PLAY ? ITEM_SPEED : ITEM_START;
		towerMenuItems[towerMenuItemAmount++] = ITEM_CANCEL;
		towerMenuSelected = 0;
		selectTowerMenuItem();
		// Cancel and a finished action return to the state the menu was opened from.
		resumeGameState = currentGameState;
		changeGameState(GAME_STATE_TOWER_MENU);
		if (currentGameMode == MODE_TUTORIAL && tutorialStep == 2)
			nextTutorialStep();
	}

	private static void selectTowerMenuItem() {
		int item = towerMenuItems[towerMenuSelected];
		for (int i = 0; i < availableTowers.length; i++)
			if (availableTowers[i] == item)
				currentSelectedTowerIndex = i;
	}

	static void closeTowerMenu() {
		currentGameState = resumeGameState;
	}

	private static void runTowerMenu() {
		if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY]) {
			closeTowerMenu();
			return;
		}
		if (MainCanvas.keysClicked[MainCanvas.KEY_LEFT] || MainCanvas.keysClicked[MainCanvas.KEY_UP]) {
			// Adding amount - 1 steps back without a negative modulo.
			towerMenuSelected = (towerMenuSelected + towerMenuItemAmount - 1) % towerMenuItemAmount;
			selectTowerMenuItem();
		}
		if (MainCanvas.keysClicked[MainCanvas.KEY_RIGHT] || MainCanvas.keysClicked[MainCanvas.KEY_DOWN]) {
			towerMenuSelected = (towerMenuSelected + 1) % towerMenuItemAmount;
			selectTowerMenuItem();
		}
		if (actionClicked())
			chooseTowerMenuItem(towerMenuItems[towerMenuSelected]);
	}

	/**
	 * Carries out an item of the tower menu; what can't be done is refused and the menu stays.
	 */
	static void chooseTowerMenuItem(int item) {
		int x = locator[0], y = locator[1];
		if (item == ITEM_CANCEL) {
			closeTowerMenu();
		} else if (item == ITEM_START) {
			closeTowerMenu();
			startWave();
			if (currentGameMode == MODE_TUTORIAL && tutorialStep == 5)
				nextTutorialStep();
		} else if (item == ITEM_SPEED) {
			fastForward = !fastForward;
			closeTowerMenu();
		} else if (item == ITEM_SELL) {
			int type = Tower.removeTower();
			// Sells for half the standard cost, rounded down: 75 gives 37.
			addCredits(Tower.towerProfiles[type - 101][Tower.PROFILE_STD_COST] >> 1);
			closeTowerMenu();
		} else if (item < ITEM_START && item > 100) {
			int cost = Tower.towerProfiles[item - 101][Tower.PROFILE_STD_COST];
			boolean large = Tower.towerSizes[item - 101] == Tower.SIZE_TOWER_LARGE;
			// Refused for too few credits, no room, the large tower's NPC already on the map, or
			// createTower failing. The no-build mark shows for 20 frames and the menu stays open.
			if (credits < cost || !canBuild(item, x, y) || (large && !towerNPCSpecial[item - 101])
					|| !Tower.createTower(item, x, y)) {
				refusedFrame = curFrame + 20;
				return;
			}
			credits -= cost;
			int index = x + y * mapWidth;
			// The zone byte is 0 here, as canBuild checked, so adding sets it; canBuild also
			// checked that the other three cells of a large tower lie on the map.
			map[index] += item << 8;
			if (large) {
				map[index + 1] += item << 8;
				map[index + mapWidth] += item << 8;
				map[index + mapWidth + 1] += item << 8;
				// One large tower of each type per level.
				towerNPCSpecial[item - 101] = false;
			}
			if (item == Tower.TOWER_MASK_OF_LIFE)
				Tower.updateTowerBoostAll(x, y, true);
			GameAudio.playSound(GameAudio.SFX_PLACE_TOWER);
			closeTowerMenu();
			if (currentGameMode == MODE_TUTORIAL && tutorialStep == 3)
				nextTutorialStep();
		} else if (item > 0 && item < availableZones.length) {
			if (availableZones[item] <= 0 || !isFreePath(x, y)) {
				refusedFrame = curFrame + 20;
				return;
			}
			addZone(x, y, item, true);
			closeTowerMenu();
		}
	}

	/* ================================ painting ================================ */

	public void paint(Graphics g) {
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		int menuState = Menu.currentMenuState;
		// The game stays painted under the pause menu, but only once the reloadable sprites are
		// loaded.
		if ((menuState == Menu.STATE_MENU_OFFSCREEN || menuState == Menu.STATE_MENU_INGAME_PAUSE) && tiles != null) {
			paintGame(g);
			if (PAUSED) {
				g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
				// One extra tile each way covers a screen that is not a multiple of the dither's
				// size.
				dither.paintLooped(g, 0, 0, 0, Main.SCREEN_WIDTH / dither.width + 1, Main.SCREEN_HEIGHT / dither.height + 1);
			}
		}
		if (menuState != Menu.STATE_MENU_OFFSCREEN || Menu.menuTransition)
			Menu.paintMenu(g);
		if (Menu.showingPopUp)
			paintPopUp(g);
	}

	/**
	 * The popup's box with the speaking NPC above it, then Menu paints its text and buttons.
	 */
	static void paintPopUp(Graphics g) {
		int[] area = Menu.TEXT_AREAS[Menu.popUpType == Menu.POP_UP_TUTORIAL ? Menu.TEXT_AREA_TUTORIAL_BOX : Menu.TEXT_AREA_POPUP];
		g.setClip(area[0], area[1], area[2], area[3]);
		popUpPanel.paintLooped(g, area[0], area[1], 0, area[2] / popUpPanel.width + 1, area[3] / popUpPanel.height + 1);
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		g.setColor(0xFFFFFF);
		g.drawRect(area[0] - 1, area[1] - 1, area[2] + 1, area[3] + 1);
		if (popUpNPC > 0) {
			npcSprites.setFrame(popUpNPC - 1);
			npcSprites.setPosition(area[0], area[1] - npcSprites.height - 2);
			npcSprites.paint(g);
		}
		Menu.paintPopUp(g);
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
	}

	private static void paintGame(Graphics g) {
		if (bgBuffer == null) {
			paintBackground(g);
		} else {
			// Rerendered when marked dirty or when the view has scrolled since.
			if (bgDirty || bgTopLeftX != topLeftX || bgTopLeftY != topLeftY)
				renderBackBuffer();
			g.drawImage(bgBuffer, 0, 0, 0);
		}
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		Particle.paintParticlesBottom(g);
		paintDoors(g);
		Particle.paintAllFish(g);
		Tower.paintAllTowers(g);
		for (int i = 0; i < creepAmount; i++) {
			if (creepEntered[i])
				creeps[i].paint(g);
		}
		// Bounds checked before creeps is indexed.
		if (lastActiveCreepInGroup >= 0 && lastActiveCreepInGroup < creepAmount && !creeps[lastActiveCreepInGroup].killed) {
			// points out the last creep left
			Creep last = creeps[lastActiveCreepInGroup];
			Menu.arrow.setFrame(Menu.ARROW_DOWN);
			Menu.arrow.setPosition(last.drawPosX - topLeftX - (Menu.arrow.width >> 1),
					last.drawPosY - topLeftY - 18 - Menu.scrollArrowAnimOffset[curFrame % Menu.scrollArrowAnimOffset.length]);
			Menu.arrow.paint(g);
		}
		Weapon.paintAllWeapons(g);
		Particle.paintLightning(g);
		Particle.paintParticlesTop(g);
		Particle.paintAllBubbles(g);
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		// The ring grows a pixel a step, up to a radius of 50.
		if (currentGameState == GAME_STATE_CREEP_THROUGH || currentGameState == GAME_STATE_QUESTION) {
			// the breach: a red ring round the place the creep got through
			int radius = Math.min(curFrame - stateStartFrame, 50);
			g.setColor(0xFF2020);
			g.drawArc(lostPos[0] - topLeftX - radius, lostPos[1] - topLeftY - radius, radius << 1, radius << 1, 0, 360);
		}
		paintCursor(g);
		if (currentGameState == GAME_STATE_TOWER_MENU)
			paintTowerMenu(g);
		paintHUD(g);
	}

	private static void paintDoors(Graphics g) {
		int[] view = visibleCells();
		for (int y = view[1]; y <= view[3]; y++) {
			for (int x = view[0]; x <= view[2]; x++) {
				int cell = map[x + y * mapWidth];
				if (((cell >> 8) & 0xFF) == ZONE_DOOR) {
					// Each Creep.doorChunk of lost health moves one frame on, up to the last: with
					// a chunk of 50, health 155 shows frame 2. The max guards a chunk of 0.
					int damage = DOOR_HEALTH - ((cell >> 16) & 0xFF);
					door.setFrame(Math.min(door.frameCount - 1, damage / Math.max(Creep.doorChunk, 1)));
					door.setPosition((x << tileShift) - topLeftX, (y << tileShift) - topLeftY);
					door.paint(g);
				}
			}
		}
	}

	private static void paintCursor(Graphics g) {
		int x = (locator[0] << tileShift) - topLeftX;
		int y = (locator[1] << tileShift) - topLeftY;
		int item = currentGameState == GAME_STATE_TOWER_MENU ? towerMenuItems[towerMenuSelected] : 0;
		boolean tower = item > 100 && item < ITEM_START;
		Sprite cursor = tower && Tower.towerSizes[item - 101] == Tower.SIZE_TOWER_LARGE ? cursorLarge : cursorSmall;
		// Alternates every 8 steps.
		cursor.setFrame((curFrame >> 3) & 1);
		cursor.setPosition(x, y);
		cursor.paint(g);
		if (tower)
			Tower.paintRange(g, true);
		if (refusedFrame > curFrame || (tower && !canBuild(item, locator[0], locator[1]))) {
			noBuild.setPosition(x, y);
			noBuild.paint(g);
		}
	}

	private static int towerMenuY() {
		int cursorY = (locator[1] << tileShift) - topLeftY;
		// The menu jumps to the top when it would cover the cursor: on a 220 pixel screen the
		// panel sits at 146, so a cursor at 120 (120 + 32 > 146) moves it up.
		if (cursorY + (tileHeight << 1) > Main.SCREEN_HEIGHT - TOWER_MENU_HEIGHT)
			return Menu.BAR_INGAME_TOP_HEIGHT;
		return Main.SCREEN_HEIGHT - TOWER_MENU_HEIGHT;
	}

	private static void paintTowerMenu(Graphics g) {
		int panelY = towerMenuY();
		g.setColor(Menu.COLOR_MENU_BOX_COLOR);
		g.fillRect(0, panelY, Main.SCREEN_WIDTH, TOWER_MENU_HEIGHT);
		g.setColor(0xFFFFFF);
		g.drawLine(0, panelY, Main.SCREEN_WIDTH, panelY);
		g.drawLine(0, panelY + TOWER_MENU_HEIGHT - 1, Main.SCREEN_WIDTH, panelY + TOWER_MENU_HEIGHT - 1);

		int slot = TOWER_MENU_ITEM_WIDTH;
		// Keeps the selected slot near the centre, clamped to the row: 8 items are 308 pixels, so
		// on a 176 pixel screen scroll stays within 0..132.
		int scroll = Math.max(0, Math.min(towerMenuSelected * slot + (slot >> 1) - (Main.SCREEN_WIDTH >> 1),
				towerMenuItemAmount * slot + 4 - Main.SCREEN_WIDTH));
		for (int i = 0; i < towerMenuItemAmount; i++) {
			int x = 2 + i * slot - scroll;
			int y = panelY + 3;
			if (x + slot < 0 || x > Main.SCREEN_WIDTH)
				continue;
			paintTowerMenuItem(g, towerMenuItems[i], x, y);
			if (i == towerMenuSelected) {
				// + binds tighter than <<, so this is (curAnimFrame + curFrame) << 4; both must
				// stay non-negative for the modulo to give an index.
				int c = Menu.posSinus[(curAnimFrame + curFrame << 4) % Menu.posSinus.length];
				g.setColor(c, c, 0);
				g.drawRect(x, y, slot - 2, slot - 2);
			}
		}

		int item = towerMenuItems[towerMenuSelected];
		int[] name;
		int[] info = null;
		if (item == ITEM_CANCEL) {
			name = Setup.strings[Setup.lan_towerMenu_Cancel];
		} else if (item == ITEM_START) {
			name = Setup.strings[Setup.lan_towerMenu_Start];
		} else if (item == ITEM_SPEED) {
			name = Setup.strings[fastForward ? Setup.lan_towerMenu_Speed_down : Setup.lan_towerMenu_Speed_up];
		} else if (item == ITEM_SELL) {
			int type = Tower.allTowers[Tower.markedTower][Tower.INDEX_TYPE];
			name = Setup.strings[Setup.lan_sellTower];
			info = Setup.combineStrings(Setup.strings[Setup.lan_sell],
					createNumberString("" + (Tower.towerProfiles[type - 101][Tower.PROFILE_STD_COST] >> 1)), 1, 0);
		} else if (item > 100) {
			// Tower names are indexed from type 105.
			name = Setup.strings[Setup.lan_t_l_1 + item - 105];
			info = Setup.combineStrings(Setup.combineStrings(Setup.strings[Setup.lan_cost],
					Tower.towerCostString[item - 101], 1, 0), Setup.combineStrings(Setup.strings[Setup.lan_range],
					Tower.towerRangeString[item - 101], 1, 0), 3, 0);
		} else {
			// Zone names are indexed from zone 1.
			name = Setup.strings[Setup.lan_z_slow + item - 1];
			info = Setup.combineStrings(Setup.strings[Setup.lan_amount], createNumberString("" + availableZones[item]), 1, 0);
		}
		int textY = panelY + slot + 4;
		drawScrollableStringCenter(g, textY, name, 0, Main.SCREEN_WIDTH - 8);
		if (info != null)
			drawScrollableStringCenter(g, textY + lineHeight(0), info, 0, Main.SCREEN_WIDTH - 8);
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
	}

	private static void paintTowerMenuItem(Graphics g, int item, int x, int y) {
		int slot = TOWER_MENU_ITEM_WIDTH - 2;
		Sprite icon = null;
		if (item == ITEM_CANCEL)
			icon = towerMenuItemsCancel;
		else if (item == ITEM_START)
			icon = towerMenuItemsStart;
		else if (item == ITEM_SPEED)
			icon = fastForward ? play : ffwd;
		else if (item == ITEM_SELL)
			icon = coin;
		if (icon != null) {
			icon.setFrame(0);
			icon.setPosition(x + ((slot - icon.width) >> 1), y + ((slot - icon.height) >> 1));
			icon.paint(g);
		} else if (item > 100) {
			int size = Tower.towerSizes[item - 101];
			Tower.paintSingleTower(g, -1, x + ((slot - size) >> 1), y + ((slot - size) >> 1), item);
			if (credits < Tower.towerProfiles[item - 101][Tower.PROFILE_STD_COST]
					|| (size == Tower.SIZE_TOWER_LARGE && !towerNPCSpecial[item - 101])) {
				// what can't be bought is shaded
				g.setClip(x, y, slot, slot);
				dither.paintLooped(g, x, y, 0, slot / dither.width + 1, slot / dither.height + 1);
				g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
			}
		} else {
			paintSingleZone(g, x + ((slot - zones.width) >> 1), y + ((slot - zones.height) >> 1), item, 255);
			int[] number = createNumberString("" + availableZones[item]);
			// The count sits in the slot's bottom-right corner.
			drawStringByArray(g, x + slot - stringWidth(number, 0), y + slot - font_Small.height, number, 0);
		}
	}

	/**
	 * The bar at the top: level or score, wave, credits; a banner when a wave is cleared, and the
	 * creep that passes the cursor.
	 */
	private static void paintHUD(Graphics g) {
		int barHeight = Menu.BAR_INGAME_TOP_HEIGHT;
		g.setColor(Menu.COLOR_MENU_BOX_COLOR);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, barHeight);
		g.setColor(0);
		g.drawLine(0, barHeight, Main.SCREEN_WIDTH, barHeight);
		int y = 2;

		int[] left;
		if (currentGameMode == MODE_SURVIVAL)
			left = Setup.combineStrings(Setup.strings[Setup.lan_scores], createNumberString("" + scoreSum), 1, 0);
		else
			left = Setup.combineStrings(Setup.strings[Setup.lan_level], createNumberString("" + (currentLevel + 1)), 1, 0);
		drawStringByArray(g, 3, y, left, 0);

		// Capped at the total, since currentWave reaches the wave count after the last clear;
		// survival shows no total.
		String waveNumber = "" + Math.min(currentWave + 1, waveAmount());
		if (currentGameMode != MODE_SURVIVAL)
			waveNumber += "/" + waveAmount();
		int[] wave = Setup.combineStrings(Setup.strings[Setup.lan_wave], createNumberString(waveNumber), 1, 0);
		drawStringCenter(g, y, wave, 0);

		int[] money = createNumberString("" + credits);
		int moneyX = Main.SCREEN_WIDTH - 3 - stringWidth(money, 0);
		// For 20 steps after VISUAL_BLINK_TICK the credits blink, two steps shown and two hidden.
		if (curFrame - VISUAL_BLINK_TICK > 20 || ((curFrame >> 1) & 1) == 0)
			drawStringByArray(g, moneyX, y, money, 0);
		coin.setPosition(moneyX - coin.width - 2, (barHeight - coin.height) >> 1);
		coin.paint(g);
		if (fastForward) {
			ffwd.setPosition(moneyX - coin.width - ffwd.width - 6, barHeight + 2);
			ffwd.paint(g);
		}

		// The banner shows for 50 steps after a clear.
		if (curFrame - waveClearedFrame < 50) {
			drawStringCenter(g, Main.SCREEN_HEIGHT >> 2, Setup.strings[Setup.lan_waveCleared], 1);
			if (currentGameMode == MODE_SURVIVAL && currentWave % 3 == 0)
				drawStringCenter(g, (Main.SCREEN_HEIGHT >> 2) + lineHeight(1), Setup.strings[Setup.lan_zonesAwarded], 0);
		}
		if (curFrame - entranceEffectFrame < 50) {
			int[] creepInfo = Setup.combineStrings(createNumberString("" + lastCreepHp),
					Setup.combineStrings(Setup.strings[Setup.lan_cost], createNumberString("" + lastCreepValue), 1, 0), 3, 0);
			drawStringByArray(g, 3, barHeight + 3, creepInfo, 0);
		}
	}

	static int waveAmount() {
		// Survival has no last wave, so its total is the current wave.
		if (currentGameMode == MODE_SURVIVAL || creepWaves[currentLevel] == null)
			return currentWave + 1;
		return creepWaves[currentLevel].length;
	}
}
