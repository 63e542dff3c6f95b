/*
 * Checks the Android side around the game: the result screen's store and share buttons, the
 * interstitial and banner ads, and the overlay during an online request. Most tests reach the
 * result screen through atResult, which starts a two-player game against the computer and abandons
 * it with the back key. The banners and interstitial are read from the AdsManager behind the
 * game's ads listener. Started activities and permission requests are observed through
 * Robolectric's ShadowActivity.
 */
package dornerix.classic.cards.platform;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.multiplayer.realtime.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import dornerix.classic.cards.GameHelpers.GameResources;
import dornerix.classic.cards.Utilities.AdsListener;
import dornerix.classic.cards.host.GameHost;
import dornerix.classic.cards.screens.GameResultScreen;
import dornerix.classic.cards.screens.MainMenuScreen;

import static dornerix.classic.cards.Utilities.AdsListener.BannerAdId.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    private static AdsManager ads(GameHost host) {
        return (AdsManager) host.launcher.game.assets.game.getAdsListener();
    }

    private static boolean shows(GameHost host, AdsListener.BannerAdId id) {
        // A banner counts as shown only when its View is VISIBLE, not INVISIBLE or GONE.
        return ads(host).banners.get(id).getVisibility() == View.VISIBLE;
    }

    private static void playTwo(GameHost host) {
        host.tap("Play with computer");
        host.tap("2 Players");
        assertTrue(host.runUntil(() -> host.table() != null, 5000));
    }

    private static void leave(GameHost host) {
        // The back key opens a confirmation. 0.5 of host time lets it appear before its text is
        // searched for.
        host.back();
        host.run(0.5f);
        assertNotNull(host.find("Are you sure want to abandon this game"));
        host.tap("Yes");
        assertTrue(host.runUntil(() -> host.screen() instanceof GameResultScreen, 5000));
        host.run(0.5f);
        assertNotNull(host.find("You left the game"));
    }

    private static GameHost atResult() {
        GameHost host = GameHost.start();
        playTwo(host);
        leave(host);
        return host;
    }

    // The visible image in the current stage that shows the given texture
    private static Image image(GameHost host, AssetDescriptor<Texture> asset) {
        Texture texture = host.launcher.game.assets.assetManager.get(asset);
        for (Actor actor : host.stage().getRoot().getChildren()) {
            if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                    && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == texture) {
                return (Image) actor;
            }
        }
        throw new AssertionError("No image of " + asset.fileName);
    }

    private static boolean overlayShows(GameHost host) {
        boolean overlay = image(host, GameResources.morbidOverlay).isVisible();
        // The overlay and the loading image must agree. The test fails if their visibility
        // differs, and otherwise the shared value is returned.
        assertEquals(overlay, image(host, GameResources.loadingImage).isVisible());
        return overlay;
    }

    @Test
    public void rateOnStoreOpensTheMarketPageOrSaysThereIsNoMarket() {
        GameHost host = atResult();
        ShadowActivity activity = shadowOf(host.launcher);
        // Anything started on the way to the result screen is drained, so the next read belongs to
        // the tap.
        activity.getNextStartedActivity();
        host.tap("Rate on Store");
        Intent market = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=dornerix.classic.cards"), market.getData());

        // With activity checking on, the market intent finds no handler, so the tap only shows the
        // toast and starts nothing. finally turns checking off even when an assertion fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            host.tap("Rate on Store");
            assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
            assertNull(activity.getNextStartedActivity());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertTrue(host.screen() instanceof GameResultScreen);
    }

    @Test
    public void shareAsksForStorageThenSharesTheScreenshotOnceGranted() {
        GameHost host = atResult();
        ShadowActivity activity = shadowOf(host.launcher);
        activity.getNextStartedActivity();
        host.tap("Share your score");
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(ScreenshotSharer.STORAGE_PERMISSION_REQUEST, request.requestCode);
        // The permission dialog's own activity, not a share
        assertFalse(Intent.ACTION_CHOOSER.equals(activity.getNextStartedActivity().getAction()));
        assertNull(activity.getNextStartedActivity());

        // Three results must not share: a denial, an empty result array, and a grant under
        // requestCode + 1, even though the permission is granted by then. No further request
        // follows the refusal.
        String[] permissions = request.requestedPermissions;
        host.launcher.onRequestPermissionsResult(request.requestCode, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        host.launcher.onRequestPermissionsResult(request.requestCode, permissions, new int[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        host.launcher.onRequestPermissionsResult(request.requestCode + 1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        host.run(0.3f);
        assertNull(activity.getNextStartedActivity());
        assertSame("a refusal asks no more", request, activity.getLastRequestedPermission());

        // A grant under the matching code starts the chooser, but not at once, hence the wait. The
        // chooser wraps a SEND of a PNG carrying a stream Uri.
        host.launcher.onRequestPermissionsResult(request.requestCode, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(host.runUntil(() -> activity.peekNextStartedActivity() != null, 5000));
        Intent chooser = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertNotNull(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void goToMainMenuShowsTheInterstitialAndReloadsItWhenUsedUp() {
        GameHost host = atResult();
        // The interstitial is loaded when the result screen appears. Going to the menu uses it, so
        // it reads as not loaded.
        assertTrue(ads(host).interstitial.isLoaded());
        host.tap("Go to main menu");
        assertTrue(host.runUntil(() -> host.screen() instanceof MainMenuScreen, 5000));
        assertFalse("the interstitial was shown", ads(host).interstitial.isLoaded());

        host.run(0.5f);
        playTwo(host);
        leave(host);
        host.tap("Go to main menu");
        assertTrue(host.runUntil(() -> host.screen() instanceof MainMenuScreen, 5000));
        // After a second round to the result screen, it is loaded again.
        assertTrue("a used interstitial is loaded again", ads(host).interstitial.isLoaded());
    }

    @Test
    public void aTableOfTwoShowsTheSideBannersUntilLeft() {
        GameHost host = GameHost.start();
        // No game banner shows on the main menu.
        assertFalse(shows(host, GamePlayLeft) || shows(host, GamePlayRight) || shows(host, GamePlayTop));
        playTwo(host);
        host.frame();
        // A two-player table shows the left and right banners only.
        assertTrue(shows(host, GamePlayLeft) && shows(host, GamePlayRight));
        assertFalse(shows(host, GamePlayTop) || shows(host, GamePlayBottom));
        leave(host);
        assertFalse(shows(host, GamePlayLeft) || shows(host, GamePlayRight));
    }

    @Test
    public void overlayShowsWhileAnOnlineCallIsPendingAndHidesOnItsResult() {
        // The test reads the created list at index 0, so it is emptied first.
        c_2.k.created.clear();
        GameHost host = GameHost.start();
        host.tap("Online multiplayer");
        host.tap("Yes");
        // Signing in by itself leaves the overlay hidden.
        assertFalse(overlayShows(host));
        assertTrue(host.launcher.game.assets.game.isSignedIn());

        host.run(0.5f);
        host.tap("Online multiplayer");
        host.tap("3 Players");
        assertEquals(1, c_2.k.created.size());
        e config = c_2.k.created.get(0);
        // For 3 Players the auto-match minimum is 2, the players needed beside the local one.
        assertEquals(2, config.autoMatchCriteria.getInt("min_automatch_players"));
        // While the request is pending, the overlay and the top and bottom banners show.
        assertTrue(overlayShows(host));
        assertTrue(shows(host, GamePlayTop) && shows(host, GamePlayBottom));

        // A non-zero status with no room hides the overlay and banners, shows the toast, and
        // leaves the host on the main menu.
        config.roomListener.onRoomCreated(6, null);
        host.run(0.2f);
        assertFalse(overlayShows(host));
        assertEquals("The game could not be started", ShadowToast.getTextOfLatestToast());
        assertFalse(shows(host, GamePlayTop) || shows(host, GamePlayBottom));
        assertTrue(host.screen() instanceof MainMenuScreen);
    }
}
