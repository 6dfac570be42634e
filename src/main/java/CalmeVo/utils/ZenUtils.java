/*
 * Thin wrappers over the app's ad manager for rewarded videos and interstitials, turning the video
 * result into Runnable callbacks.
 */
package CalmeVo.utils;

import CalmeVo.GDX;

import app.ads.GameApp;

public class ZenUtils {
    public static void showVideo(Runnable objectRewarded) {
        showVideo(objectRewarded, null);
    }

    public static void showVideo(Runnable objectRewarded, Runnable objectSkiped) {
        showVideo(objectRewarded, objectSkiped, null);
    }

    public static void showVideo(Runnable objectRewarded, Runnable objectSkiped, Runnable objectComepleted) {
        // After the video ends, the rewarded or skipped runnable runs first, then the completed
        // one; any that were omitted are passed as null.
        GameApp.adManager.showVideo(rewarded -> {
            GDX.run(rewarded ? objectRewarded : objectSkiped);
            GDX.run(objectComepleted);
        });
    }

    public static void showFullScreen(Runnable onShow) {
        GameApp.instance.showInterstitialAd(onShow, null);
    }

    public static boolean isVideo() {
        return GameApp.adManager.isVideoReady();
    }
}
