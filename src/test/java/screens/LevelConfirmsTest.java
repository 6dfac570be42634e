/*
 * Plays into level 1 from the map, pauses with the back key, and opens each confirm with
 * GameOverlay.showPopup: 2 for Replay and 1 for Home, as the test's comments name them.
 * confirmShown holds while back is enabled and the popup root is visible. playing needs an active
 * HUD and an active session. Order matters: the confirms open only from the pause menu, so pause
 * runs before each group of confirms. After Restart, the level must be playing again before the
 * next pause.
 */
package screens;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input;

import effects.GameManager;
import testutil.GameHarness;

/**
 * The confirms a level asks (the pause menu's Replay and Home, the result panel's Home): Cancel
 * keeps the level, Restart plays it again from the start, Home leaves it for the level map.
 */
public class LevelConfirmsTest {

    static boolean confirmShown() {
        return GameOverlay.instance.isBackEnabled() && GameOverlay.instance.popupRoot.isVisible();
    }

    static boolean playing() {
        return GameplayHud.instance != null && GameplayHud.instance.isActive() && GameManager.instance.isSessionActive();
    }

    /** The back key in a level pauses it, with the pause menu up (the confirms open only then). */
    static void pause(GameHarness game) throws Exception {
        // Sixty frames let the level settle before BACK is sent.
        game.frames(60);
        game.run(() -> Ui.key(Input.Keys.BACK));
        // Waits until the manager is idle, the pause menu has a stage, and neither fade is
        // running, with up to 600 frames.
        game.until("the pause menu, its fade over", () -> GameManager.instance.isIdle() && PauseMenu.instance.getStage() != null
                && !GameOverlay.instance.isFadingOut() && !GameOverlay.instance.isFadingIn(), 600);
    }

    @Test
    public void restartAndHomeDoTheirActionOrCancel() throws Exception {
        GameHarness game = GameHarness.startToHome("level-confirms");
        try {
            Ui.tap(game, () -> HomeScreen.instance.playGroup);
            game.until("the map's tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                    && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
            Ui.tap(game, () -> LevelMapScreen.current.playButton);
            game.until("the level under way", LevelConfirmsTest::playing, 3000);
            pause(game);

            // Replay (what the pause menu's button runs): Cancel keeps the level.
            game.run(() -> GameOverlay.instance.showPopup(2));

            game.until("the restart question", LevelConfirmsTest::confirmShown, 300);
            assertTrue(game.call(() -> GameOverlay.instance.restartButton.isVisible()));
            Ui.tap(game, () -> GameOverlay.instance.cancelButton);
            game.until("the question closed", () -> !confirmShown(), 300);
            // Cancel leaves both the session and the HUD active.
            assertTrue(game.call(LevelConfirmsTest::playing));

            // Replay, Restart: the level loads again and plays.
            game.run(() -> GameOverlay.instance.showPopup(2));
            game.until("the restart question", LevelConfirmsTest::confirmShown, 300);
            Ui.tap(game, () -> GameOverlay.instance.restartButton);
            // The manager must first leave idle, so the following playing check reads the reloaded
            // level rather than the paused one.
            game.until("the level loading again", () -> !GameManager.instance.isIdle(), 600);
            game.until("the level again", LevelConfirmsTest::playing, 3000);

            // Home, then Home: back on the level map.
            pause(game);
            game.run(() -> GameOverlay.instance.showPopup(1));
            game.until("the home question", LevelConfirmsTest::confirmShown, 300);
            Ui.tap(game, () -> GameOverlay.instance.homeButton);
            // Home ends the session, and the map must be current and active within 3000 frames.
            game.until("the level map", () -> !GameManager.instance.isSessionActive() && LevelMapScreen.current != null
                    && LevelMapScreen.current.isActive(), 3000);
        } finally {
            game.exit();
        }
    }
}
