/*
 * Enemy actor with a Spine animation that patrols on a gravity-free sensor body. The constructor
 * reads the DataTexture, IsMoveRight and DistMove settings, stores the spawn point and requests
 * the Spine asset. markDisposed then builds the body, sets facing, starts the looping "_di"
 * animation and snapshots velocity and scale, which onReset restores. Each updateAi step asks
 * shouldTurn, calls onBlocked when it holds, pushes the stored velocity into the body and re-syncs
 * the actor's position. Losing all health scores 200, moveAlongPath scores 100, and onDead1 plays
 * "_chet" and clears the dying state half a second later.
 */
package enemies3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;
import app.player.PlayerActor;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Timer;

public class SpineEnemy extends Actor2 {

    /**
     * The spawn point is copied into a new Vector2, so later changes to pos leave it untouched.
     */
    public SpineEnemy(BattleScene game, Vector2 pos, MapObject t) {
        super(game, pos, t);

        onEnterFlying();
        setSpawnPosition(new Vector2(pos.x,pos.y));
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int damage) {
        // Damage is ignored while invincible; otherwise health falls, and any result at or below
        // zero, e.g. health 1 minus damage 3 giving -2, starts the death sequence.
        if ( isInvincible() ) return;
        getHealth().add(-damage);

        if (getHealth().get() <= 0) {
            applyFlag(true, 2);

            markDropped(true);

            AudioManager.instance.play("enemy_die");
            // Reads the body's world center, so addPhysicsBody must already have run.
            Effects.showText("+200",getPhysicsBody().getWorldCenter(), Color.WHITE);
            Effects.addScore(200);

            setKilled(true);

        }
    }

    @Override
    public void onEvent(PlayerActor playerActor) {

    }

    @Override
    public void moveAlongPath(PhysicsActor other, GDX.Runnable_Path<Float> contactPoint)
    {
        // A supplied callback runs with 10 before the enemy is deactivated; a null one is skipped.
        if (contactPoint != null) {
            contactPoint.Run(10f);
        }

        applyFlag(true,1);
        setActiveState(false);
        AudioManager.instance.play("enemy_die");
        Effects.showText("+100",getPhysicsBody().getWorldCenter(), Color.WHITE);
        Effects.addScore(100);
    }

    @Override
    public void onDead1() {
        super.onDead1();

        // Only an enemy not yet destroyed is reactivated, shows the one-shot "_chet" animation and
        // is marked dropped.
        if (!isDestroyed()) {
            setActiveState(true);

            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim(getSpineName() + "_chet", false);

            markDropped(true);

            // libGDX Timer delays are in seconds, so the dying flag clears half a second later.
            Timer.schedule(new Timer.Task(){
                @Override
                public void run() {
                    setDying(false);
                }
            }, 0.5f);
        }
    }

    float moveDistance;

    @Override
    public void markDisposed() {
        super.markDisposed();

        reloadSprite();
        addPhysicsBody();
        // The starting velocity is (getScaleX2(), 0); a positive x mirrors the sprite and sets the
        // move-right flag.
        if (getVelocity().x>0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        // Needs the body to exist first: the actor's horizontal middle and bottom go to the body
        // position, e.g. body x 3 with width 1 gives actor x 2.5.
        setPosition(getPhysicsBody().getPosition().x - getWidth()/2, getPhysicsBody().getPosition().y);
        getSpine().setAnim(getSpineName()+"_di", true);
        setStartVelocity(new Vector2(getVelocity()));
        setStartScaleX(getScaleX());
        setReady(true);

        setOrigin(1);
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void onReset() {
        super.onReset();
        getSpine().setAnim(getSpineName()+"_di", true);
        setVelocity(new Vector2(getStartVelocity()));
        setScaleX(getStartScaleX());
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();

        setSpineEnabled(true);
        setTextureData(getString("DataTexture"));

        boolean mv = getBoolean("IsMoveRight");


        setMoveRight(mv);
        setVelocity(new Vector2(getScaleX2(),0));

        moveDistance=getFloat("DistMove");
    }

    @Override
    public void updateAi(float delta) {
        // While paused nothing is written to the body, so it keeps its last velocity.
        if (isPaused()) return;

        // The turn check comes first so any velocity change made by onBlocked reaches the body in
        // this same step.
        if (shouldTurn()) {
            onBlocked();
        }


        getPhysicsBody().setLinearVelocity(getVelocity());

        setPosition(getPhysicsBody().getPosition().x - getWidth()/2, getPhysicsBody().getPosition().y);
    }

    // True once the enemy has covered its move distance along its axis while heading away from the patrol center.
    public boolean shouldTurn() {
        // Horizontal case: pure x motion, at least moveDistance covered, and heading away by side
        // of center with scale exactly 1 or -1; e.g. center x 5, body x 3, scale 1, distance 2,
        // moveDistance 2 gives true.
        boolean test =
                getPhysicsBody().getLinearVelocity().x != 0 && getPhysicsBody().getLinearVelocity().y == 0 &&
                getDistanceToTarget().x >= moveDistance &&
                ( (getCenterBody().x < getPatrolCenter().x && getScaleX() == 1)
                            || (getCenterBody().x > getPatrolCenter().x && getScaleX() == -1) );


        boolean two = (getPhysicsBody().getLinearVelocity().x == 0 && getPhysicsBody().getLinearVelocity().y != 0 &&
                getDistanceToTarget().y >= moveDistance);

        // Vertical case also requires heading away: below the center moving down, or above it
        // moving up.
        two = two &&
                (
                        (getCenterBody().y < getPatrolCenter().y && getVelocity().y <0)
                                || (getCenterBody().y > getPatrolCenter().y && getVelocity().y > 0)
                );

        return test || two;
    }

    /**
     * Gravity scale 0 leaves the body moving only by the velocity updateAi sets. Both fixtures are
     * sensors from one reused FixtureDef; createFixture copies it, so the later filter changes
     * touch only the second. E.g. width 2 gives circle radius 0.32.
     */
    protected void addPhysicsBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0);

        FixtureDef fixtureDef = new FixtureDef();

        Shape shape = new CircleShape();
        shape.setRadius(getWidth() * 0.16f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3474;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0;
        fixtureDef.isSensor = true;

        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        {
            PolygonShape polygon = new PolygonShape();
            polygon.setAsBox(getWidth()*0.25f, getHeight() * 0.3f, new Vector2(0,getHeight()*0.4f), 0);
            fixtureDef.filter.categoryBits = 64;
            fixtureDef.filter.maskBits = 168;
            fixtureDef.shape = polygon;
            fixtureDef.isSensor = true;
            fixtureDef.friction = 0;
            getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        }

        getPhysicsBody().setUserData(getListener());

        // Fixtures keep their own copies of their shapes, so both can be freed here;
        // fixtureDef.shape is the polygon by now.
        shape.dispose();

        ((PolygonShape) fixtureDef.shape).dispose();
    }
}
