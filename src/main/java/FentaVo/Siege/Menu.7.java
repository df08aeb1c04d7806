package FentaVo.Siege;
import java.util.Vector;

/**
 *Holds all menu functionality, like splash screen, main menu and pause screen.
 */

public class Menu {

    /** How long the splash will be displayed, in ticks. */
    static int splashLengthTicks             =      40;
    protected static String[] languageNamesString;
    protected static short languageOption;
    protected static int RESUME_OPTION_NEW;
    public static byte POP_UP_NORMAL;

    static Sprite menuSplashes;
    /** Splash zoom values, grown every tick while the splashes run. */
    private static int[] splashFX;
    protected static int currentSplashNumber;
    protected static int[][] TEXT_AREAS;
    protected static int currentScrollY;
    static int[] campaign2_textHeights;
    static int campaign2_textAmount;
    static int campaign2_curItem;
    static int[] currentHighscoreName;
    static int mainMenuCurrentXpos;
    static int mainMenuNextXpos;
    protected static int currentResumeOption;
    protected static int RESUME_OPTION_RESUME;
    private static long lastClickedTime;
    /** Pixel widths of the current menu strings. */
    static int[] menuStringWidths;
    static int[][] menuStrings;
    protected static int TEXT_AREA_MENU_BOTTOM_BOX;
    static boolean menuTransition;
    static int pendingMenuState;
    static int lastMenuState;
    /** To display please wait. */
    static boolean showPleaseWait = false;
    /**Vector containing the dynamic menu items.*/
    static Vector menuItems = new Vector();
    static int currentSelectedMenuIndex = 0;
    static boolean runningSplash;
    protected static int[] OPTIONS;
    protected static int currentOptionIndex;
    protected static int[] DIFFICULTIES;
    protected static int currentDifficultyIndex;
    protected static int currentPortrait;
    protected static boolean showPortraitBanner;
    protected static boolean portraitWasInitiated;
    static int splashStartFrame = 0;
    static int currentMenuState = 79;
    protected static int textOffsetY;
    public static boolean showingPopUp;
    protected static String[] languageCodes;
    protected static String DEMO_MODE_URL;
    protected static String MOREGAMES_URL;
    protected static String ONLINE_HIGHSCORES_URL;
    protected static Image[] splashes;
    static int diceValue;
    /** Frame at which the laser effect was started. */
    static int laserStartFrame;

    protected static void runFrame() {
        if (menuTransition) {
            runMenuTransition();
        } else {
            scrollMainMenu();
            updateBoxes();
        }
        if (currentMenuState == 77 && !menuTransition) {
            paintLaser(menuSplashes.sprite2Data.frames[0].getGraphics(), 0, 12, false);
            lastMenuState = 50;
            // After 127 frames since the laser started, the laser screen hands over to the main
            // menu; lastMenuState is forced to 50 beforehand.
            if (Game.curAnimFrame - laserStartFrame > 127 && !menuTransition) {
                changeMenu(50);
            }
        }
        if (currentMenuState == 17 || currentMenuState == 19) {
            if (Game.curAnimFrame % 50 == 0) {
                Particle.addTrailCluster(19, Math.abs(Main.random.nextInt()) % Main.SCREEN_WIDTH,
                        Math.abs(Main.random.nextInt()) % (Main.SCREEN_HEIGHT >> 1));
            }
            if (Game.curAnimFrame % 17 == 0) {
                // Two trail clusters spawn at a random x across the screen width and a random y in
                // the upper half only; Math.abs of nextInt can stay negative for
                // Integer.MIN_VALUE, giving a negative coordinate.
                Particle.addTrailCluster(21, Math.abs(Main.random.nextInt()) % Main.SCREEN_WIDTH,
                        Math.abs(Main.random.nextInt()) % (Main.SCREEN_HEIGHT >> 1));
            }
        }
        // Menu bubbles keep running except on pause screen 54 while paused; other particles run
        // only when not paused.
        if (!Game.PAUSED || currentMenuState != 54) {
            Particle.runMenuBubbles();
            if (!Game.PAUSED) {
                Particle.runAllParticles();
            }
        }
        runWireFrame();
        // On states up to 50, sound 0 is replayed every 10 frames, except when state 9 is current
        // or pending.
        if (currentMenuState <= 50 && Game.curAnimFrame % 10 == 0 && pendingMenuState != 9 && currentMenuState != 9) {
            GameAudio.playSound(0);
        }
    }

