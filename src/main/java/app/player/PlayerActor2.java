/*
 * Extends PlayerCharacter with the store of player state that the scene, the state updater and
 * other actors read and write. Most members are getters or setters over inherited fields, and many
 * public names reach a field or method of another name, so differently named methods can share one
 * flag (isBig and isSprinting, setInPipe and setBouncing, isHidden and isGrounded2). Setup happens
 * in two stages. The constructor attaches the actor to a parent group and registers an entity with
 * three pooled components on the scene's engine. initPhysics must then receive the PlayerActor to
 * build the effects, body builder, state updater, spawn point and weapon.
 */
package app.player;

import CalmeVo.ui.GGroup;

import game.core.ContactDispatcher;
import game.core.PhysicsActor;
import game.core.PhysicsBinding;
import game.core.SlotSettings;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import game.BattleScene;
import app.hazard.Character;
import app.hud.GameController;
import com.badlogic.gdx.math.Vector2;
import app.spawn.Weapon;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;

/**
 * The class declares only two fields of its own, goal and hitBlock. Every other field read or
 * written here belongs to PlayerCharacter's hierarchy.
 */
public class PlayerActor2 extends PlayerCharacter {

  private GameController goal;

  /**
   * physicsContext must be assigned before initialize runs, because initialize takes the engine
   * from it.
   */
  public PlayerActor2(BattleScene battleScene, float x, float y, GGroup parent) {
    this.physicsContext = battleScene;
    this.world = battleScene.getWorld();
    parent.addActor(this);

    this.initialize();
  }

  // ==== INITIALIZATION ====
  private void initialize() {
    // Components come from the PooledEngine's pools. The entity is created first so the three
    // components can be handed to notifyListener, and it is added to the engine last.
    PooledEngine engine = this.physicsContext.getEventBus();
    setListener(new Entity());
    contactDispatcher = engine.createComponent(ContactDispatcher.class);
    contactDispatcher.setOwner(this);
    collisionHelper = engine.createComponent(SlotSettings.class);
    collisionHelper.slotCount = 0;
    physicsBinding = engine.createComponent(PhysicsBinding.class);
    notifyListener(contactDispatcher);
    notifyListener(collisionHelper);
    notifyListener(physicsBinding);
    engine.addEntity(getListener());
  }

  /**
   * This getter is backed by the lives field. PlayerStateUpdater resets it to 0 when a pipe exit
   * ends and, on level 2, checks it for the value 2.
   */
  public int getSubState() {
    return lives;
  }

  public boolean isSprinting() {
    return isSprinting;
  }

  /**
   * The bubble effect starts only on a false-to-true change of hitBrick, so two setHit(true) calls
   * start it once and setHit(false) leaves it running. A true value needs actor to be set, which
   * initPhysics does. PlayerStateUpdater clears the flag on every update pass, so the next hit
   * triggers it again.
   */
  public void setHit(boolean paramBoolean) {
    if (!hitBrick && paramBoolean) {
      actor.getController2().getBubbleEffect().setVisible(true);
      actor.getController2().getBubbleEffect().start();
    }
    this.hitBrick = paramBoolean;
  }

  /**
   * Backed by starTimer. PlayerStateUpdater uses it as the launch step: 0 while rising, 1 to fire
   * the jump impulse, 2 when the launch is done.
   */
  public int getJumpState() {
    return starTimer;
  }

  public boolean isDucking() {
    return this.isDucking;
  }

  public void setJumping(boolean paramBoolean) {
    this.isJumping = paramBoolean;
  }

  /**
   * Returns the stored Vector2 reference itself, not a new vector.
   */
  public Vector2 getLastPosition() {
    // Backed by the velocity field and paired with setLastPosition.
    return velocity;
  }

  public boolean isHit() {
    return hitBrick;
  }

  public void setMoveSpeed(float paramFloat) {
    this.moveSpeed = paramFloat;
  }

  /**
   * Backed by groundBody, which setCurrentPipe, setRidingActor and setClimbing(false) write.
   */
  public Character getCurrentPipe() {
    return groundBody;
  }

