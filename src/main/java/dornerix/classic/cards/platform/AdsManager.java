/*
 * initAds must run before any show or hide call. It fills the banners map and creates the
 * interstitial, and the other methods read both without null checks. Each banner is added to the
 * layout hidden and starts loading at once, so showing it later only changes its visibility. The
 * interstitial is loaded up front and asked for again whenever a show finds it not ready.
 */
package dornerix.classic.cards.platform;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.EnumMap;

import dornerix.classic.cards.AndroidLauncher;
import dornerix.classic.cards.R;
import dornerix.classic.cards.Utilities.AdsListener;

/**
 * One banner at each edge of the launcher's layout, hidden until a screen asks for it, and an
 * interstitial shown between games. Views change on the UI thread.
 */
public class AdsManager implements AdsListener {
    private RelativeLayout layout;
    private AndroidLauncher launcher;
    /**
     * One AdView per BannerAdId once initAds has run. It is package-visible, so other classes in
     * this package can reach the views.
     */
    final EnumMap<BannerAdId, AdView> banners = new EnumMap<>(BannerAdId.class);
    InterstitialAd interstitial;

    public AdsManager(RelativeLayout layout, AndroidLauncher launcher) {
        this.layout = layout;
        this.launcher = launcher;
    }

    public void initAds() {
        addBanner(BannerAdId.GamePlayTop, R.string.banner_top_ad_unit_id, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
        addBanner(BannerAdId.GamePlayBottom, R.string.banner_bottom_ad_unit_id, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
        addBanner(BannerAdId.GamePlayLeft, R.string.banner_left_ad_unit_id, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
        addBanner(BannerAdId.GamePlayRight, R.string.banner_right_ad_unit_id, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);

        interstitial = new InterstitialAd(launcher);
        interstitial.setAdUnitId(launcher.getString(R.string.interstitial_ad_unit_id));
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * edge and centre are RelativeLayout rule verbs. The top and bottom banners are pinned to
     * their edge and centred across. The left and right ones are pinned to their side and centred
     * down.
     */
    private void addBanner(BannerAdId id, int adUnitId, int edge, int centre) {
        AdView banner = new AdView(launcher);
        banner.setAdSize(AdSize.BANNER);
        banner.setAdUnitId(launcher.getString(adUnitId));
        banner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(edge);
        params.addRule(centre);
        layout.addView(banner, params);
        banner.loadAd(new AdRequest.Builder().build());
        banners.put(id, banner);
    }

    private void setVisibility(BannerAdId id, final int visibility) {
        final AdView banner = banners.get(id);
        // Screens ask every frame, so only a change is posted
        if (banner.getVisibility() != visibility) {
            launcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    banner.setVisibility(visibility);
                }
            });
        }
    }

    @Override
    public void hideAllBanners() {
        // Covers every id, so each of the four banners is hidden, and a post is made only for a
        // banner not already GONE.
        for (BannerAdId id : BannerAdId.values()) {
            hideBanner(id);
        }
    }

    @Override
    public void showBanner(BannerAdId id) {
        setVisibility(id, View.VISIBLE);
    }

    @Override
    public void hideBanner(BannerAdId id) {
        setVisibility(id, View.GONE);
    }

    /**
     * Shows the interstitial once it has loaded; one that has not loaded yet is asked for again.
     */
    @Override
    public void showInterstitial() {
        launcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    // An ad that is not loaded is not shown on this call; only a later call can
                    // show what this request loads.
                    interstitial.loadAd(new AdRequest.Builder().build());
                }
            }
        });
    }
}
