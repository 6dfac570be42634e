/*
 * Shooting enemy that waits out a timer, checks whether getGameWorld() is within 9 units
 * horizontally and roughly level, and then fires one BulletTurret partway through its skill
 * animation. updateAi decides to shoot by clearing the active flag and setting shooting;
 * updateAttack plays the skill, spawns the bullet at 60% of the animation and sets the actor
 * active again. The two methods alternate through the active and dying flags. Built from a map
 * object, it reads properties in loadData, queues its spine asset in onUnlinked and builds its
 * sprite and bodies in markDisposed. Contacts attach it to a matching owner or make it engage a
 * nearby actor, and lethal hits play death effects with a 500-point text.
 */
package enemy5;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;

import enemies2.BulletTurret;

import game.BattleScene;
import game.actor.Brick;
import game.actor.Brick2;
import game.actor.PhysicsActor;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.SlotSettings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import java.util.Collection;
import java.util.Map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class ShooterEnemy extends Actor2 {

    /**
     * Candidate bullet spawn points, recomputed on each shot: the 35% point is used when facing
     * left and the 65% point when facing right.
     */
    Vector2 shotOrigin = new Vector2(0, 0);
    Vector2 lastShot = new Vector2(0, 0);
    /**
     * Bullet settings passed unchanged to each BulletTurret; loadData fixes the value.
     */
    String skillData = "";
    /**
     * onReset clears this flag so the death sequence can play again after a reset.
     */
    boolean deathStarted = false;

    public ShooterEnemy(final BattleScene scene, Vector2 size, MapObject info) {
        super(scene, size, info);

        setOrigin(1);

        // loadData must come before onUnlinked, because the asset is loaded by the name loadData
        // sets; sprite and body setup wait for markDisposed.
        loadData();
        onUnlinked();
    }

    /**
     * Rebuilds the sprite before createBodies, whose hitbox depends on getWidth and getHeight,
     * then copies the start position into the offset for onReset.
     */
    private void setupFromSpawn(Vector2 size) {
        reloadSprite();
        createBodies();
        if (isMoveRight()) setScaleX(-1.0f);
        setLastPosition(new Vector2(size.x, size.y));
        setOffset(new Vector2(getStartPosition()));
        setBaseScale(getScaleX());
        setStatic(true);
    }

    @Override
    public void onDispose() {
        super.onDispose();
    }

    @Override
    public void onHitCountChanged(final int drop) {
        if (isHitStunned()) return;

        // Stops the body before applying damage; every accepted hit refreshes the health bar and
        // marks the actor hurt, including the lethal one.
        getPhysicsBody().setLinearVelocity(0, 0);
        getHealth().reduce(-drop);

        updateHealthBar();

        setHurt(true);

        if (getHealth().getCurrent() <= 0) {
            applyFlag(true, 2);
            // Unlike Frog's, this explosion always plays and is larger.
            new Explosion(scene, 3, 5, new Vector2(getX() + getWidth() / 2.0f, getY() + getHeight()), 1);

            scene.showText("+500", getPhysicsBody().getWorldCenter(), Color.WHITE);

            scene.setCameraShakeLevel(100);
            markDropped(true);
            AudioManager.instance.play("enemy_die");
            setDead(true);
        }
    }

    @Override
    public void onPlayerTouch(PlayerActor player) {
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        getPhysicsBody().setLinearVelocity(0, 0);
    }

    /**
     * Path hits are ignored and the runnable is never called.
     */
    @Override
    public void moveAlongPath(final game.core.PhysicsActor bullet, final GDX.Runnable_Path<Float> runnable) {
    }

    /**
     * Same attach rules as Frog, plus a switch to the walk animation.
     */
    public void attachTo(PhysicsActor brick) {
        if (brick != null) if (getTarget() == null) setTarget(brick);

        if (brick != null)
            if (brick instanceof Brick || brick instanceof Brick2) brick.setSpawnInfo(this);
        if (getPhysicsBody().getGravityScale() != 1) getPhysicsBody().setGravityScale(1);
        setEngaged(true);
        getSpine().setAnim("walk", true);
    }

    protected void createBodies() {
        // Create main physics body
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(bodyFactory.createBody(def));
        getPhysicsBody().setGravityScale(1);

        // Create collision shapes and fixtures
        FixtureDef fixtureDef = new FixtureDef();
        // One FixtureDef is shared by both fixtures; this ground sensor matches Frog's, with
        // category 32 as onStartType1 expects.
        PolygonShape groundSensor = new PolygonShape();
        groundSensor.setAsBox((GameConfig.tileWidth * .25f) / 100, 0, new Vector2(0, 0), 0);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = groundSensor;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        // Body hitbox
        PolygonShape body = new PolygonShape();
        // Half extents are 25% of the size, centred at 35% of the height, so with height 1 the box
        // spans 0.1 to 0.6.
        body.setAsBox(getWidth() * 0.25f, getHeight() * 0.25f, new Vector2(0, getHeight() * 0.35f), 0);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = body;
        fixtureDef.density = 0;
        fixtureDef.isSensor = false;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        // Update mass and cleanup temporary shapes
        getPhysicsBody().setUserData(getListener());
        groundSensor.dispose();
        body.dispose();
    }

    @Override
    public void onIdle() {
        super.onIdle();

        // Uses the registry map with false, unlike onStartType1. A record with category 16 and
        // mask 16, 256 or 4096 makes the enemy engage the other owner, but only while its y is
        // below that owner's top edge.
        Map<?, ContactRecord> map = EntityRegistry.getContactMap(1, false);
        Collection<ContactRecord> collection = map.values();

        for (ContactRecord contactData : collection) {
            Entity other = contactData.getEntity();
            short category = contactData.getCategory();
            short mask = contactData.getMask();
            SlotSettings slotSettings = other.getComponent(SlotSettings.class);
            game.core.PhysicsActor otherOwner = other.getComponent(ContactDispatcher.class).getOwner();

            if (category == 16) {
                if (mask == 16 ||
                    mask == 256 ||
                    mask == 4096) {
                    if (getY() < otherOwner.getY() + otherOwner.getHeight()) {
                        engageTarget(otherOwner);
                    }
                }
            }
        }
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // Map-object path: the sprite, the bodies and a frame half the width and 1.2 times the
        // height are built here.
        setupFromSpawn(getSpawnPosition());
        buildFrame(getWidth() / 2.0f, getHeight() * 1.2f);
        getSpine().setAnim("walk", true);
    }

    @Override
    public void updateAttack(float delta) {
        super.updateAttack(delta);
        checkReverse(getGameWorld().getCenterBody());
        // isDying works here as a skill-started latch: the first call turns to face
        // getGameWorld(), leaving the scale unchanged when it is level with the centre, starts the
        // one-shot skill animation and records its track.
        if(!isDying()) {
            if(getGameWorld().getX() < getX()+getWidth()/2.0f) scaleFactor = -1.0f;
            else if(getGameWorld().getX() > getX()+getWidth() / 2.0f) scaleFactor = 1.0f;

            getSpine().setAnim("skill", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDying(true);
        }

        if((getCurrentTrack() != null)&&isDying()) {
            // Fires once the track time reaches 60% of the animation end, e.g. 0.6 s for a 1 s
            // animation.
            if (getCurrentTrack().getTrackTime() >= (getCurrentTrack().getAnimationEnd() * 0.6F)) {
                shotOrigin = new Vector2(getX() + getWidth() * 0.35f, getY() + getHeight() * 0.35f);
                lastShot = new Vector2(getX() + getWidth() * 0.65f, getY() + getHeight() * 0.35f);
                Vector2 shot = (scaleFactor < 0) ? shotOrigin : lastShot;
                // Particle x is getX() when facing left (scaleFactor -1) and getX() plus the width
                // when facing right (scaleFactor 1).
                scene.spawnParticle("Shoot", new Vector3(getX() + (scaleFactor * getWidth() + getWidth()) / 2.0f, shot.y, 0), false, false, 1.0f, true);

                // Bullet direction is the negated facing as an int, so a facing of -1 gives 1.
                new BulletTurret(scene, shot, skillData, (int) (-scaleFactor), this);
                getSpine().setAnim("walk", true);
                setShooting(false);
                // Setting the actor active again lets updateAi restart its wait timer for the next
                // shot.
                setActive(true);
            }
        }
    }

    @Override
    public void applyImpulse(float impulse) {
        super.applyImpulse(impulse);
        // After the base handling, switches the body back to dynamic and clears the airborne flag.
        getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
        setAirborne(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        setInitialized(true);

        setName(getString("DataTexture"));
        setMoveRight(getBoolean("IsMoveRight"));
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));
        setCheckOutPlatform(getBoolean("CheckOutPlatf"));
        setMoveDistance(getFloat("DistMove"));
        getString("ExtraData");
        skillData = "0#1#FireUp#3#10";
        // Fixed speed, a full wait before the first range check, and 100 health refilled to the
        // maximum, whatever the map properties say.
        setSpeed(2);
        setWaitTimer(getWaitDuration());
        setActive(true);
        getHealth().setMax(100);
         getHealth().refill();
    }

    @Override
    public void onDeath() {
        super.onDeath();
        // The death sequence has its own flag, because updateAttack also sets isDying.
        if(!deathStarted) {
            // The dead animation plays once; the Timer task unpauses the actor 0.5 seconds later.
            deathStarted = true;
            setDying(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("dead", false);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setPaused(false);
                }
            }, 0.5f);
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();

        // Same category 32, slot count 4 attach rule as Frog.
        Map<?, ContactRecord> map = EntityRegistry.getContactMap(1, true);
        Collection<ContactRecord> collection = map.values();

        for (ContactRecord contactData : collection) {
            Entity other = contactData.getEntity();
            short category = contactData.getCategory();
            short mask = contactData.getMask();
            SlotSettings slotSettings = other.getComponent(SlotSettings.class);
            game.core.PhysicsActor otherOwner = other.getComponent(ContactDispatcher.class).getOwner();

            if (category == 32) {
                if (slotSettings.slotCount == 4) {
                    attachTo((PhysicsActor) otherOwner);
                }
            }
        }
    }

    @Override
    public void onEndType1() {
        super.onEndType1();
    }

    @Override
    public void onStartType3() {
        super.onStartType3();

        // Detaching raises gravity to 5 until attachTo sets it back to 1.
        if (isEngaged()) setEngaged(false);

        if (getPhysicsBody().getGravityScale() != 5) getPhysicsBody().setGravityScale(5);
    }

    @Override
    public void onReset() {
        super.onReset();
        // The idle animation is named after the asset with a _di suffix; the spine may still be
        // null before markDisposed.
        updateHealthBar();

        if(getSpine()!=null) {
            getSpine().setAnim(getName()+"_di", true);
        }

        setStartPosition(new Vector2(getOffset()));
        setScaleX(getScaleFactor());
        deathStarted = false;
    }

    @Override
    public void updateAi(float delta) {
        // No AI runs while isCollidable() is true.
        if (isCollidable()) return;

        Vector2 distToPlayer;

        if(isActive()) {
            if (getWaitTimer() > 0) {
                setWaitTimer(getWaitTimer()-delta);
            } else {
                // Calculate distance using player's center body and actor's center body
                distToPlayer = distanceBetween(
                    new Vector2(getGameWorld().getCenterBody().x, getGameWorld().getY()),
                    new Vector2(getCenterBody().x, getY())
                );

                // Attack when the player is within range and on roughly the same level
                if (distToPlayer.x <= 9f && distToPlayer.y < getHeight() * 0.8f) {
                    // Example: with height 1.5 the vertical limit is 1.2, so getGameWorld() 8
                    // units away and 1 unit higher triggers a shot. Clearing dying re-arms the
                    // latch in updateAttack, and deactivating stops the timer until the shot has
                    // fired.
                    setWaitTimer(getWaitDuration());
                    setActive(false);
                    setDying(false);
                    checkReverse(getGameWorld().getCenterBody());

                    setShooting(true);
                }
                else setWaitTimer(getWaitDuration());
            }
        }

        // Speed is only capped or reset when the body is not moving vertically and not busy; at
        // max speed y is zero, so the cap gives exactly plus or minus getMaxSpeed().
        if (getPhysicsBody().getLinearVelocity().y == 0 && !isBusy()) {

            if ((isMoveRight() && getPhysicsBody().getLinearVelocity().x >= getMaxSpeed()) ||
                (!isMoveRight() && getPhysicsBody().getLinearVelocity().x <= -getMaxSpeed())) {

                Vector2 v = getPhysicsBody().getLinearVelocity().nor();
                getPhysicsBody().setLinearVelocity(v.scl(getMaxSpeed()));

            } else getPhysicsBody().setLinearVelocity(getStartPosition().x, 0);
        }

        // Sync sprite position
        setPosition(
            getPhysicsBody().getPosition().x - getWidth() / 2.0f,
            getPhysicsBody().getPosition().y + getHeight() * 0.1f
        );
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Queues the spine asset named by getName(), which loadData set earlier.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
    }
}