  public boolean isJumping() {
    return this.isJumping;
  }

  public void setAirTime(float paramFloat) {
    this.airDuration = paramFloat;
  }

  public Vector2 getSpawnPoint() {
    return spawnLocation;
  }

  /**
   * isEntering and isExiting read isInvincible and isTransformed, and isShrinking and isGrowing
   * alias them. While either is set, PlayerStateUpdater skips its pipe moves and calls
   * updateAnimation instead.
   */
  public boolean isEntering() {
    return this.isInvincible;
  }

  /**
   * The vector is stored by reference, so later changes to the caller's Vector2 also move the
   * respawn point. PlayerStateUpdater places the body here on reset and pins the body's x to it in
   * states 1 to 3.
   */
  public void setRespawnPoint(Vector2 paramBaseVec2) {
    this.rebound = paramBaseVec2;
  }

  public PhysicsActor getListener2() {
    return listener2;
  }

  public boolean isExiting() {
    return this.isTransformed;
  }

  public void setPreviousPosition(Vector2 paramBaseVec2) {
    this.cameraOffset = paramBaseVec2;
  }

  public float getStateTime() {
    return elapsedTime;
  }

  /**
   * Reads isSpringing, which setOnGround and setPendingCrouch write. In PlayerStateUpdater a true
   * value selects the pipe-entry branch.
   */
  public boolean isOnGround() {
    return isSpringing;
  }

  public void setTargetPoint(Vector2 paramBaseVec2) {
    this.knockback = paramBaseVec2;
  }

  /**
   * Reads isAirborne, which isHidden aliases. While it is true, PlayerStateUpdater deactivates the
   * body and moves the sprite by hand.
   */
  public boolean isGrounded2() {
    return isAirborne;
  }

  /**
   * Writes the spawnPoint field, not spawnLocation, which setSpawnPoint writes. PlayerStateUpdater
   * records the sprite position here when a pipe entry begins.
   */
  public void setLastSafePosition(Vector2 paramBaseVec2) {
    this.spawnPoint = paramBaseVec2;
  }

  public BodyBuilder getBodyBuilder() {
    return this.bodyBuilder;
  }

  public PlayerEffects getController2() {
    return this.effects;
  }

  public boolean isInsidePipe() {
    return this.isOnPlatform;
  }

  public void setRecoveryTime(float paramFloat) {
    this.airTime = paramFloat;
  }

  public PlayerStateUpdater getStateUpdater() {
    return this.controls;
  }

  public boolean isLaunching() {
    return this.hasBounced;
  }

  public void setGoal(GameController goal) {
    this.goal = goal;
  }

  /**
   * Returns moveSpeed, the value that setMoveSpeed writes. getAirSpeed reads a different field,
   * maxSpeed.
   */
  public float getMaxSpeed() {
    return this.moveSpeed;
  }

  public boolean isBlocked2() {
    return blocked2;
  }

  public void setEntering(boolean paramBoolean) {
    this.isInvincible = paramBoolean;
  }

  public Vector2 getRespawnPoint() {
    return rebound;
  }

  /**
   * Facing is stored through isVisible2 and setVisible2, so this pair and isLookingRight share one
   * flag.
   */
  public boolean isFacingRight() {
    return isVisible2();
  }

  public void setExiting(boolean paramBoolean) {
    this.isTransformed = paramBoolean;
  }

  public Vector2 getPreviousPosition() {
    return cameraOffset;
  }

  public boolean isClimbing() {
    return this.isClimbing;
  }

  public void setOnGround(boolean paramBoolean) {
    this.isSpringing = paramBoolean;
  }

  public Vector2 getTargetPoint() {
    return knockback;
  }

  public boolean isStuck() {
    return this.stuck;
  }

  /**
   * Writes isSwimming, the same flag that setWatered writes and that isSwimming and isInWater
   * read.
   */
  public void setInvulnerable(boolean paramBoolean) {
    this.isSwimming = paramBoolean;
  }

