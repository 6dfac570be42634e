/*
 * Runs a floating enemy that alternates between swimming and firing a shot. updateBehavior drives
 * a charge cycle with two countdowns: knockbackForce times the swim and recoilDistance times the
 * wait. When the getLevel() actor is close enough, it clears the charged flag so onAttack1 takes
 * over. onAttack1 plays "swim" once, fires an ArrowShot through onPositionChanged, reloads both
 * countdowns and sets charged again. The contact scans in onIdle and onStartType1 call
 * engageTarget or activate, and activate switches on gravity for the body that createBody leaves
 * weightless. Damage flows from onHitCountChanged into the falling state and then into the
 * one-time reward in onDead1.
 */
package enemy3;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;
import app.sprites.ArrowShot;
import game.BattleScene;
import game.actor.PhysicsActor;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.SlotSettings;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.ashley.core.Entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class ElectricFish extends Actor2 {
    /**
     * Set when the swim countdown first runs out in updateBehavior and cleared by onReset.
     */
    boolean aggro = false;
    /**
     * Particle spawned once in markDisposed. updateBehavior stops it while swimming and starts it
     * when an attack begins; the null checks cover the time before markDisposed assigns it.
     */
    Particle electricEffect;

    /**
     * onEnterFlying must run before onUnlinked, because it sets the name that onUnlinked uses to
     * load the spine asset.
     */
    public ElectricFish(BattleScene battleScene, Vector2 position, MapObject actorInfo) {
        super(battleScene, position, actorInfo);
        onEnterFlying();
        onUnlinked();
    }

    /**
     * Mirrors the fish by flipping the velocity, scaleX and the hit group's scaleX, so the hit
     * area keeps matching the sprite; a missing hit group is skipped.
     */
    private void flipFacing() {
        flipVelocity(true, true);
        setScaleX(-getScaleX());
        if (getHitGroup() != null) {
            getHitGroup().setScaleX(-getHitGroup().getScaleX());
        }
    }

    @Override
    public void onHitCountChanged(int hitCount) {
        // Hits are ignored entirely while isEnabled2() is true.
        if (isEnabled2()) return;
        // A hit stops the body, then health drops by the hit count, e.g. 100 health and 30 hits
        // leave 70.
        getPhysicsBody().setLinearVelocity(0f, 0f);
        getHealth().add(-hitCount);
        updateHealthBar();
        setHurt(true);

        // At zero or below the fish starts falling and defending is cleared, which lets onDead1's
        // !isDefending() branch run.
        if (getHealth().value() <= 0) {
            applyFlag(true, 1);
            setFallingState(true);
            setDefending(false);
        }
    }

    public void activate(PhysicsActor targetActor) {
        // Only the first target is kept: a later call with another actor does not replace an
        // existing weapon.
        if (targetActor != null && getWeapon() == null) setWeapon(targetActor);

        // createBody leaves gravity at 0 so the fish floats; activation restores scale 1, and
        // onFalling later raises it to 5.
        if (getPhysicsBody().getGravityScale() != 1f) {
            getPhysicsBody().setGravityScale(1f);
        }
        setRunning(true);
    }

    @Override
    public void onEvent(PlayerActor player) {
        super.onEvent(player);
    }

    /**
     * Builds a dynamic body with a single sensor box, so the fish reports overlaps without pushing
     * anything. setAsBox takes half extents, giving a box 0.4 of the width by 0.46 of the height,
     * centred 0.2 of the height above the body origin.
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0f);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() * 0.2f, getHeight() * 0.23f, new Vector2(0, getHeight() * 0.2f), 0);
        // Category 16 is the value onIdle tests as the record's own category; the mask selects
        // which categories this fixture reports contacts with.
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 1426;
        fixtureDef.shape = shape;
        fixtureDef.density = 0f;

        fixtureDef.isSensor = true;
        // Fixture and body get the same getUserData() value, so a handler reading either one sees
        // the same object.
        getPhysicsBody().createFixture(fixtureDef).setUserData(getUserData());
        getPhysicsBody().setUserData(getUserData());

        //dispose
        shape.dispose();
    }

    @Override
    public void moveAlongPath(game.core.PhysicsActor targetActor, GDX.Runnable_Path<Float> positionConsumer) {
        super.moveAlongPath(targetActor, positionConsumer);
    }

    @Override
    public void onPositionChanged(Vector2 targetPosition) {
        super.onPositionChanged(targetPosition);
        // The cast truncates the negated timeScale, e.g. 1.0 gives -1 and 0.5 gives 0; the result
        // becomes the shot's direction.
        int direction = (int) -timeScale;
        // Each call launches one new ArrowShot from targetPosition; onAttack1 calls this once per
        // finished swim animation.
        new ArrowShot(physicsContext, getStateMachine(), targetPosition, direction, 0, 1, this).onLaunch();
    }

    @Override
    public void onIdle() {
        super.onIdle();
        // Scans the contact map fetched with the false flag. A record engages its owner only when
        // its own category is 16, the other side is 16, 256 or 4096, and the fish's y is below the
        // owner's top edge (y + height).
        for (ContactRecord record : EntityRegistry.getContactMap(1, false).values()) {
            Entity e = record.getEntity();
            short self = record.getCategory();
            short other = record.getMask();
            SlotSettings s = e.getComponent(SlotSettings.class);
            ContactDispatcher dispacher = e.getComponent(ContactDispatcher.class);
            game.core.PhysicsActor actor = dispacher.getOwner();
            if (self == 16 && (other == 16 || other == 256 || other == 4096)) {
                if (getY() < (actor.getY() + actor.getHeight())) {
                    engageTarget(actor);
                }
            }
        }
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // Graphics, body and health bar are built here; the body must exist before the last
        // position below is read from it.
        setupGraphics(GameConfig.defaultScale);
        createBody();
        initHealthBar(getWidth() / 2f, getHeight() * 1.2f);

        // A positive start x (the swim velocity taken from getScaleX2() in onEnterFlying) mirrors
        // the sprite and marks movement to the right.
        if (getStartPosition().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        // setOffset gets a copy, so later changes to the offset leave the start position
        // untouched.
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());
        setScripted(true);
        setCharged(true);
        setOrigin(1);
        getSpine().setAnim("idle", true);

        // Scratch vectors reused by onAttack1 as the left and right muzzle points, so no vector is
        // allocated per shot.
        knockbackVelocity = new Vector2();
        targetPosition = new Vector2();

        Vector3 dropOffset = new Vector3(getWidth() / 2, getHeight() / 2, 0f);
        // The electric particle is attached at the centre of the fish (half width, half height).
        electricEffect = physicsContext.spawnParticleInGroup("ef_elect_fish", dropOffset, true, false, 1f, false, this);
        GDX.Show("W :" + getWidth() + "  " + getHeight());
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);

        // The fish stays still while attacking. The first call (not yet defending) starts a single
        // "swim" playthrough and stores its track so that its end can be detected.
        getPhysicsBody().setLinearVelocity(0, 0f);
        if (!isDefending()) {
            getSpine().setAnim("swim", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDefending(true);

            // Turns to face the getLevel() actor when the sign of the x gap and scaleX form one of
            // the tested pairs; the test repeats after the animation because the target may have
            // moved.
            float distX = getLevel().getX() - getX();
            if (distX < 0f && getScaleX() == -1 ||
                    distX > 0f && getScaleX() == 1) {
                flipFacing();
            }
        }
        if (getCurrentTrack() != null && isDefending()) {
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {

                float distX = getLevel().getX() - getX();
                if (distX < 0f && getScaleX() == -1 ||
                        distX > 0f && getScaleX() == 1) {
                    flipFacing();
                }

                // Muzzle points sit 0.55 of the width left or right of the body centre, at 0.3 of
                // the height, e.g. centre x 5 and width 2 give x 3.9 or 6.1. A positive scaleX
                // picks the left one.
                knockbackVelocity.set(getCenterBody().x - (getWidth() * 0.55f), getY() + (getHeight() * 0.3f));
                targetPosition.set(getCenterBody().x + (getWidth() * 0.55f), getY() + (getHeight() * 0.3f));
                onPositionChanged(getScaleX() > 0
                        ? knockbackVelocity : targetPosition);

                getSpine().resetNameAnm();
                getSpine().setAnim("swim", true);
                // Reloading both countdowns and setting charged hands control back to the swim
                // phase in updateBehavior.
                setKnockbackForce(getDamageMultiplier());
                setRecoilDistance(getDodgeMultiplier());
                setCharged(true);
                setAttacking(false);
            }
        }
    }

    @Override
    public void onBlocked() {
        // While attacking, the base blocked handling is skipped.
        if (isAttacking()) {
            return;
        }
        super.onBlocked();
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);
        setStateMachine(getProperty("Bullet"));
        setPhase(getInt("Skin"));
        setName(GameConfig.eelName);
        setDirection(getBoolean("FirstDirection"));
        setStartPosition(new Vector2(getScaleX2(), 0));
        setAttackReady(true);
        setAttackCooldown(getFloat("DistMove"));
        // The multipliers are the reload values of the two countdowns. With a 1/60 s delta, a swim
        // of 2 lasts about 120 frames and the wait lasts up to 3 seconds.
        setDodgeMultiplier(3f);
        setRecoilDistance(getDodgeMultiplier());
        setDamageMultiplier(2f);
        setKnockbackForce(getDamageMultiplier());
        getHealth().setMax(100);
        getHealth().fill();
    }

    @Override
    public void onDead1() {
        super.onDead1();
        //item gen
        if (!isDefending()) {
            // The isDefending() guard, together with setDefending(true) below, makes coins, score
            // text and camera shake happen once per death.
            dodging = true;
            physicsContext.spawnCoins(4, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
            physicsContext.showText("+300", getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.setCameraShakeLevel(300);
            getSpine().setAnim("die", false);
            setDefending(true);

            // After 0.99 s, dodging is cleared and the actor is unpaused.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    dodging = false;
                    setPaused(false);
                }
            }, 0.99f);
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();
        // Scans the contact map fetched with the true flag. A category-32 record whose slotCount
        // is 4 activates the fish against its owner, and a category-4096 record touching 16, 256
        // or 4096 engages its owner.
        for (ContactRecord record : EntityRegistry.getContactMap(1, true).values()) {
            Entity e = record.getEntity();
            short self = record.getCategory();
            short other = record.getMask();
            SlotSettings s = e.getComponent(SlotSettings.class);
            ContactDispatcher dispacher = e.getComponent(ContactDispatcher.class);
            game.core.PhysicsActor actor = dispacher.getOwner();
            if (self == 32 && (s.slotCount == 4)) {
                activate((PhysicsActor) actor);
            }

            if (self == 4096 && (other == 16 || other == 256 || other == 4096)) {
                engageTarget(actor);
            }
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        // Falling ends running and uses gravity scale 5, five times the value activate sets.
        if (isRunning()) {
            setRunning(false);
        }
        if (getPhysicsBody().getGravityScale() != 5f) {
            getPhysicsBody().setGravityScale(5f);
        }
    }

    @Override
    public void updateBehavior(float delta) {
        // Nothing is updated while isCollidable() is true, not even the sprite position.
        if (isCollidable()) {
            return;
        }

        if (isCharged()) {
            // Swim phase: the particle is stopped, the body moves horizontally at the
            // start-position x while keeping its vertical speed, and knockbackForce counts down by
            // delta.
            if (getKnockbackForce() > 0f) {
                if (electricEffect != null && electricEffect.isRun()) {
                    electricEffect.stop();
                }
                getSpine().setAnim("swim", true);
                getPhysicsBody().setLinearVelocity(getStartPosition().x, getPhysicsBody().getLinearVelocity().y);
                setKnockbackForce(getKnockbackForce() - delta);
            } else {
                if (!aggro) {
                    aggro = true;
                }
                // Measures the gap from the fish centre to the getLevel() actor's centre x and
                // bottom y. The attack waits if input is locked, the x component exceeds 40% of
                // the view width (over 8 for a width of 20), or the y component exceeds twice the
                // fish height.
                Vector2 vec2 = distanceBetween(getCenterBody(),
                        new Vector2(getLevel().getCenterBody().x, getLevel().getY()));
                if (getLevel().isInputLocked() || vec2.x > physicsContext.getViewWidth() * 0.4f ||
                        vec2.y > getHeight() * 2f) {
                    // While waiting, recoilDistance counts down; when it runs out both countdowns
                    // reload and the swim phase starts again.
                    if (getRecoilDistance() > 0f) {
                        getSpine().setAnim("swim", true);
                        setRecoilDistance(getRecoilDistance() - delta);
                    } else {
                        getSpine().setAnim("swim", true);
                        setKnockbackForce(getDamageMultiplier());
                        setRecoilDistance(getDodgeMultiplier());
                    }
                } else {
                    // Close enough: the effect and "sf_electric" sound start, charged is cleared
                    // and attacking set, so onAttack1 takes over.
                    if (electricEffect != null && !electricEffect.isRun()) {
                        electricEffect.start();
                        physicsContext.showAfx("sf_electric");
                    }
                    getSpine().resetNameAnm();
                    setDefending(false);
                    getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
                    setAttacking(true);
                    setCharged(false);
                }

            }
        }
        // Keeps the actor centred horizontally on the body, at the body's y.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onReset() {
        // Restarts the charge cycle: both countdowns reload, charged is set, "swim" loops and
        // aggro is cleared.
        super.onReset();
        updateHealthBar();
        setKnockbackForce(getDamageMultiplier());
        setRecoilDistance(getDodgeMultiplier());
        setCharged(true);
        getSpine().resetNameAnm();
        getSpine().setAnim("swim", true);
        aggro = false;
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Loads the spine asset named by getName(), which onEnterFlying sets to GameConfig.eelName
        // before this runs in the constructor.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
    }
}
