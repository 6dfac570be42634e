// Stand-in for the game's ad-network wrapper (its ad SDK is not served here): there is never an ad.
package com.alvanix.game;

import android.app.Activity;
import android.widget.FrameLayout;

import app.settings.SettingsStore;

/**
 * Ads that never load: nothing is shown, a rewarded video is never ready, and every show request
 * reports "no ad" to its callback at once, so the game goes on.
 */
public class AdManager {
    public interface VideoCallback {
        /** watched: the player saw the whole video. */
        void onResult(boolean watched);
    }

    public interface RewardCallback {
        void onResult(boolean success);
    }

    public interface InterstitialCallback {
        void onResult(boolean success);
    }

    public void init(Activity activity, SettingsStore settings, FrameLayout layout, int orientation) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }

    public void setBannerVisible(boolean visible) {
    }

    public boolean isRewardedReady() {
        return false;
    }

    public void showVideo(VideoCallback callback) {
        callback.onResult(false);
    }

    public void showRewarded(RewardCallback callback) {
        callback.onResult(false);
    }

    public void showInterstitial(InterstitialCallback callback) {
        callback.onResult(false);
    }
}
