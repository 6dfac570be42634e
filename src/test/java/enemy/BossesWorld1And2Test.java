/*
 * Drives four shipped boss levels of worlds 1 and 2 through LevelHarness. Each test loads a level,
 * calls reachBossPoint to put the player on the BossPoint and wait for scene phase 3, then waits
 * with level.game.until for the boss's shots, state or health. Every test calls level.exit in its
 * finally block, so a failed wait still tears the level down before the next test. Body changes go
 * through level.run and single reads through level.call. The helpers actorsOf, thrownHermits and
 * heldHermits read the scene's private actorList and hermit flags through LevelHarness.field
 * inside until conditions.
 */
package enemy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.hazard.Character;
import app.sprites.CrabShot;
import app.sprites.PandaShot;
import app.sprites.PunchShot;
import effects.GameManager;
import enemies2.DocEnemy;
import enemy2.Boss2;
import game.actor.TriggerActor;
import screens.GameplayHud;
import screens.ResultPopup;
import testutil.LevelHarness;
import tutorial.TutorialManager;

/**
 * The bosses of worlds 1 and 2 in their shipped levels: reaching the BossPoint starts the fight (the
 * HUD's boss bar fills, the boss leaves its intro), the boss runs its attacks with their shots, and
 * its defeat ends the level with the win result.
 */
public class BossesWorld1And2Test {

