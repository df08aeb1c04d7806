package FentaVo.Siege;

import javax.microedition.lcdui.Graphics;

public class Menu {

    static boolean US_ABOUT = false;

    static int currentMenuState = 79;

    static int pendingMenuState;
    static int lastMenuState;
    static boolean showPleaseWait = false;

    static int menuTransitionStartFrame;
    static int menuTransitionEndFrame;

    protected static int[][] TEXT_AREAS;
    protected static int TEXT_AREA_GENERAL_MENU;
    protected static int TEXT_AREA_MENU_BOTTOM_BOX;
    protected static int[] currentTextField;

    protected static int textOffsetY;
    protected static int currentScrollY;

    protected static byte[] scrollArrowAnimOffset;
    static Sprite arrow;

    static boolean menuTransition;

    static boolean SCROLL_BOXES;

    static int[][] boxes;

    protected static int currentDifficultyIndex;

    protected static short languageOption;

    protected static int[] DEMO_MODE_MSG;

    static int[] allSmallTowerPos;
    static int[] allLargeTowerPos;

    static int[] allZonePos;

    static int towerGraphicsHeight;

    static int[] statsKillsBox;

    static int[] currentHighscoreName;

    protected static int BUTTON_POS_LEFT;
    protected static int BUTTON_POS_RIGHT;

    protected static short BUTTON_OK;

    protected static short BUTTON_BACK;

    static int laserStartFrame;

    protected static final boolean[] currentUnlocked;
    protected static int currentPortrait;

    protected static boolean showPortraitBanner;

    protected static boolean portraitWasInitiated;

    protected static int[] currentPortraitUnlockedText;
    static Sprite currentPortraitSprite;

    static int diceValue;


    protected static void paintShowPortrait(Graphics g, boolean maskSpecial) {
        currentTextField = TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX];

        Setup.prepareString(Setup.strings[164], 1);
        if (maskSpecial) {
            paintTitleString(g, Setup.strings[164]);
        } else if (Game.currentLevel > 0) {
            paintTitleString(g, Setup.strings[164]);
        }

        // Over the first 15 frames after the transition, percentage goes from 0 to 100, so
        // distance moves from 0 to SCREEN_WIDTH/2. At frame 15 or later, distance is exactly half
        // the screen width, which centres the banner strings.
        int ticksSinceTransitionEnd = Game.curAnimFrame - menuTransitionEndFrame;
        int maxTicks = 15;
        int percentage = Game.getPercentOf(maxTicks, Math.min(ticksSinceTransitionEnd, maxTicks));
        int distance = Game.getPercent(Main.SCREEN_WIDTH >> 1, percentage);
        percentage = 0;
        SCROLL_BOXES = percentage != 0;
        currentPortraitSprite.setPosition((Main.SCREEN_WIDTH >> 1) - (currentPortraitSprite.width >> 1),
                TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - currentPortraitSprite.height);
        currentPortraitSprite.paint(g);

        paintBoxes(g);

