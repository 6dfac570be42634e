/*
 * Runs a boss enemy that waits, then cycles through three attack patterns: a volley of thrown
 * shots, a single punch projectile, and a wall-bouncing dash that ends in a stun. markDisposed
 * builds the physics bodies, and onEnterFlying loads the tuning values from map properties;
 * initState then resets the boss to its idle, charged state. updateAttacks counts down the wait
 * between attacks and picks the next pattern. onAttack1, onAttack2 and onAttack3 each take a frame
 * delta and step their pattern through phases kept in state3, timed against the current Spine
 * track's time. Damage comes in through onHitCountChanged and moveAlongPath, and onDead1 plays the
 * death sequence once health reaches zero.
 */
package enemy;

import CalmeVo.GDX;
import CalmeVo.LogicGDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import game.core.PhysicsActor;
import app.level.GameConfig;
import app.hud.Explosion;
import game.BattleScene;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import app.player.PlayerActor;
import app.sprites.PandaShot;
import app.sprites.PunchShot;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * Several inherited values serve as timers and counters here: recoilDistance is the wait before
 * the next attack, knockbackForce is the delay between volleys, recoilForce is the walk time
 * between punches, jumpCount and comboStep count the remaining punches and volleys, and
 * hitboxOffset is the stun time after the dash.
 */
public class BossEnemy extends EnemyBase {
    private float moveStart;
    /**
     * Seconds spent dashing in the current third attack; it feeds the dash speed easing and is
     * zeroed when that attack starts.
     */
    private float moveTime;
    /**
     * The second fixture created in createBodies; the third attack makes it a sensor from the
     * start of the dash until the stun ends.
     */
    private Fixture sensorFixture;
    public BossEnemy(BattleScene battle, Vector2 spawnPos, MapObject enemyVisual) {
        super(battle, spawnPos, enemyVisual);
        setMortal(true);
        // onEnterFlying must run first. It sets the spine name that onUnlinked passes to loadForScreen.
        onEnterFlying();
        onUnlinked();
    }


    /**
     * Stops the body and counts a wall bounce; the third bounce of a dash returns early, so only
     * the first two reach onBlocked.
     */
    private void jump(){
        getPhysicsBody().setLinearVelocity(0, 0);
        jumpCount2++;
        if(isThirdAttack() && jumpCount2 >= 3){
            return;
        }
        onBlocked();
    }

    /**
     * Bounces only during the third attack with fewer than three bounces. When moving right
     * (startPosition.x > 0), it bounces once 90% of the sprite width passes the camera target x;
     * when moving left, it bounces once the point at 20% of the width reaches 0.8 past the camera
     * x.
     */
    private void checkWallBounce(){
        if(isThirdAttack() && jumpCount2 < 3 && (getX() + getWidth() * 0.9f > physicsContext.getCameraTarget().x && getStartPosition().x > 0
                ||  getX() + getWidth() * 0.2f <= physicsContext.getCameraPosition().x + 0.8f && getStartPosition().x < 0)){
            jump();
        }
    }
    /**
     * Dash direction sign, +1 or -1, taken from the sign of startPosition.x in onAttack3.
     */
    private int facing = 1;
    float dashSpeed = 0;
    /**
     * Top dash speed; the value MaxSpeedAtk_3 replaces it in onEnterFlying.
     */
    float maxSpeed = 7;
    public float speedDuration = 8;
    /**
     * Wall bounces in the current dash; onAttack3 ends the dash once this reaches 3, and onBlocked
     * adds one more per bounce while retreating.
     */
    int jumpCount2 = 0;
    @Override
    public void onSpawn() {
        super.onSpawn();
    }

    /**
     * Applies incoming hits only while the boss is not finished and isEnabled2 is false,
     * subtracting hitCount from health directly.
     */
    @Override
    public void onHitCountChanged(int hitCount) {
        super.onHitCountChanged(hitCount);
        if (!isEnabled2() && !isFinished()) {
            // During the second attack, hits are ignored while state3 is 0 or 1, that is, while
            // walking and before the punch projectile is attached at 10% of skill2.
            if(isSecondAttack() && state3 < 2) return;
            physicsContext.showAfx("Hit_1");
            getPhysicsBody().setLinearVelocity(0, 0);
            getHealth().add(-hitCount);
            syncHealth();
            setHurt(true);
            // At zero health every attack flag and the track are cleared, so no onAttack phase
            // keeps running into the death handling.
            if (getHealth().getValue() <= 0) {
                setAttacking(false);
                setSecondAttack(false);
                setThirdAttack(false);
                setCurrentTrack(null);
                applyFlag(true, 1) ;
                setDefending(false);
            }
        }
    }

