package FentaVo.Siege;

public class Menu {

	static Sprite arrow;

	protected static int[] currentTextField;

	static int currentMenuState = 79;

	protected static int[][] TEXT_AREAS;
	// Default text area for general menus
	protected static int TEXT_AREA_GENERAL_MENU;
	// Default text area for overwriting menus
	protected static int TEXT_AREA_POPUP;
	// Text area for the bottom menu box
	protected static int TEXT_AREA_MENU_BOTTOM_BOX;

	protected static int TEXT_AREA_TUTORIAL_BOX;

	protected static int MAX_MENU_TEXT_WIDTH;

	// Y positions for menu elements
	static int[] menuYPos1;
	static int[] menuYPos3;
	static int[] menuYPos2;
	static int[] menuYPos4;

	static int maxStringWidth_menu1;
	// Max string width for specific menu items
	static int maxStringWidth_half2;
	
	// Text scroll Y
	protected static int textOffsetY;
	protected static int currentScrollY;

	// Transition wipe stuff
	static int transWipeHeight;

	// Boxes for menu elements
	static int[][] boxes;

	public static int BAR_MENU_TOP_HEIGHT;
	public static int BAR_MENU_BOTTOM_HEIGHT;

	static int amountOfSmallTowers;
	static int amountOfLargeTowers;
	static int amountOfZones;

	static int[] allSmallTowerPos;
	static int[] allLargeTowerPos;
	static int[] allZonePos;

	static int[] currentSmallTowerPos;
	static int[] currentLargeTowerPos;
	static int[] currentZonePos;

	static int[] allTowerTypes;
	static int[] allZoneTypes;
	static int[] currentTowerTypes;
	static int[] currentZoneTypes;

	static short[][] campaign2_lineBreaks;
	static int[] campaign2_textHeights;
	static int campaign2_textAmount;

	/* STATS MENU VARIABLES */
	// Y position of the percentage text
	static int statsPercentageY;
	// Y position of the kills header
	static int statsKillsY;
	// Box for the kill view
	static int[] statsKillsBox;

