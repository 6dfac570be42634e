/*
 * Each test loads one level, moves the player into place and steps frames with game.until, which
 * waits for a condition up to a frame limit. Body type, position and activity are read through
 * level.call, and the finally blocks exit the level whatever the outcome.
 */
package app.hazard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import app.game.hazard.PendulumHazard;
import app.game.hazard.RockDropper;
import testutil.LevelHarness;

/**
 * The traps of the shipped levels in their worlds: the dropping statue (Map_1_9) falls on whoever
 * passes beneath, lands and climbs back; the laser (Map_3_2) fades in and out and burns the player
 * it reaches; the fireball (Map_3_1) parks below the floor and leaps after its wait; the falling
 * ball (Map_1_4) starts rolling once in view.
 */
public class TrapsInLevelTest {

    /**
     * Teleports the player to x at height 1.7 and stops it, so leftover speed does not carry it
     * off the spot being tested.
     */
    private static void putPlayer(LevelHarness level, float x) throws Exception {
        level.run(() -> {
            Body b = level.scene.getPlayer().getPhysicsBody();
            b.setTransform(x, 1.7f, 0);
            b.setLinearVelocity(0, 0);
        });
    }

    @Test
    public void dropperFallsOnWhoPassesBeneathThenClimbsBack() throws Exception {
        LevelHarness level = LevelHarness.load("dropper-1-9", 0, 0, 9);
        try {
            RockDropper rock = level.actors(RockDropper.class).get(0);
            Body body = level.call(rock::getPhysicsBody);
            float x = level.call(() -> body.getPosition().x), y = level.call(() -> body.getPosition().y);
            // The level's pangolin charges a player on its ground: ghost mode (hits ignored) until the last step.
            level.ghost(true);
            // Not beneath: it waits.
            putPlayer(level, x - 3);
            level.game.frames(60);
            // Out of range the rock must stay put: its height is unchanged to a thousandth after
            // 60 frames.
            assertEquals(y, level.call(() -> body.getPosition().y), 0.001f);

            // The player runs beneath and on: it drops, lands on the ground, waits and climbs back.
            putPlayer(level, x);
            // The drop shows as the body turning dynamic, within 30 frames.
            level.game.until("the drop", () -> body.getType() == BodyType.DynamicBody, 30);
            // Moving the player off again keeps it from being the one landed on.
            putPlayer(level, x - 3);
            // Landed means more than 2 below the start with no vertical speed.
            level.game.until("it lands", () -> body.getPosition().y < y - 2 && body.getLinearVelocity().y == 0, 120);
            level.game.until("back at its spawn", () -> body.getPosition().y >= y - 0.001f, 400);
            // Back home it is kinematic again, ready for the next drop.
            assertEquals(BodyType.KinematicBody, level.call(body::getType));

            // The player stands beneath: it falls on them (the pangolin, in view by now, beaten first).
            for (enemy3.ChargingEnemy pangolin : level.actors(enemy3.ChargingEnemy.class)) level.run(() -> pangolin.onHitCountChanged(pangolin.getHealth().getValue()));
            level.ghost(false);
            putPlayer(level, x);
            level.game.until("the player crushed", () -> level.scene.getPlayer().isDead(), 400);
            assertEquals(level.call(rock::getLabel), LevelHarness.field(level.scene.getPlayer(), "deathReason"));
        } finally {
            level.exit();
        }
    }

    @Test
    public void laserFadesInAndOutAndBurnsThePlayer() throws Exception {
        LevelHarness level = LevelHarness.load("laser-3-2", 1, 0, 2);
        try {
            LaserBeam laser = level.actors(LaserBeam.class).get(0);
            Body body = level.call(laser::getPhysicsBody);
            float x = level.call(() -> body.getPosition().x);
            // 4 units left of the beam: near enough to be in view, away from the beam itself.
            putPlayer(level, x - 4);
            // WaitTime 2 and FadeTime 1: its body is switched off and on again within a cycle.
            level.game.until("the beam off", () -> !body.isActive(), 400);
            level.game.until("the beam on", body::isActive, 400);
            level.game.until("the beam off again", () -> !body.isActive(), 400);

            putPlayer(level, x);
            level.game.until("the player burnt", () -> level.scene.getPlayer().isDead(), 600);
        } finally {
            level.exit();
        }
    }

    @Test
    public void fireballParksBelowTheFloorAndLeapsAfterItsWait() throws Exception {
        LevelHarness level = LevelHarness.load("fireball-3-1", 1, 0, 1);
        try {
            PendulumHazard fireball = level.actors(PendulumHazard.class).get(0);
            Body body = level.call(fireball::getPhysicsBody);
            putPlayer(level, level.call(() -> body.getPosition().x) - 4);
            // It counts as parked once it turns kinematic, and the parked height must be under
            // -0.8, below the floor.
            level.game.until("parked", () -> body.getType() == BodyType.KinematicBody, 120);
            float parkedY = level.call(() -> body.getPosition().y);
            assertTrue(parkedY < -0.8f);
            // It leaps up through the floor (DistMove 3) and falls back to park again.
            level.game.until("the leap", () -> body.getPosition().y > parkedY + 2.5f, 180);
            level.game.until("parked again", () -> body.getType() == BodyType.KinematicBody, 240);
            // It parks at the same height every cycle, to a thousandth.
            assertEquals(parkedY, level.call(() -> body.getPosition().y), 0.001f);
        } finally {
            level.exit();
        }
    }

    @Test
    public void ballRollsOnceInView() throws Exception {
        LevelHarness level = LevelHarness.load("rock-1-4", 0, 0, 4);
        try {
            FallingRock rock = level.actors(FallingRock.class).get(0);
            Body body = level.call(rock::getPhysicsBody);
            float x = level.call(() -> body.getPosition().x);
            // 30 frames with the player far off: the ball must not have moved.
            level.game.frames(30);
            assertEquals(x, level.call(() -> body.getPosition().x), 0.001f);

            putPlayer(level, x - 6);
            // FirstDirection true: it rolls left, toward the player, spinning.
            level.game.until("the roll", () -> body.getPosition().x < x - 0.5f, 200);
            assertTrue(level.call(rock::getRotation) != 0);
        } finally {
            level.exit();
        }
    }
}
