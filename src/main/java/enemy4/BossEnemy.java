/*
 * Scripted enemy that paces beside the world's centre body and alternates throw bursts with a
 * three-point sweep, driven by updateAi each frame. updateAi runs updateApproach's move-then-pause
 * pacing and, once attacks are allowed and the recoil countdown runs out, arms either a throw
 * burst handled by onAttack1 or a sweep handled by onAttack2 along planDashPath's waypoints. The
 * defending flag latches each attack step, and the handlers re-allow attacks when done. Each hit
 * removes 50 health; onIdle2 starts a mortal phase with boss health, and onReset or onTimerEnd
 * restores the start state. Spawned projectiles and minions are kept in pruned lists.
 */
package enemy4;

import CalmeVo.ui.GGroup;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

import enemies2.SpawnerEnemy;

import com.badlogic.gdx.maps.MapObject;

import actor.Actor2;

import game.BattleScene;

import game.core.PhysicsActor;

import app.player.PlayerActor;

import app.audio.AudioManager;

import app.hud.Explosion;

import app.level.GameConfig;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class BossEnemy extends Actor2 {
	/**
	 * Health maximum for the first phase, read from "EnemyHealth" in onEnterFlying.
	 */
	private int maxHealth;

	/**
	 * Health maximum for the mortal phase, read from "BossHealth" and applied in onIdle2.
	 */
	private int maxBossHealth;

	/**
	 * Set in markDisposed; updateApproach does its first approach leg only while this is true.
	 */
	boolean active;

	/**
	 * Set by updateApproach once the first approach leg arrives and cleared only by resetToIdle;
	 * while true, pacing alternates between moving and waiting.
	 */
	boolean dashing;

	/**
	 * Inside the dashing cycle, true while moving toward targetX and false while waitTimer counts
	 * down.
	 */
	boolean attackPending;
	/**
	 * The "ExtraData" config string, passed to every projectile that onAttack1 spawns.
	 */
	String extraData;
	/**
	 * Three waypoints from planDashPath, visited in order by onAttack2 using dashIndex.
	 */
	private ArrayList<Vector2> dashPath;
	/**
	 * Pacing goal on the x axis, rechosen as the world body's x plus facingDirection times a
	 * random 1 to 3.8.
	 */
	float targetX = 0;
	/**
	 * +1 when the world's centre body is to the right of this one, else -1; it sets which side
	 * targetX lands on.
	 */
	float facingDirection = 1;
	float unusedDirection = -1;
	
    /**
     * From "IsBoss"; when false, updateAi may switch to retreating.
     */
    boolean isBoss = false;
    /**
     * Set by onIdle2; while true updateAi drives toward the right camera bound instead of pacing
     * or attacking, and clears it on arrival.
     */
    boolean returning = false;
    /**
     * Once set, updateAi only slides left each frame; onReset is the only place that clears it.
     */
    boolean retreating = false;
	/**
	 * First goal of a sweep, set by updateAi just inside one camera bound, with the body's current
	 * y.
	 */
	Vector2 targetPosition2 = new Vector2();
    private ArrayList<SpawnerEnemy> projectiles = new ArrayList<SpawnerEnemy>();
    private ArrayList<Actor2> minions = new ArrayList<Actor2>();
	int dashIndex = 0;
    private int minionCount = 0;
	/**
	 * Only its y is used, as the second component of each throw's push vector; onEnterFlying sets
	 * it to (1, 1).
	 */
	Vector2 homePosition = new Vector2(0f,0f);
	/**
	 * Pause in seconds between pacing moves; delta is subtracted each frame until it reaches zero.
	 */
	float waitTimer = 1;

	public BossEnemy(BattleScene scene, Vector2 startPosition, MapObject info) {
		super(scene, startPosition, info);
		// onEnterFlying loads the health values and extra data from config. onUnlinked then
		// loads the spine asset under getAnimPrefix().
		onEnterFlying();
		onUnlinked();
	}

	/**
	 * Paces on x only, with y left to physics; each frame moves at most 5 units per second toward
	 * targetX.
	 */
	private void updateApproach(float delta) {
		if (active && !dashing) {
			Vector2 targetPoint = new Vector2(targetX, getCenterBody().y);
			Vector2 nextPosition = GDX.MoveTowards(getCenterBody(), targetPoint, delta * 5);
			// setTransform keeps the body's current y and zeroes its angle, so only x is scripted
			// here.
			getPhysicsBody().setTransform(nextPosition.x, getPhysicsBody().getTransform().getPosition().y, 0);
			float distanceToTarget = (float) Math.sqrt(distanceBetween(getCenterBody(), targetPoint).x);
			// Arrival needs both closeness and a scale of exactly 1 or -1 that matches the side
			// the world's centre body is on; with any other scale this never counts as arrived.
			if ((distanceToTarget < 0.2f && (getScaleX() == 1f && getGameWorld().getCenterBody().x < getCenterBody().x)
					|| (distanceToTarget < 0.2f && getScaleX() == -1f && getGameWorld().getCenterBody().x > getCenterBody().x))) {
				getPhysicsBody().setLinearVelocity(0, 0);
				facingDirection = getGameWorld().getCenterBody().x > getCenterBody().x ? 1 : -1;
				targetX = getGameWorld().getPhysicsBody().getPosition().x
						+ facingDirection * GDX.RandomFloat(1, 3.8f);
				// Entering the dashing cycle with attackPending already true and no wait makes the
				// very next frame start moving toward the new target.
				dashing = true;
				waitTimer = 0;
				attackPending = true;
			}
		}
		if (dashing && !attackPending) {
			// Example: a 1.7 second wait at 60 frames per second takes about 102 frames before the
			// next move starts.
			if (waitTimer > 0) {
				waitTimer -= delta;
			} else {
				attackPending = true;
			}
		}
		if (attackPending && dashing) {
			Vector2 targetPoint = new Vector2(targetX, getCenterBody().y);
			Vector2 nextPosition = GDX.MoveTowards(getCenterBody(), targetPoint, delta * 5);
			getPhysicsBody().setTransform(nextPosition.x, getPhysicsBody().getTransform().getPosition().y, 0);
			float distanceToTarget = (float) Math.sqrt(distanceBetween(getCenterBody(), targetPoint).x);
			if ((distanceToTarget < 0.2f && (getScaleX() == 1f && getGameWorld().getCenterBody().x < getCenterBody().x)
					|| (distanceToTarget < 0.2f && getScaleX() == -1f && getGameWorld().getCenterBody().x > getCenterBody().x))) {
				// Waits 1 plus a random float between 0.5 and 1 before the next move; a draw of
				// 0.7 gives 1.7 seconds.
				waitTimer = 1 + GDX.RandomFloat(0.5f, 1);
				attackPending = false;
				facingDirection = getGameWorld().getCenterBody().x > getCenterBody().x ? 1 : -1;
				targetX = getGameWorld().getPhysicsBody().getPosition().x
						+ facingDirection * GDX.RandomFloat(1, 3.8f);
			}
		}
	}
		/**
		 * Prunes entries that are null or whose physics body is gone, then appends the projectile
		 * unless it is already listed.
		 */
		private void addProjectile(SpawnerEnemy projectile) {
		for (int i = 0; i < projectiles.size(); i++) {
			if (projectiles.get(i) == null || projectiles.get(i).getPhysicsBody() == null) {
				projectiles.remove(projectiles.get(i));
			}
		}
		if (!projectiles.contains(projectile)) {
			projectiles.add(projectile);
		}
	}
		/**
		 * Builds the sweep's waypoints: a point one unit beside the body, a point past the world
		 * body, and an exit at a camera bound.
		 */
		private void planDashPath() {
		float entryX = 0f;
		float exitX = 0f;
		// The exact scale 0.01 chooses the span from the world body's x to the left bound; any
		// other scale uses the right bound down to the world body's x.
		if (getSpine().getScaleX() == .01f) {
			entryX = getGameWorld().getPhysicsBody().getPosition().x;
			exitX = scene.getCamera().getLeftBound();
		} else {
			entryX = scene.getCamera().getRightBound();
			exitX = getGameWorld().getPhysicsBody().getPosition().x;
		}
		float travelDistance = entryX - exitX;
		dashIndex = 0;
		dashPath = new ArrayList<Vector2>();
		// For a spine scale of 0.01 the int factor is -1, so the entry lies one unit left of the
		// body; for -0.01 it is +1, one unit right.
		Vector2 entry = new Vector2(
				getPhysicsBody().getPosition().x + (int) ((-1 * getSpine().getScaleX()) * (100)) * (1),
				1.3f);
		// Example: scale 0.01, world body at x 5 and left bound 0 give travelDistance 5 and a
		// target at 5 - 5 = 0.
		Vector2 target = new Vector2(
				getGameWorld().getPhysicsBody().getPosition().x
						+ (int) ((-1 * getSpine().getScaleX()) * (100)) * (travelDistance),
				1.3f);
		// The exit sits at the right bound only for a scale of exactly -0.01, and at the left
		// bound otherwise, half the height above the base position.
		Vector2 exit = new Vector2(
				getSpine().getScaleX() == -(.01f) ? scene.getCamera().getRightBound()
						: scene.getCamera().getLeftBound(),
				getBasePosition().y + getHeight() / 2);
		dashPath.add(entry);
		dashPath.add(target);
		dashPath.add(exit);
	}
	/**
	 * Sends each listed projectile that has a body and no pending link into beginLink; the list
	 * itself is not changed.
	 */
	private void updateProjectiles() {
		for (int i = 0; i < projectiles.size(); i++) {
			if (projectiles.get(i) == null || projectiles.get(i).getPhysicsBody() != null) {
				if (!projectiles.get(i).isLinkPending()) {
					projectiles.get(i).beginLink();
				}
			}
		}
	}
	/**
	 * Ignored once dead or finished; otherwise each call stops the body, plays a hit sound and
	 * removes 50 health.
	 */
	@Override
	public void onHitCountChanged(int hitCount) {
		if (isDead() || isFinished()) {
			return;
		}
		
		AudioManager.instance.playRandom(1, 2, "Hit");
		getPhysicsBody().setLinearVelocity(0, 0);
		
		getHealth().add(-50);
		updateHealthBar();
		
		setHurt(true);
		// Example: with 200 health the fourth hit reaches 0, which clears all three attack flags,
		// the stored track and the defending latch.
		if (getHealth().getValue() <= 0) {
			setLunging(false);
			setSweeping(false);
			setShooting(false);
			setCurrentTrack(null);
			applyFlag(true, 1);
			setDefending(false);
		}
	}
		/**
		 * Puts the body one width beyond the left camera bound, keeping its y.
		 */
		@Override
	public void onEnterFalling() {
		super.onEnterFalling();
		getPhysicsBody().setTransform(scene.getCamera().getLeftBound() - getWidth(), getPhysicsBody().getPosition().y,
				0);
	}
		@Override
	public void onEvent(PlayerActor actor) {
	}
	/**
	 * Runs the callback with 10, then applies the same 50 damage as a hit, without the dead or
	 * finished check and without the sound.
	 */
	@Override
	public void moveAlongPath(PhysicsActor actor, GDX.Runnable_Path<Float> runnable) {
		getPhysicsBody().setLinearVelocity(0, 0);
		if (runnable != null) {
			runnable.Run(10f);
		}
		getHealth().add(-50);
		updateHealthBar();

		setHurt(true);
		if (getHealth().getValue() <= 0) {
			setLunging(false);
			setSweeping(false);
			setShooting(false);
			setCurrentTrack(null);
			applyFlag(true, 1);
			setDefending(false);
		}
	}
	/**
	 * Duplicates are ignored, so minionCount matches the list size.
	 */
	public void addMinion(Actor2 minion) {
		if (!minions.contains(minion)) {
			minions.add(minion);
			minionCount++;
		}
	}
		/**
		 * With keepVisible, every minion that has a body goes into beginLink and the list is
		 * emptied; otherwise only minions with no body, an inactive body or collision enabled go
		 * into beginLink and are removed. Returns the number left.
		 */
		public int cleanupMinions(boolean keepVisible) {
		int i = 0;
		if (keepVisible) {
			while (i < minions.size()) {
				Actor2 minion = minions.get(i);
				if (minion != null && minion.getPhysicsBody() != null) {
					minion.beginLink();
				}
				i++;
			}
			minions.clear();
			minionCount = 0;
		} else {
			while (i < minions.size()) {
				Actor2 minion = minions.get(i);
				if (minion != null && (minion.getPhysicsBody() == null || !minion.getPhysicsBody().isActive() || minion.isCollidable())) {
					minion.beginLink();
				}

				i++;
			}
			i = 0;
			// remove from list
			while (i < minions.size()) {
				Actor2 minion = minions.get(i);
				
				if (minion != null && (minion.getPhysicsBody() == null || !minion.getPhysicsBody().isActive() || minion
						.isCollidable())) {
					minions.remove(minion);
					// Stepping back after a removal keeps the index on the element that slid into
					// this slot.
					i--;
				}
				else if (minion == null || minion.getPhysicsBody() == null) {
					minions.remove(minion);
					i--;
				}

				
				i++;
			}
			minionCount = minions.size();
		}
		return minionCount;
	}
	
	/**
	 * Makes a dynamic body with two sensor fixtures, both carrying the listener as user data, so
	 * contacts are reported but never pushed apart.
	 */
	protected void createBody() {
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		setPhysicsBody(bodyFactory.createBody(bodyDef));
		getPhysicsBody().setAngularVelocity(0);

		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// Half-extents 0.4 by 0.5 give a box 0.8 wide and 1.0 tall around the body origin.
		shape.setAsBox(0.4f, 0.5f);
		fixtureDef.filter.categoryBits = 16;
		fixtureDef.filter.maskBits = 130;
		fixtureDef.shape = shape;
		fixtureDef.isSensor = true;
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

		PolygonShape bodyShape = new PolygonShape();

		// The FixtureDef is reused, so the shape, filter bits and density below replace those of
		// the first fixture; this box is 70% of the width and half the height, raised by 40% of
		// the height.
		bodyShape.setAsBox(getWidth() * 0.35f, getHeight() * 0.25f, new Vector2(0f, getHeight() * 0.4f), 0);
		fixtureDef.filter.categoryBits = 64;
		fixtureDef.filter.maskBits = 168;
		fixtureDef.shape = bodyShape;
		fixtureDef.isSensor = true;
		fixtureDef.density = 0f;
		getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
		
		getPhysicsBody().setUserData(getListener());
	}
		/**
		 * Horizontal distance only; example: target 7 and centre x 4.5 give 2.5. Returns 0 when
		 * there is no body, so callers comparing against a threshold treat it as reached.
		 */
		double distanceToTargetX(float targetX) {
		if (getPhysicsBody() == null) {
			return 0;
		}
		return Math.sqrt(Math.pow(targetX - getCenterBody().x, 2) + Math.pow(0 - 0, 2));
	}
	/**
	 * Straight-line distance to the body's centre, or 0 when there is no body.
	 */
	double distanceToPoint(Vector2 point) {
		if (getPhysicsBody() == null) {
			return 0;
		}
		return Math.sqrt(Math.pow(point.x - getCenterBody().x, 2) + Math.pow(point.y - getCenterBody().y, 2));
	}
	/**
	 * Ends the dashing cycle, refills the recoil countdown, picks a fresh pacing target and allows
	 * attacks again; attackPending is left as it was.
	 */
	public void resetToIdle() {
		updateProjectiles();
		updateHealthBar();
		getSpine().setAnim(getAnimPrefix() + "_di", true);
		
		setFinished(false);

		setRecoilDistance(getRecoilLimit());
		dashing = false;
		
		facingDirection = getGameWorld().getCenterBody().x > getCenterBody().x ? 1 : -1;
		targetX = getGameWorld().getPhysicsBody().getPosition().x
				+ facingDirection * GDX.RandomFloat(1, 3.8f);
		
		setCanAttack(true);
		
	}

	/**
	 * The body must be rebuilt by createBody before the position and facing code below reads it.
	 */
	@Override
	public void markDisposed() {
		super.markDisposed();
		
		reloadSprite();
		createBody();
		
		buildFrame(getWidth() / 2, getHeight() * 1f);
		// A positive x impulse flips the horizontal scale and marks movement to the right.
		if (getImpulse().x > 0) {
			setScaleX(-getScaleX());
			setMoveRight(true);
		}
		setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
		setOffset(new Vector2(getImpulse()));
		setAttackMultiplier(getScaleX());
		setScripted(true);
		
		setCanAttack(true);
		setOrigin(1);
		active = true;
		facingDirection = getGameWorld().getCenterBody().x > getCenterBody().x ? 1 : -1;
		targetX = getGameWorld().getPhysicsBody().getPosition().x
				+ facingDirection * GDX.RandomFloat(1, 3.8f);
	}
	
	/**
	 * Throw burst: each frame stops the body; between throws it counts the attack timer down, then
	 * plays the throw animation and sets the latch.
	 */
	@Override
	public void onAttack1(float delta) {
		super.onAttack1(delta);
		 getPhysicsBody().setLinearVelocity(0, 0);
		if (!isDefending()) {
			// Once the count is used up, the burst ends and attacks are allowed again.
			if (getAttackCount() <= 0) {
				setLunging(false);
				setCanAttack(true);
				setDefending(false);
				getSpine().setAnim(getAnimPrefix() + "_di", true);
			} else {
				if (getAttackTimer() > 0) {
					setAttackTimer(getAttackTimer() - delta);
					getSpine().setAnim(getAnimPrefix() + "_di", true);
				} else {
					getSpine().setAnim(getAnimPrefix() + "_tancong1", false);
					setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
					setDefending(true);
				}
			}
		}
		// The projectile is released once the throw animation has played 40% of its length.
		if (isDefending() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4f) {
			// dir is 0 only for a scale of exactly 1, which spawns at the left x; any other scale
			// spawns at the right edge.
			int dir = getScaleX() == 1 ? 0 : 1;
			velocity.y = getY() + getHeight() / 2 - 0.35f;
			if (dir != 0) {
				velocity.x = getX() + getWidth();
			} else {
				if (velocity.x != getX()) {
					velocity.x = getX();
				}
			}
			AudioManager.instance.play("Throw");
			int PATH = GDX.RandomInt(1, 2);
			SpawnerEnemy projectile = new SpawnerEnemy(scene, velocity, (int) getScaleX(), extraData, PATH, this, this);
			// With the max count of 2 set in onEnterFlying, the first throw gets 0.5 and the
			// second 1.0, so later throws get a larger push x.
			float th = (getMaxAttackCount() - (getAttackCount() - 1)) * .5f;
			projectile.pushAtAngle(new Vector2(th, homePosition.y), 45f);
			addProjectile(projectile);

			setAttackCount(getAttackCount() - 1);
			getSpine().mySpine.cur_animation = "";
			// The interval is the damage multiplier, 2 after onEnterFlying, so throws come about 2
			// seconds apart.
			setAttackTimer(getAttackInterval());
			setDefending(false);
		}
	}

	/**
	 * Sweep: first drives toward targetPosition2, then follows the three dashPath waypoints.
	 */
	@Override
	public void onAttack2(float delta) {
		super.onAttack2(delta);
		if (!isDefending()) {
			Vector2 currentPosition = getPhysicsBody().getPosition();
			setStartPosition(new Vector2(targetPosition2).sub(currentPosition).scl(50 * delta));
			getPhysicsBody().setLinearVelocity(getImpulse().x, 0);
			// Reaching within 1 unit on x, or leaving the camera bounds, ends the run-up and
			// builds the path.
			if (GDX.distanceX(getCenterBody(), targetPosition2) <= 1
					|| getPhysicsBody().getPosition().x < scene.getCamera().getLeftBound()
					|| getPhysicsBody().getPosition().x > scene.getCamera().getRightBound()) {
				planDashPath();
				getPhysicsBody().setLinearVelocity(0, 0);
				getSpine().setAnim(getAnimPrefix() + "_tancong", false);
				setDefending(true);
				AudioManager.instance.play("Dash");
			}
		}
		if (isDefending()) {
			Vector2 currentPosition = getPhysicsBody().getPosition();
			setStartPosition(new Vector2(dashPath.get(dashIndex)).sub(currentPosition).scl(delta * 35));
			getPhysicsBody().setLinearVelocity(getImpulse().x, getImpulse().y);

			// A waypoint counts as reached within 1.8 units; after the third, the sweep flag and
			// latch are cleared and attacks are allowed again.
			if ((float) distanceToPoint(dashPath.get(dashIndex)) < 1.8f && dashIndex < dashPath.size()) {
				getSpine().mySpine.cur_animation = "";
				getSpine().setAnim(getAnimPrefix() + "_tancong", false);
				AudioManager.instance.play("Dash");
				dashIndex += 1;
				if (dashIndex >= dashPath.size()) {
					setSweeping(false);
					getPhysicsBody().setLinearVelocity(0, 0);
					setCanAttack(true);
					setDefending(false);
					getSpine().setAnim(getAnimPrefix() + "_di", true);
				}
			}
		}
	}

	/**
	 * Starts the mortal phase: health is refilled to the boss maximum, the minion-phase bar is
	 * hidden, and updateAi heads for the right bound.
	 */
	@Override
	public void onIdle2() {
		super.onIdle2();
		getPhysicsBody().setLinearVelocity(0, 0);
		returning = true;
		setMortal(true);
		getHealth().setMax(maxBossHealth);
		getHealth().reset();
		getSkinSprite().setVisible(false);
	}
	/**
	 * Blocking is skipped entirely while stunned.
	 */
	@Override
	public void onBlocked() {
		if (isStunned()) {
			return;
		}
		super.onBlocked();
		
	}

	/**
	 * The max combo of 2 sets throws per burst, the dodge multiplier of 3 sets the recoil limit,
	 * and the damage multiplier of 2 sets the throw interval.
	 */
	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		setGrounded(true);
		isBoss = getBoolean("IsBoss");
		maxHealth = getInt("EnemyHealth");
		maxBossHealth = getInt("BossHealth");
		extraData = getString("ExtraData");
		setTextureName(getString("DataTexture"));
		getHealth().setMax(maxHealth);
		getHealth().reset();
		setStartPosition(new Vector2(getScaleX2(), getScaleY2()));
		homePosition = new Vector2(1, 1);
		setDamageMultiplier(2f);
		setMaxCombo(2);
		setMoveSpeedMultiplier(1f);
		setMaxJumpCount(1);
		setDodgeMultiplier(3f);
		setRecoilDistance(getRecoilLimit());
		setMaxStun(10f);
	}
		@Override
	public void onDead1() {
		super.onDead1();
		if (!isDefending()) {
			updateProjectiles();
			cleanupMinions(true);
			setRunning(true);
			if (!isMortal()) {
				markDropped(true);
			}

			scene.showText("+1000", getPhysicsBody().getPosition(), Color.WHITE);
			new Explosion(scene, 1, 4, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
			// The mortal phase gets twice the camera shake and a second, larger explosion.
			if (isMortal()) {
				scene.setCameraShakeLevel(1000);
			} else {
				scene.setCameraShakeLevel(500);
			}
			if (isMortal()) {
				new Explosion(scene, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
			}
			getSpine().setAnim(getAnimPrefix() + "_chet", false);
			setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
			setMoveLocked(true);
			setRecovering(true);
			if (!isMortal()) {
				setVisible3(true);
			}
			setDefending(true);
		}
		if (isDefending()) {
			float currentTime = getCurrentTrack().getTrackTime();
			float end = getCurrentTrack().getAnimationEnd();
		}
		isMortal();
	}
	@Override
	public void beginLink() {
		updateProjectiles();
		super.beginLink();
	}
	/**
	 * Returns to the first phase: minions are flushed, the return, retreat and mortal states are
	 * cleared, and pacing restarts through resetToIdle.
	 */
	@Override
	public void onReset() {
		super.onReset();
		cleanupMinions(true);
		getSkinSprite().setVisible(false);
		returning = false;
		setMortal(false);
		retreating = false;
		setTargeting(false);
		setVisible3(false);
		setHitStunned(false);
		getSpine().setAnim(getAnimPrefix() + "_di", true);
		resetToIdle();
	}
	/**
	 * Does nothing unless scripted and not finished; the sprite follows the body at the end of
	 * every other frame.
	 */
	@Override
	public void updateAi(float delta) {
		if (!isScripted() || isFinished()) {
			return;
		}

		if (!retreating) {
			checkReverse(getGameWorld().getCenterBody());
			if (!returning && !isStunned()) {
				updateApproach(delta);
			}
			if (isCharged() && !returning) {				
				// The countdown only runs while collision is off; at 3 and 60 frames per second it
				// lasts about 180 frames.
				if (getRecoilDistance() > 0) {
					if (!isCollidable()) {
						setRecoilDistance(getRecoilDistance() - delta);
					}

				} else {
					// In the mortal phase an even draw arms a throw burst and an odd draw arms a
					// sweep; before that, only throws are armed.
					float chance3 = GDX.RandomInt(0, 15);
					if (isMortal()) {
						if (chance3 % 2 == 0) {
							getPhysicsBody().setLinearVelocity(0, 0);
							setAttackCount(getMaxAttackCount());
							setAttackTimer(getAttackInterval());
							setDefending(false);
							attackPending = false;
							setLunging(true);
						} else {
							// The sweep goal is one width inside the right bound when the spine
							// scale is exactly 0.01, otherwise one width inside the left bound.
							targetPosition2 = getSpine().getScaleX() == .01f
									? new Vector2(scene.getCamera().getRightBound() - getWidth(),
											getPhysicsBody().getPosition().y)
									: new Vector2(scene.getCamera().getLeftBound() + getWidth(),
											getPhysicsBody().getPosition().y);
							getPhysicsBody().setLinearVelocity(0, 0);
							setSpecialCount(getMaxSpecialCount());
							setRecoilForce(getRecoilForce());
							attackPending = false;
							setDefending(false);
							setSweeping(true);
						}
					} else {
						setAttackCount(getMaxAttackCount());
						setAttackTimer(getAttackInterval());
						setDefending(false);
						setLunging(true);
					}
					// Attacks stay off until the armed attack's handler allows them again, so no
					// new attack is picked mid-attack.
					setRecoilDistance(getRecoilLimit());
					setCanAttack(false);
				}
				// Outside the boss role, retreat starts when the world counter is ready or this
				// body reaches 24 units below the ground level value.
				if (!isBoss && (getGameWorld().isCounterReady() || getCenterBody().x >= scene
						.getPhysicsHelper().getGroundLevel() - 24f)) {
					getPhysicsBody().setLinearVelocity(0, 0);
					retreating = true;
				}
			} else {
				if (returning) {
					updateProjectiles();
					setLunging(false);
					setSweeping(false);
					Vector2 p1 = getCenterBody();
					Vector2 p2 = new Vector2(scene.getCamera().getRightBound(), getGameWorld().getPhysicsBody().getPosition().y);
					// Heads for the right bound at the world body's height; it counts as arrived
					// within 0.8 units on x.
					setStartPosition(new Vector2(p2).sub(p1).scl(5));
					getPhysicsBody().setLinearVelocity(getImpulse().x, 0);

					if ((float) distanceToTargetX(p2.x) < 0.8f) {
						returning = false;
						setCanAttack(true);
						getPhysicsBody().setLinearVelocity(0, 0);
					}

				}
			}
		} else {
			// Retreat slides left at 5 units per second until one width past the left bound, then
			// drops the actor unless it is dead or hidden.
			if (getPhysicsBody().getPosition().x > scene.getCamera().getLeftBound() - getWidth()) {
				getPhysicsBody()
						.setTransform(getPhysicsBody().getPosition().x - delta * 5,
								getPhysicsBody().getPosition().y, 0);
			} else {
				if (!isDead() && !isHidden()) {
					markDropped(true);
				}
			}
		}
		// The sprite is centred on the body's x and set below its y by tileWidth / 100.
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y - GameConfig.tileWidth / 100f);
	}
	/**
	 * Without a body nothing happens; otherwise the body moves one width beyond the left bound and
	 * onReset runs.
	 */
	@Override
	public void onTimerEnd() {
		super.onTimerEnd();
		if (getPhysicsBody() == null) {
			return;
		}
		getPhysicsBody().setTransform(scene.getCamera().getLeftBound() - getWidth(), getPhysicsBody().getPosition().y,
				0);
		onReset();
	}

	@Override
	public void onUnlinked() {
		super.onUnlinked();
		// release the spine asset
		LoaderGDX.loadForScreen(GNode.Kind.spine, getAnimPrefix());
	}
	// The attack states (Character's three attack flags) and the stats initStats stores, under this
	// boss's names; setAttacking/isAttacking above are read as the per-attack latch (defending).
	public void setLunging(boolean b) { setAttacking(b); }
	public void setSweeping(boolean b) { setSecondAttack(b); }
	public void setShooting(boolean b) { setThirdAttack(b); }
	public void setCanAttack(boolean b) { setCharged(b); }
	/**
	 * The limit equals the dodge multiplier, in the same seconds that updateAi subtracts.
	 */
	public float getRecoilLimit() { return getDodgeMultiplier(); }
	public int getAttackCount() { return getComboStep(); }
	public void setAttackCount(int n) { setComboStep(n); }
	public int getMaxAttackCount() { return getMaxCombo(); }
	/**
	 * The attack timer shares its storage with the recoil force.
	 */
	public float getAttackTimer() { return getRecoilForce(); }
	public void setAttackTimer(float t) { setRecoilForce(t); }
	public float getAttackInterval() { return getDamageMultiplier(); }
	public void setSpecialCount(int n) { setJumpCount(n); }
	public int getMaxSpecialCount() { return getMaxJumpCount(); }
	public Vector2 getBasePosition() { return getSpawnPosition(); }
	// The health bar of the minion phase.
	public GGroup getSkinSprite() { return getHitGroup(); }
}