  public Vector2 getLastSafePosition() {
    return this.spawnPoint;
  }

  public boolean isHurt() {
    return this.isHurt;
  }

  public void setGrounded2(boolean paramBoolean) {
    this.isAirborne = paramBoolean;
  }

  public void setPaused(boolean paramBoolean) {
    this.paused = paramBoolean;
  }

  public float getRecoveryTime() {
    return airTime;
  }

  public boolean isStunned() {
    return isStunned;
  }

  public void setInsidePipe(boolean paramBoolean) {
    this.isOnPlatform = paramBoolean;
  }

  /**
   * Returns jumpForce. getSwimUpSpeed aliases it.
   */
  public float getJumpVelocity() {
    return this.jumpForce;
  }

  public void setState(int paramInt) {
    this.stateId = paramInt;
  }

  public void setLaunching(boolean paramBoolean) {
    this.hasBounced = paramBoolean;
  }

  /**
   * Returns jumpTimer, the field that setJumpTimer writes and getJumpTimer reads.
   */
  public float getMaxHeight() {
    return this.jumpTimer;
  }

  public void setSubState(int paramInt) {
    this.lives = paramInt;
  }

  public void setAnimTimer(float paramFloat) {
    stateTime = paramFloat;
  }

  /**
   * Returns maxSpeed, while getMaxSpeed returns moveSpeed. getSwimSpeed aliases this getter.
   */
  public float getAirSpeed() {
    return this.maxSpeed;
  }

  public void setJumpState(int paramInt) {
    this.starTimer = paramInt;
  }

  public void setBlocked2(boolean paramBoolean) {
    this.blocked2 = paramBoolean;
  }

  public float getAnimTimer() {
    return stateTime;
  }

  public void setLocked2(boolean paramBoolean) {
    this.locked2 = paramBoolean;
  }

  public void setFacingRight(boolean paramBoolean) {
    setVisible2(paramBoolean);
  }

  public float getShakeAmount() {
    return shakeAmount;
  }

  public void setCrouching(boolean paramBoolean) {
    this.isCrouching = paramBoolean;
  }

  /**
   * Writes climbSpeed.
   */
  public void setScaleFactor(float paramFloat) {
    this.climbSpeed = paramFloat;
  }

  /**
   * Returns turnRate, which getSpeedBonus aliases. PlayerStateUpdater sets it to 0.1 when a launch
   * fires.
   */
  public float getHealthScale() {
    return turnRate;
  }

  /**
   * Writes isFacingLeft, which isSpawning reads.
   */
  public void setSpawning(boolean paramBoolean) {
    isFacingLeft = paramBoolean;
  }

  public void setClimbing(boolean paramBoolean) {
    // Turning climbing off also clears groundBody, so getCurrentPipe and getRidingActor then
    // return null. Turning it on keeps whatever reference was already stored.
    if (!paramBoolean) {
      setCurrentPipe(null);
    }
    this.isClimbing = paramBoolean;
  }

  public float getHorizontalSpeed() {
    return this.velocityX;
  }

  public void setOnSlope(boolean paramBoolean) {
    this.hasFallen = paramBoolean;
  }

  public void setShakeAmount(float paramFloat) {
    this.shakeAmount = paramFloat;
  }

  /**
   * Returns recoilX. getLastSpeed and setLastSpeed alias this pair.
   */
  public float getVerticalSpeed() {
    return this.recoilX;
  }

  public void setFlipped(boolean paramBoolean) {
    this.isFlipped = paramBoolean;
  }

  public void setHurt(boolean paramBoolean) {
    this.isHurt = paramBoolean;
  }

  public float getTimeSinceHit() {
    return this.timeSinceHit;
  }

  public void setSpinning(boolean paramBoolean) {
    isSpinning = paramBoolean;
  }

  public void setStuck(boolean paramBoolean) {
    this.stuck = paramBoolean;
  }

  /**
   * Returns coinCount. PlayerStateUpdater chooses the pipe-entry move from its value: 1 sinks, 2
   * walks right, 3 climbs.
   */
  public int getLevel() {
    return this.coinCount;
  }

