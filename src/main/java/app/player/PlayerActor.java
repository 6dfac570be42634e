/*
 * Drives the player character of a libGDX and Box2D side-scroller, from input flags and contact
 * callbacks to body velocity, gravity scale and the Spine animation that is shown. Each frame,
 * updateNodes runs in this order: death handling, the blink and invulnerability countdown, aura
 * and size upkeep, state selection and animation, then jump and fall physics and a sync of the
 * actor position from the body. Input setters such as setMoveLeftInput, setJumpHold and
 * setMoveDownInput mostly record flags; the per-frame pass reads those flags and acts on them.
 * Gravity scale also works as a mode marker: 0 while growing or hidden, 0.4 in water, 1 right
 * after a jump or on a disabled linked actor, and 4 while falling or on an enabled one. The body
 * and aura skeletons are created by setSkin, and the per-frame pass does nothing until the body
 * skeleton exists.
 */
package app.player;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.ui.GGroup;

import game.core.ContactDispatcher;
import game.core.PhysicsActor;
import enemies4.ShellEnemy;
import game.BattleScene;
import app.hazard.Character;
import app.hud.GameController;
import app.level.GameConfig;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.platform.Boat;
import app.player.PlayerCharacter.PlayerState;
import app.spawn.SpawnInfo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Timer;

/**
 * Adds the player behaviour on top of PlayerActor2. Most movement flags, timers and jump phases
 * are reached through inherited accessors, while this class holds the skeletons, a few local flags
 * and the order of the per-frame update.
 */
public class PlayerActor extends PlayerActor2 {
	/**
	 * Main character skeleton, null until setSkin first runs; hasNoSpine checks this field, and
	 * updateNodes skips the whole player pass while it is null.
	 */
	private GSpine bodySpine;
	/**
	 * Overlay skeleton shown while the aura is active; it is scaled 0.01 when big and 0.008 when
	 * small, and updateAuraAndSpines reads that scale back to tell whether the size has changed.
	 */
	private GSpine auraSpine;
	/**
	 * Force stored by the last setJumpHold call; updateJumpAndFall passes it to jump when moveUp
	 * is set out of water.
	 */
	float jumpForce2;
	/**
	 * Filled from the stage manager in setSkin and used as the skeleton name when bodySpine is
	 * created.
	 */
	private String characterName = "";
	/**
	 * Stays empty until bodySpine is first created; after that, setSkin only swaps the skin when a
	 * different name arrives.
	 */
	private String skinName = "";

	/**
	 * Set by die and cleared when the power timer runs out; it is separate from the inherited flag
	 * changed through setInvincible.
	 */
	private boolean invincible = false;

	/**
	 * While true, updateJumpAndFall marks the player grounded every frame and skips the idle
	 * horizontal stop; jump, resetGroundState and the end of the power timer clear it.
	 */
	private boolean forceGrounded = false;

	private boolean stomping = false;

	private boolean swimIn = false;

	private boolean airborne = false;
	/**
	 * Read through isIgnoreInputSet; resetGroundState clears it on landing, and while it is set,
	 * isOnPlatform reports false during vertical motion.
	 */
	private boolean ignoreInput2 = false;

	/**
	 * Label passed to spawnActor once the dead body has dropped below the camera; it comes from
	 * the enemy label or name, or from a fixed word for a timeout or a fall.
	 */
	private String deathReason = "";

	boolean stuck = false;

	/**
	 * Sizes the actor to one tile in physics units, where pixels are divided by 100: a 64-pixel
	 * tile gives 0.64. The actor is placed at the raw x and y, but the body is created at x/100
	 * and y/100.
	 */
	public PlayerActor(BattleScene scene, float x, float y, GGroup group) {
		super(scene, x, y, group);

		setSize(GameConfig.tileWidth / 100f, GameConfig.tileHeight / 100f);
		setPosition(x, y);
		// Physics is initialised on this actor before createBody asks the body helper for the
		// body.
		initPhysics(this, world);
		this.getBodyHelper().createBody(x / 100f, y / 100f, scene.getLightSystem(),
				this.physicsContext.getPhysicsHelper().isLightOn());
		// Starting in FALLING lets the first frames drop the body under gravity until a foot
		// contact lands it.
		state = PlayerCharacter.PlayerState.FALLING;
		setOrigin(1);
		setSolid(true);
		setAwake(true);
		contactDispatcher.setLockedAndPhase(true, 0);
		getEffects().spawnEffects(physicsContext, getWidth(), getHeight(), this);
		// Registers the actor under the component name "Player" so that other code can look it up
		// by that name.
		addComponent(this, "Player");
	}

