package FentaVo.Siege;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Device stand-in: runs the game under Robolectric and reads one command a line from standard
 * input: tap X Y, key CODE (an Android key code), wait MS, shot FILE (the screen as PNG), quit.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRunner {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(DeviceRunner.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Device.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] word = line.trim().split("\\s+");
            if (word[0].equals("tap")) {
                Device.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
            } else if (word[0].equals("key")) {
                Device.key(Integer.parseInt(word[1]));
            } else if (word[0].equals("wait")) {
                Device.sleep(Long.parseLong(word[1]));
            } else if (word[0].equals("shot")) {
                Device.shot(word[1]);
            } else if (word[0].equals("quit")) {
                break;
            } else if (word[0].length() > 0) {
                System.err.println("unknown command: " + line);
                continue;
            }
            System.out.println("ok " + line);
        }
        Device.stop();
    }
}
