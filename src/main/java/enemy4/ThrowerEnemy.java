/*
 * Ground enemy on a dynamic body, configured from map object properties, that rides platforms it
 * touches and throws a BouncingEnemy when the actor from getGameWorld comes within range. While
 * engaged, updateAi walks it at the impulse x speed and counts down a cooldown. When the cooldown
 * ends in range, updateAi flags an attack; onAttack starts the attack animation once and spawns
 * the projectile at 60% of it, then rearms the cooldown. onIdle and onStartType1 scan
 * EntityRegistry contacts to engage or attach to a platform, and onTargetLost raises gravity scale
 * to 5 until attachTarget restores 1. The busy flag marks an attack or death in progress.
 */
package enemy4;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;

import com.badlogic.ashley.core.Entity;

import enemies2.BouncingEnemy;

import game.BattleScene;
import game.actor.Brick;
import game.actor.Brick2;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class ThrowerEnemy extends Actor2 {
    public ThrowerEnemy(BattleScene battleScene, Vector2 origin, MapObject info) {
        super(battleScene, origin, info);

        initStats();

        // Queues this enemy's spine assets when it is created.
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int _hits) {
        if (isDead()) {
            return;
        }

        // A hit halts the body before health drops.
        getPhysicsBody().setLinearVelocity(0, 0);
        getHealth().add(-_hits);
        updateHealthBar();
        setHurt(true);

        if (getHealth().getValue() <= 0) {
            int type_die = 1;
            applyFlag(true, type_die);
            markDropped(true);
            // Clears the busy flag that an attack sets, because onDeath only plays its sequence
            // while busy is false.
            setBusy(false);
        }
    }

    @Override
    public void onPlayerTouch(PlayerActor player) {
    }

    @Override
    public void moveAlongPath(PhysicsActor bound, GDX.Runnable_Path<Float> path) {
    }


    // Locks onto the given actor as target and restores normal gravity
    public void attachTarget(game.actor.PhysicsActor target) {
        // The first non-null target sticks; later calls don't replace it.
        if (target != null && getTarget() == null) {
            setTarget(target);
        }
        // Bricks are told this enemy is on them through setSpawnInfo.
        if (target != null && (target instanceof Brick || target instanceof Brick2)) {
            target.setSpawnInfo(this);
        }
        // Normal gravity while attached; onTargetLost sets scale 5 when contact is lost.
        if (getPhysicsBody().getGravityScale() != 1) {
            getPhysicsBody().setGravityScale(1);
        }

        setTargeting(true);
    }

    /**
     * Three fixtures share one FixtureDef and one CircleShape. Box2D copies the shape into each
     * fixture at createFixture, so changing the def and the shape between calls sets up the next
     * fixture without altering earlier ones.
     */
    protected void createDynamicBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));

        FixtureDef fd3 = new FixtureDef();
        PolygonShape ps3 = new PolygonShape();
        // A zero-height sensor box with half-width tileWidth/100 at the body origin, in category
        // 32, which onStartType1 checks when attaching to a platform.
        ps3.setAsBox(1f* GameConfig.tileWidth/100f, 0f);
        fd3.filter.categoryBits = 32;
        fd3.filter.maskBits = 1360;
        fd3.shape = ps3;
        fd3.isSensor = true;
        getPhysicsBody().createFixture(fd3).setUserData(getListener());

        CircleShape circleShape3 = new CircleShape();
        // Two solid circles of radius width/4 are stacked, centered at width/4 and width/2 above
        // the origin; a width of 1 gives radius 0.25 with centers at 0.25 and 0.5.
        circleShape3.setRadius(getWidth()/2f/2);
        fd3.filter.categoryBits = 16;
        fd3.filter.maskBits = 1426;
        fd3.shape = circleShape3;
        fd3.isSensor = false;
        circleShape3.setPosition(new Vector2(0, getWidth()/2f/2));
        getPhysicsBody().createFixture(fd3).setUserData(getListener());

        circleShape3.setRadius(getWidth()/2f/2);
        circleShape3.setPosition(new Vector2(0,getWidth()/2f));
        getPhysicsBody().createFixture(fd3).setUserData(getListener());

        getPhysicsBody().setUserData(getListener());
    }

    boolean throwing = false;
    @Override
    public void onIdle() {
        super.onIdle();

        for (ContactRecord data : EntityRegistry.getContacts(1, false).values()) {
            Entity entity = data.getEntity();
            short user = data.getCategory();
            short other = data.getMask();
            SlotSettings ss = entity.getComponent(SlotSettings.class);

            ContactDispatcher fixtureListener_other = entity.getComponent(ContactDispatcher.class);
            PhysicsActor other_actor = fixtureListener_other.getOwner();

            // Engages the other actor only for category 16 against mask 16, 256 or 4096, and only
            // while this enemy's y is below the other actor's top edge.
            if (user == 16 && (other == 16 || other == 256 || other == 4096) && getY() < other_actor.getY() + other_actor.getHeight()) {
                engageTarget(other_actor);
            }
        }
    }

    @Override
    public void markDisposed() {
        super.markDisposed();

        reloadSprite();
        createDynamicBody();
        buildFrame(getWidth()/2f, getHeight() * 1.2f);

        // A positive impulse x means it starts moving right, so the sprite is mirrored to face
        // that way.
        if (getImpulse().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        getSpine().setY(getHeight()*0.4f);
        setOffset(new Vector2(getImpulse()));
        setFacing(getScaleX());
        setScripted(true);
        // Charged starts true; updateAi clears it when an attack begins, and onAttack sets it back
        // after the throw.
        setCharged(true);
        setOrigin(1);
    }

    @Override
    public void onAttack(float delta) {
        super.onAttack(delta);

        //throw đá từ trên animation
        if(!isBusy()) {// chỉ set anim lần đầu
            // On the first call of an attack, onBlocked runs when the getGameWorld actor is to the
            // left while scaleX is -1, or to the right while scaleX is 1.
            if ((getGameWorld().getX() < getX() && getScaleX() == -1) || (getGameWorld().getX() > getX() && getScaleX() == 1)) {
                onBlocked();
            }
            // Stores the animation's track so later calls can measure its progress. Setting busy
            // makes this block run once per attack, until updateAi clears busy to start the next
            // one.
            getSpine().setAnim(getBaseName() + "_tancong", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setBusy(true);
        }

        // Fires once track time passes 60% of the animation end, for example 0.6 s into a 1 s
        // animation.
        if(getCurrentTrack() != null && isBusy() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * .6f) {
            AudioManager.instance.play("Throw");

            // Launch points sit half a width left and right of the body center, 10% of the height
            // above it: center (5, 3), width 1 and height 2 give (4.5, 3.2) and (5.5, 3.2). A
            // positive scaleX picks the left point, and the projectile gets -scaleX as its
            // direction.
            velocity = new Vector2(getCenterBody().x - getWidth()/2f ,getCenterBody().y + getHeight()*0.1f);
            impulse = new Vector2(getCenterBody().x + getWidth()/2f,getCenterBody().y + getHeight()*0.1f);
            float scale = getScaleX();
            scaleFactor = scale;

            Vector2 vs = scaleFactor > 0 ? velocity:impulse;
            new BouncingEnemy(physicsContext,vs , skinName , (int)-scale, this );

            // Ends the attack, rearms the full cooldown and returns to the walk animation.
            setAttacking(false);
            setCooldown(getMaxCooldown());
            setCharged(true);
            getSpine().setAnim(getBaseName() + "_di", true);
            throwing =false;
        }
    }

    @Override
    public void initStats() {
        super.initStats();

        setInitialized(true);
        // ExtraData becomes the projectile skin and DataTexture the texture; the other properties
        // set move direction, platform checking and move distance.
        skinName = getString("ExtraData");
        setTextureName(getString("DataTexture"));
        setMoveRight(getBoolean("IsMoveRight"));
        setStartPosition(new Vector2(getSpawnX(), 0));
        setCheckPlatform(getBoolean("CheckOutPlatf"));
        setMoveDistance(getFloat("DistMove"));

        // With these, updateAi waits 2 seconds of delta between throw checks, and hits push with
        // force 0.5.
        setMoveSpeed(2f);

        setCooldown(getMaxCooldown());
        setKnockbackScale(0.5f);

        // Default health is 200, replaced by a positive Health property; a value of 0 or less
        // keeps 200.
        getHealth().setMax(200);

        if (getInt("Health") > 0) {
            getHealth().setMax(getInt("Health"));
        }

        getHealth().reset();
    }

    @Override
    public void onDeath() {
        super.onDeath();

        // Runs the death sequence once; dying stays true until the 0.99 s timer deactivates the
        // actor.
        if (!isBusy()) {
            dying = true;
            new Explosion(physicsContext, 7, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            AudioManager.instance.play("enemy_die");
            physicsContext.showText("+500", getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.addScore(500);
            getSpine().setAnim(getBaseName() + "_chet", false);
            setBusy(true);
            Timer.schedule(new Timer.Task() {@Override public void run() {dying =false;setActive(false);}}, 0.99f);
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();

        for (ContactRecord data : EntityRegistry.getContacts(1, true).values()) {
            Entity entity = data.getEntity();
            short user = data.getCategory();
            short other = data.getMask();
            SlotSettings ss = entity.getComponent(SlotSettings.class);

            ContactDispatcher fixtureListener_other = entity.getComponent(ContactDispatcher.class);
            PhysicsActor other_actor = fixtureListener_other.getOwner();

            // Category 32 is the bottom sensor; touching an entity whose SlotSettings has
            // slotCount 4 attaches to it as a platform.
            if (user == 32 && ss.slotCount == 4) {
                attachTarget((game.actor.PhysicsActor) other_actor);
            }

            // Category 4096 contacts against mask 16, 256 or 4096 engage the other actor without
            // the height test that onIdle applies.
            if (user == 4096 && (other == 16 || other == 256 || other == 4096)) {
                engageTarget(other_actor);
            }
        }
    }
    @Override
    public void onTargetLost() {
        super.onTargetLost();

        if (isTargeting()) {
            setTargeting(false);
        }
        // Gravity scale 5 while unattached; attachTarget restores 1.
        if (getPhysicsBody().getGravityScale() != 5) {
            getPhysicsBody().setGravityScale(5);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        getPhysicsBody().setLinearVelocity(0,0);
        updateHealthBar();
        // A reset starts with a full cooldown and the charged flag set, the same state as right
        // after a throw.
        setCooldown(getMaxCooldown());
        setCharged(true);
        getSpine().setAnim(getBaseName() + "_di", true);
    }

    @Override
    public void updateAi(float delta) {
        if (isPaused()) {
            return;
        }

        if (isEngaged()) {
            // Walks at the impulse x speed while keeping the vertical velocity from gravity.
            getPhysicsBody().setLinearVelocity(getImpulse().x, getPhysicsBody().getLinearVelocity().y);
            // Measured from its center to the getGameWorld actor's center x and bottom y.
            Vector2 diff = distanceBetween(getCenterBody(), new Vector2(getGameWorld().getCenterBody().x, getGameWorld().getY()));

            if (getCooldown() > 0) {
                setCooldown(getCooldown() - delta);
            }else {
                // An attack needs input unlocked, diff.x at most 40% of the view width (8 for a
                // view 20 wide) and diff.y at most half this enemy's height. Otherwise the
                // cooldown is rearmed, so range is rechecked only every maxCooldown seconds.
                if (!getGameWorld().isInputLocked() && diff.x <= physicsContext.getViewWidth() * 0.4f && diff.y <= getHeight() / 2) {
                    // Clearing busy lets the first block of onAttack start the animation.
                    setBusy(false);
                    setKnockbackForce(getKnockbackForce());
                    getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
                    setAttacking(true);
                    setCharged(false);
                }else {
                    setCooldown(getMaxCooldown());
                }
            }
        }
        // Keeps the actor centered horizontally on the body and aligned with its y every frame,
        // even while not engaged.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
    }
    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getBaseName());
    }

    // initStats' names: the pause between throws and the push of a hit.
    public void setMoveSpeed(float seconds) { maxCooldown = seconds; }
    public void setKnockbackScale(float scale) { setKnockbackForce(scale); }
}
