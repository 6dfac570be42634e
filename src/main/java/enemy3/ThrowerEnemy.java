/*
 * Runs an enemy with two modes. A map-placed instance slides into a melee "attack" loop when the
 * getLevel() actor is level with it. An instance built with a HermitEnemy spawner starts hidden
 * and is thrown along a computed arc. updateBehavior starts the melee, clearing charged for
 * onAttack1, but only while ready3 is false. A thrown minion goes through canThrow, aimAt and
 * startThrow instead, after which onAttack2 builds the arc with launchTo and walks the body along
 * the trajectory points. startReady, copied into ready3 by onEnterFlying and onReset, selects the
 * mode, and a spawner reporting isEnabled2() makes updateBehavior release idle minions and deal
 * them 100 hits through onHitCountChanged.
 */
package enemy3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import trajectory.Trajectory;
import trajectory.TrajectoryMath;
import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;
import enemy.HermitEnemy;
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

public class ThrowerEnemy extends Actor2 {
    /**
     * True while the looping "attack" animation runs and the body slides; each path in onAttack1
     * and onBlocked that stops the loop clears it.
     */
    boolean attacking3 = false;
    /**
     * Marks a minion waiting to be thrown. It starts as startReady, is cleared by activate and by
     * the spawner release rule, and blocks the melee start in updateBehavior.
     */
    boolean ready3 = false;
    /**
     * Set by startThrow and cleared when onAttack2 passes the last trajectory point; canThrow and
     * startThrow refuse while it is set.
     */
    boolean throwing = false;
    /**
     * Throw stage: 0 idle, 1 arc to be computed by the next onAttack2, 2 following the points.
     */
    int throwStep = 0;
    /**
     * Landing point of the throw; onAttack2 overwrites it with the getLevel() centre x and
     * physicsContext.getSavedY().
     */
    Vector2 targetPos = new Vector2();
    /**
     * Index of the next trajectory point the body moves towards.
     */
    int pathIndex = 0;
    /**
     * In degrees; launchTo converts it to radians.
     */
    float throwAngle = 45f;
    Trajectory trajectory;
    /**
     * Null for map-placed instances; only the five-argument constructor sets it.
     */
    HermitEnemy spawner;
    boolean startReady;
    /**
     * Set by aimAt and cleared by canThrow; the release rule in updateBehavior frees a ready
     * minion only while it is set.
     */
    boolean hasTarget;
    /**
     * Result of launchTo, held to the range 1..35.
     */
    float launchSpeed;

    /**
     * Map-placed form: startReady stays false, so onEnterFlying leaves ready3 false and the melee
     * path applies.
     */
    public ThrowerEnemy(BattleScene battleScene, Vector2 position, MapObject actorInfo) {
        super(battleScene, position, actorInfo);
        onEnterFlying();
        onUnlinked();
    }

    @Override
    public void onHitCountChanged(int hitCount) {
        // Damage lands while the hit group shows (only during the "attack" loop), or at any time
        // once the spawner is down (its rule in updateBehavior passes the dropped thrower 100 hits).
        if (!isEnabled2() && (spawner != null && spawner.isEnabled2() || getHitGroup().isVisible())) {
            getPhysicsBody().setLinearVelocity(0f, 0f);
            getHealth().add(-hitCount);
            updateHealthBar();
            setHurt(true);

            if (getHealth().value() <= 0) {
                applyFlag(true, 1);
                // A minion that started ready has its body deactivated instead of entering the
                // falling state.
                if (!startReady) {
                    setFallingState(true);
                } else {
                    getPhysicsBody().setActive(false);
                }
                setDefending(false);
            }
        }
    }

    /**
     * Minion form: register adds it to the scene, and startReady must be assigned before
     * onEnterFlying copies it into ready3; the minion starts disabled with collision ignored.
     */
    public ThrowerEnemy(BattleScene battleScene, Vector2 position, MapObject actorInfo, boolean ready, HermitEnemy hermitEnemy) {
        super(battleScene, position, actorInfo);
        register();
        this.spawner = hermitEnemy;
        startReady = ready;
        setIgnoreCollision(true);
        setDisabled(true);
        onEnterFlying();
        onUnlinked();
    }

