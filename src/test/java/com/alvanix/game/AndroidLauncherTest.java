/*
 * Starts the real launcher activity under Robolectric and checks that it wires the host into
 * GameApp and Gdx, puts the GL view in its layout, and survives a full life cycle.
 */
package com.alvanix.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;

import app.ads.GameApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * instrumentedPackages lets Robolectric shadow the libGDX Android backend, so
 * ShadowAndroidGraphics can stand in for AndroidGraphics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {

    @Test
    public void launcherStartsWithTheHostJoined() {
        // setup() drives the activity through create, start and resume before the checks.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();

        // GameApp got the host as its platform services, under every name the game reads it by.
        assertTrue(GameApp.settings instanceof GameAdHost);
        assertSame(GameApp.settings, GameApp.adManager);
        assertSame(launcher, Gdx.app);
        // setGameView put the game's GL view into the host's layout, which is the activity's content.
        ViewGroup content = launcher.findViewById(android.R.id.content);
        // The first child of the content view is the host's FrameLayout, and the GL view is that
        // layout's first child.
        FrameLayout layout = (FrameLayout) content.getChildAt(0);
        assertTrue(layout.getChildAt(0) instanceof GLSurfaceView20);

        // The life cycle reaches the host's ads (the stand-in shows none) without failing.
        controller.pause().resume().pause().stop().destroy();
    }
}
