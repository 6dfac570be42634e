/*
 * Builds a kinematic shot with two possible skins and a hitbox half its drawn size, then marks its
 * finish with a laser impact sound and effect at the body centre. The Missile constructor calls
 * onEnterFlying and then createBody, so both overrides run before this constructor's own body
 * does.
 */
package app.sprites;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Kinematic missile whose effect group is turned by -90 degrees.
 * Plays an impact sound and effect when it finishes.
 */
public class AlienWalkShot extends Projectile {


    public AlienWalkShot(BattleScene scene, MapObject at, Vector2 p, int scale, float init,
                     int num, PhysicsActor target) {
        super(scene, at, p, scale, init, num, target);
        // The effect group is created inside the Missile constructor, so it already exists and can
        // be turned right after super returns.
        this.getEffectGroup().setRotation(-90);
    }

    @Override
    public void updateMovement(float delta) {
        super.updateMovement(delta);
    }

    @Override
    protected void createBody() {
        super.createBody();

        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.KinematicBody;
        this.setPhysicsBody(PhysicsWorld.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so dividing by 2 twice gives a box half the actor's size: a
        // 1.6 by 1.6 actor gets a 0.8 by 0.8 hitbox.
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fd.filter.categoryBits = 0x0010;
        // 0x0902 is bits 2, 256 and 2048, the same mask values Missile.onIdle sends to onHitOther,
        // onHitEnemy and onHitBoss.
        fd.filter.maskBits = 0x0902;

        fd.shape = shape;
        fd.friction = 0f;
        setFixture(getPhysicsBody().createFixture(fd));
        shape.dispose();
        getPhysicsBody().setUserData(this.getListener());
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        skins = new String[]{"ef_ailenwalk_bullet", "ef_bullet_magic"};
        bodyType = 3;
        // Skin is 1-based and clamped: Skin 1 picks the bullet skin, Skin 2 or higher the magic
        // one, and 0 or less falls back to the first.
        this.setSkin(this.skins[MathUtils.clamp(this.getInt("Skin") - 1, 0, this.skins.length - 1)]);
    }

    @Override
    public void beginLink() {
        Effects.playSound("sf_laser_imp_1");
        // The effect is placed at the body's world centre rather than the actor's corner, and both
        // plays happen before the base finish runs onFinish.
        Effects.playEffect("ef_bulletalienwalk_imp",new Vector3(this.getPhysicsBody().getWorldCenter().x,  this.getPhysicsBody().getWorldCenter().y,0),false,false,1,true);
        super.beginLink();
    }
}
