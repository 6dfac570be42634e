/*
 * A Missile whose speed rises smoothly from startSpeed to its force over a configured duration
 * once it has been launched. The constructor calls configure, which aims the shot at a point above
 * the level's centre and copies that rotation onto the physics body. onEnterFlying reads the skin
 * type, force and duration from the map object's properties. onLaunch sets the launched flag, and
 * from then on each updateMovement recomputes the velocity along the current rotation. Before
 * launch, only the sprite's position follows the body.
 */
package app.sprites;

import CalmeVo.GDX;

import app.player.PlayerActor;

import com.badlogic.gdx.maps.MapObject;

import game.core.PhysicsActor;

import game.BattleScene;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class AcceleratingProjectile extends Missile {
    int mode=1;
    float spinSpeed=0;
    float currentSpeed=0;
    float acceleration=7;
    private float startSpeed=1f,duration;
    private float elapsed;
    private boolean launched;

    public AcceleratingProjectile(BattleScene battleScene, MapObject info, Vector2 pos, int state, float spinSpeed, int mode, PhysicsActor listener,float acel) {
        super(battleScene, info, pos, state, listener,acel);
        configure(spinSpeed,mode);
    }
    /**
     * The target is the level body's centre x at the level's top edge. The direction to it is
     * passed with its magnitude to GDX.ChiaFloatVect, and the resulting angle turns the sprite.
     */
    private void aimTowardTarget(){
        Vector2 targetPos=  new Vector2(getLevel().getCenterBody().x,getLevel().getY()+getLevel().getHeight());
        Vector2 dir=targetPos.sub(getCenterBody());
        Vector2  tmpDir= GDX.ChiaFloatVect( GDX.magnitude(dir.x ,dir.y),dir);

        float angle=tmpDir.angle();
        // When scaleX is exactly 1 the angle is turned by 180 degrees; any other scale uses it as
        // is.
        setRotation(getScaleX()==1?angle-180:angle);
    }
    @Override
    public void updateMovement(float dt) {
        super.updateMovement(dt);
        if(launched) {
            // t is sampled before elapsed grows, so the first launched frame uses startSpeed. A shot
            // with no Duration (0) is at force at once, as the clamped t is from the second frame on.
            currentSpeed=GDX.SmoothStep(startSpeed,force, duration > 0 ? elapsed/(duration) : 1);
            elapsed+=dt;
            GDX.Show("Speed :"+currentSpeed+ "  "+elapsed+"  "+duration);
            // 0.017453292 converts degrees to radians, and the negated scale2 factor sends the
            // shot opposite its rotation: rotation 0, scale2 1 and currentSpeed 5 give a velocity
            // of (-5, 0).
            speed7().x = MathUtils.cos(getRotation()*0.017453292f)*(-scale2 * currentSpeed);
            speed7().y = MathUtils.sin(getRotation()*0.017453292f)*(-scale2 * currentSpeed);

            getPhysicsBody().setLinearVelocity(speed7());
            // The body's angle is kept in step with the sprite's rotation each frame, without the
            // scale2 factor that configure applies.
            getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y,
                    (getRotation()*0.017453292f));
        }

        // Offsetting by half the size centres the sprite on the body's position.
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2), getPhysicsBody().getPosition().y - (getHeight() / 2));
    }
    @Override
    public void onEvent(PlayerActor onPlayer) {
        super.onEvent(onPlayer);
        // Once base handling has left the shot disabled, it starts its link and sets flag 1.
        if(!isEnabled()) {
            beginLink();
            applyFlag(true, 1);
        }
    }


    @Override
    public void onLaunch() {
        super.onLaunch();
        launched=true;
    }
    public  void configure(float spinSpeed,int mode){
        this.spinSpeed=spinSpeed;
        this.mode=mode;
        aimTowardTarget();
        // Unlike updateMovement, this initial body angle is multiplied by scale2.
        getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y,
                (scale2* getRotation()*0.017453292f));
    }
    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        imageType=(getInt("TypeImage"));
        // Force is clamped between mass and 100, so a missing or small Force value still yields at
        // least mass.
        force=(MathUtils.clamp(getFloat("Force"),mass,100));
        duration=(getFloat("Duration"));
      GDX.Show("ConvertData "+force+"  "+duration);
    }


    @Override
    public void onDead1() {
        super.onDead1();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }
}