    /** Handles the clicked keys for the current menu state. */
    protected static void runKeyPressedMenu() {
        if (!menuTransition) {
            switch (currentMenuState) {
                case 0:
                    if (MainCanvas.keysClicked[2] && Game.currentLevel == 0) {
                        if (RMS.getAsInteger("sgv") == 0) {
                            changeMenu(50);
                        } else {
                            changeMenu(13);
                        }
                    }
                    if (MainCanvas.keysClicked[1]) {
                        changeMenu(15);
                    }
                    break;
                case 1:
                    if (MainCanvas.keysClicked[2]) {
                        Game.resetGameToFirstLevel();
                        changeMenu(50);
                    }
                    if (MainCanvas.keysClicked[1]) {
                        changeMenu(9);
                    }
                    break;
                case 2:
                    {
                        if (MainCanvas.keysClicked[2]) {
                            if (Game.PAUSED) {
                                changeMenu(54);
                                break;
                            }
                            changeMenu(50);
                            break;
                        }
                        if (MainCanvas.keysClicked[6]) {
                            currentOptionIndex++;
                            // The option index wraps forward with a modulo and backward by adding
                            // the array length.
                            currentOptionIndex %= OPTIONS.length;
                            break;
                        }
                        if (MainCanvas.keysClicked[5]) {
                            currentOptionIndex--;
                            if (currentOptionIndex < 0) {
                                currentOptionIndex += OPTIONS.length;
                            }
                            break;
                        }
                        if (!MainCanvas.keysClicked[3] && !MainCanvas.keysClicked[4] && !MainCanvas.keysClicked[0]) {
                            break;
                        }
                        // Left gives -1; right or key 0 gives +1, which only matters for the
                        // language option.
                        int direction;
                        if (MainCanvas.keysClicked[3]) {
                            direction = -1;
                        } else {
                            direction = 1;
                        }
                        switch (OPTIONS[currentOptionIndex]) {
                            case 0:
                                {
                                    // toggles between 1 and -1
                                    RMS.put("sound", RMS.getAsInteger("sound") * -1);
                                    if (RMS.getAsInteger("sound") == -1) {
                                        GameAudio.stopMidi();
                                        break;
                                    }
                                    GameAudio.playSound(0);
                                    break;
                                }
                            case 1:
                                // Vibration uses the same 1 and -1 toggle, and vibrates briefly
                                // only when the setting ends up on.
                                RMS.put("vibra", RMS.getAsInteger("vibra") * -1);
                                if (RMS.getAsInteger("vibra") == 1) {
                                    Setup.playVibra(200);
                                }
                                break;
                            case 2:
                                // Adding the length before the modulo wraps the language index
                                // either way; going left from 0 gives length - 1.
                                languageOption = (short) (direction + languageOption);
                                languageOption = (short) ((languageNamesString.length + languageOption)
                                        % languageNamesString.length);
                                updateLanguage();
                                break;
                            case 3:
                                RMS.put("com", RMS.getAsInteger("com") * -1);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                case 3:
                    if (MainCanvas.keysClicked[2]) {
                        if (Game.PAUSED) {
                            changeMenu(54);
                            break;
                        }
                        changeMenu(50);
                    }
                    break;
                case 4:
                    if (MainCanvas.keysClicked[2]) {
                        changeMenu(50);
                    }
                    break;
                case 5:
                    if (MainCanvas.keysClicked[2]) {
                        changeMenu(50);
                    }
                    break;
                case 8:
                    if (MainCanvas.keysClicked[1]) {
                        if (Game.currentGameMode == 0) {
                            if (Game.currentLevel < 15) {
                                changeMenu(0);
                                break;
                            }
                            changeMenu(19);
                            break;
                        }
                        changeMenu(50);
                    }
                    break;
                case 10:
                    if (MainCanvas.keysClicked[2]) {
                        changeMenu(50);
                        break;
                    }
                    if (MainCanvas.keysClicked[1] && DEMO_MODE_URL != null) {
                        gotoURL(DEMO_MODE_URL, true);
                    }
                    break;
                case 11:
                    if (MainCanvas.keysClicked[1]) {
                        if (showPortraitBanner) {
                            showPortraitBanner = false;
                            // The first click only hides the banner and adds a box 2 pixels larger
                            // than the bottom text area on every side; a second click then leaves
                            // the portrait.
                            addBox(TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][0] - 2,
                                    TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][1] - 2,
                                    TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][2] + 4,
                                    TEXT_AREAS[TEXT_AREA_MENU_BOTTOM_BOX][3] + 4, 0);
                            break;
                        }
                        if (currentPortrait != 1) {
                            changeMenu(8);
                        } else {
                            changeMenu(0);
                        }
                        // Clearing this flag makes the portrait set itself up again the next time
                        // it is entered.
                        portraitWasInitiated = false;
                        break;
                    }
                    if (MainCanvas.keysClicked[2] && currentPortrait == 1) {
                        changeMenu(50);
                    }
                    break;
                case 13:
                    if (!showingPopUp) {
                        if (!MainCanvas.keysClicked[6] && !MainCanvas.keysClicked[5]) {
                            if (MainCanvas.keysClicked[1]) {
                                if (currentResumeOption == RESUME_OPTION_RESUME) {
                                    // Resume restores the saved level and difficulty from storage
                                    // before play starts in state 0.
                                    Game.currentLevel = RMS.getAsInteger("sgv");
                                    Game.resetGameToResumeLevel(Game.currentLevel);
                                    currentDifficultyIndex = RMS.getAsInteger("dif");
                                    changeMenu(0);
                                    break;
                                }
                                if (currentResumeOption == RESUME_OPTION_NEW) {
                                    // Starting anew while a saved level exists asks for
                                    // confirmation first; accepting resets to the first level and
                                    // goes to state 20.
                                    showPopUp(Setup.strings[145], true, true, POP_UP_NORMAL, false);
                                }
                                break;
                            }
                            if (MainCanvas.keysClicked[2]) {
                                changeMenu(50);
                            }
                            break;
                        }
                        // Either up or down just flips between the two resume options, since there
                        // are only two.
                        currentResumeOption++;
                        // Modulo 2 keeps the option at 0 or 1.
                        currentResumeOption %= 2;
                        break;
                    }
                    if (MainCanvas.keysClicked[1]) {
                        Game.resetGameToFirstLevel();
                        changeMenu(20);
                        disposePopUp();
                        break;
                    }
                    if (MainCanvas.keysClicked[2]) {
                        disposePopUp();
                    }
                    break;
                case 14:
                    if (MainCanvas.keysClicked[1]) {
                        changeMenu(22);
                        disposePopUp();
                        break;
                    }
                    if (MainCanvas.keysClicked[2]) {
                        // Declining sets the state directly, so the menu returns to 50 with no
                        // transition.
                        currentMenuState = 50;
                        disposePopUp();
                    }
                    break;
                case 15:
                    if (MainCanvas.keysClicked[2]) {
                        if (Game.currentLevel == 0) {
                            changeMenu(0);
                        }
                        break;
                    }
                    if (MainCanvas.keysClicked[1]) {
                        changeMenu(9);
                        break;
                    }
                    if (MainCanvas.keysClicked[4]) {
                        campaign2_curItem++;
                        campaign2_curItem %= campaign2_textAmount;
                        // Switching a text item jumps to its stored height offset and resets the
                        // scroll.
                        textOffsetY = campaign2_textHeights[campaign2_curItem];
                        currentScrollY = 0;
                        break;
                    }
                    if (MainCanvas.keysClicked[3]) {
                        // Adding textAmount - 1 under the modulo steps back one item without going
                        // negative.
                        campaign2_curItem += campaign2_textAmount - 1;
                        campaign2_curItem %= campaign2_textAmount;
                        textOffsetY = campaign2_textHeights[campaign2_curItem];
                        currentScrollY = 0;
                    }
                    break;
                case 16:
                    if (MainCanvas.keysClicked[1]) {
                        Game.resetGame(2);
                        changeMenu(9);
                        disposePopUp();
                        break;
                    }
                    if (MainCanvas.keysClicked[2]) {
                        RMS.put("tutdec", RMS.getAsInteger("tutdec") + 1);
                        disposePopUp();
                        if (currentSelectedMenuIndex == 0) {
                            if (RMS.getAsInteger("sgv") == 0) {
                                changeMenu(20);
                                break;
                            }
                            changeMenu(13);
                            break;
                        }
                        if (currentSelectedMenuIndex == 1) {
                            changeMenu(1);
                        }
                    }
                    break;
                case 17:
                case 50:
                case 54:
                    {
                        if (MainCanvas.keysClicked[3] || MainCanvas.keysClicked[4]) {
                            // Every fresh left or right click resets the auto-scroll timer, so the
                            // delay starts again from the latest click.
                            lastClickedTime = System.currentTimeMillis();
                        }
                        long timeSinceLastClick = System.currentTimeMillis() - lastClickedTime;
                        // a held key scrolls automatically after the delay, every second frame
                        if (!MainCanvas.keysClicked[3] && (!MainCanvas.keysPressed[3]
                                || timeSinceLastClick <= Game.autoScrollDelay || Game.curAnimFrame % 2 != 0)
                                || showingPopUp) {
                            if (!MainCanvas.keysClicked[4] && (!MainCanvas.keysPressed[4]
                                    || timeSinceLastClick <= Game.autoScrollDelay || Game.curAnimFrame % 2 != 0)
                                    || showingPopUp) {
                                if (MainCanvas.keysClicked[2]) {
                                    if (currentMenuState == 17 && showingPopUp) {
                                        disposePopUp();
                                        if (currentHighscoreName[0] < 0) {
                                            currentHighscoreName = Setup.createByteString("JOHN DOE", true);
                                        }
                                        changeMenu(50);
                                    }
                                    break;
                                }
                                if (MainCanvas.keysClicked[1]) {
                                    int[] menuItemIds = menuToArray();
                                    // The strip is snapped to its scroll target before the
                                    // selection is acted on, so no half-finished scroll carries
                                    // over into the next menu.
                                    mainMenuCurrentXpos = mainMenuNextXpos;
                                    if (currentMenuState == 17) {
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
                                            // The name is built only from glyph indices within the
                                            // small font's frame count; index 0 becomes 'A' (0 +
                                            // 65), and out-of-range entries are dropped.
                                            for (int i = 0; i < currentHighscoreName.length; i++) {
                                                if ((currentHighscoreName[i] & 0xff) < Game.font_Small.frameCount) {
                                                    name += (char) ((currentHighscoreName[i] & 0xff) + 65);
                                                }
                                            }
                                            // A negative first entry means no name was entered;
                                            // the default name is then used both for the URL and
                                            // for the stored highscore.
                                            if (currentHighscoreName[0] < 0) {
                                                name = "JOHN DOE";
                                                currentHighscoreName = Setup.createByteString(name, true);
                                            }
                                            if (ONLINE_HIGHSCORES_URL != null) {
                                                // If the link cannot be opened, or the game does not
                                                // quit, the menu goes back to state 50.
                                                if (!gotoURL(createCommunityLinkURL(ONLINE_HIGHSCORES_URL,
                                                        Game.scoreSum, languageCodes[languageOption], name), false)) {
                                                    changeMenu(50);
                                                }
                                                break;
                                            }
                                            changeMenu(50);
                                            break;
                                        }
                                        updateHighscoreName(menuItemIds[currentSelectedMenuIndex]);
                                        break;
                                    }
                                    switch (menuItemIds[currentSelectedMenuIndex]) {
                                        case 0:
                                            // In demo mode, once the time is used up, play leads
                                            // to state 10 instead of starting a game.
                                            if (Main.DEMO_MODE && Main.DEMO_TIME_LEFT_SECONDS <= 0) {
                                                changeMenu(10);
                                                break;
                                            }
                                            // The tutorial offer pop-up appears while "tutp" is -1
                                            // and it has been declined fewer than two times; each
                                            // decline in state 16 increments "tutdec".
                                            if (RMS.getAsInteger("tutp") == -1 && RMS.getAsInteger("tutdec") < 2) {
                                                showPopUp(Setup.strings[146], true, true, POP_UP_NORMAL, false);
                                                // The state is set directly rather than through
                                                // changeMenu, so the pop-up stays over the current
                                                // screen with no transition.
                                                currentMenuState = 16;
                                                break;
                                            }
                                            if (RMS.getAsInteger("sgv") == 0) {
                                                Game.resetGameToFirstLevel();
                                                changeMenu(20);
                                                break;
                                            }
                                            changeMenu(13);
                                            break;
                                        case 1:
                                            if (Main.DEMO_MODE && Main.DEMO_TIME_LEFT_SECONDS <= 0) {
                                                changeMenu(10);
                                                break;
                                            }
                                            if (RMS.getAsInteger("tutp") == -1 && RMS.getAsInteger("tutdec") < 2) {
                                                showPopUp(Setup.strings[146], true, true, POP_UP_NORMAL, false);
                                                currentMenuState = 16;
                                                break;
                                            }
                                            changeMenu(1);
                                            break;
                                        case 2:
                                            changeMenu(2);
                                            break;
                                        case 3:
                                            changeMenu(3);
                                            break;
                                        case 4:
                                            changeMenu(4);
                                            break;
                                        case 5:
                                            changeMenu(5);
                                            break;
                                        case 6:
                                            currentMenuState = 14;
                                            showPopUp(Setup.strings[143], true, true, POP_UP_NORMAL, false);
                                            break;
                                        case 7:
                                            gotoURL(MOREGAMES_URL, false);
                                            currentMenuState = 50;
                                            break;
                                        case 8:
                                            changeMenu(17);
                                            break;
                                        case 9:
                                            // Game state 107 is set before the pop-up is chosen;
                                            // when the game mode is 2 and the level is nonzero, no
                                            // pop-up is shown.
                                            Game.changeGameState(107);
                                            if (Game.currentGameMode == 0 && Game.currentLevel > 0) {
                                                showPopUp(Setup.strings[144], true, true, POP_UP_NORMAL, false);
                                                break;
                                            }
                                            if (Game.currentGameMode != 1 && Game.currentLevel != 0) {
                                                if (Game.currentGameMode == 2) {
                                                    showPopUp(Setup.strings[148], true, true, POP_UP_NORMAL, false);
                                                }
                                                break;
                                            }
                                            showPopUp(Setup.strings[147], true, true, POP_UP_NORMAL, false);
                                            break;
                                        case 10:
                                            Game.setPaused(false);
                                            break;
                                        case 11:
                                            Game.resetGame(2);
                                            changeMenu(9);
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
                            currentSelectedMenuIndex %= menuStrings.length;
                            // The next item sits half of each item's width plus 30 pixels away.
                            // With widths 60 and 80, the target moves by 30 + 40 + 30 = 100.
                            mainMenuNextXpos += (menuStringWidths[oldSelectable] >> 1)
                                    + (menuStringWidths[currentSelectedMenuIndex] >> 1) + 30;
                            break;
                        }
                        // previous item: shift back by half of both item widths plus spacing
                        laserStartFrame = Game.curAnimFrame;
                        int oldSelectable = currentSelectedMenuIndex;
                        currentSelectedMenuIndex--;
                        // Adding the length before the modulo keeps the index non-negative when it
                        // wraps from 0 to the last item.
                        currentSelectedMenuIndex = (menuStrings.length + currentSelectedMenuIndex) % menuStrings.length;
                        mainMenuNextXpos -= (menuStringWidths[oldSelectable] >> 1)
                                + (menuStringWidths[currentSelectedMenuIndex] >> 1) + 30;
                        break;
                    }
                case 18:
                    if (MainCanvas.keysClicked[1]) {
                        gotoURL(MOREGAMES_URL, false);
                        currentMenuState = 50;
                        break;
                    }
                    if (MainCanvas.keysClicked[2]) {
                        currentMenuState = 50;
                        disposePopUp();
                    }
                    break;
                case 19:
                    if (MainCanvas.keysClicked[1]) {
                        changeMenu(50);
                    }
                    break;
                case 20:
                    if (MainCanvas.keysClicked[2]) {
                        changeMenu(50);
                        break;
                    }
                    if (MainCanvas.keysClicked[1]) {
                        changeMenu(0);
                        break;
                    }
                    if (MainCanvas.keysClicked[6]) {
                        currentDifficultyIndex++;
                        currentDifficultyIndex %= DIFFICULTIES.length;
                        break;
                    }
                    if (MainCanvas.keysClicked[5]) {
                        currentDifficultyIndex--;
                        if (currentDifficultyIndex < 0) {
                            currentDifficultyIndex += DIFFICULTIES.length;
                        }
                    }
                    break;
                case 21:
                    if (MainCanvas.keysClicked[1]) {
                        changeMenu(21);
                        // The dice value is a random number from 0 to 5.
                        diceValue = Math.abs(Main.random.nextInt()) % 6;
                    }
                    break;
                case 77:
                    if (MainCanvas.keysClicked[1]) {
                        // Confirming draws the laser with its final flag set and clears particles
                        // before returning straight to the main menu.
                        paintLaser(menuSplashes.sprite2Data.frames[0].getGraphics(), 0, 12, true);
                        Particle.resetParticles();
                        currentMenuState = 50;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void showPleaseWait() {
        showPopUp(Setup.strings[35], false, false, POP_UP_NORMAL, true);
        // Repainting right away makes the wait message show before any blocking work that follows.
        Main.mainCanvas.customRepaint();
    }

    private static void updateLanguage() {
        // Changing the language reloads the text and then rechecks the URLs and string widths,
        // since they depend on the loaded text.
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
        boolean exceptionThrown = false;
        try {
            Setup.instance.platformRequest(url);
        } catch (Exception e) {
            exceptionThrown = true;
        }
        boolean quitApp = forceClose;
        if (quitApp && !exceptionThrown) {
            if (currentMenuState == 17) {
                // A score from the highscore screen is stored before exiting so it is not lost.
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
        // Audio is stopped and the game loop flag cleared before the process exits.
        GameAudio.killAudio();
        Game.running = false;
        System.exit(0);
    }

    protected static void runSplash() {
        while (runningSplash) {
            try {
                GameThread.sleep(Game.sleep);
                runKeyPressedSplash();
                // The language text is loaded only on the tick where curAnimFrame still equals
                // splashStartFrame, that is, on the first pass of the loop.
                if (splashStartFrame == Game.curAnimFrame) {
                    Setup.loadText("lan__" + languageCodes[languageOption] + ".txt_conv");
                }
                // Clicks and presses are cleared every splash tick, so input only counts during
                // the runKeyPressedSplash call just before it.
                MainCanvas.resetClicked();
                MainCanvas.resetPressed();
                if (currentMenuState == 76) {
                    splashFX[0] += 2;
                    splashFX[1] += 2;
                    // A splash advances once every splashLengthTicks ticks after splashStartFrame;
                    // the "> 0" check keeps the very first tick (difference 0) from switching at
                    // once. With 40 ticks, switches happen at ticks 40, 80, 120 and so on.
                    if ((Game.curAnimFrame - splashStartFrame) % splashLengthTicks == 0
                            && Game.curAnimFrame - splashStartFrame > 0) {
                        if (currentSplashNumber < splashes.length - 1) {
                            currentSplashNumber++;
                            // The zoom restarts 12 pixels larger than the new splash image in each
                            // dimension and then grows by 2 per tick, so a 100x50 image starts at
                            // 112x62.
                            splashFX[0] = splashes[currentSplashNumber].getWidth() + 12;
                            splashFX[1] = splashes[currentSplashNumber].getHeight() + 12;
                        } else {
                            // After the last splash the splashes are released and the state moves
                            // to 80; runningSplash is not cleared here, so the loop keeps going
                            // until something else clears it.
                            killSplashes();
                            currentMenuState = 80;
                        }
                    }
                }
                Main.mainCanvas.customRepaint();
                Game.curAnimFrame++;
            } catch (Exception e) {}
        }
    }
}
