package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.ads.GameApp;
import app.prefs.GameProgress;
import effects.GameManager;
import game.GameplayScreen;
import testutil.GameHarness;
import tutorial.TutorialManager;

/**
 * The first level's tutorial, as a player meets it: walking (real Box2D contacts) into the "TutorialGP"
 * triggers of Map_1_1Tutorial.tmx opens each step with its buttons highlighted and holds the player
 * there; the matching input (HUD button or desktop key) ends it, and an ended step does not open again.
 */
public class FirstLevelTutorialTest {

    static GameplayScreen level() { return Ui.field(GameManager.instance, "gameCore"); }
    static TutorialManager tutorial() { return Ui.field(level(), "tutorial"); }
    static float x() { return level().getWorld().getPlayer().getPhysicsBody().getPosition().x; }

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

    /** A finger put down on a HUD pad (kept down), or lifted from it. */
    static void touch(GameHarness game, Actor pad, boolean down) throws Exception {
        game.run(() -> {
            Stage stage = GameOverlay.instance.stage;
            Vector2 p = stage.stageToScreenCoordinates(Ui.centre(pad));
            if (down) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            else stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    @Test
    public void walkingIntoTheTriggersOpensEachStepWhichEndsOnItsInput() throws Exception {
        GameHarness game = GameHarness.startToHome("first-level-tutorial");
        try {
            // The jump step was ended in an earlier play.
            game.run(() -> GameProgress.instance.markTutorialGamePlay(2));
            Ui.tap(game, () -> HomeScreen.instance.playGroup);
            game.until("the map's tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                    && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
            Ui.tap(game, () -> LevelMapScreen.current.playButton);
            game.until("gameplay", () -> GameplayHud.instance != null && GameplayHud.instance.isActive(), 3000);
            GameplayHud hud = GameplayHud.instance;
            game.until("the level under way, its tutorial on the HUD", () -> Ui.field(tutorial(), "panel") != null
                    && PlayLevelTest.running(level()), 3000);

            // Holding the right pad, the player walks into the first trigger (x 2.8): step 0 hides
            // the buttons, then step 1 shows the move pads and holds the player there.
            touch(game, hud.rightGroup, true);
            game.until("the move step", () -> showing() == 1, 600);
            assertTrue(game.call(() -> highlights(hud.leftGroup, hud.rightGroup)));
            assertEquals("Hold < or > to walk", game.call(() -> Ui.<Label>field(tutorial(), "messageLabel").getText().toString()));
            float held = game.call(FirstLevelTutorialTest::x);
            game.frames(30);
            assertEquals(held, game.call(FirstLevelTutorialTest::x), 0.01f);

            // A move input ends it, here the desktop's right arrow key; the player walks on, past the
            // saved jump step's trigger (x 4.8) without it opening.
            touch(game, hud.rightGroup, false);
            game.frames(1);
            game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.RIGHT));
            game.until("the move step ends", () -> showing() == -1, 10);
            assertTrue(game.call(() -> hud.leftGroup.getParent() != Ui.field(tutorial(), "panel")));
            game.until("past the jump step's trigger", () -> {
                assertEquals(-1, showing());
                return x() > 6;
            }, 300);

            // The fire step (x 11.2) brings the fire button back; a jump does not end it, a shot does.
            game.until("the fire step", () -> showing() == 5, 600);
            assertTrue(game.call(() -> highlights(hud.fireGroup)));
            game.run(() -> hud.sendKey(2));
            game.frames(5);
            assertEquals(5, (int) game.call(FirstLevelTutorialTest::showing));
            Ui.tap(game, () -> hud.fireGroup);
            game.until("the fire step ends", () -> showing() == -1, 60);
            game.run(() -> GameApp.instance.getGameInput().keyUp(Input.Keys.RIGHT));

            // Ended steps are saved.
            assertTrue(game.call(() -> GameProgress.instance.isTutorialGamePlayNew(1)));
            assertTrue(game.call(() -> GameProgress.instance.isTutorialGamePlayNew(5)));
        } finally {
            game.exit();
        }
    }
}
