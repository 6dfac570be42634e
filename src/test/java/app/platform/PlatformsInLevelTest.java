/*
 * Each test loads one level, parks the player a few units from a platform so it comes into view,
 * lets frames run, then places the player on top to ride it. game.until steps frames until a
 * condition holds or its frame cap runs out. Bodies are read through level.call, and private
 * fields such as state and lastMapName through LevelHarness.field. Every test exits its level in
 * finally.
 */
package app.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.physics.box2d.Body;

import effects.GameManager;
import enemy4.PatrolEnemy;
import game.GameplayScreen;
import game.actor.Gate;
import game.actor.ElevatorPlatform;
import game.entity.KeyItem;
import game.core.PhysicsActor;
import screens.GameOverlay;
import testutil.LevelHarness;

/**
 * The platforms of the shipped levels, each in view as a player walking there sees it: the rider
 * platforms wait for a rider and then carry it (a path platform along its Path_N points, a pulley
 * pair down and up until both drop away), the free movers move by themselves, a spring pad
 * throws its rider up, a boat floats with its rider, a key is picked up and a side gate takes the
 * player into the level's sub-area, whose pipe leads back.
 */
public class PlatformsInLevelTest {

    /** Puts the player at (x, y), still and awake, as if it had walked or dropped there. */
    private static void putPlayer(LevelHarness level, float x, float y) throws Exception {
        level.run(() -> {
            Body b = level.scene.getPlayer().getPhysicsBody();
            b.setTransform(x, y, 0);
            b.setLinearVelocity(0, 0);
            // A teleported Box2D body may be asleep, and a sleeping body is not simulated; waking
            // it makes it fall and collide at once.
            b.setAwake(true);
        });
    }

    /** The level's view has loaded the named map and runs it. */
    private static boolean started(LevelHarness level, String map) {
        try {
            // Both the stage name and the private state field are checked, since the name alone
            // does not show the loading has finished.
            return map.equals(level.scene.getStageName()) && "START".equals(String.valueOf(LevelHarness.field(level.scene, "state")));
        } catch (Exception e) {
            // A failed read fails the test instead of reading as not started.
            throw new AssertionError(e);
        }
    }

    /**
     * x and y read a body's centre through level.call.
     */
    private static float x(LevelHarness level, PhysicsActor a) throws Exception {
        return level.call(() -> a.getPhysicsBody().getPosition().x);
    }

    private static float y(LevelHarness level, PhysicsActor a) throws Exception {
        return level.call(() -> a.getPhysicsBody().getPosition().y);
    }

    @Test
    public void aRiderStartsThePulleyPairWhichDropsAwayAtItsEnd() throws Exception {
        LevelHarness level = LevelHarness.load("platforms-3-4", 1, 0, 4);
        try {
            // VertGround (MoveUp) rises by itself once in view.
            WrappingMover vert = level.actors(WrappingMover.class).get(0);
            putPlayer(level, x(level, vert) - 4, 2);
            // The frames before the reading let the player settle and the platform come into view,
            // so the rise is measured from a fresh height.
            level.game.frames(30);
            float vertY = y(level, vert);
            level.game.until("the wrapping platform rising", () -> vert.getPhysicsBody().getPosition().y > vertY + 0.5f, 60);

            // PathObject (Data, no platform ids): its patroller climbs the rope it hangs on.
            PatrolEnemy climber = level.actors(PatrolEnemy.class).get(0);
            putPlayer(level, x(level, climber) - 4, 2);
            level.game.frames(30);
            float climberY = y(level, climber);
            // Either direction counts: the climber may start up or down.
            level.game.until("the climber moving", () -> Math.abs(climber.getPhysicsBody().getPosition().y - climberY) > 0.3f, 200);

            // ScaleGround builds a pulley pair; in view, without a rider, it hangs still.
            PairedPlatform rode = level.actors(PairedPlatform.class).get(0);
            // rode.partner is the other half of the pulley pair.
            PairedPlatform other = rode.partner;
            putPlayer(level, x(level, rode) - 3, 2);
            level.game.frames(60);
            float rodeY = y(level, rode), otherY = y(level, other);
            // After 60 frames without a rider, both platforms are still at their heights to a
            // thousandth.
            assertEquals(rodeY, y(level, rode), 0.001f);
            assertEquals(otherY, y(level, other), 0.001f);

            // A rider's weight takes its platform down and the other up.
            putPlayer(level, x(level, rode), rodeY + rode.getHeight() / 2 + 0.02f);
            level.game.until("the ridden platform going down", () -> rode.getPhysicsBody().getPosition().y < rodeY - 0.3f, 60);
            // The partner must have risen by the same margin.
            assertTrue(y(level, other) > otherY + 0.3f);
            // At the end of the rope both drop away, the rising one too.
            level.game.until("both dropped", () -> rode.getPhysicsBody().getPosition().y < -3
                    && other.getPhysicsBody().getPosition().y < -3, 240);
        } finally {
            level.exit();
        }
    }