	public static void arrangeNextLevelScreen(boolean screenUpdate) {
		int currentX = 0;
		int currentY = 0;

		int lineMaxWidth = 0;

		currentY += Game.font_Small.height;

		currentY += (Game.font_Small.height >> 1);

		// Display the available towers
		if (Game.currentGameMode == 0)
			currentTowerTypes = Game.unlockedTowers[Game.currentLevel];
		else
			currentTowerTypes = Game.currentUnlockedTowers;

		int currentAmountOfUnlockedSmallTowers = 0;
		int currentAmountOfUnlockedNPC = 0;

		for (int i = 0; i < currentTowerTypes.length; i++) {
			// Tower type ids start at 101, so type 101 maps to towerSizes[0]; any type below 101
			// throws an index exception here.
			if (Tower.towerSizes[currentTowerTypes[i] - 101] == Tower.SIZE_TOWER_SMALL)
				currentAmountOfUnlockedSmallTowers++;
			else
				currentAmountOfUnlockedNPC++;
		}

		// Each entry takes three ints: X, Y and tower type.
		currentSmallTowerPos = new int[currentAmountOfUnlockedSmallTowers * 3];
		currentLargeTowerPos = new int[currentAmountOfUnlockedNPC * 3];

		currentX = 6;

		int currentTowerAmount = 0;
		int currentTowerLineBreak = 0;

		for (int i = 0; i < allTowerTypes.length; i++) {

			// Small towers
			if (Tower.towerSizes[allTowerTypes[i] - 101] == Tower.SIZE_TOWER_SMALL) {
				allSmallTowerPos[currentTowerAmount * 3] = currentX;
				allSmallTowerPos[(currentTowerAmount * 3) + 1] = currentY;
				allSmallTowerPos[(currentTowerAmount * 3) + 2] = allTowerTypes[i];

				// A row break is detected after the fact: when X has been reset to 6 and this is
				// not the first item, the row just closed is centred using the width collected for
				// it.
				if (currentX == 6 && currentTowerAmount != 0) {
					// Center the tower line
					for (int j = currentTowerLineBreak; j < currentTowerAmount; j++) {
						// Centring offset is half the unused width. Example: area width 222, a row
						// of four 32-pixel towers gives lineMaxWidth 152, so each X shifts right
						// by (222 - 158) >> 1 = 32.
						allSmallTowerPos[j * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
					}

					currentTowerLineBreak = currentTowerAmount;
					lineMaxWidth = 0;
				}

				currentX += (Tower.SIZE_TOWER_SMALL + 6);
				lineMaxWidth += (Tower.SIZE_TOWER_SMALL + 6);

				// A row only wraps while more small towers remain, so the last tower never starts
				// an empty row; amountOfSmallTowers must match the small entries in allTowerTypes
				// or the rows break wrongly.
				if ((currentX + 6 + Tower.SIZE_TOWER_SMALL) >= (Main.SCREEN_WIDTH - 6) && currentTowerAmount < amountOfSmallTowers - 1) {
					currentX = 6;
					currentY += (Tower.SIZE_TOWER_SMALL + 6);
				}

				currentTowerAmount++;
			}
		}

		// Center the tower line
		for (int i = currentTowerLineBreak; i < currentTowerAmount; i++) {
			allSmallTowerPos[i * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
		}

		currentX = 6;

		// Spacing below the small towers
		currentY += (Tower.SIZE_TOWER_SMALL + 6);
		currentY += Game.font_Small.height;

		currentY += (Game.font_Small.height >> 1);

		// Display the unlocked zones
		if (Game.currentGameMode == 0)
			currentZoneTypes = Game.unlockedZones[Game.currentLevel];
		else
			currentZoneTypes = Game.currentUnlockedZones;
		// Current zones positions and types
		currentZonePos = new int[currentZoneTypes.length * 4];

		currentTowerAmount = 0;
		currentTowerLineBreak = 0;
		lineMaxWidth = 0;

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

			if ((currentX + 6 + Game.tileHeight) >= (Main.SCREEN_WIDTH - 6) && currentTowerAmount < amountOfZones - 1) {

				currentX = 6;
				currentY += (Game.tileHeight + 6);

				// Another line
				if (Game.currentGameMode == 0)
					currentY += (Game.tileHeight + 6);
			}

			currentTowerAmount++;
		}

		// Center the zone line
		for (int i = currentTowerLineBreak; i < currentTowerAmount; i++) {
			allZonePos[i * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
		}

		if (Game.currentGameMode == 0)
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

				// Unlike the small-tower loop, the width is added after the wrap check, so a wrap
				// still counts this tower toward the old row's width before the next row is
				// centred.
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
			allLargeTowerPos[i * 3] += ((TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][2] - (lineMaxWidth + 6)) >> 1);
		}

		currentY += (Tower.SIZE_TOWER_LARGE);

		textOffsetY = currentY;
		currentScrollY = 0;

		// Arrange the towers in the order of the towers screen
		int currentSmallTowerIndex = 0;
		int currentLargeTowerIndex = 0;
		int currentSmallTowerAllIndex = 0;
		int currentLargeTowerAllIndex = 0;

		// Each unlocked tower takes the layout slot of the same type in the full list, so unlocked
		// towers keep their places from the full screen. A type listed twice in currentTowerTypes
		// gets two entries and can overrun the arrays sized from the count above.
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

			// The index into the all-tower position arrays moves forward for every type, matched
			// or not, so it stays in step with the layout loops above.
			if (Tower.towerSizes[allTowerTypes[i] - 101] == Tower.SIZE_TOWER_LARGE) {
				currentLargeTowerAllIndex++;
			} else {
				currentSmallTowerAllIndex++;
			}
		}

		int currentZoneIndex = 0;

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
				// The zone boxes add area[0] twice on X, while the tower boxes add it once, so
				// zone boxes sit one text-area left margin further right than the zone positions
				// alone give.
				boxes[currentBoxIndex][0] = area[0] + area[0] + allZonePos[i];
				boxes[currentBoxIndex][1] = area[1] + allZonePos[i + 1];

