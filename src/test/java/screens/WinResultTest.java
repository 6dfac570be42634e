/*
 * Checks the win result's Replay and Home buttons in one level 1 session: the player is moved off
 * its start, a win is forced, and Replay must reload Map_1_1 with the player back near its
 * starting x. A second forced win then uses Home and its question, which must end the session and
 * show the level map with the result closed.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import effects.GameManager;
import game.GameplayScreen;
import testutil.GameHarness;

/**
 * The win result's Replay and Home (its Next is in PlayLevelTest): Replay plays the level again
 * from its start, Home (its question answered) leaves the level for the level map.
 */
public class WinResultTest {

    /** The finish sequence's end (a win with one star): the result opens and, its stars shown, its buttons. */
    static void win(GameHarness game, GameplayScreen level) throws Exception {
        // Sets score and hearts and saves, which leads to the result; the wait then needs Replay
        // to be reachable by a tap, not only visible.
        game.run(() -> { level.setScore(150); level.setHearts(1, false, false); level.saveProgress(); });
        game.until("the win result's buttons", () -> ResultPopup.instance.isActive() && ResultPopup.instance.bottomButtonsGroup.isVisible()
                && Ui.hits(ResultPopup.instance.replayGroup), 3000);
    }

    @Test
    public void replayPlaysTheLevelAgainAndHomeLeavesForTheMap() throws Exception {
        GameHarness game = PlayLevelTest.startLevel1("win-buttons");
        try {
            GameplayScreen level = PlayLevelTest.level();
            float startX = game.call(() -> PlayLevelTest.player().getPhysicsBody().getPosition().x);
            // Moves the player to x 20 so that getting back near startX shows the level really
            // restarted.
            game.run(() -> PlayLevelTest.player().getPhysicsBody().setTransform(20f, 5f, 0));
            win(game, level);
            Ui.tap(game, () -> ResultPopup.instance.replayGroup);
            // Waits first for the manager to leave idle, so the next wait cannot pass on the old
            // level before the reload has begun.
            game.until("the level loading again", () -> !GameManager.instance.isIdle(), 600);
            game.until("level 1 again", () -> PlayLevelTest.running(level) && !ResultPopup.instance.isActive()
                    && "Map_1_1".equals(level.getWorld().getStageName()), 3000);
            // The restarted player must be within 0.5 of the x it had at the first start.
            assertEquals(startX, game.call(() -> PlayLevelTest.player().getPhysicsBody().getPosition().x), 0.5f);

            // Home (the group left of Replay), then the question's Home.
            win(game, level);
            Ui.tap(game, () -> ResultPopup.instance.bottomButtonsGroup.getChildren().get(1));
            game.until("the home question", () -> LevelConfirmsTest.confirmShown() && GameOverlay.instance.homeButton.isVisible(), 300);
            Ui.tap(game, () -> GameOverlay.instance.homeButton);
            game.until("the level map", () -> !GameManager.instance.isSessionActive() && LevelMapScreen.current != null
                    && LevelMapScreen.current.isActive(), 3000);
            // The result must be closed once the map shows.
            assertTrue(game.call(() -> !ResultPopup.instance.isActive()));
        } finally {
            game.exit();
        }
    }
}
