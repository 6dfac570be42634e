/*
 * Connects the libGDX game to Android services. It wraps the game view in a FrameLayout and sets
 * up Firebase Analytics, Firebase Remote Config, an AdManager for banner, interstitial and
 * rewarded ads, an in-app update check and an AssetDeliveryManager for downloadable packs. The
 * SettingsStore methods hand off to these: some log analytics events, some show ads or manage
 * packs, and getInt, getFloat and getString read remote config values with a caller default.
 * setGameView must run first because it creates the objects the other methods use, and only some
 * of those methods catch the failure if it has not run.
 */
package com.alvanix.game;

import CalmeVo.GDX;
import CalmeVo.Pref;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.JsonValue;
import com.geda.matino.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ads.AssetDeliveryManager;
import app.ads.ReviewTaskHolder;
import app.settings.SettingsStore;

import java.util.Iterator;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class GameAdHost implements SettingsStore {

    private InAppUpdateManager inAppUpdateManager;
    private FirebaseAnalytics analytics;
    private AndroidLauncher launcher;
    private ReviewTaskHolder gameHelper;
    /**
     * Only the value held when setGameView runs reaches adsManager.init; later changes from
     * onConfigurationChanged are stored but not passed on.
     */
    private int orientation = Configuration.ORIENTATION_LANDSCAPE;
    private FirebaseRemoteConfig remoteConfig;
    AdManager adsManager = new AdManager();
    AssetDeliveryManager adManager;
    /**
     * Start of the cooldown in setCallback. Because it begins at 0, the first call always counts
     * as past the wait.
     */
    long lastAppOpenTime = 0L;

    GoogleSignInAccount signInAccount = null;
    FrameLayout contentLayout;


    public GameAdHost(AndroidLauncher app) {

        this.launcher = app;
    }

    void initAnalytics() {
        try {
            analytics = FirebaseAnalytics.getInstance(launcher);
        }
        catch (Exception e) {
        }
    }


    void initHooks() {

    }

    void setupExtras() {


    }

    /**
     * Registers the XML defaults and a minimum fetch interval of 3600 seconds, then starts an
     * asynchronous fetch. Only the log line shows the outcome, and any exception is swallowed,
     * which leaves remoteConfig possibly null.
     */
    public void initRemoteConfig() {
        try {

            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchInterval(60 * 60).build(); //1 hora
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            remoteConfig.setConfigSettingsAsync(configSettings);
            remoteConfig.fetchAndActivate().addOnCompleteListener(launcher, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(@NonNull Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        boolean updated = task.getResult();
                        Log.i("remoteconfig", "ok");
                    } else {
                        Log.i("remoteconfig", "false");
                    }
                }
            });
        } catch (Exception e) {

        }
    }


    /**
     * The order matters: contentLayout must exist before adsManager.init receives it, and
     * remoteConfig is set before getInt reads "hasNewVersion". The fetch is asynchronous, so that
     * read sees whatever values are active at that moment.
     */
    public void setGameView(View gameView) {
        contentLayout = new FrameLayout(launcher);
        contentLayout.addView(gameView);
        launcher.setContentView(contentLayout);
        initAnalytics();
        initHooks();
        initRemoteConfig();
        setupExtras();
        adsManager.init(launcher, this, contentLayout, orientation);

        inAppUpdateManager = new InAppUpdateManager(launcher);

        if (getInt("hasNewVersion", 0) == 1) {
            inAppUpdateManager.checkAndStartUpdate();
        }

        // adManager is created last, so isPaused, hasKey, requestLoad, setName and setTitle fail
        // without a catch if they are called before this point.
        gameHelper = new ReviewTaskHolder(launcher);
        adManager = new AssetDeliveryManager(launcher);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onConfigurationChanged(Configuration newConfig) {
        orientation = newConfig.orientation;
    }

    public void pauseAds() {
        try {
            if (adsManager != null) {
                adsManager.pause();
            }
        } catch (Exception d) {
        }

    }

    public void resumeAds() {
        try {
            if (adsManager != null) {
                adsManager.resume();
            }
        } catch (Exception d) {
        }
    }

    public void destroyAds() {
        try {
            if (adsManager != null) {
                adsManager.destroy();
            }
        } catch (Exception d) {
        }
    }


    /**
     * Passes the flag unchanged to setBannerVisible.
     */
    @Override
    public void setFlag(boolean hidden) {
        adsManager.setBannerVisible(hidden);
    }


    @Override
    public boolean isActive() {
        return adsManager.isRewardedReady();
    }

    @Override
    public void addListener(StateObserver stateObserver) {
        // Unlike setCallback, the watched result goes straight to the observer on whatever thread
        // AdManager uses, with no postRunnable.
        adsManager.showVideo(new AdManager.VideoCallback() {
            @Override
            public void onResult(boolean watched) {
                stateObserver.onUpdate(watched);
            }
        });
    }


    @Override
    public void removeKey(String level) {
        try {

            Bundle bundle = new Bundle();

            analytics.logEvent(level, bundle);
        } catch (Exception cw) {
        }
    }

    @Override
    public boolean isPaused() {
        return adManager.isDownloading();
    }

    /**
     * Example with the defaults appOpenTime=10000 and threshold 2, a stored count of 3 and
     * isShowAppOpen=1. After more than 10 s the rewarded ad is shown. With a count of 1 instead,
     * the callback gets true and the count becomes 2. Inside the 10 s it gets true at once.
     */
    @Override
    public void setCallback(ResultCallback callback) {
        long TimeElapsed = System.currentTimeMillis() - lastAppOpenTime;
        long minWaitTime = getInt("appOpenTime", 10000);

        // This is the local counter from Pref. The same key name in getInt below reads the remote
        // threshold, not this count.
        int appOpenCount = Pref.getInt("appOpenCount", 0);

        if (TimeElapsed > minWaitTime) {

            if (appOpenCount > getInt("appOpenCount", 2) && getInt("isShowAppOpen", 0) == 1) {

                adsManager.showRewarded(new AdManager.RewardCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // Posts the result to the libGDX render thread. The other branches call
                        // the callback directly on the caller's thread.
                        Gdx.app.postRunnable(() -> callback.onResult(success));
                    }
                });

            } else {
                callback.onResult(true);
                // The counter grows only when no ad is shown, so once it passes the threshold it
                // stays there.
                Pref.putInt("appOpenCount", ++appOpenCount);
            }

            // The cooldown restarts only after a call that waited long enough; calls inside the
            // window do not extend it.
            lastAppOpenTime = System.currentTimeMillis();
        } else {
            callback.onResult(true);
        }
    }

    @Override
    public void setVolume(Boolean isSound, float volume, float range) {

    }

    @Override
    public boolean hasKey(String k) {
        return adManager.isPackReady(k);
    }

    @Override
    public void putJson(String k, JsonValue v) {
        try {
            Bundle bundle = new Bundle();
            // Each child of v becomes one event parameter. Numbers go through asInt, so 2.7 logs
            // as 2, and every other value, booleans included, is logged as its string form.
            for (JsonValue child : v) {
                if (child.isNumber())
                    bundle.putInt(child.name, child.asInt());
                else
                    bundle.putString(child.name, child.asString());
            }

            analytics.logEvent(k, bundle);
        } catch (Exception s) {
        }
    }

    @Override
    public void requestLoad(String k, GDX.Runnable_Path<Integer> r, GDX.Runnable_Path<String> rr) {
        adManager.download(k, r, rr);
    }

    @Override
    public float getFloat(String k, float def) {
        try {
            // A missing key returns an empty string, which maps to def. Unparsable text such as
            // "abc" or a null remoteConfig falls into the catch and also returns def, while "1.5"
            // returns 1.5f.
            String str = remoteConfig.getString(k);
            if (str.equals("")) return def;
            return Float.parseFloat(str);
        } catch (Exception er) {
            return def;
        }
    }

    @Override
    public void onSelect(String id) {
        Gdx.net.openURI("market://details?id=" + id);
    }

    @Override
    public void setListener(ChangeListener2 listener) {
        adsManager.showInterstitial(new AdManager.InterstitialCallback() {
            @Override
            public void onResult(boolean success) {
                listener.onChanged(success);
            }
        });
    }

    @Override
    public String getString(String k, String def) {
        try {
            String str = remoteConfig.getString(k);
            if (str.equals("")) return def;
            return str;
        } catch (Exception er) {
            return def;
        }
    }

    @Override
    public void setMuted(Boolean pause) {
    }

    /**
     * Logs an event with no parameters whose name carries the index, for example
     * "level_revived_4". If analytics was never created, the exception is swallowed and nothing is
     * logged.
     */
    @Override
    public void setLevel(int index) {
        try {

            Bundle bundle = new Bundle();

            analytics.logEvent("level_revived_" + index, bundle);
        } catch (Exception cw) {
        }
    }

    @Override
    public void setCount(int coins) {
        try {

            Bundle bundle = new Bundle();

            analytics.logEvent("level_failed_" + coins, bundle);
        } catch (Exception cw) {
        }
    }

    @Override
    public boolean isLoaded() {

        // Stays false unless the active network reports connected. A failed lookup, such as a
        // missing permission, is also reported as offline.
        boolean isConnected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
            isConnected = manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected();
        } catch (Exception e) {
        }
        return isConnected;
    }

    @Override
    public void setIndex(int index) {
        try {

            Bundle bundle = new Bundle();

            analytics.logEvent("level_start_" + index, bundle);
        } catch (Exception cw) {
        }
    }


    @Override
    public void reset() {
        try {
            // Opens the Play Store page for this app's own package. onSelect opens the page for a
            // caller-supplied id through Gdx.net instead.
            Uri uri = Uri.parse("market://details?id=" + launcher.getApplicationContext().getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            launcher.startActivity(myAppLinkToMarket);
        } catch (Exception ce) {
        }
    }

    @Override
    public void setStage(int index) {
        try {

            Bundle bundle = new Bundle();

            analytics.logEvent("level_completed_" + index, bundle);
        } catch (Exception cw) {
        }
    }

    @Override
    public void setName(String name) {
        adManager.cancelPack(name);
    }

    @Override
    public void setTitle(String k) {
        adManager.removePack(k);
    }

    /**
     * Parses the value as an int and logs each successful read under the tag "test". Empty or
     * non-numeric values and a null remoteConfig all return def.
     */
    @Override
    public int getInt(String key, int def) {
        try {
            String str = remoteConfig.getString(key);
            if (str.equals("")) return def;
            int lvl = Integer.parseInt(str);
            Log.i("test", key + "=" + lvl + " str:" + str);
            return lvl;
        } catch (Exception ce) {
            return def;
        }
    }
}
