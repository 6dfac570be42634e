/*
 * Runs a flying boss that waits, then cycles through three attacks: a sweep across the screen
 * dropping spinning blades, a curved dash that dips under the player, and a volley of aimed shots.
 * markDisposed builds a main physics body and a secondary sensor body and places the boss just
 * under the camera top. updateAttacks counts down the wait between attacks and sets the flag for
 * the next one. onAttack1, onAttack2 and onAttack3 then step each attack frame by frame, using
 * isDefending and attackPhase as sub-states. Health drops through onHitCountChanged and
 * moveAlongPath, and onDead1 plays the death sequence.
 */
package enemy;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.sprites.DocShot;
import app.sprites.SpinningBlade;

import game.BattleScene;
import game.actor.AimController;
import app.player.PlayerActor;
import game.core.PhysicsActor;
import app.level.GameConfig;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * The boss keeps its attack state in inherited stats through the alias methods at the end of the
 * class, so each alias decides which base field a value really lives in.
 */
public class BeeBoss extends EnemyBase {
    /**
     * Set once, by whichever of attack 1 or attack 2 runs first. Nothing here clears it, so the
     * other attack reuses the same two ends.
     */
    private Vector2 leftPoint;
    private Vector2 rightPoint;
    /**
     * The end the boss flies to before an attack starts. The opposite end is where attack 1 sweeps
     * to and where attack 2's dash ends.
     */
    private Vector2 targetPoint = new Vector2(0, 0);
    String idleAnim = "";
    String flyAnim = "";
    boolean isFlying = false;
    /**
     * In attack 1, the seconds left to keep moving before the next throw. At 0 the boss stops and
     * throws.
     */
    float fireballTimer = 0.5f;
    /**
     * The world point the secondary body is moved to at the end of every updateAttacks.
     */
    Vector2 lastOrigin = new Vector2(0, 0);
    float flyHeight = 0;
    boolean isKilled = false;
    /**
     * Sub-step inside attack 1 (0 to 2: moving, throw animation playing) and attack 3 (0 to 3:
     * wind-up, muzzle set, shot fired).
     */
    int attackPhase = 0;
    float moveSpeed = 1;
    Vector2 spawnPos;
    /**
     * Supplies the curve that attack 2's dash follows.
     */
    AimController flightPath;
    float nextAttackDelay;
    /**
     * Parameter along the dash curve, from 0 to 1. It rises by 0.1 each time the boss reaches the
     * current sample point.
     */
    float dashProgress;
    /**
     * Reused every frame as the output of the curve sample.
     */
    final Vector2 dashTarget = new Vector2();
    /**
     * The secondary sensor body. It is null after onWorldCreated until createGroundBody runs
     * again, and setPlayerFilter and updateAttacks need it non-null.
     */
    Body body;

    public BeeBoss(BattleScene mGame, Vector2 pos, MapObject info) {
        super(mGame, pos, info);
        setAttackable(true);
        // initStats must run first because it sets the spine name that onUnlinked uses to queue
        // assets.
        initStats(); // Đọc các tham số
        onUnlinked();
    }


    @Override
    public void onWorldCreated(World world) {
        // Removes the secondary body from the world. The main body is left to the base class.
        super.onWorldCreated(world);
        if (body != null) {
            world.destroyBody(body);
            body = null;
        }
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
    }

    @Override
    public void onHitCountChanged(int dirtyRect1) {
        // Hits are ignored once the boss is dead or finished. The argument is the damage: health
        // 100 hit for 30 leaves 70.
        if (isDead()||isFinished()) return;
        AudioManager.instance.playRandom(1, 2, "Hit");
        // A hit stops the boss's current motion.
        getPhysicsBody().setLinearVelocity(0, 0);
        getHealth().change(-dirtyRect1);
        syncHealth();
        setHurt(true);
        // At zero health every attack flag and the current animation track are cleared, and the
        // secondary body gets its default filter back.
        if (getHealth().getValue() <= 0) {
            setAttacking(false);
            setSecondAttack(false);
            setThirdAttack(false);
            setCurrentTrack(null);
            setPlayerFilter();
            setFlying(false);
            applyFlag(true, 1);
            setDefending(false);
        }
    }

    @Override
    public void onEvent(PlayerActor event) {

    }

