/*
 * Drives the first level's tutorial from the home screen to the finish, feeding HUD touches and
 * desktop keys through a GameHarness and reading the tutorial's state back by field name. Small
 * helpers read the level, the tutorial manager, the player's x and the step showing, and they send
 * input. touch presses or lifts a HUD pad through the overlay stage, press holds a key for some
 * frames, walkInto re-presses the right arrow until a step opens, and bump jumps until the head's
 * hit ends the step. The single test must take steps 1 to 9 in order, since each trigger lies
 * further right than the last. It ends when the result popup shows.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import game.enemy2.EnemyActor;
import game.GameplayScreen;
import testutil.GameHarness;
import tutorial.TutorialManager;

/**
 * The first level's tutorial, as a player meets it: walking (real Box2D contacts) into the "TutorialGP"
 * triggers of Map_1_1Tutorial.tmx opens each step with its buttons highlighted and holds the player
 * there; the matching input (HUD button or desktop key) or, for steps 6-8, the head's bump into the
 * step's brick ends it. Step 9's pipe leads on, and the level ends at its finish.
 */
public class FirstLevelTutorialTest {

    /**
     * The level model is GameManager's gameCore field, and every helper below goes through it, so
     * they are only meaningful once a level is loaded.
     */
    static GameplayScreen level() { return Ui.field(GameManager.instance, "gameCore"); }
    static TutorialManager tutorial() { return Ui.field(level(), "tutorial"); }
    /**
     * The player's body position, in the same world units as the trigger positions the test names
     * (2.8, 4.8, 34.4 and so on).
     */
    static float x() { return level().getWorld().getPlayer().getPhysicsBody().getPosition().x; }
    /** Whether GameScene's 80% black overlay, which the level-view highlights show, dims the level. */
    static boolean dimmed() { return Ui.<Actor>field(level().getCurrentLevelView(), "overlay").isVisible(); }

    /** The step showing, or -1. */
    static int showing() {
        // A step counts as showing only while the manager blocks and its panel is visible, and -1
        // is returned otherwise. So a step index still set after the step ended reads as nothing
        // showing.
        TutorialManager t = tutorial();
        return t.isBlocking() && Ui.<Actor>field(t, "panel").isVisible() ? Ui.<Integer>field(t, "step") : -1;
    }

    /** Whether the step's highlights hold exactly these HUD buttons, each moved into the tutorial panel. */
    static boolean highlights(Actor... buttons) {
        // Compares the highlight count with the number of buttons, then checks that each button's
        // parent is now the tutorial panel. The list's items themselves are never compared with
        // the buttons, so an equal count plus reparenting is the whole check.
        List<?> hl = Ui.field(tutorial(), "highlights");
        if (hl.size() != buttons.length) return false;
        for (Actor b : buttons) if (b.getParent() != Ui.field(tutorial(), "panel")) return false;
        return true;
    }

    /** A finger put down on a HUD pad (kept down), or lifted from it. */
    static void touch(GameHarness game, Actor pad, boolean down) throws Exception {
        game.run(() -> {
            Stage stage = GameOverlay.instance.stage;
            // stageToScreenCoordinates converts the pad's centre to screen pixels, which touchDown
            // and touchUp take, here as pointer 0 and button 0.
            Vector2 p = stage.stageToScreenCoordinates(Ui.centre(pad));
            if (down) stage.touchDown((int) p.x, (int) p.y, 0, 0);
            else stage.touchUp((int) p.x, (int) p.y, 0, 0);
        });
    }

    /** Holds a desktop key for the given frames (GameApp's key processor, read by GameScene). */
    static void press(GameHarness game, int key, int frames) throws Exception {
        // The key stays down across all the frames before keyUp, so a 30-frame press is a held
        // jump and a 2-frame press is a tap.
        game.run(() -> GameApp.instance.getGameInput().keyDown(key));
        game.frames(frames);
        game.run(() -> GameApp.instance.getGameInput().keyUp(key));
    }

