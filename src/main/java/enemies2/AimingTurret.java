/*
 * Launches a dynamic sensor projectile on an arc toward a point above the game world's centre. The
 * constructor derives a launch angle from the direction to that centre. aimAt turns that angle and
 * the gravity magnitude into a launch speed stored in speed6. updateVelocity then sets the body's
 * velocity once from speed6, aimAngle and sweepAngle, so aimAt must run first. After that, update
 * only keeps the actor centred on the body. The first player event sets the flag, and finishing
 * hands over to beginLink.
 */
package enemies2;

import CalmeVo.GDX;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import trajectory.TrajectoryMath;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class AimingTurret extends EnemyBullet {

    /**
     * Launch speed computed by aimAt and read by updateVelocity.
     */
    private float speed6;
    /**
     * Fixed reference in degrees; updateVelocity mirrors sweepAngle about it.
     */
    private int aimAngle = 45;
    private int tick = 0;
    private boolean active = false;
    Vector2 origin = new Vector2();
    private float radius = 8f;
    /**
     * Launch angle in degrees, overwritten by aimAt from the constructor's result.
     */
    private float sweepAngle = 45f;

    public AimingTurret(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);

        // launch angle derived from the direction to the target, kept within 45..90
        var n = (float) (MathUtils.atan2(getGameWorld().getCenterBody().y - position.y, getGameWorld().getCenterBody().x - position.x) * 28.64788975654116);
        // Worked example: a product of -20 becomes 70, then 90 - 70 = 20, then 65; a product of 30
        // skips both branches and ends at 75.
        if (n < 0) n += 90;
        n = n > 45 ? (90f - n) : n;
        n += 45;

        // Aim point is the game world's centre x at its top edge y; aimAt measures from the body
        // centre to here.
        origin.set(getGameWorld().getCenterBody().x, getGameWorld().getY() + getGameWorld().getHeight());

        aimAt(origin, this.getCenterBody(), n);
        // Only the x component of distanceBetween is compared, against 40% of the camera viewport
        // height.
        var dg = distanceBetween(getCenterBody(), getGameWorld().getCenterBody()).x;
        if (dg < Effects.getGame().getCamera().viewportHeight * 0.4f) {
            radius = 7f;
        }
        // Must follow aimAt, which fills the speed6 and sweepAngle read here.
        updateVelocity();

        setStateFlag(true);

    }

    @Override
    public void onEvent(PlayerActor player) {
        super.onEvent(player);
        // The flag is applied only once; later events still reach super.onEvent but stop here.
        if (hasFlag()) return;
        applyFlag(true, 1);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // The body position is its centre, so half the size is subtracted to keep the drawn actor
        // centred on it.
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);

    }

    @Override
    public void onTrigger(PhysicsActor collider) {
        super.onTrigger(collider);
    }

    @Override
    public void onTriggerOther(PhysicsActor collider) {
        super.onTriggerOther(collider);
    }

    @Override
    protected void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));

        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so this box is half the actor's width and height: a 32×16
        // actor gets a 16×8 box.
        shape.setAsBox(getWidth() / 2f / 2f, getHeight() / 2f / 2f);
        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 258;
        fixDef.shape = shape;
        fixDef.restitution = 0f;
        // A sensor reports contacts through the listener without any collision response.
        fixDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fixDef));


        getPhysicsBody().setUserData(getListener());
        // Must come after createFixture, which copies the shape into the fixture; the native shape
        // is freed here.
        shape.dispose();
    }

    public void updateVelocity() {
        // This local radius is the launch speed from aimAt, not the radius field.
        float radius = speed6;
        float ange = aimAngle;
        // Mirrors sweepAngle about aimAngle and converts to radians: with aimAngle 45 and
        // sweepAngle 75 this gives 45 - 30 = 15 degrees.
        float theet = normalizeAngle(ange - (sweepAngle - ange)) * 0.017453292f;
        // The angle is measured from vertical, so 0 points straight up; when speed3 is not 1, the
        // π offset negates the sine and flips the horizontal direction.
        float x1 = (float) Math.sin(theet - (this.speed3 == 1 ? 0 : 3.1415927f));
        float y1 = (float) Math.cos(theet);
        Vector2 ff;

        ff = new Vector2(x1 * radius, y1 * radius);


        getPhysicsBody().setLinearVelocity(ff);

    }

    public void aimAt(Vector2 position, Vector2 aimSource, float angle) {
        // Kept so that updateVelocity can later mirror it about aimAngle.
        sweepAngle = angle;
        var position2 = new Vector2(position).sub(new Vector2(aimSource.x, aimSource.y));

        // y is the source height minus the target height, so it is negative when the target is
        // higher.
        var y = -position2.y;
        var projected = GDX.ProjectVectorOnPlane(new Vector2(0, 1), position2);
        // x is the length of the vector GDX.ProjectVectorOnPlane returns for the normal (0, 1).
        var x = GDX.magnitude(projected.x, projected.y);
        // Gravity magnitude, taken from the world's gravity vector.
        var phytyp = GDX.magnitude(BodyFactory.getGravity().x, BodyFactory.getGravity().y * 1f);


        // speed needed to reach the target at the given launch angle
        var nn = TrajectoryMath.launchSpeed(x, y, phytyp, angle * 0.017453292f);
        // Stored as a float for updateVelocity; the angle was converted from degrees to radians in
        // the call.
        speed6 = (float) nn;
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        // Expects subtype#mode#variant#vx:vy, so 2#0#a#3:5 gives velocity (3, 5). A non-integer
        // field throws NumberFormatException and a missing one throws
        // ArrayIndexOutOfBoundsException.
        String[] kk = config.split("#");
        this.subtype = Integer.parseInt(kk[0]);
        this.mode = Integer.parseInt(kk[1]);
        this.setVariant(kk[2]);
        String[] xx = kk[3].split(":");
        this.setVelocity(new Vector2(Integer.parseInt(xx[0]), Integer.parseInt(xx[1])));
    }


    @Override
    public void onFinish() {
        super.onFinish();
        // Finishing always ends in beginLink after the base handling.
        beginLink();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }

    /**
     * The angle in degrees brought into [0, 360).
     */
    static float normalizeAngle(float degrees) {
        // Java's % keeps the dividend's sign, hence the second +360 and %: -30 gives -30 + 360 =
        // 330, and 400 gives 40 + 360 = 400 % 360 = 40.
        return ((degrees % 360f) + 360f) % 360f;
    }
}
