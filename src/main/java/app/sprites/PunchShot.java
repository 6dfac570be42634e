/*
 * Boss punch built on AcceleratingProjectile: it sizes itself to 1.6 by 1.6, centres on its spawn
 * point and plays a punch sound when made. It finishes on an enemy or boss hit while isEnabled2 is
 * off, and setup and attach forward to configure and playRingAnim.
 */
package app.sprites;

import com.badlogic.gdx.maps.MapObject;

import app.level.GameConfig;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Dynamic punch missile centred on its spawn point.
 * Finishes on hitting an enemy or boss and can play the "chuong" animation.
 */
public class PunchShot extends AcceleratingProjectile {
    public PunchShot(BattleScene scene, MapObject at, Vector2 p, int scale, float init,
                      int num, PhysicsActor target,float accelerate) {
        super(scene, at, p, scale, init, num, target,accelerate);
        // These lines run after the super constructor has already built the body, so the fixture
        // keeps the size and position the actor had before them.
        this.setSize(1.6f,1.6f);
        getSpine().setPosition(this.getWidth()/2,0);
        setOrigin(1);
        // Align 1 is centre: a spawn point of (10, 4) puts the 1.6 by 1.6 actor's corner at (9.2,
        // 3.2).
        setPosition(p.x,p.y,1);
        Effects.playSound("sf_punch_2");
    }

    @Override
    public void updateMovement(float delta) {
        super.updateMovement(delta);
    }

    @Override
    public void onHitEnemy(PhysicsActor t) {
        super.onHitEnemy(t);
        if(!isEnabled2()) {
            this.beginLink();
            this.applyFlag(true,1);
        }
    }

    @Override
    public void onHitBoss(PhysicsActor t) {
        super.onHitBoss(t);
        if(!isEnabled2()) {
            this.beginLink();
            this.applyFlag(true,1);
        }
    }

    @Override
    protected void createBody() {
        super.createBody();
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.gravityScale = 0;
        this.setPhysicsBody(PhysicsWorld.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Full half extents here, so the box matches the actor's size instead of half of it as in
        // the other shots.
        shape.setAsBox(getWidth() / 2f , getHeight() / 2f);
        fd.filter.categoryBits = 0x0010;
        // Only category bit 2; enemy and boss bits are not in this mask.
        fd.filter.maskBits = 0x0002;
        fd.shape = shape;
        fd.friction = 0;
        setFixture(getPhysicsBody().createFixture(fd));
        getPhysicsBody().setUserData(this.getListener());

        shape.dispose();
    }

    // BossEnemy aims the punch (spin 0, mode 1) and shows it at 10% of the attack; it flies at 50%.
    public void setup(float spinSpeed, int mode) { configure(spinSpeed, mode); }
    public void attach() { playRingAnim(); }

    public void playRingAnim() {
        if(this.getSpine()!=null) {
            // The null check lets this be called even when no skeleton is present.
            this.getSpine().setAnim("chuong", false);
        }
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        // A one-entry list, so the clamp always picks index 0.
        skins = new String[]{GameConfig.bossGautrucChuongName};
        bodyType = 2;
        this.setSkin(this.skins[MathUtils.clamp(this.getInt("Skin") - 1, 0, this.skins.length - 1)]);

    }




    @Override
    public void beginLink() {
        super.beginLink();

    }
}
