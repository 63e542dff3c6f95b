/*
 * Checks startup end to end: GameHost.start() must land on the main menu with the overlay texture
 * already loaded, and the menu music must be playing once 0.5 of host time has run. It then finds
 * each of the three mode buttons by its text.
 */
package dornerix.classic.cards;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.host.GameHost;
import dornerix.classic.cards.screens.MainMenuScreen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void loadsThenShowsTheMainMenuWithItsMusic() {
        GameHost host = GameHost.start();
        GameResources resources = host.launcher.game.assets;
        assertTrue(host.screen() instanceof MainMenuScreen);
        assertTrue(resources.assetManager.isLoaded(GameResources.morbidOverlay.fileName));
        host.run(0.5f);
        assertTrue(resources.assetManager.get(GameResources.symphonyMusic).isPlaying());
        for (String button : new String[]{"Play with computer", "Play with friends", "Online multiplayer"}) {
            assertNotNull(button, host.find(button));
        }
    }
}
