/*
 * Scripted enemy that slides a kinematic sensor body up and down between the points of a path and
 * keeps a PathListener told how far along it is. initStats reads the texture and riseRatio from
 * colon-separated data, and markDisposed builds the sprite, body and frame. startPath, which needs
 * that body, copies the points, lowers the body and starts motion. Each updateAi then drives the
 * body toward path[pathIndex], steps the index on arrival, and pauses and reverses at the ends;
 * moving, pathIndex, direction and pauseTimer carry that state between frames. A lethal hit stops
 * motion and reports progress 1 to the listener.
 */
package enemy4;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.player.PlayerActor;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import path.PathListener;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

public class PatrolEnemy extends Actor2 {

    /**
     * While false, updateAi leaves the body's velocity alone and only syncs the actor's position
     * to it; startPath and onReset set it, and a lethal hit clears it.
     */
    boolean moving = false;
    com.badlogic.gdx.utils.Array<Vector2> path = new Array<>();
    int pathIndex = 0;
    /**
     * The index step is the negation of this value: -1 walks pathIndex upward and 1 walks it
     * downward. updateAi flips the sign at each end.
     */
    int direction = -1;
    /**
     * Vertical speed, set in initStats to 1.3 times the negated impulse y, so an impulse y of -2
     * gives 2.6.
     */
    float moveSpeed = 0;
    boolean paused = false;
    /**
     * Fraction of the path length that the body starts below its spawn point, read from the third
     * data field.
     */
    float riseRatio = 0;
    /**
     * Distance between the first two path points, used as the denominator of the progress reported
     * to pathDriver.
     */
    float pathLength = 0;
    float pauseDuration = 1f;
    /**
     * Counts down by delta only while stopped at an end. Because it starts at 0, the first end
     * reached after startPath or onReset turns at once.
     */
    float pauseTimer = 0;

    PathListener pathDriver;

    public PatrolEnemy(BattleScene battleScene, float x, float x2,  String name,  PathListener path) {
        super(battleScene, new Vector2(x, x2), name);
        this.pathDriver = path;


        setOrigin(1);
        initStats();

        // Queues the spine assets for this base name when the enemy is created.
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int _hits) {
        if (isDead()) {
            return;
        }

        setHurt(true);
        getHealth().add(-_hits);
        updateHealthBar();

        if (getHealth().getValue() <= 0) {

            // Clearing moving freezes the patrol in updateAi; progress 1 tells the listener the
            // path is finished.
            moving = false;
            pathDriver.onPathProgress(0, 1f, 0);
            applyFlag(true, 2);
            // Kill rewards are 100 points, floating text at the body center, and an explosion at
            // the top center of the actor.
            physicsContext.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);

            new Explosion(physicsContext, 3, 6, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            physicsContext.addScore(100);
            markDropped(true);
            AudioManager.instance.play("enemy_die");
            setMoveLocked(true);
        }
    }

    @Override
    public void onPlayerTouch(PlayerActor player) {

    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        getPhysicsBody().setLinearVelocity(0,0);
    }

    @Override
    public void moveAlongPath(PhysicsActor bound, GDX.Runnable_Path<Float> path) {
    }

