/*
 * Uses WalkingEnemy unchanged except for the skeleton. After the inherited onEnterFlying runs, the
 * spine name is set to GameConfig.penguinName, so that name is the one left in place.
 */
package enemy3;

import app.level.GameConfig;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import game.BattleScene;

/**
 * The "Penguin" map enemy: the Lobster's walker (walks its platform, loops an attack when the
 * player stands on the same platform) with the Penguin skeleton (GameConfig.penguinName).
 */
public class Penguin extends WalkingEnemy {

    public Penguin(BattleScene scene, Vector2 position, MapObject data) {
        super(scene, position, data);
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setSpineName(GameConfig.penguinName);
    }
}