    @Override
    public void onEvent(PlayerActor entity) {
        super.onEvent(entity);
    }



    /**
     * Phase within the active attack; each onAttack method gives it its own meaning and resets it
     * to 0 when a cycle ends.
     */
    private int state3 = 1;
    /**
     * Runs per update: it faces the boss toward the level centre while idle, runs down the wait
     * timer, and when that timer is spent it starts the next attack and clears the charged flag so
     * only one attack starts.
     */
    @Override
    public void updateAttacks(float dt) {
        super.updateAttacks(dt);
        if (isEnabled2()) return;
        // Turning is skipped during the dash, because the dash direction comes from startPosition
        // and not from scaleX.
        if (isRunning() && !isThirdAttack() && !moveLocked) {
            checkTurnAround(getLevel().getCenterBody());
        }


        if (isCharged() && !isFinished() && !isCollidable()) {
            // recoilDistance is the wait between attacks; the boss patrols with footsteps until it
            // drops to zero or below.
            if (getRecoilDistance() > 0) {
                if (wasWalking) {wasWalking = false;}
                setRecoilDistance(getRecoilDistance() - dt);
                patrol(dt, "walking");
                playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, dt);
            } else {
                // cycles through the three attack patterns
                if(attackIndex > 3){
                    // For example, after attack 3 the index becomes 4, and the next time the wait
                    // runs out it wraps to 1.
                    attackIndex = 1;
                }
                switch (attackIndex) {
                    // Volley attack: knockbackForce 0 makes the first volley fire at once, and
                    // comboStep is refilled to CountAtk_1.
                    case 1:
                        sensorFixture.setSensor(false);
                        state3 = 0;
                        setRecoilDistance(getDodgeMultiplier());
                        setKnockbackForce(0);
                        setComboStep(getMaxCombo());
                        setDefending(false);
                        setCurrentTrack(null);
                        setAttacking(true);
                        setCharged(false);
                        break;
                    // Punch attack: recoilForce 0 skips the walk before the first punch, and
                    // jumpCount is refilled to CountAtk_2.
                    case 2:
                        state3 = 0;
                        skillBullet = null;
                        sensorFixture.setSensor(false);
                        state3 = 0;
                        setRecoilDistance(getDodgeMultiplier());
                        setRecoilForce(0);
                        setJumpCount(getMaxJumpCount());
                        setDefending(false);
                        setCurrentTrack(null);
                        setSecondAttack(true);
                        setCharged(false);
                        break;
                    // Dash attack: the stun time (TimeAtk_3) goes into hitboxOffset, bounce and
                    // dash state are zeroed, and state3 starts at 1.
                    case 3:
                        retractSpikes(3);
                        sensorFixture.setSensor(false);
                        setRecoilDistance(getDodgeMultiplier());
                        setHitboxOffset(getJumpMultiplier());
                        setHitCount(getSpeedMultiplier());
                        setCurrentTrack(null);
                        setDefending(false);
                        setCharged(false);
                        jumpCount2 = 0;
                        moveTime = 0;
                        dashSpeed = 0;
                        state3 = 1;
                        setThirdAttack(true);
                        break;
                }
                attackIndex++;
            }
        }

