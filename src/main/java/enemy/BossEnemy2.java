/*
 * Defines a boss enemy that stands still and cycles through three attacks, chosen by the per-frame
 * scheduler in updateAttacks and then run by onAttack1, onAttack2 and onAttack3. Attack one fires
 * bullets aimed above the level's center between short walks. Attack two sends the weapon2 group
 * to the top of the camera for a timed turret phase. Attack three dashes back and forth between
 * camera edges, then stuns the boss with spikes out. Tuning values come from map properties in
 * onEnterFlying, and markDisposed must build the bodies and weapon2 before the other callbacks
 * run. The phase3 counter is shared by the second and third attacks and decides when hits count.
 */
package enemy;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;
import app.sprites.BombShot;
import app.sprites.LockpickGroup;
import app.sprites.PirateBullet;


import game.BattleScene;
import game.actor.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Filter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

public class BossEnemy2 extends EnemyBase {
	/**
	 * Sign of the current dash, set in onAttack3 from the sign of getVelocity().x; a zero velocity
	 * counts as -1.
	 */
	private int dashDirection = 1;
	/**
	 * Sub-step counter (0 to 3) reused by attack two and attack three; onHitCountChanged and
	 * moveAlongPath read it to decide whether damage applies during the third attack.
	 */
	private int phase3 = 1;
	private LockpickGroup weapon2;
	private float minDashSpeed;
	/**
	 * Seconds spent dashing in the current third attack; reset to 0 when that attack starts and
	 * divided by dashDuration to get the speed ramp fraction.
	 */
	private float dashTimer;
	Particle attackEffect;
	Vector2 gunPoint = new Vector2(0, 0);
	/**
	 * Edge turns made in the current dash; at 3 the dash stops and the stun begins.
	 */
	int dashCount2 = 0;
	float dashSpeed = 0;
	/**
	 * Default only; onEnterFlying replaces it with MaxSpeedAtk_3, and dashDuration with
	 * TimeSpeedAtk_3.
	 */
	float maxDashSpeed = 10;
	public float dashDuration = 4;
	/**
	 * Body fixture at index 1; a sensor while dashing and solid again after the stun ends.
	 */
	private Fixture dashFixture;

	/**
	 * onEnterFlying runs before onUnlinked because it sets the name that onUnlinked uses to load
	 * the spine assets.
	 */
	public BossEnemy2(BattleScene physicsContext, Vector2 position, MapObject enemyInfo) {
		super(physicsContext, position, enemyInfo);
		setMortal(true);
		onEnterFlying();
		setLastPosition(position);
		onUnlinked();
	}

	/**
	 * Stops the body and counts one edge turn, then calls onBlocked, which adds another count when
	 * isTouchingWall is true; on the third turn of a dash onBlocked is skipped.
	 */
	private void advanceDash() {
		getPhysicsBody().setLinearVelocity(0, 0);
		dashCount2 += 1;
		if (!(isThirdAttack() && dashCount2 >= 3)) {
			onBlocked();
		}
	}

	// True when the dash reaches an edge while still moving toward it
	private boolean overEdge() {
		// With a width of 2, the right test trips once getX() + 1.8 passes the camera target x
		// while moving right; the left test trips once getX() + 0.4 is at or left of the camera x
		// + 0.8 while moving left.
		return isThirdAttack() && dashCount2 < 3
				&& ((getX() + getWidth() * .9f > physicsContext.getCameraTarget().x && getVelocity().x > 0)
						|| getX() + getWidth() * .2f <= physicsContext.getCameraPosition().x + .8f && getVelocity().x < 0);
	}

