/*
 * Drives the running game through a GameHarness to check the pause menu inside a level.
 * startLevel2 walks from the home screen to level 2, pause taps the HUD's pause button and waits
 * for the menu to settle, and walks tells whether the world is being stepped by holding the right
 * input and measuring the player's travel. Each test taps menu buttons by their child index in the
 * panel. It then waits on the screens' singletons (PauseMenu.instance, ShopScreen.instance,
 * SettingPopup.instance, LevelMapScreen.current) before asserting, and always ends with game.exit
 * in a finally block so a failed wait still shuts the harness down.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import effects.GameManager;
import game.GameplayScreen;
import testutil.GameHarness;

/**
 * The pause menu a level's HUD pause button opens: Play and X go on playing, Replay (its restart
 * question answered) plays the level again from its start, Home (answered) leaves for the level
 * map; Shop and Settings open over it and close back to it.
 */
public class PauseMenuTest {

    /** The pause menu's buttons, in the order its panel builds them (after the panel image and banner). */
    static final int SHOP = 2, REPLAY = 3, HOME = 4, PLAY = 5, SETTINGS = 6;

    /**
     * The button is found only by its position among the panel's children, so a change in the
     * order the panel adds its actors silently changes which button each constant names; it is
     * read when the tap's lambda runs, after pause has opened the menu.
     */
    static Actor button(int index) {
        return PauseMenu.instance.panel.getChildren().get(index);
    }

