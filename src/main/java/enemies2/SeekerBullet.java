/*
 * Sends a bullet along a precomputed arc toward the scene's centre while easing its rotation, then
 * lets it fall under half gravity at a fixed horizontal speed. The constructor folds the bearing
 * into a launch angle, and aimAt builds a Trajectory from it. update moves the body waypoint by
 * waypoint at speed4 units per second, then switches to velocity-driven flight. Rotation runs from
 * 25 times speed3 to -65 times speed3 over duration seconds through SmoothStep.
 */
package enemies2;

import CalmeVo.GDX;

import trajectory.Trajectory;
import trajectory.TrajectoryMath;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import util.PathParams;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class SeekerBullet extends EnemyBullet {

	Trajectory pathFollower;
	private int angleLimit = 45;
	private int pathIndex = 0;
	private boolean moving3 = false;
	Vector2 targetPoint = new Vector2();

	private float speed4 = 8.0f;
	PathParams pathParams;
	private float aimAngle;
	private float startRotation;
	float targetRotation = 8.0f;
	public float duration = 1f;
	private float elapsed;

	public SeekerBullet(BattleScene gameWorld, Vector2 position, String config, int speed,
			PhysicsActor parent) {
		super(gameWorld, position, config, speed, parent);

		setScaleX(-speed);
		pathParams = new PathParams();
		aimAngle = 25;
		// launch angle derived from the direction towards the target, folded into 45..90
		float angle = (float) (MathUtils.atan2(getGameWorld().getCenterBody().y - position.y,
				getGameWorld().getCenterBody().x - position.x) * 28.64788975654116);
		angle = angle < 0 ? angle += 90 : angle;
		angle = angle > 45 ? 90 - angle : angle;
		angle = angle + 45;
		targetPoint.set(getGameWorld().getCenterBody().x, getGameWorld().getY());
		aimAt(targetPoint, getCenterBody(), angle);
		float height = Effects.getInstance().getCamera().viewportHeight;
		// speed4 drops from 8 to 7 when the horizontal distance to the centre is under 0.4 of the
		// camera viewport height; with a viewport height of 10, the cutoff is 4.
		Vector2 distance = distanceBetween(getCenterBody(), getGameWorld().getCenterBody());
		if (distance.x < height * 0.4f) {
			speed4 = 7;
		}
		setLaunched(true);
		moving3 = true;
		// The scale was negated before aimAt so that its direction argument, -getScaleX(), equals
		// speed. Here it is set back to speed3, which holds the same value.
		setScaleX(speed3);
		setRotation(25 * speed3);
		startRotation = getRotation();
		// With a speed3 of 1 the sprite turns from 25 to -65; with -1 it turns from -25 to 65.
		targetRotation = -speed3 * 65;
	}

	@Override
	public void onEvent(PlayerActor eventData) {
		super.onEvent(eventData);
		if (!isDestroyed())
			applyFlag(true, 1);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		if (moving3) {
			// This is the same waypoint walk as CherryBullet, but measured from getCenterBody
			// itself and with a 0.5 threshold.
			if (pathIndex < getPath().length) {
				float speed = speed4 * delta;
				Vector2 di = GDX.MoveTowards(getCenterBody(), getPath()[pathIndex], speed);
				getPhysicsBody().setTransform(di.x, di.y, 0);
				Vector2 vec2 = getCenterBody().sub(getPath()[pathIndex]);
				float size = GDX.magnitude(vec2.x, vec2.y);
				if (size < 0.5f) {
					pathIndex++;
				}
			} else {
				// the moving for the action is finished.
				getPhysicsBody().setGravityScale(0.5f);
				moving3 = false;
			}
		} else {
			getPhysicsBody().setLinearVelocity(speed3 * 4, getPhysicsBody().getLinearVelocity().y);
		}
		// elapsed is advanced after sampling, so the first frame uses t = 0 and the full turn is
		// reached once elapsed equals duration. smoothAngle is overwritten here every frame.
		float curve = GDX.SmoothStep(startRotation, targetRotation, elapsed / duration);
		smoothAngle = curve;
		setRotation(curve);
		elapsed += delta;
		setPosition(
				getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y - getHeight() / 2);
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
		// Half extents of a quarter of the sprite size give a box half the sprite's width and
		// height.
		polygonShape.setAsBox(getWidth() / 2 / 2, getHeight() / 2 / 2);
		fixtureDef.filter.categoryBits = (short) 16;
		fixtureDef.filter.maskBits = (short) 2;
		fixtureDef.shape = polygonShape;
		fixtureDef.friction = 0;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(this.getListener());
		polygonShape.dispose();
	}

	/**
	 * Unlike CherryBullet, this passes the launch angle from TrajectoryMath and the rejection
	 * length to build unclamped. The deviation argument, converted to radians, is also passed on.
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
		float angle = TrajectoryMath.launchAngle(distance, height, seekerSpeed, deviationAngle * degToRad);
		smoothAngle = angle;
		pathFollower.build(P2, angle, distance, speed, deviationAngle * degToRad, rejection, true,
				(int) -getScaleX());
	}

	public Vector2[] getPath() {
		return pathFollower.getPoints();
	}

	private float smoothAngle;

	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		// Uses the same four-field config as CherryBullet; delay is parsed here, but the travel
		// speed comes from speed4.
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
