/*
 * Defines a map-placed enemy that patrols over the span given by DistMove. The constructor reads
 * properties through onEnterFlying, records the spawn point as the reference for shouldTurn and
 * requests the spine asset. Each updateAi frame, unless paused, it calls onBlocked once shouldTurn
 * reports the span covered, then copies the impulse to its zero-gravity sensor body and aligns the
 * actor with it. Hits and moveAlongPath score and flag it as FlyingEnemy does, without explosions.
 */
package enemies3;

import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.maps.MapObject;
import game.BattleScene;
import app.player.PlayerActor;
import actor.Actor2;
import game.core.PhysicsActor;
import app.audio.AudioManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class WalkingEnemy extends Actor2 {

    /**
     * Patrol span read from DistMove; shouldTurn compares the distance to target against it.
     */
    float distance;

    public WalkingEnemy(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, pos, info);
        onEnterFlying();
        setLastPosition(new Vector2(pos.x, pos.y));
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int value) {
        if(isDying()) {
            return;
        }
        getHealth().add(-value);
        if (getHealth().value() <= 0) {
            applyFlag(true, 2);
            markDropped(true);

            AudioManager.instance.play("enemy_die");
            scene.showText("+200", getPhysicsBody().getWorldCenter(), Color.WHITE);
            scene.setCameraShakeLevel(200);
            setRemovable(true);
            return;
        }
    }

    @Override
    public void onEvent(PlayerActor playerActor) {

    }

    @Override
    public void moveAlongPath(PhysicsActor src, GDX.Runnable_Path<Float> path) {
        applyFlag(true, 1);
        setDead(false);
        AudioManager.instance.play("enemy_die");
        scene.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
        scene.setCameraShakeLevel(100);
        if (path != null) path.Run(10f);
    }


    // True once the move distance is covered along the axis of travel while heading away from the last position
    public boolean shouldTurn() {
        // Example: distance 3, getDistanceToTarget().y 3, a body moving only vertically with a
        // negative impulse y and its center below the last position returns true. Diagonal or zero
        // velocity returns false.
        return getPhysicsBody().getLinearVelocity().x != 0 && getPhysicsBody().getLinearVelocity().y == 0 &&
                ((getDistanceToTarget().x >= distance) &&
                        (((getCenterBody().x < getLastPosition().x) && (getScaleX() == 1)) ||
                                (getCenterBody().x > getLastPosition().x) && (getScaleX() == -1)))
                || getPhysicsBody().getLinearVelocity().x == 0 && getPhysicsBody().getLinearVelocity().y != 0 &&
                ((getDistanceToTarget().y >= distance) &&
                        (((getCenterBody().y < getLastPosition().y) && (getImpulse().y < 0)) ||
                                (getCenterBody().y > getLastPosition().y) && (getImpulse().y > 0)));
    }

    /**
     * Two sensor boxes on a zero-gravity body share one FixtureDef, each with its own filter. For
     * width 1 and height 2, the lower box is 0.3 by 0.92 at y -0.44, and the upper box is 0.5 by
     * 0.8 at y 0.4.
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0f);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape normalBox = new PolygonShape();
        normalBox.setAsBox(getWidth() * 0.3f / 2f, getHeight() * 0.46f / 2f, new Vector2(0f, -getHeight() * 0.22f), 0);

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = normalBox;
        fixtureDef.density = 0f;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        PolygonShape selectionBox = new PolygonShape();
        selectionBox.setAsBox(getWidth() * 0.5f / 2f, getHeight() * 0.4f / 2f, new Vector2(0f, getHeight() * 0.2f), 0);

        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 168;
        fixtureDef.shape = selectionBox;
        fixtureDef.isSensor = true;
        fixtureDef.density = 0f;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        getPhysicsBody().setUserData(getListener());
        normalBox.dispose();
        selectionBox.dispose();
    }

    @Override
    public void markDisposed() {
        // Spine size over 100 sets the actor size, width scaled by 1.2; the animation names here
        // are lowercase.
        super.markDisposed();
        setSpine(new GSpine(getSpineName(), 0, 0, 12, this, getSpineName() + "_di", scene.getCamera().getBatch()));
        setSize((getSpine().getWidth() * 1.2f) / 100, (getSpine().getHeight()) / 100f);
        getSpine().setScale(0.012f);
        getSpine().setPosition(getWidth() * 0.5f, -0.05f);

        if (getSkin().equals("") == false) getSpine().setSkinSpine(getSkin());
        createBody();
        if(getImpulse().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setPosition(getPhysicsBody().getPosition().x -getWidth() * 0.5f,getPhysicsBody().getPosition().y);
        getSpine().setAnim("fly",true);
        setOffset(new Vector2(getImpulse()));
        setScaleFactor(getScaleX());
        setInitialized(true);
        setOrigin(1);
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);
        setDataTexture(getString("DataTexture"));
        setMoveRight(getBoolean("IsMoveRight"));
        // The starting velocity is horizontal, with x from getScaleX2.
        setVelocity(new Vector2(getScaleX2(), 0));
        distance = getFloat("DistMove");
    }

    @Override
    public void onDead1() {
        // The isDead check keeps the dead animation and drop to once per death; the actor unpauses
        // after 0.5 seconds.
        super.onDead1();
        if (!isDead()) {
            setDead(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("dead", false);
            markDropped(true);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setPaused(false);
                }
            }, .5f);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        getSpine().setAnim("fly", true);
        setVelocity(new Vector2(getStartVelocity()));
        setScaleX(getScaleFactor());

    }


    @Override
    public void updateAi(float delta) {
        // shouldTurn runs before the impulse overwrites the body's velocity, so it sees the
        // previous frame's motion.
        if (isPaused() == true) return;
        if(shouldTurn()) {
            onBlocked();
        }
            getPhysicsBody().setLinearVelocity(getImpulse());
        setPosition(getPhysicsBody().getPosition().x - getWidth() * 0.5f, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Requests the spine asset named by getSpineName through LoaderGDX.loadForScreen.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getSpineName());
    }
}
