/*
 * Drives the settings popup and the quit question with real taps on one game shared by the whole
 * class, and checks live state, visible text and the save file. The two tests share the static
 * harness, so each leaves the screen as it found it: the first puts the language back and closes
 * settings, and the second waits for an idle home screen before pressing keys. confirmShown is the
 * common test for an open question.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;

import CalmeVo.Language;
import app.audio.AudioManager;
import app.prefs.GameProgress;
import testutil.GameHarness;

/**
 * Settings by taps: the music and sound switches apply at once and are saved, the language list
 * re-texts the game and saves the choice, rate asks to confirm. The back key on the home screen
 * asks to quit, and Cancel keeps the game.
 */
public class SettingsConfirmTest {
    /**
     * The folder under target/ that holds this class's saves; Ui.savedOnDisk reads the same name.
     */
    static final String NAME = "settings-confirm";
    static GameHarness game;

    /**
     * One game for all tests in the class; JUnit does not promise a method order, so neither test
     * may rely on the other's end state.
     */
    @BeforeClass public static void start() throws Exception { game = GameHarness.startToHome(NAME); }
    @AfterClass public static void stop() { if (game != null) game.exit(); }

    static boolean confirmShown() {
        // Both parts must hold, so a popup that is already visible but does not yet accept back
        // does not count as open.
        return GameOverlay.instance.isBackEnabled() && GameOverlay.instance.popupRoot.isVisible();
    }

    @Test
    public void switchesAndLanguageApplyAtOnceAndAreSaved() throws Exception {
        // What the home screen's settings button runs (its group is a local of HomeScreen).
        game.run(() -> SettingPopup.instance.setMode(1));
        // setMode only asks for the popup; it reaches a stage after later frames, so the taps
        // below wait for it.
        game.until("settings", () -> SettingPopup.instance.getStage() != null, 300);

        Ui.tap(game, () -> SettingPopup.instance.toggles.get(0)); // music
        // One tap on the music switch must set both the saved volume and the one the audio manager
        // plays at to 0, so it applies without a restart.
        assertEquals(0, (int) game.call(() -> GameProgress.instance.getMusicVolume()));
        assertEquals(0, (int) game.call(() -> AudioManager.instance.getMusicVolume()));
        Ui.tap(game, () -> SettingPopup.instance.toggles.get(1)); // sound
        assertEquals(0, (int) game.call(() -> AudioManager.instance.getSoundVolume()));
        // A second tap turns sound back on; the save below then expects music 0 and sound 1.
        Ui.tap(game, () -> SettingPopup.instance.toggles.get(1));
        assertEquals(1, (int) game.call(() -> AudioManager.instance.getSoundVolume()));

        // The rate label's text is read before and after choosing entry 1; the two must differ,
        // and the popup's label must show the new text at once.
        String english = game.call(() -> Language.instance.GetLang("lbRate"));
        game.run(() -> SettingPopup.instance.languageBox.setSelectedIndex(1));
        String other = game.call(() -> Language.instance.GetLang("lbRate"));
        assertNotEquals(english, other);
        assertEquals(other, game.call(() -> SettingPopup.instance.rateLabel.getText().toString()));
        // The key of list entry 1 is what the save must hold under Language.
        String key = game.call(() -> Language.instance.getListFlagLang().get(1).getLangKey());

        Properties saved = Ui.savedOnDisk(NAME);
        assertEquals("0", saved.getProperty("ValueMusicBG"));
        assertEquals("1", saved.getProperty("ValueSoundEF"));
        assertEquals(key, saved.getProperty("Language"));
        // Puts the first language back so later code in this shared game reads the same texts.
        game.run(() -> SettingPopup.instance.languageBox.setSelectedIndex(0));

        // Rate asks first; Later closes the question and leaves settings open.
        Ui.tap(game, () -> SettingPopup.instance.starGroup);
        game.until("the rate question", SettingsConfirmTest::confirmShown, 300);
        assertTrue(game.call(() -> GameOverlay.instance.rateButton.isVisible()));
        Ui.tap(game, () -> GameOverlay.instance.laterButton);
        game.until("the question closed", () -> !confirmShown(), 300);
        // Later must leave settings on its stage; only its close button takes it off.
        assertTrue(game.call(() -> SettingPopup.instance.getStage() != null));
        Ui.tap(game, () -> SettingPopup.instance.closeButton);
        game.until("settings closed", () -> SettingPopup.instance.getStage() == null, 300);
    }

    @Test
    public void theBackKeyOnTheHomeScreenAsksToQuit() throws Exception {
        // The overlay's private observers list must be empty and no question open, so the key
        // below reaches the home screen and not something the other test left behind.
        game.until("home idle", () -> Ui.<java.util.List<?>>field(GameOverlay.instance, "observers").isEmpty() && !confirmShown(), 300);
        game.run(() -> Ui.key(Input.Keys.ESCAPE));
        game.until("the exit question", SettingsConfirmTest::confirmShown, 300);
        assertTrue(game.call(() -> GameOverlay.instance.exitButton.isVisible()));
        Ui.tap(game, () -> GameOverlay.instance.cancelButton);
        game.until("the question closed", () -> !confirmShown(), 300);
        // The back key again while the question is open cancels it too.
        game.run(() -> Ui.key(Input.Keys.BACK));
        game.until("the exit question", SettingsConfirmTest::confirmShown, 300);
        // BACK while the question is up closes it rather than quitting; the home screen is still
        // on its stage afterwards.
        game.run(() -> Ui.key(Input.Keys.BACK));
        game.until("the question closed", () -> !confirmShown(), 300);
        assertFalse(game.call(() -> HomeScreen.instance.getStage() == null));
    }
}