    @Test
    public void aRiderIsCarriedAlongThePathPlatformsPath() throws Exception {
        LevelHarness level = LevelHarness.load("platforms-1-9", 0, 0, 9);
        try {
            // PathGround with SizePath 1 and Path_1 "5680/640": from its place to x 56.8.
            PathFollower path = level.actors(PathFollower.class).get(0);
            float x0 = x(level, path), y0 = y(level, path);
            putPlayer(level, x0 - 3, 2);
            level.game.frames(60);
            // Without a rider the path platform stays where it was after 60 frames.
            assertEquals(x0, x(level, path), 0.001f);

            putPlayer(level, x0, y0 + path.getHeight() / 2 + 0.02f);
            // 5680 px over 100 is 56.8, and 56.7 allows a tenth short of the end point; the height
            // must stay within 0.01 of the start.
            level.game.until("the platform at its path's end", () -> path.getPhysicsBody().getPosition().x > 56.7f, 400);
            assertEquals(y0, y(level, path), 0.01f);
            // The rider went along.
            assertTrue(level.call(() -> level.scene.getPlayer().getPhysicsBody().getPosition().x) > x0 + 3);
        } finally {
            level.exit();
        }
    }

    @Test
    public void theSpringThrowsItsRiderTheKeyIsTakenTheGateLeadsIn() throws Exception {
        LevelHarness level = LevelHarness.load("platforms-1-2", 0, 0, 2);
        try {
            ElevatorPlatform spring = level.actors(ElevatorPlatform.class).get(0);
            float sx = x(level, spring), sy = y(level, spring);
            putPlayer(level, sx - 3, 2);
            level.game.frames(60);
            // Half a unit above the top, so the rider drops onto the spring rather than appearing
            // on it.
            putPlayer(level, sx, sy + spring.getHeight() / 2 + 0.5f);
            // It sinks under the rider, comes back up and throws the rider high.
            level.game.until("the spring pressed", () -> spring.getPhysicsBody().getPosition().y < sy - 0.2f, 60);
            level.game.until("the rider thrown", () -> level.scene.getPlayer().getPhysicsBody().getPosition().y > sy + 4, 120);
            // After the throw the spring is back at its rest height.
            assertEquals(sy, y(level, spring), 0.001f);

            KeyItem key = level.actors(KeyItem.class).get(0);
            putPlayer(level, x(level, key), y(level, key));
            // hasParent turns false once the key has been removed from its group.
            level.game.until("the key taken", () -> !key.hasParent(), 60);

            // Gate TypeGate 2 (a side pipe, box x 18.9..19.2) with IndexData 1: walked into, it takes
            // the player into the pipe, and at the pipe's end the session loads sub-area 1.
            putPlayer(level, 19.05f, 1.7f);
            GameplayScreen session = (GameplayScreen) LevelHarness.field(GameManager.instance, "gameCore");
            // Polls in steps of 10 frames, up to 600 in all, until the session's lastMapName names
            // the sub-area.
            for (int i = 0; i < 60 && !"Map_1_2_1".equals(level.call(() -> LevelHarness.field(session, "lastMapName"))); i++)
                level.game.frames(10);
            assertEquals("Map_1_2_1", level.call(() -> LevelHarness.field(session, "lastMapName")));
            assertEquals(2, (int) level.call(() -> level.scene.getPlayer().getSubState()));
            // The fade and the loading panel load the sub-area into the level's view; the player
            // stands at its spawn and walks there.
            level.game.until("in the sub-area", () -> started(level, "Map_1_2_1") && !GameOverlay.instance.isFadingIn() && !GameOverlay.instance.isFadingOut(), 600);
            float x0 = level.call(() -> level.scene.getPlayer().getPhysicsBody().getPosition().x);
            // Input is sent as a press and later a release, as a held key would be; the release
            // keeps RIGHT from staying down for the rest of the test.
            level.run(() -> session.sendInput("RIGHT", true));
            level.game.until("walking in the sub-area", () -> level.scene.getPlayer().getPhysicsBody().getPosition().x > x0 + 2, 120);
            level.run(() -> session.sendInput("RIGHT", false));

            // Its Gate TypeGate 1 (a pipe ducked into, IndexData 0) leads back: the level comes
            // again with the player at its Return point (TypeReturn 2), free to move.
            Gate back = level.actors(Gate.class).get(0);
            putPlayer(level, x(level, back), y(level, back) + 0.5f);
            // 30 frames let the player land on the pipe before the power check.
            level.game.frames(30);
            level.game.until("on the pipe, free to duck", () -> !level.scene.getPlayer().isPowerActive(), 120);
            // Ducking is sent only once isPowerActive is false.
            level.run(() -> session.sendInput("DOWN", true));
            level.game.until("back in the level", () -> started(level, "Map_1_2") && !GameOverlay.instance.isFadingIn() && !GameOverlay.instance.isFadingOut(), 900);
            level.run(() -> session.sendInput("DOWN", false));
            assertEquals(21.6f, x(level, level.scene.getPlayer()), 0.01f);
            assertTrue(level.call(() -> level.scene.getPlayer().getPhysicsBody().isActive()));
        } finally {
            level.exit();
        }
    }

    @Test
    public void theBoatFloatsWithItsRider() throws Exception {
        LevelHarness level = LevelHarness.load("platforms-1-3", 0, 0, 3);
        try {
            Boat boat = level.actors(Boat.class).get(0);
            putPlayer(level, x(level, boat) - 4, 2);
            // Dropped in from above, it settles on the water (top 4.8), not on the pool's floor (1.6).
            level.game.frames(120);
            float afloat = y(level, boat);
            assertTrue(afloat > 4);
            // 0.6 above the boat's centre drops the rider onto it.
            putPlayer(level, x(level, boat), afloat + 0.6f);
            // The landing pushes it under; it comes back up with the rider standing on it.
            level.game.until("afloat with its rider", () -> boat.getPhysicsBody().getPosition().y > 4
                    && level.scene.getPlayer().getPhysicsBody().getPosition().y > boat.getPhysicsBody().getPosition().y, 900);
        } finally {
            level.exit();
        }
    }
}