    /**
     * Hands the Trajectory (created on first use) the speed, clamped distance, gravity magnitude,
     * angle in radians and the sign (int) -scaleX. v is target.y minus startPos.y, and f3 is the
     * length of startPos - target after GDX.ProjectVectorOnPlane with the up vector. 0.017453292
     * is pi/180, so 45 degrees become about 0.785 radians.
     */
    public void launchTo(Vector2 startPos, Vector2 target, float angle) {
        if (trajectory == null) trajectory = new Trajectory();
        this.throwAngle = angle;
        Vector2 deltaX = new Vector2(startPos).sub(new Vector2(target.x, target.y));
        float v = -deltaX.y;
        Vector2 vector2 = GDX.ProjectVectorOnPlane(new Vector2(0, 1), deltaX);
        float f3 = GDX.magnitude(vector2.x, vector2.y);
        launchSpeed = TrajectoryMath.launchVelocity(f3,
                v, GDX.magnitude(BodyFactory.getGravity().x, BodyFactory.getGravity().y * 1.0f), this.throwAngle * 0.017453292f);
        // Speed and distance are each held to 1..35, e.g. a computed speed of 50 becomes 35 and a
        // distance of 0.3 becomes 1.
        launchSpeed = MathUtils.clamp(launchSpeed, 1, 35);

        float d3 = MathUtils.clamp(f3, 1, 35);

        trajectory.configure(target, launchSpeed,d3,
                GDX.magnitude(BodyFactory.getGravity().x,
                        BodyFactory.getGravity().y), throwAngle * 0.017453292f, (int) -getScaleX());
    }

    /**
     * Player events are ignored here, and the base handling is not called.
     */
    @Override
    public void onEvent(PlayerActor player) {
    }

    public void activate(PhysicsActor targetActor) {
        // Clearing ready3 lets updateBehavior start melee attacks. Only the first target becomes
        // the weapon, and gravity returns to scale 1.
        ready3 = false;

        if (targetActor != null && getWeapon() == null) setWeapon(targetActor);

        if (getPhysicsBody().getGravityScale() != 1f) {
            getPhysicsBody().setGravityScale(1f);
        }
        setRunning(true);
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
    }

    @Override
    public void moveAlongPath(game.core.PhysicsActor targetActor, GDX.Runnable_Path<Float> positionConsumer) {
        super.moveAlongPath(targetActor, positionConsumer);
    }

    public boolean canThrow() {
        // Clears hasTarget, so aimAt has to run again before the release rule in updateBehavior
        // frees a ready minion. It resets the actor when isEnabled2() holds.
        hasTarget = false;
        if (isEnabled2()) onReset();
        return !throwing && ready3;
    }

    /**
     * Puts three fixtures on one dynamic body, reusing one FixtureDef; setAsBox takes half
     * extents. The first is a solid box half the width by 0.8 of the height, category 16. The
     * second is a zero-height sensor spanning the width at the origin, category 4096. The third is
     * a zero-height sensor 0.42 of the height below the origin, category 32. The values 4096 and
     * 32 are the categories onStartType1 tests.
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 3458;
        fixtureDef.shape = shape;
        shape.setAsBox(getWidth() / 2 / 2, (getHeight() * 0.8f) / 2);
        getPhysicsBody().createFixture(fixtureDef).setUserData(getUserData());

        PolygonShape shape1 = new PolygonShape();

        shape1.setAsBox(getWidth() / 2, 0, new Vector2(0, 0), 0);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 6400;
        fixtureDef.shape = shape1;
        // The first fixture was created before this flag is set, so it stays solid; the reused def
        // carries the flag into the third fixture as well.
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getUserData());

        PolygonShape shape2 = new PolygonShape();

        shape2.setAsBox(GameConfig.tileWidth * 0.25f / 100, 0, new Vector2(0, -getHeight() * 0.42f), 0);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1360;
        fixtureDef.shape = shape2;

        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getUserData());


        getPhysicsBody().setUserData(getUserData());

        //dispose
        shape2.dispose();
        shape.dispose();
        shape1.dispose();
    }

    public Vector2[] getTrajectoryPoints() {
        // Valid only after launchTo has created the trajectory.
        return trajectory.getPoints();
    }

    /**
     * Places the hidden minion: shows the spine, teleports the body to target and marks hasTarget.
     * If the getLevel() actor's side and scaleX form one of the tested pairs, onBlocked runs,
     * which also ends a running attack loop.
     */
    public void aimAt(Vector2 target) {
        hasTarget = true;
        if (!getSpine().isVisible()) getSpine().setVisible(true);
        if (getPhysicsBody() != null) {
            getPhysicsBody().setTransform(target, 0f);
        }
        float distX = getLevel().getX() - getX();
        if (distX < 0f && getScaleX() == -1 ||
                distX > 0f && getScaleX() == 1) {
            onBlocked();
        }
    }

