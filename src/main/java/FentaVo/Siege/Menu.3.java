package FentaVo.Siege;
import java.util.Vector;

public class Menu {
	protected static int[] DIFFICULTIES;
	protected static int[] OPTIONS;
	static int[] alphaX;
	static int[] alphaY;
	static Sprite arrow;
	static Sprite barBottom;
	static Sprite barTop;
	protected static int[] difficultyScreenPosAray;
	static Sprite hsButtons;
	static int lastMenuState;
	static Sprite menuLogo;
	static Sprite menuSplashes;
	static int[] menuStringWidths;
	static int[][] menuStrings;
	static int menuTransitionEndFrame;
	static int menuTransitionStartFrame;
	protected static int[] optionsScreenPosAray;
	static int pendingMenuState;
	static boolean OPTION_LANG_ENABLED = true;
	static int currentMenuState = 79;
	static Vector menuItems = new Vector<>();
	static int menuWidth = 0;
	static int currentSelectedMenuIndex = 0;
	public static short[] posSinus = new short[Game.sinus.length];
	static boolean showPleaseWait = false;
	protected static int MAX_MENU_TEXT_WIDTH;
	static int[] menuYPos1;
	static int[] menuYPos3;
	static int[] menuYPos2;
	static int[] menuYPos4;
	protected static int currentScrollY;
	protected static byte[] scrollArrowAnimOffset;
	static boolean menuTransition;
	/*
	 * Each box: [0] x, [1] y, [2] current width, [3] current height,
	 * [4] target width, [5] target height, [6] ticks before spawn (-1 = unused),
	 * [7] last width step, [8] last height step.
	 */
	static int[][] boxes;
	static int nextBox;
	static boolean SCROLL_BOXES;
	protected static String MOREGAMES_URL;
	public static int BAR_MENU_TOP_HEIGHT;
	public static int BAR_MENU_BOTTOM_HEIGHT;
	static int[] allTowerTypes;
	static int[] allZoneTypes;
	static int[] currentHighscoreName;
	static int currentHighscoreNameIndex;
	static int mainMenuNextXpos;
	static int mainMenuCurrentXpos;
	protected static int BUTTON_POS_LEFT;
	protected static short BUTTON_OK;
	public static int guidFirstPressedKey;

	/**
	 * Expects allTowerTypes (12 entries), allZoneTypes (6 entries), boxes and the menuYPos arrays
	 * to be allocated before this runs.
	 */
	protected static void initMenu() {
		Tower.initStatics();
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
		allZoneTypes[0] = 1;
		allZoneTypes[1] = 6;
		allZoneTypes[2] = 5;
		allZoneTypes[3] = 2;
		allZoneTypes[4] = 3;
		allZoneTypes[5] = 4;
		int[] cornersX = new int[4];
		cornersX[1] = Main.SCREEN_WIDTH;
		cornersX[2] = Main.SCREEN_WIDTH;
		alphaX = cornersX;
		int[] cornersY = new int[4];
		cornersY[2] = Main.SCREEN_HEIGHT;
		cornersY[3] = Main.SCREEN_HEIGHT;
		alphaY = cornersY;
		loadMenuSprites(false);
		// Stores the first pressed key only while the saved "olhsid" entry is still a single
		// space.
		if (RMS.getAsString("olhsid").equals(" ")) {
			RMS.put("olhsfk", "" + guidFirstPressedKey);
			RMS.save();
		}
		initPattern();
		int i;
		// map sinus values into the 0..255 range
		for (i = 0; i < posSinus.length; i++) {
			// Shifts and halves the sine table: a value of -255 maps to 0 and 255 maps to 255.
			posSinus[i] = (short) (Game.sinus[i] + 255 >> 1);
		}
		Vector optionsTemp = new Vector<>();
		optionsTemp.addElement(new Integer(0));
		optionsTemp.addElement(new Integer(1));
		if (OPTION_LANG_ENABLED) {
			optionsTemp.addElement(new Integer(2));
		}
		optionsTemp.addElement(new Integer(3));
		// OPTIONS holds 3 or 4 entries depending on OPTION_LANG_ENABLED, and its length picks the
		// matching vertical layout below; any other length leaves the old layout array in place.
		OPTIONS = new int[optionsTemp.size()];
		for (i = 0; i < OPTIONS.length; i++) {
			OPTIONS[i] = (Integer) optionsTemp.elementAt(i);
		}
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
		optionsTemp.addElement(new Integer(0));
		optionsTemp.addElement(new Integer(1));
		// DIFFICULTIES always has two entries here, so menuYPos2 is the layout chosen.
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
		resetBoxes();
		updateScreenBoundObjects(false);
	}

