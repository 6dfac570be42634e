/*
 * Steers a launched ball along a quadratic Bezier curve, then hands it over to physics. setCurve
 * or setCurveWithOffset fixes the path, and launch resets progress and chooses the ball. update
 * then advances progress by speed times delta. Each frame, the body's velocity is set toward the
 * matching point on the curve. When progress reaches 1, the body becomes dynamic with normal
 * gravity, and steering stops once the ball is within its width of the curve's end point.
 */
package game.actor;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;

import game.BattleScene;

import actor.Actor2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class AimController {

    Stage stage;
    // ==================================================
    // Trạng thái & cấu hình
    // ==================================================
    boolean aiming = false;
    /**
     * Placeholder path used until a curve is set. valueAt returns null and leaves its output
     * vector untouched.
     */
    Path<Vector2> curve = new Path<Vector2>() {
        @Override
        public Vector2 valueAt(Vector2 from, float t) {
            return null;
        }

        // Like valueAt, the placeholder before setCurve has no shape.
        @Override
        public Vector2 derivativeAt(Vector2 out, float t) {
            return null;
        }

        @Override
        public float approximate(Vector2 v) {
            return 0;
        }

        @Override
        public float locate(Vector2 v) {
            return 0;
        }

        @Override
        public float approxLength(int samples) {
            return 0;
        }
    };

    int step;
    float speed = 1f;
    int steps = 100;
    /**
     * With 100 steps this is 0.0035.
     */
    float stepSize = 0.35f / steps;
    float progress;
    Actor2 launchedBall;

    final Vector2 startPoint = new Vector2();
    final Vector2 endPoint = new Vector2();
    final Vector2 controlPoint = new Vector2();
    final Vector2 tangentPoint = new Vector2();
    /**
     * Only offset.y is used when building a curve. randomizeOffset rerolls it.
     */
    Vector2 offset = new Vector2(4, 0);


    public boolean active = false;
    boolean followBall = false;
    Vector2 velocity = new Vector2();
    private float strength = 1f;
    private float maxStrength = 4f;
    float ballSize;

    public AimController(Stage stage , BattleScene screen) {
        this.stage = stage;
        this.screen = screen;
        // Scales with screen density, for example 192 at density 2.
        ballSize = Gdx.graphics.getDensity() * 96;
    }


    BattleScene screen;

    public Path<Vector2> getCurve() {
        return this.curve;
    }


    public void update(float delta, com.badlogic.gdx.graphics.OrthographicCamera rayCam) {

        // While the camera moves, progress is frozen, so the flight pauses instead of skipping
        // ahead.
        if (!active || screen.getCamera().isMoving()) {
            return;
        }

        if (this.launchedBall == null) {
            active = false;
            return;
        }
        // Steering stays active but waits until the ball has a physics body.
        if (this.launchedBall.getPhysicsBody() == null) {
            return;
        }

        // At speed 1 the curve takes one second of unpaused updates, for example 60 frames of 1/60
        // s.
        this.progress += this.speed * delta;



        // Values above 1 are clamped, so the end check samples the curve's exact end point.
        if (this.progress >= 1) {
            this.progress = 1; // clamp để tránh progress vượt quá
            if (!this.launchedBall.isDynamic()) {
                this.launchedBall.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
                this.launchedBall.getPhysicsBody().setGravityScale(1.0f);
            }
            // The curve point is written into startPoint, which is then compared with the body
            // position.
            if (GDX.distance(curve.valueAt(startPoint, progress),
                    this.launchedBall.getPhysicsBody().getPosition()) <= this.launchedBall
                    .getWidth()) {
                active = false;
            }
        } else {
            // Bezier.valueAt writes the point at progress into startPoint, so startPoint is reused
            // as scratch space and does not keep the launch position.
            curve.valueAt(startPoint, progress);




            launchedBall.getScale2();
            // The velocity is proportional to the gap between the curve point and the body. For
            // example, a gap of 0.02 at strength 1 gives a speed of 2 toward the curve.
            velocity = new Vector2(startPoint)
                    .sub(this.launchedBall.getPhysicsBody().getPosition()).scl(100f
                            * strength);
            this.launchedBall.getPhysicsBody().setLinearVelocity(velocity);
            this.launchedBall
                    .getPhysicsBody()
                    .setTransform(
                            this.launchedBall.getPhysicsBody()
                                    .getPosition().x,
                            this.launchedBall.getPhysicsBody()
                                    .getPosition().y,
                            this.launchedBall.getPhysicsBody()
                                    .getAngle());


        }
    }

    public void launch(boolean active, Actor2 launchedBall, boolean followBall,
                       float speed) {
        this.speed = speed;
        this.followBall = followBall;

        this.active = active;
        // When launch is called with active false, the previous ball is kept but no longer
        // steered.
        if (active) {
            this.launchedBall = launchedBall;
        }
        // Every launch restarts the path from its beginning.
        this.progress = 0;

    }

    public void setCurve(Vector2 start, Vector2 control, Vector2 end) {
        // The points are copied, so later edits to the caller's vectors do not reshape the curve.
        this.curve = new Bezier<Vector2>(new Vector2[]{
                new Vector2(start.x, start.y),
                new Vector2(control.x, control.y),
                new Vector2(end.x, end.y)
        });

    }

    public void randomizeOffset(float ballSize) {
        // The control height offset.y is drawn from GDX.RandomInt(2, 3).
        offset.x = GDX.RandomInt(3, 5);
        offset.y = GDX.RandomInt(2, 3);

    }

    public void setCurveWithOffset(Vector2 start, Vector2 control, Vector2 end,
                                   float ballSize) {

        // The control point sits offset.y directly above start, so the path rises vertically from
        // start before bending toward end.
        this.curve = new Bezier<Vector2>(new Vector2[]{
                new Vector2(start.x, start.y),
                new Vector2(start.x, start.y + offset.y),
                new Vector2(end.x, end.y)
        });

    }

}
