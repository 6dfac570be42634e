/*
 * Sends an enemy bullet along a precomputed arc toward the scene's centre x at the world's y, then
 * lets it fly on under half gravity. The constructor folds the bearing into a launch angle, and
 * aimAt builds a Trajectory from that angle. update walks the trajectory's points one by one and
 * afterwards only forces the horizontal velocity. onEvent and onTrigger share one explosion
 * sequence, which the isDestroyed guard stops from repeating; that guard reads the same value as
 * hasFlag.
 */
package enemies2;

import CalmeVo.GDX;

import app.audio.AudioManager;
import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import util.PathParams;

import trajectory.Trajectory;
import trajectory.TrajectoryMath;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class CherryBullet extends EnemyBullet {

	Trajectory pathFollower;
	private int angleLimit = 45;
	private int pathIndex = 0;
	private boolean moving4 = false;
	Vector2 targetPoint = new Vector2();

	private float speed5 = 8.0f;
	PathParams pathParams;
	private float aimAngle;
	private float turnRate;

	public CherryBullet(BattleScene gameWorld, Vector2 position, String config, int speed,
			PhysicsActor parent) {
		super(gameWorld, position, config, speed, parent);

		setScaleX(-speed);
		pathParams = new PathParams();
		aimAngle = 45;
		// launch angle derived from the direction towards the target, folded into 45..90
		float angle = (float) (MathUtils.atan2(getGameWorld().getCenterBody().y - position.y,
				getGameWorld().getCenterBody().x - position.x) * 28.64788975654116);
		// Negative values are shifted up by 90 (the += inside the ternary just yields angle + 90),
		// values above 45 are mirrored to 90 minus themselves, and 45 is then added. For example,
		// -30 gives 60, then 30, then 75, while 20 gives 65.
		angle = angle < 0 ? angle += 90 : angle;
		angle = angle > 45 ? 90 - angle : angle;
		angle = angle + 45;
		targetPoint.set(getGameWorld().getCenterBody().x, getGameWorld().getY());
		aimAt(targetPoint, getCenterBody(), angle);
		float distance = distanceBetween(getCenterBody(), getGameWorld().getCenterBody()).x;
		// The super constructor has already run onEnterFlying, so delay holds the fourth config
		// field; a value of 6 moves the bullet 0.1 units per 1/60 s frame.
		speed5 = delay;
		setLaunched(true);
		moving4 = true;
		getSpine().setAnim("Cherry", false);
	}

	@Override
	public void onEvent(PlayerActor eventData) {
		super.onEvent(eventData);
		if (!isDestroyed()) {
			AudioManager.instance.play("bulletcandy_ex");
			Effects.spawn("Explose_1", new Vector3(getX(1), getY(1), 0), false, false, 1,
					true);
			beginLink();
			applyFlag(true, 1);
		}
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (moving4) {
			// The body is set directly to the result of MoveTowards, so path travel ignores
			// velocity. The tested point lies half the sprite height below getCenterBody and must
			// come within 0.2 of a waypoint before the index advances.
			if (pathIndex < getPath().length) {
				float speed = speed5 * delta;
				Vector2 di = GDX.MoveTowards(
						new Vector2(getCenterBody().x, getCenterBody().y - getHeight() / 2),
						getPath()[pathIndex], speed);
				getPhysicsBody().setTransform(di.x, di.y, 0);
				Vector2 vec2 = new Vector2(getCenterBody().x, getCenterBody().y - getHeight() / 2)
						.sub(getPath()[pathIndex]);
				float size = GDX.magnitude(vec2.x, vec2.y);
				if (size < 0.2f) {
					pathIndex++;
				}
			} else {
				// the moving for the action is finished.
				getPhysicsBody().setGravityScale(0.5f);
				moving4 = false;
			}
		} else {
			// A speed3 of -2 gives a horizontal velocity of -8; the vertical speed is left to
			// gravity.
			getPhysicsBody().setLinearVelocity(speed3 * 4, getPhysicsBody().getLinearVelocity().y);
		}
		setPosition(
				getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y);
	}

	@Override
	public void onTrigger(PhysicsActor physicsActor) {
		super.onTrigger(physicsActor);
		if (!isDestroyed()) {
			AudioManager.instance.play("bulletcandy_ex");
			Effects.spawn("Explose_1", new Vector3(getX(1), getY(1), 0), false, false, 1,
					true);
			beginLink();
			applyFlag(true, 1);
		}
	}

	@Override
	protected void initBody() {
		super.initBody();
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setPhysicsBody(PhysicsWorld.createBody(bodyDef));
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape polygonShape = new PolygonShape();
		// setAsBox takes half extents, so the box is half the sprite's width and height.
		polygonShape.setAsBox(getWidth() / 2 / 2, getHeight() / 2 / 2);
		fixtureDef.filter.categoryBits = (short) 16;
		fixtureDef.filter.maskBits = (short) (256 | 2);
		fixtureDef.shape = polygonShape;
		fixtureDef.friction = 0;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(this.getListener());
		polygonShape.dispose();
	}

	/**
	 * Each call rebuilds the path in the same lazily created Trajectory, starting at P2 and aiming
	 * at P1. seekerSpeed and speed both equal the gravity magnitude, and the launch angle and
	 * rejection length are each clamped to 1..35. The last argument is the negated x scale, which
	 * equals speed after the constructor's setScaleX(-speed).
	 */
	public void aimAt(Vector2 P1, Vector2 P2, float deviationAngle) {
		if (pathFollower == null) {
			pathFollower = new Trajectory(pathParams);
		}
		aimAngle = deviationAngle;
		Vector2 v = new Vector2(P1).sub(new Vector2(P2.x, P2.y));
		float height = -v.y;
		Vector2 R = new Vector2(0, 1);
		Vector2 rejection = GDX.ProjectVectorOnPlane(R, v);
		float seekerSpeed = GDX.magnitude(PhysicsWorld.getGravity().x, PhysicsWorld.getGravity().y * 1);
		float distance = GDX.magnitude(rejection.x, rejection.y);
		float speed = GDX.magnitude(PhysicsWorld.getGravity().x, PhysicsWorld.getGravity().y);
		// degrees to radians
		float degToRad = 0.017453292f;
		float angle = MathUtils.clamp(
				TrajectoryMath.launchAngle(distance, height, seekerSpeed, deviationAngle * degToRad), 1,
				35);
		turnRate = angle;
		distance = MathUtils.clamp(distance, 1, 35);
		pathFollower.build(P2, angle, distance, speed, deviationAngle * degToRad, rejection, true,
				(int) -getScaleX());
	}

	public Vector2[] getPath() {
		return pathFollower.getPoints();
	}

	/**
	 * Config is '#'-separated subtype, mode, asset and delay; a missing field, or a non-integer
	 * subtype, mode or delay, throws while the super constructor is still running.
	 */
	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		String[] params = config.split("#");
		subtype = Integer.parseInt(params[0]);
		mode = Integer.parseInt(params[1]);
		String set = params[2];
		setSkin(set);
		delay = Integer.parseInt(params[3]);
	}

	@Override
	public void onDead1() {
		super.onDead1();
		beginLink();
	}
}