	static void updateBoxes() {
		int difX = 0;
		int difY = 0;
		for (int i = 0; i < boxes.length; i++) {
			int[] currentBox = boxes[i];
			// A box starts growing only after its spawn delay, counted in animation ticks from the
			// end of the menu transition; boxes marked -1 are never updated.
			if (currentBox[6] != -1 && Game.curAnimFrame - menuTransitionEndFrame > currentBox[6]) {
				if (currentBox[2] != currentBox[4]) {
					difX = currentBox[4] - currentBox[2];
					// Each step adds half the remaining distance plus half the previous step, so
					// the size eases toward the target with momentum; overshoot is corrected on
					// later ticks because the difference changes sign.
					currentBox[2] += (difX >> 1) + (currentBox[7] >> 1);
				}
				if (currentBox[3] != currentBox[5]) {
					difY = currentBox[5] - currentBox[3];
					currentBox[3] += (difY >> 1) + (currentBox[8] >> 1);
				}
				// Both steps are stored even when an axis has already reached its target, so a
				// stale difference from another box or axis can carry over; difX and difY are not
				// reset per box.
				currentBox[7] = difX;
				currentBox[8] = difY;
			}
		}
	}

	static void paintBoxes(Graphics g) {
		int scroll = 0;
		if (SCROLL_BOXES) {
			scroll = currentScrollY;
		}
		for (int i = 0; i < boxes.length; i++) {
			int[] currentBox = boxes[i];
			if (currentBox[6] != -1 && currentBox[2] > 0 && currentBox[3] > 0) {
				g.setColor(2173184);
				// The rectangle grows around the centre of its target size: with x=10, target
				// width 40 and current width 20, it is drawn from x=20, so at full size it sits at
				// x=10.
				g.fillRect(currentBox[0] - (currentBox[2] >> 1) + (currentBox[4] >> 1),
						currentBox[1] - (currentBox[3] >> 1) + (currentBox[5] >> 1) - scroll, currentBox[2],
						currentBox[3]);
				g.setColor(0);
				g.drawRect(currentBox[0] - (currentBox[2] >> 1) + (currentBox[4] >> 1),
						currentBox[1] - (currentBox[3] >> 1) + (currentBox[5] >> 1) - scroll, currentBox[2],
						currentBox[3]);
			}
		}
	}

