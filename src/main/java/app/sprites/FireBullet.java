/*
 * A Projectile drawn with the fire skin on a kinematic Box2D body, so it moves only by the
 * velocity that Projectile.updateMovement writes each frame and is not pushed by collisions.
 */
package app.sprites;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class FireBullet extends Projectile{

    public FireBullet(BattleScene battleScene, MapObject info, Vector2 pos, int state, float spinSpeed, int mode, PhysicsActor listener) {
        super(battleScene, info, pos, state, spinSpeed, mode, listener);
    }
 @Override
    public void updateMovement(float dt) {
        super.updateMovement(dt);

    }


    @Override
    protected void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        // Kinematic bodies ignore forces and contacts and follow the set velocity exactly.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        FixtureDef fDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // Each half-extent is a quarter of the sprite's size, so the hit box is half the sprite's
        // width and height.
        polygonShape.setAsBox(getWidth()/2f /2, getHeight()/2f /2 );
        fDef.filter.categoryBits = 16;
        // This mask differs from PirateBullet's 258, so the two bullets collide with different
        // category sets.
        fDef.filter.maskBits =2306;
        fDef.shape = polygonShape;
        fDef.density = 0;
        setFixture(getPhysicsBody().createFixture(fDef));
        // The shape can be disposed once the fixture exists, because Box2D copies it into the
        // fixture.
        polygonShape.dispose();
        // The body's user data is the listener, not this bullet, so contact handling receives the
        // listener.
        getPhysicsBody().setUserData(getListener());
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
         skins=new String[]{"txt_BFire"};
        setSizeAnim(getInt("SizeAnm"));
        bodyType=2;
        // Skin is 1-based and clamped into the array, so with a single skin every value, including
        // 0 or a missing one, selects index 0.
        setSkinName(skins[MathUtils.clamp(getInt("Skin")-1,0,(skins.length-1))  ]);


    }

    @Override
    public void beginLink() {
        super.beginLink();
    }
}
