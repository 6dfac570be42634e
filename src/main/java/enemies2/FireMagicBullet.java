/*
 * Moves a kinematic sensor bullet at a configured velocity, with random vertical nudges.
 * onEnterFlying parses velocity, jitter and damage from config. Each update plays the loaded
 * FireMagic effect once, when the horizontal distance to the scene's centre is 0.8 or less. It
 * then applies jitter and sets the body's velocity, with x scaled by speed3 and y left as
 * configured.
 */
package enemies2;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;

import java.util.Random;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class FireMagicBullet extends EnemyBullet {

	private boolean triggered = false;
	float jitterTimer = 0;
	/**
	 * The jitter settings are static, so each bullet's onEnterFlying overwrites them for every
	 * FireMagicBullet.
	 */
	private static float jitterInterval = 0.2f;
	private static float jitterMin = 0.1f;
	private static float jitterMax = 0.2f;
	private static Random rng = new Random();

	public FireMagicBullet(BattleScene gameWorld, Vector2 position, String config, int speed,
			PhysicsActor parent) {
		super(gameWorld, position, config, speed, parent);
		setScale(-getScaleX());
		loadEffect("FireMagic", 1);
	}

	@Override
	public void onEvent(PlayerActor eventData) {
		super.onEvent(eventData);
		beginLink();
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if(distanceBetween(getCenterBody(),getGameWorld().getCenterBody()).x <= 0.8f && !triggered){
			if(getEffect() != null) getEffect().play();
			triggered = true;
		}
		updateJitter(delta);
		getPhysicsBody().setLinearVelocity(speed3 * getVelocity().x, getVelocity().y);
		setPosition(
				getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y - getHeight() / 2);
	}

	@Override
	protected void initBody() {
		super.initBody();
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.KinematicBody;

		setPhysicsBody(PhysicsWorld.createBody(bodyDef));
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape polygonShape = new PolygonShape();
		polygonShape.setAsBox(getWidth() / 2 / 2 / 2, getHeight() / 2 / 2 / 2);
		fixtureDef.filter.categoryBits = (short) 16;
		fixtureDef.filter.maskBits = (short) (2);
		fixtureDef.shape = polygonShape;
		fixtureDef.isSensor = true;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(this.getListener());
		polygonShape.dispose();
	}

	void updateJitter(float delta) {
		jitterTimer += delta;
		// Subtracting the interval keeps the leftover time. The nudge has a magnitude in
		// [jitterMin, jitterMax) and a random sign; with 0.1 and 0.2 and a draw of 0.5 it is
		// ±0.15. If jitterInterval is zero or below, the check passes every frame.
		if (jitterTimer >= jitterInterval) {
			jitterTimer -= jitterInterval;

			float amount = jitterMin + rng.nextFloat() * (jitterMax - jitterMin);
			boolean direction = rng.nextBoolean();
			float offset = direction ? -amount : amount;

			getVelocity().y += offset;
		}
	}

	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		setAirMode(true);
		String[] params = config.split("#");
		subtype = Integer.parseInt(params[0]);
		mode = Integer.parseInt(params[1]);
		String set = params[2];
		setSkin(set);
		String[] sizes = params[3].split(":");
		int widthP = Integer.parseInt(sizes[0]);
		int height = Integer.parseInt(sizes[1]);
		setVelocity(new Vector2(widthP, height));
		String[] jitterParams = params[4].split(":");
		// Config fields are subtype#mode#asset#vx:vy#interval:min:max#damage, with 0.5 taken off
		// the interval. So "1.0" gives 0.5, and any value up to 0.5 makes jitter fire every frame.
		jitterInterval = Float.parseFloat(jitterParams[0])-0.5f;
		jitterMin = Float.parseFloat(jitterParams[1]);
		jitterMax = Float.parseFloat(jitterParams[2]);
		setDamage(Integer.parseInt(params[5]));
	}

	@Override
	public void beginLink() {
		super.beginLink();
	}
}