  /**
   * Writes wasInvincible, which isInvincible and isRecovering read.
   */
  public void setInvincible(boolean paramBoolean) {
    this.wasInvincible = paramBoolean;
  }

  public void setHealthScale(float paramFloat) {
    this.turnRate = paramFloat;
  }

  /**
   * Returns combo. In PlayerStateUpdater, 0 ends a pipe exit normally, 1 starts the launch, and 2
   * or more takes the sinking exit.
   */
  public int getEntryStep() {
    return combo;
  }

  public void setTint(Color paramEaseColor) {
    this.tint = paramEaseColor;
  }

  public void setHorizontalSpeed(float paramFloat) {
    this.velocityX = paramFloat;
  }

  public float getRotation2() {
    return this.gravityTimer;
  }

  public void setCheckpointIndex(int paramInt) {
    this.jumpCount = paramInt;
  }

  public void setVerticalSpeed(float paramFloat) {
    this.recoilX = paramFloat;
  }

  /**
   * Returns animTimer, the value setAnimState compares against. getAnimTimer reads a different
   * field, stateTime.
   */
  public float getAnimProgress() {
    return this.animTimer;
  }

  public void setLastPosition(Vector2 paramBaseVec2) {
    velocity = paramBaseVec2;
  }

  public void setTimeSinceHit(float paramFloat) {
    timeSinceHit = paramFloat;
  }

  public boolean isCrouching() {
    return isCrouching;
  }

  /**
   * Writes isDamaging, which isTransitioning and isTimedOut read.
   */
  public void setTransitioning(boolean paramBoolean) {
    this.isDamaging = paramBoolean;
  }

  public void setLevel(int paramInt) {
    this.coinCount = paramInt;
  }

  public boolean isSpawning() {
    return this.isFacingLeft;
  }

  public void setAirborne(boolean paramBoolean) {
    // A true value is kept only out of water while the body's vertical velocity is zero or
    // downward. Underwater, or while rising, true becomes false, and false always stays false. For
    // example, out of water with velocity y = 2.5, setAirborne(true) stores false; with y = -1 it
    // stores true. Underwater the velocity is not read, but out of water actor and its body must
    // be set.
    this.airborne = (isUnderwater() && paramBoolean || !isUnderwater() && paramBoolean && actor.getPhysicsBody().getLinearVelocity().y > 0.0F) ? false
        : paramBoolean;
  }

  public void setEntryStep(int paramInt) {
    this.combo = paramInt;
  }

  public boolean isOnSlope() {
    return hasFallen;
  }

  public void setUnderwater(boolean paramBoolean) {
    this.isUnderwater = paramBoolean;
  }

  public void setRotation2(float paramFloat) {
    this.gravityTimer = paramFloat;
  }

  public boolean isFlipped() {
    return this.isFlipped;
  }

  public void setSliding(boolean paramBoolean) {
    this.isSliding = paramBoolean;
  }

  public boolean isSpinning() {
    return isSpinning;
  }

  /**
   * Writes groundBody, the field that getCurrentPipe reads.
   */
  public void setCurrentPipe(Character paramCharacter) {
    this.groundBody = paramCharacter;
  }

  public boolean isInvincible() {
    return this.wasInvincible;
  }

  public void setPowered(boolean paramBoolean) {
    this.isPowered = paramBoolean;
  }

  public boolean isTransitioning() {
    return this.isDamaging;
  }

  public void setShielded(boolean paramBoolean) {
    this.isShielded = paramBoolean;
  }

  public boolean isAirborne() {
    return airborne;
  }

  public void setBouncing(boolean paramBoolean) {
    this.isBouncing = paramBoolean;
  }

  public boolean isUnderwater() {
    return isUnderwater;
  }

  public void setDashing(boolean paramBoolean) {
    this.isDashing = paramBoolean;
  }

  public boolean isSliding() {
    return isSliding;
  }