    /** The player stands in the level's BossPoint: the walk-in, the HUD's bar and the fight's phase 3 follow. */
    static Character reachBossPoint(LevelHarness level) throws Exception {
        // The first TriggerActor is taken as the BossPoint; on a level with none, get(0) throws
        // and the test errors before the fight.
        TriggerActor point = level.actors(TriggerActor.class).get(0);
        // Only the trigger's x is used: the player is placed at a fixed height of 2 with angle 0,
        // and the move runs through level.run so the body changes on the game's side.
        level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(point.getPhysicsBody().getPosition().x, 2f, 0));
        // The last argument bounds the wait; the string names the awaited state in the failure if
        // phase 3 never comes.
        level.game.until("the fight started", () -> level.scene.getPhase() == 3, 3000);
        // The player's ghost mode (hits ignored, PlayerActor.onEnemyHit) keeps it in the fight.
        level.ghost(true);
        // The boss is read as the scene's target only after phase 3 holds, so callers get the
        // fighting boss.
        return level.call(level.scene::getTarget);
    }

    @Test
    public void theSkyBossShootsThenFliesOnceTheFightStarts() throws Exception {
        LevelHarness level = LevelHarness.load("boss-sky-2-3", 0, 1, 3);
        try {
            Character boss = reachBossPoint(level);
            assertTrue(boss instanceof Boss2);
            // startBattle filled the HUD's bar to the boss's health, which opened phase 3.
            assertEquals(1f, level.call(() -> GameplayHud.instance.healthBar.getValue()), 0f);
            // isFinished is false once the boss has left its intro, so this confirms the fight is
            // under way before any attack is awaited.
            assertTrue(!level.call(boss::isFinished));
            // Attack 1: DocEnemy shots (countAT_1 = 2); attack 2: the flight across the screen.
            level.game.until("the first shot", () -> !actorsOf(level, DocEnemy.class).isEmpty(), 1200);
            level.game.until("the flight", boss::isSecondAttack, 1200);
            // x0 is sampled once the flight attack is flagged, and the next wait measures from it.
            float x0 = level.call(() -> boss.getPhysicsBody().getPosition().x);
            // Math.abs lets a flight in either direction pass, as long as the body moves more than
            // 4 units from x0.
            level.game.until("the flight across", () -> Math.abs(boss.getPhysicsBody().getPosition().x - x0) > 4, 1200);
        } finally {
            level.exit();
        }
    }

    @Test
    public void thePandaBossPunchesDashesAndAStompInItsStunEndsTheLevelWon() throws Exception {
        LevelHarness level = LevelHarness.load("boss-panda-1-10", 0, 0, 10);
        try {
            // The HUD takes the tutorial's panel, as GameplayScreen.resumeLevel (which the harness skips) has it do.
            level.call(() -> { GameplayHud.instance.layout((TutorialManager) LevelHarness.field(LevelHarness.field(GameManager.instance, "gameCore"), "tutorial")); return null; });
            Character boss = reachBossPoint(level);
            assertTrue(boss instanceof BossEnemy);
            // Attack 1: the punch combo; attack 2: the punch shot; attack 3: the dash that ends stunned.
            level.game.until("the punches", () -> !actorsOf(level, PandaShot.class).isEmpty(), 1200);
            level.game.until("the punch shot", () -> !actorsOf(level, PunchShot.class).isEmpty(), 1800);
            // Stunned inside the arena (the dash can carry it past the closed BossPoint, out of the player's reach).
            TriggerActor point = level.actors(TriggerActor.class).get(0);
            // gate is one unit right of the trigger's x. For example, a trigger at 40 gives a gate
            // at 41, so only a stun past x 41 counts.
            float gate = level.call(() -> point.getPhysicsBody().getPosition().x + 1);
            // All three must hold on the same poll: the third attack flagged, the spine's current
            // animation named exactly "choang", and the boss right of the gate.
            level.game.until("the stun after the dash", () -> boss.isThirdAttack() && "choang".equals(boss.getSpine().getNameAnim())
                    && boss.getPhysicsBody().getPosition().x > gate, 6000);
            // Health is still 10 at the stun, so nothing before the stomp has cost the boss
            // health.
            assertEquals(10, (int) level.call(() -> boss.getHealth().getValue()));
            // The first stun opens the boss-head tutorial, which dims the level with GameScene's overlay.
            assertTrue(level.call(() -> ((Actor) LevelHarness.field(level.scene.getScene(), "overlay")).isVisible()));
            // A stomp on the stunned boss's head: 50 damage, more than its Health of 10.
            level.run(() -> {
                Body player = level.scene.getPlayer().getPhysicsBody();
                // The player is placed at the boss's x, one boss height plus 0.5 above the boss's
                // y, so it falls onto the head. setAwake makes sure the moved body is simulated in
                // the next steps.
                player.setTransform(boss.getPhysicsBody().getPosition().x, boss.getPhysicsBody().getPosition().y + boss.getHeight() + 0.5f, 0);
                player.setAwake(true);
            });
            // The short limit of 120 means the stomp must land soon after the drop.
            level.game.until("the boss beaten", () -> boss.getHealth().getValue() <= 0, 120);
            // The HUD bar follows the boss's health down to exactly 0.
            assertEquals(0f, level.call(() -> GameplayHud.instance.healthBar.getValue()), 0f);
            // instance is checked for null first, because the popup may not exist until the result
            // is shown.
            level.game.until("the win result", () -> ResultPopup.instance != null && ResultPopup.instance.isActive(), 20000);
            // By the win result, the tutorial's overlay is hidden again.
            assertFalse(level.call(() -> ((Actor) LevelHarness.field(level.scene.getScene(), "overlay")).isVisible()));
        } finally {
            level.exit();
        }
    }

    @Test
    public void theCemeteryBossBeatenByShotsPlaysItsDeathAndTheWalkOutEndsTheLevelWon() throws Exception {
        LevelHarness level = LevelHarness.load("boss-cemetery-2-4", 0, 1, 4);
        try {
            Character boss = reachBossPoint(level);
            assertTrue(boss instanceof enemy2.MagicEnemy);
            // level.beat brings the boss down; the waits after it check the death animation and
            // the result.
            level.beat(boss);
            // Its death step plays "Dead" and lets its body go, so the exit walk passes it.
            level.game.until("its death", () -> "Dead".equals(boss.getSpine().getNameAnim()), 120);
            level.game.until("the win result", () -> ResultPopup.instance != null && ResultPopup.instance.isActive(), 3000);
        } finally {
            level.exit();
        }
    }

    @Test
    public void theBigCrabsDefeatDropsTheHermitsItThrewAndTheWalkOutEndsTheLevelWon() throws Exception {
        LevelHarness level = LevelHarness.load("boss-bigcrab-2-1", 0, 1, 1);
        try {
            Character boss = reachBossPoint(level);
            assertTrue(boss instanceof HermitEnemy);
            // It throws its hermits (enemy3.ThrowerEnemy) into the arena; it is beaten while one is out and
            // the next is in its claw, which its death drops onto the player standing under it.
            level.game.until("a hermit out and the next in its claw", () -> thrownHermits(level) > 0 && heldHermits(level) > 0, 3000);
            level.beat(boss);
            // The hermits out in the arena, the dropped one and one still in the air included, fall
            // with it, so none stands in the exit walk's way.
            level.game.until("its hermits beaten", () -> thrownHermits(level) == 0, 600);
            level.game.until("the win result", () -> ResultPopup.instance != null && ResultPopup.instance.isActive(), 3000);
        } finally {
            level.exit();
        }
    }

    @Test
    public void theBigCrabsShotFliesAtThePlayerAfterItsHermits() throws Exception {
        LevelHarness level = LevelHarness.load("boss-bigcrab-shot-2-1", 0, 1, 1);
        try {
            reachBossPoint(level);
            // Attack 1 throws its hermits, attack 2 its shots (CrabShot) at the player.
            level.game.until("its shot", () -> !actorsOf(level, CrabShot.class).isEmpty(), 3000);
            // Only the first CrabShot is followed; later shots do not change which body the next
            // wait measures.
            CrabShot shot = actorsOf(level, CrabShot.class).get(0);
            float x0 = level.call(() -> shot.getPhysicsBody().getPosition().x);
            // The shot must move more than 1 unit along x, in either direction, within 120.
            level.game.until("the shot flying", () -> Math.abs(shot.getPhysicsBody().getPosition().x - x0) > 1, 120);
        } finally {
            level.exit();
        }
    }

    /** The boss's hermits out in the arena (their bodies active) and alive. */
    static int thrownHermits(LevelHarness level) {
        // n counts hermits with a non-null, active body that are not dead; a hermit without a body
        // is skipped rather than read.
        int n = 0;
        for (enemy3.ThrowerEnemy hermit : actorsOf(level, enemy3.ThrowerEnemy.class))
            if (hermit.getPhysicsBody() != null && hermit.getPhysicsBody().isActive() && !hermit.isDead()) n++;
        return n;
    }

    /** The boss's hermits in its claw: shown at its hold point (aimed), not yet thrown. */
    static int heldHermits(LevelHarness level) {
        int n = 0;
        for (enemy3.ThrowerEnemy hermit : actorsOf(level, enemy3.ThrowerEnemy.class))
            try {
                // Three private flags are read reflectively, and a hermit counts only with
                // hasTarget and ready3 true and throwing false.
                if ((Boolean) LevelHarness.field(hermit, "hasTarget") && (Boolean) LevelHarness.field(hermit, "ready3")
                        && !(Boolean) LevelHarness.field(hermit, "throwing")) n++;
            } catch (Exception e) {
                // A reflection failure becomes an AssertionError, so the calling until condition
                // fails the test instead of needing a checked exception.
                throw new AssertionError(e);
            }
        return n;
    }

    /** The level's actors of a class, read on the game's thread (inside until). */
    static <T> List<T> actorsOf(LevelHarness level, Class<T> type) {
        try {
            List<T> found = new ArrayList<>();
            // Filters the scene's private actorList by isInstance and casts each match into a new
            // list, in actorList order.
            for (Object a : (List<?>) LevelHarness.field(level.scene, "actorList")) if (type.isInstance(a)) found.add(type.cast(a));
            return found;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
