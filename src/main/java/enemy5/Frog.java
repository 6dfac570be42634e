/*
 * Jumping enemy that waits, then runs a burst of timed jumps, then repeats, with its sprite
 * following a Box2D body every frame. It is built in one of two ways. From a map object, loadData
 * reads the properties and markDisposed later builds the spine and bodies. From a '#'-separated
 * prefab string, initFromData parses it and setupSpine runs at once. Contact callbacks attach it
 * to the owner of a matching contact, which sets gravity back to 1, while onStartType3 detaches it
 * and raises gravity to 5. Health reaching zero, or a path hit through moveAlongPath, plays the
 * death effects and a score text.
 */
package enemy5;

import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;

import game.BattleScene;
import game.actor.Brick;
import game.actor.Brick2;
import game.actor.PhysicsActor;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.SlotSettings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import java.util.Collection;
import java.util.Map;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Frog extends Actor2 {

    /**
     * Horizontal distance to getGameWorld()'s centre body within which updateAi may turn the frog
     * during a jump; setChaseRange changes it.
     */
    private float chaseRange = 3.2f;
    /**
     * Set only by the prefab constructor; it enables the death explosion and the beginLink call in
     * onReset.
     */
    private boolean hasDropEffect = false;

    /**
     * loadData must run before onUnlinked, because onUnlinked loads the spine asset by
     * getName(), and getName() is only set from "DataTexture" inside loadData.
     */
    public Frog(final BattleScene scene, Vector2 size, MapObject info) {
        super(scene, size, info);
        loadData();
        onUnlinked();
    }

    private void initFromData() {
        setInitialized(true);

        // data string layout ('#' separated):
        //   parts[0] = enemy prefab name
        //   parts[1] = patrol range (first ',' separated value)
        //   parts[3] = optional platform-check flag; "flag:distance" also sets the move distance
        String[] parts = getDataString().split("#");
        // Example: "frog#3.5,2#x#true:4" gives name frog, patrol range 3.5, platform check on and
        // move distance 4, while "frog#3.5#x" leaves both platform settings untouched. A missing
        // parts[1] throws ArrayIndexOutOfBoundsException, and non-numeric text throws
        // NumberFormatException.
        setName(parts[0]);
        setPatrolRange(Float.parseFloat(parts[1].split(",")[0]));
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));

        if (parts.length > 3) {
            if (parts[3].contains(":")) {
                String[] sub = parts[3].split(":");
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other flag text turns the check off.
                setCheckOutPlatform(Boolean.parseBoolean(sub[0]));
                setMoveDistance(Float.parseFloat(sub[1]));
            } else {
                setCheckOutPlatform(Boolean.parseBoolean(parts[3]));
            }
        }

        // Starts a full jump cycle, with every jump available and both timers at their configured
        // lengths, the same values updateAi reloads at the end of each cycle.
        setMaxHits(2);
        setJumpCount(getMaxJumpCount());
        setStrength(2);
        setSpeed(0);
        setWaitTimer(getWaitDuration());
        setJumpTimer(getDefaultJumpTimer());
    }

    /**
     * Builds the spine from the asset named by getName(), sizes the actor from it, then creates
     * the bodies; the name and start position must already be set.
     */
    private void setupSpine(Vector2 size) {
        setSpine(new GSpine(getName(), 0, 0, 12, this, getName() + "_di", scene.getCamera().getAtlas()));
        // Spine pixels are divided by 100 to get world size, with the width widened by 20%; e.g. a
        // 200x150 spine gives 2.4 x 1.5. This must come before createBodies, whose hitbox is sized
        // from getWidth and getHeight.
        setSize(getSpine().getWidth() * 1.2f / 100.0f, getSpine().getHeight() / 100.0f);
        getSpine().setScale(0.012f);
        getSpine().setPosition(getWidth() / 2.0f, -0.05f);
        if (!getSkinName().equals("")) getSpine().setSkinSpine(getSkinName());
        getSpine().setPosition(.4f, 0);
        createBodies();
        // Flips right-moving frogs before the base scale is recorded, so the base scale keeps the
        // facing.
        if (isMoveRight()) setScaleX(-1.0f);
        setLastPosition(new Vector2(size.x, size.y));
        // Copies the start position so onReset can restore it later.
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
        // Hits taken while stunned are ignored entirely.
        if (isHitStunned()) return;

        getHealth().reduce(-drop);

        if (getHealth().getCurrent() <= 0) {
            // Death sequence; the explosion only appears for frogs built from a prefab string.
            applyFlag(true, 2);

            if (hasDropEffect) {
                new Explosion(scene, 2, 3, new Vector2(getX() + getWidth() / 2.0f, getY() + getHeight()), 1);
            }
            scene.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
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

    @Override
    public void moveAlongPath(final game.core.PhysicsActor bullet, final GDX.Runnable_Path<Float> runnable) {
        // Runs the path callback with 10 when one is given, then plays the same effects as a
        // lethal hit, but with flag 1 instead of 2 and without touching health or setting the dead
        // state. Clearing the dying flag lets onDeath start its animation again.
        if (runnable != null) runnable.Run(10f);

        applyFlag(true, 1);

        if (hasDropEffect) {
            new Explosion(scene, 2, 3, new Vector2(getX() + getWidth() / 2.0f, getY() + getHeight()), 1);
        }
        scene.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
        scene.setCameraShakeLevel(100);
        AudioManager.instance.play("enemy_die");
        setDying(false);
        markDropped(true);
    }

    /**
     * Keeps the first non-null target it receives; later calls never replace it. Brick and Brick2
     * targets record this frog as their spawn info, and gravity returns to 1, undoing the 5 set by
     * onStartType3. A null argument still resets gravity and engages.
     */
    public void attachTo(PhysicsActor brick) {
        if (brick != null) if (getTarget() == null) setTarget(brick);

        if (brick != null)
            if (brick instanceof Brick || brick instanceof Brick2) brick.setSpawnInfo(this);

        if (getPhysicsBody().getGravityScale() != 1) getPhysicsBody().setGravityScale(1);
        setEngaged(true);
    }

    /**
     * All three fixtures are built from one FixtureDef, so any field that is not reset carries
     * over: the density of 0 set for the second fixture also applies to the third, and isSensor is
     * set explicitly for each.
     */
    protected void createBodies() {
        // Create main physics body
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(bodyFactory.createBody(def));
        getPhysicsBody().setGravityScale(1);

        // Create collision shapes and fixtures
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape groundSensor = new PolygonShape();
        // Zero-height box whose half-width is a quarter tile over 100; a 64-pixel tile gives a
        // sensor 0.32 wide at the body origin. Category 32 is the value onStartType1 matches.
        groundSensor.setAsBox((GameConfig.tileWidth * .25f) / 100, 0, new Vector2(0, 0), 0);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = groundSensor;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        CircleShape hitSur = new CircleShape();
        // Both the radius and the centre height are a quarter tile height over 100; e.g. 64 gives
        // 0.16, so the circle rests on the body origin.
        hitSur.setRadius((GameConfig.tileHeight / 2) / 2 / 100.0f);
        hitSur.setPosition(new Vector2(0, (GameConfig.tileHeight / 2) / 2 / 100.0f));
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1410;
        fixtureDef.shape = hitSur;
        fixtureDef.density = 0;
        fixtureDef.isSensor = false;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        // Enemy hitbox
        PolygonShape enemyHitbox = new PolygonShape();
        // Half extents are 35% of the size, centred at 70% of the height, so with height 1 the box
        // covers 0.35 to 1.05 above the origin.
        enemyHitbox.setAsBox(getWidth() * 0.35f, getHeight() * 0.35f, new Vector2(0, getHeight()*0.7f), 0);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 168;
        fixtureDef.shape = enemyHitbox;
        fixtureDef.isSensor = true;
        fixtureDef.density = 0;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());

        // Update mass and cleanup temporary shapes
        getPhysicsBody().setUserData(getListener());
        // Box2D fixtures keep their own copy of each shape, so the temporary shapes can be
        // disposed once all fixtures exist.
        groundSensor.dispose();
        hitSur.dispose();
        enemyHitbox.dispose();
    }

    public void setChaseRange(float range) {
        chaseRange = range;
    }

    @Override
    public void onIdle() {
        super.onIdle();
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // For map-object frogs this is where the spine and bodies get built, after loadData and
        // onUnlinked have set the name and queued the asset.
        setupSpine(getSpawnPosition());
        setOrigin(1);
        getSpine().setAnim("Idle", true);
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

        // The name read here selects the spine asset used by onUnlinked and setupSpine.
        setName(getString("DataTexture"));
        setMoveRight(getBoolean("IsMoveRight"));
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));
        setCheckOutPlatform(getBoolean("CheckOutPlatf"));
        setMoveDistance(getFloat("DistMove"));
    }

    @Override
    public void onDeath() {
        super.onDeath();
        // The dying flag stops repeated calls from restarting the Dead animation; 0.5 seconds
        // later a libGDX Timer task unpauses the actor.
        if(!isDying()) {
            setDying(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim("Dead", false);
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

        // Scans the registry's contact records; only a record with category 32 whose entity has a
        // slot count of 4 attaches the frog to that entity's owner.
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

        // Detaching sets gravity to 5, so the frog falls faster until attachTo restores 1.
        if (isEngaged()) setEngaged(false);

        if (getPhysicsBody().getGravityScale() != 5) getPhysicsBody().setGravityScale(5);
    }

    @Override
    public void onReset() {
        super.onReset();

        // The spine stays null until setupSpine has run.
        if(getSpine()!=null) {
            getSpine().setAnim("Idle", true);
        }

        // Restores the start position from the offset saved in setupSpine and restarts the wait
        // and jump timers; the jump count is left as it was.
        setStartPosition(new Vector2(getOffset()));
        setWaitTimer(getWaitDuration());
        setJumpTimer(getDefaultJumpTimer());
        setScaleX(getScaleFactor());

        // Only prefab-built frogs call beginLink on reset.
        if (hasDropEffect) beginLink();
    }

    @Override
    public void updateAi(float delta) {
        // No AI runs while isCollidable() is true.
        if(isCollidable()) return;
        Vector2 distToTarget;

        // The cycle only advances when vertical velocity is exactly zero, so the timers pause
        // while the frog is in the air.
        if (getPhysicsBody().getLinearVelocity().y == 0) {
            // Wait in place
            if (getWaitTimer() > 0) {
                setWaitTimer(getWaitTimer() - delta);
                getSpine().setAnim("Idle", true);
                getPhysicsBody().setLinearVelocity(0, 0);
            }

            // Jumping
            else if (getJumpTimer() > 0) {
                distToTarget = distanceBetween(getGameWorld().getCenterBody(), getCenterBody());

                if (getTarget() != null) {
                    // Within chaseRange, the frog turns toward getGameWorld() only when
                    // getGameWorld() is above the target's centre and close to it.
                    if (distToTarget.x <= chaseRange) {
                        Vector2 toTarget = distanceBetween(getGameWorld().getCenterBody(), getTarget().getCenterBody());
                        if (toTarget.x < (getTarget().getWidth() / 2.0f) &&
                            toTarget.y < getTarget().getHeight() &&
                            getGameWorld().getY() > getTarget().getCenterBody().y) {
                            checkReverse(getGameWorld().getCenterBody());
                        }

                    }
                }

                setJumpTimer(getJumpTimer() - delta);
                getSpine().setAnim("Jump", true);

                // At or above max speed in the facing direction, the velocity is capped; y is zero
                // here, so normalising and scaling gives exactly plus or minus getMaxSpeed() along
                // x.
                if ((isMoveRight() && getPhysicsBody().getLinearVelocity().x >= getMaxSpeed()) ||
                    (!isMoveRight() && getPhysicsBody().getLinearVelocity().x <= -getMaxSpeed())) {

                    Vector2 v = getPhysicsBody().getLinearVelocity().nor();
                    getPhysicsBody().setLinearVelocity(v.scl(getMaxSpeed()));

                } else getPhysicsBody().setLinearVelocity(getStartPosition().x, 0);
            }

            // Jump ended: start the next jump
            else if (getJumpCount() > 0) {
                setJumpTimer(getDefaultJumpTimer());
                setJumpCount(getJumpCount() - 1);
            }

            // Set wait time
            else {
                setWaitTimer(getWaitDuration());
                setJumpTimer(getDefaultJumpTimer());
                setJumpCount(getMaxJumpCount());
            }
        }

        // The sprite follows the body every frame, centred on it horizontally, whether or not the
        // cycle advanced.
        setPosition(
            getPhysicsBody().getPosition().x - getWidth() / 2.0f,
            getPhysicsBody().getPosition().y
        );
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Queues the spine asset named by getName(), so the name must already be set.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
    }


    /**
     * Prefab constructor: direction 1 faces right and any other value keeps the default facing.
     * Parsing, spine setup and the first animation all happen immediately.
     */
    public Frog(BattleScene scene, Vector2 size, String enemyPrefab, int direction) {
        super(scene, size, enemyPrefab);
        setOrigin(1);
        hasDropEffect = true;

        if (direction == 1) setMoveRight(true);

        initFromData();
        setupSpine(size);
        getSpine().setAnim("animation", true);
    }
}
