/*
 * Reads remote-config values and ad answers from the GameAdHost that the launcher installs into
 * GameApp.settings.
 */
package com.alvanix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.utils.JsonReader;

import app.ads.GameApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GameAdHostTest {
    private GameAdHost host;

    /**
     * The launcher must be started first: it is what puts a GameAdHost into GameApp.settings,
     * which the cast relies on.
     */
    @Before
    public void startLauncher() {
        Robolectric.buildActivity(AndroidLauncher.class).setup();
        host = (GameAdHost) GameApp.settings;
    }

    @Test
    public void remoteValuesAreTheShippedDefaults() {
        // From res/xml/remote_config_defaults.xml, read through the Android resources.
        assertEquals(10000, host.getInt("appOpenTime", 0));
        assertEquals(200, host.getInt("Remote_ReviveCoin_Amount", 0));
        assertEquals(0.75f, host.getFloat("min_coin_init", 0f), 0f);
        // 33.3 is not exact in float, hence the 0.001 tolerance.
        assertEquals(33.3f, host.getFloat("percent_banner_Matteo", 0f), 0.001f);
        // An empty default and a missing key give the caller's default; so does a value that is no int.
        assertEquals("none", host.getString("Season", "none"));
        assertEquals(7, host.getInt("no_such_key", 7));
        // The stored value 0.75 is not an int, so the caller's 3 comes back.
        assertEquals(3, host.getInt("min_coin_init", 3));
        // The value "1" is served as a string unchanged.
        assertEquals("1", host.getString("showAppOpenResume", ""));
        // The long JSON default comes through whole.
        assertEquals(10, new JsonReader().parse(host.getString("moreGameRequest", "")).get("crossData").size);
    }

    @Test
    public void adsAnswerNo() {
        List<Boolean> answers = new ArrayList<>();
        // The ads are not active.
        assertFalse(host.isActive());
        host.addListener(answers::add);   // rewarded video
        host.setListener(answers::add);   // interstitial
        // Both listeners were answered at once with false, in the order they were added.
        assertEquals(List.of(false, false), answers);
    }
}
