/*
 * Defines an enemy that either patrols from map data or is launched from a config string toward
 * the top center of the game world, speeding up as it goes. The MapObject constructor reads
 * movement settings through onEnterFlying and leaves isSpawned false. The String constructor runs
 * parseConfig and then spawnAt, and sets isSpawned true. isSpawned adds explosions on death and a
 * despawn on reset or physics destruction. Each frame, updateAi checks shouldTurn, eases a
 * launched enemy's velocity, copies the impulse into the Box2D body and aligns the actor with that
 * body.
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
import app.hud.Explosion;
import app.player.PlayerActor;
import actor.Actor2;
import game.core.PhysicsActor;
import app.audio.AudioManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * Enemy built either from MapObject properties or, through the String constructor, from a
 * "texture#power" config that launches it toward the top center of the game world
 */
public class FlyingEnemy extends Actor2 {

    /**
     * Span read from the DistMove property in onEnterFlying; shouldTurn compares the distance to
     * target against it.
     */
    float distance;
    /**
     * Set by aimAtTarget from the vector that points to the top center of the world; updateAi
     * scales it by easedSpeed on every frame while launched.
     */
    Vector2 targetDirection;
    private float startSpeed;
    /**
     * Seconds since launch. It is added after each easing step, so the first frame eases with a
     * ratio of 0.
     */
    private float elapsedTime;
    boolean launched = false;
    float speedScale = 1f;
    float easedSpeed = 0f;
    /**
     * parseConfig overwrites this with power + 3, so "x#5" gives a start speed of 5 and a max
     * speed of 8.
     */
    float maxSpeed = 8;
    /**
     * At the default of 3, the easing ratio elapsedTime / duration reaches 1 after 3 seconds.
     */
    public float duration = 3f;
    /**
     * Set true at the end of the String constructor.
     */
    boolean isSpawned;

