/*
 * A boss enemy with two attacks that take turns. It hovers on a gravity-free main body and carries
 * a separate hit body that is moved to the sprite on every AI tick. Its stats come from the map
 * object's properties. In phase 1 it throws DocEnemy projectiles, one for each Skill_1 animation.
 * In phase 2 it flies to a screen-edge point, follows a curve from pathMover to the opposite edge,
 * then dashes onto that edge. markDisposed must build both bodies before resetState6,
 * setNormalFilter or updateAi2 run, because they all touch `body`.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import game.BattleScene;
import game.actor.AimController;
import game.core.PhysicsActor;
import app.audio.AudioManager;
import app.hud.Explosion;
import app.player.PlayerActor;
import enemies2.DocEnemy;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Boss2 extends WalkingEnemy {
    /**
     * Parameter along pathMover's curve in onAttack2: it starts at 0, rises by 0.1 each time the
     * boss gets within 0.4 of the sampled point, and is clamped at 1, where the final dash begins.
     */
    float pathProgress;
    /**
     * Only read in updateAttack; when true, the hit body keeps its fly filter after a flight
     * instead of getting setNormalFilter.
     */
    boolean skipRespawn = false;
    /**
     * Drawn in markDisposed from the range spawnPos.y to spawnPos.y + 50.
     */
    float randomHeight = 0.0F;
    /**
     * Point the hit body is teleported to every updateAi2: the sprite's horizontal centre when
     * scaleX is 1, its right edge when scaleX is -1, and the sprite's bottom y in both cases.
     */
    Vector2 lastPosition3 = new Vector2(0, 0);
    boolean triggered = false;
    float weight = 0.5F;
    boolean settled = false;

    /**
     * Passed to every DocEnemy thrown in onAttack1 as its data name.
     */
    String extraData1 = "";
    String extraData2 = "";

    /**
     * Stats and asset loading run here, but no physics bodies exist until markDisposed, so methods
     * that touch getPhysicsBody() or body must not run before it.
     */
    public Boss2(BattleScene game1, Vector2 _position, MapObject mobInfo) {
        super(game1, _position, mobInfo);
        setMortal(true);
        onEnterFlying();
        onUnlinked();
    }

    /**
     * Both fixtures are sensors on a body with gravity scale 0. setAsBox takes half extents, so
     * with width 4 the first is a 2-wide, 0.02-high strip at the body centre, and the second is
     * 3.2 by 0.4 × height, raised 0.22 × height. resetState6 relies on this strip being fixture 0.
     */
    protected void createMainBody() {
        BodyDef boxBodyDef = new BodyDef();
        boxBodyDef.position.set(getX(), getY());
        boxBodyDef.type = BodyDef.BodyType.DynamicBody;
        Body boxBody = BodyFactory.createBody(boxBodyDef);
        setPhysicsBody(boxBody);
        getPhysicsBody().setGravityScale(0f);
        FixtureDef boxFixtureDef = new FixtureDef();


        PolygonShape shape1 = new PolygonShape();
        shape1.setAsBox(getWidth() * 0.25f, 0.01f);

        boxFixtureDef.filter.categoryBits = 32;
        boxFixtureDef.filter.maskBits = 1280;
        boxFixtureDef.isSensor = true;
        boxFixtureDef.shape = shape1;
        setFixture(getPhysicsBody().createFixture(boxFixtureDef));


        // boxFixtureDef is reused, so every field not reassigned here (e.g. density) carries over
        // from the first fixture.
        PolygonShape shape2 = new PolygonShape();
        shape2.setAsBox(getWidth() * 0.4f, getHeight() * 0.2f,
                new Vector2(0, getHeight() * 0.22f), 0);

        boxFixtureDef.filter.categoryBits = 16;
        boxFixtureDef.filter.maskBits = 386;
        boxFixtureDef.friction = 1;
        boxFixtureDef.shape = shape2;
        boxFixtureDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(boxFixtureDef));
        getPhysicsBody().setUserData(getListener());
        // The shapes can be disposed once the fixtures exist because Box2D copies the shape into
        // each fixture.
        shape1.dispose();
        shape2.dispose();

    }

    /**
     * Hit body, separate from the main body; it is never driven by velocity, only by setTransform
     * in updateAi2. setNormalFilter and setFlyFilter swap the filter of its single fixture.
     */
    Body body;

    protected void createHitBody() {
        BodyDef boxBodyDef = new BodyDef();
        boxBodyDef.position.set(getX(), getY());
        boxBodyDef.type = BodyDef.BodyType.DynamicBody;
        body = BodyFactory.createBody(boxBodyDef);

        body.setGravityScale(0f);
        FixtureDef boxFixtureDef = new FixtureDef();


        PolygonShape shape3 = new PolygonShape();

        // The box is 0.6 × width by 0.5 × height, shifted 0.2 × width to the left of the body
        // origin.
        shape3.setAsBox(getWidth() * 0.3f, getHeight() * 0.25f,
                new Vector2(-getWidth() * 0.2f, getHeight() * 0.27f), 0);
        boxFixtureDef.filter.categoryBits = 64;
        boxFixtureDef.filter.maskBits = 10;
        boxFixtureDef.shape = shape3;
        boxFixtureDef.isSensor = true;
        setFixture(body.createFixture(boxFixtureDef));
        body.setUserData(getListener());
        shape3.dispose();

    }

    /**
     * Maps the map properties onto inherited fields: "Heath" sets max health; "countAT_1" sets the
     * throw count and the initial comboStep; "timeAT_1" sets the pause between throws read back in
     * onAttack1; "countAT_2" sets the jump counts; "timeAT_2" sets the move-speed multiplier and
     * recoil force. The dodge multiplier of 3 is the seconds of waiting that updateAi2 counts down
     * before each attack.
     */
    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);

        setDataTexture(getString("DataTexture"));
        extraData1 = getString("ExtraData_1");

        extraData2 = getString("ExtraData_2");

        int maxHealth = getInt("Heath");
        int knockback = getInt("countAT_1");


        float atk = getFloat("timeAT_1");

        getHealth().setMax(maxHealth);

        // The start position saved here is copied into the offset by markDisposed, and resetState6
        // restores it from there.
        setStartPosition(new Vector2(getScaleX2(), 4f));
        setAttackRange(knockback);
        setComboStep(getAttackRange());
        setDamageMultiplier(atk);
        int dodge = getInt("countAT_2");
        float time = getFloat("timeAT_2");

        setMaxJumpCount(dodge);
        setJumpCount(getMaxJumpCount());
        setMoveSpeedMultiplier(time);

        setRecoilForce(getMoveSpeedMultiplier());
        setBlockMultiplier(1);
        setShieldAmount(getBlockMultiplier());
        setDodgeMultiplier(3);

    }

    /**
     * Returns the boss to its waiting state. It sets phase7 to 1 so the next attack is the throw,
     * refills health, loops Idle, restores the position and scaleX saved in markDisposed, and
     * restarts the 3-second countdown. It sets charged so updateAi2 will schedule an attack once
     * that countdown expires.
     */
    public void resetState6() {
        if (isStunned2()) {
            battle.addToStage(this, false, false, getDataTexture());
        }
        setNormalFilter();
        phase7 = 1;
        // Forces the main body's strip fixture back to a sensor if anything turned it solid.
        if(getPhysicsBody()!=null&&!getPhysicsBody().getFixtureList().get(0).isSensor() ){
            getPhysicsBody().getFixtureList().get(0).setSensor(true);
        }


        getHealth().reset();


        setPaused(true);
        getSpine().setAnim("Idle", true);
        setStartPosition(new Vector2(getOffset()));
        setScaleX(getAttackMultiplier());
        setFinished(true);
        setRecoilDistance(getDodgeMultiplier());
        setCharged(true);
        setRunning(false);
        randomizeRange();
        computeEdgeDistance();
        setOrigin(1);
        getSpine().setY(getHeight() * .25f);
    }

    @Override
    public void onSpawn() {
        super.onSpawn();

    }

    Vector2 spawnPos;
    AimController pathMover;

    /**
     * The order matters. Bodies come first, then the actor is placed from the body centre: a body
     * at (10, 5) with size 4×2 puts the actor at (8, 4). The offset and attackMultiplier are saved
     * next, because resetState6 restores the position and scaleX from them.
     */
    @Override
    public void markDisposed() {
        super.markDisposed();
        reloadSprite();
        createMainBody();
        createHitBody();

        setOrigin(1);//origin anim
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
                getPhysicsBody().getPosition().y - getHeight() / 2);//real position
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));

        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());


        flarePosition = new Vector2(getX() - 0, getY() + getHeight());
        setScripted(true);
        setDisabled(true);
        getSpine().setY(getHeight() * .25f);
        spawnPos = new Vector2(getX(1), getY(1));
        // Holds the curve that onAttack2 builds and samples during the flight.
        pathMover = new AimController(battle.getCamera().getStage(), battle);
        randomHeight = GDX.RandomFloat(spawnPos.y, spawnPos.y + 50);
        resetState6();
        setAnimName("Idle");
        setStunned2(true);

    }

    int phase7 = 1;

    /**
     * Gravity is switched on only once, when the scale is not yet 1, with an initial downward push
     * of 2. The actor's x stays centred on the body and its bottom sits at the body's y. running
     * becomes true once y falls below the value returned by getGlobalTimeScale(), and onDead1 uses
     * that flag to start the death sequence.
     */
    @Override
    public void onIdle3() {
        super.onIdle3();

        if (getPhysicsBody().getGravityScale() != 1) {
            getPhysicsBody().setGravityScale(1);
            getPhysicsBody().setLinearVelocity(0, -2f);
        }
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
                getPhysicsBody().getPosition().y);//real position
        if (getY() < getGlobalTimeScale())setRunning(true);

    }

    @Override
    public void onEvent(PlayerActor player) {

    }

    /**
     * Ignored while isEnabled2 is true. Only the first non-null target is stored as the weapon,
     * and later calls do not replace it.
     */
    @Override
    public void onTargetFound(PhysicsActor player) {
        if (!isEnabled2()) {
            return;
        }
        if (player != null && getWeapon() == null) {

            setWeapon(player);
        }
        if (getPhysicsBody().getGravityScale() != 1) {
            getPhysicsBody().setGravityScale(1);
        }
        setRunning(true);
        isBusy = false;
    }

    @Override
    public void onEnterRunning() {
        super.onEnterRunning();
    }

    int hitCount3 = 0;

    /**
     * Does nothing after super while isEnabled2 is true. It faces the world's centre body unless
     * the boss is finished or flying, since the flight sets its own facing. Once ready and
     * charged, it counts recoilDistance down by deltaTime (3 seconds is about 180 frames at 60
     * fps), then starts the attack chosen by phase7.
     */
    @Override
    public void updateAi2(float deltaTime) {
        super.updateAi2(deltaTime);


        if (isEnabled2()) {
            return;
        }
        if (isCharged() && !isFinished()) {
            setDefending(false);
            setDefending(false);
            setSecondAttack(false);
            setAttacking(false);
            setCharged(true);
            playAnim(deltaTime);
        }

        if (!isFinished() && !isSecondAttack()) {
            flipTowards(getGameWorld().getCenterBody());
        }

        if (isReady() && !isFinished()) {

            if (isCharged() && !getGameWorld().isInvincible2()) {
                if (getRecoilDistance() > 0) {
                    setRecoilDistance(getRecoilDistance() - deltaTime);
                    playAnim(deltaTime);

                } else {

                    // phase 1 starts the first attack, phase 2 the flight across the screen
                    if (phase7 > 2) {
                        phase7 = 1;
                    }
                    if (phase7 == 1) {
                        getPhysicsBody().setLinearVelocity(new Vector2(0, 0));
                        setDefending(false);
                        setCurrentTrack(null);
                        setRecoilDistance(getDodgeMultiplier());
                        setComboStep(getAttackRange());
                        setAttacking(true);
                        setCharged(false);
                    } else {
                        // The edge points are computed once, from the camera position, the camera
                        // target and the centre y at the first flight, and every later flight
                        // reuses them at that height.
                        if(leftPoint == null){
                             leftPoint = new Vector2(battle.getCameraPosition().x + getWidth() / 2, getCenterBody().y);
                            rightPoint = new Vector2(battle.getCameraTarget().x - getWidth() / 2, getCenterBody().y);
                        }
                        // A boss right of the player first goes to rightPoint, the edge on its own
                        // side, so the curve then carries it across the player to the other edge.
                        if(getCenterBody().x > battle.getPlayerPosition().x){
                            moveTarget.set(rightPoint);
                        }else {
                            moveTarget.set(leftPoint);
                        }


                        setJumpCount(getAttackRange());
                        setRecoilDistance(getDodgeMultiplier());
                        setCurrentTrack(null);
                        setDefending(false);
                        setCharged(false);
                        randomAngle = GDX.RandomFloat(5, 45);
                        setSecondAttack(true);

                    }
                    phase7++;
                }
            }
        }


        // If scaleX is neither 1 nor -1, the anchor keeps its previous value. Example: x = 10,
        // width = 4, scaleX = -1 gives an anchor at (14, y).
        if (getScaleX() == 1 && !lastPosition3.equals(new Vector2(getX() + getWidth() * .5f, getY() + getHeight() * 0))) {

            lastPosition3.set(new Vector2(getX() + getWidth() * .5f, getY() + getHeight() * 0));
        }

        if (getScaleX() == -1 && !lastPosition3.equals(new Vector2(getX() + getWidth(), getY() + getHeight() * 0))) {

            lastPosition3.set(new Vector2(getX() + getWidth(), getY() + getHeight() * 0));
        }


        // The hit body is teleported rather than simulated, so it follows the sprite exactly. The
        // actor is then re-synced from the main body, x centred and y at the bottom.
        body.setTransform(lastPosition3, 0);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
                getPhysicsBody().getPosition().y);//real position
    }


    private Vector2 moveTarget = new Vector2(0, 0);
    private Vector2 leftPoint ;
    private Vector2 rightPoint ;
    float randomAngle;
    /**
     * While moving down with its centre below the last recorded position, it passes the negated
     * current health to applyDamage, the same sign convention the hit handlers use for damage
     * amounts.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getPhysicsBody().getLinearVelocity().y < 0) {
            if (getCenterBody().y < getLastPosition().y) {
                getHealth().applyDamage(-getHealth().getValue());
                recordHit();
            }
        }
    }

    /**
     * Restores the hit body's normal filter after a flight unless skipRespawn is set, clears the
     * attack flags and restarts the 3-second countdown. Charged is set only when the boss is not
     * in the second attack, so the scheduler cannot interrupt a flight that is still running.
     */
    @Override
    public void updateAttack(float deltaTime) {
        super.updateAttack(deltaTime);
        if (isStunned2()) {
            if(controller2!=null) controller2.stop();
            battle.addToStage(this, false, false, getDataTexture());
        }
        if (isSecondAttack() && !skipRespawn) {
            setNormalFilter();
        }
        setAttacking(false);
        setThirdAttack(false);
        setRecoilDistance(getDodgeMultiplier());

        if (!isSecondAttack()) {
            setCharged(true);
        }
        setRotation(0);
        onStartAttack();
    }

    /**
     * Ignored while isEnabled2 is true or the boss is finished. Example: health 100 hit for 30
     * leaves 70 and only the hurt flag changes. At 0 or below, all attack state is cleared and
     * applyFlag(true, 1) is raised.
     */
    @Override
    public void onHitCountChanged(int hp) {
        if (isEnabled2() || isFinished()) return;
        AudioManager.instance.playRandom(1, 2, "Hit");
        getPhysicsBody().setLinearVelocity(0, 0);
        getHealth().applyDamage(-hp);
        recordHit();

        setHurt(true);
        if (getHealth().getValue() <= 0) {
            if (isStunned2()) {
                battle.addToStage(this, false, false, getDataTexture());
            }
            setAttacking(false);
            setSecondAttack(false);
            setThirdAttack(false);
            setCurrentTrack(null);
            setNormalFilter();
            setRunning(false);
            applyFlag(true, 1);
            setDefending(false);
        }


    }

    float timer2 = 1;

    /**
     * The defending flag splits each throw into steps. First, knockbackForce counts down (set to
     * timeAT_1 after each throw). Then Skill_1 starts, and if throws remain, the boss waits for
     * 80% of the clip and spawns a DocEnemy. With countAT_1 = 3 it throws three times, then sets
     * charged so updateAi2 schedules the next attack.
     */
    @Override
    public void onAttack1(float deltaTime) {
        super.onAttack1(deltaTime);

        if (isDefending()) {

        } else {
            if (getKnockbackForce() > 0) {
                setKnockbackForce(getKnockbackForce() - deltaTime);
                setRunning(true);
                playAnim(deltaTime);

            } else {

                getSpine().setAnim("Skill_1", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                if (getComboStep() > 0) {
                    setDefending(true);
                } else {
                    setBlocked(false);
                    setAttacking(false);
                    setCharged(true);
                    setCurrentTrack(null);
                }
            }
        }

        if (isDefending()) {
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {
                // Facing right means scaleX is not 1. With x = 10, width = 4, height = 2, the
                // spawn point is (12.4, 2.6) when facing right and (11.6, 2.6) otherwise.
                boolean rightFacing = !(getScaleX() == 1);

                // Determine the position at which to attack.
                float footY = getY() + (getHeight() * .3f);
                flarePosition.y = footY;
                if (rightFacing) {
                    float footX = getX() + (getWidth() * 0.6f);
                    flarePosition.x=footX;
                } else {
                    float footX = getX() + (getWidth() * 0.4f);
                    if (flarePosition.x!= footX)flarePosition.x=footX;
                }
                AudioManager.instance.play("chim_at1");
                 battle.spawnParticleInGroup("FireFlare_4", new Vector3(flarePosition, 0), false, false, 1.0f, true,battle.getCamera().getLayer(3));
                // The (int) scaleX gives the projectile its direction, and this boss is passed as
                // its owner.
                DocEnemy shuriken2 = new DocEnemy(battle, flarePosition, extraData1, (int) getScaleX(),
                        this);
                shuriken2.getSpine().setAnim("Skill_1", true);
                shuriken2.setOrigin(4);
                setComboStep(getComboStep() - 1);
                getSpine().mySpine.cur_animation = "";
                setKnockbackForce(getDamageMultiplier());
                setDefending(false);
            }

        }

    }
    /**
     * Both filters keep category 64; this one masks only 2, while setFlyFilter masks 138 for the
     * duration of the curve flight. Both need `body`, so they work only after createHitBody.
     */
    public void setNormalFilter() {
        Filter dic1 = new Filter();
        dic1.categoryBits = 64;
        dic1.maskBits = 2;
        body.getFixtureList().get(0).setFriction(1f);
        body.getFixtureList().get(0).setFilterData(dic1);
    }
    @Override
    public void beginLink() {
        super.beginLink();


    }
    public void setFlyFilter() {
        Filter dic1 = new Filter();
        dic1.categoryBits = 64;
        dic1.maskBits = 138;
        body.getFixtureList().get(0).setFriction(1f);
        body.getFixtureList().get(0).setFilterData(dic1);
    }
    /**
     * Gravity goes back to 0 so the boss hovers again until onIdle3 turns gravity on.
     */
    @Override
    public void onReset() {
        super.onReset();
        resetState6();
        getPhysicsBody().setGravityScale(0);
        setNormalFilter();

    }
    /**
     * First leg: the velocity is the normalized direction to moveTarget times 2. For example, an
     * offset of (3, 4) with distance 5 gives (1.2, 1.6). Within half a width, it builds the curve
     * from moveTarget, through a control point at the world body's x and getGlobalTimeScale() -
     * 2.4, to the far edge, and switches to the fly filter. Only the first two flights call
     * addToStage.
     */
    @Override
    public void onAttack2(float deltaTime) {
        super.onAttack2(deltaTime);

        if (isDefending()) {

        }else {
            Vector2 tmpPos1 = new Vector2(moveTarget).sub(getCenterBody());
            float dist1 = GDX.magnitude(tmpPos1.x, tmpPos1.y);
            tmpPos1 = GDX.NhanFloatVect(2, GDX.ChiaFloatVect(dist1, tmpPos1));

            getPhysicsBody().setLinearVelocity(tmpPos1);
            if(dist1<=getWidth()/2){
                getSpine().setAnim("Skill_1", true);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                Vector2 moveT;
                if(moveTarget.equals(leftPoint)){
                    moveT = rightPoint;
                }else {
                    moveT = leftPoint;
                }
                pathMover.setCurve(moveTarget,new Vector2(getGameWorld().getPhysicsBody().getPosition().x, getGlobalTimeScale()-2.4f),new Vector2(moveT.x, moveT.y));
                pathProgress = 0;
                setDefending(true);
                setFlyFilter();
                flipTowards(moveT);
                if(hitCount3 <2){
                    if (isStunned2()) {
                        battle.addToStage(this, true, false, getDataTexture());
                    }
                    hitCount3 ++;
                }



            }
        }

        if (isDefending()) {
            if (getCurrentTrack() == null) return;

            tickCooldown(0.85f, "fly", deltaTime);

            // At the end of the curve, it dashes to the far edge at speed 5.5. Within 0.1 it
            // stops, and the second attack ends with charged set so the next attack can be
            // scheduled.
            if(pathProgress>=1){
                pathProgress =1;
                Vector2 moveT;
                if(moveTarget.equals(leftPoint)){
                    moveT = rightPoint;
                }else {
                    moveT = leftPoint;
                }
                Vector2 tmpPos1 = new Vector2(moveT).sub(getCenterBody());
                float dist1 = GDX.magnitude(tmpPos1.x, tmpPos1.y);
                tmpPos1 = GDX.NhanFloatVect(5.5f, GDX.ChiaFloatVect(dist1, tmpPos1));
                getPhysicsBody().setLinearVelocity(tmpPos1);
                if(dist1 <= .1f){
                    setSecondAttack(false);

                    setCharged(true);
                    setCurrentTrack(null);
                    getPhysicsBody().setLinearVelocity(0,0);
                    setNormalFilter();
                    if (isStunned2()) {
                        battle.addToStage(this, false, false, getDataTexture());
                    }
                }
            }else {
                // Steers at speed 2 toward the curve point at pathProgress. Since the parameter
                // only advances by 0.1 after the boss comes within 0.4, the curve is followed as
                // about ten waypoints.
                pathMover.getCurve().valueAt(tmpPos, pathProgress);

                Vector2 tmpPos1 = new Vector2(tmpPos).sub(getCenterBody());
                float dist1 = GDX.magnitude(tmpPos1.x, tmpPos1.y);
                tmpPos1 = GDX.NhanFloatVect(2, GDX.ChiaFloatVect(dist1, tmpPos1));
                getPhysicsBody().setLinearVelocity(tmpPos1);
                if(dist1<=.4f){

                    pathProgress += 0.1f;
                }
            }

        }

    }

    /**
     * Shared buffer for curve samples in onAttack2, reused instead of allocating every frame.
     */
    final Vector2 tmpPos = new Vector2();

    @Override
    public void onBlocked() {
        super.onBlocked();
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }

    /**
     * While not running and not yet dying, onIdle3 keeps the boss falling until it drops below the
     * threshold. Next, the one-time death effects run and Dead plays, with defending marking the
     * clip as started. When Dead ends, the boss either gets its collision info set, if beginExit()
     * returns true and the body is active, or is reactivated and marked dropped.
     */
    @Override
    public void onDead1() {
        super.onDead1();

        if (!isRunning() && getPhysicsBody().isActive() && !isDefending()) {
            onIdle3();
        } else {
            if (!isDefending()&&getCurrentTrack() == null && isRunning()) {
                battle.setBusy(false);
                getPhysicsBody().setActive(false);
                battle.showText("+1000", getPhysicsBody()
                        .getWorldCenter(), Color.WHITE);
                battle.setCameraShakeLevel(1000);

                new Explosion(battle, 10, 10,
                        new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
                getSpine().setAnim("Dead", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                getSpine().setY(-getHeight() * 0.02f);
                setDefending(true);


            }
            if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()
                    && isDefending()&& isRunning()) {


                if (battle.beginExit() && getPhysicsBody().isActive()) {
                    setCollisionInfo(true, false,
                            BodyDef.BodyType.DynamicBody);
                } else {
                    getPhysicsBody().setActive(true);
                    markDropped(true);

                }


                setDefending(false);


            }

        }
    }

    @Override
    public void onFalling() {
        super.onFalling();

    }

    /**
     * Queues the spine assets for the boss's data texture and for "locxoay" on the current screen.
     */
    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getDataTexture());
        LoaderGDX.loadForScreen(GNode.Kind.spine,
              "locxoay");
    }

    /**
     * The boss always stops on contact, but takes damage only during the second attack. The 50
     * damage goes through the same sign convention as onHitCountChanged, and func receives 5.
     * Reaching 0 health clears the attack state exactly as in onHitCountChanged.
     */
    @Override
    public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> func) {
        super.moveAlongPath(target, func);
        getPhysicsBody().setLinearVelocity(0, 0);

        if (!isSecondAttack())return;
        setHurt(true);
        getHealth().applyDamage(-50);
        recordHit();
        if (func != null)
            func.Run(5f);
        if (isStunned2()) {
            if (isStunned2()) {
                battle.addToStage(this, false, true, getDataTexture());
            }
        }
        if (getHealth().getValue() <= 0) {
            setAttacking(false);
            setSecondAttack(false);
            setThirdAttack(false);
            setCurrentTrack(null);
            setNormalFilter();
            setRunning(false);
            applyFlag(true, 1);
            setDefending(false);
        }


    }

    // Where the shuriken flare starts (set in markDisposed, moved to the feet for each throw).
    Vector2 flarePosition;

    // countAT_1: the number of shurikens of the first attack (the combo slots).
    public void setAttackRange(int count) { setMaxCombo(count); }
    public int getAttackRange() { return getMaxCombo(); }


    // Attacks are picked once the battle has started (startBattle clears collidable), as MagicEnemy's scheduler checks.
    @Override
    public boolean isReady() { return !isCollidable(); }
}
