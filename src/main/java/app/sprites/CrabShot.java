/*
 * Dynamic shot with no gravity that starts invisible, grows to its base size with a pop-in ease
 * when launched, and finishes from updateMovement once either velocity component reads exactly
 * zero. A player event plays a random hit sound before the base handling, and finishing first
 * clears this actor's actions.
 */
package app.sprites;

import CalmeVo.GAction;

import com.badlogic.gdx.maps.MapObject;

import app.player.PlayerActor;

import game.BattleScene;
import game.core.PhysicsActor;

import math.Easing;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Dynamic crab missile that scales in when launched and finishes
 * once its horizontal or vertical velocity drops to zero.
 */
public class CrabShot extends Projectile {


    public CrabShot(BattleScene scene, MapObject at, Vector2 p, int scale, float init,
                     int num, PhysicsActor target) {
        super(scene, at, p, scale, init, num, target);
        getSpine().setOrigin(1);
        // Its skeleton (txt_bullet_crab, a spine as TypeImage 0 loads it) starts at scale 0 and stays
        // invisible until onLaunch scales it to the size setupGraphics gave it over 0.5 seconds.
        getSpine().setScale(0);
    }

    @Override
    public void updateMovement(float delta) {
        super.updateMovement(delta);

        if (this.getPhysicsBody() != null) {
            if (!isEnabled2()) {
                // The test uses || and exact equality, so a shot moving along one axis only
                // already has a zero component and meets it; the isEnabled2 check before it limits
                // the finish to when that flag is off.
                if (this.getPhysicsBody().getLinearVelocity().x == 0 || this.getPhysicsBody().getLinearVelocity().y == 0) {
                    this.beginLink();
                    this.applyFlag(true, 1);
                }
            }
        }
    }

    @Override
    public void onEvent(PlayerActor p) {
        Effects.playRandomSound(1, 3, "sf_bullet_hit_");
        super.onEvent(p);
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        // baseScale is divided by 100 here, so a baseScale of 100 grows the skeleton to scale 1
        // over 0.5 seconds.
        GAction.ScaleTo(getSpine(),baseScale/100,baseScale/100,0.5f,Easing.popIn,null);
    }

    @Override
    protected void createBody() {
        super.createBody();

        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.DynamicBody;
        // A gravity scale of 0 keeps the dynamic body from falling, so its velocity changes only
        // through contacts or code.
        bd.gravityScale = 0;
        this.setPhysicsBody(PhysicsWorld.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fd.filter.categoryBits = 0x0010;
        // Mask 0x0002 lets it collide only with fixtures in category bit 2, the value onIdle
        // routes to onHitOther.
        fd.filter.maskBits = 0x0002;

        fd.shape = shape;
        fd.friction = 0f;
        setFixture(getPhysicsBody().createFixture(fd));
        shape.dispose();
        getPhysicsBody().setUserData(this.getListener());
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        skins = new String[]{"txt_bullet_crab"};
        bodyType = 2;
        this.setSkin(skins[MathUtils.clamp(this.getInt("Skin") - 1, 0, skins.length - 1)]);
    }

    @Override
    public void beginLink() {
        // Clearing actions first stops anything queued on this actor before the base finish runs
        // onFinish.
        this.clearActions();
        super.beginLink();
    }
}