    /**
     * The spawn point becomes the last position that shouldTurn measures travel from.
     */
    public FlyingEnemy(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, pos, info);
        onEnterFlying();
        onUnlinked();
        setLastPosition(new Vector2(pos.x, pos.y));
    }

    private void aimAtTarget(){
        // Target point is the world's horizontal center at its top edge (y + height), minus this
        // actor's center.
        Vector2 dir = new Vector2(getGameWorld().getCenterBody().x, getGameWorld().getY() + getGameWorld().getHeight()).sub(getCenterBody());
        targetDirection = GDX.ChiaFloatVect(GDX.magnitude(dir.x, dir.y), dir);
        setOrigin(1);
        // speedScale already holds the parsed power here, because parseConfig sets it before
        // calling this.
        setVelocity(GDX.NhanFloatVect(speedScale, targetDirection));
    }

    /**
     * Expects texture#power, e.g. "bat#5". If the '#' is missing, parts[1] throws an index
     * exception; if the power is not an integer, parseInt throws.
     */
    private void parseConfig() {
        setGrounded(true);
        String[] parts = getConfig().split("#");
        setDataTexture(parts[0]);
        float power = Integer.parseInt(parts[1]);
        speedScale = power;
        startSpeed = power;
        maxSpeed = power + 3;
        launched = true;
        // launched is set first, so from the next updateAi frame the eased speed replaces this
        // initial velocity.
        aimAtTarget();
    }

    /**
     * createBody must run before setPosition reads the body position; parseConfig must run before
     * this so the aimed velocity is in place when the facing is chosen.
     */
    private void spawnAt(Vector2 pos) {
        reloadSprite();
        createBody();
        // A positive x impulse mirrors the sprite by negating its x scale.
        if(getImpulse().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        // The body's x is treated as the horizontal center of the sprite, so the actor is placed
        // half its width to the left.
        setPosition(getPhysicsBody().getPosition().x -getWidth() * 0.5f,getPhysicsBody().getPosition().y);
        setLastPosition(new Vector2(pos.x, pos.y));
        getSpine().setAnim("Fly",true);
        setOffset(new Vector2(getImpulse()));
        // onReset restores this scale through getScaleFactor.
        setScaleFactor(getScaleX());
        setInitialized(true);
        setOrigin(1);
    }

    @Override
    public void onHitCountChanged(int value) {
        if(isDying()) {
            return;
        }
        getHealth().add(-value);
        if (getHealth().value() <= 0) {
            applyFlag(true, 2);
            if (isSpawned) new Explosion(scene, 2, 3, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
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
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        if(isSpawned) despawn();
    }


    @Override
    public void moveAlongPath(PhysicsActor src, GDX.Runnable_Path<Float> path) {
        // Scores +100 with flag 1 and a shake level of 100, half of a health kill; a non-null path
        // callback receives 10.
        applyFlag(true, 1);
        setDead(false);
        AudioManager.instance.play("enemy_die");
        scene.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
        scene.setCameraShakeLevel(100);
        if (path != null) path.Run(10f);
    }


    // True once the move distance is covered along the axis of travel while heading away from the last position
    public boolean shouldTurn() {
        // Example: distance 4, getDistanceToTarget().x 4, a body moving only horizontally with
        // scaleX 1 and its center left of the last position returns true. The vertical case uses
        // the sign of the impulse y in place of scaleX. Diagonal or zero velocity returns false.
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
     * Builds a zero-gravity dynamic body with two sensor boxes that share one FixtureDef; every
     * field is reassigned before the second createFixture. For width 1 and height 2, the lower box
     * is 0.3 by 0.92 centered at y -0.44, and the upper box is 0.5 by 0.8 centered at y 0.4.
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));
        // updateAi sets the linear velocity directly, so gravity is switched off.
        getPhysicsBody().setGravityScale(0f);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape normalBox = new PolygonShape();
        normalBox.setAsBox(getWidth() * 0.3f / 2f, getHeight() * 0.46f / 2f, new Vector2(0f, -getHeight() * 0.22f), 0);

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3474;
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
        getSpine().setAnim("Fly",true);
        setOffset(new Vector2(getImpulse()));
        setScaleFactor(getScaleX());
        setInitialized(true);
        setOrigin(1);
    }

    @Override
    public void onEnterFlying() {
        // Reads DataTexture, IsMoveRight and DistMove; the starting velocity is horizontal, with x
        // from getScaleX2.
        super.onEnterFlying();
        setGrounded(true);
        setDataTexture(getString("DataTexture"));
        setMoveRight(getBoolean("IsMoveRight"));
        setVelocity(new Vector2(getScaleX2(), 0));
        distance = getFloat("DistMove");
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (!isDead()) {
            if (isSpawned) new Explosion(scene, 2, 3, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            setDead(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("Dead", false);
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
        getSpine().setAnim("Fly", true);
        setVelocity(new Vector2(getStartVelocity()));
        setScaleX(getScaleFactor());
        if(isSpawned) despawn();
    }


    @Override
    public void updateAi(float delta) {
        if (isPaused() == true) return;
        if(shouldTurn()) {
            onBlocked();
        }
        if(launched) {
            // Ease from the start speed to the max speed over the duration
            easedSpeed = GDX.SmoothStep(startSpeed, maxSpeed, elapsedTime / duration);
            setVelocity(GDX.NhanFloatVect(easedSpeed, targetDirection));
            // Example: with duration 3 and 1.5 seconds elapsed, this frame eased with a ratio of
            // 0.5.
            elapsedTime += delta;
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

    public FlyingEnemy(BattleScene scene, Vector2 position, String name, int auxInt) {
        super(scene, position, name);

        setOrigin(1);
        // auxInt control flip
        if(auxInt == 1) setMoveRight(true);
        // parseConfig aims and sets the speeds, and spawnAt then builds the sprite and body;
        // isSpawned is set only after both finish.
        parseConfig();
        spawnAt(position);
        isSpawned = true;
    }
}
