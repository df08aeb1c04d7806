/*
 * Holds input and drawing state for the game screen and routes both to the game or the menu.
 * keyPressed and keyReleased turn raw key codes into slots of the static keysPressed array through
 * Main's key tables; each press also copies those slots into keysClicked and records the code for
 * checkCheat. Touches on the two-row touch bar below the play area become key codes and go to
 * keyPressed. customRepaint raises the painting flag and asks GameThread for a repaint; onDraw
 * then wraps the Android Canvas, and doPaint draws the game or menu followed by the touch bar.
 */
package FentaVo.Siege;

import android.graphics.Canvas;

public class MainCanvas
{
    private Canvas canvas;
    private Graphics offGfx;
    private Image offImg;
    private int[] sourceRgbData;
    private int[] destRgbData;

    /**
     * Waits one second, then loads both touch-bar images; if loading fails they stay null, which
     * turns off both bar drawing and touch input.
     */
    public MainCanvas()
    {
        try
        {
           GameThread.sleep(1000);
        }
        catch (Exception e)
        {

        }

        try {
            OurTouchbar=   Image.createImage("/TouchBar1.png");
            OurTouchbar1=   Image.createImage("/TouchBar2.png");
        } catch (Throwable e) {
        }

    }

    static Image lfBB;
    static Image rtBB;

    static int lastKeyPressed = 0;
    static int timeWentPaint = 0;
    static int timeWentupdate = 0;

    boolean swithTOUCHBAR=false;
            
    //Keys
    protected static final int KEY_ENTER = 0;
    /**
     * Indices into keysPressed and keysClicked; both arrays have 16 slots, more than these indices
     * need.
     */
    protected static final int KEY_LEFT_SOFTKEY = 1;
    protected static final int KEY_RIGHT_SOFTKEY = 2;
    protected static final int KEY_LEFT = 3;
    protected static final int KEY_RIGHT = 4;
    protected static final int KEY_UP = 5;
    protected static final int KEY_DOWN = 6;

    protected static final int KEY_POUND = 7;
    protected static final int KEY_STAR = 8;

    protected static final int KEY_INGAME_LEFT = 9;
    protected static final int KEY_INGAME_RIGHT = 10;
    protected static final int KEY_INGAME_FIRE = 11;
    protected static final int KEY_INGAME_FFWD = 12;

    /**
     * keysPressed follows the held state; keysClicked is a copy taken at each press and stays set
     * until resetClicked or the next press.
     */
    static boolean[] keysPressed = new boolean[16];
    static boolean[] keysClicked = new boolean[16];

     static int[] CHEAT_ENTER_CHEAT = {};
     static int[] CHEAT_ENTER_CHEAT2 = {

     };

    /**
     * Shift register of the last ten key codes with the newest at the end; the buffer is scratch
     * space for the shift.
     */
    static int[] lastKeysPressed = new int[10];
    static int[] lastKeysPressedBuffer = new int[lastKeysPressed.length];

    /**
     * Compares the sequence with the newest entries of lastKeysPressed. An empty sequence always
     * matches, and a sequence may hold at most ten codes.
     */
    protected static boolean checkCheat(int[] secuence)
    {
        int startIdx = lastKeysPressed.length - secuence.length;
        for (int i=0; i < secuence.length;i++)
            if (lastKeysPressed[startIdx+i] != secuence[i])
                return false;

        return true;
    }

    /**
     * Drops the oldest code and appends lastKeyPressed, copying through the separate buffer.
     */
    protected static void updateLastKeys()
    {
        System.arraycopy(lastKeysPressed, 1, lastKeysPressedBuffer, 0, lastKeysPressed.length-1);
        lastKeysPressedBuffer[lastKeysPressed.length-1] = lastKeyPressed;
        System.arraycopy(lastKeysPressedBuffer, 0, lastKeysPressed, 0, lastKeysPressed.length);
    }

    public static int trueScreenWidth = 0;
    public static int trueScreenHeight = 0;

    protected void initDisplay()
    {
        checkScreenMode();
    }

    public static boolean hasFocus = true;

    /**
     * Does nothing unless a game exists and is running; otherwise it pauses the game, interrupts
     * audio and clears focus.
     */
    protected void hideNotify()
    {
        if (Main.game == null || !Game.running)
            return;

        Game.setPaused(true);
        GameAudio.interruptPlay();
        MainCanvas.hasFocus = false;
    }

    /**
     * Focus comes back even without a running game, but held keys are cleared and audio resumes
     * only when a game is running.
     */
    protected void showNotify()
    {
        MainCanvas.hasFocus = true;
        if (Main.game == null || !Game.running)
                    return;
        
        MainCanvas.resetPressed();
        GameAudio.resumePlay();
    }