  /**
   * Writes isFalling. PlayerStateUpdater uses this flag to move from state 3 to 4 and from 4 to 5.
   */
  public void setSwinging(boolean paramBoolean) {
    this.isFalling = paramBoolean;
  }

  public boolean isPowered() {
    return this.isPowered;
  }

  /**
   * Writes isFrozen, which isFrozenState reads. Reset sets it, and state 1 needs it before the
   * climbing block runs.
   */
  public void setFrozen2(boolean paramBoolean) {
    this.isFrozen = paramBoolean;
  }

  /**
   * Writes isHeadBump. PlayerStateUpdater sets it on entering state 3 and clears it on entering
   * state 4.
   */
  public void setRiding(boolean paramBoolean) {
    this.isHeadBump = paramBoolean;
  }

  public boolean isShielded() {
    return this.isShielded;
  }

  /**
   * State 2 advances only while this flag is set. The same pass clears it when it moves to state
   * 3.
   */
  public void setCharging(boolean paramBoolean) {
    this.isCharging = paramBoolean;
  }

  public boolean isBouncing() {
    return this.isBouncing;
  }

  public void setSpawnPoint(Vector2 paramBaseVec2) {
    this.spawnLocation = paramBaseVec2;
  }

  public boolean isDashing() {
    return isDashing;
  }

  public void setListener2(PhysicsActor paramPhysicsActor) {
    this.listener2 = paramPhysicsActor;
  }

  public boolean isSwinging() {
    return this.isFalling;
  }

  public void setCloaked(boolean paramBoolean) {
    this.isCloaked = paramBoolean;
  }

  public boolean isFrozenState() {
    return this.isFrozen;
  }

  /**
   * Writes the isBig field, which isHeavy reads. The isBig() method reads the sprinting flag
   * instead.
   */
  public void setHeavy(boolean paramBoolean) {
    this.isBig = paramBoolean;
  }

  public boolean isRiding() {
    return this.isHeadBump;
  }

  // Only changes the state when enabling or when the timer value matches
  public void setAnimState(boolean paramBoolean, float paramFloat) {
    // The comparison uses exact float equality. With animTimer 1.5, setAnimState(false, 0.7)
    // changes nothing, setAnimState(false, 1.5) clears isAnimActive, and setAnimState(true, 0.7)
    // sets both fields.
    if (this.animTimer != paramFloat && !paramBoolean)
      return;
    this.isAnimActive = paramBoolean;
    this.animTimer = paramFloat;
  }

  public boolean isCharging() {
    return this.isCharging;
  }

  public boolean isHeavy() {
    return this.isBig;
  }

  /**
   * Writes isSquished, which isAttacking, isPowerActive and isImmune all read.
   */
  public void setAttacking(boolean paramBoolean) {
    this.isSquished = paramBoolean;
  }

  public boolean isAnimActive() {
    return this.isAnimActive;
  }

  public void setGliding(boolean paramBoolean) {
    this.isGliding = paramBoolean;
  }

  public boolean isAttacking() {
    return this.isSquished;
  }

  /**
   * Writes isFlying, which isDiving reads.
   */
  public void setDiving(boolean paramBoolean) {
    this.isFlying = paramBoolean;
  }

  /**
   * Must run after the constructor, because setHit and setAirborne go through actor. effects is
   * created first because setHandle below needs it.
   */
  public void initPhysics(PlayerActor paramPlayerActor, World world) {
    this.actor = paramPlayerActor;

    effects = new PlayerEffects();
    bodyBuilder = new BodyBuilder(this.actor, world);

    PlayerStateUpdater playerStateUpdater = new PlayerStateUpdater(this.actor);
    this.controls = playerStateUpdater;
    // The spawn point is the actor's x at its vertical middle, so an actor 1.6 high at (3, 2)
    // spawns at (3, 2.8). The Weapon receives that same Vector2 instance, with 10.0 as its last
    // argument.
    setSpawnPoint(new Vector2(getX(), getY() + getHeight() / 2.0F));
    effects.setHandle(new Weapon(this.physicsContext, this.actor, getSpawnPoint(), 10.0F));
    setShakeAmount(0.4F);
  }

