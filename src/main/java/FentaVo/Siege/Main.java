/*
 * Runs the game as an Android activity and keeps its global state in static fields: key-code
 * tables, screen size, preference keys and the demo-time counter. On the first instance, onCreate
 * loads the RMS settings, or writes defaults when none are saved, and then creates or reattaches
 * the GameThread; later instances only restore input and audio. run builds the MainCanvas, sizes
 * the display and shows the splash, then hands control to Game.run. The lifecycle callbacks pass
 * pause and resume on to the canvas, and destroy or quit ends the whole process, so the static
 * state starts fresh on the next launch.
 */
package FentaVo.Siege;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Main extends Activity
    {
	private static final int DIALOG_ERROR = 1;

	/**
	 * Key under which onCreate stores the version name in the activity preferences; getAppProperty
	 * reads it back.
	 */
	protected static final String JAD_ATT_VERSION = "MIDlet-Version";

    static GameThread gameThread;
    protected static MainCanvas mainCanvas;
    protected static Game game;

    /**
     * These soft-key codes are copied into the key tables below when the class is initialised, so
     * changing the fields later does not change those tables.
     */
    static int Soft1 = -6;
    static int Soft2 = -7;

    static int Soft1a = -6;
    static int Soft2a = -7;

    static int Soft1b = -6;
    static int Soft2b = -7;

    /**
     * Names of the values kept through RMS; on a first run onCreate writes a default for each one.
     */
    protected static final String RMS_SOUND = "sound";
    protected static final String RMS_VIBRA = "vibra";
    protected static final String RMS_COMMENT = "com";
    protected static final String RMS_LANG = "lang";
    protected static final String RMS_LANG_SEL = "selected";
    protected static final String RMS_DIFFICULTY = "dif";
    protected static final String RMS_SAVE_GAME_LEVEL = "sgv";

    protected static final String RMS_ONLINE_HS_ID = "olhsid";
    protected static final String RMS_ONLINE_HS_FL = "olhsfl";
    protected static final String RMS_ONLINE_HS_FK = "olhsfk";
    protected static final String RMS_ONLINE_HS_RAND = "olhsra";

    protected static final String RMS_TUTORIAL_PLAYED = "tutp";
    protected static final String RMS_TUTORIAL_REJECTED = "tutdec";

    protected static final String RMS_UNLOCKED_TOWERS = "ult";
    protected static final String RMS_UNLOCKED_ZONES = "ulz";

    protected static final String RMS_DEMO_TIME = "dt";

    static final Font FONT_SMALL = Font.getFont(0, 0, 8, -1);
    static final Font FONT_SMALL_BOLD = Font.getFont(0, 1, 8, -1);

    static final Font FONT_LARGE = Font.getFont(0, 1, 16, -1);

    /**
     * Defaults only; checkScreenMode replaces all four with 320 by 372 when run initialises the
     * display.
     */
    protected static int SCREEN_WIDTH = 176;
    protected static int SCREEN_HEIGHT = 208;
    protected static int OLD_SCREEN_WIDTH = 176;
    protected static int OLD_SCREEN_HEIGHT = 208;

    /**
     * Each table lists every raw key code that counts as one logical key, and MainCanvas sets the
     * matching pressed flag through checkKey. A code can sit in several tables, so 53 counts as
     * fire, left soft key and enter at once.
     */
    public static int[] KEY_INGAME_FFWD         = new int[]{
            7
    };

    public static int[] KEY_INGAME_FIRE = new int[]{
        53,

        12,

            -5, Soft1,Soft1a,Soft1b,
    };

    public static int[] KEY_LEFT                = new int[]{
            52,
            11,
            -3
    };

    public static int[] KEY_RIGHT               = new int[]{
            54,
            13,
             -4
    };

    public static int[] KEY_UP                  = new int[]{
            50,
            9,
             -1
    };

    public static int[] KEY_DOWN                = new int[]{
            56,
            15,
            -2
    };

    public static int[] KEY_POUND               = new int[]{
            18
    };

    public static int[] KEY_STAR                = new int[]{
             17
    };

    public static int[] KEY_LEFT_SOFTKEY        = {
        53,
            Soft1,Soft1a,Soft1b,
        12,
        -5
    };

    public static int[] KEY_ENTER               = new int[]{
            53,
    };

    public static int[] KEY_RIGHT_SOFTKEY       = new int[]{
            Soft2,Soft2a,Soft2b
    };

     public static int currentLoadings = 0;
     public static int destLoadings = 0;

     /**
      * Shared generator; onCreate draws guidRandomValue from it.
      */
     public static Random random = new Random();

    /**
     * Reads a string from this activity's private preferences and gives null when the key was
     * never stored; onCreate stores the version name under JAD_ATT_VERSION so this lookup finds
     * it.
     */
    public String getAppProperty(String key)
    {
    	SharedPreferences prefs = getPreferences(0);
        return prefs.getString(key, null);
    }

    /**
     * Returns null when the package manager cannot find this app's own package.
     */
    public String getVersionName()
    {
        String versionName = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public boolean platformRequest(String req)
    {
	throw new UnsupportedOperationException();
    }

    /**
     * A collection runs first so that total minus free memory is closer to the live heap; the
     * figure goes into currentMem.
     */
    protected static void updateMem()
    {
        Runtime.getRuntime().gc();
        Main.currentMem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    public void exitApplication()
    {
        finish();
    }

    /**
     * Linear scan that returns true on the first equal code and false for an empty table.
     */
    public static boolean checkKey(int key, int[] keysList)
    {
        for (int i=0; i < keysList.length; i++)
        {
            if (keysList[i] == key)
                return true;
        }
        return false;
    }

    private Vibrator vibrator;

    /**
     * Gets the vibrator service on first use and reuses it; the result is true whenever the call
     * returns.
     */
    public boolean vibrate(int timeoutMillis)
    {
        if (vibrator == null)
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	    vibrator.vibrate(timeoutMillis);
        return true;
    }

    /**
     * Strips one leading slash so that a resource-style path such as "/TouchBar1.png" opens the
     * asset with the same name.
     */
    public InputStream getResourceAsStream(String resName) throws IOException
    {
        AssetManager assetManager = getAssets();
        if (resName.startsWith("/"))
            resName = resName.substring(1);
        return assetManager.open(resName);
    }

    /**
     * Stops music and clears Game.running, then ends the process with status 0.
     */
    public static void quitApplication()
    {
        GameAudio.stopMidi();
        Game.running = false;
        System.exit(0);
	}

    public static void logMessage(String msg)
    {
    }

    public static String getLogMessages()
    {
        return null;
    }

    protected static void destroyLoadScreen()
    {
    }

    public static void alert(String message)
    {
    }

    protected static long currentMem;

    /**
     * The order matters: the canvas must exist before initDisplay sets the screen size, and the
     * background buffer and splash come before the Game is built. game.run keeps control until the
     * game loop ends, and any exception is printed and its class and message are passed to alert.
     */
    public void run()
    {
        try
        {
            mainCanvas = new MainCanvas();

            try
            {
               GameThread.sleep(1000);
            }
            catch (Exception e)
            {

            }

            mainCanvas.initDisplay();

            Game.initBGBuffer(true);

            Menu.initSplash();
            System.gc();
            Menu.runSplash();

            game = new Game();


            destroyLoadScreen();
            game.run();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Main.alert(e.getClass()+" - "+e.getMessage());
        }
    }

    protected static HighscoreHandler highscoreHandler;

    /**
     * Demo budget in seconds. onCreate sets it to two minutes on a first run or restores the saved
     * value, and saveDemoTime keeps DEMO_TIME_LEFT_STRING in m:ss form.
     */
    static boolean DEMO_MODE = false;
    static int DEMO_TIME_MINUTES = 1;
    static int DEMO_TIME_LEFT_SECONDS = DEMO_TIME_MINUTES * 60;
    static String DEMO_TIME_LEFT_STRING = "";

    /**
     * Ends the demo when the remaining seconds minus minimumReduction reach zero or less: it saves
     * the time, selects menu 10 and game state 50, and returns false. With 30 seconds left, a
     * reduction of 30 ends it; a reduction of 29 returns true and subtracts nothing.
     */
    static boolean isDemoValid(int minimumReduction)
    {
        if (DEMO_TIME_LEFT_SECONDS - minimumReduction <= 0)
        {
            saveDemoTime(minimumReduction);
            Menu.changeMenu(10);
            Game.changeGameState(50);
            return false;
        }

        return true;
    }

    /**
     * Subtracts timeTaken, clamps the result at zero, stores it and rebuilds the label, so 125
     * seconds gives 2:05 and 600 gives 10:00. A call with 0 only refreshes the label and saves.
     */
    static void saveDemoTime(int timeTaken)
    {
        DEMO_TIME_LEFT_SECONDS-=timeTaken;
        if (DEMO_TIME_LEFT_SECONDS < 0)
            DEMO_TIME_LEFT_SECONDS = 0;

        RMS.put(RMS_DEMO_TIME, DEMO_TIME_LEFT_SECONDS);

        int secondsLeft = DEMO_TIME_LEFT_SECONDS % 60;

        String zeros = "";

        // Pads the seconds to two digits.
        if (secondsLeft < 10)
            zeros = "0" + secondsLeft;
        else
            zeros = "" + secondsLeft;

        DEMO_TIME_LEFT_STRING = (DEMO_TIME_LEFT_SECONDS / 60) + ":" + zeros;
        RMS.saveSingle(RMS_DEMO_TIME);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    	//The first instance sets up the game state; later instances
    	//reuse it and only resume input and audio
    	if (Setup.instance == null)
		{
			try
			{
                // Set before anything else, so a later onCreate takes the else branch even if the
                // setup below throws.
                Setup.instance = this;
                // the About text reads the version under the Java ME attribute's name
                getPreferences(0).edit().putString(JAD_ATT_VERSION, getVersionName()).commit();

                // Fresh identifiers are made on each first instance but kept only when no saved
                // data exists; otherwise the saved values overwrite them below.
                Menu.guidFirstLaunch = System.currentTimeMillis();
                Menu.guidRandomValue = Math.abs(random.nextInt());
    			// A false result from RMS.load means no saved data, so every key gets its default
    			// and the demo starts with two minutes.
    			if (!RMS.load())
    			{
                    DEMO_TIME_MINUTES = 2;
                    DEMO_TIME_LEFT_SECONDS = DEMO_TIME_MINUTES * 60;

                    RMS.put(RMS_SOUND, 1);
    				RMS.put(RMS_VIBRA, 1);
    				RMS.put(RMS_COMMENT, 1);
    				RMS.put(RMS_LANG, 0);
    				RMS.put(RMS_LANG_SEL, 0);
    				RMS.put(RMS_DIFFICULTY, 1);
                    RMS.put(RMS_SAVE_GAME_LEVEL, 0);
    				RMS.put(RMS_ONLINE_HS_ID, " ");
                    RMS.put(RMS_ONLINE_HS_FL, Menu.guidFirstLaunch+"");
                    RMS.put(RMS_ONLINE_HS_FK, 0+"");
                    RMS.put(RMS_ONLINE_HS_RAND, Menu.guidRandomValue+"");
                    RMS.put(RMS_TUTORIAL_PLAYED, -1);
                    RMS.put(RMS_TUTORIAL_REJECTED, 0);

                    //By default, two towers are unlocked
                    byte[] unlockedTowers = new byte[12];
                    // Slots 0 and 2 of the twelve are set; all six zone entries start at 0.
                    unlockedTowers[0] = 1;
                    unlockedTowers[2] = 1;
                    RMS.put(RMS_UNLOCKED_TOWERS, unlockedTowers);

                    byte[] unlockedZones = new byte[6];
                    RMS.put(RMS_UNLOCKED_ZONES, unlockedZones);

                    RMS.put(RMS_DEMO_TIME, DEMO_TIME_LEFT_SECONDS);
			    	RMS.save();
    			}
    			else
    			{
                    // Restores demo time, language and the three identifiers. The identifiers are
                    // stored as strings and parsed, so a non-numeric value throws and ends up in
                    // the catch below.
                    DEMO_TIME_LEFT_SECONDS = RMS.getAsInteger(RMS_DEMO_TIME);
                    Menu.languageOption = (short)RMS.getAsInteger(Main.RMS_LANG);
                    Menu.guidFirstLaunch = Long.parseLong(RMS.getAsString(Main.RMS_ONLINE_HS_FL));
                    Menu.guidFirstPressedKey = Integer.parseInt(RMS.getAsString(Main.RMS_ONLINE_HS_FK));
                    Menu.guidRandomValue = Integer.parseInt(RMS.getAsString(Main.RMS_ONLINE_HS_RAND));
				}

                // Builds DEMO_TIME_LEFT_STRING from the loaded or default time without spending
                // any.
                saveDemoTime(0);

                highscoreHandler = new HighscoreHandler();
			}
			catch (Exception e)
			{
                e.printStackTrace();
				alert(e.getMessage());
			}
		}
		else
		{
            // A recreated activity keeps the static game; it clears stale key flags and resumes
            // audio.
            MainCanvas.hasFocus = true;
            MainCanvas.resetPressed();
            GameAudio.resumePlay();
		}

        // Full screen without a title bar, with the screen kept on while this activity is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // The game thread outlives activity instances, so a new activity is attached through
        // recreateView instead of starting a second thread.
        if (gameThread == null)
        {
            gameThread = new GameThread(this);
        }
        else
        {
            gameThread.recreateView(this);
        }

        System.gc();
    }

    @Override
    protected void onDestroy()
    {
        // Kills audio and ends the process, so the next launch runs the first-instance setup
        // again.
        super.onDestroy();
        Main.logMessage("Main.onDestroy()");
        GameAudio.killAudio();
        System.exit(0);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Main.logMessage("Main.onPause()");

        // mainCanvas stays null until run has created it, so a pause or resume before that is
        // ignored.
        if (mainCanvas != null)
            mainCanvas.hideNotify();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Main.logMessage("Main.onResume()");

        if (mainCanvas != null)
            mainCanvas.showNotify();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        Main.logMessage("Main.onRestart()");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Main.logMessage("Main.onStart()");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Main.logMessage("Main.onStop()");
    }
}
