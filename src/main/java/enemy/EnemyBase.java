/*
 * Provides the shared enemy behaviour that bosses subclass: per-frame scrolling movement,
 * camera-relative patrolling, attack-state resets, spike fixture toggling, contact scanning and
 * lazily created sound playback. updateBehavior drives each frame: an idle tick while level input
 * is locked, a patrol step while collidable, then updateAttacks unless isEnabled2 holds. Movement
 * goes through patrol into moveWithSpeed, which writes only the body's x velocity. setFinished and
 * applyFlag both call resetAttackState, which clears the attack flags, restores the Spine or
 * overlay colour and stops the body. playFootstep and showLabel share one SoundTimer, created on
 * first use.
 */
package enemy;

import CalmeVo.GDX;

import app.audio.SoundTimer;
import actor.Actor2;
import app.player.PlayerActor;
import app.sprites.LockpickGroup;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;

import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import game.core.SpineColorFader;


import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Filter;


import com.badlogic.gdx.graphics.Color;

public class EnemyBase extends Actor2 {

	/**
	 * Registers the new enemy as the scene's target right after Actor2 has set it up.
	 */
	public EnemyBase(BattleScene scene, Vector2 position, MapObject info) {
		super(scene, position, info);

		scene.setTarget(this);
	}

	MapObject bulletAsset;
	Vector2 velocity = new Vector2(0, 0);
	/**
	 * Patrol direction state: 0 and 1 are the only values patrol uses, and onReset puts it back to
	 * 0.
	 */
	int patrolDir = 0;
	boolean bulletHit = false;
	private int sightRange = 45;

	private String animName = "";
	Vector2 tmpVector = new Vector2();
	int hitCount2 = 0;
	private float stunTime = 2.0f;
	/**
	 * Mirrors whether the spike fixture filter is in its extended form, so extendSpikes and
	 * retractSpikes each act only once per change.
	 */
	private boolean spikesActive = false;
	private boolean stunnable = false;
	/**
	 * Next attack to start, 1 to 3; subclasses advance it and wrap it back to 1.
	 */
	int attackIndex = 1;
	public String moveAnim = "walk";
	/**
	 * Clears hurt, block, attack, movement-lock and near-death flags and stops any Spine colour
	 * fade. It then resets the Spine dark colour to black and the tint to white, or tints the
	 * overlay image white when there is no Spine. Zeroing the velocity last leaves no motion from
	 * the interrupted attack.
	 */
	private void resetAttackState() {
		setHurt(false);
		setBlocked(false);
		setAttacking(false);
		setSecondAttack(false);

		setMoveLocked(false);
		setNearDeath(false);

		if (getSpine() != null) {
			getSpine().stopSpineColor();
		}

		if (getSpine() != null) {
			getSpine().mySpine.dardColorr(Color.BLACK);
		}
		if (getSpine() != null) {
			getSpine().mySpine.setRBGColorr(new Color(Color.WHITE));
			
		} else {

			if (getOverlayImage() != null) {
				getOverlayImage().setColor(new Color(Color.WHITE));
			}

		}

		getPhysicsBody().setLinearVelocity(0, 0);
	}

	/**
	 * Scrolling-enemy update: keeps the body awake, loops moveAnim and pushes left at x speed -3.
	 * Once the actor's right side plus 20% of its width is left of the camera target x, it stops
	 * and idles, and the returned spinning flag reports that.
	 */
	@Override
	public boolean updateLogic(float delta) {
		if (getPhysicsBody() != null) {
			if (!getPhysicsBody().isAwake()) {
				getPhysicsBody().setAwake(true);
			}
		}
		if (!isGrounded3()) {
			if (!isRunning()) {
				setRunning(true);
			}
		}
		if (getSpine() != null) {
			getSpine().setAnim(moveAnim, true);
		}
		// Uses the actor scale as the speed cap that moveWithSpeed compares against.
		moveWithSpeed(delta, new Vector2(-3.0f, 0), getScale());
		// The actor is centred horizontally on the body, and its bottom sits at the body's y.
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y);

		if (getX() + getWidth() * 1.2f < physicsContext.getCameraTarget().x) {
			setSpinning(true);
			getPhysicsBody().setLinearVelocity(0, 0);
			if (getSpine() != null) {
				getSpine().setAnim("idle", true);
			}
		}

		onUpdateHook(delta);

