/*
 * Runs a T-rex boss that cycles through three attacks separated by walking pauses. The attacks are
 * fire shots, meteor shots, and a wall-bouncing dash that ends in a stun. onEnterFlying reads
 * counts and timings from the map object's properties, markDisposed builds the body and fixtures
 * and calls initState, and updateAttacks picks the next attack by attackIndex. onAttack1,
 * onAttack2 and onAttack3 each step through their own attackPhase values against the current Spine
 * track time. Damage arrives through onHitCountChanged and moveAlongPath, and death runs onDead1's
 * die animation before the body exits or falls.
 */
package enemy;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;
import app.sprites.FireBullet;
import app.sprites.LockpickGroup;
import app.sprites.MeteorShot;
import app.sprites.SpinShot;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;


import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class TrexBoss extends EnemyBase {

	/**
	 * Lower end of the dash speed ramp.
	 */
	private float dashMinSpeed;
	private float dashElapsed;
	private LockpickGroup ai;
	Particle effectActor;
	private Fixture hitboxFixture;

	public TrexBoss(BattleScene context, Vector2 pos, MapObject actor) {
		super(context, pos, actor);
		setMortal(true);
		onEnterFlying();
		setLastPosition(pos);
		onUnlinked();
	}

	Vector2 firePosition = new Vector2(0, 0);
	/**
	 * Counts dash bounces; continueDash and onBlocked both add to it, and at 3 the dash turns into
	 * the stun.
	 */
	int comboCount2 = 0;
	float dashSpeed = 0.0f;
	float maxDashSpeed = 10f;
	public float dashDuration = 4.0f;
	private int dashDirection = 1;
	/**
	 * Sub-step within the running attack, compared against fractions of the current animation's
	 * end time.
	 */
	private int attackPhase = 1;

	/**
	 * Stops the boss at a screen edge and counts the bounce. onBlocked runs unless the dash is
	 * active with three bounces already counted, and it can add a second count when the retreat
	 * flag is set.
	 */
	private void continueDash() {

		getPhysicsBody().setLinearVelocity(0, 0);

		comboCount2++;

		if (!isDashing() || comboCount2 < 3) {
			onBlocked();
		}

	}

	private void bounceOffWall() {
		if (isDashing()) {
			if (comboCount2 < 3) {
				// Right edge: 90% of the width past the camera target x while moving right.
				boolean bounceRight = (getX() + getWidth() * 0.9f) > physicsContext.getCameraTarget().x
						&& getVelocity().x > 0;
				// Left edge: 20% of the width at or left of the camera position plus 0.8 while
				// moving left.
				boolean bounceLeft = (getX() + getWidth() * 0.2f) <= physicsContext.getCameraPosition().x + 0.8f
						&& getVelocity().x < 0;

				if (bounceRight || bounceLeft) {
					continueDash();
				}
			}
		}
	}

	@Override
	public void onWorldCreated(World world) {
		super.onWorldCreated(world);
	}

	@Override
	public void onSpawn() {
		super.onSpawn();
	}

	/**
	 * Ignores damage while disabled or finished, and during the dash until attackPhase reaches 2,
	 * the stun.
	 */
	@Override
	public void onHitCountChanged(int damage) {

		if (isEnabled2() || isFinished()) {
			return;
		} else {
			if (isDashing()) {
				if (attackPhase < 2) {
					return;
				}
			}

			getPhysicsBody().setLinearVelocity(0, 0);

			getHealth().add(-damage);

			syncHealth();

			setHurt(true);
			// At zero health every attack stops and running is set, which lets onDead1 start the
			// die animation. applyFlag(true, 1) also runs EnemyBase's attack-state reset.
			if (getHealth().getValue() <= 0) {
				setAttacking(false);
				setSecondAttack(false);
				setThirdAttack(false);
				setCurrentTrack(null);
				setRunning(true);
				applyFlag(true, 1);
				setDefending(false);
			}
		}

	}

	@Override
	public void onEvent(PlayerActor play) {
		super.onEvent(play);
	}

	/**
	 * Picks and starts the next attack, then handles edge bounces and keeps the actor on the body.
	 */
	@Override
	public void updateAttacks(float delta) {
		super.updateAttacks(delta);
		if (isEnabled2()) {
			return;
		}

		// Turns to face the level's centre body except during the dash, when the dash keeps its
		// own direction.
		if (!isDashing()) {
			if (!moveLocked && !getLevel().isDead()) {
				checkTurnAround(getLevel().getCenterBody());
			}
		}

		if (isCharged() && !isFinished()) {
			if (!isCollidable()) {
				if (!getLevel().isDead()) {
					// The walking pause between attacks counts down only while ai is neither
					// active nor finished; the boss walks and plays footsteps either way.
					if (getRecoilDistance() > 0) {
						if (!ai.isActive() && !ai.isFinished()) {
							setRecoilDistance(getRecoilDistance() - delta);
						}
						if (!isRunning()) {
							setRunning(true);
						}
						patrol(delta, "walk");
						playFootstep(true, 1, 2, "sf_footstep_", 0.55f, delta);
					} else {
						// attackIndex cycles 1, 2, 3, 1. Each start refills the pause from the
						// dodge multiplier and clears charged, so no new attack is picked until
						// the running one sets charged again.
						if (attackIndex > 3) {
							attackIndex = 1;
						}
						// Fire attack: the combo step is refilled from the max combo set by
						// CountAtk_1.
						if (attackIndex == 1) {
							setRecoilDistance(getDodgeMultiplier());
							setComboStep(getMaxCombo());
							setAttacking(true);
							setDefending(false);
							attackPhase = 0;
							setCharged(false);
						} else if (attackIndex == 2) {
							if (effectActor != null) {
								effectActor.remove();
							}
							setRecoilDistance(getDodgeMultiplier());
							setJumpCount(getMaxJumpCount());
							setSecondAttack(true);
							setDefending(false);
							setCharged(false);
						} else if (attackIndex == 3) {
							setRecoilDistance(getDodgeMultiplier());
							setHitboxOffset(getJumpMultiplier());
							setHitCount(getSpeedMultiplier());
							setCurrentTrack(null);
							setDefending(false);
							setCharged(false);
							comboCount2 = 0;
							dashElapsed = 0.0f;
							dashSpeed = 0.0f;
							attackPhase = 0;
							setThirdAttack(true);
						}

						attackIndex++;
					}

				}
			}
		}

		bounceOffWall();
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y);
	}

	/**
	 * After the base clears the attack flags, the boss turns to face the player.
	 */
	@Override
	public void onPhysicsDestroyed() {
		super.onPhysicsDestroyed();
		checkTurnAround(physicsContext.getPlayerPosition());
	}

	@Override
	public void moveAlongPath(PhysicsActor act, GDX.Runnable_Path<Float> ev) {
		super.moveAlongPath(act, ev);

		// This holds only while dashing with attackPhase at 3 or more, the stun. Only then does
		// this contact cost 50 health; with 300 health the boss drops to 250.
		if (isDashing() && (!isDashing() || attackPhase >= 3)) {

			getPhysicsBody().setLinearVelocity(0, 0);
			if (ev != null) {
				ev.Run(10.0f);
			}
			setHurt(true);

			getHealth().add(-50);

			syncHealth();

			if (getHealth().getValue() <= 0) {
				setAttacking(false);
				setSecondAttack(false);
				setThirdAttack(false);
				setCurrentTrack(null);
				applyFlag(true, 1);
				setDefending(false);
				setRunning(true);
			}

		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Restarts the cycle at attack 1 with full health, idle, paused and finished. It also copies
	 * the offset as the start position and restores the base scale.
	 */
	@Override
	public void initState() {
		attackIndex = 1;
		getHealth().reset();

		setPaused(true);

		getSpine().setAnim("idle", true);

		setStartPosition(new Vector2(getOffset()));
		setScaleX(getBaseScale());
		// Runs EnemyBase's attack-state reset when the boss was not finished yet.
		setFinished(true);
		setRecoilDistance(getDodgeMultiplier());
		setCharged(true);
	}

	/**
	 * Keeps the first weapon it gets, restores normal gravity after the falling scale of 5, and
	 * resumes running with movement unlocked.
	 */
	@Override
	public void onAttachTarget(game.actor.PhysicsActor target) {
		super.onAttachTarget(target);
		if (target != null) {
			if (getWeapon() == null) {
				setWeapon(target);
			}
		}
		if (getPhysicsBody().getGravityScale() != 1) {
			getPhysicsBody().setGravityScale(1);
		}
		setRunning(true);
		moveLocked = false;
	}

	/**
	 * Fires a SpinShot from the Bullet_2 asset at a copy of gunPos, so later changes to gunPos do
	 * not move it. It is turned -90 degrees and made dynamic.
	 */
	@Override
	public void onSpawnProjectile(final Vector2 gunPos, final LockpickGroup target) {
		super.onSpawnProjectile(gunPos, target);

		final SpinShot bullet = new SpinShot(physicsContext, bulletAsset, new Vector2(gunPos.x, gunPos.y), -1, this,
				new Runnable() {
					@Override
					public void run() {
						// When the shot's callback runs, the target group advances, if there is
						// one.
						if (target != null) {

							target.advance();

						}

					}
				});

		bullet.getOverlayImage().setRotation(-90);

		bullet.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
	}

	/**
	 * Builds the body and four fixtures from one shared FixtureDef, so friction 1 and the sensor
	 * flag carry over to later fixtures once set. Creation order fixes the list indexes that
	 * onDead1 (index 1) and the spike methods (index 3) rely on.
	 */
	@SuppressWarnings("incomplete-switch")
	protected void createBodies() {

		BodyDef defPos = new BodyDef();
		defPos.position.set(getX(), getY());
		defPos.type = BodyDef.BodyType.DynamicBody;
		setPhysicsBody(BodyFactory.createBody(defPos));

		FixtureDef def = new FixtureDef();

		PolygonShape shape = new PolygonShape();
		// Index 0: a box half as wide as the actor with zero height, category 32.
		shape.setAsBox((getWidth() / 2) / 2, getHeight() * 0);
		def.filter.categoryBits = 32;
		def.filter.maskBits = 1280;
		def.shape = shape;
		setFixture(getPhysicsBody().createFixture(def));

		// Index 1: the main hitbox, 60% wide and 70% tall and raised by 35% of the height. It is
		// kept so the dash and death can make it a sensor.
		PolygonShape shape2 = new PolygonShape();
		shape2.setAsBox(getWidth() * 0.3f, getHeight() * 0.35f,
				new Vector2(0, getHeight() * 0.35f), 0);

		def.filter.categoryBits = 16;
		def.filter.maskBits = 2434;
		def.friction = 1.0f;
		def.shape = shape2;
		hitboxFixture = getPhysicsBody().createFixture(def);

		// Index 2: a sensor line at a quarter of the height with category 4096, the category
		// EnemyBase.onStartType1 checks for.
		PolygonShape shape3 = new PolygonShape();
		shape3.setAsBox(getWidth() / 2, 0, new Vector2(0, (getHeight() / 2) / 2), 0);

		def.filter.categoryBits = 4096;
		def.filter.maskBits = 3328;

		def.shape = shape3;
		def.isSensor = true;
		setFixture(getPhysicsBody().createFixture(def));

		PolygonShape shape4 = new PolygonShape();
		shape4.setAsBox(getWidth() * 0.4f, getHeight() * 0.26f,
				new Vector2(0, getHeight() * 0.64f), 0);

		// Index 3: upper sensor with category 64 (octal 1 shifted by 6) and mask 2, the same
		// filter retractSpikes restores.
		def.filter.categoryBits = 00001 << 6;
		def.filter.maskBits = 00002;

		def.shape = shape4;
		def.isSensor = true;
		setFixture(getPhysicsBody().createFixture(def));

		getPhysicsBody().setUserData(getListener());

		// Box2D copies shapes into fixtures, so the shapes can be disposed once all four exist.
		shape.dispose();
		shape2.dispose();
		shape3.dispose();
		shape4.dispose();

	}

	/**
	 * Builds graphics and bodies first, because the actor position, last position and fire
	 * position are all read from the new body. initState runs last, once ai exists.
	 */
	@Override
	public void markDisposed() {
		super.markDisposed();

		setupDefaultGraphics();
		createBodies();

		setOrigin(1);

		// Here the body position is the actor centre, so half the width and height are subtracted.
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y - getHeight() / 2);

		setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody()
				.getPosition().y));

		setOffset(new Vector2(getVelocity()));

		setAttackMultiplier(getScaleX());

		firePosition = new Vector2(getX() - 0f, getY() + getHeight());

		ai = new LockpickGroup(this, physicsContext);

		setScripted(true);
		setDisabled(true);

		initState();
	}

	/**
	 * Fire attack: walk for the TimeAtk_1 pause, then play one fire animation per remaining combo
	 * step. Example: CountAtk_1 of 3 gives three shots, each followed by a pause, before charged
	 * returns the boss to attack selection.
	 */
	@Override
	public void onAttack1(final float delta) {
		super.onAttack1(delta);

		if (!isCollidable()) {
			checkTurnAround(getLevel().getCenterBody());

			if (!isDefending()) {
				if (getKnockbackForce() > 0) {
					setKnockbackForce(getKnockbackForce() - delta);

					setRunning(true);
					patrol(delta, "walk");
					playFootstep(true, 1, 2, "sf_footstep_", 0.55f, delta);
				} else {
					if (getComboStep() > 0) {

						getSpine().setAnim("attack1_phunlua", false);
						setCurrentTrack(getSpine().mySpine.state
								.getCurrent(0));
						setDefending(true);
						attackPhase = 1;

					} else {

						setAttacking(false);
						setCharged(true);
						setCurrentTrack(null);
					}

				}
			}

			if (isDefending()) {

				if (attackPhase == 1) {

					// At 60% of the animation a fire particle appears at 45% of the height. It
					// sits at 80% of the width when scaleX is not 1, otherwise at 20%.
					if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {

						boolean LookBack = (getScaleX() == 1) ? false : true;

						firePosition.y = getY() + getHeight() * 0.45f;

						if (LookBack) {

							firePosition.x = getX() + (getWidth() * 0.8f);

						} else {
							firePosition.x = getX() + (getWidth() * 0.2f);
						}

						physicsContext.spawnParticle("ef_trex_fire",
								new Vector3(firePosition.x, firePosition.y, 0),
								false, false, 1, true);
						attackPhase = 2;
					}

				}

				if (attackPhase == 2) {

					if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {

						// At 80%, aims from the boss centre at the top-centre of the level's
						// actor. The angle is flipped by 180 degrees when scaleX is 1.
						Vector2 srcShot = new Vector2(getLevel().getCenterBody().x,
								getLevel().getY() + getLevel().getHeight())
								.sub(getCenterBody());

						float ms = GDX.magnitude(srcShot.x, srcShot.y);

						float angle = GDX.ChiaFloatVect(ms, srcShot)
								.angleDeg();

						boolean LookBack = (getScaleX() == 1) ? true : false;

						if (LookBack) {
							angle -= 180f;
						}

						new FireBullet(physicsContext,
								getStateMachine(), firePosition,
								-(int) getScaleX(), angle, 1, this)
								.launch();

						// One shot used; phase 3 only waits for the animation to end.
						setComboStep(getComboStep() - 1);
						attackPhase = 3;
					}

				}

				// On the last frame the wait is refilled and the Spine animation name is cleared
				// before idle is set.
				if (attackPhase == 3) {

					if (getCurrentTrack().getTrackTime() >= getCurrentTrack()
							.getAnimationEnd()) {
						getSpine().mySpine.cur_animation = "";

						setKnockbackForce(getDamageMultiplier());
						setDefending(false);

						getSpine().setAnim("idle", true);

					}

				}

			}

		}

	}

	/**
	 * Meteor attack with the same walk/shoot loop: TimeAtk_2 refills the pause and CountAtk_2 sets
	 * the number of shots.
	 */
	@Override
	public void onAttack2(final float delta) {
		super.onAttack2(delta);
		if (!isCollidable()) {
			checkTurnAround(getLevel().getCenterBody());

			if (!isDefending()) {
				if (getRecoilForce() > 0) {
					setRecoilForce(getRecoilForce() - delta);

					setRunning(true);
					patrol(delta, "walk");
					playFootstep(true, 1, 2, "sf_footstep_", 0.55f, delta);
				} else {
					if (getJumpCount() > 0) {

						getSpine().setAnim("attack3_jump", false);
						setCurrentTrack(getSpine().mySpine.state
								.getCurrent(0));
						setDefending(true);
						attackPhase = 1;

					} else {

						setSecondAttack(false);
						setCharged(true);
						setCurrentTrack(null);
					}
				}
			}

			if (isDefending()) {
				if (attackPhase == 1) {

					// At 65% of the animation the camera shakes, and the meteor starts at the
					// player's centre height.
					if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.65f) {

						physicsContext.getCamera().shake(0.1f, 0.1f);

						boolean LookBack = (getScaleX() == 1) ? false : true;

						firePosition.y = physicsContext.getPlayerCenter().y;

						if (LookBack) {

							firePosition.x = getX() + (getWidth() * 0.9f);

						} else {
							firePosition.x = getX() + (getWidth() * 0.1f);
						}

						Vector2 srcShot = new Vector2(getLevel().getCenterBody().x,
								getLevel().getY() + getLevel().getHeight())
								.sub(getCenterBody());

						float ms = GDX.magnitude(srcShot.x, srcShot.y);

						float angle = GDX.ChiaFloatVect(ms, srcShot)
								.angleDeg();

						boolean LookBack2 = (getScaleX() == 1) ? true : false;

						if (LookBack2) {
							angle -= 180f;
						}

						new MeteorShot(physicsContext, bulletAsset,
								firePosition, -(int) getScaleX(), angle,
								1, this).launch();

						setJumpCount(getJumpCount() - 1);
						attackPhase = 2;
					}

				}

				if (attackPhase == 2) {

					if (getCurrentTrack().getTrackTime() >= getCurrentTrack()
							.getAnimationEnd()) {
						getSpine().mySpine.cur_animation = "";

						setRecoilForce(getMoveSpeedMultiplier());
						setDefending(false);

						getSpine().setAnim("idle", true);

					}

				}
			}

		}

	}

	/**
	 * Dash attack: runs the dash until three bounces, then stuns in place with spikes out until
	 * the stun timer runs out.
	 */
	@SuppressWarnings("incomplete-switch")
	@Override
	public void onAttack3(float delta) {
		super.onAttack3(delta);

		if (!isDefending()) {

			getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);

			// The hitbox becomes a sensor for the whole dash and goes solid again only when the
			// stun ends.
			if (getCurrentTrack() == null) {

				getSpine().setAnim("attack2_dash", true);
				setCurrentTrack(getSpine().mySpine.state
						.getCurrent(0));
				hitboxFixture.setSensor(true);
			}

			if (getCurrentTrack() != null) {
				// Speed is applied only once the track passes 70% of its animation end; below that
				// the x velocity stays 0 from the line above.
				if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.7f) {

					getSpine().setAnim("attack2_dash", true);
					setCurrentTrack(getSpine().mySpine.state
							.getCurrent(0));

					// The speed ramps from dashMinSpeed to MaxSpeedAtk_3 as dashElapsed approaches
					// TimeSpeedAtk_3.
					dashSpeed = GDX.SmoothStep(dashMinSpeed, maxDashSpeed, (dashElapsed / dashDuration));

					// Direction follows the sign of getVelocity().x; zero counts as left.
					if (getVelocity().x > 0) {
						dashDirection = 1;
					} else {
						dashDirection = -1;
					}

					float velocityX = dashDirection * dashSpeed;

					getPhysicsBody().setLinearVelocity(velocityX,
							getPhysicsBody().getLinearVelocity().y);

					// Three counted bounces end the dash and hand over to the stun phases below.
					if (comboCount2 >= 3) {
						setDefending(true);
						attackPhase = 1;
						getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
					}

					dashElapsed += delta;

				}
			}
		}

		// While stunned the body is pressed down at y speed -2 and x is zeroed; phase 1 becomes 2
		// at once.
		if (getCurrentTrack() != null && isDefending()) {

			getPhysicsBody().setLinearVelocity(0, -2.0f);

			if (attackPhase == 1) {
				attackPhase = 2;
			}

			if (attackPhase == 2) {

				// Both branches start the stun animation, extend spikes on fixture 3 and turn
				// toward the level's actor. They differ only in the order of the first steps.
				if (physicsContext.getStageIndex() > 25) {

					getSpine().setAnim("stun", true);
					setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
					setDefending(true);
					attackPhase = 3;
					extendSpikes(3);

					checkTurnAround(getLevel().getCenterBody());

					if (isStunnable()) {
						physicsContext.addToStage(this, true, false, getAnimName());
					}
				} else {

					extendSpikes(3);

					getSpine().setAnim("stun", true);
					setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
					setDefending(true);
					attackPhase = 3;

					checkTurnAround(getLevel().getCenterBody());

					if (isStunnable()) {

						physicsContext.addToStage(this, true, false, getAnimName());
					}

				}
			}

			if (attackPhase == 3) {

				getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x,
						-2.0f);

				// The stun timer lives in the hitbox offset, loaded from TimeAtk_3 when the dash
				// began. The sf_stuned sound is requested each frame until it expires.
				if (getStunTimer() > 0) {
					showLabel(true, "sf_stuned", 2.0f, delta);
					setHitboxOffset(getStunTimer() - delta);
				} else {
					physicsContext.hideAfx("sf_stuned");
					retractSpikes(3);
					hitboxFixture.setSensor(false);
					setCurrentTrack(null);
					setDefending(false);
					setThirdAttack(false);
					setCharged(true);

					if (isStunnable()) {

						physicsContext.addToStage(this, false, false, getAnimName());
					}

				}

			}

		}

	}

	/**
	 * A block with the retreat flag set counts as an extra bounce.
	 */
	@Override
	public void onBlocked() {
		if (isBlockedByWall()) {

			comboCount2++;
		}

		super.onBlocked();
	}

	/**
	 * Reads all tuning from the map object: counts and wait times for each attack, dash top speed
	 * and ramp time, and TimeWait for the pause between attacks.
	 */
	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		setGrounded(true);
		setName(GameConfig.bossDinoExpName);

		setBullet1(getProperty("Bullet_1"));

		bulletAsset = getProperty("Bullet_2");

		int health = getInt("Health");

		getHealth().setMax(health);

		setStartPosition(new Vector2(getScaleX2(), 4));

		setMaxCombo(getInt("CountAtk_1"));
		setComboStep(getMaxCombo());
		setDamageMultiplier(getFloat("TimeAtk_1"));
		setMaxJumpCount(getInt("CountAtk_2"));
		setJumpCount(getMaxJumpCount());
		setMoveSpeedMultiplier(getFloat("TimeAtk_2"));
		setJumpMultiplier(getFloat("TimeAtk_3"));
		maxDashSpeed = getFloat("MaxSpeedAtk_3");
		dashDuration = getFloat("TimeSpeedAtk_3");
		setDodgeMultiplier(getFloat("TimeWait"));
	}

	/**
	 * Makes the hitbox a sensor and starts the death once, when the boss is neither in an
	 * animation nor defending and running was set by lethal damage.
	 */
	@Override
	public void onDead1() {
		super.onDead1();

		if (getPhysicsBody() != null) {
			if (!getPhysicsBody().getFixtureList().get(1).isSensor()) {
				getPhysicsBody().getFixtureList().get(1).setSensor(true);
			}
		}

		if (!isDefending() && getCurrentTrack() == null) {
			if (isRunning()) {

				ai.setActive(false);

				if (effectActor != null) {
					effectActor.remove();
				}

				// The body is put to sleep while the die animation plays, and the score text and
				// explosion appear at the same time.
				physicsContext.setBusy(false);
				getPhysicsBody().setAwake(false);

				physicsContext.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);

				physicsContext.setCameraShakeLevel(1000);
				new Explosion(physicsContext, 10, 10,
						new Vector2(getX() + getWidth() / 2, getY()
								+ getHeight()), 1);

				getSpine().setAnim("die", false);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				setDefending(true);
			}

		}

		// When the die animation ends, beginExit is always called first. Only if it returns true
		// with the body awake is collision info switched; otherwise the body is woken and falls.
		if (getCurrentTrack() != null) {

			if (getCurrentTrack().getTrackTime() >= getCurrentTrack()
					.getAnimationEnd()) {

				if (isDefending() && isRunning()) {
					if (physicsContext.beginExit() && getPhysicsBody().isAwake()) {

						setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);

					} else {
						getPhysicsBody().setAwake(true);
						setFallingState(true);
					}

					// Clearing defending keeps this ending from running again.
					setDefending(false);

				}
			}
		}

	}

	/**
	 * Falls with five times gravity unless movement is locked.
	 */
	@Override
	public void onFalling() {
		super.onFalling();

		if (getPhysicsBody().getGravityScale() != 5f) {
			if (!moveLocked) {
				getPhysicsBody().setGravityScale(5.0f);
			}
		}

	}

	/**
	 * Deactivates and removes ai and the Spine before the base link step.
	 */
	@Override
	public void beginLink() {

		ai.setActive(false);
		ai.remove();
		getSpine().remove();

		super.beginLink();
	}

	/**
	 * Re-initialises, stops ai and flips the Spine to the restored scale, then drops any leftover
	 * effect.
	 */
	@Override
	public void onReset() {
		super.onReset();
		initState();
		ai.setActive(false);
		getSpine().mySpine.FlipScaleX(getScaleX());

		if (effectActor != null) {
			effectActor.remove();
		}
	}

	@Override
	public void onJumping() {
		super.onJumping();
	}

	/**
	 * Loads this boss's Spine asset for the screen.
	 */
	@Override
	public void onUnlinked() {
		super.onUnlinked();
		LoaderGDX.loadForScreen(GNode.Kind.spine, getAnimName());
	}

	// Its names for the inherited attack state: the dash is attack 3, the wall stop is the retreat
	// flag, the stun countdown is the hitbox offset, the fire asset is the actor info.
	public boolean isDashing() { return isThirdAttack(); }
	public boolean isBlockedByWall() { return isRetreating(); }
	public float getStunTimer() { return getHitboxOffset(); }
	public void setBullet1(MapObject info) { setActorInfo(info); }
}
