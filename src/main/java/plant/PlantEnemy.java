/*
 * An EnemyActor whose loadProperties zeroes the horizontal move velocity after the base properties
 * are read, so it stays where it is placed.
 */
package plant;

import game.BattleScene;
import game.enemy2.EnemyActor;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

/**
 * "Plant" (Move layer): a rooted enemy. It is the Goomba (picture from DataTexture, killed by a
 * stomp or a shot) that never walks, as a Goomba with StopMove.
 */
public class PlantEnemy extends EnemyActor {

    public PlantEnemy(BattleScene battleScene, Vector2 position, MapObject info) {
        super(battleScene, position, info);
    }

    @Override
    public void loadProperties() {
        super.loadProperties();
        // Runs after super.loadProperties(), so this zero is what remains whatever the base call
        // set; the vertical component is left unchanged.
        getMoveVelocity().x = 0;
    }
}