    /** Walks right (a fresh press of the right arrow) into the step's trigger: the step shows its text, the player held. */
    static void walkInto(GameHarness game, int step, String text) throws Exception {
        // Lifting the arrow and letting a frame pass makes the next keyDown a fresh press. An
        // arrow still held from the step before would not count as new input.
        game.run(() -> GameApp.instance.getGameInput().keyUp(Input.Keys.RIGHT));
        game.frames(1);
        game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.RIGHT));
        // The player walks under the held arrow, with at most 900 frames to reach the trigger.
        game.until("step " + step, () -> showing() == step, 900);
        // The arrow is released as soon as the step shows, so it does not act as input to the
        // step. The text is then checked, and 30 frames pass before the caller answers.
        game.run(() -> GameApp.instance.getGameInput().keyUp(Input.Keys.RIGHT));
        assertEquals(text, game.call(() -> Ui.<Label>field(tutorial(), "messageLabel").getText().toString()));
        game.frames(30);
    }

    /** A jump into the brick over the step's player: the jump key alone does not end the step, the head's bump does. */
    static void bump(GameHarness game, int step) throws Exception {
        // UP goes down and stays down. One frame later the step must still be showing, which
        // proves the key alone does not end it. The step then has 60 frames to end through the
        // bump.
        game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.UP));
        game.frames(1);
        assertEquals(step, (int) game.call(FirstLevelTutorialTest::showing));
        game.until("the bump ends step " + step, () -> showing() == -1, 60);
        game.run(() -> GameApp.instance.getGameInput().keyUp(Input.Keys.UP));
    }

    @Test
    public void walkingTheLevelShowsEveryStepInTurnEachEndedByItsInputOrBumpUpToTheFinish() throws Exception {
        // Each test starts on its own saves name, so progress from other tests does not leak in.
        GameHarness game = GameHarness.startToHome("first-level-tutorial");
        try {
            Ui.tap(game, () -> HomeScreen.instance.playGroup);
            // Play is tapped only once the offer's panel has scaled fully in (scaleX 1) and its
            // overlay is visible.
            game.until("the map's tutorial offer", () -> LevelMapScreen.current != null && LevelMapScreen.current.tutorialPanel != null
                    && LevelMapScreen.current.tutorialOverlay.isVisible() && LevelMapScreen.current.tutorialPanel.getScaleX() == 1, 3000);
            Ui.tap(game, () -> LevelMapScreen.current.playButton);
            game.until("gameplay", () -> GameplayHud.instance != null && GameplayHud.instance.isActive(), 3000);
            GameplayHud hud = GameplayHud.instance;
            // Waits until the tutorial's panel exists and PlayLevelTest.running holds for the
            // level.
            game.until("the level under way, its tutorial on the HUD", () -> Ui.field(tutorial(), "panel") != null
                    && PlayLevelTest.running(level()), 3000);

            // Holding the right pad, the player walks into the first trigger (x 2.8): step 0 hides
            // the buttons, then step 1 shows the move pads and holds the player there.
            touch(game, hud.rightGroup, true);
            // The right pad stays pressed, and the player has 600 frames to reach the first
            // trigger at x 2.8.
            game.until("the move step", () -> showing() == 1, 600);
            assertTrue(game.call(() -> highlights(hud.leftGroup, hud.rightGroup)));
            assertEquals("Hold < or > to walk", game.call(() -> Ui.<Label>field(tutorial(), "messageLabel").getText().toString()));
            // The player is held: over 30 frames with the right pad still down, x may move by no
            // more than 0.01.
            float held = game.call(FirstLevelTutorialTest::x);
            game.frames(30);
            assertEquals(held, game.call(FirstLevelTutorialTest::x), 0.01f);
            // A move input ends it, here the desktop's right arrow key.
            touch(game, hud.rightGroup, false);
            game.frames(1);
            game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.RIGHT));
            game.until("the move step ends", () -> showing() == -1, 10);
            // Once the step ends, the move pad is no longer a child of the tutorial panel.
            assertTrue(game.call(() -> hud.leftGroup.getParent() != Ui.field(tutorial(), "panel")));

            // Steps 2 (x 4.8), 3 (x 11.2, before the platform) and 4 (x 16.8, before the walker)
            // highlight the jump button; the HUD's jump button or the up arrow ends each.
            walkInto(game, 2, "Tap JUMP to jump");
            assertTrue(game.call(() -> highlights(hud.upGroup)));
            Ui.tap(game, () -> hud.upGroup);
            game.until("the jump step ends", () -> showing() == -1, 10);
            walkInto(game, 3, "Hold JUMP to jump higher");
            // A 30-frame hold of UP ends step 3, and a 2-frame tap ends step 4 below.
            press(game, Input.Keys.UP, 30);
            assertEquals(-1, (int) game.call(FirstLevelTutorialTest::showing));
            walkInto(game, 4, "Tap JUMP to jump on the enemy");
            press(game, Input.Keys.UP, 2);
            assertEquals(-1, (int) game.call(FirstLevelTutorialTest::showing));
            // The walker ahead, stomped.
            EnemyActor walker = game.call(() -> (EnemyActor) Ui.<List<?>>field(level().getWorld(), "actorList").stream()
                    .filter(a -> a instanceof EnemyActor).findFirst().get());
            game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.RIGHT));
            // The right arrow stays held. For at most 600 rounds, a 12-frame jump is pressed
            // whenever the player is grounded with the walker less than 2 units ahead, and a
            // single frame passes otherwise. The loop stops once the walker is dead.
            for (int i = 0; i < 600 && !game.call(walker::isDead); i++) {
                if (game.call(() -> level().getWorld().getPlayer().isGrounded()
                        && walker.getPhysicsBody().getPosition().x - x() < 2f)) press(game, Input.Keys.UP, 12);
                else game.frames(1);
            }

            // The fire step (x 24) brings the fire button back; a jump does not end it, a shot does.
            walkInto(game, 5, "Tap FIRE to throw your weapon");
            assertTrue(game.call(() -> highlights(hud.fireGroup)));
            // The input sent by sendKey(2) must leave step 5 showing after 5 frames. Only the tap
            // on the fire button ends the step, within 60 frames.
            game.run(() -> hud.sendKey(2));
            game.frames(5);
            assertEquals(5, (int) game.call(FirstLevelTutorialTest::showing));
            Ui.tap(game, () -> hud.fireGroup);
            game.until("the fire step ends", () -> showing() == -1, 60);

            // Steps 6-8 move the player under their brick (StepTutorial): the mushroom brick (x 26.4),
            // the brick under the tutorial walker (x 28.8), whose bump knocks the walker out, and
            // the star brick (x 31.2).
            walkInto(game, 6, "Jump and hit the brick for a mushroom");
            // The level is dimmed while step 6 shows, and the dimming is gone once its bump ends
            // the step.
            assertTrue(game.call(FirstLevelTutorialTest::dimmed));
            bump(game, 6);
            assertFalse(game.call(FirstLevelTutorialTest::dimmed));
            walkInto(game, 7, "Jump and hit the brick under the enemy");
            // The enemy is taken before the bump, so that its death can be awaited afterwards.
            EnemyActor onBrick = game.call(() -> (EnemyActor) level().getWorld().getEffectGroup());
            bump(game, 7);
            // The step 7 bump must leave this enemy fully dead within 60 frames.
            game.until("the walker on the brick knocked out", onBrick::isFullyDead, 60);
            walkInto(game, 8, "Jump and hit the brick for a star");
            bump(game, 8);

            // Step 9, on the pipe (x 32.8), highlights the down button; the down arrow ends it. The
            // down button, once the player stops blinking, takes the pipe back into the level at its
            // Return point (x 34.4), which ends the tutorial.
            walkInto(game, 9, "Tap DOWN to go down the pipe");
            // For step 9, jumpGroup must be visible and reparented into the tutorial panel.
            assertTrue(game.call(() -> hud.jumpGroup.isVisible() && hud.jumpGroup.getParent() == Ui.field(tutorial(), "panel")));
            // A 2-frame press of DOWN ends the step and lifts the dimming at once.
            press(game, Input.Keys.DOWN, 2);
            assertEquals(-1, (int) game.call(FirstLevelTutorialTest::showing));
            assertFalse(game.call(FirstLevelTutorialTest::dimmed));
            // The pad is used only after isPowerActive turns false, with 120 frames allowed for
            // that.
            game.until("the blink over", () -> !level().getWorld().getPlayer().isPowerActive(), 120);
            // jumpGroup is held for 5 frames and then lifted.
            touch(game, hud.jumpGroup, true);
            game.frames(5);
            touch(game, hud.jumpGroup, false);
            // The player comes out of the pipe when x is within 0.1 of 34.4 and the level is
            // running again, within 900 frames. Reaching that point sets the tutorial's done flag
            // in GameProgress.
            game.until("out of the pipe", () -> Math.abs(x() - 34.4f) < 0.1f && PlayLevelTest.running(level()), 900);
            assertTrue(game.call(() -> GameProgress.instance.isTutorialGamePlayDone()));

            // On to the finish pole: the level is won.
            game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.RIGHT));
            game.until("the win result", () -> ResultPopup.instance.isActive(), 3000);
        } finally {
            // The harness is exited in finally, so a failed assert still shuts the game down.
            game.exit();
        }
    }
}