    /**
     * Fixes the play area at 320 by 372 whatever the device; the touch bar is drawn below that
     * height.
     */
    protected void checkScreenMode()
    {
        try
        {
            Main.OLD_SCREEN_WIDTH = 320;
            Main.OLD_SCREEN_HEIGHT = 372;
            Main.SCREEN_WIDTH = 320;
            Main.SCREEN_HEIGHT = 372;
        }
        catch (Exception e)
        {
        }
    }

    boolean painting=false;
    Image OurTouchbar,OurTouchbar1;         
    public void paint()
    {

    }

    /**
     * Draws only after customRepaint has raised painting. In landscape it blacks out the area with
     * a centred warning and returns before the touch bar. The game path clears painting after
     * drawing, while the menu path leaves it set.
     */
    public void doPaint(Graphics g)
    {

       if (painting==false) return;
       try{

        {
             if ((Menu.IS_LANDSCAPE) && (Game.font_Small != null))
             {
                 Game.currentScroll = 0;
                 g.setClip(0,0,500,500);
                 g.setColor(0x0);
                 g.fillRect(0,0,500,500);
                 Game.drawScrollableStringCenter(g, (Main.SCREEN_HEIGHT >> 1) - (Game.font_Small.height >> 1), Setup.strings[Setup.lan_landScapeWarn], 0, Main.SCREEN_WIDTH - 10);
                 return;
             }

                if (Main.game != null)
                {
                    if (Game.running)
                    {
                        Main.game.paint(g);
                        g.setColor(0xffffff);
                        painting = false;
                    }
                }
                else
                    Menu.paintMenu(g);

               // Uses the graphics field, which onDraw passed in as g; the clip reaches 133 pixels
               // below the play area so the bar fits.
               graphics.setClip(0, 0, 320, Main.SCREEN_HEIGHT + 133);
                                        if (OurTouchbar != null)
                                        {
                                            // swithTOUCHBAR chooses which of the two bar images,
                                            // and which key map in pointerPressed, is active.
                                            if(swithTOUCHBAR)
                                                {
                                                    graphics.drawImage(OurTouchbar1, 0, Main.SCREEN_HEIGHT, 20);
                                            } else      graphics.drawImage(OurTouchbar, 0, Main.SCREEN_HEIGHT, 20);
                                        }

        } }catch(Exception e){
        e.printStackTrace();}
    }

    private Graphics graphics;

    /**
     * Raises the flag before requesting the paint, so doPaint finds it set when the view draws.
     */
    public void customRepaint()
    {
        painting = true;
        GameThread.requestRepaint(this);
    }

    /**
     * Keeps one Graphics wrapper and points it at each new canvas.
     */
    protected void onDraw(Canvas canvas)
    {
        this.canvas = canvas;
        if (graphics == null)
        {
            graphics = new Graphics(canvas);
        }
        else
        {
            graphics.setCanvas(canvas);
        }
        doPaint(graphics);
    }

    protected void keyPressed(int keyCode)
    {
        // Keys are ignored entirely in landscape.
        if (Menu.IS_LANDSCAPE)
            return;

        // Records the time of the first key press as an identifier; the value stays 0 until then,
        // and Main restores it from RMS on later launches.
        if (Menu.guidFirstPressedKey == 0)
            Menu.guidFirstPressedKey = Math.abs((int) System.currentTimeMillis());

        lastKeyPressed = keyCode;
        updateLastKeys();

        // Every table is checked, so one code can set several slots.
        if (Main.checkKey(keyCode, Main.KEY_ENTER))
            keysPressed[KEY_ENTER] = true;

        if (Main.checkKey(keyCode, Main.KEY_LEFT_SOFTKEY))
            keysPressed[KEY_LEFT_SOFTKEY] = true;

        if (Main.checkKey(keyCode, Main.KEY_RIGHT_SOFTKEY))                                                                                     
            keysPressed[KEY_RIGHT_SOFTKEY] = true;

        if (Main.checkKey(keyCode, Main.KEY_LEFT))
            keysPressed[KEY_LEFT] = true;

        if (Main.checkKey(keyCode, Main.KEY_RIGHT))
            keysPressed[KEY_RIGHT] = true;

        if (Main.checkKey(keyCode, Main.KEY_UP))
            keysPressed[KEY_UP] = true;

        if (Main.checkKey(keyCode, Main.KEY_DOWN))
            keysPressed[KEY_DOWN] = true;

        if (Main.checkKey(keyCode, Main.KEY_INGAME_FIRE))
            keysPressed[KEY_INGAME_FIRE] = true;

        if (Main.checkKey(keyCode, Main.KEY_POUND))
            keysPressed[KEY_POUND] = true;

        if (Main.checkKey(keyCode, Main.KEY_STAR))
            keysPressed[KEY_STAR] = true;

        if (Main.checkKey(keyCode, Main.KEY_INGAME_FFWD))
            keysPressed[KEY_INGAME_FFWD] = true;

        // keysClicked becomes a full copy, so keys still held get their click flags set again at
        // each press.
        for (int i=0; i < keysPressed.length; i++)
        {
            keysClicked[i] = keysPressed[i];
        }
    }

