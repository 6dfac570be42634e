/*
 * Starts the game up to its home screen through GameHarness, then reads loader, language and
 * saved-money state through game.call. The finally makes exit run even when an assertion fails, so
 * the started game does not outlive the test.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import CalmeVo.Config;
import CalmeVo.Language;
import CalmeVo.loader.LoaderGDX;
import app.prefs.GameProgress;
import effects.GameManager;
import testutil.GameHarness;

/**
 * The start: GameApp, created with the desktop settings, loads the assets in assets/ and plays its
 * loading screen through to the home screen's idle menu.
 */
public class GameAppStartTest {

    @Test
    public void startsAndPlaysToTheHomeScreen() throws Exception {
        GameHarness game = GameHarness.startToHome("gameapp-start");
        try {
            // The loading bar ran to its end: the loader has nothing left to load.
            assertEquals(1f, game.call(LoaderGDX::percent), 0f);
            assertNotNull(GameManager.instance);
            // The language table and the money table are read, and a first start has no coins.
            assertEquals("TouchPlay", game.call(() -> Language.instance.GetLang("TouchPlay")));
            assertTrue(game.call(() -> Language.instance.GetLang("lbloading")).length() > 0);
            // The money amounts are static constants, read directly rather than through game.call.
            assertEquals(5, Config.MONEY_5);
            assertEquals(10, Config.MONEY_10);
            assertEquals(20, Config.MONEY_20);
            assertEquals(0, (int) game.call(() -> GameProgress.instance.getMoney()));
        } finally {
            game.exit();
        }
    }
}
