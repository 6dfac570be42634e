/*
 * Base class for the enemy projectiles. The constructor stores owner, config and speed, then calls
 * the overridable hooks onEnterFlying, applyMode and initBody. Subclass overrides therefore run
 * before the subclass's own field initializers and can rely only on fields declared here. Each
 * frame, updateAi spawns trail effects, calls beginLink once the battle or world has ended, and
 * then calls update, whose default runs step. onIdle routes physics contacts to onTrigger or
 * onTriggerOther by mask, and onDead1 runs the onFinish hook.
 */
package enemies2;

import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;

import actor.Actor2;

import app.player.PlayerActor;
import game.BattleScene;
import game.actor.LockpickGroup;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.ashley.core.Entity;

public class EnemyBullet extends Actor2 {

	String config = "";
	float delay = 0;
	int speed3 = 1;
	public boolean trailing = false;
	public float trailInterval = 0;
	public float trailTimer = 0;
	public String trailEffect = "";
	int subtype;
	int mode;
	LockpickGroup listener3;

	public EnemyBullet(BattleScene gameWorld, Vector2 position, String config, int speed,
			PhysicsActor parent) {
		super(gameWorld, position, config);
		setOwner(parent);
		this.config = config;
		this.speed3 = speed;
		// onEnterFlying must run before applyMode, because the subclass overrides parse mode from
		// config there.
		onEnterFlying();
		applyMode();
		reloadSprite();
		initBody();
		setScaleX(speed);
		setProjectile(true);
		setHostile(true);
	}

	void applyMode() {
		// A mode outside 0..2 leaves the ground, air and free settings all untouched.
		switch (mode) {
		case 0:
			setGroundMode(true);
			break;
		case 1:
			setAirMode(true);
			break;
		case 2:
			setFreeMode(true);
			break;
		}
	}

	protected void initBody() {

	}

	public void setListener(boolean enabled, LockpickGroup listener) {
		listenerEnabled = enabled;
		this.listener3 = listener;
	}

	@Override
	public void onHitCountChanged(int hitsRemaining) {

	}

	boolean listenerEnabled = false;

	@Override
	public void onIdle() {
		super.onIdle();
		// Contacts whose mask is neither 2 nor 256 are ignored. Each contact's entity must carry a
		// ContactDispatcher, because its owner is read without a null check.
		for (ContactRecord cr : EntityRegistry.getContacts(1, false).values()) {
			Entity entity = cr.getEntity();
			SlotSettings s = entity.getComponent(SlotSettings.class);
			ContactDispatcher cd = entity.getComponent(ContactDispatcher.class);
			short mask = cr.getMask();
			PhysicsActor physicsActor = cd.getOwner();
			switch (mask) {
			case 2:
				onTriggerOther(physicsActor);
				break;
			case 256:
				onTrigger(physicsActor);
				break;
			}
		}
	}

	@Override
	public void onEvent(PlayerActor eventData) {

	}

	@Override
	public void updateAi(float delta) {
		// trailTimer counts down and, once it is at or below zero, spawns one trail effect and
		// restarts at trailInterval. With an interval of 0.1 and 0.016 s frames that is one effect
		// every eighth frame; an interval of 0 spawns one every frame.
		if (trailing) {
			if (trailTimer > 0)
				trailTimer -= delta;
			else {
				Effects.spawn(trailEffect + "Trail",
						new Vector3(getX(1), getY(1), getRotation()), false, false, 1,
						true);
				trailTimer = trailInterval;
			}
		}
		// update still runs after beginLink within the same call.
		if ((getPhysicsBody() != null && Effects.isBattleOver()) || getGameWorld().isFinished()) {
			beginLink();
		}
		update(delta);
	}

	public void onTrigger(PhysicsActor physicsActor) {}

	public void onTriggerOther(PhysicsActor physicsActor) {}

	@Override
	public void onReset() {
		super.onReset();
		beginLink();
	}

	@Override
	public void moveAlongPath(PhysicsActor body, GDX.Runnable_Path<Float> path) {}

	/**
	 * Subclasses override update and call super first, so step runs before their own movement
	 * code.
	 */
	public void update(float delta) { step(delta); }

	PhysicsActor owner;
	boolean projectile, hostile, launched;
	int param, damage;

	public void setOwner(PhysicsActor owner) { this.owner = owner; }
	public void setProjectile(boolean b) { projectile = b; }
	public void setHostile(boolean b) { hostile = b; }
	public void setLaunched(boolean b) { launched = b; }
	/**
	 * Writes the same launched field as setLaunched.
	 */
	public void setStateFlag(boolean b) { launched = b; }
	public void setParam(int p) { param = p; }
	public void setDamage(int d) { damage = d; }

	// Mode 0 rolls on the ground; mode 1 flies (may leave the view vertically); mode 2 may leave it both ways.
	public void setGroundMode(boolean b) { setGrounded(b); }
	public void setAirMode(boolean b) { setDisabled(b); }
	public void setFreeMode(boolean b) { setDisabled(b); setScripted(b); }

	// The third config field is the bullet's asset.
	public void setVariant(String asset) { setAssetName(asset); }
	// Four bullets set the same third field by this name.
	@Override
	public void setSkin(String asset) { setVariant(asset); }
	public GSpine getAnimator() { return getSpine(); }
	public GSpine getView() { return getSpine(); }

	// The hit flag set by applyFlag.
	public boolean hasFlag() { return isEnabled2(); }
	/**
	 * isDestroyed, hasFlag and isOnSlope all return isEnabled2, so the subclasses' isDestroyed
	 * guards read the same value as hasFlag.
	 */
	public boolean isDestroyed() { return isEnabled2(); }
	public boolean isOnSlope() { return isEnabled2(); }
	public boolean isDropping() { return isEnabled(); }

	/**
	 * Parses the config string; onEnterFlying, which the constructor calls, runs it.
	 */
	public void parseConfig() {}

	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		parseConfig();
	}

	/**
	 * Runs when the bullet reaches DEAD_1 (applyFlag(true, 1)).
	 */
	public void onFinish() {}

	@Override
	public void onDead1() {
		super.onDead1();
		onFinish();
	}

	/**
	 * Per-frame movement of the bullet; update runs it.
	 */
	public void step(float delta) {}
}
