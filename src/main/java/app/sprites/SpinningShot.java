/*
 * Keeps its actor centred on a kinematic physics body and locks the body's angle to its facing
 * every frame. Both constructors finish the base setup, then store onFinish, call
 * setDisabled(true) and setIgnoreCollision(true), and centre the actor on the body, which exists
 * because the Missile constructor already called createBody. It finishes on an enemy hit, on a
 * player event while isEnabled2 is off, on death, and when a dynamic body falls below the lower
 * bound; Missile.beginLink runs onFinish once, whichever path comes first.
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
 * Missile whose body angle follows its facing; finishes on contact
 * or when a dynamic body falls below the lower bound.
 */
public class SpinningShot extends Missile {


    public SpinningShot(BattleScene scene, MapObject at, Vector2 p, int scale, PhysicsActor target, Runnable onFinish1) {
        super(scene, at, p, scale, target);
        this.onFinish = onFinish1;
        setDisabled(true);
        this.setIgnoreCollision(true);
        // createBody put the body at the actor's lower-left corner; subtracting half the size
        // centres the actor on it, so a 2 by 2 actor at (5, 3) moves to (4, 2).
        this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth() / 2f,
                this.getPhysicsBody().getPosition().y - this.getHeight() / 2f);
    }

    public SpinningShot(BattleScene scene, MapObject at, Vector2 p, int scale, PhysicsActor target, Runnable onFinish1, float baseScale) {
        super(scene, at, p, scale, target, baseScale);
        this.onFinish = onFinish1;
        setDisabled(true);
        this.setIgnoreCollision(true);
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
        // The body starts kinematic, so this check only fires once its type has been changed to
        // dynamic.
        if (this.getPhysicsBody().getType().equals(BodyDef.BodyType.DynamicBody) && this.getY() < Effects.getLowerBound().y) {
            this.beginLink();
        }
        // The angle is scale times pi, so scale 1 gives pi and -1 gives -pi; the rotation is then
        // read back from the body as 180 or -180 degrees, so actor and body agree.
        this.getPhysicsBody().setTransform(this.getPhysicsBody().getPosition().x, this.getPhysicsBody().getPosition().y, this.getScaleX() * 3.1415927f);
        this.setRotation(this.getPhysicsBody().getAngle() * 57.295776f);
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
        // beginLink goes first, so onFinish runs before the base hook, which does nothing in
        // Missile.
        this.beginLink();
        super.onHitEnemy(t);
    }

    @Override
    protected void createBody() {
        super.createBody();

        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.KinematicBody;
        // Set from the Force value read in onEnterFlying before createBody; it has an effect only
        // while the body is dynamic.
        bd.gravityScale = this.force;
        this.setPhysicsBody(PhysicsWorld.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fd.filter.categoryBits = 0x0010;
        // 0x0102 covers bits 2 and 256, the values onIdle sends to onHitOther and onHitEnemy;
        // 2048, the boss value, is left out.
        fd.filter.maskBits = 0x0102;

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
        // bodyType and imageType come from the TypeBody and TypeImage values; Missile.applyType
        // runs right after this and acts on imageType values 0 to 3.
        bodyType = this.getInt("TypeBody");
        imageType = this.getInt("TypeImage");
        this.setPhase(this.getInt("Skin"));
        // Skin 1 selects dan_da, and values above 3 clamp to txt_bullet_doc.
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
