/*
 * Checks the exit question. Back keeps the main menu; confirming calls System.exit, which a
 * temporary SecurityManager catches so the status can be checked without ending the test JVM.
 */
package FentaVo.Siege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: Exit asks; no goes back to the main menu, yes ends the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /**
     * Starts at -1 for no exit yet; volatile so the polling in waitFor sees a value set on
     * whichever thread calls System.exit.
     */
    static volatile int exitStatus = -1;

    @After
    public void stop() {
        Device.stop();
        // Removing the manager lets later tests run without it.
        System.setSecurityManager(null);
    }

    @Test
    public void exitAsksAndQuits() {
        Play.toMainMenu();
        Play.select(Menu.MENU_ITEM_EXIT);
        Play.waitFor("the question", () -> Menu.showingPopUp);
        Play.back();
        Play.menuState(Menu.STATE_MENU_MAIN);
        assertFalse(Menu.showingPopUp);

        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                // Throwing stops the exit after its status is recorded.
                throw new SecurityException("exit");
            }
        });
        Play.ok();
        Play.waitFor("the question", () -> Menu.showingPopUp);
        Play.ok();
        Play.waitFor("the end", () -> exitStatus != -1);
        assertEquals(0, exitStatus);
        assertFalse(Game.running);
    }
}
