/*
 * Spinning shot with no extras, passing its arguments to the SpinningShot constructor that uses
 * the default base scale.
 */
package app.sprites;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

public class SpinShot extends SpinningShot {
    public SpinShot(BattleScene scene, MapObject actorInfo, Vector2 p, int scale, PhysicsActor target, Runnable onfinish) {
        super(scene, actorInfo, p, scale, target, onfinish);

    }
}
