package FentaVo.Siege;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu	
{
	public static long guidFirstLaunch;
	public static int guidRandomValue;
	public static int guidFirstPressedKey;

	public static boolean showingPopUp;

	protected static int currentSplashNumber;
	static int splashStartFrame = 0;
	static int currentMenuState = 79;
	private static int[] splashFX;
	static boolean runningSplash;

	protected static short languageOption;
	protected static String[] languageCodes;
	protected static int[] availableLanguages;

	protected static void runKeyPressedSplash()
	{
		switch (currentMenuState)
		{
			// language selection
			case 78:
				if (MainCanvas.keysClicked[1])
				{
					// Stores the choice together with a flag, so the language screen is skipped on
					// later launches.
					RMS.put("lang", languageOption);
					RMS.put("selected", 1);
					RMS.saveSingle("lang");
					RMS.saveSingle("selected");
					currentMenuState = 76;
					currentSplashNumber = 0;
					// The splash size must be refreshed when the splash state starts, because the
					// first splash is shown next.
					splashFX[0] = splashes[currentSplashNumber].getWidth();
					splashFX[1] = splashes[currentSplashNumber].getHeight();
					splashStartFrame = Game.curAnimFrame;
				}
				else if (MainCanvas.keysClicked[4])
				{
					languageOption++;
					// Cycles forward and wraps back to the first language after the last one.
					languageOption = (short)(languageOption % languageCodes.length);
				}
				else if (MainCanvas.keysClicked[3])
				{
					languageOption--;
					// Cycles backward and wraps from the first language to the last.
					if (languageOption < 0)
						languageOption = (short)(languageCodes.length - 1);
				}
				break;

			// sound on / off selection
			case 80:
				if (MainCanvas.keysClicked[1])
				{
					// A value of 1 means sound on and -1 means sound off.
					RMS.put("sound", 1);
					RMS.saveSingle("sound");
					currentMenuState = 75;
					runningSplash = false;
				}
				else if (MainCanvas.keysClicked[2])
				{
					RMS.put("sound", -1);
					RMS.saveSingle("sound");
					currentMenuState = 75;
					runningSplash = false;
				}
				break;

			default:
				break;
		}
	}

	protected static Image[] splashes;

	protected static void initSplash()
	{
		Main.currentLoadings = 0;
		Main.destLoadings = Setup.CHUNK_STD_RESOURCES.length;
		loadGeneralResources();

		Main.currentLoadings = 0;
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

		// Marks which languages have a converted text resource. Languages without one are left out
		// of availableLanguages.
		boolean[] availLanguages = new boolean[languageCodes.length];
		for (int i = 0; i < languageCodes.length; i++)
		{
			try
			{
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
		// The language screen is shown only on first start, and only when there is more than one
		// language to choose from.
		if (RMS.getAsInteger("selected") == 0 && amountOfLanguagesAvailable > 1)
			currentMenuState = 78;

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
			// The loop ends only when a splash file is missing. The exception handler then sizes
			// the array to the number found. If splash1 is missing, the array is empty.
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
				splashes[i] = Image.createImage("/splash" + (i + 1) + ".png");
			}
			splashFX[0] = splashes[currentSplashNumber].getWidth();
			splashFX[1] = splashes[currentSplashNumber].getHeight();
		}
		catch (Exception e) { }

		// When no choice is pending, the saved or default language is loaded at once and the
		// splash screen starts directly.
		if (RMS.getAsInteger("selected") != 0 || amountOfLanguagesAvailable < 2)
		{
			Setup.loadText("lan__" + languageCodes[languageOption] + ".txt_conv");

			currentMenuState = 76;
		}
	}

	protected static void killSplashes()
	{
		// Clears each slot and the array, so the images can be garbage collected.
		for (int i = 0; i < splashes.length; i++) { splashes[i] = null; }

		splashes = null;

		System.gc();
	}

	protected static void loadGeneralResources()
	{
		Setup.loadChunk(Setup.RES_CHUNK_STD_RESOURCES);

		Game.font_Small = Setup.getSprite(Setup.RES_font_small);
		Game.font_Large = Setup.getSprite(Setup.RES_font_large);
		
		buttons = Setup.getSprite(Setup.RES_buttons);
		arrow = Setup.getSprite(Setup.RES_arrow);
		
		hsButtons = Setup.getSprite(Setup.RES_hsButtons);
	}
	
		//##########################################
		// popups
		//##########################################
	protected static int[][] TEXT_AREAS;
	protected static int TEXT_AREA_POPUP;
	protected static int TEXT_AREA_TUTORIAL_BOX;
	
	public static boolean showOk;
	public static boolean showCancel;
	public static int[] popUpText;
	
	public static byte POP_UP_NORMAL;
	public static byte POP_UP_TUTORIAL;
	public static byte popUpType;
	public static boolean popUpCenter;

	protected static void showPopUp(int[] text, boolean showOk, boolean showCancel, byte popUpType, boolean centerText)
	{
		popUpText = text;
		Menu.showOk = showOk;
		Menu.showCancel = showCancel;
		Menu.popUpType = popUpType;
		Menu.popUpCenter = centerText;

		if(popUpType == POP_UP_NORMAL)
			Game.arrangeText(text, 0, TEXT_AREA_POPUP);
		else
			Game.arrangeText(text, 0, TEXT_AREA_TUTORIAL_BOX);
		// The text is laid out for the matching box before the popup is marked as showing.
		showingPopUp = true;
	}

	protected static void disposePopUp()
	{
		showingPopUp = false;
		popUpText = null;
	}
	
	public static int BAR_MENU_BOTTOM_HEIGHT;
	
	protected static void paintPopUp(Graphics g)
	{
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
			// The OK button sits at the bottom-left of the box and Cancel at the bottom-right,
			// both 2 pixels below the inner edge.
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

	//##########################################
	// buttons
	//##########################################
	protected static int BUTTON_POS_LEFT;
	protected static int BUTTON_POS_MID;
	protected static int BUTTON_POS_RIGHT;

	protected static short BUTTON_OK;
	protected static short BUTTON_CANCEL;

	protected static void paintImageButton(Graphics g, int type, int pos)
	{
		buttons.setFrame(type);

		if (pos == BUTTON_POS_LEFT)
			buttons.setPosition(2, Main.SCREEN_HEIGHT - (BAR_MENU_BOTTOM_HEIGHT >> 1) - (buttons.height >> 1) - 1);
		if (pos == BUTTON_POS_MID)
			buttons.setPosition((Main.SCREEN_WIDTH >> 1) - (buttons.width >> 1), Main.SCREEN_HEIGHT - (BAR_MENU_BOTTOM_HEIGHT >> 1) - (buttons.height >> 1) - 1);
		if (pos == BUTTON_POS_RIGHT)
			buttons.setPosition(Main.SCREEN_WIDTH - buttons.width - 2, Main.SCREEN_HEIGHT - (BAR_MENU_BOTTOM_HEIGHT >> 1) - (buttons.height >> 1) - 1);
		buttons.paint(g);
	}

	//##########################################
	// resources
	//##########################################
	static Sprite buttons;
	static Sprite arrow;
	static Sprite hsButtons;
	static Sprite menuSplashes;

	protected static int getSinColor(int value)
	{
		// A negative value would give a negative index, so callers pass values of 0 or more.
		int i = value % Game.sinus.length;

		// Maps a sine entry s to (s + 255) / 2, so an entry of 255 gives 255.
		return (Game.sinus[i] + 255) >> 1;
	}

	static int waterWidth;
	static int waterHeight;

	static int[] waterMap;
	static int[] waterDisplace;
	static Image water;
	static Graphics waterG;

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

	static int logoWidth;
	static int logoHeight;
	static int[] logoLaserMask;

	static int laserStartFrame;

	static int lastPosX;
	static int lastPosY; 
	static int lastPosXold;
	static int lastPosYold; 

	public static void paintLaser(Graphics g, int offsetX, int offsetY, boolean all)
	{
		int shiftX = 0;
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

				// Draws the mask pixels whose value is within 1 of a threshold that falls by 2
				// each frame, starting at 255. Ten frames in, the threshold is 235, so values 234
				// to 236 are drawn. With all set, every nonzero mask pixel passes. Row 0 is never
				// visited.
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
				// An integer average of the drawn pixel positions. For example, a sum of 300 over
				// 4 pixels gives 75. The sum is shifted left 8 bits first, so sums above 2^23
				// overflow.
				lastPosX = (lastPosX << 8) / counter >> 8;
				lastPosY = (lastPosY << 8) / counter >> 8;
			}
			else
			{
				// When nothing was drawn this frame, the particles stay at the previous frame's
				// position.
				lastPosX = lastPosXold;
				lastPosY = lastPosYold;
			}
			// Particle positions are relative to the logo sprite, plus the same shift used for
			// drawing.
			for(int n = 0; n < 10; n++)
					Particle.addParticle(4, lastPosX + menuSplashes.positionX + shiftX, 
							menuSplashes.positionY + lastPosY + shiftY, 1400, false, -1, -1);

		}
	}

	public static void updateWater()
	{
		for (int x = 0; x < waterWidth; x++)
		{
			// A per-column stretch factor that follows the sine value and the frame count.
			int value2 = (getSinColor((Game.curAnimFrame << 2) + x) + 400) >> 2;

			for (int y = 0; y < waterHeight; y++)
			{
				int temp = y * waterWidth;
				// The source row scrolls down by one row each frame and wraps at the height.
				int temp2 = ((Game.curFrame + y) % waterHeight) * waterWidth;

				int indexPos = temp + x;
				// The source column is stretched by the column factor (divided by 128), offset by
				// half the animation frame, and wrapped to the width.
				int index2 = temp2 + (((x * value2) >> 7) + (Game.curAnimFrame >> 1)) % waterWidth;

				waterDisplace[indexPos] = waterMap[index2];
			}
		}
	}

	public static void paintWater(Graphics g)
	{
		for (int x = 0; x < waterWidth; x++)
		{
			for (int y = 0; y < waterHeight; y++)
			{ 
				int indexPos = waterWidth * y + x;

				waterG.setColor(waterDisplace[indexPos]);
				// Each map cell becomes a 4x4 block in the water image.
				waterG.fillRect(x << 2, y << 2, 4, 4);
			}
		}

		// The same water image is tiled down the screen at a 60-pixel spacing.
		g.drawImage(water, 0, 0, 0);
		g.drawImage(water, 0, 60, 0);
		g.drawImage(water, 0, 120, 0);
		g.drawImage(water, 0, 180, 0);
	}

	static int patternWidth;
	static int patternHeight;
	static int[] testPattern;  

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

	public static void paintPattern(Graphics g)
	{
		for (int x = 0; x < patternWidth; x++)
		{
			for (int y = 0; y < patternHeight; y++)
			{
				int index = patternWidth * y + x;

				// Reveals the pattern column by column, two columns per frame since the laser
				// started, and tracks the pixel at the current edge.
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

	public static void sendOnlineHighscore()
	{
		// A UID is created and stored only once, the first time the stored value is a single
		// space.
		if (RMS.getAsString("olhsid").equals(" "))
		{
			RMS.put("olhsid", computeGameUID());	// compute the game uid
			RMS.saveSingle("olhsid");
		}

		return;
	}

	public static String createCommunityLinkURL(String communityURL, int highscore, String langCode, String name)
	{
		String guidParam = computeGameUID();
		int magicNumber = getMagicNumber(guidParam, parseGID(communityURL));
		String score = encode(highscore, magicNumber);
		
		// The score is sent encoded, and the GUID lets the receiver rebuild the magic number.
		String url = communityURL + "=" + guidParam + "&l=" + langCode + "&s=" + score + "&n=" + name;
		return url;
	}

	protected static String computeGameUID()
	{
		// 32 hex digits: first launch time, first pressed key, random value
		char[] charBuffer = new char[32];
		
		// The launch time fills the first 16 hex digits, so the full 64-bit value is kept.
		toHex(charBuffer, 0, 16, guidFirstLaunch);
		// The key code and the random value take 8 hex digits each, which gives 32 characters in
		// all.
		toHex(charBuffer, 16, 8, guidFirstPressedKey);
		toHex(charBuffer, 24, 8, guidRandomValue);
		
		String uid = new String(charBuffer);
		return uid;
	}

	private static int getMagicNumber(String game_uid, int gid)
	{
		int i;
		long uid = 0;

		// Only the first 16 characters count. Because the shift comes after the OR, every digit,
		// including the last one, ends up 4 bits above where it was ORed in, and earlier digits
		// are pushed out of the 64-bit value.
		for (i = 0; i < game_uid.length() && i < 16; ++i)
		{
			uid = (uid | ("0123456789abcdef".indexOf(game_uid.charAt(i)) & 15)) << 4;
		}

		createRandom(uid);		//srand(uid);
		// The magic number is the gid-th value of the sequence. With a gid of 0 or 1, the first
		// value is used.
		for (i = 0; i < (gid - 1); ++i)
		{
			nextRandom();	// rand()
		}
		int magicValue = nextRandom();  //rand()
		return magicValue;
	}

	private static String encode(int score, int magicNumber)
	{
		// The XOR with the magic number masks the score before it is sent.
		int i = score ^ magicNumber;

		int b0 = i & 255;
		int b1 = (i >> 8) & 255;
		int b2 = (i >> 16) & 255;
		int b3 = (i >> 24) & 255;

		int checksum = b0 + b1 + b2 + b3;
		// The checksum is chosen so that the four bytes plus the checksum sum to 0 mod 256. For
		// example, a masked value of 0x3e8 has bytes 0xe8 and 0x03, which sum to 235, so the
		// checksum is 21 (0x15) and the result is "153e8".
		checksum = (256 - (checksum & 255)) & 255;

		StringBuffer text = new StringBuffer();

		String x = Integer.toHexString(checksum);
		// Pads the checksum to exactly two hex digits, so the masked value always starts at the
		// third character.
		if (x.length() != 2)
		{
			text.append('0');
		}
		text.append(x);

		x = Integer.toHexString(i);
		text.append(x);
		return text.toString();
	}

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

	// state of the pseudo random generator seeded from the game uid
	private static int randA;
	private static int randQ;
	private static int randP;

	private static void createRandom(long seed)
	{
		// The seed is cut to 32 bits and offset. A result of zero is replaced by the offset alone,
		// so the state never starts at zero.
		randA = (int)seed + 19760418;
		if (randA == 0)
		{
			randA = 19760418;
		}
		randP = randA * randA * 3 + randA;
		randQ = randA * randA * 7 + randA;
	}

	private static int nextRandom()
	{
		randA *= randP;
		randA += randQ;
		// An arithmetic shift, so negative states stay negative.
		randA >>= 4;
		return randA;
	}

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

	private static void toHex(char[] buffer, int offset, int length, long value)
	{
		// Writes the most significant nibble first. For example, a value of 0x1F with length 8
		// becomes "0000001f".
		for (int i = length - 1; i >= 0; --i)
		{
			long nibble = (value >>> (i * 4)) & 0xF;
			buffer[offset++] = ("0123456789abcdef".charAt((int)nibble));
		}
	}
}
