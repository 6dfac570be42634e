/*
 * Base for kinematic platforms that carry a player. The constructor stores the origin and calls
 * onInit and onUnlinked. markDisposed loads the texture, places the actor at the origin and calls
 * onBodyCreated, whose hooks subclasses use to build the body. Each onUpdate sinks the platform,
 * checks whether the rider has left, runs updatePlatform, syncs the actor to the body and, while
 * moving, snaps the rider onto the top surface. A contact end attaches a rider level with the top.
 */
package app.platform;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.text.DecimalFormat;

public class Platform extends game.actor.PhysicsActor {
    boolean halted = false;
    boolean reversed = false;
    /**
     * Despite the name this holds the initial velocity, copied in initAssets, which onReset and
     * attachRider restore.
     */
    Vector2 startPos = new Vector2();
    Vector2 velocity = new Vector2(0, 0);
    float moveDistance = 0;
    int pathIndex = 0;
    /**
     * Set when a contact ends and cleared when the rider leaves or a sink starts; canCarryRider
     * requires it.
     */
    boolean riderOn = false;
    boolean pendingRemoval = false;
    Array<PathPoint> pathPoints = new Array<>();
    int pathStart = 0;
    int pathStep = 1;
    boolean moving = false;
    boolean notifyRider = false;
    boolean sinking = false;
    boolean moveStand = false;
    boolean hiddenFlag = false;
    boolean stopped = false;
    float sinkAmount = 0;
    /**
     * Short turn delay counted down by MovingPlatform, separate from pauseRemaining, which times
     * the longer wait of pauseDuration.
     */
    float pauseTimer = 0.5f;
    boolean movingForward, waiting, usesSkinTimer;
    boolean oneDir = false;
    boolean oneDirActive = false;
    float pauseDuration = 1.0f; // Seconds to wait at each end
    float pauseRemaining = 0f;
    private String labelText = "";
    int ropeIndex = 0;
    boolean toggled = false;
    float ropeTimer;
    /**
     * Sign of the vertical velocity while sinking: -1 moves down, 1 moves up.
     */
    int moveDirection = -1;
    Vector2 riderPos = new Vector2();
    DecimalFormat decimalFormat = new DecimalFormat("0.0");
    DecimalFormat plainFormat = new DecimalFormat();
    RopeTrack rope;
    boolean riderCheck, debugMode = false, oneDirDist;
    float speed;

    /**
     * Indexed by the Skin property minus one, clamped to the array bounds.
     */
    String[] skins = {
            "Ladder1_2",
            "Ladder1_1",
    };
    String[] damageSprites = {
            "daunam_1",
            "daunam_2",
            "daunam_3",
            "daunam_4",
            "daunam_5",
            "daunam_6",
    };
    String[] linePaths = {
            "linepath_1",
            "linepath_2",
            "linepath_3",
    };
    Vector2 originPos;

    // State of the rope and path platforms (PairedPlatform, RunnerEnemy, WrappingMover,
    // PathFollower): moving6 is their moving flag, direction/moveDir the travel sign along the
    // path, segmentLength the length of the path segment the rope is pulled along.
    boolean moving6, turning, contactEnded, addedToLayer, engaged, pathReady, autoMove, initialized;
    boolean placed, runDown, pausing, pauseFinished, layerMoved, moveEnabled, touched, moveStarted, usesPath;
    int direction = 1;
    int moveDir = 1;
    int side = 1;
    float segmentLength = 1f;
    float fraction = 0f;
    float cooldown = 0f;
    RopeTrack ropeTrack;
    Vector2 riderOffset = new Vector2();

