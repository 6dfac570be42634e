/*
 * Drives a floating boss that takes turns between a ranged attack and a dash, and that drops to
 * the floor under gravity before its death sequence once health runs out. The constructor's
 * onEnterFlying reads the map data and creates the two AimControllers. markDisposed then builds
 * the body, lockpickGroup and head controller, and calls resetState5, which leaves the boss
 * finished (inactive) until the battle starts. Each frame, updateAi2 counts down the attack timer
 * and picks the next attack. onAttack1 (shots) and onAttack2 (dash) each run a setup stage while
 * not acting and a follow-through stage while acting. Damage arrives through onHitCountChanged or
 * moveAlongPath, and onDead1 plays the death steps. The dash and the resets share fixture 5's
 * collision filter.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.player.PlayerActor;
import enemies2.EnemyBullet;
import enemies2.SeekerBullet;
import enemies2.ShotBullet;
import com.badlogic.gdx.Gdx;
import game.BattleScene;
import game.actor.AimController;
import game.actor.LockpickGroup;
import game.core.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * The slot aliases at the end map this class's names onto WalkingEnemy's generic flags: idle is
 * the charged flag, the acting flag marks the attack phase, and the running flag marks dying.
 */
public class Boss
        extends WalkingEnemy
{
    /**
     * Read from ExtraData_1 and passed to every bullet this boss spawns and to lockpickGroup.
     */
    String extraData1 = "";
    private Fixture bodyFixture;
    String extraData2 = "";
    /**
     * Cleared when a shot animation starts; onAttack1 fires only while it is null.
     */
    EnemyBullet target2;
    /**
     * The actor's centre at setup (alignment 1); moveDistance is drawn from its y upward.
     */
    Vector2 spawnPosition;
    int phaseStep = 0;
    /**
     * Random value from 5 to 45, drawn at each attack pick and handed to
     * magicEffect.randomizeOffset.
     */
    float attackDelay;
    AimController magicEffect;
    /**
     * Holds the curve the dash follows; resetState5, onIdle3 and the death teardown launch it with
     * false to switch it off.
     */
    AimController dashEffect;
    private LockpickGroup lockpickGroup;
    /**
     * Dash end points, computed on the first dash from the camera and kept for later dashes.
     */
    private Vector2 leftPoint;
    private Vector2 rightPoint;
    /**
     * Position along dashEffect's curve from 0 to 1, advanced by 0.1 whenever the boss gets close
     * to the sampled point.
     */
    float dashProgress;
    private float idleTimer = 0;
    private int stage = 1;
    float moveDistance = 0;
    float effectDuration = 0;
    /**
     * 1 fires a volley of SeekerBullets; 2 sends lockpickGroup and a RainFire particle.
     */
    private int attackType = 1;
    boolean enraged = false;
    private Vector2 targetPoint = new Vector2(0, 0);
    float speed8 = 1f;
    /**
     * Reused each frame as the curve sample, so the dash allocates no new point for it.
     */
    final Vector2 dashTarget = new Vector2();
    /**
     * Separate from isInactive(); updateAttack reads this field, not the finished flag.
     */
    boolean inactive = false;

    /**
     * Order matters here: onEnterFlying creates magicEffect and dashEffect, which resetState5 (run
     * later from markDisposed) launches; onUnlinked loads the spine asset named by getSpineName().
     */
    public Boss(BattleScene scene, Vector2 position, MapObject data)
    {
        super(scene, position, data);
        setMortal(true);
        onEnterFlying();
        onUnlinked();
    }

    @Override
    public void onSpawn()
    {
        super.onSpawn();
    }

    @Override
    public void onHitCountChanged(int coutn)
    {
        // Hits count only while alive and after the battle has started. Each hit removes coutn
        // health, so a coutn of 3 takes 3 HP.
        if (!isDead() && !isInactive()) {
            AudioManager.instance.playRandom(1, 2, "Hit");
            getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
            getHealth().add(-coutn);
            onDamaged();
            setHurt(true);
            // At zero or below, all attack state is torn down so that onDead1 starts from a
            // neutral boss: the head controller is stopped, lockpickGroup halted, dashEffect
            // switched off and every attack flag cleared.
            if (getHealth().getCurrent() <= 0) {
                if (isStunned2()) {
                    if (controller2 != null) {
                        this.controller2.stop();
                    }
                    this.physicsContext.addToStage(this, false, false, getSpineName());
                }
                lockpickGroup.setRunning(false);
                dashEffect.launch(false, this, false, effectDuration);
                setAttacking(false);
                setDashing(false);
                setThrowing(false);
                setCurrentTrack(null);
                setRunning(false);
                applyFlag(true, 1);
                setActing(false);
                // The death step (onDead1) starts from an awake body; one resting at gravity 0 sleeps.
                getPhysicsBody().setAwake(true);
            }
        }
    }

    @Override
    public void onEvent(PlayerActor entity) {}

    @Override
    public void onPhysicsDestroyed()
    {
        super.onPhysicsDestroyed();
    }

    @Override
    public void moveAlongPath(PhysicsActor container, GDX.Runnable_Path<Float> runnable)
    {
        super.moveAlongPath(container, runnable);
        // Acts only while busy: a fixed 50 HP hit, runnable gets 7.0, and at zero health the same
        // teardown as onHitCountChanged runs, without waking the body.
        if (!isBusy()) {
            return;
        }
        getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
        setHurt(true);
        getHealth().add(-50);
        onDamaged();
        if (runnable != null) {
            runnable.Run(7.0F);
        }
        if (isStunned2()) {
            if (controller2 != null) {
                this.controller2.stop();
            }
            if (isStunned2()) {
                this.physicsContext.addToStage(this, false, true, getSpineName());
            }
        }
        if (getHealth().getCurrent() <= 0) {
            if (controller2 != null) {
                this.controller2.stop();
            }
            lockpickGroup.setRunning(false);
            dashEffect.launch(false, this, false, effectDuration);
            setAttacking(false);
            setDashing(false);
            setThrowing(false);
            setCurrentTrack(null);
            setRunning(false);
            applyFlag(true, 1);
            setActing(false);
        }
    }

    @Override
    public void onCollide(Vector2 coutn, LockpickGroup second)
    {
        super.onCollide(coutn, second);
        AudioManager.instance.play("ThrowArrow");
       // The bullet starts 0.4 right of and 1.6 above the given point, aimed opposite to scaleX.
       ShotBullet shotBullet=new ShotBullet(this.physicsContext, new Vector2(coutn.x + 0.4F, coutn.y + 1.6F), extraData1,
                (int) -getScaleX(), this);
        shotBullet.getPhysicsBody().setTransform(shotBullet.getPhysicsBody().getPosition().x - 0.5F, shotBullet.getPhysicsBody()
                .getPosition().y, (int) getScaleX() * 90 * 0.017453292F);
        shotBullet.setRotation(shotBullet.getPhysicsBody().getAngle() * 57.295776F);
        shotBullet.getPhysicsBody().setType(BodyType.DynamicBody);
        shotBullet.setListener(true, second);
        shotBullet.setScripted(true);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Falling below the body position stored as the death position in markDisposed kills at
        // once, because the whole current health is subtracted (120 HP removes 120).
        if ((getPhysicsBody().getLinearVelocity().y < 0.0F) &&
                (getCenterBody().y < getDeathPosition().y)) {
            getHealth().add(-getHealth().getCurrent());
            onDamaged();
        }
    }

    private int phase6 = 1;

    @Override
    public void updateAi2(float delta)
    {
        super.updateAi2(delta);

        // A dead boss is left to onDead1; none of the idle logic runs.
        if (isDead()) { return;
        }
        if ((isCasting()) && (!isInactive())) {
            setActing(false);
            setActing(false);
            setDashing(false);
            setAttacking(false);
            setIdle(true);
            playAnim(delta);
        }
        // The boss turns to face the player only while no attack or dash is busy.
        if ((!isInactive()) &&
                (!isBusy())) {
            flipTowards(getGameWorld().getCenterBody());
        }

        // Attacks are picked once the battle started (startBattle clears collidable) and while idle
        // (charged), as Boss2's and MagicEnemy's schedulers do.
        if ((!isCollidable()) && (!isInactive()) && (isCasting()) && (
                (!getGameWorld().isInvincible2()))) {
            // The interval is getAttackInterval(), 3.0 from onEnterFlying, so at a delta of 0.016
            // about 188 frames pass. The countdown pauses while lockpickGroup is running or
            // finished.
            if (getAttackTimer() > 0.0F) {
                if ((!this.lockpickGroup.isRunning()) &&
                        (!this.lockpickGroup.isFinished())) {
                    setAttackTimer(getAttackTimer() - delta);
                }
                playAnim(delta);
            }
            else {
                // phase6 makes attacks take turns. With 1 the boss fires shots and phase6 becomes
                // 2, with 2 it dashes and phase6 becomes 3, and the next pick resets 3 to 1 and
                // fires shots again.
                if (phase6 > 2) {
                    phase6 = 1;
                }
                if (phase6 == 1) {
                    attackType = GDX.RandomInt(1, 2);
                    // A draw of 2 falls back to 1 when lockpickGroup is still busy, so the rain is
                    // never restarted while it runs.
                    if (attackType == 2) {
                        if ((this.lockpickGroup.isRunning()) || (this.lockpickGroup.isFinished())) {
                            attackType = 1;
                        }
                        else {
                            this.lockpickGroup.setReversed(getScaleX() != 1.0F);
                            this.lockpickGroup.moveTo(new Vector2(this.physicsContext
                                    .getCamera().getCamera().position.x, this.physicsContext
                                    .getCamera().getCamera().viewportHeight * 0.9F));
                        }
                    }
                    getPhysicsBody().setLinearVelocity(new Vector2(0.0F, 0.0F));
                    // comboStep 3 is the number of seeker shots onAttack1 fires before the boss
                    // goes idle again.
                    setComboStep(getMaxCombo());
                    this.attackDelay = GDX.RandomFloat(5.0F, 45.0F);
                    this.moveDistance = GDX.RandomFloat(this.spawnPosition.y, 50.0F +
                            this.spawnPosition.y);
                    setAttackTimer(getAttackInterval());
                    setCurrentTrack(null);
                    setActing(false);
                    setIdle(false);
                    setAttacking(true);
                }
                else {
                    // The end points come from the camera once, at the boss's current height;
                    // their x values sit half the boss width inside the two camera positions.
                    if (this.leftPoint == null) {
                        this.leftPoint = new Vector2(this.physicsContext
                                .getCameraPosition().x + getWidth() / 2.0F, getCenterBody().y);
                        this.rightPoint = new Vector2(this.physicsContext
                                .getCameraTarget().x - getWidth() / 2.0F, getCenterBody().y);
                    }
                    getPhysicsBody().setLinearVelocity(new Vector2(0.0F, 0.0F));
                    // The dash starts at rightPoint when the boss is to the player's right, and at
                    // leftPoint otherwise.
                    if (getCenterBody().x > this.physicsContext.getPlayerPosition().x) {
                        this.targetPoint.set(this.rightPoint);
                    }
                    else {
                        this.targetPoint.set(this.leftPoint);
                    }
                    setJumpCount(getMaxCombo());
                    setAttackTimer(getAttackInterval());
                    setCurrentTrack(null);
                    setActing(false);
                    setIdle(false);
                    this.attackDelay = GDX.RandomFloat(5.0F, 45.0F);
                    setDashing(true);
                }
                this.phase6 += 1;
            }
        }
        // Moves the actor to the body, centred on x; the body's origin is at the feet, since the
        // fixtures in createBody start at y 0.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2.0F, getPhysicsBody()
                .getPosition().y);
    }

    @Override
    public void onTargetFound(PhysicsActor entity)
    {
        // Acts only once the boss is dead: it restores normal gravity and sets running, which
        // onDead1 reads as dying.
        if (!isDead()) { return;
        }
        if ((entity != null) && (getTarget() == null)) {
            setTargetActor(entity);
        }
        if (getPhysicsBody().getGravityScale() != 1.0F) {
            getPhysicsBody().setGravityScale(1.0F); }
        setRunning(true);
        this.isBusy = false;
    }

    @Override
    public void onIdle3()
    {
        super.onIdle3();
        // Runs once per fall: gravity goes back to 1 with a small downward push, and the dash
        // curve is switched off.
        if (getPhysicsBody().getGravityScale() != 1.0F) {
            getPhysicsBody().setGravityScale(1.0F);
            getPhysicsBody().setLinearVelocity(0.0F, -1.0F);
            this.dashEffect.active = false;
            this.dashEffect.launch(false, this, false, effectDuration);
        }
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2.0F, getPhysicsBody()
                .getPosition().y);
        // Reaching the floor sets running, which moves onDead1 on to its scoring and death
        // animation.
        if (getY() <= getFloorY()) {
            setRunning(true);
        }
    }

    @Override
    public void updateAttack(float deltaTime)
    {
        super.updateAttack(deltaTime);
        if (isStunned2()) {
            if (this.controller2 != null) {
                this.controller2.stop();
            }
            this.physicsContext.addToStage(this, false, false, getSpineName());
        }
        // Restores fixture 5's resting filter if an attack ended while busy.
        if ((isBusy()) && (!this.inactive)) {
            resetFilter();
        }
        setAttacking(false);

        setThrowing(false);
        setAttackTimer(getAttackInterval());
        setIdle(true);
        setRotation(0.0F);
        onStartAttack();
    }

    @Override
    public void draw(Batch batch, float alpha)
    {
        super.draw(batch, alpha);
        // The elapsed time is capped at 1/30 s, so a long frame does not make the dash curve jump.
        this.dashEffect.update(Math.min(0.033333335F, Gdx.graphics.getDeltaTime() ),
                this.physicsContext.getCamera().getCamera());
    }

    @Override
    public void markDisposed()
    {
        super.markDisposed();
        // Builds the sprite and body, then stores reference values: the last position (the fall
        // limit for onDetach), the offset (the spawn point for resetState5) and the base scale
        // (the facing restored on reset).
        reloadSprite();
        createBody();
        setOrigin(1);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2.0F, getPhysicsBody()
                .getPosition().y - getHeight() / 2.0F);
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody()
                .getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        setBaseScale(getScaleX());
        // velocity2 is reused as the bullet spawn point and starts at the actor's top-left.
        this.velocity2 = new Vector2(getX() - 0.0F, getY() + getHeight());
        setScripted(true);
        setCollisionEnabled(true);

        this.spawnPosition = new Vector2(getX(1), getY(1));
        // lockpickGroup exists only from here on, so updateAi2, beginLink and onReset need
        // markDisposed to have run.
        this.lockpickGroup = new LockpickGroup(this, this.extraData1, this.physicsContext);


        this.controller2 = getSpine().addListSpineFadeColor("Head", Color.BLACK, Color.YELLOW, "", "dau tho dan", false);

        resetState5();
        setAnimName(getSpineName() + "_di");
        // Overrides the haveTutorialHead value read in onEnterFlying, so the head controller steps
        // always run.
        setStunned2(true);
    }

    @Override
    public void onAttack1(float time)
    {
        super.onAttack1(time);

        // The boss stays still while it shoots.
        getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
        if (!isAttackPhase())
        {
            // With no shots left, the boss returns to idle with the looping walk animation.
            if (getComboStep() <= 0) {
                setAttacking(false);
                setIdle(true);
                setActing(false);
                getSpine().setAnim(getSpineName() + "_di", true);
            }
            else if (getStunTimer() > 0.0F) {
                playAnim(time);
                setStunTimer(getStunTimer() - time);
            }
            else {
                if (this.attackType == 2) {
                    Vector2 outVector = new Vector2();

                    // Index 1 means the boss faces away from scaleX 1; the RainFire point is set
                    // on that side.
                    int idleAnimIndex = getScaleX() == 1.0F ? 0 : 1;
                    outVector.y = (getY() + (getHeight() / 2.0F + 0.35F));
                    if (idleAnimIndex != 0) {
                        this.velocity2.x = (getX() + getWidth() - 0.1F);
                        outVector.x = (getX() + getWidth() - 0.45F);
                    } else if (this.velocity2.x != getX()) {
                        this.velocity2.x = getX();
                        outVector.x = (getX() + 0.4F);
                    }
                    AudioManager.instance.play("throw_magic");
                    this.physicsContext.spawnParticleInGroup("RainFire", new Vector3(outVector, 0.0F), false, false, 1.0F, true, this.physicsContext
                            .getCamera().getLayer(3));
                    this.lockpickGroup.setReversed(getScaleX() != 1.0F);
                    this.lockpickGroup.moveTo(new Vector2(this.physicsContext.getCamera().getCamera().position.x, this.physicsContext
                            .getCamera().getCamera().viewportHeight * 0.9F));
                }
                this.target2 = null;
                getSpine().setAnim(getSpineName() + "_tancong", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                // At 0.3 time scale the shot animation plays slowly, and the bullet fires at 60%
                // of it.
                getCurrentTrack().setTimeScale(0.3F);
                setActing(true);
                setStunTimer(getStunDuration());
                isAttacking=false;

            }
        }
        if (isAttackPhase()) {
            // The follow-through runs once the track passes 60% of its animation end.
            if ((getCurrentTrack() != null) && (
                    (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6F) && (this.target2 == null))) {
                if (getGameWorld().getPhysicsBody().getWorldCenter().x < getPhysicsBody().getWorldCenter().x)
                {
                    if (getScaleX() == -1.0F) {
                        onBlocked();
                    }
                }
                if (getGameWorld().getPhysicsBody().getWorldCenter().x > getPhysicsBody().getWorldCenter().x) {
                    if (getScaleX() == 1.0F) {
                        onBlocked();
                    }
                }
                // The aim curve runs from a point near the boss's hand (0.35 above mid-height,
                // shifted by facing) to the player's centre.
                this.magicEffect.randomizeOffset(this.attackDelay);
                Vector2 vec3 = getGameWorld().getCenterBody();
                this.magicEffect.setCurveWithOffset(new Vector2(getX() + (getWidth() + -getScaleX() * (getWidth() - 0.8F)) / 2.0F, getY() +
                        getHeight() / 2.0F + 0.35F), new Vector2(0.0F, 0.0F), new Vector2(vec3.x, vec3.y), -getScaleX());

                // Bullets spawn 0.8 in from the edge the boss faces. When velocity2.x already
                // equals getX(), it is left there.
                int idleAnimIndex = getScaleX() == 1.0F ? 0 : 1;
                this.velocity2.y = (getY() + (getHeight() / 2.0F + 0.35F));
                if (idleAnimIndex != 0) {
                    this.velocity2.x = (getX() + getWidth() - 0.8F);
                } else if (this.velocity2.x != getX()) {
                    this.velocity2.x = (getX() + 0.8F);
                }
                // Each seeker shot uses up one combo step and leaves the acting phase, so the next
                // shot waits for the stun timer. Three steps give three shots.
                if (this.attackType == 1) {
                    setComboStep(getComboStep() - 1);
                    new SeekerBullet(this.physicsContext, this.velocity2, this.extraData1, (int)-getScaleX(), this);
                    setActing(false);
                }
                else {
                    // A rain attack ends only when lockpickGroup stops running, by setting
                    // comboStep to 0.
                    playAnim(time);
                    if (!this.lockpickGroup.isRunning()) {
                        setComboStep(0);
                        setActing(false);
                    }
                }
            }
        }
    }


    //Dash
    @Override
    public void onAttack2(float time)
    {
        super.onAttack2(time);

        if (!isAttackPhase())
        {
            // Approach: the boss flies toward targetPoint with a velocity built from the offset,
            // its magnitude and a factor of 2.
            Vector2 vec2 = new Vector2(this.targetPoint).sub(getCenterBody());
            float length3 = GDX.magnitude(vec2.x, vec2.y);
            Vector2 vect3 = GDX.NhanFloatVect(2.0F, GDX.ChiaFloatVect(length3, vec2));
            getPhysicsBody().setLinearVelocity(vect3);
            // Within half the boss's width of the end point, the sweep begins. The curve goes from
            // targetPoint through a point 2.8 below the floor level under the player, to the
            // opposite end point.
            if (length3 <= getWidth() / 2.0F) {
                getSpine().setAnim(getSpineName() + "_tancong1", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                Vector2 side2 = this.targetPoint.equals(this.leftPoint) ? this.rightPoint : this.leftPoint;
                this.dashEffect.setCurve(this.targetPoint, new Vector2(
                        getGameWorld().getPhysicsBody().getPosition().x, getFloorY() - 2.8F), new Vector2(side2.x, side2.y));
                this.dashProgress = 0.0F;
                setActing(true);
                // During the sweep fixture 5 takes the hit filter, whose mask 138 keeps bit 2 and
                // adds bits 8 and 128.
                setHitFilter();
                AudioManager.instance.play("Dash");
                // The head fade plays only on the first two dashes.
                if (this.dashCount3 < 2) {
                    if (isStunned2()) {
                        if (this.controller2 != null) {
                            this.controller2.startFadeIn(true);
                        }
                        this.physicsContext.addToStage(this, true, false, getSpineName());
                    }
                   this.dashCount3 += 1;
                }

                flipTowards(side2);
            }
        }
        if ((isAttackPhase()) && (getCurrentTrack() != null)) {
            // Once the curve is done, progress is held at 1 and the boss flies on to the far end
            // point at factor 3.5. Within 0.1 of it the dash ends and the resting filter is
            // restored.
            if (this.dashProgress >= 1.0F) {
                this.dashProgress = 1.0F;
                Vector2 vec3 = this.targetPoint.equals(this.leftPoint)
                        ? this.rightPoint
                        : this.leftPoint;
                vec3 = new Vector2(vec3).sub(getCenterBody());
                float len = GDX.magnitude(vec3.x, vec3.y);
                vec3 = GDX.NhanFloatVect(3.5F, GDX.ChiaFloatVect(len,
                        vec3));

                getPhysicsBody().setLinearVelocity(vec3);
                if (len <= 0.1F) {
                    setDashing(false);
                    setIdle(true);
                    setCurrentTrack(null);
                    getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
                    getSpine().setAnim(getSpineName() + "_di", true);
                    resetFilter();

                    if (isStunned2()) {
                        if (this.controller2 != null) {
                            this.controller2.stop();
                        }
                        this.physicsContext.addToStage(this, false, false, getSpineName());
                    }
                }
            }
            else
            {
                // The boss chases the sampled point; each frame it is within 0.4, progress moves
                // up 0.1, so about ten close frames finish the curve.
                this.dashEffect.getCurve().valueAt(this.dashTarget, this.dashProgress);

                Vector2 vec3 = new Vector2(this.dashTarget).sub(getCenterBody());
                float len = GDX.magnitude(vec3.x, vec3.y);
                vec3 = GDX.NhanFloatVect(2.0F, GDX.ChiaFloatVect(len,
                        vec3));
                getPhysicsBody().setLinearVelocity(vec3);
                if (len <= 0.4F) {
                    this.dashProgress += 0.1F;
                }
            }
        }
    }

    @Override
    public void onBlocked()
    {
        super.onBlocked();
    }

    @Override
    public void onEnterFlying()
    {
        super.onEnterFlying();
        setInitialized(true);
        // All values come from the map object's properties. The health key is spelled Heath.
        setTextureName(getString("DataTexture"));
        this.extraData1 = getString("ExtraData_1");
        this.extraData2 = getString("ExtraData_2");
        int maxHp = getInt("Heath");
        getHealth().setMax(maxHp);

        setSpawnPosition(new Vector2(getSpawnX(), 0.0F));
        // Three shots per volley.
        setMaxCombo(3);

        setComboStep(getMaxCombo());
        // The damage multiplier 0.5 is also used as the gap between shots (getStunDuration).
        setDamageMultiplier(0.5f);

        setMaxJumps(20);
        setJumpCount(getMaxJumps());

        setMoveSpeedMultiplier(0.6f);
        setRecoilForce(getMoveSpeedMultiplier());
        setSpeedMultiplier(1);

        // getMaxHits returns the speed multiplier just set, so the hit count becomes 1.
        setHitCount(getMaxHits());
        setJumpMultiplier(6.0F);
        setHitboxOffset(getJumpMultiplier());

        setBlockMultiplier( 1.0F);
        setShieldAmount(getBlockMultiplier());


        // The dodge multiplier 3.0 is the attack interval used by updateAi2 and updateAttack.
        setDodgeMultiplier(3.0f);
        setStunned2(getBoolean("haveTutorialHead"));
        this.effectDuration = 0.4f;
        // Both controllers draw on the camera stage; draw updates only dashEffect.
        this.magicEffect = new AimController(this.physicsContext.getCamera().getStage(), this.physicsContext);
        this.dashEffect = new AimController(this.physicsContext.getCamera().getStage(), this.physicsContext);

    }


    @Override
    public void onDead1()
    {
        super.onDead1();
        // Fixture 1 is the second edge created in createBody.
        if (( getPhysicsBody() != null) && (!((Fixture) getPhysicsBody().getFixtureList().get(1)).isSensor())) {
            ((Fixture) getPhysicsBody().getFixtureList().get(1)).setSensor(true);
        }

        // While not yet dying and awake, the boss falls through onIdle3 until it reaches the
        // floor.
        if ((!isDying()) &&
                (getPhysicsBody().isAwake()) &&
                (!isAttackPhase())) {
            onIdle3();
        } else {
            // The first dying frame with no track hands off the scene's busy state, disables the
            // body, awards 1000 points with an explosion at the boss's top centre, and starts the
            // death animation.
            if ((!isAttackPhase()) &&
                    (getCurrentTrack() == null) &&
                    (isDying())) {
                this.physicsContext.setBusy(false);
                getPhysicsBody().setActive(false);
                this.physicsContext.showText("+1000", getPhysicsBody()
                        .getWorldCenter(), Color.WHITE);
                this.physicsContext.addScore(1000);
                new Explosion(this.physicsContext, 10, 10, new Vector2(getX() +
                        getWidth() / 2.0F, getY() + getHeight()), 1);
                getSpine().setAnim(getSpineName() + "_chet", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setActing(true);
            }
            // When the death animation ends, the boss either becomes a dynamic collider (when
            // beginExit succeeds and the body is awake) or is reactivated and marked dropped.
            if ((getCurrentTrack() != null) && (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) &&
                    (isAttackPhase()) && (isDying())) {
                if ((this.physicsContext.beginExit()) && (getPhysicsBody().isAwake())) {
                    setCollisionInfo(true, false, BodyType.DynamicBody);
                } else {
                    getPhysicsBody().setActive(true);
                    markDropped(true);
                }
                setActing(false);
            }
        }
    }

    int dashCount3 = 0;


    public void resetState5()
    {
        // phase6 1 makes the next pick a ranged attack.
        this.phase6 = 1;
        if (isStunned2())
        {
            if (this.controller2 != null) {
                this.controller2.stop();
            }
            this.physicsContext.addToStage(this, false, false, getSpineName());
        }
        resetFilter();
        this.dashEffect.active = false;
        this.dashEffect.launch(false, this, false, effectDuration);
        getHealth().reset();
        setActive(true);
        getSpine().setAnim(getSpineName() + "_di", true);
        // Restores the spawn point and facing stored in markDisposed.
        setSpawnPosition(new Vector2(getSpawnPoint()));
        setScaleX(getInitialScaleX());
        // The finished flag makes isInactive() true, so no attacks or turns happen until it is
        // cleared.
        setFinished(true);

        setAttackTimer(getAttackInterval());
        setIdle(true);
        randomizeRange();
        computeEdgeDistance();
        setRunning(false);
        setOrigin(1);
    }

    @Override
    public void onFalling() { super.onFalling(); }

    protected void createBody()
    {
        BodyDef bd2 = new BodyDef();
        bd2.position.set(getX(), getY());
        bd2.type = BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bd2));
        // Gravity 0 keeps the boss floating; onIdle3 and onTargetFound restore 1, and onReset sets
        // 0 again.
        getPhysicsBody().setGravityScale(0.0F);
        FixtureDef fix2 = new FixtureDef();

        // Fixtures 0 to 3 are sensor edges outlining a 0.7 by 0.05 strip at the feet: bottom, top,
        // left and right. The one FixtureDef is reused, and the shape is changed only after each
        // createFixture call.
        EdgeShape edge = new EdgeShape();
        edge.set(new Vector2(-0.35F, 0.0F), new Vector2(0.35F, 0.0F));
        fix2.filter.categoryBits = 32;
        fix2.filter.maskBits = 1280;
        fix2.isSensor = true;
        fix2.shape = edge;
        setFixture(getPhysicsBody().createFixture(fix2));
        edge.set(new Vector2(-0.35F, 0.05F), new Vector2(0.35F, 0.05F));

        setFixture(getPhysicsBody().createFixture(fix2));
        edge.set(new Vector2(-0.35F, 0.0F), new Vector2(-0.35F, 0.05F));

        setFixture(getPhysicsBody().createFixture(fix2));
        edge.set(new Vector2(0.35F, 0.0F), new Vector2(0.35F, 0.05F));

        setFixture(getPhysicsBody().createFixture(fix2));
        // Fixture 4 is a body sensor, 0.5 of the width by 0.7 of the height, with its centre at
        // 0.37 of the height.
        PolygonShape p2 = new PolygonShape();
        p2.setAsBox(getWidth() * 0.25F, getHeight() * 0.35F, new Vector2(0.1F,
                getHeight() * 0.37F), 0.0F);

        fix2.filter.categoryBits = 16;
        fix2.filter.maskBits = 386;
        fix2.density = 1.0F;
        fix2.shape = p2;
        fix2.isSensor = true;

        this.bodyFixture = getPhysicsBody().createFixture(fix2);
        setFixture(this.bodyFixture);
        // Fixture 5, the upper box, is the one that resetFilter and setHitFilter switch.
        PolygonShape p3 = new PolygonShape();
        p3.setAsBox(getWidth() * 0.3F, getHeight() * 0.2F, new Vector2(0.1F,
                getHeight() * 0.7F), 0.0F);

        fix2.filter.categoryBits = 64;
        fix2.filter.maskBits = 2;
        fix2.shape = p3;
        fix2.isSensor = true;

        setFixture(getPhysicsBody().createFixture(fix2));
        getPhysicsBody().setUserData(getListener());
        // Box2D copies shapes into fixtures, so the shapes can be freed here.
        edge.dispose();
        p2.dispose();
        p3.dispose();
    }

    public void resetFilter()
    {
        // Rebuilds fixture 5's creation filter (category 64, mask 2).
        Filter test = new Filter();
        test.categoryBits = 64;
        test.maskBits = 2;
        ((Fixture) getPhysicsBody().getFixtureList().get(5)).setDensity(1.0F);
        ((Fixture) getPhysicsBody().getFixtureList().get(5)).setFilterData(test);
    }

    @Override
    public void beginLink()
    {
        super.beginLink();
        // Stops the rain group and takes it off the stage.
        this.lockpickGroup.setRunning(false);
        this.lockpickGroup.remove();
    }

    public void setHitFilter() {
        Filter maskBit = new Filter();
        maskBit.categoryBits = 64;
        maskBit.maskBits = 138;
        ((Fixture) getPhysicsBody().getFixtureList().get(5)).setDensity(1.0F);
        ((Fixture) getPhysicsBody().getFixtureList().get(5)).setFilterData(maskBit);
    }

    @Override
    public void onReset()
    {
        super.onReset();
        resetState5();
        // resetState5 does not touch gravity, so it is set back to 0 here to make the boss float
        // again.
        getPhysicsBody().setGravityScale(0.0F);
        this.lockpickGroup.setRunning(false);
        resetFilter();
    }

    @Override
    public void onUnlinked()
    {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getSpineName());
    }

    // The names this boss uses for the shared boss slots (as in Boss2, FireBoss and SnailBoss).
    // Before the battle starts (finished) the boss neither attacks nor turns.
    @Override
    public boolean isInactive() { return isFinished(); }
    public void setDashing(boolean b) { setSecondAttack(b); }
    public void setThrowing(boolean b) { setThirdAttack(b); }
    public void setIdle(boolean b) { setCharged(b); }
    public boolean isCasting() { return isCharged(); }
    public boolean isAttackPhase() { return isActing(); }
    public boolean isDying() { return isRunning(); }
    public void setActive(boolean b) { setPaused(b); }
    public void setInitialized(boolean b) { setGrounded(b); }
    public void setCollisionEnabled(boolean b) { setDisabled(b); }
    public void setTargetActor(PhysicsActor target) { setTarget(target); }
    @Override
    public void setSpawnPosition(Vector2 position) { setStartPosition(position); }
    public Vector2 getSpawnPoint() { return getOffset(); }
    public float getInitialScaleX() { return getBaseScale(); }
    public Vector2 getDeathPosition() { return getLastPosition(); }
    /**
     * The floor height used by the dash curve and the landing check.
     */
    public float getFloorY() { return getGlobalTimeScale(); }
    public void setMaxJumps(int n) { setMaxJumpCount(n); }
    public int getMaxJumps() { return getMaxJumpCount(); }
    public int getMaxHits() { return getSpeedMultiplier(); }
    public float getAttackTimer() { return getRecoilDistance(); }
    public void setAttackTimer(float t) { setRecoilDistance(t); }
    /**
     * 3.0 from onEnterFlying.
     */
    public float getAttackInterval() { return getDodgeMultiplier(); }
    /**
     * 0.5 from onEnterFlying.
     */
    public float getStunDuration() { return getDamageMultiplier(); }

    // The wait between seeker shots; it shares Actor2's stun timer, so a copy is kept to read.
    private float shotTimer;

    @Override
    public void setStunTimer(float t) {
        super.setStunTimer(t);
        shotTimer = t;
    }

    /**
     * Returns the copy kept by setStunTimer; onAttack1 counts the shot gap down through it.
     */
    public float getStunTimer() { return shotTimer; }
}
