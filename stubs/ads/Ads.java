package ads;

import com.badlogic.gdx.Gdx;

/**
 * Stand-in for the ad network: it shows nothing and only logs what would show or hide.
 */
public class Ads {
    public static boolean bannerShown;

    public static void showBanner() {
        bannerShown = true;
        Gdx.app.log("Ads", "banner shown");
    }

    public static void hideBanner() {
        bannerShown = false;
        Gdx.app.log("Ads", "banner hidden");
    }

    public static void showInterstitial() {
        Gdx.app.log("Ads", "interstitial shown");
    }
}
