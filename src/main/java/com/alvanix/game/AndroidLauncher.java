/*
 * Creates GameAdHost before the game, so GameApp can be built with it, then gives the host the
 * view that libGDX returns. After onCreate, every later life-cycle callback forwards to that same
 * host, so host must be set before any of them runs.
 */
package com.alvanix.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import app.ads.GameApp;

/**
 * The Android entry point: runs GameApp in a view and gives it GameAdHost as its platform
 * services (ads, remote config, analytics, asset packs, store pages). The activity's life cycle
 * is passed on to the ads.
 */
public class AndroidLauncher extends AndroidApplication {
    private GameAdHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // With both turned off, libGDX registers no sensor listeners for the accelerometer or the
        // compass.
        config.useAccelerometer = false;
        config.useCompass = false;
        host = new GameAdHost(this);
        View gameView = initializeForView(new GameApp(host), config);
        host.setGameView(gameView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host sees the result only after the framework's own handling.
        host.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        host.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        // Ads are paused before the game pauses and, in onResume, resumed only after the game
        // resumes.
        host.pauseAds();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        host.resumeAds();
    }

    @Override
    protected void onDestroy() {
        // Ads are destroyed while the activity is still alive, before super.onDestroy.
        host.destroyAds();
        super.onDestroy();
    }
}
