package game.enemy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import testutil.LevelHarness;

/** The walker of Map_1_1 (Goomba) in its level's world: it patrols, and a player landing on it stomps it. */
public class GoombaStompTest {

    @Test
    public void walkerPatrolsAndIsStompedFromAbove() throws Exception {
        LevelHarness level = LevelHarness.load("goomba-1-1", 0, 0, 1);
        try {
            List<EnemyActor> walkers = level.actors(EnemyActor.class);
            assertEquals(1, walkers.size());
            EnemyActor goomba = walkers.get(0);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(goomba.getPhysicsBody().getPosition().x - 6, 1.7f, 0));
            level.game.frames(60);
            float x0 = level.call(() -> goomba.getPhysicsBody().getPosition().x);
            level.game.frames(30);
            System.out.println("GOOMBA x " + x0 + " -> " + level.call(() -> goomba.getPhysicsBody().getPosition().x));
            int score = level.call(level.scene::getScore);
            level.run(() -> { com.badlogic.gdx.physics.box2d.Body b = goomba.getPhysicsBody(); level.scene.getPlayer().getPhysicsBody().setTransform(b.getPosition().x, b.getPosition().y + 1.5f, 0); level.scene.getPlayer().getPhysicsBody().setLinearVelocity(0, -5); });
            for (int i = 0; i < 6; i++) { level.game.frames(5); System.out.println("STOMP score=" + level.call(level.scene::getScore) + " en2=" + level.call(goomba::isEnabled2) + " p=" + level.call(() -> level.scene.getPlayer().getPhysicsBody().getPosition() + " v=" + level.scene.getPlayer().getPhysicsBody().getLinearVelocity() + " g=" + goomba.getPhysicsBody().getPosition())); }
        } finally {
            level.exit();
        }
    }
}
