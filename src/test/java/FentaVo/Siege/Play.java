package FentaVo.Siege;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

/**
 * Drives the game the way a phone user does, through the touch bar of the device stand-in.
 */
class Play {

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 60000);
    }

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
        while (Menu.menuToArray()[Menu.currentSelectedMenuIndex] != item)
            right();
        ok();
    }
}