    public void startThrow() {
        GDX.Show("startThrow   "+throwing+"  "+ready3);
        // Only a waiting minion that is not already mid-throw starts. Gravity is zeroed so the arc
        // is followed without falling. The second-attack flag is set, and updateBehavior needs it
        // clear to start a melee. throwStep 1 makes the next onAttack2 compute the arc.
        if (!throwing && ready3) {
            getSpine().setVisible(true);
            getPhysicsBody().setGravityScale(0f);
            setDefending(false);
            setCurrentTrack(null);
            setSecondAttack(true);
            setThrowTarget(getLevel().getCenterBody());
            throwStep = 1;
            throwing = true;
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();

        // Same scan as the fish: category 16 against 16, 256 or 4096 engages the owner only while
        // this actor's y is below the owner's top edge.
        for (ContactRecord record : EntityRegistry.getContactMap(1, false).values()) {
            Entity e = record.getEntity();
            short self = record.getCategory();
            short other = record.getMask();
            SlotSettings s = e.getComponent(SlotSettings.class);
            ContactDispatcher dispacher = e.getComponent(ContactDispatcher.class);
            game.core.PhysicsActor actor = dispacher.getOwner();

            if (self == 16 && (other == 16 || other == 256 || other == 4096)) {

                if (getY() < (actor.getY() + actor.getHeight()) ) {
                    engageTarget(actor);
                }
            }
        }
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // Starts on "attack_in" with the hit group hidden, so damage only lands once the "attack"
        // loop shows it; the spine is shifted down by 5% of the height.
        setupDefaultGraphics();
        createBody();
        initHealthBar(getWidth() / 2f, getHeight() * 1.1f);
        if (getStartPosition().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());
        setScripted(true);
        setCharged(true);
        setOrigin(1);
        getSpine().setAnim("attack_in", false);
        getHitGroup().setVisible(false);
        getSpine().setY(-getHeight() * 0.05f);

        // A ready minion stays invisible with an inactive body until startThrow or aimAt shows it.
        if (ready3) {
            getSpine().setVisible(false);
            getPhysicsBody().setActive(false);
        }
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);

        // On the first call, onBlocked runs when the facing test matches, then "attack_out" plays
        // once and its track is stored.
        if (!isDefending()) {
            float distX = getLevel().getX() - getX();

            if (distX < 0f && getScaleX() == -1 ||
                    distX > 0f && getScaleX() == 1) {
                onBlocked();
            }
            getSpine().setAnim("attack_out", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDefending(true);
        }
        if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() &&
                isDefending()) {

            // When "attack_out" ends, a vertical gap of at least 2.4 to a grounded getLevel()
            // actor cancels back to the charged "attack_in" state; otherwise the hit group appears
            // and "attack" loops.
            if (!attacking3) {

                if ((GDX.distanceY(getCenterBody(), getLevel().getCenterBody()) >= 2.4f &&
                        getLevel().isGrounded())) {
                    setAttacking(false);
                    setRecoilDistance(getDodgeMultiplier());
                    setCharged(true);
                    getSpine().setAnim("attack_in", false);
                    getHitGroup().setVisible(false);
                    attacking3 = false;
                    getPhysicsBody().setLinearVelocity(0, 0f);
                } else {
                    getHitGroup().setVisible(true);
                    getSpine().setAnim("attack", true);
                    attacking3 = true;
                }
            }
        }

        if (getCurrentTrack() != null && isDefending() && attacking3) {
            // During the loop the body slides at three times the start x and keeps its vertical
            // speed, e.g. start x -1 gives -3. The loop stops on the same vertical-gap test or
            // when input is locked.
            getPhysicsBody().setLinearVelocity(getStartPosition().x * 3, getPhysicsBody().getLinearVelocity().y);
            if ((GDX.distanceY(getCenterBody(), getLevel().getCenterBody()) >= 2.4f && getLevel().isGrounded())
                    || getLevel().isInputLocked()) {
                setAttacking(false);
                setRecoilDistance(getDodgeMultiplier());
                setCharged(true);
                getSpine().setAnim("attack_in", false);
                getHitGroup().setVisible(false);
                getPhysicsBody().setLinearVelocity(0, 0f);
                attacking3 = false;
            }
        }
    }

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);
        // Runs only while not defending, which startThrow ensures by clearing the flag.
        if (!isDefending()) {
            // Stage 1 runs once per throw. It activates the body and aims at the getLevel() centre
            // x and physicsContext.getSavedY(). It then calls launchTo with targetPos as the start
            // and the body centre as the target, at a random 40 to 65 degree angle.
            if (throwStep == 1) {
                getPhysicsBody().setActive(true);
                targetPos.x = getLevel().getCenterBody().x;
                targetPos.y = physicsContext.getSavedY();
                launchTo(targetPos, getCenterBody()
                        , GDX.RandomFloat(40, 65));
                pathIndex = 0;
                throwStep = 2;
                physicsContext.showAfx("sf_land_big");
                setDisabled(true);
                GDX.Show("Move :"+getPhysicsBody().getGravityScale());
            }

            if (throwStep == 2) {
                if (pathIndex < getTrajectoryPoints().length) {
                    // Stage 2 moves the body towards the current point at 6 units per second (0.1
                    // per frame at 60 fps) and advances once the centre is within 0.5 of it.
                    Vector2 target = GDX.MoveTowards(getPhysicsBody().getPosition(), getTrajectoryPoints()[pathIndex], delta * 6f);
                    getPhysicsBody().setTransform(target.x, target.y, 0);

                    Vector2 delta2 = getCenterBody().sub(getTrajectoryPoints()[pathIndex]);
                    if (GDX.magnitude(delta2.x, delta2.y) < 0.5f) {
                        pathIndex++;
                    }
                } else {
                    // After the last point, gravity returns to 1 and the second-attack flag is
                    // cleared, so updateBehavior's melee test can pass again.
                    throwing = false;
                    getPhysicsBody().setGravityScale(1f);
                    getPhysicsBody().setActive(true);
                    setSecondAttack(false);
                    setDefending(false);
                }
            }
        }
    }

    @Override
    public void onBlocked() {
        // After the base handling, a running attack loop is cancelled back to the charged
        // "attack_in" pose with the hit group hidden.
        super.onBlocked();
        if (isAttacking() && attacking3) {
            setAttacking(false);
            setRecoilDistance(getDodgeMultiplier());
            setCharged(true);
            getSpine().setAnim("attack_in", false);
            getHitGroup().setVisible(false);
            attacking3 = false;
        }
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);
        setPhase(getInt("Skin"));
        setName(GameConfig.hermitName);
        setMoveRight(getBoolean("RightMove"));
        setStartPosition(new Vector2(getScaleX2(), 0));
        setAttackReady(true);
        setAttackCooldown(getFloat("DistMove"));
        // Reload values: recoilDistance comes from dodgeMultiplier 1 and knockbackForce from
        // damageMultiplier 0.5; max health is 150.
        setDodgeMultiplier(1f);
        setRecoilDistance(getDodgeMultiplier());
        setDamageMultiplier(0.5f);
        getHealth().setMax(150);
        getHealth().fill();

        // In the minion constructor startReady is assigned before this call, so the copy sees the
        // spawner's choice.
        ready3 = startReady;
    }

    @Override
    public void onDead1() {
        super.onDead1();
        //item gen

        if (!isDefending()) {
            // The isDefending() guard and setDefending(true) limit the 6 coins, "+500" text and
            // shake to once per death.
            dodging = true;
            physicsContext.spawnCoins(6, new Vector2(getX() + getWidth() / 2, getY() + getHeight()));
            physicsContext.showText("+500", getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.setCameraShakeLevel(500);
            getSpine().setAnim("die", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDefending(true);
            // A map-placed thrower is unpaused after 0.99 s, while a minion that started ready is
            // unpaused at once.
            if (!startReady) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        dodging = false;
                        setPaused(false);
                    }
                }, 0.99f);
            } else {
                setPaused(false);
            }
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();
        // Works as in the fish: category 32 with slotCount 4 activates. Category 4096 also engages
        // owners on the 2048 side, besides 16, 256 and 4096.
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
            if (self == 4096 &&
                    (other == 2048 || other == 16 ||
                            other == 256 || other == 4096)) {
                engageTarget(actor);
            }
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        // Falling ends running and sets gravity scale 5.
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

        // The melee starts only for a charged, non-waiting thrower that is running and not
        // throwing, with input free. Its weapon must equal the getLevel() actor's linked actor,
        // that actor must be grounded, and the vertical gap must be at most 1.6.
        if (isCharged() && !ready3) {
            if (isRunning()
                    && !isSecondAttack()
                    && !getLevel().isInputLocked()
                    && getWeapon() != null
                    && getLevel().isGrounded()
                    && getLevel().getLinkedActor() != null &&
                    getLevel().getLinkedActor().equals(getWeapon())) {
                if (GDX.distanceY(getCenterBody(), getLevel().getCenterBody()) <= 1.6f) {
                    // Starting the attack clears charged, so this block is skipped until an attack
                    // ends and sets charged again.
                    setDefending(false);
                    setKnockbackForce(getDamageMultiplier());
                    getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
                    attacking3 = false;
                    setAttacking(true);
                    setCharged(false);
                }
            }
        }
        // When the spawner is isEnabled2 and this one is not, a thrower that is not mid-throw is
        // dropped into normal physics and passed 100 hits. Not mid-throw means ready with a
        // target, or never ready.
        if(spawner != null && !isEnabled2() && spawner.isEnabled2()){
            if((ready3 && !throwing && hasTarget) ||
                    (!ready3 && !throwing)){
                ready3 = false;
                throwing = false;
                setRunning(true);
                getPhysicsBody().setGravityScale(1f);
                getPhysicsBody().setActive(true);
                // Each update that meets this condition deals 100 hits, e.g. a full 150 health
                // drops to 50.
                onHitCountChanged(100);
            }
        }
        // Keeps the actor centred horizontally on the body and 0.4 of the height below the body's
        // y.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() * 0.4f);
    }

    @Override
    public void onReset() {
        // Returns to the starting mode; a ready minion also goes back to hidden, inactive, not
        // running and throwStep 0.
        super.onReset();
        updateHealthBar();
        setRecoilDistance(getDodgeMultiplier());
        setCharged(true);
        getSpine().setAnim("attack_in", false);
        getHitGroup().setVisible(false);
        attacking3 = false;
        ready3 = startReady;
        throwing = false;
        setAttacking(false);
        if(ready3){
            throwStep = 0;
            setCurrentTrack(null);
            getSpine().setVisible(false);
            getPhysicsBody().setActive(false);
            setRunning(false);
        }
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Loads the spine asset named by getName(), which onEnterFlying sets to
        // GameConfig.hermitName before this runs in either constructor.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
        GDX.Show("Load");
    }


    /**
     * Minions thrown by HermitEnemy are not placed by the level loader, so they join the scene's
     * actors themselves (as Actor2's asset-name constructor does).
     */
    public void register() {
        physicsContext.addActor2(this);
    }

    // The point the throw aims at; onAttack2 recomputes it from the player when the arc starts.
    public void setThrowTarget(Vector2 target) {
        // Copies the components, so later changes to the caller's vector do not move the target.
        targetPos.set(target);
    }
}