				currentBoxIndex++;
			}
		}
	}

	public static void arrangeStatsScreen(boolean screenUpdate) {
		currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];

		// Count the height of all of the killed creeps
		int killsHeight = 2;

		for (int i = 0; i < Game.killedCreepsArray.length; i++) {
			if (Game.killedCreepsArray[i] > 0)
				killsHeight += (Game.creepsSprites[0].height + 2);
		}

		// Mode 1 adds one more kill row of the same height.
		if (Game.currentGameMode == 1)
			killsHeight += (Game.creepsSprites[0].height + 2);

		int currentX = TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0];
		int currentY = TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];

		statsKillsY = currentY;
		currentY += Game.font_Small.height + 2;

		// Arrange box data
		statsKillsBox[2] = Game.creepsSprites[0].width * 2 + 16 + 32;
		if (Game.currentGameMode == 1)
			statsKillsBox[2] += Game.font_Small.width * 4;

		statsKillsBox[3] = killsHeight;

		statsKillsBox[0] = (Main.SCREEN_WIDTH >> 1) - (statsKillsBox[2] >> 1);
		statsKillsBox[1] = currentY;

		if (Game.currentGameMode == 0) {
			currentY += (killsHeight + 3);

			// Set if killed creeps is zero
			if (Game.killedCreeps == 0) {
				// Raising a zero kill count to 1 keeps the division below from throwing; the
				// raised value stays in Game.killedCreeps.
				Game.killedCreeps = 1;
			}

			// Set the Y position
			statsPercentageY = currentY;

			int currentAmountOfStats = 0;

			// / PERCENTAGE OF ARMAGEDDON ACHIEVED
			currentY += 6;

			int travelRate = Game.distancePercent / Game.killedCreeps;
			// Each step of 21 in travelRate picks the next string after index 118. Example:
			// travelRate 50 gives 50 / 21 = 2, so string 120. The string table must cover the
			// largest rate reached.
			int travelVal = travelRate / 21;
			int travelStringBase = 118 + travelVal;

			// The post-increment moves to the next line-break slot, so the height read back just
			// after uses index currentAmountOfStats - 1.
			campaign2_textHeights[currentAmountOfStats] = Game.arrangeText(Setup.strings[travelStringBase], 0, Menu.TEXT_AREA_GENERAL_MENU,
					campaign2_lineBreaks[currentAmountOfStats++]);
			currentY += campaign2_textHeights[currentAmountOfStats - 1];
		}

		// / ARRANGE THE BOXES

		textOffsetY = currentY;

		currentScrollY = 0;

		if (screenUpdate) {
			boxes[0][0] = statsKillsBox[0];
			boxes[0][1] = statsKillsBox[1];
		}
	}

	/**
	 * Rebuilds all screen-bound text areas from the current screen size and bar heights, then
	 * re-lays out the open menu; arrow must already be loaded and the menuYPos arrays allocated.
	 */
	public static void updateScreenBoundObjects(boolean gameActive) {
		// Move all of the screen objects
		TEXT_AREAS[TEXT_AREA_GENERAL_MENU] = new int[] { 9, BAR_MENU_TOP_HEIGHT + 6, Main.SCREEN_WIDTH - 18,
				Main.SCREEN_HEIGHT - 18 - BAR_MENU_TOP_HEIGHT - BAR_MENU_BOTTOM_HEIGHT };

		int bottomBarTextAmount = 4;

		int textBoxHeight = Game.font_Small.height * (bottomBarTextAmount + 3);

		TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX] = new int[] { 6, Main.SCREEN_HEIGHT - BAR_MENU_BOTTOM_HEIGHT - 6 - textBoxHeight, Main.SCREEN_WIDTH - 12,
				textBoxHeight };

		MAX_MENU_TEXT_WIDTH = Main.SCREEN_WIDTH - 20 - arrow.width * 2;

		// Arrange the pausing or inactive view
		int popupHeight = Game.font_Small.height * 9;
		// This overwrites the nine-line height just set; the popup is 13 font lines rounded down
		// to a multiple of 4.
		popupHeight = ((Game.font_Small.height * 13) >> 2) << 2;
		int popupWidth = Main.SCREEN_WIDTH - 24;
		// Rounding to a multiple of 4 keeps halves and quarters whole. Example: width 240 gives
		// 216, left unchanged; 241 gives 217, rounded down to 216.
		popupWidth = (popupWidth >> 2) << 2;
		TEXT_AREAS[TEXT_AREA_POPUP] = new int[] { (Main.SCREEN_WIDTH >> 1) - (popupWidth >> 1), (Main.SCREEN_HEIGHT >> 1) - (popupHeight >> 1), popupWidth,
				popupHeight };

		// Tutorial box
		popupHeight = (Main.SCREEN_HEIGHT >> 1);
		popupHeight = (popupHeight >> 2) << 2;
		// The tutorial box shares the popup width but is half the screen high, also rounded down
		// to a multiple of 4.
		TEXT_AREAS[TEXT_AREA_TUTORIAL_BOX] = new int[] { (Main.SCREEN_WIDTH >> 1) - (popupWidth >> 1), (Main.SCREEN_HEIGHT >> 1) - (popupHeight >> 1),
				popupWidth, popupHeight };

		// The text areas are set above first because these layout methods read them.
		if (currentMenuState == 0) {
			arrangeNextLevelScreen(true);
		}
		if (currentMenuState == 15) {
			arrangeCampaign2Screen(true);
		}
		if (currentMenuState == 8) {
			arrangeStatsScreen(true);
		}

		// Arrange the bottom menu box
		if (currentMenuState == 11) {
			boxes[0][0] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2;
			boxes[0][1] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2;

			boxes[0][4] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4;
			boxes[0][5] = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4;
		}

		if (currentMenuState == 5) {
			arrangeHighscoreScreen();
		}

		// Rearrange the text areas
		for (int i = 0; i < menuYPos3.length; i++) {
			// Rows sit at 25, 50 and 75 percent of the text-area height, measured from its top.
			menuYPos3[i] = TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][1]
					+ Game.getPercent(TEXT_AREAS[Menu.TEXT_AREA_GENERAL_MENU][3], (i + 1) * 25);
		}
		for (int i = 0; i < menuYPos2.length; i++) {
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

		// Example: a 320-pixel-high screen gives a wipe height of 320 / 20 + 4 = 20.
		transWipeHeight = (Main.SCREEN_HEIGHT / 20) + 4;
	}

}
