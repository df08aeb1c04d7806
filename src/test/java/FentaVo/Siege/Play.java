package FentaVo.Siege;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

/**
 * Drives the game the way a phone user does, through the touch bar of the device stand-in.
 */
class Play {

    /**
     * One minute is the default limit for every wait that gives none.
     */
    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 60000);
    }

    /**
     * The condition is tested before the deadline, so one that already holds returns at once. A
     * timeout fails with both states, so a hung test shows where it stopped.
     */
    static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what + " (menu state " + Menu.currentMenuState
                        + ", game state " + Game.currentGameState + ")");
            Device.sleep(20);
        }
    }

    static void menuState(int state) {
        // A state counts only once its transition has ended, not while the menu is still moving
        // into it.
        waitFor("menu state " + state, () -> Menu.currentMenuState == state && !Menu.menuTransition);
    }

    // the cells of the touch bar's first map
    static void ok() { Device.tap(40, 400); }
    static void up() { Device.tap(120, 400); }
    static void back() { Device.tap(300, 400); }
    static void left() { Device.tap(40, 460); }
    static void down() { Device.tap(120, 460); }
    static void right() { Device.tap(200, 460); }
    static void fire() { Device.tap(300, 460); }

    /** Starts Main and answers the first questions: language, sound; skips the intro. */
    static void toMainMenu() {
        Device.start();
        // The language question comes only while the stored language is 0.
        if (RMS.getAsInteger(Main.RMS_LANG_SEL) == 0) {
            menuState(Menu.STATE_MENU_LANGUAGE_SELECT);
            ok();
        }
        menuState(Menu.STATE_MENU_SOUND_SELECT);
        ok();
        menuState(Menu.STATE_MENU_INTRO);
        ok();
        menuState(Menu.STATE_MENU_MAIN);
    }

    /** Scrolls the main menu to an item (Menu.MENU_ITEM_*) and selects it. */
    static void select(int item) {
        // The item must be in the menu, or this loop never ends.
        while (Menu.menuToArray()[Menu.currentSelectedMenuIndex] != item)
            right();
        ok();
    }

    /** Selects campaign or survival; no to the tutorial while it is offered. */
    static void selectMode(int item) {
        // The offer is read from the store before selecting. It stands while the tutorial was
        // never played (-1) and was rejected fewer than twice.
        boolean offered = RMS.getAsInteger(Main.RMS_TUTORIAL_PLAYED) == -1
                && RMS.getAsInteger(Main.RMS_TUTORIAL_REJECTED) < 2;
        select(item);
        if (offered) {
            waitFor("the tutorial offer", () -> Menu.showingPopUp);
            back();
        }
    }

    /** A campaign saved at the given level (0-based), resumed on easy, into play. */
    static void resumeCampaign(int level) {
        // The level and difficulty are written to the store first, so the campaign asks to resume
        // at that level.
        RMS.put(Main.RMS_SAVE_GAME_LEVEL, level);
        RMS.saveSingle(Main.RMS_SAVE_GAME_LEVEL);
        RMS.put(Main.RMS_DIFFICULTY, Menu.DIF_EASY);
        RMS.saveSingle(Main.RMS_DIFFICULTY);
        selectMode(Menu.MENU_ITEM_CAMPAIGN);
        menuState(Menu.STATE_MENU_RESUME_OR_NEW_GAME);
        ok();
        toPlay();
    }

    /** From the main menu into the first level of a new campaign, on easy, past its opening words. */
    static void toFirstLevel() {
        selectMode(Menu.MENU_ITEM_CAMPAIGN);
        menuState(Menu.STATE_MENU_SELECT_DIFFICULTY);
        // One step up from any other difficulty has to reach easy.
        if (Menu.currentDifficultyIndex != Menu.DIF_EASY)
            up();
        ok();
        menuState(Menu.STATE_MENU_SHOW_PORTRAIT);
        ok();
        toPlay();
    }

    /** From the level overview through the new items into play, past the opening words. */
    static void toPlay() {
        menuState(Menu.STATE_MENU_CAMPAIGN);
        ok();
        menuState(Menu.STATE_MENU_CAMPAIGN_SHOW_NEW_ITEMS);
        ok();
        menuState(Menu.STATE_MENU_OFFSCREEN);
        levelStarted();
    }

    /** Waits until the level has started and reads its opening words. */
    static void levelStarted() {
        waitFor("play", () -> Game.currentGameState == Game.GAME_STATE_BUILD);
        readPopUps();
    }

    /** OK to each popup that shows, until none follows. */
    static void readPopUps() {
        // Three frames give a popup time to show before it is looked for, and again after each OK.
        Device.frames(3);
        while (Menu.showingPopUp) {
            ok();
            Device.frames(3);
        }
    }

    static void moveCursorTo(int x, int y) {
        // Each axis takes at most 100 steps, x before y, so a cell the cursor cannot reach ends
        // the loop instead of hanging it.
        for (int i = 0; i < 100 && Game.locator[0] < x; i++) right();
        for (int i = 0; i < 100 && Game.locator[0] > x; i++) left();
        for (int i = 0; i < 100 && Game.locator[1] < y; i++) down();
        for (int i = 0; i < 100 && Game.locator[1] > y; i++) up();
    }

    /** Opens the tower menu at the cursor and chooses an item of it. */
    static void choose(int item) {
        openTowerMenu();
        pick(item);
    }

    static void openTowerMenu() {
        fire();
        waitFor("the tower menu", () -> Game.currentGameState == Game.GAME_STATE_TOWER_MENU);
    }

    static void pick(int item) {
        for (int i = 0; Game.towerMenuItems[Game.towerMenuSelected] != item; i++) {
            if (i > Game.towerMenuItemAmount)
                fail("no item " + item + " in the tower menu");
            right();
        }
        fire();
    }

    /** The cells between the nodes of a path. */
    static boolean[] pathCells(int p) {
        boolean[] cells = new boolean[Game.mapWidth * Game.mapHeight];
        // Each pair of neighbouring nodes marks the inclusive box between them. Cells off the map
        // are skipped.
        for (int n = Game.path[p].size() - 1; n > 0; n--) {
            int[] a = (int[]) Game.path[p].elementAt(n);
            int[] b = (int[]) Game.path[p].elementAt(n - 1);
            for (int x = Math.min(a[0], b[0]); x <= Math.max(a[0], b[0]); x++)
                for (int y = Math.min(a[1], b[1]); y <= Math.max(a[1], b[1]); y++)
                    if (Game.onMap(x, y))
                        cells[x + y * Game.mapWidth] = true;
        }
        return cells;
    }

    /**
     * A free cell where a tower of the type fits and reaches the most cells of a path: the paths
     * take turns by the number of towers built.
     */
    static int[] cellBesidePath(int type) {
        // Path 0 takes even tower counts and path 1 takes odd ones.
        boolean[] path = pathCells(Tower.nextAvailableTower & 1);
        // Tower types start at 101. The range is at least 24 pixels, so short-ranged towers still
        // count nearby cells.
        int size = Tower.towerSizes[type - 101];
        int range = Math.max(Tower.towerProfiles[type - 101][Tower.PROFILE_STD_RANGE], 24);
        int[] best = null;
        int bestCount = 0;
        for (int y = 0; y < Game.mapHeight; y++)
            for (int x = 0; x < Game.mapWidth; x++) {
                if (!Game.canBuild(type, x, y))
                    continue;
                // Cells are 16 pixels. At x 3 with size 32 the centre is 48 + 16 = 64, and path
                // cells are measured from their own centre, +8.
                int cx = (x << 4) + (size >> 1), cy = (y << 4) + (size >> 1);
                int count = 0;
                for (int i = 0; i < path.length; i++)
                    if (path[i] && Game.length(((i % Game.mapWidth) << 4) + 8 - cx, ((i / Game.mapWidth) << 4) + 8 - cy) <= range)
                        count++;
                // A strict > keeps the first best cell in row order. A cell that reaches no path
                // cell is never chosen, so best stays null when none does.
                if (count > bestCount) {
                    bestCount = count;
                    best = new int[] { x, y };
                }
            }
        if (best == null)
            fail("no room for a tower");
        return best;
    }

    static void build(int type) {
        int[] cell = cellBesidePath(type);
        moveCursorTo(cell[0], cell[1]);
        choose(type);
        waitFor("the tower", () -> Game.currentGameState != Game.GAME_STATE_TOWER_MENU);
    }

    /** Damage a frame for each credit: beams hit every frame, the others once a shot. */
    static double worth(int type) {
        int[] profile = Tower.towerProfiles[type - 101];
        // Missile and air towers fire shots despite their weapon; other towers with a weapon count
        // as beams.
        boolean beam = Tower.towerWeapons[type - 101] != 0 && type != Tower.TOWER_MISSILE_SMALL
                && type != Tower.TOWER_MISSILE_LARGE && type != Tower.TOWER_AIR_SMALL && type != Tower.TOWER_AIR_LARGE;
        // Latency is at least 1. Damage 10 every 5 frames at cost 50 is worth 2 / 50 = 0.04.
        double damage = beam ? profile[Tower.PROFILE_STD_DAMAGE] : profile[Tower.PROFILE_STD_DAMAGE] / (double) Math.max(1, profile[Tower.PROFILE_STD_LATENCY]);
        return damage / profile[Tower.PROFILE_STD_COST];
    }

    /** Builds the tower worth the most for its cost that the credits buy; true when one was built. */
    static boolean buildBest() {
        int best = -1;
        for (int i = 0; i < Game.availableTowers.length; i++) {
            int type = Game.availableTowers[i];
            // The mask of life is never built, and only types with towerNPCSpecial set count. On a
            // tie the earlier type stays.
            if (type != Tower.TOWER_MASK_OF_LIFE && Tower.towerProfiles[type - 101][Tower.PROFILE_STD_COST] <= Game.credits
                    && Game.towerNPCSpecial[type - 101] && (best == -1 || worth(type) > worth(best)))
                best = type;
        }
        if (best == -1)
            return false;
        build(best);
        return true;
    }

    /**
     * Plays the current level to its end: builds what the credits buy, starts the waves and fast
     * forwards; true when it is won.
     */
    static boolean defend() {
        // Builds until the credits buy nothing more.
        while (buildBest())
            ;
        choose(Game.ITEM_START);
        choose(Game.ITEM_SPEED);
        // Play is watched for at most ten minutes.
        long end = System.currentTimeMillis() + 600000;
        while (System.currentTimeMillis() < end) {
            // A popup, a transition or any state from GAME_STATE_QUESTION on ends the level.
            if (Menu.showingPopUp || Menu.menuTransition || Game.currentGameState >= Game.GAME_STATE_QUESTION)
                break;
            if (Game.currentGameState == Game.GAME_STATE_BUILD || Game.currentGameState == Game.GAME_STATE_PLAY)
                buildBest();
            Device.sleep(200);
        }
        waitFor("the end of the level", () -> Menu.showingPopUp || Menu.menuTransition, 60000);
        // A win shows either as the game state or as the menu it is heading to.
        return Game.currentGameState == Game.GAME_STATE_WON || Menu.pendingMenuState == Menu.STATE_MENU_LEVEL_COMPLETE_STATS
                || Menu.pendingMenuState == Menu.STATE_MENU_SHOW_PORTRAIT;
    }
}
