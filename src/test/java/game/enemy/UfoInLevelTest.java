package game.enemy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

import testutil.LevelHarness;

/**
 * Map_1_8's UFO in its world: it hovers at the camera's edge until the player runs into its
 * RunObject trigger; then it warns, fires its beam for WaitTime, and makes its pass.
 */
public class UfoInLevelTest {

    private static boolean flag(UfoEnemy ufo, String name) {
        try {
            return (Boolean) LevelHarness.field(ufo, name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void itsTriggerStartsTheWarningThenTheBeamThenThePass() throws Exception {
        LevelHarness level = LevelHarness.load("ufo-1-8", 0, 0, 8);
        try {
            UfoEnemy ufo = level.actors(UfoEnemy.class).get(0);
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(21, 1.7f, 0));
            level.game.frames(60);
            assertFalse((Boolean) level.call(() -> LevelHarness.field(ufo, "warning")));

            // The trigger (x 24 to 24.8) names the UFO by its object id.
            level.run(() -> {
                level.scene.getPlayer().getPhysicsBody().setTransform(24.4f, 1.7f, 0);
                level.scene.getPlayer().getPhysicsBody().setAwake(true);
            });
            // The beam strikes the player standing in it; ghost mode (hits ignored) keeps the run going to the pass.
            level.ghost(true);
            level.game.until("the warning", () -> flag(ufo, "warning"), 60);
            level.game.until("the beam", () -> flag(ufo, "beamActive"), 200);
            level.game.until("the pass", ufo::isAttacking, 300);
            assertTrue(level.call(() -> (Boolean) LevelHarness.field(ufo, "beamActive")));
        } finally {
            level.exit();
        }
    }

    @Test
    public void itIsDrawnWhileItHoversBeforeTheBeam() throws Exception {
        LevelHarness level = LevelHarness.load("ufo-1-8", 0, 0, 8);
        try {
            UfoEnemy ufo = level.actors(UfoEnemy.class).get(0);
            int[] drawn = {0};
            level.run(() -> {
                ufo.addActor(new Actor() {
                    @Override public void draw(Batch batch, float parentAlpha) { drawn[0]++; }
                });
                level.scene.getPlayer().getPhysicsBody().setTransform(21, 1.7f, 0);
            });
            level.game.frames(60);
            assertFalse(flag(ufo, "beamActive"));
            assertTrue("drawn " + drawn[0] + " times", drawn[0] > 0);
        } finally {
            level.exit();
        }
    }
}
