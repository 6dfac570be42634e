/*
 * Melee enemy that walks continuously and, once the actor it is attached to matches the one the
 * getLevel() actor is linked to and the vertical gap is small, charges with a looping attack
 * animation. attachToTarget, fed by feet-sensor contacts in onStartType1, supplies the weapon that
 * updateBehavior compares. onAttack1 drives the charge at three times walk speed; it ends on a
 * large vertical gap while the getLevel() actor is grounded, an input lock, a collidable or
 * stunned state, or an onBlocked call during the charge. Each ending restores the patrol state
 * (charged, walk animation, recoilDistance reloaded) and clears attacking2. Death is handled once
 * through the defending flag.
 */
package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;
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
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class DinoBiter extends Actor2 {

	/**
	 * True from the first onAttack1 call of a charge until it ends; onBlocked cancels only when
	 * this and attacking are both set.
	 */
	boolean attacking2 = false;
	/**
	 * Lets the dino sound play only on the first charge trigger after each onReset.
	 */
	boolean dinoSoundPlayed = false;
	
	public DinoBiter(BattleScene scene, Vector2 pos, MapObject type) {
		super(scene, pos, type);
		// onEnterFlying sets the name that onUnlinked passes to the spine load, so these two
		// calls must stay in this order.
		onEnterFlying();
		onUnlinked();
	}

	@Override
	public void onHitCountChanged(int hitCount) {
		if(isEnabled2())
			return;
		// Each accepted hit halts the body, applies damage and refreshes the bar.
		getPhysicsBody().setLinearVelocity(0, 0);
		getHealth().c(-hitCount);
		updateHealthBar();
		setHurt(true);
		// At zero or below, this sets flag 1 and the falling state, and clears defending so that
		// onDead1 can run once.
		if (getHealth().b() <= 0) {
			applyFlag(true, 1);
			setFallingState(true);			setDefending(false);
		}
	}
	
	public void attachToTarget(PhysicsActor target) {
		// Keeps the first target; updateBehavior later compares it with the getLevel() actor's
		// linked actor.
		if(target != null && getWeapon() == null) {
			setWeapon(target);
		}
		if(getPhysicsBody().getGravityScale() != 1) {
			getPhysicsBody().setGravityScale(1);
		}
		setRunning(true);
	}
	
	@Override
	public void onEvent(PlayerActor attackingActor) {}
	
	protected void createPhysicsBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyType.DynamicBody;
		setPhysicsBody(BodyFactory.createBody(bodyDef));
		FixtureDef fixtureDef = new FixtureDef();
		// solid body box
		PolygonShape groundPolygon = new PolygonShape();
		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 3458;
		fixtureDef.shape = groundPolygon;
		// Solid box half the width wide and 80% of the height tall, centred on the body; height 1
		// spans y -0.4 to 0.4. isSensor is still false from the new FixtureDef.
		groundPolygon.setAsBox(getWidth() / 2.0f / 2f, getHeight() * 0.8f / 2f);
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
		// flat sensor across the middle of the body
		PolygonShape foot = new PolygonShape();
		// Zero-height line the full width across the body centre, with category 4096, the value
		// onStartType1 checks before engaging.
		foot.setAsBox(getWidth() / 2.0f, 0.0f, new Vector2(0.0f, 0f), 0.0f);
		fixtureDef.filter.categoryBits = 4096;
		fixtureDef.filter.maskBits = 4352;
		fixtureDef.shape = foot;
		fixtureDef.isSensor = true;
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
		// flat sensor at the feet
		PolygonShape attack = new PolygonShape();
		// Offset 0.42 height down, just below the box bottom at -0.4; tileWidth 64 makes it 0.64
		// wide.
		attack.setAsBox(GameConfig.tileWidth * 0.5f / 100.0f, 0.0f, new Vector2(0.0f, -getHeight() * 0.42f), 0.0f);
		fixtureDef.filter.categoryBits = 32;
		fixtureDef.filter.maskBits = 1360;
		fixtureDef.shape = attack;
		fixtureDef.isSensor = true;
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
		getPhysicsBody().setUserData(getListener());
		groundPolygon.dispose();
		foot.dispose();
		attack.dispose();
	}

	@Override
	public void onPhysicsDestroyed() {
		super.onPhysicsDestroyed();
	}
	
	@Override
	public void moveAlongPath(PhysicsActor mover, GDX.Runnable_Path<Float> moveListener) {
		super.moveAlongPath(mover, moveListener);
	}
	
	@Override
	public void onIdle() {
		super.onIdle();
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
		// Unlike the shooters, this uses default graphics and allocates no shot points.
		setupDefaultGraphics();
		createPhysicsBody();
		initHealthBar(getWidth() / 2f, getHeight() * 1.1f);
		// A positive startPosition.x walk velocity mirrors the sprite and sets moveRight.
		if (getStartPosition().x > 0) { setScaleX(-getScaleX()); setMoveRight(true); }
		setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
		setOffset(new Vector2(getStartPosition()));
		setAttackMultiplier(getScaleX());
		setScripted(true);
		setCharged(true);
		setOrigin(1);
		getSpine().setAnim("walk", true);
		// Starts walking and lowers the spine by 5% of the height.
		getSpine().setY(-getHeight() * 0.05f);
	}

	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);
		// A collidable or stunned dino drops the attack at once and returns to patrol.
		if(isCollidable() || isStunned()) {
			setAttacking(false);
			setRecoilDistance(getDodgeMultiplier());
			setCharged(true);
			getSpine().setAnim("walk", true);
			attacking2 = false;
			return;
		}
		if(!isDefending()) {
			// On the first call, the same ±1 scale-versus-position test the shooters use to turn
			// calls onBlocked here; attacking2 is still false, so only the inherited onBlocked
			// runs.
			if(getLevel().getX() < getX() && getScaleX() == -1
					|| getLevel().getX() > getX() && getScaleX() == 1) {
				onBlocked();
			}
			// The attack animation loops for the whole charge.
			getSpine().setAnim("attack", true);
			setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
			setDefending(true);
			attacking2 = true;
		}
		if (getCurrentTrack() != null && attacking2 && isDefending()) {
			// Charge speed is three times the walk velocity, reapplied every call.
			getPhysicsBody().setLinearVelocity(getStartPosition().x * 3, getPhysicsBody().getLinearVelocity().y);
			// By Java precedence this reads (gap of at least 2.4 and getLevel() grounded) or input
			// locked; either ends the charge.
			if(GDX.distanceY(getCenterBody(), getLevel().getCenterBody()) >= 2.4 && getLevel().isGrounded()|| getLevel().isInputLocked()) {
				setAttacking(false);
				setRecoilDistance(getDodgeMultiplier());
				setCharged(true);
				getSpine().setAnim("walk", true);
				attacking2 = false;
			}
		}
	}

	@Override
	public void onBlocked() {
		super.onBlocked();
		// The inherited handler always runs first; the charge is cancelled only while one is under
		// way.
		if(!isAttacking() || !attacking2)
			return;
		setAttacking(false);
		setRecoilDistance(getDodgeMultiplier());
		setCharged(true);
		getSpine().setAnim("walk", true);
		attacking2 = false;
	}
	
	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		setGrounded(true);
		setPhase(getInt("Skin"));
		setName(GameConfig.dinodiboName);
		// Direction comes from RightMove; no Bullet property is read.
		setMoveRight(getBoolean("RightMove"));
		setStartPosition(new Vector2(getScaleX2(), 0.0f));
		setAttackReady(true);
		setAttackCooldown(getFloat("DistMove"));
		// dodgeMultiplier 1 sets each walk spell between charge checks.
		setDodgeMultiplier(1);
		setRecoilDistance(getDodgeMultiplier());
		setDamageMultiplier(0.5f);
		getHealth().d(150);
		getHealth().a();
	}

	@Override
	public void onDead1() {
		super.onDead1();
		if(!isDefending()) {
			dodging = true;
			// Larger reward than the shooters: 6 coins, +500 and a shake level of 500.
			physicsContext.spawnCoins(6, new Vector2(getX() + getWidth() / 2.0f, getY() + getHeight()));
			physicsContext.showText("+500", getPhysicsBody().getWorldCenter(), Color.WHITE);
			physicsContext.setCameraShakeLevel(500);
			getSpine().setAnim("die", false);
			setDefending(true);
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
			// A category 32 record, this class's feet sensor value, with slotCount 4 supplies the
			// weapon used by the charge check.
			if (category == 32 && range.slotCount == 4) {
				attachToTarget(player);
			}
			if (category == 4096
					&& (mask == 16 || mask == 256 || mask == 4096)) {
				GDX.Show("ChangeDir");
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
		// Falling stops running and raises gravity to 5 until attachToTarget sets 1 again.
		if (getPhysicsBody().getGravityScale() != 5) {
			getPhysicsBody().setGravityScale(5);
		}
	}
	
	@Override
	public void updateBehavior(float delta) {
		// While isCollidable is true, neither behaviour nor the position sync below runs.
		if (isCollidable()) { return;	}
		if (isCharged()) {
			// Walk spell of recoilDistance, 1 at base: at delta 0.016 it lasts 63 calls.
			if(getRecoilDistance() > 0) {
				getSpine().setAnim("walk", true);
				getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);
				setRecoilDistance(getRecoilDistance() - delta);
			}
			else {
				// Keeps walking while testing for a charge, so the dino does not stand idle.
				getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);
				// Charge needs no input lock, a stored weapon, the getLevel() actor grounded and
				// linked to that same weapon, and a vertical gap of at most 1.6.
				if(!getLevel().isInputLocked() && getWeapon() != null && getLevel().isGrounded() && getLevel().getLinkedActor() != null
						&& getLevel().getLinkedActor().equals(getWeapon())
						&& GDX.distanceY(getCenterBody(), getLevel().getCenterBody()) <= 1.6f) {
					if (!dinoSoundPlayed) {
						physicsContext.showAfx("sf_dino");
						dinoSoundPlayed = true;
					}
					// Clearing defending lets onAttack1 start the charge animation.
					setDefending(false);
					getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
					setAttacking(true);
					setCharged(false);
				}
				else {
					// Otherwise the walk timer reloads and the test repeats after the next spell.
					setRecoilDistance(getDodgeMultiplier());
				}
			}
		}
		// y is body y minus 0.4 height, the bottom of the solid box; with body y 3 and height 1
		// the actor sits at 2.6.
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() * 0.4f);
	}

	@Override
	public void onReset() {
		super.onReset();
		updateHealthBar();
		// Restores patrol with a fresh walk timer, clears any charge and rearms the dino sound.
		setRecoilDistance(getDodgeMultiplier());
		setCharged(true);
		getSpine().setAnim("walk", true);
		attacking2 = false;
		dinoSoundPlayed = false;
	}
	
	@Override
	public void onUnlinked() {
		super.onUnlinked();
		// Loads the spine asset named in onEnterFlying.
		LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
	}
	
}
