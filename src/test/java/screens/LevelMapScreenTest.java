/*
 * Exercises the level map reached from Play, tapping actors through the overlay stage with its own
 * tap, which presses and releases at the actor's centre. find walks the actor tree to collect
 * actors of a type, and level(n) maps a 1-based level number to the current world's button.
 * openMap starts the harness and waits for the first-open tutorial offer. Each test then either
 * skips the offer and waits for the map's menu, or takes the offer's Play into level 1 and waits
 * through waitForPlay. Each test uses its own saves name and exits the harness in finally.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.loading.LoadingOverlay;
import app.map.LevelMap;
import app.map.Planet;
import app.prefs.GameProgress;
import effects.GameManager;
import game.GameplayScreen;
import map.LevelButton;
import map.WorldButton;
import testutil.GameHarness;

/**
 * The level map from Play on the home screen: its worlds and levels, starting a level from it and a
 * win recorded on it. Taps go through the overlay's stage as the pointer's do.
 */
public class LevelMapScreenTest {

    static void tap(Actor a) {
        Stage stage = GameOverlay.instance.stage;
        // The centre goes from local to stage to screen coordinates. Down and up land on the same
        // point in one call, so a tap never drags.
        Vector2 p = stage.stageToScreenCoordinates(a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2)));
        stage.touchDown((int) p.x, (int) p.y, 0, 0);
        stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /**
     * Depth first. Each actor is tested before its children are searched, so a matching Group is
     * added and its children are searched too. Results go into out, which is also returned.
     */
    static <T extends Actor> ArrayList<T> find(Group g, Class<T> type, ArrayList<T> out) {
        for (Actor a : g.getChildren()) {
            if (type.isInstance(a)) out.add(type.cast(a));
            if (a instanceof Group) find((Group) a, type, out);
        }
        return out;
    }

    static LevelButton level(int n) {
        // n - 1 makes the numbers 1-based, so level(1) is index 0 and level(11) is index 10.
        return LevelMapScreen.current.getCurrentLevel().getLevels().get(n - 1);
    }

    /** Home, Play, and the map up with its first-open tutorial offer. */
    static GameHarness openMap(String name) throws Exception {
        GameHarness game = GameHarness.startToHome(name);
        game.until("the play button", () -> HomeScreen.instance.playGroup.isVisible(), 3000);
        game.run(() -> tap(HomeScreen.instance.playGroup));
        game.until("the tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
        return game;
    }

    static void waitForMenu(GameHarness game) throws Exception {
        // The menu counts as ready when the map is active, the offer is hidden, the menu is open
        // and the current level is idle.
        game.until("the map's menu", () -> LevelMapScreen.current.isActive() && !LevelMapScreen.current.tutorialOverlay.isVisible()
                && LevelMapScreen.current.isMenuOpen()
                && LevelMapScreen.current.getCurrentLevel().isIdle(), 3000);
    }

    /** After the loading bar, the level under way; returns the game's level model. */
    static GameplayScreen waitForPlay(GameHarness game) throws Exception {
        // gameCore is read by reflection once, before the wait. The wait then needs an active
        // session, an active HUD, a started level and the loading overlay gone, with up to 6000
        // frames.
        Field core = GameManager.class.getDeclaredField("gameCore");
        core.setAccessible(true);
        GameplayScreen level = (GameplayScreen) core.get(GameManager.instance);
        game.until("the level under way", () -> GameManager.instance.isSessionActive() && GameplayHud.instance.isActive()
                && level.isStarted() && !LoadingOverlay.instance.isLoading(), 6000);
        return level;
    }

    @Test
    public void opensFromPlayWithEachWorldsLevelsAndLocks() throws Exception {
        GameHarness game = openMap("levelmap-open");
        try {
            game.run(() -> {
                // A button for every level the data lists, over both worlds; only each world's first is open.
                int listed = 0;
                // Adds up the children of each planet's level groups, for group indexes below
                // getSelectedCount.
                for (Planet p : LevelMap.instance.getPlanets())
                    for (int g = 0; g < p.getSelectedCount(); g++) listed += p.getLevelGroup(g).getChildCount();
                ArrayList<LevelButton> buttons = find(LevelMapScreen.current, LevelButton.class, new ArrayList<>());
                assertEquals(listed, buttons.size());
                assertTrue(level(1).isUnlocked());
                // Exactly one unlocked button per world, matching the planet count.
                assertEquals(LevelMap.instance.getPlanets().size(), buttons.stream().filter(LevelButton::isUnlocked).count());
                assertEquals("the second page is numbered from 11", 11, level(11).getLevelId());
                ArrayList<WorldButton> worlds = find(LevelMapScreen.current, WorldButton.class, new ArrayList<>());
                // Two worlds, with only the first unlocked.
                assertEquals(2, worlds.size());
                assertTrue(worlds.get(0).isUnlocked());
                assertFalse(worlds.get(1).isUnlocked());
                // Skip is tapped in the same run, so the offer closes right after these checks.
                tap(LevelMapScreen.current.skipButton);
            });
            // Skip hides the offer and opens the map's menu.
            waitForMenu(game);
        } finally {
            game.exit();
        }
    }

    @Test
    public void anUnlockedLevelStartsALockedOneDoesNot() throws Exception {
        GameHarness game = openMap("levelmap-start");
        try {
            game.run(() -> tap(LevelMapScreen.current.skipButton));
            waitForMenu(game);
            // A tap on level 3 must start nothing: after 60 frames there is no session and the map
            // is still active.
            game.run(() -> tap(level(3)));
            game.frames(60);
            assertFalse(game.call(() -> GameManager.instance.isSessionActive()));
            assertTrue(game.call(() -> LevelMapScreen.current.isActive()));
            game.run(() -> tap(level(2)));
            // Level 2's tap must bring up the loading bar within 600 frames, and then the level.
            game.until("the loading bar", () -> LoadingOverlay.instance.isLoading(), 600);
            waitForPlay(game);
        } finally {
            game.exit();
        }
    }

    @Test
    public void aWinUnlocksTheNextLevelAndRecordsStarsAndBestScore() throws Exception {
        GameHarness game = openMap("levelmap-win");
        try {
            // The tutorial offer's Play enters level 1.
            game.run(() -> tap(LevelMapScreen.current.playButton));
            GameplayScreen level = waitForPlay(game);
            // Two of the level's stars collected and 150 points, then the finish sequence's end.
            game.run(() -> { level.addHearts(1); level.addHearts(1); level.setScore(150); level.saveProgress(); });
            assertEquals(2, GameProgress.instance.getLevelUnlock(0));
            assertEquals(2, GameProgress.instance.getLevelCollectAllStar(0, 1));
            assertEquals(150, GameProgress.instance.getLevelBestScore(0, 1));
            // Home on the win panel, confirmed, goes back to the map, which shows the stars and the
            // open level.
            game.until("the win panel", () -> ResultPopup.instance.playGroup.isVisible()
                    && !GameOverlay.instance.lock() && !GameOverlay.instance.isLocked(), 3000);
            // Runs what a confirmed Home on the win panel does, directly.
            game.run(() -> GameManager.instance.unloadLevelMap());
            waitForMenu(game);
            // The map then shows level 1 with 2 stars, level 2 open and level 3 still locked.
            assertEquals(2, (int) game.call(() -> level(1).getStarCount()));
            assertTrue(game.call(() -> level(2).isUnlocked()));
            assertFalse(game.call(() -> level(3).isUnlocked()));
        } finally {
            game.exit();
        }
    }

    @Test
    public void aFirstClearOfAWorldsLastLevelRevealsNoFurtherLevel() throws Exception {
        GameHarness game = GameHarness.startToHome("levelmap-last");
        try {
            // The first world's 17 levels all open, so the next to clear is its last, whose count
            // is not a whole page of ten.
            game.run(() -> GameProgress.instance.setLevelUnlock(0, 17));
            game.until("the play button", () -> HomeScreen.instance.playGroup.isVisible(), 3000);
            game.run(() -> tap(HomeScreen.instance.playGroup));
            game.until("the tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                    && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
            game.run(() -> tap(LevelMapScreen.current.skipButton));
            game.frames(60);
            // Level 17 won with one star, as the results report it, then the map's reveal runs.
            game.run(() -> {
                // The level is selected first, so that onLevelComplete's 1 star and 150 score
                // apply to level 17 before revealNext runs.
                LevelMapScreen.current.getCurrentLevel().selectLevel(17);
                LevelMapScreen.current.onLevelComplete(1, 150);
                LevelMapScreen.current.getCurrentLevel().revealNext();
            });
            game.frames(300);
            // After 300 frames the unlock count is still 17, so no level past the world's last is
            // revealed.
            assertEquals(17, (int) game.call(() -> GameProgress.instance.getLevelUnlock(0)));
        } finally {
            game.exit();
        }
    }
}