  public boolean isGliding() {
    return this.isGliding;
  }

  public void setSprinting(boolean paramBoolean) {
    this.isSprinting = paramBoolean;
  }

  public int getState() {
    return stateId;
  }

  public boolean isDiving() {
    return this.isFlying;
  }

  public void setDucking(boolean paramBoolean) {
    this.isDucking = paramBoolean;
  }

  /**
   * PlayerStateUpdater clears this flag on reset.
   */
  public boolean isStop() {
    return this.isStop;
  }

  public void setStop(boolean paramBoolean) {
    this.isStop = paramBoolean;
  }

  // ==== ACCESSORS USED BY PlayerActor, PlayerStateUpdater AND BodyBuilder ====
  public PlayerEffects getEffects() { return effects; }
  public BodyBuilder getBodyHelper() { return bodyBuilder; }
  /** The big form is the sprinting flag: growing sets it, shrinking and falls clear it. */
  public boolean isBig() { return isSprinting(); }
  public boolean isSwimming() { return isSwimming; }
  public void setWatered(boolean watered) { isSwimming = watered; }
  public boolean isDead() { return isDead; }
  public void setDead(boolean dead) { isDead = dead; }
  /**
   * isGrounded, setGrounded and isLanded all use the isLanded field.
   */
  public boolean isGrounded() { return isLanded; }
  public void setGrounded(boolean grounded) { isLanded = grounded; }
  public boolean isLanded() { return isGrounded(); }
  /** In a pipe: body inactive, the sprite is moved by hand. */
  public boolean isHidden() { return isGrounded2(); }
  /** The scripted sequence of PlayerStateUpdater runs while this is set. */
  public boolean isAnimLocked() { return isBouncing(); }
  /**
   * setInPipe, isAutoPlaying, isAnimLocked, setBouncing and isBouncing share one flag.
   * PlayerStateUpdater sets it on reset and clears it when a pipe or launch sequence ends.
   */
  public void setInPipe(boolean inPipe) { setBouncing(inPipe); }
  public boolean isAutoPlaying() { return isBouncing(); }
  /**
   * Reads isCloaked, which isStarPowered and isSuperStar alias.
   */
  public boolean isAuraActive() { return isCloaked; }
  public void setAuraActive(boolean active) { setCloaked(active); }
  public boolean isPowerActive() { return isAttacking(); }
  public void setPowerActive(boolean active) { setAttacking(active); }
  /**
   * Calls the inherited isFrozen() method, not isFrozenState(), which reads the field that
   * setFrozen2 writes.
   */
  public boolean isFireRequested() { return isFrozen(); }
  public boolean isShrinking() { return isEntering(); }
  public boolean isGrowing() { return isExiting(); }
  /**
   * True while either the grow or the shrink flag is set.
   */
  public boolean isTransforming() { return isGrowing() || isShrinking(); }
  /** After the shrink animation the small hull is still to be built. */
  public boolean isHurtState() { return isHurtFlag() && !isShrinking(); }
  public boolean isHurtFlag() { return hurtFlag; }
  public void setHurtFlag(boolean flag) { hurtFlag = flag; }
  public boolean isInjured() { return isHurt(); }
  public boolean isTimedOut() { return isTransitioning(); }
  public Character getRidingActor() { return getCurrentPipe(); }
  public void setRidingActor(Character riding) { setCurrentPipe(riding); }
  public void setJumpRising(boolean rising) { setJumping(rising); }
  public float getJumpTimer() { return getMaxHeight(); }
  public void setJumpTimer(float timer) { jumpTimer = timer; }
  public void setJumpLocked(boolean jumpLocked) { setLocked(jumpLocked); }
  public boolean isHeadBlocked() { return isLocked(); }
  public void setCanJump(boolean can) { canJump = can; }
  public float getInvulnTimer() { return invulnTimer; }
  public void setInvulnTimer(float timer) { invulnTimer = timer; }
  public boolean isLanding() { return isLanding; }
  public void setLanding(boolean landing) { isLanding = landing; }
  /**
   * getRunImpulse returns runSpeed, but getRunSpeed below returns walkSpeed.
   */
  public float getRunImpulse() { return runSpeed; }
  public float getRunSpeed() { return walkSpeed; }
  public float getSwimSpeed() { return getAirSpeed(); }
  public float getSwimUpSpeed() { return getJumpVelocity(); }
  public float getSpeedBonus() { return getHealthScale(); }
  /** The stomped enemy: tryLandOn makes its controller the player's controller. */
  public PhysicsActor getStompTarget() { return getController(); }
  public boolean isLookingRight() { return isFacingRight(); }
  /**
   * Delegates to the inherited isGhostMode.
   */
  public boolean isIgnoringHits() { return isGhostMode(); }
  public boolean isStuckInPipe() { return isStuck(); }
  public void linkTo2(boolean isLinked, PhysicsActor linkedActor) { linkTo(isLinked, linkedActor); }
  public boolean isJumpPending() { return jumpPending; }
  /**
   * Writes jumpPending, which isJumpPending reads.
   */
  public void setJumpCharging(boolean charging) { jumpPending = charging; }
  public void setJumpHeld(boolean held) { jumpHeld = held; }
  public boolean isLandingPending() { return landingPending; }
  public void setLandingPending(boolean pending) { landingPending = pending; }
  public float getHoldTimer() { return holdTimer; }
  public void setHoldTimer(float timer) { holdTimer = timer; }
  public void setTargetY(float y) { targetY = y; }
  public void setTransformed(boolean value) { transformed = value; }
  public float getGrowTimer() { return growTimer; }
  public void setGrowTimer(float timer) { growTimer = timer; }
  public float getSmokeTimer() { return smokeTimer; }
  public void setSmokeTimer(float timer) { smokeTimer = timer; }
  public float getFootstepTimer() { return footstepTimer; }
  public void setFootstepTimer(float timer) { footstepTimer = timer; }
  public float getLastSpeed() { return getVerticalSpeed(); }
  public void setLastSpeed(float speed) { setVerticalSpeed(speed); }
  public boolean isFadingIn() { return fadingIn; }
  public void setFadingIn(boolean fading) { fadingIn = fading; }
  public boolean isFadingOut() { return fadingOut; }
  public void setFadingOut(boolean fading) { fadingOut = fading; }
  /**
   * Reads the auraFaded field that setAuraFaded writes.
   */
  public boolean isFlashing() { return auraFaded; }
  public void setAuraFaded(boolean faded) { auraFaded = faded; }
  public boolean isSparkling() { return sparkling; }
  public void setSparkling(boolean value) { sparkling = value; }
  public boolean isChoking() { return choking; }
  /**
   * Writes the aboveEnemy field.
   */
  public void setAbovePlatform(boolean above) { aboveEnemy = above; }
  public void setFallDeath(boolean value) { fallDeath = value; }
  /** Standing on a gate: updateCrouch sets it, the pipe sequence clears it. */
  public void setPendingCrouch(boolean crouch) { setOnGround(crouch); }
  public boolean isStepping() { return stepping; }
  public void setStepping(boolean value) { stepping = value; }
  public void setSpawnY(float y) { spawnY = y; }
  public void setRespawnReady(boolean ready) { respawnReady = ready; }
  /**
   * Reads respawnReady, the same field that setRespawnReady writes.
   */
  public boolean isSpawnSet() { return respawnReady; }
  public int getCurrentFrame() { return currentFrame; }
  public int getLastFrame() { return lastFrame; }
  /**
   * Both frames are set together. PlayerStateUpdater's state 8 grows the animation timer only
   * while they are equal.
   */
  public void setFrame(int current, int last) { currentFrame = current; lastFrame = last; }
  public void setBody(Body body) { setPhysicsBody(body); }
  public void addFixture(Fixture fixture) { setFixture(fixture); }
  /**
   * libGDX returns the body's own Vector2 and refreshes it on each call, so copy the value before
   * keeping it.
   */
  public Vector2 getBodyPosition() { return getPhysicsBody().getPosition(); }
  public void setGrowing(boolean growing) { setExiting(growing); }
  public void setShrinking(boolean shrinking) { setEntering(shrinking); }
  /**
   * Delegates to the inherited setOffset.
   */
  public void setHalfWidth(float halfWidth) { setOffset(halfWidth); }

