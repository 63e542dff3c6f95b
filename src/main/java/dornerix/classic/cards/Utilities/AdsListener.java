/*
 * Lets the game show and hide four edge banners and an interstitial without knowing the platform's
 * ad classes.
 */
package dornerix.classic.cards.Utilities;

public interface AdsListener {

    enum BannerAdId {
        GamePlayTop,
        GamePlayBottom,
        GamePlayLeft,
        GamePlayRight
    }

    void hideAllBanners();

    void showBanner(BannerAdId id);

    void hideBanner(BannerAdId id);

    void showInterstitial();
}