		return isSpinning();

	}

	public void initState() {
		throw null;
	}

	@Override
	public void onHitCountChanged(int v) {

	}

	private boolean chasing = false;
	private boolean turnAround = false;

	/**
	 * Walks the enemy back and forth inside a band measured from the camera edges. It turns when
	 * the distance passes 4.32 going out or drops to 2.4 coming back. The walk speed is the
	 * absolute x of getOffset(), and the sign is chosen by patrolDir and by which side of the
	 * player the enemy stands.
	 */
	public void patrol(float delta, String anim) {
		animName = anim;

		Vector2 cmpr = new Vector2(Math.abs(getOffset().x), getOffset().y);

		@SuppressWarnings("unused")
		Vector2 newDist = distanceBetween(getCenterBody(), getLevel()
				.getCenterBody());

		Vector2 dist = distanceBetween(
				new Vector2(getX(), getCenterBody().y), physicsContext.getCameraPosition());

		Vector2 dist2 = distanceBetween(getCenterBody(),
				physicsContext.getCameraTarget());

		// Shifts the left-edge distance by 0.8 before it is compared with the band limits.
		dist.x += 0.8f;

		float dt = 0;

		// Measures against the camera target when the enemy is right of the player and against the
		// camera position otherwise.
		if (getCenterBody().x > physicsContext.getPlayerPosition().x) {
			dt = dist2.x;
		} else {
			dt = dist.x;
		}

		// True when the enemy is at or left of the player; it is stored in facingLeft and picks
		// the sign of the walk speed.
		boolean look = (getCenterBody().x > physicsContext.getPlayerPosition().x) ? false
				: true;

		facingLeft = look;

		// switch walking direction when the distance to the screen edge leaves the band
		if (patrolDir == 0) {
			// Example: with patrolDir 0 and dt 5, the state flips to 1, and the block below runs
			// in the same call. Because 5 > 2.4 there, the sign is already reversed this frame.
			// Values between 2.4 and 4.32 keep the current direction.
			if (dt < 4.319999885559083) {

				cmpr.x = (look) ? cmpr.x : -cmpr.x;

			} else {
				patrolDir = 1;
			}
		}

		if (patrolDir == 1) {

			if (dt > 2.4000000000000004) {
				cmpr.x = (look) ? -cmpr.x : cmpr.x;
			} else {
				patrolDir = 0;
			}
		}

		// While collidable, the current velocity replaces the patrol speed, so the enemy keeps its
		// present x motion.
		if (isCollidable()) {
			cmpr.x = getVelocity().x;
		}

		if (!moveLocked) {
			if (getSpine() != null) {

				getSpine().setAnim(anim, true);

			}
			moveWithSpeed(delta, cmpr, getScale());

		}

	}

	public boolean facingLeft;

	@Override
	public void onEvent(PlayerActor play) {

	}

	public void updateAttacks(float delta) {

	}

	@Override
	public void onPhysicsDestroyed() {

		setAttacking(false);
		setSecondAttack(false);
		setThirdAttack(false);
		setRecoilDistance(getDodgeMultiplier());
		setCharged(true);

		super.onPhysicsDestroyed();
	}

	@Override
	public void moveAlongPath(PhysicsActor act, GDX.Runnable_Path<Float> ev) {

		super.moveAlongPath(act, ev);
	}

	/**
	 * Sets only the body's x velocity and keeps y, and does nothing while neither running nor
	 * grounded. When speed in the facing direction has already reached max, it writes cmr.x minus
	 * delta instead. Example: max 1, moving right at 1.2, cmr.x 3, delta 0.016 gives 2.984.
	 */
	public void moveWithSpeed(float delta, Vector2 cmr, float max) {

		if (isRunning()) {
			if (isMoveRight() && getPhysicsBody().getLinearVelocity().x >= max || !isMoveRight()
					&& getPhysicsBody().getLinearVelocity().x <= -max) {
				getPhysicsBody().setLinearVelocity(cmr.x - delta, getPhysicsBody()
						.getLinearVelocity().y);
			} else {
				getPhysicsBody().setLinearVelocity(cmr.x, getPhysicsBody()
						.getLinearVelocity().y);
			}
		} else {
			if (isGrounded3()) {
				if (isMoveRight() && getPhysicsBody().getLinearVelocity().x >= max || !isMoveRight()
						&& getPhysicsBody().getLinearVelocity().x <= -max) {
					getPhysicsBody().setLinearVelocity(cmr.x - delta, getPhysicsBody()
							.getLinearVelocity().y);
				} else {
					getPhysicsBody().setLinearVelocity(cmr.x, getPhysicsBody()
							.getLinearVelocity().y);
				}

			}
		}

	}

	public void onAttachTarget(game.actor.PhysicsActor target) {

	}

	public void onUpdateLate() {
		
	}

	/**
	 * Puts fixture index back to the narrower collision mask (2) with friction 1. It acts only
	 * when the index exists and spikes are out.
	 */
	public void retractSpikes(int index) {
		if (index < getPhysicsBody().getFixtureList().size
				&& spikesActive) {

			Filter filter = new Filter();
			filter.categoryBits = 64;
			filter.maskBits = 2;
			getPhysicsBody().getFixtureList().get(index).setFriction(1.0f);
			getPhysicsBody().getFixtureList().get(index).setFilterData(filter);
			spikesActive = false;
		}
	}

	@SuppressWarnings("incomplete-switch")
	public void onIdleTick(float delta) {

	}

	/**
	 * Widens fixture index's mask to 138, keeping category 64 and friction 1. The spikesActive
	 * check means repeated calls during a stun do not rebuild the filter.
	 */
	public void extendSpikes(int index) {
		if (index < getPhysicsBody().getFixtureList().size
				&& !spikesActive) {

			Filter filter = new Filter();
			filter.categoryBits = 64;
			filter.maskBits = 138;
			getPhysicsBody().getFixtureList().get(index).setFriction(1.0f);
			getPhysicsBody().getFixtureList().get(index).setFilterData(filter);

			spikesActive = true;
		}
	}

	public boolean isGrounded3() {
		return chasing;
	}

	/**
	 * Resets attack state only on the not-finished to finished transition of a living enemy;
	 * repeated true calls skip the reset.
	 */
	@Override
	public void setFinished(boolean finished) {
		if (isAlive()) {
			if (!isFinished() && finished) {

				resetAttackState();
			}
		}
		super.setFinished(finished);
	}

	public boolean isSpinning() {
		return turnAround;
	}

	public boolean isStunnable() {
		return stunnable;
	}

	public void onUpdateHook(float delta) {

	}

	public void onSpawnProjectile(Vector2 position, LockpickGroup target) {

	}

	public void setSpinning(boolean a) {
		turnAround = a;
	}

	public void setStunnable(boolean a) {
		stunnable = a;
	}

	SoundTimer soundPlayer;

	public void playFootstep(boolean first, int second, int third,
			String fourth, float delta, float loop) {
		// One SoundTimer per enemy, shared with showLabel and created on whichever call comes
		// first.
		if (soundPlayer == null) {
			soundPlayer = new SoundTimer(physicsContext);
		}
		soundPlayer.requestSoundAt(first, second, third, fourth, delta, loop);

	}

	/**
	 * Clears all three attack flags, refills the recoil wait from the dodge multiplier and runs
	 * one patrol step with the last animation. It then zeroes the velocity that patrol set, so
	 * only the animation and facing from that step remain.
	 */
	public void resetToIdle(float delta) {
		setAttacking(false);
		setSecondAttack(false);
		setThirdAttack(false);
		setRecoilDistance(getDodgeMultiplier());
		patrol(delta, animName);
		getPhysicsBody().setLinearVelocity(0, 0);

		if (effectHandle != null) {
			effectHandle.cancel();
		}
		setCharged(true);
		setRotation(0);
	}

	@Override
	public void onIdle() {
		super.onIdle();

		// Scans the registry's contacts for group 1 with false. A contact whose category is 32 and
		// whose entity's SlotSettings hold exactly 4 slots hands its owner to onAttachTarget.
		for (ContactRecord record : EntityRegistry.getContacts(1, false).values()) {
			Entity entry2 = record.getEntity();
			short category = record.getCategory();

			SlotSettings part = entry2.getComponent(SlotSettings.class);

			final PhysicsActor pl = entry2.getComponent(ContactDispatcher.class).getOwner();

			if (category == 32 && part.slotCount == 4) {

				onAttachTarget((game.actor.PhysicsActor) pl);

			}
		}

	}

	@Override
	public void showLabel(boolean a, String opt, float d, float x) {

		if (soundPlayer == null) {
			soundPlayer = new SoundTimer(physicsContext);
		}
		soundPlayer.requestSound(a, opt, d, x);
	}

	@Override
	public void applyFlag(boolean shouldProvoke, int flags) {
		super.applyFlag(shouldProvoke, flags);

		if (shouldProvoke) {

			resetAttackState();

		}
	}

	@Override
	public void onStartType1() {
		super.onStartType1();

		// Same scan with true. Category 4096 contacts whose mask is 16, 2048 or 256 make their
		// owner the engaged target.
		for (ContactRecord record : EntityRegistry.getContacts(1, true).values()) {
			Entity entry2 = record.getEntity();

			short category = record.getCategory();

			short flag = record.getMask();

			SlotSettings part = entry2.getComponent(SlotSettings.class);

			final PhysicsActor pl = entry2.getComponent(ContactDispatcher.class).getOwner();

			if (category == 4096 && (flag == 16 || flag == 2048 || flag == 256)) {
				engageTarget(pl);
			}
		}

	}

	/**
	 * The idle tick runs only while the level locks input and health is above 0. The isEnabled2
	 * check skips updateAttacks but not the earlier steps.
	 */
	@Override
	public void updateBehavior(float delta) {

		if (getLevel().isInputLocked() && getHealth().getValue() > 0) {

			onIdleTick(delta);

		}

		if (isCollidable() && !isFinished()) {
			patrol(delta, "Idle");
		}

		if (isEnabled2()) {

			return;
		}

		updateAttacks(delta);

	}

	@Override
	public void onReset() {
		super.onReset();

		// Re-registers with the camera under id 21 before initState and the patrol/turn/lock state
		// are reset.
		physicsContext.getCamera().register(21, this);
		initState();
		turnAround = false;
		moveLocked = false;
		patrolDir = 0;
	}

	/**
	 * bulletHit is set only after the base class has engaged the target.
	 */
	@Override
	public void engageTarget(PhysicsActor target) {
		super.engageTarget(target);
		bulletHit = true;
	}

	SpineColorFader effectHandle;

	// The attack-3 hit counter (CountAtk_3) under the bosses' name.
	public int getHitCount() { return getComboCount(); }
	public void setHitCount(int n) { setComboCount(n); }
}
