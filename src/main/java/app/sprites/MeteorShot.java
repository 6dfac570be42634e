/*
 * Spinning meteor on a dynamic body that, unlike the crab and punch shots, keeps Box2D's default
 * gravity scale of 1, so any world gravity acts on it. A centred holder group carries a trail
 * effect, and the overlay image turns clockwise at 180 degrees per second. It finishes when its
 * body centre drops 1.6 below the lower bound or when it hits an enemy or boss, each hit adding a
 * big explosion at the body centre.
 */
package app.sprites;

import CalmeVo.ui.GGroup;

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
 * Dynamic spinning meteor missile with a trail effect.
 * Finishes when it falls below the lower bound or hits an enemy or boss.
 */
public class MeteorShot extends Projectile {
    public MeteorShot(BattleScene scene, MapObject at, Vector2 p, int scale, float init,
                     int num, PhysicsActor target) {
        super(scene, at, p, scale, init, num, target,0.55f);
        this.setDisabled(true);
        this.setIgnoreCollision(true);
        // The trail is attached to this holder, sized to the shot and centred with origin 1,
        // rather than to the shot itself.
        GGroup old=new GGroup();
        old.setSize(getWidth(),getHeight());
        addActor(old);
        old.setOrigin(1);
        // The offset is a quarter of the width and half the height inside the holder: a 2 by 2
        // shot gets (0.5, 1).
        trailEffect=Effects.attachEffect("ef_mateor_trail",new Vector3(getWidth()/2/2,getHeight()/2,0),
                false,false,7,true,old);
        getOverlayImage().setOrigin(1);
    }

    @Override
    public void updateMovement(float delta) {
        super.updateMovement(delta);
        // Subtracting delta times 180 turns it clockwise; at delta 0.02 that is 3.6 degrees per
        // frame.
        getOverlayImage().setRotation(getOverlayImage().getRotation()-delta*180);
        if (this.getPhysicsBody() != null) {
            if (!isEnabled2()) {
                // With a lower bound at y 0, the meteor finishes once its body centre is below
                // -1.6.
                if (this.getCenterBody().y < Effects.getLowerBound().y-1.6f) {
                    this.beginLink();
                    this.applyFlag(true, 1);
                }
            }
        }

    }

    @Override
    public void onHitEnemy(PhysicsActor t) {
        Effects.playEffect("ef_explosion_big",new Vector3(this.getPhysicsBody().getWorldCenter().x,  this.getPhysicsBody().getWorldCenter().y,0),false,false,2,true);
        // The explosion is placed before beginLink, and beginLink runs before the base hook;
        // onFinish still fires only once if several hits arrive, because Missile.beginLink clears
        // it.
        this.beginLink();
        super.onHitEnemy(t);
    }

    @Override
    public void onHitBoss(PhysicsActor t) {
        Effects.playEffect("ef_explosion_big",new Vector3(this.getPhysicsBody().getWorldCenter().x,  this.getPhysicsBody().getWorldCenter().y,0),false,false,2,true);
        this.beginLink();
        super.onHitBoss(t);
    }

    @Override
    protected void createBody() {
        super.createBody();

        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        // No gravityScale is set here, which is what leaves the meteor under world gravity.
        bd.type = BodyDef.BodyType.DynamicBody;
        this.setPhysicsBody(PhysicsWorld.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fd.filter.categoryBits = 0x0010;
        // Bits 2, 256 and 2048, so other, enemy and boss contacts can all reach it.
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
        skins = new String[]{"txt_meteor"};
        bodyType = 2;
        // One skin, so any Skin value clamps to index 0.
        this.setSkin(skins[MathUtils.clamp(this.getInt("Skin") - 1, 0, skins.length - 1)]);
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }
}
