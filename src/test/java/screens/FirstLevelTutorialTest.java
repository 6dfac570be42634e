package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.prefs.GameProgress;
import effects.GameManager;
import game.GameplayScreen;
import testutil.GameHarness;
import tutorial.TutorialManager;

/**
 * The first level's tutorial, as a player meets it: walking into its triggers opens each step with
 * its buttons highlighted, the matching button ends it, and an ended step does not open again.
 */
public class FirstLevelTutorialTest {

    static GameplayScreen level() { return Ui.field(GameManager.instance, "gameCore"); }
    static TutorialManager tutorial() { return Ui.field(level(), "tutorial"); }

    /** The step showing, or -1. */
    static int showing() {
        TutorialManager t = tutorial();
        return t.isBlocking() && Ui.<Actor>field(t, "panel").isVisible() ? Ui.<Integer>field(t, "step") : -1;
    }

    /** Whether the step's highlights hold exactly these HUD buttons, each moved into the tutorial panel. */
    static boolean highlights(Actor... buttons) {
        List<?> hl = Ui.field(tutorial(), "highlights");
        if (hl.size() != buttons.length) return false;
        for (Actor b : buttons) if (b.getParent() != Ui.field(tutorial(), "panel")) return false;
        return true;
    }

    /**
     * The player meeting a "TutorialGP" trigger of the tutorial map (Map_1_1Tutorial.tmx, IndexData =
     * step): the call TriggerActor makes on that contact. The player does not walk in the harness yet,
     * so the test makes it in the trigger's place.
     */
    static void meetTrigger(GameHarness game, int step) throws Exception {
        game.run(() -> level().getWorld().scheduleAction(step, () -> level().getWorld().getPlayer().stopMovement()));
    }

    @Test
    public void stepsHighlightTheirButtonsAndEndOnTheMatchingInput() throws Exception {
        GameHarness game = GameHarness.startToHome("first-level-tutorial");
        try {
            Ui.tap(game, () -> HomeScreen.instance.playGroup);
            game.until("the map's tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                    && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
            Ui.tap(game, () -> LevelMapScreen.current.playButton);
            game.until("gameplay", () -> GameplayHud.instance != null && GameplayHud.instance.isActive(), 3000);
            GameplayHud hud = GameplayHud.instance;
            game.until("the level under way, its tutorial on the HUD", () -> Ui.field(tutorial(), "panel") != null, 3000);

            // Just past the spawn: step 0 hides the buttons, then step 1 shows the move pads.
            meetTrigger(game, 0);
            game.until("the move step", () -> showing() == 1, 600);
            assertTrue(game.call(() -> highlights(hud.leftGroup, hud.rightGroup)));
            Ui.tap(game, () -> hud.rightGroup);
            game.until("the move step ends", () -> showing() == -1, 60);
            assertTrue(game.call(() -> hud.leftGroup.getParent() != Ui.field(tutorial(), "panel")));

            // The jump step: the jump button, and a jump ends it.
            meetTrigger(game, 2);
            game.until("the jump step", () -> showing() == 2, 60);
            assertTrue(game.call(() -> highlights(hud.upGroup)));
            Ui.tap(game, () -> hud.upGroup);
            game.until("the jump step ends", () -> showing() == -1, 60);

            // The fire step brings the fire button back; a jump does not end it, a shot does.
            meetTrigger(game, 5);
            game.until("the fire step", () -> showing() == 5, 60);
            assertTrue(game.call(() -> highlights(hud.fireGroup)));
            game.run(() -> hud.sendKey(2));
            game.frames(5);
            assertEquals(5, (int) game.call(FirstLevelTutorialTest::showing));
            Ui.tap(game, () -> hud.fireGroup);
            game.until("the fire step ends", () -> showing() == -1, 60);

            // Ended steps are saved and do not open again when the trigger is met again.
            assertTrue(game.call(() -> GameProgress.instance.isTutorialGamePlayNew(1)));
            assertTrue(game.call(() -> GameProgress.instance.isTutorialGamePlayNew(2)));
            assertTrue(game.call(() -> GameProgress.instance.isTutorialGamePlayNew(5)));
            meetTrigger(game, 2);
            game.frames(30);
            assertEquals(-1, (int) game.call(FirstLevelTutorialTest::showing));
        } finally {
            game.exit();
        }
    }
}
