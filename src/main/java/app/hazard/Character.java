/*
 * Holds the shared state of a physics-backed game actor: many flags and tuning values behind plain
 * accessors, a nested Health counter, and a State enum. computeState reads those flags and the
 * body's velocity in a fixed priority order. enterState and updateState both call it, store the
 * result in the public state field, and dispatch to empty hook methods that subclasses override;
 * updateState also turns the facing flag to follow horizontal velocity and advances the animation.
 * Health changes feed back into the flags by setting nearDeath, and syncHealth pushes the value to
 * the physics context. setSpine builds a colour fader only when maximum health is already above
 * 100.
 */
package app.hazard;

import CalmeVo.Animation;
import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import com.esotericsoftware.spine.AnimationState;
import CalmeVo.ui.GGroup;

import game.core.PhysicsActor;
import game.core.SpineColorFader;

import app.player.PlayerActor;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class Character extends PhysicsActor {

    /**
     * Inner Health instance; its changeHealth reads this character's isMortal and isNearDeath and
     * may set nearDeath, so it is tied to the owning character.
     */
    private Health health = new Health();
    private boolean ready2 = false;
    private boolean scripted = false;
    private boolean grabbed = false;
    private boolean hidden = false;
    private String name = "";
    private float scale = 1f;
    private float gravityScale = 1f;
    /**
     * scaleX and scaleY hold magnitudes only; getScaleX2 and getScaleY2 attach the sign from the
     * move flags.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private Vector2 startPosition = new Vector2(0f, 0f);
    private Vector2 lastPosition = new Vector2(0f, 0f);

    private boolean collidable = true;
    private boolean controllable = true;
    private boolean mortal = false;
    private boolean defending;
    private boolean stunned = false;
    private boolean parrying = false;
    private boolean charged = false;

    private int maxCombo = 1;
    private int comboStep = 0;
    private int maxJumpCount = 1;
    private int jumpCount = 0;
    private int speedMultiplier = 1;
    /**
     * Stored here but read and written through getComboCount and setComboCount.
     */
    private int hitCount = 0;

    private float damageMultiplier = 1f;
    private float knockbackForce = 0f;
    private float moveSpeedMultiplier = 1f;
    private float recoilForce = 0f;
    private float jumpMultiplier = 1f;
    private float hitboxOffset = 0f;
    private float blockMultiplier = 1f;
    private float shieldAmount = 0f;
    private float dodgeMultiplier = 1f;
    private float recoilDistance = 0f;
    private boolean inCombat = false;
    private Vector2 spawnOffset = new Vector2(0f, 0f);
    private float hitTimer = 0f;
    private boolean attackReady = false;
    private float attackCooldown = 0f;

    private String tag = "";
    private boolean targeting = false;
    private boolean retreating = false;
    /**
     * engageTarget writes -1 or 1 here; the setters themselves accept any float.
     */
    private float facingX = 1;
    private float hitScaleX = 1f;
    private float facingY = 1;
    private float hitScaleY = 1f;
    private float recoilTime = 0f;
    protected boolean dodging = false;
    private float anchorY = 0.5f;
    private float theta = 0f;
    private boolean inWater = false;
    private boolean retroAutomata = false;
    private boolean stunnedX = false;
    /**
     * Exposed through getOffset and setOffset; setOffset stores the caller's vector reference, so
     * later changes to that vector show through here.
     */
    private Vector2 offset3 = new Vector2(0f, 0f);
    private float attackMultiplier = 1f;
    private boolean recovering = false;
    private boolean aiming = false;
    private boolean ignoreCollision = false;
    private boolean invulnerable = false;
    private String animationName = "";
    private boolean jumping = false;
    private int phase = 1;
    private PhysicsActor target = null;

    /**
     * Turned on by setAttackReady(true) and read back through isFrozen2; setAttackReady(false)
     * leaves it as it was.
     */
    private boolean frozen3;
    private boolean idle;
    private PhysicsActor weapon;
    private boolean running;
    /**
     * The map object given to setActorInfo and returned by getActorInfo.
     */
    private MapObject stateMachine;
    private boolean paused;
    private boolean guarding;
    private boolean animating;
    private boolean blocking;
    private float speed;
    private AnimationState.TrackEntry currentTrack;
    private boolean flying;
    private boolean attacking;
    private boolean secondAttack;
    private boolean thirdAttack;
    private boolean hurt;
    private boolean nearDeath;
    private boolean dead;
    private boolean fullyDead;
    private GGroup effectGroup;
    private Image overlayImage;
    private Image shadowImage;
    private GSpine spine;
    private Particle particle;
    private GGroup hitGroup;
    private TextureRegion sprite;
    private int shotNumber;
    private Animation animation;
    private boolean paused2;
    /**
     * Built in setSpine when maximum health exceeds 100, or set directly; getLink returns the same
     * object and may return null.
     */
    private SpineColorFader effectSystem;
    private Vector2 lastCenter;
    private boolean grounded = false;
    private boolean counterReady = false;

    /**
     * These three are written together by setCollisionInfo.
     */
    public com.badlogic.gdx.physics.box2d.BodyDef.BodyType collisionFilter;
    public State state;
    public boolean targetLocked;
    public float knockback;
    public boolean immune;
    /**
     * setHitStunned(true) loads it with maxStun; no method of this class decreases it.
     */
    public float stunTimer;
    public boolean locked2 = false;
    public boolean collisionEnabled = false;
    public boolean collisionSensor = false;
    boolean sleeping = false;
    boolean charging = false;
    boolean finished5 = false;
    boolean hovering = false;
    boolean onGround = false;
    int moveDirection = 1;
    boolean wallJumping = false;
    public float attackRange = 10f;
    public float attackOffset = 0f;
    public boolean dashing = false;
    public float dodgeTimer = 0f;
    public Vector2 knockbackVelocity = new Vector2();
    public Vector2 targetPosition = new Vector2();
    public float timeScale = 1f;
    public String displayName = "";
    public boolean hitStunned = false;
    public float maxStun = 0f;
    public boolean stuck = false;

    /**
     * setAnimation must have run before setAnimating(true), since a null animation would throw
     * NullPointerException here.
     */
    private void updateAnimation(float delta) {
        if (isAnimating())
            getAnimation().Update(delta);
    }

    public void initPhysics(World world) {
    }

    public float getHitboxOffset() {

        return hitboxOffset;
    }

    public boolean isFinished() {

        return finished5;
    }

    public void setShotNumber(int shotNumber) {
        this.shotNumber = shotNumber;
    }

    /**
     * Entry counterpart of updateState: same state choice, but it calls the onEnter hooks.
     * FALLING, FLY, IDLE and STANDING all fall through to onEnterIdle.
     */
    public void enterState(float delta) {

        State newState = computeState();
        state = newState;

        switch (state) {
            case DEAD_1:
                onEnterDead1();
                break;
            case DEAD_2:
                onEnterDead2();
                break;
            case HURT:
                onEnterHurt();
                break;
            case NEARDIE:
                onEnterNearDeath();
                break;
            case ATTACK_1:
                onEnterAttack1(delta);
                break;
            case ATTACK_2:
                onEnterAttack2(delta);
                break;
            case ATTACK_3:
                onEnterAttack3(delta);
                break;
            case JUMPING:
                onEnterJumping();
                break;
            case RUNNING:
                onEnterRunning();
                break;
            default:
                onEnterIdle();
        }
    }

    public float getTheta() {
        return theta;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Sets the magnitude only; getScaleX2 applies the facing sign when read.
     */
    public void setScaleX2(float scaleX) {
        this.scaleX = scaleX;
    }

    public void onEnterAttack1(float delta) {
    }

    public float getRecoilDistance() {

        return this.recoilDistance;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setActorInfo(MapObject actorInfo) {
        stateMachine = actorInfo;
    }

    public void onEnterAttack2(float delta) {
    }

    public AnimationState.TrackEntry getCurrentTrack() {
        return currentTrack;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public void setTargeting(boolean targeting) {
        this.targeting = targeting;
    }

    public void onEnterAttack3(float delta) {
    }

    public float getFacingY() {
        return this.facingY;
    }

    public boolean isGuarding() {

        return guarding;
    }

    public void setMaxCombo(int maxCombo) {
        this.maxCombo = maxCombo;
    }

    public void onEnterDead1() {
    }

    public Vector2 getStartPosition() {
        return startPosition;
    }

    public boolean isTargetLocked() {
        return targetLocked;
    }

    public void setMaxJumpCount(int maxJumpCount) {
        this.maxJumpCount = maxJumpCount;
    }

    public void onEnterDead2() {
    }

    public float getAttackMultiplier() {
        return this.attackMultiplier;
    }

    public void setSpeedMultiplier(int speedMultiplier) {
        this.speedMultiplier = speedMultiplier;
    }

    public void onEnterHurt() {
    }

    public GGroup getEffectGroup() {
        return effectGroup;
    }

    public void setAttacking(boolean a) {
        attacking = a;
    }

    public void setRetroAutomata(boolean autoPull) {
        this.retroAutomata = autoPull;
    }

    public void onEnterIdle() {
    }

    public GGroup getHitGroup() {
        return hitGroup;
    }

    public void setSecondAttack(boolean secondAttack) {
        this.secondAttack = secondAttack;
    }

    public void setInWater(boolean b) {
        this.inWater = b;
    }

    public void onEnterJumping() {
    }

    /**
     * Delegates to the inherited physics context rather than to any field of this class.
     */
    public float getScaleFactor() {
        return physicsContext.getScaleFactor();
    }

    public void setThirdAttack(boolean thirdAttack) {
        this.thirdAttack = thirdAttack;
    }

    public void setScripted(boolean b) {
        this.scripted = b;
    }

    public void onEnterNearDeath() {
    }

    public void setControlID(int id) {
    }

    public void setMortal(boolean mortal) {
        this.mortal = mortal;
    }

    public void setDamageMultiplier(float damageMultiplier) {
        this.damageMultiplier = damageMultiplier;
    }

    public void startDying() {
    }

    public void onEvent(PlayerActor event) {
    }

    public void setRecovering(boolean recovery) {
        this.recovering = recovery;
    }

    public void setMoveSpeedMultiplier(float moveSpeedMultiplier) {
        this.moveSpeedMultiplier = moveSpeedMultiplier;
    }

    /**
     * Zeroes linear velocity after the base reset so a reused actor does not keep drifting; the
     * null check allows a reset before initPhysics has created a body.
     */
    @Override
    public void reset() {
        super.reset();
        if (getPhysicsBody() != null) {
            getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
        }
    }

    public void onEnterRunning() {
    }

    public void moveAlongPath(PhysicsActor targetActor, GDX.Runnable_Path<Float> runnablePath) {
    }

    /**
     * Readying an attack also sets frozen3, but clearing it does not unfreeze; callers must call
     * setFrozen3(false) themselves.
     */
    public void setAttackReady(boolean ca) {
        if (ca)
            setFrozen3(ca);
        attackReady = ca;
    }

    public void setJumpMultiplier(float jumpMultiplier) {
        this.jumpMultiplier = jumpMultiplier;
    }

    /**
     * Centres the actor horizontally on the body: with body x 10 and width 4 the actor's x becomes
     * 8, while y copies the body y unchanged. Unlike reset, it needs a body to exist.
     */
    public void snapToBody() {
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
                getPhysicsBody().getPosition().y);
    }

    public void moveTo(Vector2 position) {
    }

    public void setRetreating(boolean b) {
        retreating = b;
    }

    public void setBlockMultiplier(float blockAmount) {
        this.blockMultiplier = blockAmount;
    }

    public int getComboStep() {
        return comboStep;
    }

    public boolean isAttacking() {
        return attacking;
    }

    public void setComboStep(int s) {
        comboStep = s;
    }

    public void setDodgeMultiplier(float dodgeLevel) {
        this.dodgeMultiplier = dodgeLevel;
    }

    public int getJumpCount() {
        return jumpCount;
    }

    public boolean isSecondAttack() {
        return secondAttack;
    }

    public void setJumpCount(int jumpCount) {
        this.jumpCount = jumpCount;
    }

    public void setCharged(boolean charged) {
        this.charged = charged;
    }

    public int getComboCount() {
        return hitCount;
    }

    public boolean isThirdAttack() {
        return thirdAttack;
    }

    public void setComboCount(int count) {
        this.hitCount = count;
    }

    /**
     * Turning stun on restarts the timer at maxStun, so setMaxStun must be called first to get a
     * nonzero stun; turning it off leaves stunTimer untouched.
     */
    public void setHitStunned(boolean hitStunned) {
        this.hitStunned = hitStunned;
        if (hitStunned)
            setStunTimer(getMaxStun());
    }

    public String getAnimationName() {
        return this.animationName;
    }

    public boolean isMortal() {
        return this.mortal;
    }

    public void setAnimationName(String name) {
        this.animationName = name;
    }

    public void setMaxStun(float f) {
        this.maxStun = f;
    }

    public float getAttackCooldown() {
        return attackCooldown;
    }

    public boolean isRecovering() {
        return recovering;
    }

    public void setDead(boolean cd) {
        dead = cd;
    }

    public void setSpeed(float s) {
        this.speed = s;
    }

    public Vector2 getOffset() {
        return offset3;
    }

    public boolean isAttackReady() {
        return attackReady;
    }

    public void setFullyDead(boolean cd) {
        fullyDead = cd;
    }

    public void setPaused2(boolean b) {

        this.paused2 = b;
    }

    /**
     * Per-frame counterpart of enterState: it chooses the state, then calls the matching on-hook.
     * RUNNING has no hook, and FLY, IDLE and STANDING all go to onIdle2. Both facing and animation
     * updates run after the hook, whatever state was chosen.
     */
    public void updateState(float delta) {
        State newState = computeState();
        state = newState;

        switch (state) {
            case DEAD_1:
                onDead1();
                break;
            case DEAD_2:
                onDead2();
                break;
            case HURT:
                onHurt();
                break;
            case NEARDIE:
                onNearDeath();
                break;
            case ATTACK_1:
                onAttack1(delta);
                break;
            case ATTACK_2:
                onAttack2(delta);
                break;
            case ATTACK_3:
                onAttack3(delta);
                break;
            case JUMPING:
                onJumping();
                break;
            case FALLING:
                onFalling();
                break;
            case RUNNING:
                break;
            default:
                onIdle2();
        }
        // flip if needed

        if (getPhysicsBody().getLinearVelocity().x < 0.0F
                && isMoveRight())
            setMoveRight(false);
        // Zero horizontal velocity matches neither test, so a stopped character keeps its last
        // facing; for example, vx -0.5 with moveRight true flips it to face left.
        if (getPhysicsBody().getLinearVelocity().x > 0.0F
                && !isMoveRight())
            setMoveRight(true);

        // update animation
        updateAnimation(delta);
    }

    public boolean isRetreating() {
        return retreating;
    }

    public void setLastCenter(Vector2 lastCenter) {
        this.lastCenter = lastCenter;
    }

    public void setDodging(boolean dodging) {
        this.dodging = dodging;
    }

    public Image getOverlayImage() {
        return overlayImage;
    }

    public boolean isDead() {
        return dead;
    }

    public void setAttackCooldown(float attackCooldown) {
        this.attackCooldown = attackCooldown;
    }

    public void setFinished(boolean b) {

        this.finished5 = b;
    }

    public int getPhase() {
        return phase;
    }

    public boolean isFullyDead() {
        return fullyDead;
    }

    public void setDefending(boolean b) {
        this.defending = b;
    }

    public void setCharacterName(String name) {
        this.name = name;
    }

    /**
     * Only stored here; nothing in this class uses this scale when drawing or sizing.
     */
    public float getBaseScale() {
        return scale;
    }

    /**
     * Reads the inherited selectionFlag that applyFlag writes.
     */
    public boolean isEnabled2() {
        return this.selectionFlag;
    }

    public void setGrabbed(boolean grabbed) {
        this.grabbed = grabbed;
    }

    public void setKnockbackForce(float f) {
        knockbackForce = f;
    }

    public SpineColorFader getEffectSystem() {
        return effectSystem;
    }

    public boolean isStunned() {
        return stunned;
    }

    public void setOffset(Vector2 o) {
        this.offset3 = o;
    }

    public void setRecoilForce(float recoilForce) {
        this.recoilForce = recoilForce;
    }

    public Image getShadowImage() {
        return shadowImage;
    }

    public boolean isDefending() {
        return defending;
    }

    public void setImmune(boolean immune) {
        this.immune = immune;
    }

    public void setHitboxOffset(float offset) {
        hitboxOffset = offset;
    }

    public GSpine getSpine() {
        return spine;
    }

    public boolean isGrabbed() {
        return grabbed;
    }

    public void setAiming(boolean aiming) {
        this.aiming = aiming;
    }

    public void setTheta(float theta2) {
        this.theta = theta2;
    }

    public TextureRegion getSprite() {
        return sprite;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFrozen3(boolean frozen) {
        this.frozen3 = frozen;
    }

    public void setShieldAmount(float shieldAmount) {
        this.shieldAmount = shieldAmount;
    }

    public PhysicsActor getTarget() {
        return target;
    }

    public boolean isImmune() {
        return immune;
    }

    // Pushes the current health to the context and reports death of a mortal character.
    public void syncHealth() {
        // The health value is clamped to at least 0, so the death test fires only at exactly 0,
        // and only for a mortal character.
        physicsContext.updateHealthBar(getHealth().getHealthValue(), getHealth().maxHealth);
        if (getHealth().getHealthValue() <= 0 && isMortal()) {
            physicsContext.setAlive(false);
        }
    }

    public void setStunTimer(float f) {
        this.stunTimer = f;
    }

    public PhysicsActor getWeapon() {
        return weapon;
    }

    public boolean isAiming() {
        return aiming;
    }

    public void setOverlayImage(Image s) {
        overlayImage = s;
    }

    public void setRecoilDistance(float recoilDistance) {
        this.recoilDistance = recoilDistance;
    }

    public Vector2 getLastPosition() {
        return lastPosition;
    }

    public boolean isFrozen2() {
        return frozen3;
    }

    public void setHurt(boolean hurt) {
        this.hurt = hurt;
    }

    public void setCurrentTrack(AnimationState.TrackEntry currentTrack) {
        this.currentTrack = currentTrack;
    }

    public Animation getAnimation() {
        return animation;
    }

    public boolean isHurt() {
        return hurt;
    }

    public void setPhase(int i) {
        phase = i;
    }

    public void setFacingY(float b) {
        facingY = b;
    }

    public int getShotNumber() {
        return shotNumber;
    }

    public boolean isIdle() {
        return idle;
    }

    public void setRunning(boolean b) {
        this.running = b;
    }

    public void setFacingX(float b) {
        facingX = b;
    }

    /**
     * For example, scaleX 1.2 gives 1.2 when moving right and -1.2 otherwise, which flips the
     * drawing without storing a negative scale.
     */
    public float getScaleX2() {
        return isMoveRight() ? scaleX : -scaleX;
    }

    public boolean isRunning() {
        return running;
    }

    public void setBaseScale(float scale) {
        this.scale = scale;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    /**
     * Same scheme vertically: the sign comes from isMoveUp.
     */
    public float getScaleY2() {
        return isMoveUp() ? scaleY : -scaleY;
    }

    public boolean isNearDeath() {
        return this.nearDeath;
    }

    public void setEffectSystem(SpineColorFader eg) {

        this.effectSystem = eg;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public MapObject getActorInfo() {
        return stateMachine;
    }

    public boolean isJumping() {
        return jumping;
    }

    public void setShadowImage(Image s) {
        shadowImage = s;
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    public void onAttack1(float delta) {
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public boolean isIgnoreCollision() {
        return this.ignoreCollision;
    }

    public void setParticle(Particle p) {

        this.particle = p;
    }

    public void setGuarding(boolean b) {

        this.guarding = b;
    }

    public void onAttack2(float delta) {
    }

    public int getMaxJumpCount() {
        return maxJumpCount;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    /**
     * The fader test reads maxHealth at call time, so setMaxHealth must run before setSpine; with
     * the default maximum of 0, no fader is built.
     */
    public void setSpine(GSpine spine) {
        this.spine = spine;
        if (getHealth().maxHealth > 100) {
            if (getEffectSystem() == null) {
                // Built at most once: an existing fader is kept, so a later setSpine with another
                // spine still uses the first one.
                setEffectSystem(getSpine().addListSpineFadeColor("FullBody", new Color(0.647f, 0.953f, 0.988f, 0.5f), new Color(1, 0.196f, 0.196f, 0.3f), "", "", true));
            }
        }
    }

    public void setStartPosition(Vector2 startPosition) {
        this.startPosition = startPosition;
    }

    public void onAttack3(float delta) {
    }

    public int getSpeedMultiplier() {
        return speedMultiplier;
    }

    public boolean isGrounded() {
        return grounded;
    }

    public void setSprite(TextureRegion s) {
        sprite = s;
    }

    public void setTargetLocked(boolean targetLocked) {
        this.targetLocked = targetLocked;
    }

    public void restore() {
    }

    public float getDamageMultiplier() {

        return damageMultiplier;
    }

    public boolean isCountering() {
        return this.counterReady;
    }

    public void setNearDeath(boolean b) {
        this.nearDeath = b;
    }

    /**
     * Stores b in selectionFlag, then uses t to choose which death flag b also goes to: 1 sets
     * dead, 2 sets fullyDead, and any other value changes only the flag.
     */
    public void applyFlag(boolean b, int t) {

        this.selectionFlag = b;

        if (b) {
            // isEnabled2 reads the flag just written, so whenever b is true the current body
            // centre is recorded as the last centre.
            if (isEnabled2())
                setLastCenter(getCenterBody());
        }

        if (t == 1) {
            setDead(b);
        } else if (t == 2) {
            setFullyDead(b);
        }
    }

    public void onBlocked() {
    }

    public float getMoveSpeedMultiplier() {
        return moveSpeedMultiplier;
    }

    public boolean isCollidable() {
        return collidable;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public void setAttackMultiplier(float f) {
        this.attackMultiplier = f;
    }

    public void flinch() {
    }

    public float getJumpMultiplier() {
        return jumpMultiplier;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setIgnoreCollision(boolean dgc) {
        this.ignoreCollision = dgc;
    }

    public void setEffectGroup(GGroup g) {

        this.effectGroup = g;
    }

    public void onDead1() {
    }

    public float getAnchorY() {
        return anchorY;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setHitGroup(GGroup g) {

        this.hitGroup = g;
    }

    public void onDead2() {
    }

    public float getBlockMultiplier() {
        return blockMultiplier;
    }

    public boolean isTargeting() {
        return targeting;
    }

    public void setGrounded(boolean grounded) {
        this.grounded = grounded;
    }

    public void onFalling() {
    }

    public float getDodgeMultiplier() {

        return this.dodgeMultiplier;
    }

    public boolean isRetroAutomata() {
        return this.retroAutomata;
    }

    public void setCountering(boolean b) {

        this.counterReady = b;
    }

    public void onHurt() {
    }

    public float getMaxStun() {
        return maxStun;
    }

    public boolean isInWater() {
        return inWater;
    }

    public void setTarget(PhysicsActor target) {
        this.target = target;
    }

    public void onIdle2() {
    }

    // Chooses the state from the flags, highest priority first.
    public State computeState() {
        // Each test returns at once, so a character that is both hurt and attacking reports HURT,
        // and a dead one reports DEAD_1 whatever else is set.
        if (isDead())
            return State.DEAD_1;
        if (isFullyDead())
            return State.DEAD_2;
        if (isHurt())
            return State.HURT;
        if (isNearDeath())
            return State.NEARDIE;
        if (isAttacking())
            return State.ATTACK_1;
        if (isSecondAttack())
            return State.ATTACK_2;
        if (isThirdAttack())
            return State.ATTACK_3;
        // A blocked character reports JUMPING, ahead of every velocity-based state.
        if (isBlocked())
            return State.JUMPING;
        // The -0.2 threshold ignores small downward drift; vy -0.1 falls through to the later
        // checks, while vy -0.3 gives FALLING.
        if (getPhysicsBody().getLinearVelocity().y < -0.2F)
            return State.FALLING;
        if (isFlying())
            return State.FLY;
        if (isIdle())
            return State.IDLE;
        // RUNNING needs both the running flag and nonzero horizontal velocity; running with vx 0
        // gives STANDING.
        return getPhysicsBody().getLinearVelocity().x != 0.0F && isRunning()
                ? State.RUNNING
                : State.STANDING;
    }

    public boolean isInCombat() {
        return inCombat;
    }

    public void setWeapon(PhysicsActor myWeapon) {
        this.weapon = myWeapon;
    }

    public void onJumping() {
    }

    public float getSpeed() {
        return this.speed;
    }

    public boolean isScripted() {
        return scripted;
    }

    public void setCollidable(boolean b) {
        collidable = b;
    }

    public void onNearDeath() {
    }

    public Health getHealth() {
        return health;
    }

    public boolean isCharged() {
        return charged;
    }

    public void setControllable(boolean b) {
        controllable = b;
    }

    public String getCharacterName() {
        return name;
    }

    public boolean isHitStunned() {
        return hitStunned;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setCollisionInfo(boolean enabled, boolean sensor, com.badlogic.gdx.physics.box2d.BodyDef.BodyType filter) {
        collisionFilter = filter;
        collisionEnabled = enabled;
        collisionSensor = sensor;
    }

    public float getKnockbackForce() {
        return knockbackForce;
    }

    public boolean isPaused2() {

        return this.paused2;
    }

    public void setLastPosition(Vector2 n) {
        this.lastPosition = n;
    }

    /**
     * Does nothing while jumping or blocked. It faces the target, then either retreats from a
     * disabled target or is blocked by an enabled one when it has no vertical velocity. In every
     * other case it ends with targeting set.
     */
    public void engageTarget(PhysicsActor target) {
        if (!isJumping() && !isBlocked()) {
            // Compares the target's x with this body's centre x; for example, target x 3 against a
            // centre x of 5 gives -1, facing left.
            float direction = target.getX() < getCenterBody().x ? -1 : 1;

            float directionY;
            if (target.getCenterBody().x < getCenterBody().x) {
                directionY = -1;
            } else {
                directionY = 1;
            }

            setFacingX(direction);
            setFacingY(directionY);
            // a disabled target makes this character retreat; an enabled one
            // blocks it while it has no vertical velocity
            if (!target.isEnabled()) {
                // Retreat does not return early, so targeting is also set below.
                setRetreating(true);

            } else if (target.isEnabled() && getPhysicsBody().getLinearVelocity().y == 0.0F) {
                // The early return skips setTargeting, so a blocked engagement leaves targeting
                // unchanged. An enabled target with nonzero vertical velocity reaches setTargeting
                // instead.
                onBlocked();
                return;
            }
            setTargeting(true);
        }
    }

    public float getRecoilForce() {
        return recoilForce;
    }

    public boolean isDodging() {
        return dodging;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Subclasses implement this; no method of this class calls it.
     */
    public abstract boolean updateLogic(float delta);

    /**
     * A hit of the given strength reached this character (the player's stomp, shell or aura,
     * a projectile); each actor family decides what it costs.
     */
    public abstract void onHitCountChanged(int hitCount);

    // Aggressive actors (missiles, saws) hurt even a powered-up player, are not ridden, and the
    // player's projectiles pass them by.
    private boolean aggressive = false;
    /**
     * Plain flag; nothing in this class changes behaviour when it is set.
     */
    public boolean isAggressive() { return aggressive; }
    public void setAggressive(boolean b) { aggressive = b; }
    /**
     * Alias of setAggressive; both write the same flag.
     */
    public void setHarmful(boolean b) { setAggressive(b); }

    // Marked by the player that rides it.
    public void setStuck(boolean b) { stuck = b; }
    /**
     * Reads the public stuck field, which other code can also write directly.
     */
    public boolean isStuck() { return stuck; }

    public void setStunned(boolean b) { stunned = b; }
    public void setFlying(boolean b) { flying = b; }

    private boolean shielded = false;
    public void setShielded(boolean b) { shielded = b; }
    public boolean isShielded() { return shielded; }

    // A dead enemy no longer hurts the player; its hit flash (the colour fader) bounces it instead.
    public boolean isHarmless() { return isDead(); }
    /**
     * Returns the same fader as getEffectSystem, so it is null when setSpine built none and none
     * was set.
     */
    public SpineColorFader getLink() { return getEffectSystem(); }

    /**
     * BattleScene calls this on the boss 0.5 s into phase 2, after the walk-in: the boss counts as
     * in view (collidable clear), so its scheduler picks attacks once phase 3 clears finished. Its
     * health goes to the HUD's boss bar, which, once full, opens phase 3.
     */
    public void startBattle() {
        // Collidable is cleared before health is pushed. If health is already 0 on a mortal
        // character, syncHealth also marks the context not alive.
        setCollidable(false);
        syncHealth();
    }

    /**
     * Non-static inner class: it reads and sets the owning character's near-death and mortal
     * flags, so it cannot exist without a Character.
     */
    public class Health {
        private int healthValue;
        public int rawHealth;
        public int maxHealth = 0;

        public void reset() {
            rawHealth = maxHealth;
            // The zero change is what copies the refilled raw health into healthValue and reruns
            // the near-death test.
            changeHealth(0);
        }

        public int getHealthValue() {
            return healthValue;
        }

        // Raw health never drops below 0; the reported value is clamped to [0, maxHealth].
        public void changeHealth(int negative2) {
            // Positive amounts heal and negative ones damage. For example, with max 100 and raw
            // 100, adding 20 gives raw 120 but a value of 100; adding -30 then gives raw 90 and a
            // value of 90.
            this.rawHealth += negative2;
            this.rawHealth = this.rawHealth <= 0 ? 0 : this.rawHealth;
            this.healthValue = MathUtils.clamp(rawHealth, 0, maxHealth);

            // The threshold is 30% of the maximum. With max 200, a drop to 50 passes 50 <= 60 and
            // sets nearDeath on a mortal character. Healing never clears it; only
            // setNearDeath(false) does.
            if (getHealth().getHealthValue() <= getHealth().maxHealth * 0.3f && !isNearDeath() && isMortal())
                setNearDeath(true);
        }

        /**
         * Refills raw health but leaves healthValue at its old number until changeHealth or reset
         * runs.
         */
        public void setMaxHealth(int maxHP) {
            this.maxHealth = maxHP;
            this.rawHealth = maxHP;
        }

        // The subclasses call the three members above and reset under several names.
        public int getValue() { return getHealthValue(); }
        public int getCurrent() { return getHealthValue(); }
        public int current() { return getHealthValue(); }
        public int value() { return getHealthValue(); }
        public int get() { return getHealthValue(); }
        /**
         * Same result as getHealthValue, like the other getter aliases above.
         */
        public int b() { return getHealthValue(); }
        public void change(int amount) { changeHealth(amount); }
        public void add(int amount) { changeHealth(amount); }
        public void adjust(int amount) { changeHealth(amount); }
        public void reduce(int amount) { changeHealth(amount); }
        public void damage(int amount) { changeHealth(amount); }
        public void takeDamage(int amount) { changeHealth(amount); }
        public void c(int amount) { changeHealth(amount); }
        public void setMax(int maxHP) { setMaxHealth(maxHP); }
        public void d(int maxHP) { setMaxHealth(maxHP); }
        public void restore() { reset(); }
        public void refill() { reset(); }
        public void fill() { reset(); }
        public void a() { reset(); }
        public void addValue(int amount) { changeHealth(amount); }
        public void applyDamage(int amount) { changeHealth(amount); }
        public void setMaxValue(int maxHP) { setMaxHealth(maxHP); }
        public void setMaximum(int maxHP) { setMaxHealth(maxHP); }
        /**
         * Despite the name, this sets the maximum and refills raw health through setMaxHealth; it
         * does not set the current value.
         */
        public void setValue(int maxHP) { setMaxHealth(maxHP); }
    }

    /**
     * Values returned by computeState. FLY, IDLE, STANDING and FALLING have no dedicated enter
     * hook, and only FALLING gets its own per-frame hook.
     */
    public enum State {
        IDLE,
        FLY,
        JUMPING,
        FALLING,
        STANDING,
        ATTACK_1,
        ATTACK_2,
        ATTACK_3,
        RUNNING,
        HURT,
        NEARDIE,
        DEAD_1,
        DEAD_2
    }
}