    public Platform(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, info);
        originPos = new Vector2(pos.x, pos.y);
        onInit();
        onUnlinked();

    }

    /**
     * Any overhang counts as off: the rider's right edge past the platform's right edge, or its
     * left edge before the platform's left edge. Vertically, distanceToRider is the gap times the
     * square root of two, so the 0.4 limit is crossed at a gap of about 0.28.
     */
    private boolean isRiderOff() {
        if (getStandingOn() == null) return false;
        float standingX = getStandingOn().getCenterBody().x;
        float halfW = getStandingOn().getHalfWidth();

        float myX = getX();
        float myW = getWidth();
        boolean outsideXLeft = standingX + halfW > myX + myW;
        boolean outsideXRight = standingX - halfW < myX;
        boolean outsideX = outsideXLeft || outsideXRight;

        double verticalDiff = distanceToRider();
        boolean outsideY = verticalDiff > 0.4f;

        return outsideX || outsideY;
    }

    @Override
    public void onBeginContact(PhysicsActor other, SlotSettings data) {
        super.onBeginContact(other, data);
        // Arms checkRiderLeave for the following onUpdate calls.
        riderCheck = true;
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
        onVisibility(true);

    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        if (!oneDir)
            getPhysicsBody().setLinearVelocity(0f, 0f);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        setOffView(false);
        onVisibility(false);
    }

    @Override
    public void onContactTouch(PhysicsActor other, SlotSettings data) {
        super.onContactTouch(other, data);
    }

    @Override
    public void onContactEnd(PhysicsActor other, SlotSettings data) {
        super.onContactEnd(other, data);
        riderOn = true;
        riderCheck = false;
        float y = other.getPhysicsBody().getPosition().y;
        // Only a rider whose body y is within 0.1 of the top surface is attached. With the top at
        // 2.0, a rider at 2.07 attaches and one at 2.2 does not.
        if (Math.abs(getY() + getHeight() - y) <= 0.1f) {
            attachRider();


        }
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // initAssets sizes the actor and copies velocity into startPos. The actor moves to the
        // origin before onBodyCreated because createPlatformBody places the body at getX and getY.
        initAssets();
        setPosition(originPos.x, originPos.y);
        onBodyCreated();
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
        setSpawned(true);
        setGrounded(true);
    }

    public void startSkinTimer() {
        onStartMove();
    }

    /**
     * Half-extents of half the width and height make the box the full sprite size, and the
     * kinematic body is moved only by the velocity or transform set on it.
     */
    public void createPlatformBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.KinematicBody;
        setPhysicsBody(world3.createBody(def));
        getPhysicsBody().setGravityScale(0f);

        FixtureDef fix = new FixtureDef();
        PolygonShape box = new PolygonShape();
        box.setAsBox(getWidth() / 2f, getHeight() / 2f);
        fix.filter.categoryBits = 256;
        fix.filter.maskBits = 10;
        fix.friction = 1.0f;
        fix.density = 0f;
        fix.restitution = 0f;
        fix.shape = box;
        setFixture(getPhysicsBody().createFixture(fix));
        getPhysicsBody().setUserData(getListener());
    }


    public void onBodyCreated() {
        // The path platforms build their body in resetState or afterInit.
        resetState();
        afterInit();
    }

    public void resetState() {
    }

    public void afterInit() {
    }

    public void turnAround() {
    }

    public void onStartMove() {
    }

    void setHolding(boolean holding) {
    }

    void onVisibility(boolean visible) {
    }

    public PlayerActor getRider() {
        return getStandingOn() instanceof PlayerActor ? (PlayerActor) getStandingOn() : getGameState();
    }

    Vector2 offsetBetween(Vector2 from, Vector2 to) {
        return new Vector2(from).sub(to);
    }

    @Override
    public void onUpdate(float delta) {
        if (isOffView()) {
            return;
        }
        // Sinking replaces normal movement for the frame, because updateMovement only runs while
        // not sinking.
        if (sinking) {
            updateSink(delta);
        }
        if (riderCheck && getStandingOn() != null) {
            checkRiderLeave();
        }

        if (!sinking) updateMovement(delta);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
        // While moving, with input unlocked and a rider that canCarryRider accepts, the rider's
        // body is moved onto the top surface each frame and marked linked.
        if ((moving || moving6) && !getGameState().isInputLocked() && getStandingOn() != null) {
            if (canCarryRider()) {
                computeRiderPosition(new Vector2(getCenterBody().x, getCenterBody().y + getHeight() / 2f), getStandingOn().getPhysicsBody().getPosition());
                getStandingOn().getPhysicsBody().setTransform(riderPos.x, riderPos.y, 0);
                getStandingOn().setPosition(getStandingOn().getPhysicsBody().getPosition().x, getStandingOn().getPhysicsBody().getPosition().y, 4);
                getStandingOn().setLinked(true);
            }
        }

    }

    @Override
    public void onReset() {
        super.onReset();
        waiting = false;
        pauseRemaining = 0f;
        sinking = false;
        getPhysicsBody().setLinearVelocity(0, 0);
        getPhysicsBody().setTransform(originPos.x, originPos.y, 0);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);

        // Restores the initial velocity, undoing direction flips made while moving.
        velocity.set(startPos);
        moving = !moveStand;

    }

    boolean canCarryRider() {
        if (getStandingOn() == null) return false;
        return riderOn
                && !getStandingOn().isBlocked()
                && !getStandingOn().isMoveLeft()
                && !getStandingOn().isMoveRight();
    }

    void updateSink(float delta) {
        if (rope != null) {
            rope.applyForceAt(ropeIndex, 0, 0);
        }

        // The sink stops once the body is below y = -3.6. Until then it moves at moveDirection
        // times speed times 4, e.g. -4 units per second for a ladder with speed 1.
        if (getPhysicsBody().getPosition().y < -3.6f) {
            sinking = false;
            getPhysicsBody().setLinearVelocity(0, 0);
        } else {
            getPhysicsBody().setLinearVelocity(0, moveDirection * speed * 4);
        }
    }

    void updateMovement(float delta) {
        updatePlatform(delta);
    }

    void updatePlatform(float delta) {

    }

    void onRiderChanged(boolean attach, int delta) {
    }

    void detachRider(boolean immediate) {
        setHolding(false);
        setStandingOn(null);
    }

    void attachRider() {
        if (getStandingOn() != null) {
            if (getStandingOn() instanceof PlayerActor) {
                getGameState().setAnimState(true, originPos.x);
            }
            getStandingOn().onLinked(this);
            setHolding(true);
        }
        if (moveStand && oneDir && !oneDirDist) {
            velocity.set(new Vector2(startPos));
        }
        if (moveStand && oneDir && !oneDirDist) {
            velocity.set(new Vector2(startPos));
        }
        // Order matters: the first check starts movement for platforms without a skin timer that
        // are not waiting. The second check therefore only reaches startSkinTimer when
        // usesSkinTimer is set and the platform is still stopped.
        if (moveStand && !moving) {
            if (!usesSkinTimer && !waiting)
                moving = true;
        }
        if (moveStand && !moving) {
            if (usesSkinTimer)
                startSkinTimer();
        }
        // The rope and path platforms are told about every rider so they can start moving.
        if (notifyRider || engaged || usesPath || initialized) {
            onRiderChanged(true, -1);
        }
    }

    void checkRiderLeave() {
        // The rider leaves when it is off the platform or blocked. It also leaves when moving
        // vertically away: rising on a normal platform, or falling on a reversed one with positive
        // speed.
        if (isRiderOff() ||
                getStandingOn().isBlocked()
                        || (reversed
                        && speed > 0
                        && getStandingOn().getPhysicsBody().getLinearVelocity().y < 0)
                        || (!reversed && (getStandingOn().getPhysicsBody().getLinearVelocity().y > 0))) {
            riderOn = false;
            riderCheck = false;
            if (getStandingOn() instanceof PlayerActor) {
                getGameState().setAnimState(false, originPos.x);
            }
            // A rider with exactly zero vertical velocity is not detached; it stays the standing
            // actor, but with riderOn cleared it is no longer carried.
            if (getStandingOn().getPhysicsBody().getLinearVelocity().y == 0)
                return;
            getStandingOn().onChildAttached(this);
            detachRider(true);
        }
    }


    void initAssets() {
        {
            setTexture((LoaderGDX.getRegion(tag)));
            // Region pixels divide by 100 into world units, and regions 19 pixels tall or less
            // become 0.33 high. For example, 15 pixels gives 0.33 and 40 gives 0.40.
            setSize(getTexture().getRegionWidth() / 100f, getTexture().getRegionHeight() <= 19 ? 0.33f : getTexture().getRegionHeight() / 100f);

            applyTexture(getTexture(), getWidth() * 100f, getHeight() * 100f);

        }


        startPos.set(new Vector2(velocity));

        active = true;
        addComponent(this, "MoveGround");
    }

    Vector2 moveToward(Vector2 start, Vector2 target, float speed) {
        return GDX.MoveTowards(start, target, speed);
    }

    Vector2 computeRiderPosition(Vector2 playerPos, Vector2 e0Pos) {
        Vector2 offset = new Vector2(playerPos).sub(e0Pos);

        // The rider's offset from the top center is rounded to a tenth and placed back on the top
        // surface. With the center at 3.0 and the rider at 3.46, Math.round(-4.6) is -5, giving an
        // offset of 0.5 and a rider x of 3.5.
        offset.x = (float) -Math.round(offset.x * 10) / 10;
        offset.y = (float) -Math.round(offset.y * 10) / 10;

        riderPos.set(getCenterBody().x + offset.x, getY() + getHeight());
        // A rider moving left or right keeps its own x.
        if (getStandingOn().isMoveLeft() || getStandingOn().isMoveRight())
            riderPos.x = e0Pos.x;
        return riderPos;
    }

    double distanceToRider() {
        if (getPhysicsBody() == null) return 0.0f;
        double dx = getY() + getHeight() - getStandingOn().getY();
        double dy = getY() + getHeight() - getStandingOn().getY();
        return Math.sqrt(Math.pow(dx, 2.0d) + Math.pow(dy, 2.0d));
    }

    @Override
    public void beginLink() {
        if (rope != null) {
            rope.beginLink();
        }
        super.beginLink();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }
}