    @Override
    public void updateAttacks(float delta) {
        super.updateAttacks(delta);
        if (isDead()) return;

        // A stun cancels any running attack and makes the boss patrol. It also re-arms charged, so
        // a new attack is picked once the stun ends.
        if (isStunned() && !isFinished()) {
            setDefending(false);
            setSecondAttack(false);
            setAttacking(false);
            patrol(delta, "fly");
            showLabel(true, "sf_bee_fly", 0.55f, delta);
            setCharged(true);
        }

        // Turns to face the player, except during attack 3 or when a target is held.
        if (!isFinished() && !isAtSpawn() && !getLinkedTarget2()) {
            checkTurnAround(getPlayer().getCenterBody());
        }

        // Scheduler. The stun-time stat counts down the wait between attacks while the boss
        // patrols, and once it reaches zero the next attack in the 1, 2, 3 cycle starts.
        if (isCharged() && !isFinished() && !isStunned() && !getPlayer().isControlsLocked()) {
            if (getStunTime() > 0) {
                setStunTime(getStunTime() - delta);
                patrol(delta, "fly");
                showLabel(true, "sf_bee_fly", 0.55f, delta);
            } else {
                // After attack 3 the index is 4, so the cycle wraps back to attack 1.
                if (attackIndex > 3) {
                    attackIndex = 1;
                }
                switch (attackIndex) {
                    case 1:
                        getPhysicsBody().setLinearVelocity(new Vector2(0, 0));
                        if (leftPoint == null) {
                            // Both ends are at the boss's current height, inset by half its width
                            // from the camera position and the camera target.
                            leftPoint = new Vector2(battle.getCameraPosition().x + getWidth() / 2, getCenterBody().y);
                            rightPoint = new Vector2(battle.getCameraTarget().x - getWidth() / 2, getCenterBody().y);
                        }
                        // A boss to the right of the player starts at rightPoint and so sweeps
                        // leftward over the player.
                        if (getCenterBody().x > battle.getPlayerPosition().x) {
                            targetPoint.set(rightPoint);
                        } else {
                            targetPoint.set(leftPoint);
                        }
                        setComboStep(getMaxCombo());
                        // Reloads the wait that runs before the next attack.
                        setStunTime(getRecoilDistance2());
                        setCurrentTrack(null);
                        setDefending(false);
                        setCharged(false);
                        setAttacking(true);
                        break;
                    case 2:
                        if (leftPoint == null) {
                            // Both ends sit 0.65 of the boss's height below the camera top, inset
                            // by half its width from the left and right edges.
                            leftPoint = new Vector2(battle.getCamera().getLeft() + getWidth() / 2, battle.getCamera().getTop() - getHeight() * 0.65f);
                            rightPoint = new Vector2(battle.getCamera().getRight() - getWidth() / 2, battle.getCamera().getTop() - getHeight() * 0.65f);
                        }
                        if (getCenterBody().x > battle.getPlayerPosition().x) {
                            targetPoint.set(rightPoint);
                        } else {
                            targetPoint.set(leftPoint);
                        }
                        setJumpCount(getMaxCombo());
                        setStunTime(getRecoilDistance2());
                        setCurrentTrack(null);
                        setDefending(false);
                        setCharged(false);
                        nextAttackDelay = GDX.RandomFloat(5, 45);
                        setSecondAttack(true);
                        break;
                    case 3:
                        setStunTime(getRecoilDistance2());
                        // Loads the shot count for this volley from the attack-3 count.
                        setHitCount(getMaxHits());
                        setThirdAttack(true);
                        setDefending(false);
                        // Resets the volley to its first sub-step.
                        attackPhase = 0;
                        setCharged(false);
                        break;
                }
                // Advances only after an attack has been chosen, so a stun or a running wait never
                // skips one.
                attackIndex++;
            }
        }
        // When facing is 1 or -1 and lastOrigin differs from the compared point, lastOrigin
        // becomes the sprite's horizontal centre, a quarter of its height up.
        if (getScaleX() == 1 && !lastOrigin.equals(new Vector2(getX() + getWidth() * 0.5f, getY() + getHeight() * 0f))) {
            lastOrigin.set(new Vector2(getX() + getWidth() * 0.5f, getY() + getHeight() * 0.25f));
        }
        if (getScaleX() == -1 && !lastOrigin.equals(new Vector2(getX() + getWidth(), getY() + getHeight() * 0f))) {
            lastOrigin.set(new Vector2(getX() + getWidth() * 0.5f, getY() + getHeight() * 0.25f));
        }
        body.setTransform(lastOrigin, 0);
        // Keeps the sprite on the body: the body x is the sprite's centre and the body y is its
        // bottom.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void moveAlongPath(PhysicsActor listener, GDX.Runnable_Path<Float> onComplete) {
        super.moveAlongPath(listener, onComplete);
        // After the base call the boss stops. Damage is taken only while attack 3 is running.
        getPhysicsBody().setLinearVelocity(0, 0);
        if (!isAtSpawn()) return;
        if (onComplete != null) {
            // The callback gets 7 before the boss loses 50 health, so 120 health drops to 70.
            onComplete.Run(7f);
        }
        setHurt(true);
        getHealth().change(-50);
        syncHealth();
        if (getHealth().getValue() <= 0) {
            setAttacking(false);
            setSecondAttack(false);
            setThirdAttack(false);
            setCurrentTrack(null);
            setPlayerFilter();
            setFlying(false);
            applyFlag(true, 1);
            setDefending(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void initState() {
        setPlayerFilter();
        attackIndex = 1;
        // Only the first fixture of the main body is changed, and only if it is not already a
        // sensor.
        if (getPhysicsBody() != null && !getPhysicsBody().getFixtureList().get(0).isSensor()) {
            ((Fixture) getPhysicsBody().getFixtureList().get(0)).setSensor(true);
        }
        getHealth().reset();
        setPaused(true);
        getSpine().setAnim("fly", true);
        // Stores a fresh copy of the start position.
        setStartPosition(new Vector2(getStartPosition()));
        // Restores facing from the value setFacingScale saved.
        setScaleX(getAttackMultiplier());
        // While finished is true, updateAttacks neither patrols on stun nor starts an attack.
        setFinished(true);
        setStunTime(getRecoilDistance2());
        // Charged together with the reloaded wait means the first attack starts when the wait runs
        // out.
        setCharged(true);
        setFlying(false);
        setOrigin(1);
    }

    @Override
    public void onAttachTarget(game.actor.PhysicsActor target) {
        // Acts only on a dead boss. It keeps the first target it gets and lets the corpse fall
        // under normal gravity.
        if (!isDead()) return;

        if (target != null && getTarget() == null) setTargetActor(target);
        if (getPhysicsBody().getGravityScale() != 1) {
            getPhysicsBody().setGravityScale(1f);
        }
        setFlying(true);
        setGrounded(false);
    }

    @Override
    public void onUpdateLate() {
        super.onUpdateLate();
        // Runs once per fall: after gravity is set to 1, this check fails, so the downward push of
        // -2 is not repeated.
        if (getPhysicsBody().getGravityScale() != 1) {
            getPhysicsBody().setGravityScale(1f);
            getPhysicsBody().setLinearVelocity(0, -2);
        }
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
        // Ground level is the spawn position's y. Below it the local flying flag is set.
        if (getY() < getGroundY()) {
            setFlying(true);
        }
    }

    @Override
    public void onIdleTick(float delta) {
        super.onIdleTick(delta);
        // During attack 3 the secondary body's default filter is put back.
        if (isAtSpawn() && !isKilled) {
            setPlayerFilter();
        }
        setAttacking(false);
        setThirdAttack(false);
        setStunTime(getRecoilDistance2());
        // Outside attack 3, idling re-arms the next attack.
        if (!isAtSpawn()) {
            setCharged(true);
        }
        setRotation(0);
        resetToIdle(delta);
    }

    @Override
    public void onUpdateHook(float delta) {
        if (getPhysicsBody() != null) {
            // If the boss's centre reaches the camera top, it is pulled back to 1.15 heights below
            // the top. It then reruns the setup from markDisposed, so initState also refills
            // health and sets finished again.
            if (getCenterBody().y >= battle.getCamera().getTop()) {
                getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, battle.getCamera().getTop() - getHeight() * 1.15f, 0f);
                setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
                setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
                setOffset(new Vector2(getOffset()));
                setFacingScale(getScaleX());
                fireballOrigin = new Vector2(getX() - 0, getY() + getHeight());
                setScripted(true);
                setDisabled(true);
                spawnPos = new Vector2(getX(1), getY(1));
                flightPath = new AimController(battle.getCamera().getStage(), battle);
                flyHeight = GDX.RandomFloat(spawnPos.y, spawnPos.y + 50);
                moveAnim = "fly";
                initState();
            }
        }
        super.onUpdateHook(delta);
    }

    /**
     * Builds the main dynamic body with zero gravity so it floats. It has two sensor fixtures: a
     * flat strip half the boss's width wide, and a box 0.9 of its width that reaches from the body
     * origin up to the boss's full height.
     */
    protected void createBodyFixtures() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(world.createBody(def));
        getPhysicsBody().setGravityScale(0f);
        FixtureDef m_Fixture = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() * 0.25f, 0.01f);
        m_Fixture.filter.categoryBits = 32;
        m_Fixture.filter.maskBits = 1280;
        m_Fixture.isSensor = true;
        m_Fixture.shape = shape;
        setFixture(getPhysicsBody().createFixture(m_Fixture));

        PolygonShape shape1 = new PolygonShape();
        shape1.setAsBox(getWidth() * 0.45f, getHeight() * 0.5f, new Vector2(0, getHeight() * 0.5f), 0);
        // The FixtureDef is reused, so the filter and sensor fields are written again for the
        // second fixture. Only this fixture gets density 1.
        m_Fixture.filter.categoryBits = 16;
        m_Fixture.filter.maskBits = 386;
        m_Fixture.density = 1f;
        m_Fixture.shape = shape1;
        m_Fixture.isSensor = true;
        setFixture(getPhysicsBody().createFixture(m_Fixture));
        getPhysicsBody().setUserData(getOrigin());
        // Box2D copies the shape data into the fixtures, so the shapes can be freed here.
        shape.dispose();
        shape1.dispose();
    }

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
    }

    /**
     * Builds the secondary body: a sensor box 1.1 times the boss's size, centred 0.27 of its
     * height above the origin. Its filter matches setPlayerFilter.
     */
    protected void createGroundBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(def);
        body.setGravityScale(0f);
        FixtureDef m_Fixture = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() * 0.55f, getHeight() * 0.55f, new Vector2(0, getHeight() * 0.27f), 0);
        m_Fixture.filter.categoryBits = 64;
        m_Fixture.filter.maskBits = 2;
        m_Fixture.shape = shape;
        m_Fixture.isSensor = true;
        setFixture(body.createFixture(m_Fixture));

        body.setUserData(getOrigin());
        shape.dispose();
    }

    /**
     * Default filter for the secondary body's first fixture: category 64, mask 2. It is restored
     * at the end of a dash, on death and on reset.
     */
    public void setPlayerFilter() {
        Filter m_Filter = new Filter();
        m_Filter.categoryBits = 64;
        m_Filter.maskBits = 2;
        body.getFixtureList().get(0).setFriction(1);
        ((Fixture) body.getFixtureList().get(0)).setFilterData(m_Filter);
    }

    /**
     * Dash filter: same category, with mask 138 instead of 2. It stays on only while attack 2's
     * dash runs.
     */
    public void setDashFilter() {
        Filter m_Filter = new Filter();
        m_Filter.categoryBits = 64;
        m_Filter.maskBits = 138;
        ((Fixture) body.getFixtureList().get(0)).setFriction(1);
        ((Fixture) body.getFixtureList().get(0)).setFilterData(m_Filter);
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        unloadAssets();
        // The main body is created first because the placement lines below move it. The secondary
        // body must exist before initState, which calls setPlayerFilter.
        createBodyFixtures();
        createGroundBody();
        setOrigin(1);
        getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, battle.getCamera().getTop() - getHeight() * 1.15f, 0f);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getOffset()));
        setFacingScale(getScaleX());
        // Starting projectile point at the sprite's top-left. Attacks 1 and 3 overwrite it before
        // each shot.
        fireballOrigin = new Vector2(getX() - 0, getY() + getHeight());
        setScripted(true);
        setDisabled(true);

        spawnPos = new Vector2(getX(1), getY(1));
        flightPath = new AimController(battle.getCamera().getStage(), battle);
        // A random height between the spawn y and 50 above it.
        flyHeight = GDX.RandomFloat(spawnPos.y, spawnPos.y + 50);
        moveAnim = "fly";
        initState();
    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);
        if (!isDefending()) {
            Vector2 direction = new Vector2(targetPoint).sub(getCenterBody());
            float distance1 = GDX.magnitude(direction.x, direction.y);
            // Unit direction times 2 gives speed 2: a target 6 right and 8 up is at distance 10,
            // giving velocity (1.2, 1.6).
            direction = GDX.NhanFloatVect(2.0f, GDX.ChiaFloatVect(distance1, direction));
            getPhysicsBody().setLinearVelocity(direction);
            // Within half the boss's width it counts as arrived and switches to the sweep.
            // fireballTimer is 0 here, so the first throw happens at once.
            if (distance1 <= getWidth() / 2) {
                getSpine().setAnim("attack3_lamdoc", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setDefending(true);
                attackPhase = 1;
                fireballTimer = 0;
                GDX.Show("Attacking_1");
            }
        }
        if (isDefending()) {
            Vector2 goalPoint = targetPoint.equals(leftPoint) ? rightPoint : leftPoint;
            Vector2 direction = new Vector2(goalPoint).sub(getCenterBody());
            float distance1 = GDX.magnitude(direction.x, direction.y);
            direction = GDX.NhanFloatVect(2.0f, GDX.ChiaFloatVect(distance1, direction));
            // Moves toward the far end until the timer runs out.
            if (fireballTimer > 0) {
                fireballTimer -= delta;
                attackPhase = 1;
                getPhysicsBody().setLinearVelocity(direction);
            } else {
                getPhysicsBody().setLinearVelocity(0, 0);
                // Starts the throw animation once. Phase 2 then waits for it to finish.
                if (attackPhase == 1) {
                    getSpine().setAnim("attack3_thadoc", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    attackPhase = 2;
                    GDX.Show("1");
                }
                // The track was set when phase 2 began, so it is not null here.
                if (attackPhase == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    GDX.Show("2");
                    fireballOrigin.y = getY() + getHeight() * 0.1f;
                    fireballOrigin.x = getX() + getWidth() * 0.5f;
                    AudioManager.instance.play("ThrowFireball");
                    PhysicsActor bullet = new SpinningBlade(battle, getAttackPosition(), fireballOrigin, (int) getScaleX(), this, null, 2);
                    bullet.getPhysicsBody().setTransform(fireballOrigin, 0);
                    battle.showAfx("sf_throwfall");
                    bullet.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
                    // Impulse of 2.2 against the facing: with scaleX 1 the blade goes to (-2.2,
                    // 0).
                    bullet.getPhysicsBody().applyLinearImpulse(new Vector2(-getScaleX() * 2.2f, 0), getPhysicsBody().getWorldCenter(), true);
                    getSpine().setAnim("attack3_lamdoc", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    // One second of movement, then phase 0. The next frame sets phase 1 again, so
                    // the move-and-throw cycle repeats.
                    fireballTimer = 1;
                    attackPhase = 0;
                }
            }
            // Reaching the far end ends attack 1 and re-arms the scheduler, even if a throw is
            // halfway through.
            if (distance1 <= getWidth() / 2) {
                setAttacking(false);
                setCharged(true);
                setCurrentTrack(null);
            }
        }
    }

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);
        if (!isDefending()) {
            Vector2 direction = new Vector2(targetPoint).sub(getCenterBody());
            float distance1 = GDX.magnitude(direction.x, direction.y);
            direction = GDX.NhanFloatVect(2.0f, GDX.ChiaFloatVect(distance1, direction));
            getPhysicsBody().setLinearVelocity(direction);
            if (distance1 <= getWidth() / 2) {
                getSpine().setAnim("attack_dash", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                Vector2 endPoint = targetPoint.equals(leftPoint) ? rightPoint : leftPoint;
                flightPath.setCurve(targetPoint, new Vector2(getPlayer().getPhysicsBody().getPosition().x, getGroundY() - 2.8f), new Vector2(endPoint.x, endPoint.y));
                dashProgress = 0;
                setDefending(true);
                setDashFilter();
                checkTurnAround(endPoint);
            }
        }
        // The dash runs only after arrival has set the animation track.
        if (isDefending() && getCurrentTrack() != null) {
            showLabel(true, "sf_bee_fly", 0.55f, delta);
            // Once the curve is done, the boss flies straight to the end at speed 5.5. Within 0.2
            // it stops, leaves attack 2 and gets its default filter back.
            if (dashProgress >= 1.0f) {
                dashProgress = 1.0f;
                Vector2 endPoint = targetPoint.equals(leftPoint) ? rightPoint : leftPoint;
                Vector2 direction = new Vector2(endPoint).sub(getCenterBody());
                float distance1 = GDX.magnitude(direction.x, direction.y);
                direction = GDX.NhanFloatVect(5.5f, GDX.ChiaFloatVect(distance1, direction));
                getPhysicsBody().setLinearVelocity(direction);
                if (distance1 <= 0.2f) {
                    setSecondAttack(false);
                    setCharged(true);
                    setCurrentTrack(null);
                    getPhysicsBody().setLinearVelocity(new Vector2(0, 0));
                    setPlayerFilter();
                }
            } else {
                // Follow the dash curve, advancing along it once each point is reached
                flightPath.getCurve().valueAt(dashTarget, dashProgress);
                Vector2 direction = new Vector2(dashTarget).sub(getCenterBody());
                final float distance1 = GDX.magnitude(direction.x, direction.y);
                // Speed 4.5 toward the current sample. Within 0.4 of it, progress moves on by 0.1,
                // giving about ten samples along the curve.
                direction = GDX.NhanFloatVect(4.5f, GDX.ChiaFloatVect(distance1, direction));
                getPhysicsBody().setLinearVelocity(direction);
                if (distance1 <= 0.4f) {
                    dashProgress += 0.1f;
                }
            }
        }
    }

    @Override
    public void onAttack3(float delta) {
        super.onAttack3(delta);
        if (isStunned()) return;
        checkTurnAround(getPlayer().getCenterBody());
        if (!isDefending()) {
            // The hurt-timer stat holds the pause between shots, and the boss patrols while it
            // runs.
            if (getHurtTimer() > 0) {
                setHurtTimer(getHurtTimer() - delta);
                setFlying(true);
                patrol(delta, "fly");
                playFootstep(true, 1, 2, "sf_footstep_", 0.55f, delta);
            } else if (getHitCount() > 0) {
                showLabel(true, "sf_bee_fly", 0.55f, delta);
                getSpine().setAnim("attack_phundoc", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setDefending(true);
                attackPhase = 1;
            } else {
                setThirdAttack(false);
                setCharged(true);
                setCurrentTrack(null);
            }
        }
        if (isDefending()) {
            // At 60% of the animation the muzzle is placed at a quarter of the height: 0.4 of the
            // width when facing 1, otherwise 0.6.
            if (attackPhase == 1 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {
                int value = getScaleX() == 1 ? 0 : 1;
                fireballOrigin.y = getY() + getHeight() * 0.25f;
                if (value != 0) fireballOrigin.x = getX() + getWidth() * 0.6f;
                else fireballOrigin.x = getX() + getWidth() * 0.4f;
                attackPhase = 2;
            }
            // At 80% one shot is aimed at the top centre of the player. The angle comes from the
            // normalised direction in degrees, minus 180 when facing 1.
            if (attackPhase == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {
                Vector2 direction = new Vector2(getPlayer().getCenterBody().x, getPlayer().getY() + getPlayer().getHeight()).sub(getCenterBody());
                float angle = GDX.ChiaFloatVect(GDX.magnitude(direction.x, direction.y), direction).angle();
                if (getScaleX() == 1) angle -= 180;
                final DocShot shot = new DocShot(battle, bulletAsset, fireballOrigin, -(int) getScaleX(), angle, 1, this);
                shot.launch();
                setHitCount(getHitCount() - 1);
                attackPhase = 3;
            }
            // At the end of the animation the pause is reloaded and isDefending is cleared, so the
            // next frame either waits or starts another shot.
            if (attackPhase == 3 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                getSpine().mySpine.cur_animation = "";
                setHurtTimer(getHurtDuration2());
                setDefending(false);
                getSpine().setAnim("idle", true);
            }
        }
    }

    @Override
    public void onBlocked() {
        super.onBlocked();
    }

    @Override
    public void initStats() {
        super.initStats();
        setCollisionEnabled(true);
        setSpineName(GameConfig.bossAlienExpName);
        setBullet1Asset(getProperty("Bullet_1"));
        bulletAsset = getProperty("Bullet_2");
        int health = getInt("Health");
        getHealth().setMax(health);
        // The start position takes the spawn x with y 0.
        setStartPosition(new Vector2(getSpawnX(), 0));
        setAttack1Count(getInt("CountAtk_1"));
        setComboStep(getMaxCombo());
        setAttack1Time(getFloat("TimeAtk_1"));
        setAttack2Count(getInt("CountAtk_2"));
        setJumpCount(getMaxJumpCount());
        setAttack2Time(getFloat("TimeAtk_2"));
        setAttack3Time(getFloat("TimeAtk_3"));
        setAttack3Count(getInt("CountAtk_3"));
        setHitCount(getMaxHits());
        setWaitTime(getFloat("TimeWait"));
    }

    @Override
    public void onDead1() {
        super.onDead1();
        // Until the boss is defeated, it keeps falling through onUpdateLate.
        if (!isDefeated() && getPhysicsBody().isActive() && (!isDefending())) {
            onUpdateLate();
        } else {
            // Once defeated with no animation running: the body is switched off and the reward
            // text, camera shake, explosion and death animation are shown. isDefending then marks
            // the death animation as playing.
            if (!isDefending() && getCurrentTrack() == null && isDefeated()) {
                battle.setBusy(false);
                getPhysicsBody().setActive(false);
                battle.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
                battle.setCameraShakeLevel(1000);
                new Explosion(battle, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
                getSpine().setAnim("die", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setDefending(true);
            }
            // When the death animation ends, the boss falls again. In a cutscene with an active
            // body it goes through setCollisionInfo instead.
            if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && (isDefending()) && isDefeated()) {
                if (battle.isCutsceneActive() && getPhysicsBody().isActive()) {
                    setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);
                } else {
                    getPhysicsBody().setActive(true);
                    setFallingState(true);
                }
                setDefending(false);
            }
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }

    @Override
    public void onReset() {
        super.onReset();
        initState();
        getPhysicsBody().setGravityScale(0f);

        setPlayerFilter();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        GNode.Kind spine = GNode.Kind.spine;
        LoaderGDX.loadForScreen(spine, getSpineName());
        LoaderGDX.loadForScreen(spine, "doc");
    }
    /**
     * A shared projectile point, changed in place by attacks 1 and 3 just before each shot.
     */
    Vector2 fireballOrigin = new Vector2();

    // The scheduler's names for the inherited stats (initStats stores them, as the other bosses do).
    public void setAttackable(boolean b) { setMortal(b); }
    public void setCollisionEnabled(boolean b) { setGrounded(b); }
    public void setBullet1Asset(MapObject info) { setActorInfo(info); }
    public MapObject getAttackPosition() { return getActorInfo(); }
    public void setAttack1Count(int n) { setMaxCombo(n); }
    public void setAttack1Time(float t) { setDamageMultiplier(t); }
    public void setAttack2Count(int n) { setMaxJumpCount(n); }
    public void setAttack2Time(float t) { setMoveSpeedMultiplier(t); }
    public void setAttack3Count(int n) { setSpeedMultiplier(n); }
    public void setAttack3Time(float t) { setJumpMultiplier(t); }
    public void setWaitTime(float t) { setDodgeMultiplier(t); }
    /**
     * Reads the wait time that setWaitTime stored, used to reload the countdown between attacks.
     */
    public float getRecoilDistance2() { return getDodgeMultiplier(); }
    /**
     * The countdown between attacks lives in the recoil-distance stat.
     */
    public float getStunTime() { return getRecoilDistance(); }
    public void setStunTime(float t) { setRecoilDistance(t); }
    /**
     * Attack 3's pause between shots lives in the recoil-force stat.
     */
    public float getHurtTimer() { return getRecoilForce(); }
    public void setHurtTimer(float t) { setRecoilForce(t); }
    /**
     * The pause between shots reloads from the attack-3 time.
     */
    public float getHurtDuration2() { return getJumpMultiplier(); }
    /**
     * Shots per volley, from the attack-3 count.
     */
    public int getMaxHits() { return getSpeedMultiplier(); }
    /**
     * Shots left in the current volley, kept in the combo count.
     */
    public int getHitCount() { return getComboCount(); }
    public void setHitCount(int n) { setComboCount(n); }
    /**
     * Saves facing in the attack multiplier, which initState reads back as scaleX.
     */
    public void setFacingScale(float s) { setAttackMultiplier(s); }
    // Attack 3 (the dive) is the only time the boss is near the ground and can be stomped.
    public boolean isAtSpawn() { return isThirdAttack(); }
    // A dead boss that has landed on a platform holds it as its target and stops turning.
    public boolean getLinkedTarget2() { return getTarget() != null; }
    /**
     * Ground level is the spawn position's y. It is used for the dash dip and for landing.
     */
    public float getGroundY() { return getSpawnPosition().y; }
    public void setFlying(boolean b) { isFlying = b; }
}
