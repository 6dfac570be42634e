/*
 * Ranged ground enemy that patrols in walk and idle spells. When the getLevel() actor comes within
 * range, it stops, plays a one-shot attack animation and fires an AlienWalkShot at the animation's
 * end. The constructor reads map properties in onEnterFlying and loads the spine by name in
 * onUnlinked; markDisposed later builds the graphics, the Box2D body and the health bar.
 * updateBehavior runs the patrol while the charged flag is set and hands over by setting attacking
 * and clearing charged; onAttack1 hands back by doing the reverse. The defending flag marks that
 * the attack or die animation has started, so each starts once per round.
 */
package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;
import app.sprites.AlienWalkShot;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class AlienShooter extends Actor2 {

	/**
	 * Lets the walk sound play only once per onReset, which clears it; here it plays the first
	 * time a walk spell runs out.
	 */
	boolean walkSoundPlayed = false;
	
	public AlienShooter(BattleScene scene, Vector2 pos, MapObject type) {
		super(scene, pos, type);
		// onEnterFlying sets the name that onUnlinked passes to the spine load, so these two
		// calls must stay in this order.
		onEnterFlying();
		onUnlinked();
	}

	/**
	 * Turns the actor around by calling flipVelocity, negating scale X and, when a hit group
	 * exists, mirroring it as well so it matches the new facing.
	 */
	private void flipFacing() {
		flipVelocity(true, true);
		setScaleX(-getScaleX());
		if(getHitGroup() != null) {
			getHitGroup().setScaleX(-getHitGroup().getScaleX());
		}
	}
	
	@Override
	public void onHitCountChanged(int hitCount) {
		if(isEnabled2())
			return;
		// Stops the body on every accepted hit before applying the damage and refreshing the bar.
		getPhysicsBody().setLinearVelocity(0, 0);
		getHealth().c(-hitCount);
		updateHealthBar();
		setHurt(true);
		// At zero or below, this sets flag 1 and the falling state, and clears defending so that
		// onDead1 passes its guard and starts the death sequence.
		if (getHealth().b() <= 0) {
			applyFlag(true, 1);
			setFallingState(true);			setDefending(false);
		}
	}
	
	public void attachToTarget(PhysicsActor target) {
		// Only the first target is stored, because an existing weapon is kept.
		if(target != null && getWeapon() == null) {
			setWeapon(target);
		}
		// Gravity goes back to 1, undoing the scale 5 that onFalling sets; running is set again
		// for onFalling to clear.
		if(getPhysicsBody().getGravityScale() != 1) {
			getPhysicsBody().setGravityScale(1);
		}
		setRunning(true);
	}
	
	@Override
	public void onEvent(PlayerActor attackingActor) {
		super.onEvent(attackingActor);
	}
	
	/**
	 * Builds a dynamic body at the actor position with three fixtures from one shared FixtureDef,
	 * each tagged with the listener as user data, like the body itself.
	 */
	protected void createPhysicsBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyType.DynamicBody;
		setPhysicsBody(BodyFactory.createBody(bodyDef));
		FixtureDef fixtureDef = new FixtureDef();
		// flat sensor at the feet
		PolygonShape groundPolygon = new PolygonShape();
		groundPolygon.setAsBox(GameConfig.tileWidth / 2 / 100.0f, 0.0f);
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1360;
		fixtureDef.shape = groundPolygon;
		fixtureDef.isSensor = true;
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
		// lower body circle
		CircleShape foot = new CircleShape();
		foot.setRadius(getWidth() / 2.0f / 2f);
		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 3474;
		fixtureDef.shape = foot;
		fixtureDef.isSensor = false;
		// The lower circle has a radius of a quarter width and sits a quarter width up, so its
		// bottom touches the body origin; with width 0.8 it spans y 0 to 0.4.
		foot.setPosition(new Vector2(0, getWidth() / 2.0f / 2f));
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
		// upper body circle
		foot.setRadius(getWidth() / 2.0f / 2f);
		// The upper circle keeps the same filter and solid setting and moves up to half width,
		// overlapping the lower one; with width 0.8 it spans y 0.2 to 0.6.
		foot.setPosition(new Vector2(0.0f, getWidth() / 2.0f));
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
		getPhysicsBody().setUserData(getListener());
		// Box2D copies a shape into each fixture it creates, so reusing one circle and disposing
		// both shapes here leaves the fixtures intact.
		foot.dispose();
		groundPolygon.dispose();
	}

	@Override
	public void moveAlongPath(PhysicsActor mover, GDX.Runnable_Path<Float> moveListener) {
		super.moveAlongPath(mover, moveListener);
	}

	@Override
	public void onPositionChanged(Vector2 pos) {
		super.onPositionChanged(pos);
		// Spawns and launches a shot at pos, passing the value read from the Bullet property and
		// this actor.
		AlienWalkShot bullet = new AlienWalkShot(physicsContext, getStateMachine(), pos, (int)-timeScale, 0, 1, this);
		bullet.onLaunch();
	}
	
	@Override
	public void onIdle() {
		super.onIdle();
		// Engages each owner of a record in contact map 1 with category 16 and mask 16, 256 or
		// 4096, but only while this actor's y is below that owner's top edge (its y plus height).
		for (ContactRecord data : EntityRegistry.getContactMap(1, false).values()) {
			Entity entity = data.getEntity();
			short category = data.getCategory();
			short mask = data.getMask();
			@SuppressWarnings("unused")
			SlotSettings range = entity.getComponent(SlotSettings.class);
			PhysicsActor enemy = entity.getComponent(ContactDispatcher.class).getOwner();
			if (category == 16 && (mask == 16 || mask == 256
					|| mask == 4096) && getY() < enemy.getY() + enemy.getHeight()) {
				engageTarget(enemy);
			}
		}
	}

	@Override
	public void markDisposed() {
		super.markDisposed();
		setupGraphics(GameConfig.defaultScale);
		// createPhysicsBody must run before the lines below, which read the body position.
		createPhysicsBody();
		initHealthBar(getWidth() / 2f, getHeight() * 1.2f);
		// startPosition.x is the walk velocity from onEnterFlying; a positive value walks right,
		// so the sprite is mirrored and moveRight is set.
		if (getStartPosition().x > 0) { setScaleX(-getScaleX()); setMoveRight(true); }
		setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
		setOffset(new Vector2(getStartPosition()));
		setAttackMultiplier(getScaleX());
		setScripted(true);
		setCharged(true);
		setOrigin(1);
		getSpine().setAnim("idle", true);
		// Allocated once here and reused by onAttack1 for the two candidate shot points.
		knockbackVelocity = new Vector2();
		targetPosition = new Vector2();
	}
	
	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);
		// The body is held still on every call while attacking.
		getPhysicsBody().setLinearVelocity(0, 0);
		// The first call after updateBehavior clears defending starts the non-looping attack
		// animation, keeps its track for the end check and turns to face the getLevel() actor.
		if(!isDefending()) {
			getSpine().setAnim("attack", false);
			setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
			setDefending(true);
			// This flips when that actor is to the left with scale -1, or to the right with scale
			// 1, leaving scale 1 for a target on the left; scales other than exactly 1 or -1 never
			// flip.
			if(getLevel().getX() < getX() && getScaleX() == -1
					|| getLevel().getX() > getX() && getScaleX() == 1) {
				flipFacing();
			}
		}
		// Fires once the track time reaches the animation end, turning again in case the target
		// crossed sides during the animation.
		if (getCurrentTrack() != null && isDefending() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
			physicsContext.showAfx("sf_alien_shoot_1");
			if(getLevel().getX() < getX() && getScaleX() == -1
					|| getLevel().getX() > getX() && getScaleX() == 1) {
				flipFacing();
			}
			// These are two points 0.55 width either side of the centre, at 30% height. With
			// centre x 5, width 1, y 2 and height 2, they are (4.45, 2.6) and (5.55, 2.6); a scale
			// above 0 picks the left one.
			knockbackVelocity.set(getCenterBody().x - getWidth() * 0.55f, getY() + getHeight() * 0.3f);
			targetPosition.set(getCenterBody().x + getWidth() * 0.55f, getY() + getHeight() * 0.3f);
			onPositionChanged(getScaleX() > 0 ? knockbackVelocity : targetPosition);
			getSpine().setAnim("walk", true);
			// Back to patrol: the walk and idle timers reload from their base values, and charged
			// and attacking swap back so that updateBehavior takes over.
			setKnockbackForce(getDamageMultiplier());
			setRecoilDistance(getDodgeMultiplier());
			setCharged(true);
			setAttacking(false);
		}
	}

	@Override
	public void onBlocked() {
		// While attacking, the inherited onBlocked is skipped entirely.
		if(isAttacking())
			return;
		super.onBlocked();
	}
	
	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		setGrounded(true);
		// Reads the Bullet, Skin, FirstDirection and DistMove properties; getScaleX2() becomes the
		// horizontal walk velocity kept in startPosition.x.
		setStateMachine(getProperty("Bullet"));
		setPhase(getInt("Skin"));
		setName(GameConfig.alienBansungName);
		setDirection(getBoolean("FirstDirection"));
		setStartPosition(new Vector2(getScaleX2(), 0.0f));
		setAttackReady(true);
		setAttackCooldown(getFloat("DistMove"));
		// dodgeMultiplier 3 is the idle spell length (recoilDistance) and damageMultiplier 1.5 the
		// walk spell length (knockbackForce); both timers are primed here.
		setDodgeMultiplier(3);
		setRecoilDistance(getDodgeMultiplier());
		setDamageMultiplier(1.5f);
		setKnockbackForce(getDamageMultiplier());
		getHealth().d(150);
		getHealth().a();
	}

	@Override
	public void onDead1() {
		super.onDead1();
		// Guarded by defending, which is cleared at zero health and set here, so the rewards and
		// the die animation happen once.
		if(!isDefending()) {
			dodging = true;
			// Drops 4 coins at the top centre and shows +300 at the body centre.
			physicsContext.spawnCoins(4, new Vector2(getX() + getWidth() / 2.0f, getY() + getHeight()));
			physicsContext.showText("+300", getPhysicsBody().getWorldCenter(), Color.WHITE);
			physicsContext.setCameraShakeLevel(300);
			getSpine().setAnim("die", false);
			setDefending(true);
			// The LibGDX Timer runs this task after 0.99 seconds, clearing dodging and unpausing
			// the actor.
			Timer
			.schedule(
					new Timer.Task() {
						@Override
						public void run() {
							dodging = false;
							setPaused(false);
						}

					},
					0.99f);
		}
	}

	@Override
	public void onStartType1() {
		super.onStartType1();
		for (ContactRecord data : EntityRegistry.getContactMap(1, true).values()) {
			Entity entity = data.getEntity();
			short category = data.getCategory();
			short mask = data.getMask();
			SlotSettings range = entity.getComponent(SlotSettings.class);
			PhysicsActor player = entity.getComponent(ContactDispatcher.class).getOwner();
			// Category 32 is the value this class gives its feet sensor; such a record with
			// slotCount 4 attaches this actor to its owner.
			if (category == 32 && range.slotCount == 4) {
				attachToTarget(player);
			}
			if (category == 4096
					&& (mask == 16 || mask == 256 || mask == 4096)) {
				engageTarget(player);
			}
		}
	}
	
	@Override
	public void onFalling() {
		super.onFalling();
		if (isRunning()) {
			setRunning(false);
		}
		// The check avoids rewriting a gravity scale that is already 5.
		if (getPhysicsBody().getGravityScale() != 5) {
			getPhysicsBody().setGravityScale(5);
		}
	}

	@Override
	public void updateBehavior(float delta) {
		// While isCollidable is true, nothing runs, not even the position sync below.
		if (isCollidable()) { return;	}
		if (isCharged()) {
			// Walk spell: knockbackForce counts down by delta while the body moves at
			// startPosition.x, keeping vertical velocity so gravity still acts; 1.5 at delta 0.016
			// lasts 94 calls.
			if(getKnockbackForce() > 0) {
				getSpine().setAnim("walk", true);
				getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);
				setKnockbackForce(getKnockbackForce() - delta);
			}
			else {
				if (!walkSoundPlayed) {
					physicsContext.showAfx("sf_alienwalk");
					walkSoundPlayed = true;
				}
				Vector2 distance = distanceBetween(getCenterBody(), new Vector2(getLevel().getCenterBody().x, getLevel().getY()));
				// Range test against the getLevel() actor's centre x and base y: with view width
				// 10 and height 1, it needs distance.x of at most 4, distance.y of at most 2, and
				// no input lock.
				if(!getLevel().isInputLocked() && distance.x <= physicsContext.getViewWidth() * 0.4f && distance.y <= getHeight() * 2) {
					// Clearing defending lets onAttack1 start a fresh attack animation.
					setDefending(false);
					getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
					setAttacking(true);
					setCharged(false);
				}
				else {
					// Out of range: the actor idles for recoilDistance (3 at base), then reloads
					// both timers to walk again.
					if (getRecoilDistance() > 0) {
						getSpine().setAnim("idle", true);
						setRecoilDistance(getRecoilDistance() - delta);
					}
					else {
						getSpine().setAnim("walk", true);
						setKnockbackForce(getDamageMultiplier());
						setRecoilDistance(getDodgeMultiplier());
					}
				}
			}
		}
		// Keeps the actor's x centred on the body and its y at the body's y.
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);
	}

	@Override
	public void onReset() {
		super.onReset();
		// Restores patrol with base timers and rearms the walk sound.
		updateHealthBar();
		setKnockbackForce(getDamageMultiplier());
		setRecoilDistance(getDodgeMultiplier());
		setCharged(true);
		getSpine().setAnim("walk", true);
		walkSoundPlayed = false;
	}
	
	@Override
	public void onUnlinked() {
		super.onUnlinked();
		// Loads the spine asset keyed by the name set in onEnterFlying.
		LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
	}
	
}
