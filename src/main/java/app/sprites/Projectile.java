/*
 * The base straight-flying Missile. On launch it picks a direction and sets a velocity scaled by
 * force; each updateMovement then copies that velocity onto the physics body and centres the
 * sprite on it. Mode 1 aims at a point above the level's centre, and any other mode fires at
 * spinSpeed degrees scaled by scale2.
 */
package app.sprites;

import CalmeVo.GDX;

import app.player.PlayerActor;

import com.badlogic.gdx.maps.MapObject;

import game.core.PhysicsActor;

import game.BattleScene;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class Projectile extends Missile {
    int mode=1;
    float spinSpeed=0;
    int speedScale=1;
    public Projectile(BattleScene battleScene, MapObject info, Vector2 pos, int state, float spinSpeed, int mode, PhysicsActor listener) {
        super(battleScene, info, pos, state, listener);
        speedScale=1;
        this.spinSpeed=spinSpeed;
        this.mode=mode;
    }

    @Override
    public void updateMovement(float dt) {
        super.updateMovement(dt);
        // The velocity is reapplied every frame, so the body keeps its launch velocity after
        // collisions.
        getPhysicsBody().setLinearVelocity(speed7());
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2), getPhysicsBody().getPosition().y - (getHeight() / 2));
    }

    @Override
    public void onEvent(PlayerActor onPlayer) {
        super.onEvent(onPlayer);
        if(!isEnabled()) {
            beginLink();
            applyFlag(true, 1);
        }
    }

    @Override
    public void onLaunch() {
        super.onLaunch();
        if(mode==1){
            Vector2 targetPos=  new Vector2(getLevel().getCenterBody().x,getLevel().getY()+getLevel().getHeight());
            Vector2 dir=targetPos.sub(getCenterBody());
            Vector2  tmpDir= GDX.ChiaFloatVect( GDX.magnitude(dir.x ,dir.y),dir);

            float angle=tmpDir.angle();
            // When scaleX is exactly 1 the angle is turned by 180 degrees.
            setRotation(getScaleX()==1?angle-180:angle);
            // The velocity is force times the direction returned by GDX.ChiaFloatVect.
            setVelocity(GDX.NhanFloatVect(force,tmpDir));
        }else {
            // For example, with spinSpeed 90, scale2 1 and force 10, the body angle is pi/2 and
            // the velocity is about (0, 10).
            getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y,
                    scale2 * spinSpeed * 0.017453292f);

            // The horizontal scale is set to minus scale2, mirroring the sprite to match the fired
            // direction.
            setScaleX(-scale2 * 1);
            setRotation(scale2 * spinSpeed);
            float angle = getPhysicsBody().getAngle();
            setVelocity(new Vector2(MathUtils.cos(angle) * (1.0f * force * scale2),
                    MathUtils.sin(angle) * (1.0f * force * scale2)));
        }
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        imageType=(getInt("TypeImage"));
        // Force is clamped between mass and 100.
        force=(MathUtils.clamp(getFloat("Force"),mass,100));

    }


    @Override
    public void onDead1() {
        super.onDead1();
        // Dying always starts the link, even without a hit.
        beginLink();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }

    // spinSpeed and mode are stored as in the other constructor
    public Projectile(BattleScene battleScene, MapObject info, Vector2 pos, int state, float spinSpeed, int mode, PhysicsActor listener, float acel) {
        super(battleScene, info, pos, state, listener, acel);
        this.spinSpeed=spinSpeed;
        this.mode=mode;
    }
}