    /** Home, Play, the map (its tutorial offer skipped), and level 2 (no tutorial steps) started from its button. */
    static GameHarness startLevel2(String name) throws Exception {
        GameHarness game = GameHarness.startToHome(name);
        Ui.tap(game, () -> HomeScreen.instance.playGroup);
        // The skip button is tapped only once the offer panel's scale has reached 1, that is, once
        // its opening animation is over and the button stands at its final place.
        game.until("the tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
        Ui.tap(game, () -> LevelMapScreen.current.skipButton);
        game.until("the map's menu", () -> LevelMapScreen.current.isActive() && !LevelMapScreen.current.tutorialOverlay.isVisible()
                && LevelMapScreen.current.isMenuOpen() && LevelMapScreen.current.getCurrentLevel().isIdle(), 3000);
        // Marks level 2 of world 0 as unlocked in the saved progress; the button tapped next is
        // index 1 of the current level group, which is level 2.
        game.run(() -> app.prefs.GameProgress.instance.setLevelUnlock(0, 2));
        Ui.tap(game, () -> LevelMapScreen.current.getCurrentLevel().getLevels().get(1));
        // The screen is captured once and then polled; the wait accepts it only when it runs and
        // its world's stage is Map_1_2.
        GameplayScreen level = PlayLevelTest.level();
        game.until("level 2 started", () -> PlayLevelTest.running(level) && "Map_1_2".equals(level.getWorld().getStageName()), 3000);
        // Sixty more frames let the freshly started level settle before the tests act.
        game.frames(60);
        return game;
    }

    /** The HUD's pause button, tapped: the menu is up, its animations over. */
    static void pause(GameHarness game) throws Exception {
        Ui.tap(game, () -> GameplayHud.instance.pauseButtonGroup);
        // All four conditions must hold together: the menu active, its panel fully scaled in, and
        // the overlay neither fading in nor fading out.
        game.until("the pause menu", () -> PauseMenu.instance.isActive() && PauseMenu.instance.panel.getScaleX() == 1
                && !GameOverlay.instance.isFadingIn() && !GameOverlay.instance.isFadingOut(), 600);
    }

    /** Whether the player walks while the right arrow is held (the level runs). */
    static boolean walks(GameHarness game) throws Exception {
        float x0 = game.call(() -> PlayLevelTest.player().getPhysicsBody().getPosition().x);
        // The "RIGHT" call with true starts the hold and the one with false ends it, so walks
        // always leaves the input released.
        game.run(() -> GameManager.instance.playSound("RIGHT", true));
        game.frames(20);
        game.run(() -> GameManager.instance.playSound("RIGHT", false));
        // The player has to gain more than 0.5 in x over the 20 frames; a paused world leaves the
        // body where it was, so the result is false.
        return game.call(() -> PlayLevelTest.player().getPhysicsBody().getPosition().x) > x0 + 0.5f;
    }

    @Test
    public void playAndCloseGoOnPlayingAndReplayStartsTheLevelAgain() throws Exception {
        GameHarness game = startLevel2("pause-resume");
        try {
            GameplayScreen level = PlayLevelTest.level();
            // This start position is compared at the end of the test with the position after
            // Replay.
            float startX = game.call(() -> PlayLevelTest.player().getPhysicsBody().getPosition().x);
            pause(game);
            assertEquals("Pause", game.call(() -> PauseMenu.instance.titleLabel.getText().toString()));
            // While paused, walks must report no travel even though it presses the right input.
            assertTrue("stands still while paused", !walks(game));

            Ui.tap(game, () -> button(PLAY));
            game.until("the menu closed", () -> !PauseMenu.instance.isActive(), 300);
            assertTrue("walks after Play", walks(game));

            pause(game);
            Ui.tap(game, () -> PauseMenu.instance.closeButton);
            game.until("the menu closed", () -> !PauseMenu.instance.isActive(), 300);
            assertTrue("walks after X", walks(game));

            // Replay, then Restart: the level loads again with the player back at its start.
            pause(game);
            Ui.tap(game, () -> button(REPLAY));
            game.until("the restart question", LevelConfirmsTest::confirmShown, 300);
            Ui.tap(game, () -> GameOverlay.instance.restartButton);
            // Waiting first for the manager to leave idle matters: the old level already passes
            // running(level), so without this step the next wait could pass before the reload had
            // begun.
            game.until("the level loading again", () -> !GameManager.instance.isIdle(), 600);
            game.until("the level again", () -> PlayLevelTest.running(level) && !PauseMenu.instance.isActive(), 3000);
            // Before Replay the player had walked right twice, each time more than 0.5, so being
            // back within 0.5 of startX shows the level really started over.
            assertEquals(startX, game.call(() -> PlayLevelTest.player().getPhysicsBody().getPosition().x), 0.5f);
        } finally {
            game.exit();
        }
    }

    @Test
    public void shopAndSettingsCloseBackToThePauseMenuAndHomeLeavesTheLevel() throws Exception {
        // This test runs in level 1, reached through PlayLevelTest's tutorial path.
        GameHarness game = PlayLevelTest.startLevel1("pause-menus");
        try {
            pause(game);
            // The in-level shop opens without its Characters tab, and its X shows the pause menu again.
            Ui.tap(game, () -> button(SHOP));
            game.until("the shop", () -> ShopScreen.instance.isActive() && ShopScreen.instance.getStage() != null, 300);
            assertTrue(!game.call(() -> ShopScreen.instance.tabs.get(1).isVisible()));
            // The close image is looked up by its field name through Ui.field, so renaming that
            // field breaks the test only when it runs.
            Ui.tap(game, () -> Ui.field(ShopScreen.instance, "closeImage"));
            game.until("the shop closed", () -> ShopScreen.instance.getStage() == null, 300);
            // Back from the shop, the menu must be active and Ui.hits must report its Play button.
            assertTrue(game.call(() -> PauseMenu.instance.isActive() && Ui.hits(button(PLAY))));

            Ui.tap(game, () -> button(SETTINGS));
            game.until("the settings", () -> SettingPopup.instance.getStage() != null, 300);
            Ui.tap(game, () -> SettingPopup.instance.closeButton);
            game.until("the settings closed", () -> SettingPopup.instance.getStage() == null, 300);
            // The Settings popup must return to the same state: the menu active and its Play
            // button reachable.
            assertTrue(game.call(() -> PauseMenu.instance.isActive() && Ui.hits(button(PLAY))));

            // Home, then the question's Home: the level is left for the level map.
            Ui.tap(game, () -> button(HOME));
            // confirmShown is used for the restart question as well; the home button's visibility
            // is what tells this question apart.
            game.until("the home question", () -> LevelConfirmsTest.confirmShown() && GameOverlay.instance.homeButton.isVisible(), 300);
            Ui.tap(game, () -> GameOverlay.instance.homeButton);
            // Leaving counts as done only when the manager's session has ended and a level map
            // screen exists and is active.
            game.until("the level map", () -> !GameManager.instance.isSessionActive() && LevelMapScreen.current != null
                    && LevelMapScreen.current.isActive(), 3000);
        } finally {
            game.exit();
        }
    }
}