	static void addBox(int posX, int posY, int width, int height, int ticksBeforeSpawn) {
		// No bounds check: callers must not add more boxes than the boxes array holds since the
		// last resetBoxes, or this throws ArrayIndexOutOfBoundsException.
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
	 * Repositions boxes in the same order they were added; call resetBoxes first so nextBox starts
	 * again at zero, otherwise the index runs past the boxes that exist.
	 */
	static void updateBoxPos(int posX, int posY) {
		boxes[nextBox][0] = posX;
		boxes[nextBox][1] = posY;
		nextBox++;
	}

	static void resetBoxes() {
		// Only the spawn delay is cleared; sizes stay as they were, but a -1 delay keeps the box
		// from being updated or painted until addBox sets it again.
		nextBox = 0;
		for (int i = 0; i < boxes.length; i++) {
			boxes[i][6] = -1;
		}
	}

	protected static void paintWireFrames(Graphics g, int offsetX, int offsetY) {
		int color = 3653595;
		g.setColor(color);
		int distance = 30;
		// concentric arcs rotating in alternating directions
		for (int i = 0; i < 360 / distance; i++) {
			g.drawArc(offsetX - 60, offsetY - 60, 120, 120, (i * distance + Game.curAnimFrame) % 360, 20);
			g.drawArc(offsetX - 50, offsetY - 50, 100, 100, 360 - (i * distance + Game.curAnimFrame) % 360, 20);
			g.drawArc(offsetX - 40, offsetY - 40, 80, 80, (i * distance + Game.curAnimFrame) % 360, 20);
			g.drawArc(offsetX - 30, offsetY - 30, 60, 60, 360 - (i * distance + Game.curAnimFrame) % 360, 20);
		}
	}

	protected static void paintMenu(Graphics g) {
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		// State 9 paints nothing of the menu, only a running transition; states 75 and above skip
		// the shared background, bars and wireframes.
		if (currentMenuState != 9) {
			if (currentMenuState < 75) {
				if (currentMenuState != 54 && currentMenuState != 9 && currentMenuState != 12) {
					paintMenuBG(g);
					paintWireFrames(g, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
				}
				if (Game.currentGameState != 102 && currentMenuState != 17) {
					paintMenuScrollLine(g, 0, true);
				}
				if (currentMenuState == 17) {
					paintMenuScrollLine(g, 0, false);
				}
				if (currentMenuState != 54 && currentMenuState != 9 && currentMenuState != 12) {
					paintBottomBar(g, 0);
				}
			}
			switch (currentMenuState) {
				case 0:
					paintCampaign1(g, false);
					break;
				case 1:
					paintChallenge1(g);
					break;
				case 2:
					paintOptions(g);
					break;
				case 3:
					paintInstructions(g);
					break;
				case 4:
					paintAbout(g);
					break;
				case 5:
					paintShowHighscores(g);
					break;
				case 8:
					paintStats(g);
					break;
				case 10:
					paintDemoExpired(g);
					break;
				case 11:
					paintShowPortrait(g, false);
					break;
				case 12:
				case 75:
				case 79:
					paintLoadingBar(g);
					break;
				case 13:
					paintResumeOrRestart(g);
					break;
				case 15:
					paintCampaign2(g);
					break;
				case 17:
					paintEnterHighscoreName(g);
					break;
				case 19:
					paintCampaignComplete(g);
					break;
				case 20:
					paintSelectDifficulty(g);
					break;
				case 21:
					paintDice(g);
					break;
				case 50:
					paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
					break;
				case 76:
					paintSplash(g);
					break;
				case 77:
					paintIntro(g);
					break;
				case 78:
					paintLanguageSelection(g);
					break;
				case 80:
					paintSoundSelection(g);
					break;
				default:
					break;
			}
		}
		if (menuTransition) {
			paintMenuTransition(g);
		}
		// The loading bar in state 12 is painted a second time after the transition so it stays
		// visible above the covering pie.
		if (currentMenuState == 12) {
			paintLoadingBar(g);
		}
	}

	protected static void paintBottomBar(Graphics g, int yOffSet) {
		g.setClip(0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet, Main.SCREEN_WIDTH, BAR_MENU_BOTTOM_HEIGHT);
		if (barBottom != null) {
			barBottom.setPosition(0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet);
			barBottom.paintLooped(g, 0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet, 0,
					Main.SCREEN_WIDTH / barBottom.width + 1, 1);
			barBottom.paint(g);
		} else {
			g.setColor(2173184);
			// The fallback fill uses the full screen height as its height, relying on the clip to
			// cut it to the bar area.
			g.fillRect(0, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT + yOffSet, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		}
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
	}

	private static void paintMenuTransition(Graphics g) {
		int ticksSinceTransitionStart = Game.curAnimFrame - menuTransitionStartFrame;
		int halfTransitionLength = 10;
		if (currentMenuState != 75 && lastMenuState == 75) {}
		if (currentMenuState != 77 && (lastMenuState != 77 || pendingMenuState != 50)) {
			g.setColor(2173184);
			g.drawLine(0, Main.SCREEN_HEIGHT - 1, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT - 1);
			g.drawLine(Main.SCREEN_WIDTH - 1, 0, Main.SCREEN_WIDTH - 1, Main.SCREEN_HEIGHT);
			int radius = Main.SCREEN_WIDTH + Main.SCREEN_HEIGHT >> 1;
			// The transition lasts 20 ticks: ticks 0-9 grow the pie, ticks 10-20 shrink it as the
			// tick count is mirrored to 20 minus elapsed.
			if (Game.curAnimFrame - menuTransitionStartFrame < 10) {
				// first half: a growing pie covers the screen
				int transitionPercentage = Game.getPercentOf(10, Game.curAnimFrame - menuTransitionStartFrame);
				g.fillArc((Main.SCREEN_WIDTH >> 1) - radius, (Main.SCREEN_HEIGHT >> 1) - radius, radius * 2, radius * 2,
						360 - Game.getPercent(360, transitionPercentage), Game.getPercent(360, transitionPercentage));
			} else {
				// second half: the pie shrinks to uncover the new screen
				ticksSinceTransitionStart = 20 - ticksSinceTransitionStart;
				// At tick 20 the mirrored count would be 0; it is raised to 1 so a sliver of arc
				// is still drawn on that frame.
				if (ticksSinceTransitionStart == 0) {
					ticksSinceTransitionStart = 1;
				}
				int percentTransitionLength = Game.getPercentOf(halfTransitionLength, ticksSinceTransitionStart);
				g.fillArc((Main.SCREEN_WIDTH >> 1) - radius, (Main.SCREEN_HEIGHT >> 1) - radius, radius * 2, radius * 2,
						0, Game.getPercent(360, percentTransitionLength));
				// The "please wait" text only appears once the arc covers the whole circle, which
				// happens at tick 10 when the mirrored count equals the half length.
				if (percentTransitionLength >= 100 && showPleaseWait) {
					Game.drawStringCenter(g, (Main.SCREEN_HEIGHT >> 1) - (Game.font_Small.height >> 1),
							Setup.strings[35], 0);
				}
			}
		} else if (ticksSinceTransitionStart <= halfTransitionLength && currentMenuState == 77) {
			// slide the top and bottom bars in
			paintMenuScrollLine(g,
					-BAR_MENU_TOP_HEIGHT + Game.getPercent(BAR_MENU_TOP_HEIGHT,
					Game.getPercentOf(halfTransitionLength, ticksSinceTransitionStart)), true);
			paintBottomBar(g,
					BAR_MENU_BOTTOM_HEIGHT - Game.getPercent(BAR_MENU_BOTTOM_HEIGHT,
					Game.getPercentOf(halfTransitionLength, ticksSinceTransitionStart)));
		}
	}

	private static void paintMenuBG(Graphics g) {
		menuSplashes.setPosition((Main.SCREEN_WIDTH >> 1) - (menuSplashes.width >> 1),
				BAR_MENU_TOP_HEIGHT + (Main.SCREEN_HEIGHT - BAR_MENU_TOP_HEIGHT - BAR_MENU_BOTTOM_HEIGHT >> 1)
				- (menuSplashes.height >> 1));
		if (currentMenuState != 50 && currentMenuState != 14 && currentMenuState != 18 && currentMenuState != 16) {
			if (currentMenuState < 50) {
				g.setColor(658432);
				g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
				menuSplashes.setFrame(1);
				menuSplashes.paint(g);
			}
		} else {
			g.setColor(592640);
			g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
			g.setColor(658432);
			g.fillRect(0, menuSplashes.positionY, Main.SCREEN_WIDTH, menuSplashes.height);
			menuSplashes.setFrame(0);
			menuSplashes.paint(g);
			menuLogo.setPosition(menuSplashes.positionX + 40, menuSplashes.positionY + 82);
			menuLogo.paint(g);
			if (Main.DEMO_MODE) {
				Game.drawStringCenter(g, menuSplashes.positionY + menuSplashes.sprite2Data.refPoints[0][1],
						Setup.createByteString("DEMO", false), 1);
			}
		}
		Particle.paintAllBubbles(g);
		if (!Game.PAUSED) {
			Particle.paintParticlesTop(g);
		}
	}

	protected static void paintTitleString(Graphics g, int[] string) {
		int fontY = (BAR_MENU_TOP_HEIGHT >> 1) - (Game.font_Large.height >> 1);
		Game.drawScrollableStringCenter(g, fontY, string, 1, Main.SCREEN_WIDTH - 10);
	}

	protected static void paintMenuScrollLine(Graphics g, int offsetY, boolean drawText) {
		g.setClip(0, offsetY, Main.SCREEN_WIDTH, BAR_MENU_TOP_HEIGHT);
		if (barTop != null) {
			barTop.setPosition(0, offsetY - (barTop.height - BAR_MENU_TOP_HEIGHT));
			barTop.paintLooped(g, 0, offsetY, 0, Main.SCREEN_WIDTH / barTop.width + 1, 1);
		} else {
			g.setColor(2173184);
			g.fillRect(0, offsetY, Main.SCREEN_WIDTH, BAR_MENU_TOP_HEIGHT);
		}
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		if ((currentMenuState >= 50 || currentMenuState == 14 || currentMenuState == 16 || currentMenuState == 18
				|| currentMenuState == 17) && drawText) {
			int fontY = (BAR_MENU_TOP_HEIGHT >> 1) + offsetY - (Game.font_Large.height >> 1);
			int startX = (Main.SCREEN_WIDTH >> 1) - mainMenuCurrentXpos;
			// Draws three blocks of repetitions of the whole menu strip, enough copies to cover
			// the screen on both sides of the scroll position; menuWidth must be non-zero here.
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
				// Repetitions run from minus one third to plus two thirds of repeatX relative to
				// the current strip.
				int repetition = j - repeatX / 3;
				int xCounter = menuWidth * repetition;
				for (int item = 0; item < menuStrings.length; item++) {
					// Every entry is offset by half the first string's width so the first entry is
					// centred at scroll position 0.
					int xPos = startX - (menuStringWidths[0] >> 1) + xCounter;
					if (xPos > -menuStringWidths[item] && xPos <= Main.SCREEN_WIDTH) {
						if (currentMenuState != 17) {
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
							// Clipped to the string's box so the dither pattern only shades this
							// entry.
							g.setClip(xPos, fontY, menuStringWidths[item] + 1, Game.font_Large.height);
							Game.dither.setFrame(1);
							for (; xDraw < menuStringWidths[item]; xDraw += Game.dither.width) {
								Game.dither.setPosition(xPos + xDraw, offsetY);
								Game.dither.paint(g);
							}
							g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
						} else {
							arrow.setFrame(0);
							arrow.setPosition(xPos - arrow.width
									- scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length] - 5,
									(Game.font_Large.height >> 1) + fontY - (arrow.height >> 1) + 1);
							arrow.paint(g);
							arrow.setFrame(1);
							arrow.setPosition(xPos + menuStringWidths[item]
									+ scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length] + 7,
									(Game.font_Large.height >> 1) + fontY - (arrow.height >> 1) + 1);
							arrow.paint(g);
						}
					}
					// Advances by the entry's width plus a 30-pixel gap; menuWidth must match the
					// sum of these steps for the wrap-around to line up.
					xCounter = menuStringWidths[item] + 30 + xCounter;
				}
			}
		}
	}

