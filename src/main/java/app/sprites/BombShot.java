/*
 * Spinning shot built at a base scale of 0.5 that carries a dropping effect and ends with a big
 * explosion and bomb sound at its body centre.
 */
package app.sprites;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class BombShot extends SpinningShot {
    public BombShot(BattleScene scene, MapObject actorInfo, Vector2 p, int scale, PhysicsActor target, Runnable onfinish) {
        super(scene, actorInfo, p, scale, target, onfinish, 0.5f);
        // The effect sits at the horizontal middle, three quarters up: a 2 by 2 shot gets it at
        // (1, 1.5).
        Effects.attachEffect("ef_bullet_drop_1",new Vector3(this.getWidth()/2,this.getHeight()*0.75f,0),
                false,false,0.7f,true,this);
    }

    @Override
    public void beginLink() {
        Effects.playSound("sf_bomb_ex_1");
        Effects.playEffect("ef_explosion_big",new Vector3(this.getPhysicsBody().getWorldCenter().x,  this.getPhysicsBody().getWorldCenter().y,0),false,false,1,true);
        super.beginLink();
    }
}