	/**
	 * Performs one swim stroke. It runs only while swimming with moveUp set, not dead and not
	 * stuck in a pipe, and it clears moveUp at the end, so each press gives one stroke.
	 */
	private void swimUp() {

		if (isSwimming() && isMoveUp() && state != PlayerState.DEAD && !isStuckInPipe()) {
			float moveX = getSwimSpeed();
			float moveY = getSwimUpSpeed();
			// Once the body is more than 4 units above the level's top bound, the upward stroke is
			// limited to speed 1.
			if (this.getPhysicsBody().getPosition().y > this.physicsContext.getCamera().getLevelBounds().max.y + 4) {
				moveY = 1f;
			}
			this.physicsContext.showAfx("swim");
			// A choking player keeps the CHOKE state so the stroke does not replace that
			// animation.
			if (this.state != PlayerState.CHOKE) {
				this.state = PlayerState.SWIMING;
			}
			// side is -1 when facing left and 1 otherwise; it sets the sign of the sideways push.
			int side = !isFacingRight() ? -1 : 1;

			// Velocity is cleared first, so strokes never add to earlier motion.
			this.getPhysicsBody().setLinearVelocity(0, 0);
			// Left of the camera's left edge, or within one tile of its right edge, the stroke
			// only moves sideways in the facing direction. Facing left, for example, the velocity
			// becomes (-swimSpeed, 0).
			if (this.getPhysicsBody().getPosition().x < this.physicsContext.getCamera().getCameraLeft()
					|| this.getPhysicsBody().getPosition().x >= this.physicsContext.getCamera().getCameraRight()
							- GameConfig.tileWidth / 100f) {
				this.getPhysicsBody().setLinearVelocity(moveX * side, 0);
			} else {

				// With the actor's centre at or above the camera top, the stroke gives no lift.
				if (getY() + getHeight() / 2f >= this.physicsContext.getCamera().getCameraTop()) {
					this.getPhysicsBody().setLinearVelocity(0, 0);
				} else {

					// The x velocity was zeroed above, so this sets (0, moveY).
					this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x, moveY);
				}
			}

			this.setGrounded(false);
			setMoveUp(false);
		}
	}

	/**
	 * Places the bubble emitter relative to the actor size: at (0.95w, 0.6h) while STANDING,
	 * otherwise at (1.5w, 0.2h). It has no effect out of water or when dead.
	 */
	private void positionBubbleGroup() {
		if (isSwimming() && !isDead()) {
			this.getEffects().getBubbles()
					.pos(getWidth() * (state == PlayerState.STANDING ? .95f : 1.5f),
							getHeight() * (state == PlayerState.STANDING ? .6f : .2f));
		}
	}

	/**
	 * Per-frame upkeep of the aura, sparkle, size and hurt effects, followed by the state updater
	 * and the animation. The checks run in this order on every frame, and each only acts when its
	 * flags disagree with the current situation.
	 */
	private void updateAuraAndSpines(float delta) {
		if (isAuraActive()) {
			// The scale read back works as a size marker. A mismatch means the player changed size
			// since the last placement, so the aura and smoke are placed again only once per
			// change.
			if (isBig() && auraSpine.getScaleX() != .01f) {
				auraSpine.setPosition(getWidth() / 2f, 0);
				auraSpine.setScale(0.01f);
				// In this branch the player is big, so the smoke x resolves to 0.5w; in the branch
				// below it resolves to 0.42w.
				getEffects().getGrowSmoke().pos((!isBig() ? getWidth() * .42f : getWidth() * .5f), getHeight() * .75f);
			} else if (!isBig() && auraSpine.getScaleX() != .008f) {
				auraSpine.setPosition(getWidth() / 2f, -getHeight() * .25f);
				auraSpine.setScale(0.008f);
				getEffects().getGrowSmoke().pos((!isBig() ? getWidth() * .42f : getWidth() * .5f), getHeight() * .65f);
			}

			// Makes the grow smoke visible exactly when the player is not hidden, and writes only
			// when the two disagree.
			if (getEffects().getGrowSmoke() != null
					&& getEffects().getGrowSmoke().isVisible() == this.isHidden())
				getEffects().getGrowSmoke().setVisible(!this.isHidden());

		}

		// Acts only when sparkle and game-active disagree. For example, an active game with no
		// sparkle calls toggleSparkle(true), and an inactive game with sparkle calls
		// toggleSparkle(false).
		if ((this.physicsContext.isGameActive() && !isSparkling())
				|| (isSparkling() && !this.physicsContext.isGameActive())) {
			this.toggleSparkle(this.physicsContext.isGameActive());
		}

		// A small player during an active stage is grown right away with a 0.1 s grow time, which
		// gives a 0.05 s timer. A hidden one instead has gravity frozen and the transition reset
		// directly.
		if (!isBig() && this.physicsContext.getStageManager().isStageActive() && !isDead()) {
			if (!this.isHidden()) {
				this.growPlayer(false, 0.1f);

			} else {
				getPhysicsBody().setGravityScale(0);
				this.setSprinting(true);
				this.setLastPosition(this.getPhysicsBody().getPosition());
				this.resetPowerState();
			}

		}
		this.checkGrowSmoke();

		// Clears the hurt flag and entering once, then re-attaches the body to the light system. A
		// hidden player off the ground floats with zero gravity.
		if (this.isHurtState()) {
			if (isHurtFlag()) {
				this.setHurtFlag(false);
				this.setEntering(false);
			}
			this.setSliding(true);
			this.getBodyHelper().attachTo(this.physicsContext.getLightSystem(),
					this.physicsContext.getPhysicsHelper().isLightOn());
			if (this.getPhysicsBody() != null && this.isHidden() && !this.isOnGround()) {

				this.getPhysicsBody().setGravityScale(0);
			}
		}

		// The state updater is not run while the camera is fixed.
		if (!this.physicsContext.getCamera().isCameraFixed()) {
			this.getStateUpdater().updateState(delta, this.isStop(), this.isAnimLocked(), this.physicsContext);
		}

		// Hidden or animation-locked players keep their current pose.
		if (!isHidden() && !isAnimLocked()) {
			this.updateAnimation(delta);
		}
	}

	/**
	 * Stops horizontal drift while injured or hurt with no direction held, then mirrors the actor
	 * with scaleX ±1. Crouching and swimming players keep their scale in the first pass, and
	 * setVisible2 is set true for right-facing and false for left-facing.
	 */
	private void updateFacingDirection() {
		if (isInjured() || isHurtState()) {
			if (this.getPhysicsBody() != null && !this.isMoveLeft() && !this.isMoveRight()) {
				this.getPhysicsBody().setLinearVelocity(0, this.getPhysicsBody().getLinearVelocity().y);
			}
		}
		// Enters when not moving left while facing right, or when already mirrored. Otherwise the
		// actor is turned left: for example, scaleX 1 with left held and not crouching becomes -1.
		if ((!isMoveLeft() && isFacingRight() || getScaleX() != 1)) {
			if ((isMoveRight() || isFacingRight()) && getScaleX() == -1) {
				if (!isCrouching() && !isSwimming()) {
					setScaleX(1);
				}

				if (!isSwimming()) {
					setVisible2(true);
				}

				if (isSwimming() && isMoveRight()) {
					setVisible2(true);
				}

			}
		} else {
			if (!isCrouching() && !isSwimming()) {
				setScaleX(-1);
			}
			if (!isSwimming()) {
				setVisible2(false);
			}
			if (isSwimming() && isMoveLeft()) {
				setVisible2(false);
			}
		}
		// In water the scale always follows the facing flag, even though the branches above skip
		// swimmers.
		if (isSwimming() && isFacingRight() && getScaleX() == -1) {
			setScaleX(1);
		} else if (isSwimming() && !isFacingRight() && getScaleX() == 1) {
			setScaleX(-1);
		}
	}

	/**
	 * Returns true when moving down while neither airborne nor grounded, unless the linked actor
	 * is a Boat. It also unlinks the player, so computeState's FALLING check changes the link
	 * state as a side effect.
	 */
	private boolean updateFallState() {
		if (this.getPhysicsBody().getLinearVelocity().y < 0 && !isAirborne() && !this.isGrounded()
				&& (this.getLinkedActor() == null
						|| (this.getLinkedActor() != null && this.getLinkedActor().getComponent("Boat") == null))) {
			this.linkTo2(false, null);
			return true;
		}
		return false;
	}

	@Override
	public void updateNodes(float delta) {
		// The base update always runs; the player pass needs both a body and the body skeleton.
		super.updateNodes(delta);
		if (this.getPhysicsBody() != null && !this.hasNoSpine()) {
			updateNodes3(delta);
		}
	}

	/**
	 * Runs jump and fall physics first, so the render position is taken from the body after this
	 * frame's velocity changes.
	 */
	private void updateNodes2(float delta) {
		updateJumpAndFall(delta);
		if (!this.isHidden() && this.getPhysicsBody() != null) {
			syncRenderPosition();
		}
	}

	/**
	 * Copies the body position to the actor. While idle on a boat, it first moves the body to the
	 * boat's rider position.
	 */
	private void syncRenderPosition() {
		// while standing on a boat the player follows the boat's rider slot
		if (this.state == PlayerState.STANDING
				&& this.bodySpine.getNameAnim().equals(this.getNameAnim() + GameConfig.suffixIdle)
				&& this.getLinkedActor() != null
				&& this.getLinkedActor().getComponent("Boat") != null) {
			// renderPosition now holds the vector returned by the boat, and the set call below
			// writes into that same object.
			renderPosition = ((Boat) this.getLinkedActor()).getRiderPosition(this.getPhysicsBody().getPosition());
			this.getPhysicsBody().setTransform(renderPosition, 0);
		}

		renderPosition.set(this.getPhysicsBody().getPosition().x, this.getPhysicsBody().getPosition().y);
		// Alignment 4 is libGDX Align.bottom, so the body position marks the bottom centre of the
		// actor.
		this.setPosition(renderPosition.x, renderPosition.y, 4);
	}

	/**
	 * True when grounded and fully still, or when the airborne flag is set with vertical but no
	 * horizontal motion, whether or not grounded. For example, airborne with vy = -2 and vx = 0
	 * gives true.
	 */
	public boolean isStanding() {
		return (this.isGrounded() && this.getPhysicsBody().getLinearVelocity().y == 0
				&& this.getPhysicsBody().getLinearVelocity().x == 0)
				|| (!this.isGrounded() && this.isAirborne() && this.getPhysicsBody().getLinearVelocity().y != 0
						&& this.getPhysicsBody().getLinearVelocity().x == 0)
				|| (this.isGrounded() && this.isAirborne() && this.getPhysicsBody().getLinearVelocity().y != 0
						&& this.getPhysicsBody().getLinearVelocity().x == 0);
	}

	/**
	 * Walking in the air needs the airborne flag, a held direction, horizontal speed, no block,
	 * and either vertical motion or a vertical speed equal to the one last stored by
	 * updateAnimation.
	 */
	private boolean isWalkingAir() {
		return this.isAirborne() && (this.isMoveLeft() || this.isMoveRight())
				&& ((this.getPhysicsBody().getLinearVelocity().y != 0) || this.getLastSpeed() == this.getPhysicsBody().getLinearVelocity().y)
				&& this.getPhysicsBody().getLinearVelocity().x != 0 && !isBlocked2();
	}

	/**
	 * Snaps the player on top of a brick it touched with its feet, unless it is already resting
	 * (grounded with vy 0), its head is blocked, or it is dead. It then hands the player to the
	 * brick's controller.
	 */
	private boolean tryLandOn(PhysicsActor brick) {
		boolean handled = !(this.isGrounded() && this.getPhysicsBody().getLinearVelocity().y == 0) && !isHeadBlocked()
				&& !isDead();

		if (handled) {
			// Only a still or descending player without active power, and not bouncing, is placed
			// at the brick's top (brick y + height) with zero velocity.
			if (!isPowerActive() && !this.isClimbing() && this.getPhysicsBody().getLinearVelocity().y <= 0) {
				this.getPhysicsBody().setLinearVelocity(0, 0);
				this.getPhysicsBody().setTransform(this.getPhysicsBody().getPosition().x,
						brick.getY() + brick.getHeight(), 0);
			}

			if (!this.isClimbing()) {
				setController(brick.getController());
				// The controller's callback gets a jump force, which onStompCallback forwards to
				// stompEnemy; in water the force is replaced by 2.
				brick.getController().moveAlongPath(this, (Float jf) -> this.onStompCallback(jf));
			}
		}

		return handled;
	}

	/**
	 * Handles death each frame: a timeout death when the context is suspended, the fall of a dead
	 * body, and the hand-off once the body is below the screen, then the out-of-map check.
	 */
	private void updateDeath() {
		if (physicsContext.isSuspended() && !this.isDead()) {
			this.setTransitioning(true);
			this.moveToRespawn();
			die();
			// The reason is set after die(), so a timeout overrides whatever reason die's caller
			// might have set earlier.
			deathReason = "timeout";
		}

		if (this.isDead() && this.getPhysicsBody() != null) {

			// A dead body's fixture becomes a sensor, so it falls through the level instead of
			// landing.
			if (!this.getFixture().isSensor()) {
				this.getFixture().setSensor(true);
			}
			// limit the falling speed
			if (this.getPhysicsBody().getLinearVelocity().y > 4) {
				// Applies while the dead body rises faster than 4: x is zeroed and vy shrinks by
				// 10% each frame. For example, 25 gives 22.5, then 20.25.
				this.getPhysicsBody().setLinearVelocity(0, this.getPhysicsBody().getLinearVelocity().y * .9f);
			}

			// Once the top of the body is below the camera bottom, the body stops and becomes
			// kinematic. Because the kinematic check guards the call, spawnActor with -3 (timed
			// out) or -1 runs once per death.
			if (this.getCenterBody().y + this.getHeight() < this.physicsContext.getCamera().getCameraBottom()) {
				this.getPhysicsBody().setLinearVelocity(0, 0);
				if (this.getRidingActor() != null && this.getRidingActor().getController() != null
						&& this.getRidingActor().getPhysicsBody() != null
						&& !this.getRidingActor().getController().isEnabled() && !this.getRidingActor().getController().isHidden()) {
					if (!this.getPhysicsBody().getType().equals(BodyDef.BodyType.KinematicBody)) {
						this.getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);
						this.physicsContext.spawnActor(this.getPhysicsBody().getPosition(), this.isTimedOut() ? -3 : -1, this.deathReason);
					}
				} else {
					if (!this.getPhysicsBody().getType().equals(BodyDef.BodyType.KinematicBody)) {
						this.getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);
						this.physicsContext.spawnActor(this.getPhysicsBody().getPosition(), this.isTimedOut() ? -3 : -1, this.deathReason);
					}

				}
			}
		}

		// Runs for living players too; it checks the dead flag itself.
		checkFellOffMap();
	}

	/**
	 * While power is active, counts the blink timer down and alternates the body colour fade. When
	 * the timer runs out, it clears power, invincibility and forced grounding and restores full
	 * colour.
	 */
	private void updateInvulnerability(float delta) {
		if (isPowerActive()) {
			// A bouncing player out of water falls with gravity 4 during power.
			if (this.isClimbing() && this.getPhysicsBody().getGravityScale() != 4 && !isSwimming()) {
				this.getPhysicsBody().setGravityScale(4);

			}

			if (getInvulnTimer() > 0) {
				// Zero gravity left over from a growth or hidden phase is restored to 1 while
				// blinking, but only if the player is visible.
				if (this.getPhysicsBody() != null && this.getPhysicsBody().getGravityScale() == 0 && !this.isHidden()) {
					this.getPhysicsBody().setGravityScale(1);
				}
				setInvulnTimer(getInvulnTimer() - delta);
				if (!isFlashing()) {
					if (isFadingIn()) {
						// The fade moves by delta × 14 per frame, about 0.23 at 60 fps, so one
						// fade from 1 to 0 takes about five frames before the direction flips.
						if (this.bodySpine.mySpine.FadeColor(-(delta * 14), 0) <= 0) {
							setFadingIn(false);
							setFadingOut(true);
						}
					}
					if (isFadingOut()) {
						if (this.bodySpine.mySpine.FadeColor((delta * 14), 1) >= 1) {
							setFadingIn(true);
							setFadingOut(false);
						}
					}
				}
			} else {

				// The timer has reached zero or below: power ends and the normal look and state
				// return.
				setPowerActive(false);

				if (isInvincible2()) {
					setInvincible2(false);
				}
				forceGrounded = false;
				this.bodySpine.mySpine.FadeColor(1, 1);
				this.setLastPosition(this.getPhysicsBody().getPosition());

				// In water the normal swim gravity of 0.4 is restored.
				if (isSwimming()) {
					getPhysicsBody().setGravityScale(.4f);

				}
				this.getBodyHelper().stop();
				this.setAttacking(false);

			}
		}
	}

	/**
	 * Order matters: death runs first, so a dead player's body is fixed before the blink,
	 * animation and movement code read it.
	 */
	private void updateNodes3(float delta) {
		updateDeath();
		updateInvulnerability(delta);
		updateAuraAndSpines(delta);

		positionBubbleGroup();
		if (!this.isHidden() && this.physicsContext != null && this.getPhysicsBody() != null) {
			// The camera is enabled only while the player is on the ground in sub-state 1, as
			// computed by isWatered.
			this.physicsContext.setCameraEnabled(isWatered());
		}
		// During a size change, movement and the render sync are skipped, so the actor keeps its
		// position while the body may be swapped.
		if (!this.isShrinking() && !this.isGrowing()) {
			updateNodes2(delta);
		}
	}

	/**
	 * Ends a growth transition: the body is swapped for the current size, and the exiting and hurt
	 * flags that growPlayer set are cleared.
	 */
	private void resetPowerState() {
		this.setSliding(true);
		this.getBodyHelper().swapBody(this.physicsContext.getLightSystem(),
				this.physicsContext.getPhysicsHelper().isLightOn());
		// A hidden player off the ground keeps zero gravity after the swap.
		if (this.getPhysicsBody() != null && this.isHidden() && !this.isOnGround()) {
			this.getPhysicsBody().setGravityScale(0);
		}
		this.setHurt(false);
		this.setExiting(false);
	}

	/**
	 * Stops the body and lets camera mode 2 follow the player. The last position is stored 0.1
	 * units above the body and the target point at the body.
	 */
	private void moveToRespawn() {
		this.getPhysicsBody().setLinearVelocity(0, 0);
		this.physicsContext.getCamera().setCameraMode(2, this);
		this.setLastPosition(new Vector2(this.getPhysicsBody().getPosition().x, this.getPhysicsBody().getPosition().y + 0.1f));
		if (this.getPhysicsBody() != null) {
			this.setTargetPoint(this.getPhysicsBody().getPosition());
		} else {
			this.setTargetPoint(new Vector2(this.getX(), this.getY()));
		}
	}

	/**
	 * Only a small player grows: gravity is frozen, a 2 s blink starts, sprinting turns on and the
	 * actor grows by 0.02 × 0.1. The grow timer is half of growTime, so grow(true) gives 0.75 s. A
	 * big player only gets the power sound when withEffect is set.
	 */
	private void growPlayer(boolean withEffect, float growTime) {
		if (!isBig()) {
			this.getPhysicsBody().setGravityScale(0);
			// This overload starts the blink timer, not a physics impulse.
			this.applyImpulse(2.0f);
			this.setSprinting(true);
			setSize(getWidth() + 0.02f, getHeight() + 0.1f);
			this.setLastPosition(this.getPhysicsBody().getPosition());
			this.setExiting(true);
			this.setHurt(true);
			this.setGrowTimer(growTime / 2f);
			if (withEffect) {
				this.physicsContext.showAfx("powerup");
			}
		} else if (withEffect) {
			// A big player that picks up a power-up only plays this sound and does not change
			// size.
			this.physicsContext.showAfx("buypPower");
		}
	}

	/**
	 * Drives the player towards a signed top speed: an impulse is applied while below it, and a
	 * braking step of runSpeed × delta is applied once at or past it. For example, runSpeed 5,
	 * bonus 1 and left held give max -6, so vx -7 is slowed by 5 × delta.
	 */
	private void applyHorizontalMovement(float delta) {
		if (isMoveRight() || isMoveLeft()) {
			int dir;
			if (isMoveRight()) {
				dir = 1;
			} else {
				dir = -1;
			}
			float direction = dir;
			float runSpeed = getRunSpeed();
			isSwimming();
			// The sign of maxSpeed follows the direction, so the comparisons below work for both
			// sides.
			float maxSpeed = (runSpeed + 0 + getSpeedBonus()) * direction;
			// Walking along the floor under water allows only 30% of the speed.
			if (isSwimming() && isGrounded()) {
				maxSpeed *= 0.3f;
			}
			float brake = -dir * (getRunSpeed() * delta);
			if (!isGrounded()) {
				setStepping(false);
			}
			// On an enabled linked actor that is moving down with gravity 4, the speed limit drops
			// to 10%.
			if (!isSwimming() && !isOnPlatform() && getLinkedActor() != null && isGrounded() && getLinkedActor().isEnabled()
					&& this.getPhysicsBody().getLinearVelocity().y < 0 && this.getPhysicsBody().getGravityScale() == 4) {
				maxSpeed *= 0.1f;
			}
			if (dir == 1 && this.getPhysicsBody().getLinearVelocity().x <= maxSpeed
					|| dir == -1 && this.getPhysicsBody().getLinearVelocity().x >= maxSpeed) {
				if (!isSwimming()) {
					// The stepping flag, used for footstep sounds in RUNNING, is set only while
					// actually moving horizontally on the ground or in airborne flight.
					if (isGrounded() && this.getPhysicsBody().getLinearVelocity().y == 0 && this.getPhysicsBody().getLinearVelocity().x != 0
							|| !isGrounded() && isAirborne() && this.getPhysicsBody().getLinearVelocity().y != 0
									&& this.getPhysicsBody().getLinearVelocity().x != 0) {
						setStepping(true);
					}
					// isOnPlatform can clear the move flags as a side effect; no impulse is
					// applied while on a platform.
					if (!isOnPlatform()) {
						this.getPhysicsBody().applyLinearImpulse(new Vector2(direction * getRunImpulse() * 1.0f, 0),
								this.getPhysicsBody().getWorldCenter(), true);
					}
				} else if (isGrounded()) {
					// A swimmer on the floor is pushed with the run impulse; a free swimmer is
					// pushed with half the swim speed, and its moveRight flag follows the
					// direction.
					this.getPhysicsBody().applyLinearImpulse(new Vector2(direction * getRunImpulse(), 0),
							this.getPhysicsBody().getWorldCenter(), true);
				} else {
					this.getPhysicsBody().applyLinearImpulse(new Vector2(direction * (getSwimSpeed() / 2f), 0),
							this.getPhysicsBody().getWorldCenter(), true);
					if (dir == 1) {
						setMoveRight(true);
					}
					if (dir == -1) {
						setMoveRight(false);
					}
				}
			} else if (dir == 1 && this.getPhysicsBody().getLinearVelocity().x >= maxSpeed
					|| dir == -1 && this.getPhysicsBody().getLinearVelocity().x <= maxSpeed) {
				// Braking keeps vy and moves vx towards zero by runSpeed × delta.
				this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x + brake,
						this.getPhysicsBody().getLinearVelocity().y);
			}
		}
	}

	/**
	 * Records the level and entry type. Level 2 raises spawnY by 0.1 above the actor. Types 2 and
	 * 4 put the player in the pipe with the pipe sound; type 3 stops the body and ends the dash
	 * through updateStomp(false). Other types are only stored.
	 */
	public void enterPipe(int enterType, int levelId) {
		this.setLevel(levelId);
		this.setSubState(enterType);

		if (this.getLevel() == 2) {
			this.setSpawnY(this.getY() + 0.1f);
		}

		switch (this.getSubState()) {
		case 2:
			this.setInPipe(true);
			this.setGrounded2(true);
			// The grow smoke is hidden only once the game reports ready.
			if (this.physicsContext.isGameReady() && this.getEffects().getGrowSmoke() != null) {
				this.getEffects().getGrowSmoke().setVisible(false);
			}

			this.physicsContext.showAfx("pipe");
			break;
		case 3:
			this.getPhysicsBody().setLinearVelocity(0, 0);
			this.updateStomp(false);
			break;
		case 4:
			this.setInPipe(true);
			this.setGrounded2(true);

			if (this.physicsContext.isGameReady() && this.getEffects().getGrowSmoke() != null) {
				this.getEffects().getGrowSmoke().setVisible(false);
			}

			this.physicsContext.showAfx("pipe");
			break;
		}

	}

	/**
	 * Sets the local flag, which is separate from the inherited one changed by setInvincible.
	 */
	public void setInvincible2(boolean invincible) {
		this.invincible = invincible;
	}

	/**
	 * Passes the spawn info on to the effect system for later fireball updates.
	 */
	public void attachEffect(SpawnInfo info) {
		getEffects().getEffectSystem().setInfo(info);
	}

	public void setIgnoreInput(boolean ignoreInput) {
		this.ignoreInput2 = ignoreInput;
	}

	/**
	 * Treats the player as fallen once the body is more than twice the actor height below y = 0.
	 * For example, a height of 1 triggers below -2.
	 */
	private void checkFellOffMap() {
		if (!this.isDead() && this.getPhysicsBody().getPosition().y < -this.getHeight() * 2) {

			// A timeout reason already set is kept; otherwise the fall reason is stored.
			if (!this.isTimedOut() && !this.isDead()) {
				this.deathReason = "LotHo";
			}
			this.setFallDeath(true);
			if (this.isClimbing()) {
				this.setClimbing(false);
			}
			setInvincible(false);
			// A big player plays the end animation and stops sprinting, which also stops the
			// camera follow through setSprinting.
			if (isBig()) {
				this.bodySpine.setAnim(GameConfig.pathEndStart, false);
				setSprinting(false);
				setEntering(false);
			}

			this.getPhysicsBody().setLinearVelocity(0, 0);
			this.physicsContext.getCamera().setCameraMode(2, this);
			if (this.getPhysicsBody() != null) {
				this.setTargetPoint(this.getPhysicsBody().getPosition());
			} else {
				this.setTargetPoint(new Vector2(this.getX(), this.getY()));
			}

			// die() gives the upward impulse, so the velocity is zeroed just before it.
			die();

		}
	}

	/**
	 * Acts only on entry: it plays the sound, attaches the bubbles as a child, marks the player
	 * watered and sets swim gravity 0.4. The swimIn argument is only stored.
	 */
	public void enterWater(boolean swimin) {
		if (!this.isSwimming()) {
			this.physicsContext.showAfx("swimin");
			this.swimIn = swimin;
			this.addActor(this.getEffects().getBubbles());
			this.positionBubbleGroup();
			this.setWatered(true);
			this.getPhysicsBody().setLinearVelocity(0, 0);
			this.getPhysicsBody().setGravityScale(0.4f);
		}

	}

	/**
	 * Has no guard; each call plays the sound and forces STANDING, even when the player is not
	 * swimming.
	 */
	public void exitWater() {
		this.physicsContext.showAfx("swimout");
		this.getEffects().getBubbles().stop();
		this.state = PlayerState.STANDING;
		this.setWatered(false);
	}

	/**
	 * Keeps the sparkle emitter's visibility, its running state and the sparkling flag in step.
	 */
	public void toggleSparkle(boolean sparkle) {
		if (sparkle) {
			getEffects().getSparkle().setVisible(true);
			getEffects().getSparkle().start(true);
		} else {
			getEffects().getSparkle().setVisible(false);
			getEffects().getSparkle().start(false);
		}
		this.setSparkling(sparkle);
	}

	public void throwFireball(float velocityX) {
		// Facing right, the fireball starts at the body centre plus one actor width; facing left,
		// at the actor's left x. Its height is 70% of the actor height.
		float fireballX = isFacingRight() ? (getCenterBody().x + getWidth()) : getX();
		setSpawnPoint(new Vector2(fireballX, getY() + getHeight() * 0.7f));
		getEffects().getEffectSystem().update(velocityX, getSpawnPoint(), isFacingRight());
	}

	/**
	 * Has effect only while the animation is locked. When the dash ends in state 5, the body stops
	 * and the state moves to 6.
	 */
	public void updateStomp(boolean stomping) {
		if (isAnimLocked()) {
			setDashing(stomping);
			if (!this.isDashing() && getState() == 5) {
				this.getPhysicsBody().setLinearVelocity(0, 0);
				this.setState(6);
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The sound and effect layer is drawn before the actor and its children, and only while
		// the player is visible.
		if (!this.isHidden()) {
			this.physicsContext.renderAfx(batch);
		}
		super.draw(batch, parentAlpha);
	}

	@Override
	public void onEnemyContact(PhysicsActor enemy) {
		// The last position is stored as the horizontal centre at the actor's bottom, before the
		// enemy controller reacts.
		this.setLastPosition(new Vector2(this.getCenterBody().x, this.getY()));
		enemy.getController().onEvent(this);

		onEnemyHit(enemy.getController());

	}

	/**
	 * Only state 1 moves on, to state 2 with charging on and freezing off; onLinked calls this on
	 * each link.
	 */
	public boolean checkPowerUp() {

		if (this.getState() == 1) {
			this.setFrozen2(false);
			this.setCharging(true);
			this.setState(2);
			return true;
		}
		return false;
	}

	/**
	 * Without the aura, marks a fall death, applies a hit with no enemy (recorded as "trigger")
	 * and returns 1; with the aura it returns 2 and changes nothing.
	 */
	public int checkDamage(PhysicsActor act) {

		if (!isAuraActive()) {

			this.setFallDeath(true);

			onEnemyHit((Character) null);

			return 1;
		}

		return isAuraActive() ? 2 : 0;
	}

	public void setCrouchInput(boolean active) {

		// Crouch input is ignored while a fire is requested or the size is changing.
		if (!isFireRequested() && !isShrinking() && !isGrowing()) {
			this.setFrozen(active);
		}
	}

	/**
	 * Landing cleanup, run from updateAnimation while the flipped flag is set; onLinked sets that
	 * flag. A dead player is left unchanged.
	 */
	void resetGroundState() {
		if (isDead()) {
			return;
		}
		this.setCanJump(false);

		this.setSpinning(false);
		this.forceGrounded = false;
		if (this.getJumpState() == 2) {
			this.setJumpState(0);
		}
		// A bounce from stompEnemy sets climbing and vy > 0, so only the flag is cleared and the
		// bounce goes on without landing.
		if (this.isClimbing() && this.getPhysicsBody().getLinearVelocity().y > 0) {
			this.setFlipped(false);
			return;
		}

		// Together the two alternatives mean "not grounded": the landing steps run only on the
		// frame the player touches down.
		if ((!this.isGrounded() && !this.isAirborne())
				|| (!this.isGrounded() && this.isAirborne())) {
			// The landing effect is requested only if the skeleton has the alternate jump
			// animation.
			this.setLanding(bodySpine.checkValidName(GameConfig.suffixJumpAlt));
			this.setInvincible(false);
			if (this.state != PlayerState.STANDING) {
				// A hard landing (vy ≤ -4) while running stops the body. For example, vy = -6 with
				// right held gives (0, 0).
				if (this.state == PlayerState.FALLING && this.getPhysicsBody().getLinearVelocity().y <= -4 &&
						(this.isMoveLeft() || this.isMoveRight()))
					this.getPhysicsBody().setLinearVelocity(0, 0);

				this.state = (PlayerState.STANDING);

			}
			this.setJumpHeld(false);
			this.setGrounded(true);
			// Gravity follows the linked actor: 1 on a disabled one and 4 on an enabled one.
			if (!this.isSwimming() && this.getPhysicsBody().getLinearVelocity().y <= 0) {
				if (this.getLinkedActor() != null && !this.getLinkedActor().isEnabled()
						&& this.getPhysicsBody().getGravityScale() != 1) {
					this.getPhysicsBody().setGravityScale(1);

				}
				if (this.getLinkedActor() != null && this.getLinkedActor().isEnabled()
						&& this.getPhysicsBody().getGravityScale() != 4) {
					this.getPhysicsBody().setGravityScale(4);

				}
			}
		}
		this.setJumpLocked(false);
		if (this.isClimbing()) {
			this.setClimbing(false);
		}
		this.setJumpCharging(false);
		this.setFlipped(false);

		// Input, transform and handle are reset only when the landing actually grounded the
		// player.
		if (isGrounded()) {
			this.setIgnoreInput(false);
			this.setTransformed(false);
			this.setHandle(null);
		}
	}

	/**
	 * Resets the physics context and puts the player in the pipe, grounded; handleFlight calls it.
	 */
	void resetFallDeath() {
		this.physicsContext.resetPhysics();
		this.setInPipe(true);
		this.setGrounded2(true);
	}

	public PlayerCharacter.PlayerState getPlayerState() {
		return state;
	}

	public String getCharacterName() {
		return characterName;
	}

	/**
	 * Size prefix for animation names, so for example a big idle is "B" followed by
	 * GameConfig.suffixIdle.
	 */
	public String getNameAnim() {
		return (this.isBig() ? "B" : "S");
	}

	public GSpine getAuraSpine() {
		return auraSpine;
	}

	public GSpine getBodySpine() {
		return bodySpine;
	}

	public GSpine getAnimator() {
		return getBodySpine();
	}

	public GSpine getAura() {
		return getAuraSpine();
	}

	/** A beam or other hazard hit the player; handled as an enemy hit. */
	public void onHitBy(Character enemy) {
		// Goes through the same gates as an enemy contact, including the checks for aura, power
		// and hidden state.
		onEnemyHit(enemy);
	}

	/** A spring launches the player with the given jump force. */
	public void setJumping(boolean jumping, int force) {
		// The false case calls the one-argument setJumping, not this overload.
		if (jumping) jump(force);
		else setJumping(false);
	}

	/** Brick bump from below: the jump ends at once. */
	public void stopJump() {
		// Cancels the jump through prepareHeadHit, which zeroes the upward speed.
		prepareHeadHit();
	}

	public void push(Vector2 offset) {
		// Uses the vector overload, which mirrors x by facing and ignores a downward y.
		applyImpulse(offset);
	}

	/**
	 * Creates the aura and body skeletons on the first call and swaps the skin on later calls. It
	 * needs the camera stage to exist. Each call also re-places the aura for the current size and
	 * sets the body's y offset to -0.05.
	 */
	public void setSkin(String ski) {

		setCharacterName(this.physicsContext.getStageManager().getCharacterName());
		this.isBig();

		// On the first call skinName is still empty, so this swap is skipped and the skin is set
		// when bodySpine is created below.
		if (this.bodySpine != null && !this.skinName.equals("") && !this.skinName.equals(ski)) {

			this.skinName = ski;
			this.bodySpine.setSkinSpine(ski);
		}

		if (auraSpine == null) {
			auraSpine = new GSpine("Aochoang", getWidth() * .4f, -getHeight() * .25f, 12, this, "AC_Idle",
					this.physicsContext.getCamera().getStage());

			// The aura starts small (0.008) and stopped until enableAura runs it.
			auraSpine.setScale(.008f);
			auraSpine.mySpine.setStop(true);
			GDX.Show("New SpineA" + "CSpine");
		} else {
			if (this.isBig()) {
				auraSpine.setPosition(getWidth() / 2f, 0);
				auraSpine.setScale(0.01f);
			} else {
				auraSpine.setPosition(getWidth() / 2f, -getHeight() * .25f);
				auraSpine.setScale(0.008f);
			}
		}
		// The aura stays hidden until enableAura shows it.
		if (!isAuraActive()) {
			auraSpine.setVisible(false);
		}

		if (this.bodySpine == null) {

			this.bodySpine = new GSpine(this.getCharacterName(), getWidth() * .4f, 0, 12, this,
					this.getNameAnim() + "_Idle", this.physicsContext.getCamera().getStage());
			this.bodySpine.setScale(.01f);
			this.skinName = ski;
			this.bodySpine.setSkinSpine(ski);

			// The bubbles are moved to the top of the child order, so they draw over the body
			// skeleton.
			this.getEffects().getBubbles().setZIndex(getChildren().size - 1);

			this.getEffects().getBubbles().start(false);

		}

		if (this.bodySpine != null)
			this.bodySpine.setY(-0.05f);
	}

	void handleFlight() {
		// Works only on the ground in sub-state 1 and while visible.
		if (this.isOnGround() && this.getSubState() == 1 && !this.isHidden()) {
			this.resetFallDeath();

		}
	}

	private void onStompCallback(Float value) {
		stompEnemy(isSwimming() ? 2f : value);
	}

	@Override
	void onFootHit(PhysicsActor brick) {
		super.onFootHit(brick);
		// The base class handles the contact first, then the player is placed on the brick.
		tryLandOn(brick);
	}

	@Override
	void onBrickHit(PhysicsActor brick) {
		// Sets abovePlatform when the player's horizontal extent overlaps the brick and the
		// brick's y lies below the last stored y. For example, a brick at x 3, width 1, and edges
		// 2.5 to 3.4 overlap. Pass-through bricks never count.
		super.onBrickHit(brick);
		float x = brick.getX();
		float y = brick.getY();
		getLeftEdge();
		float right = getRightEdge();
		// horizontally over the brick and the brick lies below the player
		boolean above = right > x && getLeftEdge() < x + brick.getWidth() && y < getLastPosition().y;
		setAbovePlatform(!brick.isPassThrough() ? above : false);
	}

	public PlayerState getPreviousState() {
		return previousState;
	}

	/**
	 * Cuts a jump short unless choking: vertical speed goes to 0, gravity goes to 4 out of water,
	 * and the hold, rise and landing buffers are cleared. setJumpHold(false, 0) also sets the
	 * stored jump force to 0 and clears moveUp.
	 */
	@Override
	public void prepareHeadHit() {
		if (!this.isChoking()) {
			this.setJumpHold(false, 0);
			this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x, 0);
			this.setJumpLocked(false);
			if (!isSwimming()) {
				this.getPhysicsBody().setGravityScale(4);
			}
			this.setMoveSpeed(0);
			this.setJumpCharging(false);
			this.setJumpRising(false);
			this.setLandingPending(false);

		}
	}

	public String getSkinName() {
		return skinName;
	}

	public void shootFireball(Vector2 position, int zoom) {

		// The zoom argument is multiplied by 1000 before it reaches the camera, so 2 becomes 2000.
		zoom *= 1000;
		// Only states below 1 take effect: the respawn point is set to the given x at the body's
		// current y, and the player stops.
		if (getState() < 1) {
			this.setRespawnPoint(new Vector2(position.x, this.getPhysicsBody().getPosition().y));
			this.setStop(true);

			this.physicsContext.setCameraZoomLevel(zoom);
		}

	}

	/**
	 * Gates run in order, and the first match returns: a dead target during a transition or camera
	 * lock, a dead player, a dead enemy, a hidden player, a moving camera. After that come the
	 * effects of power, the aura, shell kicks, harmless enemies, shrinking and death.
	 */
	public void onEnemyHit(Character enemyCrl) {

		if (this.physicsContext.getTarget() != null && (this.physicsContext.isTransitioning()
				&& this.physicsContext.getTarget().getHealth().getValue() <= 0
				|| this.physicsContext.isCameraLocked() && this.physicsContext.getTarget().getHealth().getValue() <= 0))
			return;

		if (this.isDead()) {
			return;
		}

		if (enemyCrl != null && enemyCrl.getHealth().getValue() <= 0) {
			return;
		}

		if (this.isHidden()) {
			return;
		}
		if (this.physicsContext.isCameraMoving())
			return;

		// During power without the aura the player stops horizontally. A still dynamic enemy that
		// is not mortal is halted, and every enemy that is not mortal targets the player.
		if (isPowerActive() && !isAuraActive()) {
			this.getPhysicsBody().setLinearVelocity(0, this.getPhysicsBody().getLinearVelocity().y);
			if (enemyCrl != null && !enemyCrl.isMortal()) {
				if (enemyCrl.getPhysicsBody() != null && !enemyCrl.isAggressive()
						&& enemyCrl.getPhysicsBody().getType().equals(BodyDef.BodyType.DynamicBody)) {
					enemyCrl.getPhysicsBody().setLinearVelocity(0, 0);
				}
				enemyCrl.engageTarget(this);
			}

			if (enemyCrl != null && (enemyCrl instanceof ShellEnemy)) {

				ShellEnemy shell = (ShellEnemy) enemyCrl;
				// A standing shell is kicked only by a grounded player, which gives a short 0.15 s
				// blink.
				if (shell.getState() == ShellEnemy.ShellState.STANDING_SHELL && this.isGrounded()) {
					this.physicsContext.spawnSprite(1, 8, "kick");
					shell.onKicked(this);
					this.applyImpulse(0.15f);

				}
			}
		}

		// while the aura is active the enemy takes the hit instead of the player
		if (this.isAuraActive()) {
			// While the aura is on, an enemy that is not mortal gets a hit-count update with its
			// own health, and the player is unharmed.
			if (enemyCrl != null && !enemyCrl.isMortal())
				enemyCrl.onHitCountChanged(enemyCrl.getHealth().getValue());
			return;
		}

		// The blink period from an earlier hit, or hits being ignored, makes this contact
		// harmless.
		if (isIgnoringHits() || this.isPowerActive()) {
			return;
		}

		// The reason is the enemy label; labels containing "C" use the enemy name and its target's
		// label joined by "_", and a missing enemy gives "trigger".
		deathReason = enemyCrl != null ? enemyCrl.getLabel() : "trigger";

		if (enemyCrl != null && enemyCrl.getLabel().contains("C")) {
			deathReason = enemyCrl.getName()
					+ (enemyCrl.getTarget() != null ? "_" + enemyCrl.getTarget().getLabel() : "");
		}

		if (enemyCrl != null && (enemyCrl instanceof ShellEnemy)) {
			ShellEnemy shell = (ShellEnemy) enemyCrl;
			if (shell.getState() == ShellEnemy.ShellState.STANDING_SHELL && this.isGrounded()) {
				this.physicsContext.spawnSprite(1, 8, "kick");
				shell.onKicked(this);
				// Kicking a shell without power grants power with a 0.15 s timer and no damage.
				this.setPowerActive(true);
				this.applyImpulse(0.15f);
				return;

			}
		}
		// Enemies that are neither mortal nor scripted do not hurt the player.
		if (enemyCrl != null && !enemyCrl.isMortal() && !enemyCrl.isScripted()) {
			return;
		}

		// An enemy with a nonzero start x that is not aggressive becomes the riding actor and is
		// marked stuck; updateDeath checks it later.
		if (enemyCrl != null && enemyCrl.getStartPosition().x != 0 && !enemyCrl.isAggressive()) {
			this.setRidingActor(enemyCrl);
			enemyCrl.setStuck(true);
		}

		// A big player shrinks instead of dying: the power-down sound plays, a 2 s blink starts
		// and the hurt flag is set, which updateAuraAndSpines clears.
		if (this.isBig()) {

			this.physicsContext.showAfx("powerdown");
			this.setDucking(false);
			this.setAttacking(true);
			this.applyImpulse(2.0f);
			this.setEntering(true);
			this.setHurtFlag(true);
		} else {

			// A small player dies: the body stops, the camera follows and targets the body centre,
			// and a resume is requested.
			this.getPhysicsBody().setLinearVelocity(0, 0);
			this.physicsContext.getCamera().setCameraMode(2, this);
			if (this.getPhysicsBody() != null) {
				this.setTargetPoint(new Vector2(this.getCenterBody().x, this.getCenterBody().y));
			} else {
				this.setTargetPoint(
						new Vector2(this.getX() + this.getWidth() / 2f, this.getY() + this.getHeight() / 2f));
			}
			this.physicsContext.setResumeRequested(true);
			die();

		}

	}

	/**
	 * Not a physics impulse: it makes the actor visible, sets the blink timer and starts fading
	 * out. updateInvulnerability counts the timer down only while power is active;
	 * applyImpulse(2f) gives 2 s.
	 */
	@Override
	void applyImpulse(float timer) {
		if (!this.isVisible()) {
			this.setVisible(true);
		}
		this.setInvulnTimer(timer);
		this.setFadingIn(true);
		this.setFadingOut(false);
		this.setAttacking(true);
	}

	public void applyDownImpulse() {
		// Under water, sinking is set to a fixed vy of -1; out of water nothing happens.
		if (isSwimming()) {
			this.getPhysicsBody().setLinearVelocity(0, 0);
			this.getPhysicsBody().setLinearVelocity(0, -1f);

		}
	}

	/**
	 * Computes and returns the player's current state based on physics and
	 * conditions.
	 *
	 * @return The current player state.
	 */
	public PlayerState computeState() {
		// The first matching rule wins, so a dead or firing player ignores all motion; the order
		// of the checks is the priority.
		if (isDead()) {
			return PlayerState.DEAD;
		} else if (this.isFireRequested()) {
			return PlayerState.FIRE;
		} else if (this.isShrinking()) {
			return PlayerState.GROWDOWN;

		} else if (this.isGrowing() && !this.isShrinking() && !this.isHurtState()) {
			// A growth that coincides with the hurt state falls through to the motion checks.
			return PlayerState.GROWING;

		} else if (updateFallState()) {
			// updateFallState also unlinks the player from a non-boat actor when it reports a
			// fall.
			return PlayerState.FALLING;
		} else if (this.state == PlayerState.JUMPING && !this.isSwimming() && !this.isGrounded()) {
			// JUMPING is kept only while airborne and out of water; it never starts here, only in
			// jump and stompEnemy.
			return PlayerState.JUMPING;
		} else if (isChoking()) {
			return PlayerState.CHOKE;
		} else if (this.getPhysicsBody().getLinearVelocity().y > 0 && this.isSwimming()) {

			// Any vertical motion in water, or horizontal motion away from the floor, counts as
			// swimming.
			return PlayerState.SWIMING;
		} else if (this.getPhysicsBody().getLinearVelocity().y < 0 && this.isSwimming()) {
			return PlayerState.SWIMING;
		} else if (this.getPhysicsBody().getLinearVelocity().x > 0 && this.isSwimming() && !this.isGrounded()) {
			return PlayerState.SWIMING;
		} else if (this.getPhysicsBody().getLinearVelocity().x < 0 && this.isSwimming() && !this.isGrounded()) {
			return PlayerState.SWIMING;
		} else if (!this.isGrowing() && !this.isShrinking() && !this.isHurtState() && !this.isInjured()
				&& this.isGrounded()
				&& (((!this.isAirborne() && this.isMoveLeft() && this.getPhysicsBody().getLinearVelocity().x != 0)
						|| (!this.isAirborne() && this.isMoveRight() && this.getPhysicsBody().getLinearVelocity().x != 0)
						|| (this.isAirborne() && this.isMoveLeft() && this.getPhysicsBody().getLinearVelocity().x != 0)
						|| (this.isAirborne() && this.isMoveRight() && this.getPhysicsBody().getLinearVelocity().x != 0)))) {
			// Running needs ground contact, a held direction and nonzero vx; the airborne flag
			// does not matter here.
			return PlayerState.RUNNING;
		} else if ((!this.isBlocked2() && this.isGrounded() && this.getPhysicsBody().getLinearVelocity().y == 0
				&& this.getPhysicsBody().getLinearVelocity().x == 0)
				|| (this.isGrounded() && this.isAirborne() && this.getPhysicsBody().getLinearVelocity().y != 0
						&& this.getPhysicsBody().getLinearVelocity().x == 0)) {
			// Both the last rule and the fallback give STANDING, so a state is always returned.
			return PlayerState.STANDING;
		}
		return PlayerState.STANDING;
	}

	public boolean isStomping() {
		return stomping;
	}

	/**
	 * Sets the swinging flag and nothing else.
	 */
	public void markSmall() {
		this.setSwinging(true);
	}

	/** The finish flag reached the ground: the ride down the pole ends (state 3 to 4). */
	public void startFlagSequence() {
		// Sets the swinging flag through markSmall; no state number is changed here.
		markSmall();
	}

	/** The scripted-sequence state; 0 when no finish sequence runs. */
	public int getFlagState() {
		// Returns the inherited state number.
		return getState();
	}

	public boolean isInvincible2() {
		return invincible;
	}

	@Override
	public boolean isBlocked() {
		// True while falling or jumping; stompEnemy reads it.
		return this.state == PlayerState.FALLING || this.state == PlayerState.JUMPING;
	}

	/**
	 * Only a big player: a 2 s blink starts, sprinting and the camera follow turn off, the body is
	 * re-attached to the light system, and the player drops into FALLING.
	 */
	public void beginFall() {
		if (isBig()) {
			this.setLastPosition(this.getPhysicsBody().getPosition());
			this.setDucking(false);
			this.setAttacking(true);
			this.applyImpulse(2.0f);
			this.setSprinting(false);
			this.setEntering(false);
			this.getBodyHelper().attachTo(this.physicsContext.getLightSystem(),
					this.physicsContext.getPhysicsHelper().isLightOn());
			this.setGrounded(false);
			this.state = PlayerState.FALLING;

		}
	}

	public boolean isIgnoreInputSet() {

		return this.ignoreInput2;
	}

	/**
	 * Grows with a 1.5 s grow time, which gives a 0.75 s grow timer.
	 */
	public void grow(boolean withEffect) {
		this.growPlayer(withEffect, 1.5f);
	}

	/**
	 * Jumps from the ground when grounded and not airborne, or from the airborne state, but never
	 * while already JUMPING. Any other case does nothing. Sitting halves the force: 12 becomes 6.
	 */
	public void jump(float jumpForce) {

		this.updateCrouch(false);

		this.physicsContext.stopAnimations(1, 2, "footstep");
		if (this.state == PlayerState.SIT) {
			jumpForce /= 2;
		}
		if (this.state != PlayerState.JUMPING
				&& this.isGrounded() && !this.isAirborne()) {
			forceGrounded = false;
			this.setSpinning(false);
			setGrounded(false);
			setHitBlock(false);
			// Vertical speed is cleared first, so the impulse gives the same height whatever the
			// previous fall speed.
			this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x, 0);
			if (this.isClimbing()) {
				this.setClimbing(false);
			}
			// Gravity 1 during the rise; updateJumpAndFall raises it to 4 when the jump timer
			// ends.
			this.getPhysicsBody().setGravityScale(1.0f);
			setBlocked2(false);
			this.physicsContext.showAfx("jump");
			this.setCheckpointIndex(0);
			this.setSmokeTimer(0);
			this.physicsContext.spawnParticle("ReadyJump",
					new Vector3(this.getPhysicsBody().getPosition().x, this.getPhysicsBody().getPosition().y, 0), false,
					false, 1, true);
			this.setJumpHeld(false);
			// The target height is the actor y plus force/5. For example, a force of 10 aims 2
			// units higher.
			setTargetY(this.getY() + jumpForce / 5);
			this.getPhysicsBody().applyLinearImpulse(new Vector2(0, jumpForce),
					this.getPhysicsBody().getWorldCenter(), true);
			// A ground jump gets 0.15 s of rise time; the airborne jump below gets 0.2 s.
			this.setJumpTimer(0.15f);
			this.setJumpRising(true);
			state = PlayerState.JUMPING;
			this.setTransformed(true);

			this.setHandle(null);
			this.linkTo2(false, null);

		} else if (this.state != PlayerState.JUMPING
				&& this.isAirborne()) {
			// The airborne jump skips the ground dust and checkpoint reset, but keeps the
			// animation progress.
			forceGrounded = false;
			this.setSpinning(false);
			setGrounded(false);
			this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x, 0);
			if (this.isClimbing()) {
				this.setClimbing(false);
			}
			this.setAnimState(false, this.getAnimProgress());
			this.getPhysicsBody().setGravityScale(1.0f);
			setBlocked2(false);
			this.physicsContext.showAfx("jump");
			this.setJumpHeld(false);

			this.getPhysicsBody().applyLinearImpulse(new Vector2(0, jumpForce + 0),
					this.getPhysicsBody().getWorldCenter(), true);
			this.setJumpTimer(0.2f);
			this.setJumpRising(true);
			state = PlayerState.JUMPING;
			this.setHandle(null);
			this.setTransformed(true);
			this.linkTo2(false, null);
		}
	}

	/**
	 * Grows with a 0.5 s grow time (a 0.25 s grow timer) and clears stomping.
	 */
	public void growLarge() {
		this.growPlayer(false, .5f);
		this.setStomping(false);
	}

	/**
	 * Puts the player back at a spawn point with most flags cleared: the body is moved there with
	 * a downward vy of -2, a 2 s blink starts, and the camera is re-centred. The state is set to
	 * FALLING last.
	 */
	public void respawn(Vector2 spawnPoint) {

		this.swimIn = false;
		this.setPowerActive(false);
		this.setExiting(false);
		this.setEntering(false);
		this.setExiting(false);
		this.setTransitioning(false);
		this.setDucking(false);
		this.setJumpState(0);
		this.setGrounded2(false);
		// The blink timer here is 2 s, the same as after a hit.
		this.applyImpulse(2f);
		this.setLastPosition(spawnPoint);
		this.getEffects().getBubbles().stop();

		// The grow smoke is hidden and stopped only while the game is not ready.
		if (!this.physicsContext.isGameReady()) {
			this.getEffects().getGrowSmoke().setVisible(false);
			this.getEffects().getGrowSmoke().stop();
		}

		this.setInsidePipe(false);
		this.physicsContext.getCamera().setCameraMode(2, this);

		this.setWatered(false);
		if (this.bodySpine != null && this.bodySpine.mySpine != null) {
			this.bodySpine.mySpine.setColorr(1);
			this.bodySpine.mySpine.dardColorr(Color.BLACK);
		}
		this.setFrozen2(false);
		this.setCharging(false);
		this.setRiding(false);
		this.setSwinging(false);
		this.setDashing(false);
		this.setState(0);
		this.getPhysicsBody().setTransform(spawnPoint.x, spawnPoint.y, 0);
		this.setInPipe(false);
		this.setSubState(0);
		this.setGrounded2(false);
		this.updateCrouch(false);
		// The small downward speed starts the fall at once, so the foot contact lands the player.
		this.getPhysicsBody().setLinearVelocity(0, -2f);
		this.setMoveRight(false);
		this.setMoveLeft(false);
		this.setMoveSpeed(0);
		if (this.isClimbing()) {
			this.setClimbing(false);
		}
		this.setInvincible(false);
		this.setFrozen(false);
		if (this.isDead()) {
			// The dead flag is not cleared here, so the ground actors are checked for a dead
			// player respawning.
			this.physicsContext.checkGroundActors();
		}
		this.setDucking(false);
		this.physicsContext.setLockCamera(false);
		this.setFlipped(false);
		this.setLastPosition(this.getPhysicsBody().getPosition());
		// A big player respawning outside an active stage goes through beginFall.
		if (!this.physicsContext.getStageManager().isStageActive() && this.isBig()) {

			this.beginFall();
		}
		// These setters can set STOPRUN and zero vx; the FALLING assignment below replaces that
		// state.
		this.setMoveRightInput(false);
		this.setMoveLeftInput(false);

		this.setVisible2(true);
		this.setScale(1);
		this.state = PlayerState.FALLING;
		this.setGrounded(false);
		// The camera jumps straight to the spawn point and the level bounds are refreshed for it.
		this.physicsContext.getCamera().updateCamera(spawnPoint.x, spawnPoint.y, 1, this.isGrounded(),
				this.getPhysicsBody().getLinearVelocity().y);
		this.physicsContext.getCamera().getLevelBounds().refresh();
	}

	public void setStomping(boolean stomping) {
		this.stomping = stomping;
	}

	/**
	 * Per-frame jump and fall physics: forced grounding, jump input, the landing buffer, the two
	 * jump phases, horizontal drive, gravity modes, camera-edge limits and swim limits.
	 */
	public void updateJumpAndFall(float delta) {
		if (this.forceGrounded) {
			this.setGrounded(true);
		}
		// Dead, animation-locked, injured or hurt players get no physics input.
		if ((state == PlayerState.DEAD || isDead()) || isAnimLocked() || isInjured() || isHurtState()) {

			return;
		}
		// A bounce ends once the body stops rising.
		if (this.isClimbing() && this.getPhysicsBody().getLinearVelocity().y <= 0) {
			if (this.isClimbing()) {
				this.setClimbing(false);
			}
		} else {
			this.isClimbing();
		}

		// Out of water a held jump jumps with the stored force; in water it makes one swim stroke.
		if (isMoveUp()) {
			if (!this.isSwimming()) {
				jump(jumpForce2);
				setMoveUp(false);
			} else {
				this.swimUp();
			}

		}

		// a jump pressed shortly before landing is performed on touchdown
		if (this.isLandingPending()) {
			// A jump pressed while falling is performed on landing if the player touches down
			// within 0.2 s, with a fixed force of 10.
			this.setHoldTimer(this.getHoldTimer() + delta);
			if (this.isGrounded()) {
				if (this.getHoldTimer() <= .2f) {
					jump(10f);
				}
				this.setLandingPending(false);
			}

		}
		// Pending phase: once its timer runs out, the target y is set 2 units above the body
		// centre, the charging phase starts (unless choking), and a new 0.1 s timer begins.
		if (this.isJumpPending()) {
			if (this.getJumpTimer() > 0) {
				this.setJumpTimer(this.getJumpTimer() - delta);
			} else {
				this.setTargetY(this.getPhysicsBody().getWorldCenter().y + 2f);
				if (!isChoking()) {
					this.setJumpCharging(true);
				}
				this.setJumpRising(false);
				state = PlayerState.JUMPING;
				this.setJumpTimer(0.1f);
			}
			// Hitting something so that vy becomes 0 ends the rise.
			if (this.getPhysicsBody().getLinearVelocity().y == 0) {
				this.setJumpRising(false);
			}
		}

		if (this.isJumping()) {
			// While the timer runs, vy gains 25 × delta each frame, about 0.42 at 60 fps; once it
			// ends, gravity goes to 4.
			if (this.getJumpTimer() > 0) {
				this.setJumpTimer(this.getJumpTimer() - delta);
				this.setMoveSpeed(1);

				this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x, this.getPhysicsBody().getLinearVelocity().y + (25 * delta));
			} else {
				this.setJumpLocked(false);
				this.getPhysicsBody().setGravityScale(4);
				this.setMoveSpeed(0);
				this.setJumpCharging(false);
			}
			if (this.getPhysicsBody().getLinearVelocity().y == 0) {
				this.setJumpCharging(false);
			}
		}

		// Horizontal movement runs after the jump phases, so it sees this frame's vertical state.
		applyHorizontalMovement(delta);
		// A held down input is consumed by releaseCrouch.
		if (isMoveDown()) {
			releaseCrouch();
		}

		if (this.isFireRequested()) {
			state = PlayerState.FIRE;
		}

		// The two alternatives differ only in the JUMPING test, so together they mean: falling or
		// rising without ground, airborne flag, water, jump phase or bounce. Gravity is then
		// raised to 4.
		if (((this.state == PlayerState.JUMPING && !this.isAirborne()
				&& !this.isGrounded() && this.getPhysicsBody().getLinearVelocity().y != 0 && !this.isSwimming()
				&& !isJumping() && !isJumpPending())
				|| (this.state != PlayerState.JUMPING && !this.isAirborne()
						&& !this.isGrounded() && this.getPhysicsBody().getLinearVelocity().y != 0
						&& !this.isSwimming()
						&& !isJumping() && !isJumpPending()))
				&& !isClimbing() && this.getPhysicsBody().getGravityScale() != 4) {
			this.setJumpLocked(false);
			this.setAnimState(false, this.getAnimProgress());
			this.getPhysicsBody().setGravityScale(4.0f);
		}
		if (this.isGrounded() && !isJumpPending() && !isJumping()
				&& !this.isMoveRight() && !this.isMoveLeft() && !this.isSwimming()) {
			// The idle stop is skipped during size changes, transitions, airborne phases and
			// forced grounding.
			if (this.state != PlayerState.GROWDOWN && this.state != PlayerState.GROWING && !this.physicsContext.isTransitioning()
					&& !this.isAirborne() && !this.forceGrounded) {

				this.getPhysicsBody().setLinearVelocity(0, this.getPhysicsBody().getLinearVelocity().y);

			}
		}

		// keep the player inside the camera limits
		if (this.getPhysicsBody().getPosition().x < this.physicsContext.getCamera().getCameraLeft()) {

			// At the camera's left edge, leftward motion is replaced by a push right at speed 2.
			if (this.getPhysicsBody().getLinearVelocity().x < 0) {
				this.getPhysicsBody().setLinearVelocity(2, this.getPhysicsBody().getLinearVelocity().y);
			}
		}

		if (this.getPhysicsBody().getPosition().x >= this.physicsContext.getCamera().getCameraRight()) {

			// At the camera's right edge, rightward motion becomes (-5, -2).
			if (this.getPhysicsBody().getLinearVelocity().x > 0) {
				this.getPhysicsBody().setLinearVelocity(-5, -2);
			}

		}

		// When resting on the ground, gravity follows the linked actor: 1 if it is disabled, 4 if
		// it is enabled.
		if (this.isGrounded() && this.getPhysicsBody().getLinearVelocity().y == 0 && !this.isSwimming()) {
			if (this.getLinkedActor() != null && !this.getLinkedActor().isEnabled() &&
					this.getPhysicsBody().getGravityScale() != 1.0f)
				this.getPhysicsBody().setGravityScale(1.0f);
			if (this.getLinkedActor() != null && this.getLinkedActor().isEnabled()
					&& this.getPhysicsBody().getGravityScale() != 4)
				this.getPhysicsBody().setGravityScale(4);
		}

		// The isBlocked alternatives together always hold, so a STANDING player with vy 0 who is
		// not flagged grounded is marked grounded.
		if (this.getPhysicsBody().getLinearVelocity().y == 0 && !this.isGrounded() &&
				(this.isBlocked() || !this.isBlocked()) && this.state == PlayerState.STANDING) {
			this.setTransformed(false);
			this.setGrounded(true);
		}

		if (this.isSwimming() && this.isHeadBlocked() && this.getPhysicsBody().getLinearVelocity().y < 0) {
			if (this.isClimbing()) {
				this.setClimbing(false);
			}
			this.setJumpLocked(false);
		}

		// A swimmer reaching the camera top sinks at -0.5.
		if (this.isSwimming() && this.getY() + this.getHeight() / 2f >= this.physicsContext.getCamera().getCameraTop()) {
			this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x, -0.5f);
		}

		// Spinning in water ends once the body stops rising.
		if (this.isSwimming() && this.isSpinning() && this.getPhysicsBody().getLinearVelocity().y <= 0) {
			this.setSpinning(false);
		}
	}

	public void releaseCrouch() {
		// The down input is used once; a power phase skips the pipe and node actions.
		this.setMoveDown(false);

		if (isPowerActive()) {
			return;
		}
		this.handleFlight();
		this.attachPendingNodes();
	}

	/**
	 * Releasing down while crouching, not powered and not shrinking stands the player up: the
	 * blink timer is reset to 0 and the hurt flag is set. Any other call just records the down
	 * input.
	 */
	public void setMoveDownInput(boolean down) {

		if (!down && isCrouching() && !this.isPowerActive() && !this.isShrinking()) {
			this.setDucking(false);
			this.applyImpulse(0);
			this.setHurt(true);
		} else {
			// Only this branch stores the down flag; a release while crouching does not clear
			// moveDown here.
			this.setMoveDown(down);
		}
	}

	/**
	 * Updates the left input and applies the side effects a change needs before it records the
	 * flag. Pressing left while right is held releases right first. setMoveRightInput mirrors this
	 * with the directions swapped.
	 */
	public void setMoveLeftInput(boolean left) {
		// Turning left while swimming right stops the swimmer at once.
		if (left && this.getPhysicsBody().getLinearVelocity().x > 0 && this.isSwimming()) {
			this.getPhysicsBody().setLinearVelocity(0, 0);
		}
		// Starting to press left on an enabled linked actor that is moving down with gravity 4
		// stops the body.
		if (!this.isMoveLeft() && left && this.isGrounded() && this.getLinkedActor() != null
				&& this.getLinkedActor().isEnabled() && this.getPhysicsBody().getGravityScale() == 4
				&& this.getPhysicsBody().getLinearVelocity().y < 0) {
			this.getPhysicsBody().setLinearVelocity(0, 0);
		}
		// Releasing a held left stops horizontal motion when no jump is active, and shows STOPRUN
		// when on dry ground.
		if (this.isMoveLeft() && !left) {
			if (this.getJumpState() == 0) {
				this.getPhysicsBody().setLinearVelocity(0, this.getPhysicsBody().getLinearVelocity().y);
			}
			if (!this.isSwimming() && this.isGrounded()) {
				this.state = PlayerState.STOPRUN;
				this.setAnimTimer(0);
			}
		} else {
			// Any other combination, pressing included, resets the animation timer and clears the
			// block flag.
			this.setAnimTimer(0);
			this.setBlocked2(false);
		}
		// Footstep sounds stop when airborne or when the key is released.
		if (!this.isGrounded() || !left) {
			this.physicsContext.stopAnimations(1, 2, "footstep");
		}
		if (!left) {
			this.setStepping(false);
		}
		// This releases right through its own setter, so right's release logic (stop, STOPRUN)
		// runs before left is stored.
		if (this.isMoveRight() && left) {
			this.setMoveRightInput(false);
			if (this.isGrounded() && this.getLinkedActor() != null && this.getLinkedActor().isEnabled()
					&& this.getPhysicsBody().getGravityScale() == 4 && this.getPhysicsBody().getLinearVelocity().y < 0) {
				this.getPhysicsBody().setLinearVelocity(0, 0);
			}
		}
		this.setMoveLeft(left);
	}

	/**
	 * Mirror of setMoveLeftInput: a reversal in water, moving-platform stops, release handling and
	 * cancelling the opposite key.
	 */
	public void setMoveRightInput(boolean right) {
		if (right && this.getPhysicsBody().getLinearVelocity().x < 0 && this.isSwimming()) {
			this.getPhysicsBody().setLinearVelocity(0, 0);
		}
		if (!this.isMoveRight() && right && this.isGrounded() && this.getLinkedActor() != null
				&& this.getLinkedActor().isEnabled() && this.getPhysicsBody().getGravityScale() == 4
				&& this.getPhysicsBody().getLinearVelocity().y < 0) {
			this.getPhysicsBody().setLinearVelocity(0, 0);
		}
		if (this.isMoveRight() && !right) {
			if (this.getJumpState() == 0) {
				this.getPhysicsBody().setLinearVelocity(0, this.getPhysicsBody().getLinearVelocity().y);
			}
			if (!this.isSwimming() && this.isGrounded()) {
				this.state = PlayerState.STOPRUN;
				this.setAnimTimer(0);
			}
		} else {
			this.setAnimTimer(0);
			this.setBlocked2(false);
		}
		if (!this.isGrounded() || !right) {
			this.physicsContext.stopAnimations(1, 2, "footstep");
		}
		if (!right) {
			this.setStepping(false);
		}
		if (this.isMoveLeft() && right) {
			this.setMoveLeftInput(false);
			if (this.isGrounded() && this.getLinkedActor() != null && this.getLinkedActor().isEnabled()
					&& this.getPhysicsBody().getGravityScale() == 4 && this.getPhysicsBody().getLinearVelocity().y < 0) {
				this.getPhysicsBody().setLinearVelocity(0, 0);
			}
		}
		this.setMoveRight(right);
	}

	/**
	 * Ignored while hidden on the ground; otherwise it queues the crouch, and off the ground it
	 * resets the sub-state to 0.
	 */
	public void updateCrouch(boolean crouching) {

		if (this.isHidden() && this.isOnGround())
			return;
		this.setPendingCrouch(crouching);

		if (!this.isOnGround()) {
			this.setSubState(0);
		}
	}

	/**
	 * Does nothing if the aura is already active. It needs auraSpine from setSkin, places it for
	 * the current size, starts it, attaches and starts the grow smoke above the other children,
	 * and tints the actor green.
	 */
	public void enableAura() {
		if (!isAuraActive()) {
			if (isBig()) {
				auraSpine.setPosition(getWidth() / 2f, 0);
				auraSpine.setScale(0.01f);
			} else {
				auraSpine.setPosition(getWidth() / 2f, -getHeight() * .25f);
				auraSpine.setScale(0.008f);
			}

			auraSpine.mySpine.setStop(false);

			auraSpine.setVisible(true);

			addActor(this.getEffects().getGrowSmoke());
			this.getEffects().getGrowSmoke().setVisible(true);
			this.getEffects().getGrowSmoke().start(true);

			this.getEffects().getGrowSmoke().pos((!isBig() ? getWidth() * .42f : getWidth() * .5f), getHeight() * .65f);

			// The smoke scale is 0.75 for a big player and 0.7 for a small one.
			this.getEffects().getGrowSmoke().scalePixel(isBig() ? .75f : 0.7f);
			this.getEffects().getGrowSmoke().setZIndex(getChildren().size - 1);
			setTint(Color.GREEN);
			setAuraFaded(false);
			this.setAuraActive(true);

		}
	}

	/**
	 * Goes through the input setters, so release effects such as STOPRUN and the footstep stop
	 * run, and then the body is halted if it exists.
	 */
	public void stopMovement() {
		this.setMoveRightInput(false);
		this.setMoveLeftInput(false);
		if (this.getPhysicsBody() != null) {

			this.getPhysicsBody().setLinearVelocity(0, 0);
		}
	}

	@Override
	public void onContact(Contact contact, Fixture thisFixture, short categoryA, Fixture otherFixture, short categoryB, ContactDispatcher dispatcher) {
		super.onContact(contact, thisFixture, categoryA, otherFixture, categoryB, dispatcher);
		// With this fixture in category 2 and the other in category 512, the dispatcher owner's
		// fixture becomes a sensor.
		if (categoryB == 512 && categoryA == 2) {
			dispatcher.getOwner().getFixture().setSensor(true);

		}
		// Touching category 16 stops horizontal motion unless power is active.
		if (categoryB == 16 && categoryA == 2 && !this.isPowerActive()) {
			this.getPhysicsBody().setLinearVelocity(0, this.getPhysicsBody().getLinearVelocity().y);
		}
	}

	/**
	 * Picks the state, plays the matching animation, handles landing effects, dust and footstep
	 * sounds, then updates facing and the state timer. A landing flagged by onLinked is processed
	 * first.
	 */
	public void updateAnimation(float delta) {
		if (this.isFlipped()) {
			this.resetGroundState();
		}

		this.state = this.computeState();

		boolean isLooping = false;
		String suffix = this.getNameAnim() + GameConfig.suffixIdle;
		float moveY = 0;
		// Only the state computed for this frame is used in the switch; cases that assign state
		// change what previousState records below.
		PlayerState current = this.state;
		switch (current) {
		case DEAD:
			this.bodySpine.setAnim(this.getNameAnim() + GameConfig.suffixDie, true);
			break;
		// Shrinking plays the shrink animation with gravity frozen until the track completes; then
		// gravity returns to 1 and sprinting and entering end.
		case GROWDOWN:
			if (this.isAuraActive()) {
				auraSpine.setAnim("AC_BtoS", true);
			}
			this.bodySpine.setAnim("B_S", true);

			this.getEffects().setTrack(this.bodySpine.mySpine.state.getCurrent(0));
			if (this.getPhysicsBody() != null && this.getPhysicsBody().getGravityScale() != 0) {

				this.getPhysicsBody().setGravityScale(0);
			}

			if (this.getEffects().getTrack().isComplete()) {

				this.setSprinting(false);
				this.setEntering(false);
				if (this.getPhysicsBody() != null) {
					this.getPhysicsBody().setGravityScale(1);
				}
			}
			break;
		// The grow timer counts down while gravity stays frozen. When it drops below zero, the
		// transition ends and the player falls, unlinked. For example, 0.75 s lasts about 45
		// frames at 60 fps.
		case GROWING:
			if (this.isAuraActive()) {
				auraSpine.setAnim("AC_StoB", true);
			}
			this.bodySpine.setAnim(GameConfig.pathStartEnd, true);
			this.getEffects().setTrack(this.bodySpine.mySpine.state.getCurrent(0));

			if (this.getGrowTimer() > 0) {
				this.setGrowTimer(this.getGrowTimer() - delta);
				if (this.getPhysicsBody() != null && this.getPhysicsBody().getGravityScale() != 0) {

					this.getPhysicsBody().setGravityScale(0);
				}

			}

			if (this.getGrowTimer() < 0) {

				this.resetPowerState();
				state = PlayerState.FALLING;
				this.setLinked(false);
			}
			break;
		case FIRE:
			if (this.isAuraActive()) {
				auraSpine.setAnim("AC_Throw", true);
			}

			this.bodySpine.setAnim(this.getNameAnim() + GameConfig.suffixThrow, false);
			this.getEffects().setTrack(this.bodySpine.mySpine.state.getCurrent(0));

			// Once the throw animation reaches 20% of its end time, the fireball is thrown and
			// freezing is cleared. For example, 0.5 s of animation throws at 0.1 s.
			if (this.getEffects().getTrack().getTrackTime() >= this.getEffects().getTrack().getAnimationEnd() * 0.2f) {
				throwFireball(this.getPhysicsBody().getLinearVelocity().x);
				this.setFrozen(false);

			}
			break;
		case CHOKE:
			setCanJump(false);

			break;
		// Swim gravity 0.4 is re-applied whenever the state is SWIMING.
		case SWIMING:
			if (!isDead() && this.getPhysicsBody() != null && (this.getPhysicsBody().getGravityScale() != 0.4f)) {
				this.getPhysicsBody().setGravityScale(0.4f);
			}
			suffix = GameConfig.suffixSwim;

			this.bodySpine.setAnim(this.getNameAnim() + suffix, true);
			break;
		case JUMPING:
			suffix = GameConfig.suffixJump;

			this.bodySpine.setAnim(this.getNameAnim() + suffix, false);
			this.getEffects().setTrack(this.bodySpine.mySpine.state.getCurrent(0));
			// The jump track is held at time 1 every frame, which keeps one fixed pose.
			this.getEffects().getTrack().setTrackTime(1f);

			break;
		// Falling drops any link, and out of water it raises gravity to 4. It uses the alternate
		// jump animation in the air and a looping swim in water.
		case FALLING:
			if (this.isAuraActive()) {
				auraSpine.setAnim("AC_Jump", true);
			}
			this.linkTo2(false, null);
			if (!this.isGrounded() && this.getPhysicsBody().getGravityScale() != 4 && !this.isSwimming()) {
				this.getPhysicsBody().setGravityScale(4);

			}

			if (!this.isGrounded()) {
				suffix = GameConfig.suffixJumpAlt;
			}
			if (this.isSwimming()) {
				suffix = GameConfig.suffixSwim;
				isLooping = true;
			}

			this.bodySpine.setAnim(this.getNameAnim() + suffix, isLooping);
			this.setJumpLocked(false);
			break;
		case STOPRUN:
			// On the ground the stop-run track is moved to time 3 and nothing else runs.
			if (isGrounded()) {
				this.getEffects().setTrack(this.bodySpine.mySpine.state.getCurrent(0));
				this.getEffects().getTrack().setTrackTime(3f);
				break;
			}
			// In the air, a player with no direction, no vertical speed and some horizontal speed
			// is treated as grounded.
			if (!this.isMoveLeft() && !isMoveRight() && this.getPhysicsBody().getLinearVelocity().y == 0
					&& this.getPhysicsBody().getLinearVelocity().x != 0) {
				this.setGrounded(true);
			}
			this.setBlocked2(false);
			break;
		case RUNNING:
			if (this.isAuraActive()) {
				auraSpine.setAnim("AC_Walk", true);
			}
			// Running on the ground spawns dust every 0.25 s (not in water) and plays a footstep
			// every 0.4 s while stepping with horizontal speed.
			if (this.isGrounded()) {
				if (this.getSmokeTimer() > 0) {
					this.setSmokeTimer(this.getSmokeTimer() - delta);
				} else if (!this.isSwimming()) {
					float x = this.getCenterBody().x;
					this.physicsContext.spawnParticle("RunSmoke",
							new Vector3(x, this.getPhysicsBody().getPosition().y, 0),
							false, false, 1f, true);
					this.setSmokeTimer(.25f);
				}
				if (!this.isBlocked2())
					this.bodySpine.setAnim(this.getNameAnim() + GameConfig.suffixWalk, true);
				if (this.isStepping()) {
					this.setFootstepTimer(this.getFootstepTimer() - delta);

					if (this.getFootstepTimer() <= 0 && this.isGrounded() && this.getPhysicsBody().getLinearVelocity().x != 0) {
						this.physicsContext.showAfx("footstep");
						this.setFootstepTimer(.4f);
					}

				}
			}

			break;
		// STANDING and any state without its own case. It plays the idle animation, and on the
		// first still frame after a landing it plays the landing sound and dust.
		default:
			suffix = this.getNameAnim() + GameConfig.suffixIdle;
			this.setSliding(false);
			if (isStanding()) {

				if (this.isLanding()) {
					if (!this.isAirborne()) {
						this.physicsContext.showAfx("land");
						if (!isSwimming()) {
							this.physicsContext.spawnParticle("Landing",
									new Vector3(this.getPhysicsBody().getPosition().x, this.getPhysicsBody().getPosition().y, 0), false,
									false, 1, true);
						}

					}
					this.setLanding(false);
				}

			} else {
				// When moving without standing still, the walk animation is used for air walking
				// or for rising and level horizontal motion; airborne with no horizontal or no
				// vertical speed it goes back to idle.
				if (this.isWalkingAir()) {
					suffix = this.getNameAnim() + GameConfig.suffixWalk;
				} else {
					if (!this.isSwimming() && this.getPhysicsBody().getLinearVelocity().y >= 0
							&& this.getPhysicsBody().getLinearVelocity().x != 0) {

						suffix = this.getNameAnim() + GameConfig.suffixWalk;
					}
					if (!this.isSwimming()
							&& ((this.isAirborne() && this.getPhysicsBody().getLinearVelocity().x == 0)
									|| (this.isAirborne() && this.getPhysicsBody().getLinearVelocity().y == 0))) {
						suffix = this.getNameAnim() + GameConfig.suffixIdle;
					}
				}

				// Stored so that isWalkingAir can compare the next frame's vy with it.
				this.setLastSpeed(this.getPhysicsBody().getLinearVelocity().y);
			}
			this.bodySpine.setAnim(suffix, true);
			break;

		}
		this.updateFacingDirection();

		// The timer grows while the state repeats and resets to 0 on a change, since moveY stays
		// 0.
		this.setAnimTimer(this.state == previousState ? this.getAnimTimer() + delta : moveY);
		previousState = state;
	}

	/**
	 * A big player outside an active stage, alive and visible, starts beginFall.
	 */
	public void checkGrowSmoke() {
		if (this.isBig()) {
			if (!this.physicsContext.getStageManager().isStageActive() && !this.isDead() && !this.isHidden()) {
				this.beginFall();
			}
		}
	}

	/**
	 * Same as checkGrowSmoke without the hidden check, and it refreshes the animation at once with
	 * a zero time step.
	 */
	public void refreshGrowth() {
		if (this.isBig()) {

			if (!this.physicsContext.getStageManager().isStageActive() && !this.isDead()) {
				this.beginFall();
				this.updateAnimation(0);
			}
		}
	}

	/**
	 * Reports a link target, but not while input is ignored and the body moves vertically. As a
	 * side effect it clears both move flags when linked, in the air, out of water and with input
	 * not ignored.
	 */
	public boolean isOnPlatform() {
		boolean v = this.getLinkedTarget() != null;
		if (isIgnoreInputSet() && this.getPhysicsBody().getLinearVelocity().y != 0) {
			v = false;
		}

		if (v && !isSwimming() && !this.isGrounded() && !this.isIgnoreInputSet()) {
			this.setMoveRight(false);
			this.setMoveLeft(false);
		}

		return v;
	}

	public void die() {
		// Runs once per life; repeat calls while dead do nothing.
		if (!this.isDead()) {

			this.physicsContext.setCameraLocked(false);

			this.setInvincible2(true);
			this.setDead(true);
			this.physicsContext.hideAfx("footstep");
			this.physicsContext.showAfx("player_die");
			// Death pops the body up with an impulse of 25, or 10 in water, at gravity 4.
			this.getPhysicsBody().applyLinearImpulse(new Vector2(0, (!this.isSwimming() ? 25f : 10f)),
					this.getPhysicsBody().getWorldCenter(), true);
			this.getPhysicsBody().setGravityScale(4);

			// Every fixture becomes a sensor, so the body falls through the level; updateDeath
			// takes over from here.
			for (int i = 0; i < this.getPhysicsBody().getFixtureList().size; i++) {
				((Fixture) this.getPhysicsBody().getFixtureList().get(i)).setSensor(true);
			}

			this.setAbovePlatform(false);
			this.getEffects().getBubbles().stop();
		}
	}

	/**
	 * True only on the ground in sub-state 1; updateNodes3 uses it to enable the camera.
	 */
	public boolean isWatered() {
		return this.isOnGround() && this.getSubState() == 1;
	}

	/**
	 * Reused every frame to avoid allocation, except when a boat supplies its own vector.
	 */
	private Vector2 renderPosition = new Vector2();

	/**
	 * Turns the aura off: the smoke and aura skeleton stop, both skeletons' dark colour is set to
	 * black, and a 1.5 s blink starts.
	 */
	public void hideAuraAndFlash() {
		getEffects().getGrowSmoke().setVisible(false);
		this.getEffects().getGrowSmoke().start(false);
		setMoveSpeed(0);
		this.setAuraActive(false);

		if (auraSpine != null && auraSpine.mySpine != null) {
			auraSpine.mySpine.setStop(true);
			auraSpine.mySpine.dardColorr(Color.BLACK);
			auraSpine.setVisible(false);
		}
		this.bodySpine.mySpine.dardColorr(Color.BLACK);
		this.applyImpulse(1.5f);
	}

	/**
	 * Bounces off a stomped enemy. The climbing flag it sets blocks a second bounce until the rise
	 * ends or the player lands. Powered players, or bodies at gravity 1, bounce with 70% force: 12
	 * becomes 8.4.
	 */
	public void stompEnemy(float jumpForce) {
		if (!this.isClimbing()) {

			this.setCanJump(false);

			this.setJumpLocked(true);
			float a = isBlocked() ? this.getPhysicsBody().getLinearVelocity().y : 0;
			if (!this.isJumpPending() && !this.isJumping()) {
				// When descending, the body is first placed on top of the stomp target.
				if (this.getStompTarget() != null && this.getPhysicsBody().getLinearVelocity().y <= 0) {
					this.getPhysicsBody().setTransform(this.getPhysicsBody().getPosition().x,
							this.getStompTarget().getY() + this.getStompTarget().getHeight(), 0);
				}

				jumpForce = this.isBig() ? jumpForce : jumpForce;

				if (this.isPowerActive() || this.getPhysicsBody().getGravityScale() == 1) {
					jumpForce *= 0.7f;
				}

				// The sound plays, then dust is spawned 0.3 units below the actor's bottom in
				// camera group 3.
				this.physicsContext.showAfx("stomp");
				// stomp smoke under the feet
				Particle stompSmoke = new Particle("Thump").parent(this.physicsContext.getCamera().getGroup(3))
						.pos(this.getX() + (this.getWidth() / 2f), this.getY() - .3f);

				stompSmoke.scalePixel(1);

				stompSmoke.start();

				setGrounded(false);
				this.getPhysicsBody().setLinearVelocity(0, 0);

				// A small upward start speed of 1 is set before the impulse, so the bounce does
				// not depend on the fall speed.
				this.getPhysicsBody().setLinearVelocity(0, 1f);
				this.getPhysicsBody().applyLinearImpulse(new Vector2(0, jumpForce), this.getPhysicsBody().getWorldCenter(),
						true);

				this.setClimbing(true);
				state = PlayerState.JUMPING;
			}
		}
	}

	/**
	 * x is mirrored by facing and a downward y is dropped. For example, (1, -2) facing left gives
	 * (-1, 0).
	 */
	public void applyImpulse(Vector2 offset) {
		this.getPhysicsBody().applyLinearImpulse(new Vector2(this.getScaleX() * offset.x, offset.y > 0 ? offset.y : 0),
				this.getPhysicsBody().getWorldCenter(), true);
	}

	@Override
	public void onChildAttached(PhysicsActor actor) {
		super.onChildAttached(actor);
		// Attaching a child marks the player as not grounded.
		this.setGrounded(false);
	}

	public boolean canInteract() {
		return !this.isHidden() && !this.isDead();
	}

	public boolean hasNoSpine() {

		return this.bodySpine == null;
	}

	/**
	 * Landing on a platform: a falling player is stopped, and moving from an enabled linked actor
	 * onto a disabled one stops the body. The flipped flag makes the next updateAnimation run
	 * resetGroundState, and checkPowerUp advances state 1.
	 */
	@Override
	public void onLinked(PhysicsActor platform) {
		super.onLinked(platform);
		if (!this.isGrounded() && this.getPhysicsBody().getLinearVelocity().y < 0) {
			this.getPhysicsBody().setLinearVelocity(0, 0);
		}
		if (this.isGrounded() && this.getLinkedActor() != null && this.getLinkedActor().isEnabled()
				&& !platform.isEnabled() && this.getPhysicsBody().getGravityScale() == 4) {
			this.getPhysicsBody().setLinearVelocity(0, 0);
		}
		this.linkTo2(true, platform);
		this.setFlipped(true);
		this.checkPowerUp();
	}

	@Override
	public void setSprinting(boolean activ) {
		super.setSprinting(activ);
		// Sprinting and camera follow are always switched together.
		this.physicsContext.setCameraFollow(activ);
	}

	/**
	 * Places the player at a goal with gravity off, in one of three entry layouts. After 0.5 s a
	 * libGDX Timer task marks the player in the pipe, and plays the pipe sound except in the
	 * climbing layout.
	 */
	public void spawnAt(GameController goal) {

		this.setGrounded2(true);
		this.setPendingCrouch(false);
		this.setGoal(goal);

		this.setPreviousPosition(goal.getPosition());

		this.setEntryStep(goal.getEntryStep());
		this.setLastPosition(goal.getPosition());
		if (this.getPhysicsBody() != null && this.getPhysicsBody().getGravityScale() != 0) {

			this.getPhysicsBody().setGravityScale(0);
		}

		this.bodySpine.setAnim(this.getNameAnim() + GameConfig.suffixIdle, true);
		// Layout 0 walks in facing right with camera mode 0, with the actor drawn half a width
		// left of the body and 1.6 heights below it.
		if (this.getEntryStep() == 0) {

			this.setVisible2(true);
			this.setMoveRight(true);
			this.setScaleX(1);

			this.physicsContext.getCamera().setCameraMode(0, this);
			this.getPhysicsBody().setTransform(goal.getPosition(), 0);

			this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth() / 2,
					this.getPhysicsBody().getPosition().y - this.getHeight() * 1.6f);

		} else if (this.getEntryStep() == 1) {
			// Layout 1 climbs in with camera mode 2; the actor sits one width left of the body at
			// y 0.
			this.bodySpine.setAnim(this.getNameAnim() + GameConfig.suffixClimb, true);
			this.physicsContext.getCamera().setCameraMode(2, this);
			this.getPhysicsBody().setTransform(goal.getPosition(), 0);
			this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth(), 0);

		} else if (this.getEntryStep() == 2) {
			this.setVisible2(true);
			this.setMoveRight(true);
			this.setScaleX(1);
			this.getPhysicsBody().setTransform(goal.getPosition(), 0);
			this.setPosition(this.getPhysicsBody().getPosition().x, this.getPhysicsBody().getPosition().y);

		}
		this.setFlipped(false);
		this.physicsContext.getCamera().updateCamera(this.getLastPosition().x, this.getLastPosition().y, 1,
				this.isGrounded(), this.getPhysicsBody().getLinearVelocity().y);
		this.physicsContext.getCamera().getLevelBounds().refresh();

		// The task runs later on the libGDX main loop, so calls made in the meantime can be
		// overwritten by its pipe flags.
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				if (getEntryStep() != 1) {
					physicsContext.showAfx("pipe");
				}
				setPendingCrouch(false);
				setInPipe(true);

			}
		}, .5f);
	}

	/**
	 * Stores the force for the next jump and clears the landing buffer. Releasing during the
	 * pending phase restarts its timer at 0.2 s. Pressing while FALLING starts the landing buffer.
	 * moveUp follows the hold.
	 */
	public void setJumpHold(boolean hold, float jumpForce) {
		this.setLandingPending(false);
		this.jumpForce2 = jumpForce;
		if (!hold && !this.isJumping() && this.isJumpPending()) {
			this.setJumpTimer(0.20f);
			this.setJumpRising(false);
		}

		if (hold && this.state == PlayerState.FALLING) {

			this.setLandingPending(true);
			this.setHoldTimer(0);
		}
		this.setMoveUp(hold);
	}

	public void respawnAfterDeath() {
		// Only a dead player is revived: the body drops at gravity 4 with vy -10, the flags are
		// cleared, a 2 s blink starts, and the state becomes FALLING.
		if (this.isDead()) {
			this.getPhysicsBody().setGravityScale(4.0f);
			this.getPhysicsBody().setLinearVelocity(0, -10);
			this.setPowerActive(false);
			this.setFlipped(false);

			this.setTransitioning(false);
			if (this.getRidingActor() != null) {
				this.setRidingActor(null);
			}
			this.setJumpState(0);
			this.setGrounded2(false);
			if (this.isClimbing()) {
				this.setClimbing(false);
			}
			this.setInvincible(false);
			this.setFrozen(false);
			this.setRespawnReady(false);
			this.applyImpulse(2f);
			this.setMoveRight(false);
			this.setMoveLeft(false);
			this.setDead(false);
			// Without a stored spawn, the context's current spawn point becomes the last position.
			if (!this.isSpawnSet()) {
				this.setLastPosition(this.physicsContext.getCurrentSpawnPoint());
			}
			this.getBodyHelper().attachTo(this.physicsContext.getLightSystem(),
					this.physicsContext.getPhysicsHelper().isLightOn());
			this.state = PlayerState.FALLING;

			if (this.getPhysicsBody() != null) {
				// Adds another 1 to the downward speed, so -10 becomes -11.
				this.getPhysicsBody().setLinearVelocity(this.getPhysicsBody().getLinearVelocity().x,
						this.getPhysicsBody().getLinearVelocity().y - 1f);

			}

			// A player revived in water gets swim gravity and visible, running bubbles.
			if (this.isSwimming()) {
				this.getPhysicsBody().setGravityScale(.4f);
				this.getEffects().getBubbles().setVisible(true);
				this.getEffects().getBubbles().start();
			}
		}
	}

	public void setCharacterName(String characterName) {
		this.characterName = characterName;
	}
}