  // ==== NAMES OTHER CLASSES CALL ON THE PLAYER ====
  public boolean isInputLocked() { return isInputLocked; }
  public boolean isStarPowered() { return isAuraActive(); }
  public boolean isSuperStar() { return isAuraActive(); }
  /** Immune while the hit blink runs. */
  public boolean isImmune() { return isPowerActive(); }
  public boolean isInWater() { return isSwimming(); }
  public boolean isHolding() { return holding; }
  /**
   * holding follows the reference, so passing null clears both heldModel and holding.
   */
  public void setHeldActor(Character held) { heldModel = held; holding = held != null; }
  public PhysicsBinding getLightHolder() { return getBinding(); }
  /** The player's equipment: its id is the equipped weapon's data (null before one is equipped). */
  public PlayerEffects getEquipment() { return getEffects(); }
  public boolean isPlayerDead() { return isDead(); }
  public boolean isDying() { return isDead(); }
  public int getStateId() { return getState(); }
  /** State 7: the flag-pole sequence has faded the player out. */
  public boolean isAutoPlayDone() { return getState() == 7; }
  /**
   * Uses the sprinting flag through isBig.
   */
  public boolean canBreakBricks() { return isBig(); }
  /** Left side of the actor, the counterpart of Actor.getRight(). */
  public float getLeft() { return getX(); }
  /** Locks (true) or frees the player from items and triggers; BattleScene.stopPlayer frees it for a new stage. */
  public void setControlEnabled(boolean locked) { isInputLocked = locked; }
  public boolean isControlsLocked() { return isInputLocked(); }
  /** The scene's boss fight is on (RockDropper arms its rocks only then). */
  public boolean isBossActive() { return physicsContext.isBossActive(); }
  /** The camera stays where it is after a respawn while the scene holds it locked. */
  public boolean isCameraHeld() { return physicsContext.isCameraLocked(); }
  /** The player's control is locked: the enemy2 bosses go back to idle (updateAttack), as EnemyBase's onIdleTick does on isInputLocked. */
  public boolean isOnlyFlag() { return isInputLocked(); }
  /** A dead player, or one hidden in a pipe, is no target and hits no blocks. */
  public boolean isUntargetable() { return isDead() || isHidden(); }
  /**
   * Unlike isUntargetable, a player hidden in a pipe is not disabled here; only death counts.
   */
  public boolean isDisabled() { return isDead(); }
  public boolean ignoresBlocks() { return isUntargetable(); }
  public boolean ignoresBlockBump() { return isUntargetable(); }
  /** While the jump is locked, brick contacts go to onBrickHit instead. */
  public boolean isBlockHitLocked() { return isLocked(); }
  /** Set by the first brick a jump hits, so one jump releases one brick's item; cleared when a jump starts. */
  private boolean hitBlock;
  public boolean hasHitBlock() { return hitBlock; }
  public void setHitBlock(boolean hit) { hitBlock = hit; }
  /** A brick hit from below forces the head-hit pass even outside the JUMPING state. */
  public void setHeadHit(boolean headHit) { forceHeadHit = headHit; }
  /** Leaving the top of a block unlinks the player from it. */
  public void removeContact(PhysicsActor block) { if (getLinkedActor() == block) setLinked(false); }
  public void setRiding(boolean riding, float x) { setRiding(riding); }
  /** Recovering from a hit: the blinking invincible time. */
  public boolean isRecovering() { return isInvincible(); }
  /** Non-boss rabbits walk off once the player loses control. */
  public boolean isCounterReady() { return isInputLocked(); }
  /** A homing missile ends once the player is dead. */
  public boolean getJumpMultiplier() { return isDead(); }
}