	/**
	 * Runs every frame from updateAttacks; outside the third attack overEdge returns false, so
	 * this does nothing.
	 */
	private void checkDashBounds() {
		if (overEdge()) {
			advanceDash();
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

	@Override
	public void onHitCountChanged(int amountHit) {
		// Hits are ignored while the boss is finished; initState sets that flag, so hits only
		// count once it is cleared.
		if (isEnabled2() || isFinished())
			return;
		// During the third attack, hits count only from phase3 2 on, which is reached after the
		// third dash turn.
		if (isThirdAttack() && phase3 < 2)
			return;
		getPhysicsBody().setLinearVelocity(0, 0);
		getHealth().change(-amountHit);
		syncHealth();
		setHurt(true);
		// At zero health it clears every attack flag and the track and sets running, the exact
		// state onDead1 waits for before it starts the death animation.
		if (getHealth().get() <= 0) {
			setAttacking(false);
			setSecondAttack(false);
			setThirdAttack(false);
			setCurrentTrack(null);
			setRunning(true);
			applyFlag(true, 1);
			setDefending(false);
		}
	}

	@Override
	public void onEvent(PlayerActor player) {
		super.onEvent(player);
	}

	/**
	 * Scheduler: while charged, recoilDistance works as a wait timer during which the boss walks;
	 * when the timer runs out, the attack at attackIndex starts and charged is cleared until that
	 * attack hands back.
	 */
	@Override
	public void updateAttacks(float delta) {
		super.updateAttacks(delta);
		if (isEnabled2())
			return;
		// Keeps facing the level's center body, except while dashing, move-locked or while the
		// level reports isInvincible2.
		if (!isThirdAttack() && !moveLocked && !getLevel().isInvincible2()) {
			checkTurnAround(getLevel().getCenterBody());
		}
		if (isCharged() && !isFinished() && !isCollidable() && !getLevel().isInvincible2()) {
			if (getRecoilDistance() > 0) {
				// The wait only counts down while weapon2 is neither active nor finished, so it
				// pauses while the turret group is busy.
				if (!weapon2.isActive() && !weapon2.isFinished()) {
					setRecoilDistance(getRecoilDistance() - delta);
				}
				if (!isRunning())
					setRunning(true);
				patrol(delta, "walk");
				playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, delta);
			} else {
				// Wraps the index so attacks run in the order 1, 2, 3, 1, and so on.
				if (attackIndex > 3) {
					attackIndex = 1;
				}
				switch (attackIndex) {
				case 1:
					setRecoilDistance(getDodgeMultiplier());
					// Loads the shot count (CountAtk_1) that onAttack1 spends one by one.
					setComboStep(getMaxCombo());
					setAttacking(true);
					setDefending(false);
					setCharged(false);
					break;
				case 2:
					if (attackEffect != null)
						attackEffect.remove();
					setRecoilDistance(getDodgeMultiplier());
					// Loads the number of turret rounds (CountAtk_2) for onAttack2.
					setJumpCount(getMaxJumpCount());
					setSecondAttack(true);
					setDefending(false);
					setCharged(false);
					break;
				case 3:
					setRecoilDistance(getDodgeMultiplier());
					// Copies the stun length (TimeAtk_3) into hitboxOffset, which onAttack3 counts
					// down during the stun.
					setHitboxOffset(getJumpMultiplier());
					setHitCount(getSpeedMultiplier());
					setCurrentTrack(null);
					setDefending(false);
					setCharged(false);
					// Clears the dash state and sets phase3 to 0, so hits are ignored until the
					// dash ends.
					dashCount2 = 0;
					dashTimer = 0;
					dashSpeed = 0;
					phase3 = 0;
					setThirdAttack(true);
					break;
				}
				attackIndex++;
			}
		}
		checkDashBounds();
		// Puts the actor's left edge half a width left of the body center, keeping the sprite
		// centered on the body.
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
	}

	@Override
	public void onPhysicsDestroyed() {
		super.onPhysicsDestroyed();
		checkTurnAround(physicsContext.getCenterPosition());
	}

	@Override
	public void moveAlongPath(game.core.PhysicsActor attacker, GDX.Runnable_Path<Float> attack) {
		super.moveAlongPath(attacker, attack);
		// Only takes damage while stunned during the third attack
		if (!isThirdAttack() || phase3 < 3) {
			return;
		}
		getPhysicsBody().setLinearVelocity(0, 0);
		if (attack != null) {
			attack.Run(10f);
		}
		setHurt(true);
		getHealth().change(-50);
		syncHealth();
		if (getHealth().get() <= 0) {
			setAttacking(false);
			setSecondAttack(false);
			setThirdAttack(false);
			setCurrentTrack(null);
			applyFlag(true, 1);
			setDefending(false);
			setRunning(true);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * attackIndex 1 makes the first attack a volley of shots; the wait timer is reloaded from
	 * TimeWait and charged is set so the scheduler can pick an attack once finished is cleared.
	 */
	@Override
	public void initState() {
		attackIndex = 1;
		getHealth().reset();
		setReady(true);
		getSpine().setAnim("idle", true);
		setStartPosition(new Vector2(getOffset()));
		// Restores the facing saved into attackMultiplier by markDisposed.
		setScaleX(getAttackMultiplier());
		setFinished(true);
		setRecoilDistance(getDodgeMultiplier());
		setCharged(true);
	}

	@Override
	public void onAttachTarget(PhysicsActor target) {
		super.onAttachTarget(target);
		if (target != null && getWeapon() == null) {
			setWeapon(target);
		}
		// Undoes the gravity scale of 5 that onFalling sets.
		if (getPhysicsBody().getGravityScale() != 1) {
			getPhysicsBody().setGravityScale(1f);
		}
		setRunning(true);
		moveLocked = false;
	}

	@Override
	public void onSpawnProjectile(Vector2 linearVelocity2, LockpickGroup shootingParticles) {
		super.onSpawnProjectile(linearVelocity2, shootingParticles);
		// Spawns the bomb at the given x and 1.6 above the context's top position, pointing down
		// as a dynamic body; when the bomb's callback fires, it advances the particle group if one
		// was given.
		BombShot bullet = new BombShot(physicsContext, bulletAsset,
				new Vector2(linearVelocity2.x, physicsContext.getTopPosition().y + 1.6f), -1, this, new Runnable() {
					@Override
					public void run() {
						if (shootingParticles != null) {
							shootingParticles.advance();
						}
					}
				});
		bullet.getImage().setRotation(-90);
		bullet.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
	}

	/**
	 * One FixtureDef and its single filter object are reused for all four fixtures, so each
	 * block's bits must be set before its own createFixture. Friction 1 and isSensor true carry
	 * over to the fixtures created after them. Fixtures are created in the order body, dash,
	 * platform, wall sensor, which onDead1 relies on through index 1.
	 */
	protected void createBodies() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		setPhysicsBody(world.createBody(bodyDef));
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape bodyBox = new PolygonShape();
		bodyBox.setAsBox(getWidth() / 2f / 2f, 0 * getHeight());
		Filter filter = fixtureDef.filter;
		filter.categoryBits = 32;
		filter.maskBits = 1280;
		fixtureDef.shape = bodyBox;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		PolygonShape dashBox = new PolygonShape();
		// Half-extents 0.3w by 0.35h centered 0.35h up give a box 0.6w wide spanning from the
		// origin to 0.7h.
		dashBox.setAsBox(getWidth() * .3f, getHeight() * .35f, new Vector2(0, getHeight() * .35f), 0);
		Filter dashFilter = fixtureDef.filter;
		dashFilter.categoryBits = 16;
		dashFilter.maskBits = 2434;
		fixtureDef.friction = 1f;
		fixtureDef.shape = dashBox;
		dashFixture = getPhysicsBody().createFixture(fixtureDef);
		PolygonShape platformBox = new PolygonShape();
		platformBox.setAsBox(getWidth() / 2f, 0, new Vector2(0, getHeight() / 2f / 2f), 0);
		Filter filterPlatformBox = fixtureDef.filter;
		filterPlatformBox.categoryBits = 4096;
		filterPlatformBox.maskBits = 3328;
		fixtureDef.shape = platformBox;
		fixtureDef.isSensor = true;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		PolygonShape wallSensorBox = new PolygonShape();
		// Spans 0.8w wide and from 0.38h to 0.9h above the origin.
		wallSensorBox.setAsBox(getWidth() * .4f, getHeight() * .26f, new Vector2(0, getHeight() * .64f), 0);
		Filter wallSensorFilter = fixtureDef.filter;
		wallSensorFilter.categoryBits = 64;
		wallSensorFilter.maskBits = 2;
		fixtureDef.shape = wallSensorBox;
		fixtureDef.isSensor = true;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(getListener());
		// libGDX copies shape data into each fixture, so the shapes can be disposed once all
		// fixtures exist.
		bodyBox.dispose();
		dashBox.dispose();
		platformBox.dispose();
		wallSensorBox.dispose();
	}

	/**
	 * Builds graphics and bodies first, because the position, offset and gun point below are read
	 * from the new body.
	 */
	@Override
	public void markDisposed() {
		super.markDisposed();
		setupDefaultGraphics();
		createBodies();
		setOrigin(1);
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
		setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
		setOffset(new Vector2(getVelocity()));
		// Saves the current scaleX so initState can restore the facing on every reset.
		setAttackMultiplier(getScaleX());
		gunPoint = new Vector2(getX() - 0, getY() + getHeight());
		// weapon2 exists only from here on; updateAttacks, onAttack2, onDead1, beginLink and
		// onReset all use it.
		weapon2 = new LockpickGroup(this, physicsContext);
		setScripted(true);
		setDisabled(true);
		initState();
	}

	/**
	 * Alternates a walk timed by knockbackForce with one shot per attack1 animation until
	 * comboStep reaches 0, then clears attacking and sets charged to return control to the
	 * scheduler.
	 */
	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);
		if (isCollidable())
			return;
		checkTurnAround(getLevel().getCenterBody());
		if (!isDefending()) {
			if (getKnockbackForce() > 0) {
				setKnockbackForce(getKnockbackForce() - delta);
				setRunning(true);
				patrol(delta, "walk");
				playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, delta);
			} else if (getComboStep() > 0) {
				getSpine().setAnim("attack1", false);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				setDefending(true);
			} else {
				setAttacking(false);
				setCharged(true);
				setCurrentTrack(null);
			}
		}
		if (isDefending()) {
			// The shot fires at 70% of the attack1 animation.
			if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .7f) {
				physicsContext.showAfx("sf_gun_shot");
				// scaleX 1 counts as not flipped; the gun point then sits 0.1 width left of the
				// actor, and otherwise 1.1 width to the right.
				boolean flipX = getScaleX() == 1 ? false : true;
				gunPoint.y = getY() + getHeight() * .3f;
				if (flipX) {
					gunPoint.x = getX() + getWidth() * 1.1f;
				} else {
					gunPoint.x = getX() - getWidth() * .1f;
				}
				// Aims from the boss's center toward a point at the level's center x and its top
				// edge.
				Vector2 direction = new Vector2(getLevel().getCenterBody().x, getLevel().getY() + getLevel().getHeight());
				direction = direction.sub(getCenterBody());
				float magnitude = GDX.magnitude(direction.x, direction.y);
				float shootAngle = GDX.ChiaFloatVect(magnitude, direction).angleDeg();
				if (getScaleX() == 1) {
					shootAngle -= 180;
				}
				PirateBullet shootingParticles2 = new PirateBullet(physicsContext, getStateMachine(), gunPoint,
						-((int) getScaleX()), shootAngle, 1, this);
				shootingParticles2.onLaunch();
				setComboStep(getComboStep() - 1);
				getSpine().mySpine.cur_animation = "";
				// Reloads the walk timer with TimeAtk_1, so each shot is followed by a pause.
				setKnockbackForce(getDamageMultiplier());
				setDefending(false);
				getSpine().setAnim("idle", true);
			}
		}
	}

	/**
	 * Each round plays walk once, then at 90% switches to the looping attack2 and sends weapon2
	 * toward the camera's center x at 90% of the viewport height. It then counts down recoilForce
	 * (TimeAtk_2), plays walk again, and at 90% spends one jumpCount.
	 */
	@Override
	public void onAttack2(float delta) {
		super.onAttack2(delta);
		if (isCollidable())
			return;
		if (!isDefending()) {
			if (getJumpCount() > 0) {
				getSpine().setAnim("walk", false);
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				setRecoilForce(getMoveSpeedMultiplier());
				setDefending(true);
				phase3 = 1;
			} else {
				getSpine().setAnim("idle", true);
				setSecondAttack(false);
				setCharged(true);
				setCurrentTrack(null);
			}
		}
		if (isDefending()) {
			if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .9f) {
				if (phase3 == 1) {
					getSpine().setAnim("attack2", true);
					weapon2.setReverse(getScaleX() != 1);
					weapon2.moveTo(
							new Vector2(physicsContext.getCamera().getCenterX(), physicsContext.getCamera().getViewCamera().viewportHeight * .9f));
					phase3 = 2;
					boolean flipX = getScaleX() == 1 ? false : true;
					gunPoint.y = getY() + getHeight() * .8f;
					if (flipX) {
						gunPoint.x = getX() + getWidth() * .5f;
					} else {
						gunPoint.x = getX() + getWidth() * .5f;
					}
				}
				// These phase checks are separate ifs, so a step that sets phase3 also runs the
				// next step's block in the same frame.
				if (phase3 == 2) {
					showLabel(true, "sfx_Turret",.4f, delta); 
					if (getRecoilForce() > 0) {
						setRecoilForce(getRecoilForce() - delta);
						setRunning(true);
					} else {
						phase3 = 3;
						getSpine().setAnim("walk", false);
						setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
						if (attackEffect != null)
							attackEffect.remove();
					}
				}
				if (phase3 == 3) {
					if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .9f) {
						setJumpCount(getJumpCount() - 1);
						getSpine().mySpine.cur_animation = "";
						setRecoilForce(getMoveSpeedMultiplier());
						setDefending(false);
					}
				}
			}
		}
	}

	/**
	 * Before the stun, every frame zeroes horizontal speed and then sets the dash velocity again
	 * once the animation passes 70%.
	 */
	@Override
	public void onAttack3(float delta) {
		super.onAttack3(delta);
		if(!isDefending()) {
			getPhysicsBody().setLinearVelocity(0,getPhysicsBody().getLinearVelocity().y);
			if (getCurrentTrack() == null) {
				getSpine().setAnim("attack3_dash", true);				
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				// Makes the dash fixture a sensor for the whole dash; it becomes solid again only
				// when the stun ends.
				dashFixture.setSensor(true);
			}
			if (getCurrentTrack()!= null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .7f) {
				getSpine().setAnim("attack3_dash", true);					
				setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				// Dash speed ramps up over the dash duration
				dashSpeed = GDX.SmoothStep(minDashSpeed, maxDashSpeed, dashTimer / dashDuration);
				float dashVelocity = (dashDirection = getVelocity().x > 0 ? 1 : -1) * dashSpeed;
				getPhysicsBody().setLinearVelocity(dashVelocity, getPhysicsBody().getLinearVelocity().y);
				// Footsteps are louder (0.55) until the first edge turn, then 0.35.
				playFootstep(true, 1, 2, "sf_big_footstep_",dashCount2 < 1 ? .55f : .35f, delta);
				dashTimer += delta;
				// After the third turn the dash stops and the stun path below takes over from
				// phase3 1.
				if (dashCount2 >= 3) {
					setDefending(true);
					phase3 = 1;
					getPhysicsBody().setLinearVelocity(0,getPhysicsBody().getLinearVelocity().y);
				}
			}
		}
		
		if (getCurrentTrack() != null) {
			if (isDefending()) {
				// Holds the boss down at -2 for as long as the stun lasts.
				getPhysicsBody().setLinearVelocity(0, -2f);
				if (phase3 == 1) {
					phase3 = 2;

				}
				// Both branches extend the spikes, play the looping stun animation and set phase3
				// to 3, which lets moveAlongPath apply damage.
				if (phase3 == 2) {
					if (physicsContext.getStageIndex()>25) {
						getSpine().setAnim("stun", true);
						setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
						setDefending(true);
						phase3 = 3;
						extendSpikes(3);
						checkTurnAround(getLevel().getCenterBody());
						if (isStunnable()) {
							physicsContext.addToStage(this, true, false, getName());
						}
					}else {
						extendSpikes(3);
						getSpine().setAnim("stun", true);
						setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
						setDefending(true);
						phase3 = 3;
						checkTurnAround(getLevel().getCenterBody());
						if (isStunnable()) {
							physicsContext.addToStage(this, true, false, getName());
						}
					}
					
				}
				if (phase3 == 3) {
					getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x, -2f);
					// Counts the TimeAtk_3 stun down by delta each frame.
					if (getHitboxOffset() > 0) {
						showLabel(true, "sf_stuned",2, delta);
						setHitboxOffset(getHitboxOffset() - delta);
					} else {
						// When the stun ends, the spikes retract, the dash fixture becomes solid
						// again and charged is set, so the scheduler runs its wait and then wraps
						// back to attack one.
						physicsContext.hideAfx("sf_stuned");
						retractSpikes(3);
						dashFixture.setSensor(false);
						setCurrentTrack(null);
						setDefending(false);
						setThirdAttack(false);
						setCharged(true);
						if (isStunnable()) {
							physicsContext.addToStage(this, false, false, getName());
						}
					}
				}
			}
		}	
	}

	/**
	 * isTouchingWall makes a wall block count as a dash turn.
	 */
	@Override
	public void onBlocked() {
		if (isTouchingWall()) {
			dashCount2++;
		}
		super.onBlocked();
	}

	/**
	 * Reads the tuning values from map properties: shot count and shot interval, turret rounds and
	 * turret time, stun time, dash speed and duration, and the wait between attacks.
	 */
	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		setGrounded(true);
		setName(GameConfig.bossPirateName);
		setStateMachine(getProperty("Bullet_1"));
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
		// jumpMultiplier is later copied into hitboxOffset as the stun countdown, so the stun in
		// the third attack lasts TimeAtk_3.
		setJumpMultiplier(getFloat("TimeAtk_3"));
		maxDashSpeed = getFloat("MaxSpeedAtk_3");
		dashDuration = getFloat("TimeSpeedAtk_3");
		// TimeWait becomes the between-attack wait that updateAttacks loads into recoilDistance.
		setDodgeMultiplier(getFloat("TimeWait"));
	}

	@Override
	public void onDead1() {
		super.onDead1();
		if (getPhysicsBody() != null) {
			// Index 1 is the dash fixture given the creation order in createBodies; making it a
			// sensor stops the dead body colliding through it.
			if (!getPhysicsBody().getFixtureList().get(1).isSensor()) {
				getPhysicsBody().getFixtureList().get(1).setSensor(true);
			}
		}
		// Matches the state the hit handlers leave at zero health; setDefending(true) below makes
		// this start-of-death block run only once.
		if (!isDefending() && getCurrentTrack() == null && isRunning()) {
			weapon2.setActive(false);
			if (attackEffect != null)
				attackEffect.remove();
			physicsContext.setBusy(false);
			getPhysicsBody().setActive(false);
			physicsContext.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
			physicsContext.setCameraShakeLevel(1000);
			new Explosion(physicsContext, 10, 10,
					new Vector2(getX() + getWidth() / 2, getY() + getHeight()) , 1);
			getSpine().setAnim("die", false);
			setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
			setDefending(true);
		}
		// Once the die animation has fully played, the boss either sets collision info or
		// reactivates the body and falls, depending on beginExit and whether the body is active;
		// setDefending(false) keeps this from repeating.
		if (getCurrentTrack() != null) {
			if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isDefending()
					&& isRunning()) {
				if (physicsContext.beginExit() && getPhysicsBody().isActive()) {
					setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);
				} else {
					getPhysicsBody().setActive(true);
					setFallingState(true);
				}
				setDefending(false);
			}
		}
	}

	@Override
	public void onFalling() {
		super.onFalling();
		// Falls at five times normal gravity unless move-locked; onAttachTarget sets the scale
		// back to 1.
		if (getPhysicsBody().getGravityScale() != 5f && !moveLocked)
			getPhysicsBody().setGravityScale(5f);
	}

	@Override
	public void beginLink() {
		// weapon2 and the spine are removed before the superclass runs its own beginLink.
		weapon2.setActive(false);
		weapon2.remove();
		getSpine().remove();
		super.beginLink();
	}

	@Override
	public void onReset() {
		super.onReset();
		// initState restores scaleX first, so the spine is flipped to match the restored facing.
		initState();
		weapon2.setActive(false);
		getSpine().mySpine.FlipScaleX(getScaleX());
		if (attackEffect != null)
			attackEffect.remove();
	}

	@Override
	public void onJumping() {
		super.onJumping();
	}
	@Override
	public void onUnlinked() {
		super.onUnlinked();
		LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
	}

	/**
	 * A wall counts as touched whenever isRetreating is true; onBlocked reads this.
	 */
	public boolean isTouchingWall() { return isRetreating(); }
}
