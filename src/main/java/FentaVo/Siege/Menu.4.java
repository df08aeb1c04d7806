package FentaVo.Siege;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu
{
	static Sprite arrow, menuSplashes;
	
	static boolean US_ABOUT = false;
	static int splashStartFrame = 0, splashLengthTicks = 40;
	static Vector menuItems = new Vector();
	static int[][] menuStrings;
	static int[] menuStringWidths;
	static int menuWidth = 0;
	static int currentSelectedMenuIndex = 0;

	protected static int[][] 
	                              TEXT_AREAS;

	protected static int 
	TEXT_AREA_GENERAL_MENU,
	MAX_MENU_TEXT_WIDTH;

	protected static int 
	textOffsetY, currentScrollY;
	
	protected static int[] 
	                       currentTextField;
	
	protected static byte[] 
	                        scrollArrowAnimOffset;

	static boolean SCROLL_BOXES;
	
	protected static short languageOption;
	
	protected static boolean showPortraitBanner;
	protected static int[][] languageNamesInt;
	
	public static int 
	BAR_MENU_TOP_HEIGHT, 
	BAR_MENU_BOTTOM_HEIGHT;
	
	static short[][] campaign2_lineBreaks;
	

	static int
	statsPercentageY,
	statsKillsY,
	statsKillsBox[];
	
    static int currentHighscoreName[], currentHighscoreNameIndex;
    
    static int
    mainMenuNextXpos,
    mainMenuCurrentXpos;

    protected static Image[] 
              splashes;
    
	protected static int currentSplashNumber;

	private static int[] splashFX;
	
	// button stuff
	protected static int BUTTON_POS_LEFT, BUTTON_POS_RIGHT;
	protected static short BUTTON_OK, BUTTON_CANCEL, BUTTON_BACK;
	
    protected static void updateHighscoreName(int recentNumber)
    {
    	// a negative index deletes the last character
    	if(recentNumber < 0 && currentHighscoreNameIndex > 0)
    	{
    		currentHighscoreNameIndex--;
    		currentHighscoreName[currentHighscoreNameIndex] = -1;
    	}
    	else if(currentHighscoreNameIndex < currentHighscoreName.length)
    	{
    		currentHighscoreName[currentHighscoreNameIndex] = recentNumber;
    		currentHighscoreNameIndex++;
    	}
    	
    	// The name is prepared again after every edit so the next paint uses the current
    	// characters.
    	Setup.prepareString(currentHighscoreName, 0);
    }
    
	protected static void updateMenuStringWidths(boolean highscoreMenu, boolean initial)
	{
		int menuItems[] = menuToArray();
		
		menuWidth = 0;
		
		menuStringWidths = new int[menuItems.length];
		menuStrings = new int[menuItems.length][];
		
		for(int i = 0; i < menuItems.length; i++)
		{
			// In the highscore menu each item is used directly as a single character code rather
			// than looked up as a string id.
			if(highscoreMenu)
				menuStrings[i] = new int[]{menuItems[i]};
			else
			{
				switch(menuItems[i])
				{
					case 0:
						menuStrings[i] = Setup.strings[0];
						break;
					case 1:
						menuStrings[i] = Setup.strings[1];
						break;
					case 2:
						menuStrings[i] = Setup.strings[21];
						break;
					case 3:
						menuStrings[i] = Setup.strings[8];
						break;
					case 4:
						menuStrings[i] = Setup.strings[3];
						break;
					case 5:
						menuStrings[i] = Setup.strings[7];
						break;
					case 6:
						menuStrings[i] = Setup.strings[2];
						break;
					case 7:
						menuStrings[i] = Setup.strings[28];
						break;
					case 8:
						menuStrings[i] = Setup.createByteString("!TEST!", true);
						break;
					case 9:
						menuStrings[i] = Setup.strings[10];
						break;
					case 10:
						menuStrings[i] = Setup.strings[11];
						break;
					case 11:
						menuStrings[i] = Setup.strings[9];
						break;
					default: break;
				}
			}
			
			Setup.prepareString(menuStrings[i], 1);
			
			int width = Math.min(MAX_MENU_TEXT_WIDTH, Game.stringWidth(menuStrings[i], 1));
			// Widths are rounded down to an even number so that halving them for centring is
			// exact, for example 37 becomes 36, whose half is 18. Text wider than
			// MAX_MENU_TEXT_WIDTH is capped first, so the scrolling row never reserves more than
			// that per item.
			menuStringWidths[i] = (width >> 1) << 1;
			menuWidth += menuStringWidths[i] + 30;
		}
		
		mainMenuNextXpos = 0;
		
		if(initial)
			currentSelectedMenuIndex = 0;
		else
		{
			for(int i = 0; i < currentSelectedMenuIndex; i++) 
				mainMenuNextXpos += (menuStringWidths[i + 1] >> 1) + 30 + (menuStringWidths[i] >> 1);
		}
		
		mainMenuCurrentXpos = mainMenuNextXpos;
	}
	
	protected static int[] menuToArray()
	{
		int[] menuArray = new int[menuItems.size()];
		
		// The cast unboxes each element, so menuItems may only hold Integer values.
		for(int i = 0; i < menuArray.length; i++) menuArray[i] = (Integer)menuItems.elementAt(i);
		
		return menuArray;
	}
	
	private static void scrollMainMenu()
	{
		// ease the menu position towards its target
		if(mainMenuNextXpos != mainMenuCurrentXpos)
		{
			// Moves a quarter of the remaining distance each tick, so a gap of 100 moves 25. The
			// arithmetic shift rounds toward negative infinity, so movement to the left and to the
			// right is not symmetric.
			mainMenuCurrentXpos += (mainMenuNextXpos - mainMenuCurrentXpos) >> 2;
			
			// Snaps once within 2 pixels so the quarter steps do not crawl by single pixels or
			// stall at a gap that shifts to zero.
			if(Math.abs(mainMenuNextXpos - mainMenuCurrentXpos) < 2) mainMenuCurrentXpos = mainMenuNextXpos;
			
			// Within 4 pixels it also takes half of the remaining gap, to speed up the final
			// approach.
			if(Math.abs(mainMenuNextXpos - mainMenuCurrentXpos) < 4)
				mainMenuCurrentXpos += (mainMenuNextXpos - mainMenuCurrentXpos) >> 1;
		}
	}
	
	protected static void keyPressScrollText()
	{
		if(!showPortraitBanner)
		{
			if((MainCanvas.keysClicked[6] || MainCanvas.keysPressed[6]) && currentTextField != null && textOffsetY > currentTextField[3])
			{
				currentScrollY += 6;
				// Scrolling down is only allowed when the text is taller than the field height
				// (index 3). It stops when the last line of text reaches the bottom of the field.
				if(currentScrollY > textOffsetY - currentTextField[3]) currentScrollY = textOffsetY - currentTextField[3];
			}
			
			if(MainCanvas.keysClicked[5] || MainCanvas.keysPressed[5])
			{
				currentScrollY -= 6;
				// Scrolling up stops at the top of the text.
				if(currentScrollY < 0) currentScrollY = 0;
			}
		}
	}
	
	///////////////////// PAINT ///////////////////////////
	
	protected static void paintInstructions(Graphics g)
	{
		paintTitleString(g, Setup.strings[8]);
		
		Game.paintText(Setup.strings[12], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, 0, false);
		
		paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}

	protected static void paintAbout(Graphics g)
	{
		paintTitleString(g, Setup.strings[3]);
		
		Game.paintText(US_ABOUT ? Setup.strings[5] : Setup.strings[4], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, 0, false);
		
		paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}
	
	protected static void paintCampaignComplete(Graphics g)
	{
		paintShowPortrait(g, true);
	}
	
	protected static void paintEnterHighscoreName(Graphics g)
	{
		paintTitleString(g, Setup.strings[7]);
		paintMenuScrollLine(g, Main.SCREEN_HEIGHT >> 1, true);
		
		Game.drawScrollableStringCenter(g, (Main.SCREEN_HEIGHT >> 1) - 6 - Game.font_Small.height, Setup.strings[116], 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		Game.drawScrollableStringCenter(g, (Main.SCREEN_HEIGHT >> 1) + BAR_MENU_TOP_HEIGHT + 6, currentHighscoreName, 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
	}
	
	protected static void paintShowHighscores(Graphics g)
	{
		paintTitleString(g, Setup.strings[7]);
		
		currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
		
		g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
		
		int maxTextWidth = (TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3] >> 1) - 5;
		
		for(int i = 0; i < HighscoreHandler.names.length; i++)
		{
			Setup.prepareString(HighscoreHandler.names[i], 0);
			// Each entry takes two font heights: the name and score on one line, then a blank
			// line. Both move with currentScrollY.
			Game.drawScrollableStringByArray(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1] + (i << 1) * Game.font_Small.height - currentScrollY, HighscoreHandler.names[i], 0, maxTextWidth);

			int[] scoreString = Setup.createByteString(HighscoreHandler.values[i], true);
			
			// The score is right-aligned inside the area, using its width capped at maxTextWidth.
			Game.drawScrollableStringByArray(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0] + TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2] - Math.min(Game.stringWidth(scoreString, 0), maxTextWidth), TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1] + (i << 1) * Game.font_Small.height - currentScrollY, scoreString, 0, maxTextWidth);
		}
		
		// Restores the full-screen clip so the arrows and button drawn afterwards are not cut off
		// by the text area.
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		paintScrollArrows(g, currentTextField[0] + (currentTextField[2] >> 1) - 2, currentTextField[1] + currentTextField[3] + 3);
		
		paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
	}
	
	protected static void paintStats(Graphics g)
	{
		currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
		
		Setup.prepareString(Setup.strings[29], 1);
		
		paintTitleString(g, Setup.strings[29]);
		
		g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
		
		int distance;
		int[] numberString;
		int[] scoreString;
		// SCROLL_BOXES is true only while paintBoxes runs here, so the boxes move with the
		// scrolled text on this screen only.
		SCROLL_BOXES = true;
		paintBoxes(g);
		SCROLL_BOXES = false;
		
		if(Game.currentGameMode == 0)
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
				// Only creep types with kills get a row, so rows close up with no gaps. Mode 0
				// shows kill counts and mode 1 shows scores.
				numberString = Game.createNumberString((int) Game.killedCreepsArray[i] + "");
				scoreString = Game.createNumberString(Game.scores[i] + "");
				Game.creepsSprites[i].setPosition(statsKillsBox[0] + 2, curY - currentScrollY);
				Game.creepsSprites[i].paint(g);
				totalScore += Game.scores[i];
				
				if(Game.currentGameMode == 0) Game.drawStringByArray(g, statsKillsBox[0] + statsKillsBox[2] - 2 - Game.stringWidth(numberString, 0), curY - currentScrollY, numberString, 0);
				if(Game.currentGameMode == 1) Game.drawStringByArray(g, statsKillsBox[0] + statsKillsBox[2] - 2 - Game.stringWidth(scoreString, 0), curY - currentScrollY, scoreString, 0);
				
				curY += distance;
			}
		}
		
		if(Game.currentGameMode == 1)
		{
			int[] totalScoreString = Game.createNumberString(totalScore + "");
			Game.drawStringByArray(g, statsKillsBox[0] + statsKillsBox[2] - 2 - Game.stringWidth(totalScoreString, 0), curY - currentScrollY, totalScoreString, 0);
			Game.drawStringByArray(g, statsKillsBox[0] + 2, curY - currentScrollY, Setup.strings[72], 0);
		}
		
		if(Game.currentGameMode == 0)
		{
			// Prevents division by zero in the average below. This writes 1 back into
			// Game.killedCreeps, so the game state itself changes, not just this calculation.
			if(Game.killedCreeps == 0) Game.killedCreeps = 1;
			
			int percent = Game.distancePercent / Game.killedCreeps;
			
			int[] percentString = Setup.createByteString(percent + "%", true);
			int[] finalSuccesRate = Setup.combineStrings(Setup.strings[81], percentString, 1, 0);
			
			// the rating text is picked by percentage band
			int rateStringBase = 118, rateStringIndex = rateStringBase + percent / 21;
			
			Game.drawScrollableStringCenter(g, statsPercentageY - currentScrollY, finalSuccesRate, 0, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2]);
			
			Game.paintFilledBar(g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0] + 1, statsPercentageY + Game.font_Small.height + 3 - currentScrollY, TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2] - 2, 15, percent, 100, 0x0, 0xffffff);
			
			// Starts the rating text below the bar: one font height for the label, then 3 pixels
			// of spacing, the 15 pixel bar and 3 more pixels.
			int curY1 = statsPercentageY + Game.font_Small.height + 6 + 15;
			
			// paintText takes an offset relative to the top of the text area, not an absolute
			// screen y.
			int relativeY = curY1 - TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1];
			
			// The clip is set again so the rating text is limited to the general text area.
			g.setClip(TEXT_AREAS[TEXT_AREA_GENERAL_MENU][0], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][1], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][2], TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]);
			
			Game.paintText(Setup.strings[rateStringIndex], g, TEXT_AREAS[TEXT_AREA_GENERAL_MENU], 0, 0, 0, relativeY, false, campaign2_lineBreaks[0], false, true, false);
		}
		
		g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		paintScrollArrows(g, currentTextField[0] + (currentTextField[2] >> 1) - 2, currentTextField[1] + currentTextField[3] + 3);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
	}
	
	protected static void paintLanguageSelection(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		int maxTextWidth = Main.SCREEN_WIDTH - arrow.width * 4, whitespace = 5, yPos = Main.SCREEN_HEIGHT >> 1;
		
		Game.drawScrollableStringCenter(g, yPos - (Game.font_Small.height >> 1), languageNamesInt[languageOption], 0, maxTextWidth);
		
		int stringWidth = Game.stringWidth(languageNamesInt[languageOption], 0);
		
		// Both arrows bob outward by the same animation offset, so they mirror each other around
		// the centred name.
		arrow.setPosition((Main.SCREEN_WIDTH >> 1) - (Math.min(stringWidth, maxTextWidth) >> 1) - arrow.width - whitespace - scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length], yPos - (arrow.height >> 1));
		arrow.setFrame(0);
		arrow.paint(g);
		
		arrow.setPosition((Main.SCREEN_WIDTH >> 1) + (Math.min(stringWidth, maxTextWidth) >> 1) + whitespace + scrollArrowAnimOffset[Game.curAnimFrame % scrollArrowAnimOffset.length], yPos - (arrow.height >> 1));
		arrow.setFrame(1);
		arrow.paint(g);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
	}
	
	protected static void paintSoundSelection(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);
		
		int maxTextWidth = Main.SCREEN_WIDTH - arrow.width * 4, yPos = Main.SCREEN_HEIGHT >> 1;
		
		Game.drawScrollableStringCenter(g, yPos - (Game.font_Small.height >> 1), Setup.strings[23], 0, maxTextWidth);
		
		paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
		paintImageButton(g, BUTTON_CANCEL, BUTTON_POS_RIGHT);
	}

	protected static void paintSplash(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

		// The modulo restarts the fade every splashLengthTicks frames. Counting from
		// splashStartFrame gives the position inside the current cycle, which becomes a percent of
		// the cycle length.
		int percent = Game.getPercentOf(splashLengthTicks, (Game.curAnimFrame - splashStartFrame) % splashLengthTicks);
		int color = Game.getPercent(255, percent);

		// the frame fades from white to black over each splash cycle
		g.setColor(255 - color, 255 - color, 255 - color);

		fillRoundRect(g, (Main.SCREEN_WIDTH >> 1) - (splashFX[0] >> 1), (Main.SCREEN_HEIGHT >> 1) - (splashFX[1] >> 1), splashFX[0], splashFX[1]);
		int borderSize = 2;
		g.setColor(0);

		fillRoundRect(g, (Main.SCREEN_WIDTH >> 1) - (splashFX[0] >> 1) + borderSize, (Main.SCREEN_HEIGHT >> 1) - (splashFX[1] >> 1) + borderSize, splashFX[0] - (borderSize << 1), splashFX[1] - (borderSize << 1));

		g.drawImage(splashes[currentSplashNumber], (Main.SCREEN_WIDTH >> 1) - (splashes[currentSplashNumber].getWidth() >> 1), (Main.SCREEN_HEIGHT >> 1) - (splashes[currentSplashNumber].getHeight() >> 1), 0);
	}

	/**
	 * Two overlapping rectangles form a cross, and the outline then adds the edges and diagonal
	 * corner pixels. Sizes of 1 or less draw nothing.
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
	 * Outline with each corner cut by one diagonal pixel. The width and height passed in are the
	 * full extents, and the lines end at extent minus 1.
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

	protected static void paintLoadingBar(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

		// The ring sits 12 pixels inside the shorter half of the screen. radius2 leaves a 5 pixel
		// thick band.
		int centerX = Main.SCREEN_WIDTH >> 1, centerY = Main.SCREEN_HEIGHT >> 1, radius = Math.min(centerX, centerY) - 12, radius2 = radius - 5;

		int percentage = Game.getPercentOf(Main.destLoadings, Main.currentLoadings);
		
		int degrees = Game.getPercent(360, percentage);
		
		// When loading has finished the full circle is forced, so the last segments are always
		// lit.
		if(Main.destLoadings == Main.currentLoadings) degrees = 360;

		g.setColor(0x333333);
		
		// There are 36 segments of 8 degrees placed 10 degrees apart, leaving 2 degree gaps. They
		// are drawn clockwise from angle 360.
		for(int i = 0; i < 36; i++) g.fillArc(centerX - radius, centerY - radius, radius * 2, radius * 2, 360 - i * 10, 8);

		g.setColor(0x79C60C);

		// One segment is lit per full 10 degrees, so 245 degrees lights 24 segments.
		for(int i = 0; i < degrees / 10; i++) g.fillArc(centerX - radius, centerY - radius, radius * 2, radius * 2, 360 - i * 10, 8);

		g.setColor(0);

		// A black disc covers the centre, leaving only the outer band of the arcs visible.
		g.fillArc(centerX - radius2, centerY - radius2, radius2 * 2, radius2 * 2, 0, 360);
	}
	
	protected static void paintIntro(Graphics g)
	{
		g.setColor(0x90B00);
		g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

		g.setColor(0xA0C00);
		// This band uses the sprite's y position and height from before it is repositioned below.
		g.fillRect(0, menuSplashes.positionY, Main.SCREEN_WIDTH, menuSplashes.height);
			
		menuSplashes.setFrame(0);
		// The splash is centred between the top and bottom menu bars, not on the whole screen.
		menuSplashes.setPosition((Main.SCREEN_WIDTH >> 1) - (menuSplashes.width >> 1), BAR_MENU_TOP_HEIGHT + ((Main.SCREEN_HEIGHT - BAR_MENU_TOP_HEIGHT - BAR_MENU_BOTTOM_HEIGHT) >> 1) - (menuSplashes.height >> 1));
		menuSplashes.paint(g);
		
		Particle.paintParticlesTop(g);
	}
}