        // Bounce checks run on every update, not just when an attack starts.
        checkWallBounce();
        // Keeps the sprite horizontally centred on the body, with its bottom at the body's y.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2.0f, getPhysicsBody().getPosition().y);

    }


    /**
     * Turns the boss to face the player.
     */
    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        checkTurnAround(physicsContext.getPlayerPosition());
    }

    /**
     * Applies a fixed 50 damage, but only while the dash attack is in its stun phases (state3 2 or
     * 3).
     */
    @Override
    public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> event) {
        super.moveAlongPath(target, event);
        if (isEnabled2() || getLevel().isImmune() || getLevel().isRecovering()) return;
        if (isThirdAttack() && (!isThirdAttack() || state3 >= 2)) {
            getPhysicsBody().setLinearVelocity(0, 0);
            // The callback is given 10 when one is supplied.
            if (event != null) event.Run(10f);
            setHurt(true);
            getHealth().add(-50);
            syncHealth();
            if (isStunnable()) {
                physicsContext.addToStage(this, false, true, getSpineName());
            }
            if (getHealth().getValue() <= 0) {
                setAttacking(false);
                setSecondAttack(false);
                setThirdAttack(false);
                setCurrentTrack(null);
                applyFlag(true, 1) ;
                setDefending(false);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }




    private boolean wasWalking = false;


    float[] punchOffsets;
    PunchShot skillBullet;
    Vector2 skillTarget = new Vector2(0 , 0);
    /**
     * Schedules one thrown shot per entry in punchOffsets, spaced 0.2 s apart. Each shot uses the
     * state machine asset and travels opposite to the sign of scaleX.
     */
    @Override
    public void onPositionChanged(final Vector2 c) {
        super.onPositionChanged(c);

        final int direction = (int) getScaleX();




                // Bắn projectile
                for (int i = 0; i < punchOffsets.length; i++) {
                    final int index = i;
                    com.badlogic.gdx.utils.Timer.schedule(new com.badlogic.gdx.utils.Timer.Task() {
                        @Override
                        public void run() {
                            physicsContext.showAfx("sf_punch_1");
                            // Jitter grows with the index around the second shot: with a random r,
                            // shot 0 gets 0 - r, shot 1 exactly 25, shot 2 50 + r, shot 3 65 + 2r,
                            // and shot 4 -10 + 3r.
                            float spawnOffsetY = punchOffsets[index] + (index - 1) * LogicGDX.rdFloat(-15, 15);


                            new PandaShot(physicsContext,getStateMachine() , c,  -direction,   (int) spawnOffsetY, 2   , BossEnemy.this).launch();

                        }
                    }, i * 0.2f);
                }

    }

    /**
     * Puts the boss back to its idle pose, with full health, facing and start position restored
     * from the values markDisposed saved, and with the charged flag and wait timer set so an
     * attack follows the wait.
     */
    @Override
    public void initState() {
        if (isStunnable()) {
            physicsContext.addToStage(this, false, false, getSpineName());
        }
        // Index 1 is the second fixture created in createBodies, the same one held in
        // sensorFixture; this makes it solid again.
        if (getPhysicsBody() != null && getPhysicsBody().getFixtureList().get(1).isSensor()) {
            getPhysicsBody().getFixtureList().get(1).setSensor(false);
        }

        retractSpikes(3);

        getHealth().reset();

        setPaused(true);

        getSpine().setAnim("idle", true);

        // offset and attackMultiplier hold the start position and scaleX captured in markDisposed,
        // so a reset restores the first facing.
        setStartPosition(new Vector2(getOffset()));

        setScaleX(getAttackMultiplier());

        // Both updateAttacks and onHitCountChanged do nothing while finished is true, so the boss
        // stays inert until something clears it.
        setFinished(true);

        setRecoilDistance(getDodgeMultiplier());

        sensorFixture.setSensor(false);

        setCharged(true);

        physicsContext.getCamera().addToLayer(21, this);

    }

    /**
     * Keeps the first weapon it is given, restores normal gravity and clears moveLocked, so
     * turning toward the centre works again.
     */
    @Override
    public void onAttachTarget(game.actor.PhysicsActor weapon) {
        if (weapon != null && getWeapon() == null) {
            setWeapon(weapon);
        }

        if (getPhysicsBody().getGravityScale() != 1f) {
            getPhysicsBody().setGravityScale(1f);
        }
        setRunning(true);
        moveLocked = false;
    }

    @Override
    public void onIdleTick(float dt) {
        super.onIdleTick(dt);
    }

    @Override
    public void onUpdateHook(float dt) {
        super.onUpdateHook(dt);
        // Footsteps play on every update hook as well as during patrols.
        playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, dt);
    }


    /**
     * Builds the boss: volley offsets, graphics and bodies, then the position, and the start
     * position and scaleX that initState later restores.
     */
    @Override
    public void markDisposed() {
        super.markDisposed();

        punchOffsets = new float[]{0, 25, 50 , 65, -10};



        setupDefaultGraphics();
        createBodies();
        setOrigin(1);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2.0f, getPhysicsBody().getPosition().y);
        setSpawnPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        // The start position here is the one onEnterFlying set from the constructor.
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());

        skillTarget = new Vector2(getX() - 0 , getY() + getHeight() * 0.7f);

        setRunning(true);
        setScripted(true);
        setDisabled(true);


        // initState runs before setStunnable(true) below, so its addToStage call depends on the
        // stunnable value inherited at this point.
        initState();

        moveAnim = "walking";
        getSpine().setAnim("walking", true);
        setStunnable(true);
    }

    /**
     * Steps the volley attack. When not defending, it waits out knockbackForce and then starts
     * skill1, using up one combo step. When defending, it fires at 20% of the animation and
     * afterwards walks for TimeAtk_1 seconds.
     */
    @Override
    public void onAttack1(float dt) {
        super.onAttack1(dt);
        if (isCollidable()) return;
        // Horizontal motion is stopped each frame, so the boss stands still during the pause
        // before each volley.
        getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
        if (!isDefending()) {
            // Once the combo steps run out, the attack ends and charged is set again, which hands
            // control back to the wait in updateAttacks.
            if (getComboStep() > 0) {
                if (getKnockbackForce() > 0) {
                    setKnockbackForce(getKnockbackForce() - dt);
                } else {
                    getSpine().setAnim("skill1", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setComboStep(getComboStep() - 1);
                    setDefending(true);
                    state3 = 1;
                }
            } else {
                setAttacking(false);
                setCharged(true);
                setCurrentTrack(null);
            }
        }
        if (isDefending()) {
                // The target sits just outside the facing edge: at x - 0.1w when scaleX is 1,
                // otherwise at x + 1.1w, a quarter of the way up.
                if(state3 == 1 && getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.2f){
                    skillTarget.x = getScaleX() == 1 ? getX() - getWidth() * 0.1f : getX() + getWidth() * 1.1f;
                    skillTarget.y = getY() + getHeight() * 0.25f;
                    onPositionChanged(skillTarget);
                    setKnockbackForce(getDamageMultiplier());
                    state3 = 2;
                }
                // With TimeAtk_1 = 2, the boss walks for 2 s after skill1 ends, then stands for
                // another 2 s before the next volley, because knockbackForce is refilled here.
                if(state3 == 2 && getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()){
                    if (getKnockbackForce() > 0) {
                        setKnockbackForce(getKnockbackForce() - dt);
                        patrol(dt, "walking");
                        playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, dt);
                    } else {
                        getSpine().resetNameAnm();
                        setKnockbackForce(getDamageMultiplier());
                        setDefending(false);
                        getSpine().setAnim("idle", true);
                        state3 = 0;
                    }
                }
            }
       }

    /**
     * Creates a dynamic body with four box fixtures that reuse one FixtureDef, so friction 1 and
     * isSensor true carry over to the fixtures created after they are set.
     */
    protected void createBodies() {
        final PolygonShape mainShape = new PolygonShape();
        final BodyDef bodyDef = new BodyDef();
        final FixtureDef fixtureDef = new FixtureDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));

        // A zero half-height makes this main fixture a flat box a quarter of the sprite width wide
        // on each side.
        mainShape.setAsBox(getWidth() / 2 / 2, getHeight() * 0);
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = mainShape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));

        PolygonShape p5 = new PolygonShape();
        // This box spans from the feet to 70% of the sprite height and is kept as sensorFixture.
        p5.setAsBox(getWidth()* 0.3f, getHeight() * 0.35f, new Vector2(0, getHeight() * 0.35f), 0);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2434;
        fixtureDef.friction = 1;
        fixtureDef.shape = p5;
        sensorFixture = getPhysicsBody().createFixture(fixtureDef);

        PolygonShape p2= new PolygonShape();
        // A flat line across the full sprite width, a quarter of the way up.
        p2.setAsBox(getWidth() / 2, 0, new Vector2(0, getHeight() / 2 / 2), 0);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.shape = p2;
        fixtureDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fixtureDef));



        PolygonShape bombChecker = new PolygonShape();
        bombChecker.setAsBox(getWidth() * 0.4f, getHeight() * 0.26f, new Vector2(0, getHeight() * 0.64f), 0);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = bombChecker;
        fixtureDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fixtureDef));


        // Box2D copies the shapes into the fixtures, so the shapes can be disposed once all four
        // fixtures exist.
        getPhysicsBody().setUserData(getListener());

        mainShape.dispose();
        p5.dispose();
        p2.dispose();
        bombChecker.dispose();
    }

    /**
     * Steps the punch attack: a walk for recoilForce seconds, then skill2, which attaches a
     * PunchShot at 10% of the animation and launches it at 50%, repeated until jumpCount reaches
     * zero.
     */
    @Override
    public void onAttack2(float dt) {
        super.onAttack2(dt);
        if (isCollidable()) return;
        if (!isDefending()) {
            if (getRecoilForce() > 0) {
                setRecoilForce(getRecoilForce() - dt);
                setRunning(true);
                patrol(dt, "walking");
                playFootstep(true, 1, 2, "sf_big_footstep_", 0.55f, dt);
            } else {
                // When no punches remain, the attack ends and the boss goes back to charged.
                if (getJumpCount() > 0) {
                    getSpine().setAnim("skill2", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setDefending(true);
                    // This local shadows the field; it is true when scaleX is not 1, which puts
                    // the target at x + 1.15w instead of x - 0.25w.
                    boolean facing = getScaleX() != 1;
                    skillTarget.y = getY() + getHeight() * 0.35f;
                    if (facing) {
                        skillTarget.x =getX() + getWidth() * 1.15f;
                    } else {
                        skillTarget.x = getX() - getWidth() * 0.25f;
                    }
                    skillBullet = new PunchShot(physicsContext,bulletAsset , skillTarget , (int) getScaleX(),  0, 1, BossEnemy.this, 1);
                    state3 = 1;
                } else {
                    setSecondAttack(false);
                    setCharged(true);
                    setCurrentTrack(null);
                }
            }
        }

        if (isDefending()) {
 if(state3 == 1 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.1){

                    if(skillBullet != null) {
                        skillBullet.setup(0, 1);
                        skillBullet.attach();
                    }
                   state3 = 2;
                }


                if(state3 == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.5){
                    if(skillBullet != null) {
                        skillBullet.launch();
                    }
                    // A punch is only counted once it is launched, so an attack cut short at an
                    // earlier phase does not use one up.
                    setJumpCount(getJumpCount() - 1);
                    state3 = 3;
                }

                if(state3 == 3 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()){
                    getSpine().mySpine.cur_animation = "";
                    // With CountAtk_2 = 2 and TimeAtk_2 = 1.5, the boss throws two punches, each
                    // followed by a 1.5 s walk.
                    setRecoilForce(getMoveSpeedMultiplier());
                    setDefending(false);
                    getSpine().setAnim("idle", true);
                    skillBullet = null;
                    state3 = 0;
                }

        }
    }

    /**
     * Steps the dash: a start animation, a looping dash that speeds up until three wall bounces,
     * and then a stun phase with spikes out that lasts hitboxOffset seconds.
     */
    @Override
    public void onAttack3(float dt) {
        super.onAttack3(dt);
        if(!isDefending()){
            getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
            // A null track marks the first frame of the dash, so the start animation, sensor
            // change and yell happen only once.
            if(getCurrentTrack() == null) {
                getSpine().setAnim("skill3_start", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                sensorFixture.setSensor(true);
                physicsContext.showAfx("sf_bullyell");
            }
            if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                getSpine().setAnim("skill3", true);
                // The speed eases from moveStart toward maxSpeed through GDX.SmoothStep, with
                // fraction moveTime / speedDuration; for example, 4 s into an 8 s duration gives
                // 0.5.
                dashSpeed = GDX.SmoothStep(moveStart,  maxSpeed,   moveTime / speedDuration);
                facing = getStartPosition().x > 0 ? 1 : -1;
                float dashVel = facing * dashSpeed;
                getPhysicsBody().setLinearVelocity(dashVel, getPhysicsBody().getLinearVelocity().y);
                // Steps are faster after the first bounce (0.35 instead of 0.55).
                playFootstep(true, 1, 2, "sf_big_footstep_", jumpCount2 < 1 ? 0.55f : 0.35f, dt);
                moveTime += dt;
                // The bounce count comes from checkWallBounce through jump; reaching three stops
                // the dash and moves to the stun.
                if(jumpCount2 >= 3){
                  setDefending(true);
                   state3 = 1;
                    getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);

                }
            }
        }

        // Vertical velocity of -2 keeps the boss pressed down for the whole stun.
        if(getCurrentTrack() != null && isDefending()) {
            getPhysicsBody().setLinearVelocity(0, -2);
            if(state3 == 1){
                state3 = 2;
            }
            if(state3 == 2){
                // Both branches switch to the looping choang animation, extend the spikes, face
                // the centre and enter state 3; only the order of extendSpikes differs.
                if (physicsContext.getStageIndex()> 25) {
                    getSpine().setAnim("choang", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setDefending(true);
                    state3 = 3;
                    extendSpikes(3);
                    checkTurnAround(getLevel().getCenterBody());
                    if (isStunnable()) {
                        physicsContext.addToStage(this, true, false, getSpineName());
                    }
                } else {
                    extendSpikes(3);
                    getSpine().setAnim("choang", true);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setDefending(true);
                    state3 = 3;
                    checkTurnAround(getLevel().getCenterBody());
                    if (isStunnable()) {
                        physicsContext.addToStage(this, true, false, getSpineName());
                    }
                }
            }
            if(state3 == 3) {
                getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x, -2);
                // hitboxOffset counts the stun down. moveAlongPath deals its 50 damage only while
                // this phase or state 2 is active.
                if (getHitboxOffset() > 0) {
                    showLabel(true, "sf_stuned", 2, dt);
                    setHitboxOffset(getHitboxOffset() - dt);
                } else {
                    // Ending the stun undoes the dash setup (label, spikes, sensor and flags), and
                    // charged starts the next wait.
                    physicsContext.hideAfx("sf_stuned");
                    retractSpikes(3);
                    sensorFixture.setSensor(false );
                    setCurrentTrack(null);
                    setDefending(false);
                    setThirdAttack(false);
                    setCharged(true);
                    if (isStunnable()) {
                        physicsContext.addToStage(this, false, false, getSpineName());
                    }
                }
            }
        }
    }
    /**
     * Counts an extra bounce while retreating, before the inherited handling runs.
     */
    @Override
    public void onBlocked() {
        if(isRetreating()){
          jumpCount2++;
        }
        super.onBlocked();
    }

    /**
     * Loads the boss tuning from map properties. Each attack has a count and a time: TimeAtk_1
     * sets the volley delay, TimeAtk_2 the walk between punches, and TimeAtk_3 the stun length.
     * TimeWait is the pause between attacks.
     */
    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);
        setSpineName(GameConfig.bossGautrucName);
        // Bullet_1 is the asset that onPositionChanged passes to each thrown shot; Bullet_2 is
        // used for the PunchShot.
        setStateMachine(getProperty("Bullet_1"));
        bulletAsset = getProperty("Bullet_2");
        int maxHealth = getInt("Health");
        getHealth().setMax(maxHealth);
        setStartPosition(new Vector2(getScaleX2(), 4f));
        setMaxCombo(getInt("CountAtk_1"));
        setComboStep(getMaxCombo());
        setDamageMultiplier(getFloat("TimeAtk_1"));
        setMaxJumpCount(getInt("CountAtk_2"));
        setJumpCount(getMaxJumpCount());
        setMoveSpeedMultiplier(getFloat("TimeAtk_2"));
        // CountAtk_3 is stored both as speedMultiplier and as the starting hitCount; updateAttacks
        // copies it into hitCount again at each dash.
        setSpeedMultiplier(getInt("CountAtk_3"));
        setHitCount(getSpeedMultiplier());
        setJumpMultiplier(getFloat("TimeAtk_3"));
        maxSpeed = getFloat("MaxSpeedAtk_3");
        speedDuration = getFloat("TimeSpeedAtk_3");
        setDodgeMultiplier(getFloat("TimeWait"));
    }

    /**
     * Runs the death sequence in two steps: the first call starts the die animation with effects
     * and a score popup, and a later call after the animation ends either runs the exit or lets
     * the body fall.
     */
    @Override
    public void onDead1() {
        super.onDead1();
        // Turns the second fixture into a sensor so the dead boss stops blocking.
        if (getPhysicsBody() != null && !getPhysicsBody().getFixtureList().get(1).isSensor()) {
            getPhysicsBody().getFixtureList().get(1).setSensor(true);
        }

        // The die track stays set after this block, so later calls skip it and the effects play
        // once.
        if (!isDefending() && getCurrentTrack() == null && isRunning()) {
            physicsContext.showAfx("sf_enemy_dead_1");
            physicsContext.getCamera().addToLayer(0, this);
            if (isStunnable()) {
                physicsContext.addToStage(this, false, false, getSpineName());
            }
            getPhysicsBody().setActive(false);
            physicsContext.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.setCameraShakeLevel(1000);
            new Explosion(physicsContext, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            getSpine().setAnim("die", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDefending(true);

        }

        if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isDefending() && isRunning()) {

            // beginExit() is evaluated first, so it runs even when the body is inactive.
            if(physicsContext.beginExit() && getPhysicsBody().isActive()) {
                setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);
            } else{
                getPhysicsBody().setActive(true);
                setFallingState(true);
            }

            // Clearing defending stops this block from running again; onFalling then clears
            // running, which turns off both blocks.
            setDefending(false);
        }
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if(isRunning()) {
            setRunning(false);
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Loads both boss spine assets by name.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getSpineName());
        LoaderGDX.loadForScreen(GNode.Kind.spine, GameConfig.bossGautrucChuongName);
    }
}