    /**
     * Clears only the slots whose tables contain the code; keysClicked is left for resetClicked.
     */
    protected void keyReleased(int keyCode)
    {
        if (Main.checkKey(keyCode, Main.KEY_ENTER))
            keysPressed[KEY_ENTER] = false;

        if (Main.checkKey(keyCode, Main.KEY_LEFT_SOFTKEY))
            keysPressed[KEY_LEFT_SOFTKEY] = false;

        if (Main.checkKey(keyCode, Main.KEY_RIGHT_SOFTKEY))
            keysPressed[KEY_RIGHT_SOFTKEY] = false;

        if (Main.checkKey(keyCode, Main.KEY_LEFT))
            keysPressed[KEY_LEFT] = false;

        if (Main.checkKey(keyCode, Main.KEY_RIGHT))
            keysPressed[KEY_RIGHT] = false;

        if (Main.checkKey(keyCode, Main.KEY_UP))
            keysPressed[KEY_UP] = false;

        if (Main.checkKey(keyCode, Main.KEY_DOWN))
            keysPressed[KEY_DOWN] = false;

        if (Main.checkKey(keyCode, Main.KEY_INGAME_FIRE))
            keysPressed[KEY_INGAME_FIRE] = false;

        if (Main.checkKey(keyCode, Main.KEY_POUND))
            keysPressed[KEY_POUND] = false;

        if (Main.checkKey(keyCode, Main.KEY_STAR))
            keysPressed[KEY_STAR] = false;

        if (Main.checkKey(keyCode, Main.KEY_INGAME_FFWD))
            keysPressed[KEY_INGAME_FFWD] = false;
    }

    //The touch bar is a grid of 8 columns by 2 rows below the game screen;
    //each cell maps to a key code, and a 0 cell toggles the bar layout
    public void pointerPressed(int x, int y)
    {

        int screenY = Main.SCREEN_HEIGHT;
        // Touches do nothing without the bar image; playVibra runs for every touch, even one
        // outside the bar.
        if (OurTouchbar!=null){
        Setup.playVibra(50);
        // Each of the 8 columns is an eighth-width cell; row height is 60, or 40 and 80 for 240
        // and 480 pixel wide bars.
        int y_resolution = 60;
        int x_resolution = OurTouchbar.getWidth() / 8;

        if (OurTouchbar.getWidth() == 240)
        {
            y_resolution = 40;
        }else if (OurTouchbar.getWidth() == 480)
                {
            y_resolution = 80;
            }

        // Only the two rows of the bar count; y on its bottom edge would give row 2.
        if (((y)>=(screenY) && ((y) <(screenY + y_resolution*2 ))))
        {                                     
            // Column plus row times eight. With a 320-wide bar the cells are 40 by 60, so a touch
            // at x 100, 70 below the bar top, gives column 2, row 1, index 10, which the default
            // map turns into 56, one of the down codes.
            int touchIdx = ((x) / (x_resolution)) +  (((y) - screenY)/ y_resolution <<3);
            if (swithTOUCHBAR)
                {
                   // Alternate layout: sixteen cells, one code each, with the last cell holding
                   // the 0 that switches back.
                   final int[] keyMap = {    -6,
                                                            49, 50, 51, 52, 53, 17,
                  -7,-8,
                   54, 55, 56, 57, 48, 18, 0
                                     };
        touchIdx =   keyMap[touchIdx];
                }
                else
                     {
                    // Default layout: pairs of cells share a code, and cells 4 and 5 hold 0, the
                    // toggle.
                    final int[] keyMap = {-6, -6, 50, 50,
                    0, 0,-7,-7,
                  52,52,56,56,
                  54,54,
                   53,53,
                  };
        touchIdx =   keyMap[touchIdx];
        }
        
            

            // A 0 cell flips the layout instead of pressing a key.
            if (touchIdx != 0)
            keyPressed(touchIdx);
            else
                swithTOUCHBAR = !swithTOUCHBAR;
        }
        }
    }

    /**
     * Any release clears every held key, because touches don't record which cell was pressed.
     */
    public void pointerReleased(int x, int y)
    {
        for (int i=0; i < keysPressed.length; i++)
            keysPressed[i] = false;        
    }

    /**
     * Clears every click flag; otherwise they stay set until the next press overwrites them.
     */
    protected static void resetClicked()
    {
        for (int i=0; i < keysClicked.length; i++)
            keysClicked[i] = false;        
    }

    /**
     * Called when focus returns, so keys held when focus was lost no longer read as down.
     */
    protected static void resetPressed()
    {
        for (int i=0; i < keysPressed.length; i++)
            keysPressed[i] = false;
    }
}
