/*
 * Works like SpinningShot but turns its actor continuously instead of locking it to a fixed angle,
 * and keeps the actor centred on a kinematic body each frame. Its onFinish callback runs on
 * whichever finish comes first: an enemy hit, a player event while isEnabled2 is off, death,
 * reset, or falling below the lower bound as a dynamic body. The collision mask covers only
 * category bit 2.
 */
package app.sprites;

import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;

import app.player.PlayerActor;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Missile that spins at 360 degrees per second in its facing direction;
 * finishes on contact or when a dynamic body falls below the lower bound.
 */
public class SpinningBlade extends Missile {


    public SpinningBlade(BattleScene scene, MapObject at, Vector2 p, int scale, PhysicsActor target, Runnable onFinish1,float baseScale) {
        super(scene, at, p, scale, target,baseScale);
        this.onFinish = onFinish1;
        setDisabled(true);
        this.setIgnoreCollision(true);
        // The body was placed at the actor's lower-left corner, so shifting by half the size
        // centres the actor on it: an actor at (5, 3) sized 2 by 2 moves to (4, 2).
        this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth() / 2f,
                this.getPhysicsBody().getPosition().y - this.getHeight() / 2f);
    }

    @Override
    public void resetEnemy() {
        super.resetEnemy();
    }

    @Override
    public void updateMovement(float delta) {
        super.updateMovement(delta);
        // createBody makes a kinematic body, so this fall check only applies once the body's type
        // has been switched to dynamic.
        if (this.getPhysicsBody().getType().equals(BodyDef.BodyType.DynamicBody) && this.getY() < Effects.getLowerBound().y) {
            this.beginLink();
        }
        // Positive scale turns it counter-clockwise at 360 degrees per second and negative scale
        // clockwise; at delta 0.016 that is 5.76 degrees per frame.
        this.setRotation(this.getRotation()+getScaleX() * (delta*360));
        this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth() / 2f,
                this.getPhysicsBody().getPosition().y - this.getHeight() / 2f);


    }

    @Override
    public void onEvent(PlayerActor p) {
        super.onEvent(p);
        if (!this.isEnabled2()) {
            this.beginLink();
        }
    }

    @Override
    public void moveAlongPath(final PhysicsActor targetActor, final GDX.Runnable_Path<Float> onComplete) {
        super.moveAlongPath(targetActor, onComplete);
    }

    @Override
    public void onHitEnemy(PhysicsActor t) {
        this.beginLink();
        super.onHitEnemy(t);
    }

    @Override
    protected void createBody() {
        super.createBody();
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.KinematicBody;
        // force comes from the Force value, which onEnterFlying reads before initialize calls
        // createBody; Box2D ignores gravity on kinematic bodies, so it matters only if the body
        // becomes dynamic.
        bd.gravityScale = this.force;
        this.setPhysicsBody(PhysicsWorld.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fd.filter.categoryBits = 0x0010;
        fd.filter.maskBits = 0x0002;
        fd.shape = shape;
        getPhysicsBody().createFixture(fd).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());

        shape.dispose();
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        skins=new String[]{"dan_da","txt_circlebullet_pirates","txt_bullet_doc"};
        bodyType = this.getInt("TypeBody");
        imageType = this.getInt("TypeImage");
        this.setPhase(this.getInt("Skin"));
        // Skin is stored as the phase and read back: phase 2 gives index 1,
        // txt_circlebullet_pirates, and values above 3 clamp to index 2.
        int index = MathUtils.clamp(this.getPhase() - 1, 0, skins.length - 1);
        this.setSkin(skins[index]);
        this.force=getFloat("Force");
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (!this.isLinkPending()) {
            this.beginLink();
        }
    }




}