	protected static void resetToMainMenu() {
		menuItems.removeAllElements();
		menuItems.addElement(new Integer(0));
		menuItems.addElement(new Integer(1));
		menuItems.addElement(new Integer(11));
		menuItems.addElement(new Integer(2));
		menuItems.addElement(new Integer(5));
		menuItems.addElement(new Integer(3));
		menuItems.addElement(new Integer(4));
		// The entry with id 7 is only offered when MOREGAMES_URL is set.
		if (MOREGAMES_URL != null) {
			menuItems.addElement(new Integer(7));
		}
		menuItems.addElement(new Integer(6));
		updateMenuStringWidths(false, true);
		GameAudio.playSound(0);
	}

	protected static void resetToPauseMenu() {
		menuItems.removeAllElements();
		menuItems.addElement(new Integer(10));
		menuItems.addElement(new Integer(9));
		menuItems.addElement(new Integer(2));
		menuItems.addElement(new Integer(3));
		updateMenuStringWidths(false, true);
		currentMenuState = 54;
	}

	protected static void resetToEnterHighscoreScreen() {
		int i;
		for (i = 0; i < currentHighscoreName.length; i++) {
			// Clears every slot to -1 before preparing the string, so no letter of an earlier name
			// remains.
			currentHighscoreName[i] = -1;
		}
		Setup.prepareString(currentHighscoreName, 0);
		menuItems.removeAllElements();
		currentHighscoreNameIndex = 0;
		// letters A-Z followed by two button entries
		for (i = 0; i < 28; i++) {
			if (i <= 25) {
				// Adds the font index of 'A' plus i, giving the letters A to Z as entries 0-25.
				menuItems.addElement(new Integer(Setup.translateCharToIndex("" + (char) (i + 65), 0)));
			} else {
				menuItems.addElement(new Integer(0));
			}
		}
		updateMenuStringWidths(true, true);
		currentMenuState = 54;
	}
}