        // paint the portrait text once the first box has fully opened
        if (boxes[0][2] == boxes[0][4] && boxes[0][3] == boxes[0][5]) {
            // The text is painted only if the box has a positive height and its field 6 is not -1.
            if (boxes[0][3] > 0 && boxes[0][6] != -1)
                Game.paintText(Setup.strings[currentPortrait + 151 - 1], g, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX], 0, 0, 0, 0, false);
        }

        if (showPortraitBanner) {
            // The banner holds two large-font lines with 6 pixels of padding above and below.
            int bannerHeight = (Game.font_Large.height * 2) + 12;

            // The clip is 1 pixel inside each border line, so the dither fill never covers the
            // white lines drawn next.
            g.setClip(0, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 1, Main.SCREEN_WIDTH, bannerHeight - 2);
            Game.dither.paintLooped(g, 0, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 1, 0, (Main.SCREEN_WIDTH / Game.dither.width) + 1, 2);
            g.setClip(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

            g.setColor(0xFFFFFF);
            g.drawLine(0, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1), Main.SCREEN_WIDTH, (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1));
            g.drawLine(0, (Main.SCREEN_HEIGHT >> 1) + (bannerHeight >> 1), Main.SCREEN_WIDTH, (Main.SCREEN_HEIGHT >> 1) + (bannerHeight >> 1));
            if (!menuTransition) {
                // The two lines slide in from opposite edges and meet in the centre. Their width
                // is capped at the screen width minus 12, and longer text scrolls within that
                // width.
                Game.drawScrollableStringByArray(g, distance - (Math.min(Game.stringWidth(Setup.strings[164], 1), Main.SCREEN_WIDTH - 12) >> 1), (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 6, Setup.strings[164], 1, Main.SCREEN_WIDTH - 12);
                Game.drawScrollableStringByArray(g, Main.SCREEN_WIDTH - distance - (Math.min(Game.stringWidth(currentPortraitUnlockedText, 1), Main.SCREEN_WIDTH - 12) >> 1), (Main.SCREEN_HEIGHT >> 1) - (bannerHeight >> 1) + 6 + Game.font_Large.height, currentPortraitUnlockedText, 1, Main.SCREEN_WIDTH - 12);
            }
        } else if (currentPortrait == 1) {
            paintImageButton(g, BUTTON_BACK, BUTTON_POS_RIGHT);
        }
        paintImageButton(g, BUTTON_OK, BUTTON_POS_LEFT);
    }

    /**
     * The animation offset index advances every second frame and wraps around the length of the
     * table.
     */
    protected static void paintScrollArrows(Graphics g, int x, int y) {
        arrow.setFrame(0);

        // The up arrow is shown only when the content is scrolled down from the top.
        if (currentScrollY > 0) {
            arrow.setFrame(2);
            arrow.setPosition(x - 3 + arrow.width + 2, y - scrollArrowAnimOffset[(Game.curAnimFrame >> 1) % scrollArrowAnimOffset.length]);
            arrow.paint(g);
        }

        // The down arrow is shown while the content bottom (textOffsetY) is below the visible
        // window.
        if ((currentScrollY + currentTextField[3]) < textOffsetY) {
            arrow.setFrame(3);
            arrow.setPosition(x - 6, scrollArrowAnimOffset[(Game.curAnimFrame >> 1) % scrollArrowAnimOffset.length] + y);
            arrow.paint(g);
        }
    }

    protected static void paintDice(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Main.SCREEN_WIDTH, Main.SCREEN_HEIGHT);

        // diceValue is 0-based, so 0 is shown as 1.
        int[] diceValueString = Game.createNumberString("" + (diceValue + 1));
        Game.drawStringCenter(g, 100, diceValueString, 1);

    }

    /**
     * Starts a 20-frame transition; runMenuTransition swaps to nextMenuState at frame 10.
     * textOffsetY is cleared so the next screen starts with no scrollable content until it is
     * arranged again. Entering 8 or 0 may redirect pendingMenuState to 11 so a newly unlocked
     * portrait is shown first.
     */
    protected static void changeMenu(int nextMenuState) {
        textOffsetY = 0;

        menuTransitionStartFrame = Game.curAnimFrame;
        pendingMenuState = nextMenuState;

        menuTransition = true;

        // The unlock arrays are changed in memory here and written with RMS.put only in game mode
        // 0. They are flushed to storage later, when state 8 is actually entered.
        if (nextMenuState == 8) {
            // unlock the zones and towers of the next level

            byte[] unlockTowersData = RMS.getAsData("ult");
            byte[] unlockZonesData = RMS.getAsData("ulz");

            // portraitWasInitiated stops the unlocks and the portrait redirect from running twice
            // when state 8 is requested again after the portrait screen.
            if (Game.currentLevel < 15 && !portraitWasInitiated) {
                for (int i = 0; i < Game.unlockedZones[Game.currentLevel + 1].length; i++) {
                    // Zone ids are 1-based, so id 1 maps to slot 0 of the "ulz" data.
                    int arrayPos = Game.unlockedZones[Game.currentLevel + 1][i] - 1;
                    if (unlockZonesData[arrayPos] == 0) {
                        unlockZonesData[arrayPos] = 1;
                    }
                }

                for (int i = 0; i < Game.unlockedTowers[Game.currentLevel + 1].length; i++) {
                    // Tower ids start at 105, so tower 105 maps to slot 0 of the "ult" data and
                    // tower 109 maps to slot 4.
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
                                pendingMenuState = 11;
                                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                                currentUnlocked[currentPortrait - 1] = true;
                            }
                            break;
                        }
                        case 111: {
                            if (!currentUnlocked[2]) {
                                currentPortrait = 3;
                                portraitWasInitiated = true;
                                pendingMenuState = 11;
                                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                                currentUnlocked[currentPortrait - 1] = true;
                            }
                            break;
                        }
                        case 113: {
                            if (!currentUnlocked[3]) {
                                currentPortrait = 4;
                                portraitWasInitiated = true;
                                pendingMenuState = 11;
                                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                                currentUnlocked[currentPortrait - 1] = true;
                            }
                            break;
                        }
                        case 115: {
                            if (!currentUnlocked[4]) {
                                currentPortrait = 5;
                                portraitWasInitiated = true;
                                pendingMenuState = 11;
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
                if (!currentUnlocked[5]) {
                    currentPortrait = 6;
                    portraitWasInitiated = true;
                    pendingMenuState = 11;
                    currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                    currentUnlocked[currentPortrait - 1] = true;
                    unlockTowersData[unlockTowersData.length - 1] = 1;
                }
            }

            if (Game.currentGameMode == 0) {
                RMS.put("ult", unlockTowersData);
                RMS.put("ulz", unlockZonesData);

            }
        } else if (nextMenuState == 0) {
            // Portrait 1 is shown the first time the player returns to state 0 while on level 0.
            if (Game.currentLevel == 0 && !currentUnlocked[0]) {
                currentPortrait = 1;
                portraitWasInitiated = true;
                pendingMenuState = 11;
                currentPortraitUnlockedText = Setup.combineStrings(Setup.strings[165], Setup.strings[currentPortrait + 158 - 1], 1, 1);
                currentUnlocked[currentPortrait - 1] = true;
            }
        }
    }

    /**
     * Call this once per frame while a transition runs. The state switch fires only when exactly
     * 10 frames have passed since changeMenu. The first switch prepares the incoming
     * pendingMenuState, and the second switch tears down the outgoing currentMenuState. Both run
     * before the swap, so each can still see the other's value.
     */
    protected static void runMenuTransition() {

        if (menuTransition) {
            // switch the state halfway through the transition
            if (Game.curAnimFrame - menuTransitionStartFrame == 10) {

                switch (pendingMenuState) {
                    case 0: {
                        // Leaving the stats screen (8) for state 0 advances the level and saves
                        // it. This is the only place in this class where the campaign level is
                        // incremented.
                        if (currentMenuState == 8) {
                            Game.currentLevel++;
                            saveGameProgression();
                        } else if (currentMenuState == 20) {
                            Game.resetGameToFirstLevel();
                        }

                        // Coming from the portrait screen, dropping the reference and calling gc
                        // frees the portrait image before the next screen's sprites are used.
                        if (currentMenuState == 11) {
                            // release the portrait sprite
                            currentPortraitSprite = null;
                            System.gc();
                        }

                        if (Game.currentLevel < 16) {
                            Game.resetGame(0);

                            arrangeNextLevelScreen(false);

                            resetBoxes();

                            final int[] area = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];

                            // Position tables hold three ints per entry: x and y offsets relative
                            // to the general menu area, plus one more value. The loop steps by 3
                            // and passes the entry's start index as the box id.
                            for (int i = 0; i < allSmallTowerPos.length; i += 3) {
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

                            // Content taller than the menu area becomes scrollable. textOffsetY
                            // holds the full content height that paintScrollArrows compares
                            // against.
                            if (towerGraphicsHeight > TEXT_AREAS[TEXT_AREA_GENERAL_MENU][3]) {
                                currentScrollY = 0;
                                textOffsetY = towerGraphicsHeight;
                                currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                            }
                            currentTextField = TEXT_AREAS[TEXT_AREA_GENERAL_MENU];
                        }
                    }
                    break;
                    case 1: {
                        updateTutorialRejected();
                        updateScreenBoundObjects(true);
                        Game.resetGame(1);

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
                    case 3: {
                        Game.arrangeText(Setup.strings[12], 0, TEXT_AREA_GENERAL_MENU);
                    }
                    break;
                    case 4: {
                        Game.arrangeText(US_ABOUT ? Setup.strings[5] : Setup.strings[4], 0, TEXT_AREA_GENERAL_MENU);
                    }
                    break;
                    case 5: {
                        arrangeHighscoreScreen();
                    }
                    break;
                    case 8: {
                        if (Game.currentGameMode == 0) {
                            // Unlock data put into RMS by changeMenu is persisted only when the
                            // stats screen is entered, and only in game mode 0.
                            RMS.saveSingle("ult");
                            RMS.saveSingle("ulz");
                        }

                        arrangeStatsScreen(false);

                        resetBoxes();
                        addBox(statsKillsBox[0], statsKillsBox[1], statsKillsBox[2], statsKillsBox[3], 0);
                        if (currentMenuState == 11) {
                            // release the portrait sprite
                            currentPortraitSprite = null;
                            System.gc();
                        }
                    }
                    break;
                    case 9: {
                        unloadMenuSprites();

                        // show the loading state while the ingame sprites load
                        int nextState = currentMenuState;
                        currentMenuState = 12;
                        Main.currentLoadings = 0;
                        // destLoadings is the number of chunks the loader is expected to report,
                        // which drives the loading progress display.
                        Main.destLoadings = Setup.CHUNK_GENERAL_INGAME_UNLOADABLE.length;
                        Game.loadReloadableSprites();
                        currentMenuState = nextState;

                        Game.changeGameState(104);
                        // Starting level 0 saves progression immediately so a saved game exists
                        // from the first level on.
                        if (Game.currentLevel == 0) {
                            saveGameProgression();
                        }

                        // refresh backbuffer
                        Game.renderBackBuffer();
                    }
                    break;
                    case 10: {
                        resetToMainMenu();
                        Game.arrangeText(DEMO_MODE_MSG, 0, TEXT_AREA_GENERAL_MENU);
                    }
                    break;
                    case 11: {
                        resetBoxes();
                        showPortraitBanner = true;

                        // Portrait 1 shows a framed text box instead of the banner. The box is 2
                        // pixels larger than the bottom text area on every side.
                        if (currentPortrait == 1) {
                            showPortraitBanner = false;
                            addBox(TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4, 0);
                        }

                        Game.arrangeText(Setup.strings[currentPortrait + 151 - 1], 0, TEXT_AREA_MENU_BOTTOM_BOX);

                        // show the loading state while the portrait loads
                        int nextState = currentMenuState;
                        currentMenuState = 12;
                        Main.currentLoadings = 0;
                        Main.destLoadings = Setup.CHUNK_P2.length;
                        // Portrait chunks are consecutive: portrait n loads chunk RES_CHUNK_P1 + n
                        // - 1.
                        Setup.loadChunk(Setup.RES_CHUNK_P1 + currentPortrait - 1);
                        currentPortraitSprite = Setup.getSprite(Setup.RES_portrait);
                        currentMenuState = nextState;

                    }
                    break;
                    case 13: {
                        updateTutorialRejected();
                    }
                    break;
                    case 15: {
                        arrangeCampaign2Screen(false);
                    }
                    break;
                    case 17: {
                        resetToEnterHighscoreScreen();
                    }
                    break;
                    case 19: {
                        currentPortrait = 7;
                        showPortraitBanner = false;
                        resetBoxes();
                        addBox(TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4, TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4, 0);
                        Game.arrangeText(Setup.strings[currentPortrait + 151 - 1], 0, TEXT_AREA_MENU_BOTTOM_BOX);
                        Setup.loadChunk(Setup.RES_CHUNK_P1 + currentPortrait - 1);
                        currentPortraitSprite = Setup.getSprite(Setup.RES_portrait);

                        // store a progression of level 0
                        int temp = Game.currentLevel;
                        Game.currentLevel = 0;
                        saveGameProgression();
                        Game.currentLevel = temp;
                    }
                    break;
                    case 20: {
                        currentDifficultyIndex = RMS.getAsInteger("dif");
                        updateTutorialRejected();
                    }
                    break;
                    case 22: {
                        Main.quitApplication();
                    }
                    break;
                    case 50: {
                        // Each outgoing state is tested in turn and the matching one breaks out.
                        // From 8, the highscore entry screen replaces state 50 only in game mode 1
                        // and only when the score qualifies.
                        if (currentMenuState == 9) {
                            if (Game.currentGameMode == 2) {
                                RMS.put("tutp", 1);
                                RMS.saveSingle("tutp");
                            }
                            Game.resetGameToFirstLevel();
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == 54) {
                            Game.resetGameToFirstLevel();
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == 8) {
                            if (Game.currentGameMode == 1 && Main.highscoreHandler.gotHighscore(Game.scoreSum)) {
                                pendingMenuState = 17;
                                resetToEnterHighscoreScreen();
                            }
                            break;
                        }
                        if (currentMenuState == 17) {
                            // The entered name is added and stored before returning to the main
                            // menu, so the score is kept even if the menu change fails later.
                            Main.highscoreHandler.add(currentHighscoreName, Game.scoreSum);
                            Main.highscoreHandler.storeData();
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == 19) {
                            resetToMainMenu();
                            break;
                        }
                        if (currentMenuState == 8) {
                            resetToMainMenu();
                        }
                    }
                    break;
                    case 54: {
                        // The ingame sprites are assumed to be loaded already when arriving from
                        // 9, so they are only reloaded from other states.
                        if (lastMenuState != 9) {
                            unloadMenuSprites();

                            int nextState = currentMenuState;
                            currentMenuState = 12;
                            Main.currentLoadings = 0;
                            Main.destLoadings = Setup.CHUNK_GENERAL_INGAME_UNLOADABLE.length;
                            Game.loadReloadableSprites();
                            currentMenuState = nextState;
                        }
                    }
                    break;
                    default:
                        break;
                }

                switch (currentMenuState) {
                    case 2: {
                        // Leaving the options screen (2) stores the chosen language and persists
                        // all four option records.
                        RMS.put("lang", languageOption);

                        RMS.saveSingle("com");
                        RMS.saveSingle("sound");
                        RMS.saveSingle("vibra");
                        RMS.saveSingle("lang");
                    }
                    break;
                    case 9: {
                        Game.unloadReloadables();

                        int nextState = currentMenuState;
                        currentMenuState = 12;
                        Main.currentLoadings = 0;
                        Main.destLoadings = Setup.CHUNK_MENU.length;
                        reloadMenuSprites();
                        currentMenuState = nextState;

                        // Particles are kept while paused so the game scene looks the same on
                        // resume.
                        if (!Game.PAUSED) {
                            Particle.resetParticles();
                        }
                    }
                    break;
                    case 20: {
                        RMS.put("dif", currentDifficultyIndex);
                        RMS.saveSingle("dif");
                    }
                    break;
                    default:
                        break;
                }

                // Music stops whenever the game screen (9) or state 54 is entered.
                if (pendingMenuState == 9 || pendingMenuState == 54) {
                    GameAudio.stopMidi();
                }

                // reload the menu sprites
                if (currentMenuState == 54 && pendingMenuState != 9) {
                    Game.unloadReloadables();

                    int nextState = currentMenuState;
                    currentMenuState = 12;
                    Main.currentLoadings = 0;
                    Main.destLoadings = Setup.CHUNK_MENU.length;
                    reloadMenuSprites();
                    currentMenuState = nextState;
                }

                // lastMenuState lets the next transition know where the previous one came from, as
                // case 54 checks above.
                lastMenuState = currentMenuState;
                currentMenuState = pendingMenuState;
                currentScrollY = 0;
            }
            // Frame 20 ends the transition. menuTransitionEndFrame is where post-transition
            // animations such as the portrait banner slide start counting.
            if (Game.curAnimFrame - menuTransitionStartFrame >= 20) {
                showPleaseWait = false;
                menuTransitionEndFrame = Game.curAnimFrame;
                menuTransition = false;
                if (currentMenuState == 77) {
                    laserStartFrame = Game.curAnimFrame;
                }
            }
        }
    }

    /**
     * The "tutdec" record is persisted only while its value is below 4.
     */
    private static void updateTutorialRejected() {
        if (RMS.getAsInteger("tutdec") < 4) {
            RMS.saveSingle("tutdec");
        }
    }

    private static void arrangeHighscoreScreen() {
        // Each name uses two small-font lines, minus the trailing gap. For example, 10 names at
        // height 10 give 10*10*2 - 10 = 190.
        textOffsetY = HighscoreHandler.names.length * Game.font_Small.height * 2 - Game.font_Small.height;
        currentScrollY = 0;
    }

    /**
     * Levels 16 and above mean the campaign is finished and are saved as 0, so a later load starts
     * from the first level.
     */
    private static void saveGameProgression() {
        if (Game.currentLevel < 16) {
            RMS.put("sgv", Game.currentLevel);
        } else {
            RMS.put("sgv", 0);
        }
        RMS.saveSingle("sgv");
    }
}
