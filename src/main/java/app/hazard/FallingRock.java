/*
 * Runs a rock hazard through a three-state machine: READY until onSpawn arms it, FALLING while it
 * spins and slides, and DEAD once it has to break. While FALLING, updateFalling forces the
 * horizontal speed to the value stored in getStartPosition().x and leaves the vertical speed to
 * the physics body. The fall ends when the rock drops below the player's top edge, when its
 * horizontal speed reaches zero, on onEvent, or on a sensor contact found in onStartType1.
 * markDisposed rebuilds graphics and bodies at the last position, and onReset puts the state back
 * to READY.
 */
package app.hazard;

import app.player.PlayerActor;

import app.level.GameConfig;

import game.BattleScene;

import game.actor.BlockCluster;

import game.core.ContactRecord;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class FallingRock extends actor.Actor2 {

	public enum RockState {
		READY, FALLING, DEAD
	};

	/**
	 * Moves only forward: READY to FALLING in onSpawn, FALLING to DEAD in updateFalling, onEvent
	 * or onStartType1; only onReset sets it back to READY.
	 */
	RockState state;

	public FallingRock(BattleScene stage, Vector2 start, MapObject info) {
		super(stage, start, info);
		onEnterFlying();
		onUnlinked();

		setLastPosition(start);
		state = RockState.READY;
	}

	private void updateFalling(float delta) {
		switch (state) {
		case READY:

			break;

		case FALLING:

			// The falling sound label is shown only while the rock is neither guarding nor
			// counter-ready; otherwise that sound is hidden.
			if (!isGuarding() && !isCounterReady()) {
				showLabel(true, "sf_rock_falling", 1.2f, delta);
			} else {
				battle.hideAfx("sf_rock_falling");
			}

			// Spins at 280 degrees per second with the opposite sign of getDirection(), so a delta
			// of 0.016 turns it by 4.48 degrees.
			float angle = -getDirection() * (delta * 280);
			setRotation(getRotation() + angle);
			// The x speed is rewritten every frame, so collisions cannot slow the slide; the y
			// speed is kept as is.
			getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);

			// The rock's top edge (centre y plus half its height) is compared with the player's
			// top, so the fall ends only once the whole rock is below it.
			if (getCenterBody().y + getHeight() / 2 < battle.getPlayerTop().y) {
				setDisabled(false);

				battle.hideAfx("sf_rock_falling");
				state = RockState.DEAD;
			}

			if (getPhysicsBody().getLinearVelocity().x == 0) {
				state = RockState.DEAD;
			}

			break;

		case DEAD:
			// DEAD calls breakApart each frame, but the guard makes that do nothing once isDead
			// reports true.
			if (!isDead()) {
				breakApart();
			}
			break;
		}

		// Converts the body centre into the actor's bottom-left corner, so the sprite follows the
		// physics body.
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() * 0.5f);
	}

	/**
	 * Shrinks the overlay to 70% first, because createBodies reads getWidth and getX to size and
	 * place the circle.
	 */
	private void shrinkAndRespawn(Vector2 start_pos) {
		setupDefaultGraphics();
		getOverlayImage().setSize(getWidth() * 0.7f, getHeight() * 0.7f);
		setSize(getOverlayImage().getWidth(), getOverlayImage().getHeight());
		// 1 = center alignment
		setOrigin(1);

		createBodies();

		// Keeps the x that was passed in but takes y from the freshly created body.
		setLastPosition(new Vector2(start_pos.x, getPhysicsBody().getPosition().y));
		setOffset(new Vector2(getStartPosition()));
		setAttackMultiplier(getScaleX());
		setScripted(true);
	}

	private void breakApart() {
		if (!isDead()) {
			battle.hideAfx("sf_rock_falling");
			battle.showAfx("sf_rock_imp");

			// The shards spawn at the rock's centre before the sound and particle effects are
			// played.
			new BlockCluster(getCenterBody(), "circle_rock_piece", battle, 1, 1.5f);

			battle.spawnParticle("ef_rock_ex_1", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1.35f, true);

			applyFlag(true, 1);
			setFallingState(true);
			setPaused(false);
		}
	}

	/**
	 * Arms the rock only from READY, so a second onSpawn call does not restart a fall that is
	 * already running.
	 */
	@Override
	public void onSpawn() {
		super.onSpawn();

		if (state == RockState.READY) {

			setIgnoreCollision(true);
			setDisabled(true);
			setCollidable(false);
			setControllable(false);
			state = RockState.FALLING;
		}
	}

	@Override
	public void onPhysicsReady() {
		super.onPhysicsReady();
	}

	/**
	 * Touching the player while FALLING breaks the rock at once instead of waiting for the next
	 * updateFalling.
	 */
	@Override
	public void onEvent(PlayerActor player) {
		if (state == RockState.FALLING) {
			state = RockState.DEAD;
			breakApart();
		}

		super.onEvent(player);
	}

	@Override
	public void onPhysicsDestroyed() {
		super.onPhysicsDestroyed();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Builds one dynamic body centred on the actor with two fixtures: a circle whose diameter
	 * equals the width, and a zero-height box sensor spanning the full width. The FixtureDef is
	 * reused, so the sensor's filter and isSensor are set only after the circle fixture exists.
	 * Box2D copies shapes into fixtures, so both shapes can be disposed at the end.
	 */
	protected void createBodies() {
		BodyDef def = new BodyDef();
		def.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);

		def.type = BodyType.DynamicBody;

		setPhysicsBody(BodyFactory.createBody(def));

		FixtureDef meta = new FixtureDef();
		// fixture cho hit
		Shape shape = new CircleShape();
		shape.setRadius(getWidth() / 2);

		meta.filter.categoryBits = 16;
		meta.filter.maskBits = 258;
		meta.shape = shape;

		setFixture(getPhysicsBody().createFixture(meta));

		PolygonShape shape_sensor = new PolygonShape();
		shape_sensor.setAsBox(getWidth() * 0.5f, 0, new Vector2(0, 0), 0);

		// second fixture is a sensor
		meta.filter.categoryBits = 4096;
		meta.filter.maskBits = 1280;
		meta.shape = shape_sensor;
		meta.isSensor = true;

		setFixture(getPhysicsBody().createFixture(meta));

		getPhysicsBody().setUserData(getListener());
		shape_sensor.dispose();
		shape.dispose();
	}

	/**
	 * After the base disposal, the rock is rebuilt at its last position through shrinkAndRespawn.
	 */
	@Override
	public void markDisposed() {
		super.markDisposed();

		shrinkAndRespawn(getLastPosition());
	}

	@Override
	public void onEnterFlying() {
		super.onEnterFlying();

		// The facing direction is the inverse of the FirstDirection map flag.
		setDirection(getBoolean("FirstDirection") ? false : true);
		setInWater(true);
		setTextureName(GameConfig.circleRockName);

		// Holds a horizontal speed, three times getScaleX2(), rather than a location;
		// updateFalling reads it as the x velocity.
		setStartPosition(new Vector2(getScaleX2() * 3, 0));
	}

	@Override
	public void onStartType1() {
		super.onStartType1();

		// Category 4096 is the sensor fixture's category, so a matching contact with mask 256 ends
		// a fall that is in progress.
		for (ContactRecord e : EntityRegistry.getContacts(1, true).values()) {
			short A = e.getCategory();
			short B = e.getMask();

			if (A == 4096 && B == 256) {
				if (state == RockState.FALLING) {
					state = RockState.DEAD;
				}
			}
		}
	}

	@Override
	public void updateBehavior(float delta_time) {
		updateFalling(delta_time);
	}

	/**
	 * If the rock is hidden it is grabbed, then it is re-enabled and returned to READY so that the
	 * next onSpawn arms it again.
	 */
	@Override
	public void onReset() {
		super.onReset();

		if (isHidden()) {
			setGrabbed(true);
		}

		setIgnoreCollision(false);
		setDisabled(false);
		state = RockState.READY;
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
	}

	@Override
	public void onUnlinked() {
		super.onUnlinked();
	}

	// Hits do not hurt this hazard (as the other map hazards, e.g. SpinningSaw).
	@Override
	public void onHitCountChanged(int hitCount) {
	}
}
