/*
 * Construction runs a fixed sequence in initialize: the target and facing scale are stored,
 * onEnterFlying lets the subclass pick skins and types, applyType turns imageType into a state
 * flag, an effect group is added, setupGraphics and createBody run, and the shot registers itself.
 * updateBehavior, given a frame delta, spawns trail effects, finishes the shot when any stop
 * condition holds and then calls updateMovement, while onIdle routes contacts by mask to the onHit
 * hooks. beginLink is the finish path and runs the onFinish callback at most once.
 */
package app.sprites;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;

import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;

import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Base actor for missiles.
 * Subclasses provide concrete shots (e.g. {@link SpinningShot}).
 */
public class Missile extends Actor2 {
    String[] skins;
    int bodyType;
    int imageType;
    float mass = 2f;
    float force = 0f;
    /**
     * Facing scale applied through setScaleX; SpinningShot and SpinningBlade turn it into a body
     * angle or a spin direction.
     */
    int scale2 = 1;
    public boolean trailing = false;
    public float trailInterval = 0f;
    public float trailTimer = 0f;
    public String trailName = "";
    /**
     * Base scale passed to setupGraphics; CrabShot divides it by 100 for its skeleton's target
     * scale.
     */
    float baseScale;
    int sortOrder = 1;
    int  maxAngle = 45;

    int  hitCounter = 0;
    boolean dead3=false;
    /**
     * Callback run by beginLink, then cleared so it fires only once.
     */
    Runnable onFinish = null;
    float range = 10f;
    Particle trailEffect;

    public Missile(BattleScene scene, MapObject actorInfo, Vector2 p, int scale, PhysicsActor target) {
        super(scene, p, actorInfo);
        baseScale = GameConfig.defaultScale;
        initialize(scale, target);
    }

    /**
     * Explicit-scale variant.
     */
    public Missile(BattleScene scene, MapObject actorInfo, Vector2 p, int scale, PhysicsActor target, float baseScale) {
        super(scene, p, actorInfo);
        this.baseScale=baseScale;
        initialize(scale, target);
    }

    private void initialize(int scale, PhysicsActor target) {
        this.setTarget(target);
        scale2 =  scale;
        // Subclass overrides run here before their own constructors' bodies, so they must not
        // depend on anything those bodies set.
        this.onEnterFlying();
        applyType();
        this.onUnlinked();
        // The shot's own effect group, made here for the subclasses that turn it (AlienWalkShot).
        setEffectGroup(new CalmeVo.ui.GGroup());
        addActor(getEffectGroup());
        this.setupGraphics(baseScale);
        // createBody comes after onEnterFlying, so values it reads, such as SpinningShot's force,
        // are already set; it also comes after setupGraphics and uses whatever width and height
        // that left.
        this.createBody();
        this.setScaleX(scale2);
        setScripted(true);
        setAggressive(true);
        register();
    }

    /**
     * A shot's skin (onEnterFlying picks it from skins by "Skin") names the texture, frames or
     * skeleton that setupGraphics loads.
     */
    @Override
    public void setSkin(String skin) {
        setAssetName(skin);
    }

    @Override
    public boolean updateLogic(float delta) {
        return false;
    }

    @Override
    public void onHitCountChanged(int mask) {
    }

    /**
     * Per-frame movement hook for subclasses; no-op by default.
     */
    public void updateMovement(float delta) {
    }

    @Override
    public void onEvent(PlayerActor p) {
    }

    public void onLaunch() {
    }

    // The bosses fire their shots under this name.
    public void launch() { onLaunch(); }

    @Override
    public void moveAlongPath(final PhysicsActor targetActor, final GDX.Runnable_Path<Float> onComplete) {
        super.moveAlongPath(targetActor, onComplete);
    }

    public void onHitEnemy(PhysicsActor t) {
    }

    public void onHitOther(PhysicsActor t) {
    }

    public void onHitBoss(PhysicsActor t) {
    }

    void applyType() {
        // imageType values other than 0 to 3 set no flag.
        switch(imageType) {
            case 0:
                setGrounded(true);
                break;
            case 1:
                this.setAnimating(true);
                break;
            case 2:
                this.setInWater(true);
                break;
            case 3:
                this.setBlocking(true);
                break;
        }
    }

    protected void createBody() {
    }

    @Override
    public void onIdle() {
        super.onIdle();
        // Each contact's mask picks the hook: 2 (0x0002) goes to onHitOther, 256 (0x0100) to
        // onHitEnemy and 2048 (0x0800) to onHitBoss, matching the bits in the shots' fixture
        // masks; any other mask is ignored.
        var records=EntityRegistry.getContacts(1, false);
        for(var o:records.values()) {
            var et=o.getEntity();
            var record = et.getComponent(SlotSettings.class);

            var asc =et.getComponent(ContactDispatcher.class);
            var mask=o.getMask();
            PhysicsActor psc = asc.getOwner();
            // dispatch each contact by its category mask
            if (mask == 2) {
                this.onHitOther(psc);
            } else if (mask == 256) {
                this.onHitEnemy(psc);
            } else if (mask == 2048) {
                this.onHitBoss(psc);
            }
        }
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
    }

    @Override
    public void updateBehavior(float delta) {
        if(trailing) {
            // Trace with trailInterval 0.2 and delta 0.016: after a spawn the timer needs 13
            // decrements to reach -0.008, so effects appear every 14 frames; with the default
            // interval of 0, one appears every frame.
            if (trailTimer > 0) trailTimer-= delta;
            else {
                // getX(1) and getY(1) give the actor's centre, and its rotation rides in the z
                // component.
                Effects.playEffect(trailName+"Trail", new Vector3(getX(1),getY(1),getRotation()),false,false,1,true);
                trailTimer=trailInterval;
            }
        }
        // && binds tighter than ||, so the null check on the body guards only the isStopped term;
        // any of the other four conditions finishes the shot on its own.
        if(getPhysicsBody()!=null && Effects.isStopped()
                || getLevel().getJumpMultiplier()||isCollidable()||isControllable()||
                getTarget()!=null&&getTarget().selectionFlag) {
            // This can run every frame while a condition holds; onFinish still fires once because
            // beginLink clears it.
            beginLink();
        }
        // Movement still updates on a frame that called beginLink.
        this.updateMovement(delta);
    }

    @Override
    public void beginLink() {
        // Clearing the field after running it means repeated finishes from hits, resets and
        // per-frame checks call it only once.
        if(onFinish!=null) {
            onFinish.run();
            onFinish=null;
        }

        super.beginLink();
    }

    @Override
    public void onReset() {
        super.onReset();
        // A reset finishes the shot, running onFinish if it has not run yet.
        this.beginLink();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }
}
