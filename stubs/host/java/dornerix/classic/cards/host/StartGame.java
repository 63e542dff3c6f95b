package dornerix.classic.cards.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game in its host and prints the game's log and which screen shows, frame by frame,
 * until the main menu has been up for a second. Run by the README's start command, not by the
 * tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        System.out.println("screen: loading (brand and spinner)");
        GameHost host = GameHost.start();
        System.out.println("screen: " + host.screen().getClass().getSimpleName());
        host.run(1);
        System.out.println("screen: " + host.screen().getClass().getSimpleName() + " after a second of frames");
    }
}