    /**
     * A kinematic body lets updateAi's velocities move it without gravity or collision response.
     * Its single fixture is a sensor box the size of the actor, with category 16 and mask 130. The
     * listener is set as user data on both the fixture and the body.
     */
    protected void createKinematicBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyType.KinematicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));

        FixtureDef fd = new FixtureDef();
        PolygonShape ps = new PolygonShape();
        ps.setAsBox(getWidth()/2f, getHeight()/2f);
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 130;
        fd.shape = ps;
        fd.isSensor = true;
        getPhysicsBody().createFixture(fd).setUserData(getListener());

        getPhysicsBody().setUserData(getListener());
    }

    /**
     * Starts moving along a copy of the given points; the distance between
     * the first two points is taken as the path length.
     */
    public void startPath(boolean goReverse, Array<Vector2> path ) {
        // Needs at least two points, since the length comes from points 0 and 1. Copying the array
        // keeps later adds or removals on the caller's array out of the patrol.
        this.path = new Array<>(path);
        pathIndex = 0;

        pathLength = GDX.distance(this.path.get(0), this.path.get(1));

        // Lowers the body by riseRatio times the length and keeps x with angle 0; for example, 0.5
        // of a 4-unit path lowers it by 2.
        getPhysicsBody().setTransform(getPhysicsBody().getPosition().x,
                getPhysicsBody().getPosition().y - riseRatio * pathLength, 0);
        // Initial progress is 1 - riseRatio clamped to 0.01..0.8: riseRatio 0.5 gives 0.5, 0 gives
        // 0.8, and 1.2 gives 0.01.
        float pathprogress = MathUtils.clamp((1- riseRatio), 0.01f, 0.8f);

        pathDriver.onPathProgress(0, pathprogress, 0);
        setLastPosition(new Vector2(getPhysicsBody().getWorldCenter().x , getPhysicsBody().getWorldCenter().y));

        moving = true;
        getSpine().setAnim(getBaseName() + "_di", true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        reloadSprite();
        createKinematicBody();
        buildFrame(getWidth() / 2f, getHeight() * 1f);

        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getImpulse()));
        setFacing(getScaleX());
        setScripted(true);

        getSpine().setAnim(getBaseName() + "_di", true);
        setLocked(true);
        setJumping(true);
        getHitGroup().setVisible(false);
    }

    @Override
    public void onBlocked() {
        super.onBlocked();
    }

    @Override
    public void initStats() {
        super.initStats();
        setInitialized(true);
        // Expects at least three colon-separated fields: the texture name at 0 and riseRatio at 2;
        // field 1 is not read here.
        String[] data = getData().split(":");
        setTextureName(data[0]);

        setStartPosition(new Vector2(0, getSpawnY()));
        pauseDuration = 1f;
        riseRatio = Float.parseFloat(data[2]);
        moveSpeed = -getImpulse().y*1.3f;

        getHealth().setMax(100);
        getHealth().reset();
    }

    @Override
    public void onDeath() {
        super.onDeath();

        // The busy flag limits the 300 points and the deactivation timer to one run, however often
        // onDeath is called.
        if(!isBusy()) {
            setBusy(true);
            physicsContext.showText("+300", getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.addScore(300);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim(getBaseName() + "_chet", false);

            // Deactivates half a second later, leaving time for the non-looping death animation.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setActive(false);
                }
            }, 0.5f);
        }
    }

    @Override
    public void beginLink() {
        // Releases the listener before the base link step; this is skipped when no listener was
        // given.
        if(pathDriver !=null)
            pathDriver.release();

        super.beginLink();
    }

    @Override
    public void onReset() {
        super.onReset();
        // A zero timer makes the first end reached after a reset turn around without waiting.
        pauseTimer= 0;

        updateHealthBar();
        getSpine().setAnim(getBaseName() + "_di", true);
        moving = true;
    }

    @Override
    public void updateAi(float delta) {
        if (isPaused()) {
            return;
        }
        // With direction -1 it keeps going until pathIndex reaches the last point, and with
        // direction 1 until it reaches 0; any other state falls to the end branch.
        if (moving) {
            // Moving along path
            if ((pathIndex < path.size - 1 && direction == -1) ||
                    (pathIndex > 0 && direction == 1)) {

                Vector2 center = getCenterBody();
                float targetDistance = GDX.distance(path.get(pathIndex), center); // khoảng cách tới điểm đích

                // Progress is the straight-line distance from the first point divided by
                // pathLength; for example, 3 units from point 0 on a 4-unit path reports 0.75.
                float pathProgress = GDX.distance(path.get(0), center)/pathLength;

                // Both clauses apply the same 0.15 tolerance, so arrival is that one test in
                // either direction.
                if ((targetDistance <= 0.15f && direction > 0) ||
                        (targetDistance <= 0.15f && direction < 0)) {


                    getPhysicsBody().setLinearVelocity(0,0);
                    // Stops and moves the index opposite to direction; with direction -1 and
                    // pathIndex 0, the next target becomes point 1.
                    pathIndex -= direction;
                } else {
                    // Motion is vertical only: y velocity is direction times moveSpeed, while x
                    // keeps whatever the impulse vector holds.
                    getImpulse().y = direction * moveSpeed;
                    getPhysicsBody().setLinearVelocity(getImpulse());
                }
                pathDriver.onPathProgress(0, pathProgress, 0);

            } else {// Reached end
                getPhysicsBody().setLinearVelocity(0,0);

                // Trace: reaching an end with pauseTimer 0 reverses at once and arms the timer to
                // pauseDuration. The timer stays armed while moving, so at the next end it counts
                // down about one second of delta before reversing again.
                if (pauseTimer > 0) {
                    pauseTimer -= delta;
                } else {
                    direction *= -1; // Turn around
                    pauseTimer = pauseDuration;
                }
            }
        }setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Requests the spine data for this base name from the loader.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getBaseName());
    }
}
