package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.ads.GameApp;
import game.projectile.FireBall;
import testutil.GameHarness;

/** The fire key throws the equipped weapon: the shop's saved weapon (FireBall) is given to the player as the level starts. */
public class WeaponThrowTest {

    static int fireBalls(Actor a) {
        int n = a instanceof FireBall ? 1 : 0;
        if (a instanceof Group) for (Actor c : ((Group) a).getChildren()) n += fireBalls(c);
        return n;
    }

    @Test
    public void theFireKeyThrowsTheEquippedFireBall() throws Exception {
        GameHarness game = PlayLevelTest.startLevel1("weapon-throw");
        try {
            assertEquals("FireBall", game.call(() -> PlayLevelTest.player().getEquipment().getId().getName()));
            game.run(() -> GameApp.instance.getGameInput().keyDown(Input.Keys.SPACE));
            game.frames(20);
            game.run(() -> GameApp.instance.getGameInput().keyUp(Input.Keys.SPACE));
            game.frames(5);
            assertTrue("a fireball flies", game.call(() -> fireBalls(PlayLevelTest.level().getWorld().getCamera().getStage().getRoot())) > 0);
        } finally {
            game.exit();
        }
    }
}
