/*
 * Runs a walking enemy that alternates between a burst of DocEnemy shots and a volley of
 * WalkerEnemy spawns launched with an upward impulse. onEnterFlying reads counts, delays and a
 * speed bonus for the walkers. markDisposed builds the body and calls reset5, which restores the
 * saved spawn state and restarts the cycle at the first attack. updateAi2 counts down a cooldown
 * before each attack, and onAttack1 and onAttack2 use the inherited velocity vector as their spawn
 * point. Spawned walkers are kept in projectiles so clearProjectiles can call beginLink on them
 * when this enemy dies or resets.
 */
package enemy2;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;


import enemies2.DocEnemy;

import enemy4.WalkerEnemy;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class FlareShooterEnemy extends WalkingEnemy {
    Vector2 homePosition;
    private Fixture headFixture;
    private Fixture bodyFixture;
    /**
     * Read from ExtraData_1 and passed to each DocEnemy spawned in onAttack1.
     */
    String flareData = "";
    /**
     * Read from ExtraData_2 and passed to each WalkerEnemy spawned in onAttack2.
     */
    String altFlareData = "";
    /**
     * Walkers spawned by onAttack2. trackProjectile adds each one once, and clearProjectiles
     * empties the list.
     */
    ArrayList<WalkerEnemy> projectiles = new ArrayList<>();
    float moveSpeed = 1f;
    /**
     * Read from plusSpeedSon and passed to addHeight on every spawned walker.
     */
    float speedBonus = 0.0f;
    private int attackPhase = 1;



    /**
     * onEnterFlying must run before onUnlinked, because it sets the name that onUnlinked uses to
     * load the spine assets.
     */
    public FlareShooterEnemy(BattleScene physicsContext, Vector2 startPosition, MapObject actorInfo) {

        super(physicsContext, startPosition, actorInfo);
        setMortal(true);
        onEnterFlying();
        onUnlinked();
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * A hit counts only while neither isEnabled2 nor isFinished is set. takeDamage gets the hit
     * count negated, the sign checkFallOut also uses. At zero health, the attack flags and track
     * are cleared and running is set, which is what onDead1 checks before starting the death
     * animation.
     */
    @Override
    public void onHitCountChanged(int hits) {
        if (!isEnabled2() && !isFinished()) {
            AudioManager.instance.playRandom(1, 2, "Hit");
            getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
            getHealth().takeDamage(-(hits));
            markHit();
            setHurt(true);

            if (getHealth().getCurrent() <= 0) {


                setAttacking(false);
                setSecondAttack(false);
                setThirdAttack(false);

                setCurrentTrack(null);
                setRunning(true);
                applyFlag(true, 1);
                setDefending(false);


            }
        }
    }



    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        checkReverse(physicsContext.getPlayerPosition());
    }





    /**
     * The check applies only while the body moves downward. A body resting or rising below
     * lastPosition, the spawn point stored by markDisposed, keeps its health.
     */
    @Override
    public void checkFallOut() {
        super.checkFallOut();
        if (getPhysicsBody().getLinearVelocity().y < 0.0f) {
            if (getCenterBody().y < getLastPosition().y) {

                // falling below the last recorded position drains all remaining health
                getHealth().takeDamage(-(getHealth().getCurrent()));
                markHit();
            }
        }
    }


    /**
     * Nothing happens while isEnabled2 is set. A running, unfinished enemy turns toward the world
     * center. A charged, unfinished, non-collidable enemy, while the world is not isInvincible2,
     * walks out the cooldown and then starts the attack picked by attackPhase. Each frame ends by
     * aligning the actor's horizontal center and bottom with the body origin.
     */
    @Override
    public void updateAi2(float deltaTime) {
        super.updateAi2(deltaTime);
        if (isEnabled2()) {
            return;
        }
        if (isRunning() && !isFinished()) {

            flipTowards(getGameWorld().getCenterBody());
        }
        if (isCharged() && !isFinished()) {
            if (!isCollidable()) {
                if (!getGameWorld().isInvincible2()) {



                    // recoilDistance is reloaded to dodgeMultiplier (3) whenever an attack starts.
                    // With deltaTime in seconds, that gives about three seconds of walking between
                    // attacks.
                    if (getRecoilDistance() > 0.0f) {
                        setRecoilDistance(getRecoilDistance() - deltaTime);
                        setRunning(true);

                        playAnim(deltaTime);

                    }
                    else {
                       // alternate between the first and the second attack
                       if (attackPhase > 2) {
                           attackPhase = 1;
                       }
                       // Attack 1 refills comboStep from countAT_1 and sets attacking; onAttack1
                       // sets charged once comboStep reaches zero.
                       if (attackPhase == 1) {
                           setDefending(false);
                           setCurrentTrack(null);
                           setComboStep(getMaxCombo());
                           setRecoilDistance(getDodgeMultiplier());
                           setCharged(false);

                           setAttacking(true);

                       }
                       else {
                           // Attack 2 refills jumpCount from countAT_2 and sets secondAttack,
                           // which onAttack2 clears when jumpCount reaches zero.
                           setDefending(false);
                           setCurrentTrack(null);
                           setJumpCount(getMaxJumpCount());
                           setRecoilDistance(getDodgeMultiplier());
                           setCharged(false);
                           setSecondAttack(true);
                       }
                      // Trace after reset5: phase 1 picks attack 1 and becomes 2, phase 2 picks
                      // attack 2 and becomes 3, and 3 wraps to 1 on the next pick.
                      attackPhase++;
                    }
                }
            }
        }
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2f), getPhysicsBody().getPosition().y);
    }







    /**
     * Keeps the first non-null actor as weapon and resets gravity to 1 after onFalling may have
     * raised it to 5. isBusy is cleared so that a later fall can raise gravity again.
     */
    @Override
    public void onTargetFound(PhysicsActor actor) {
        if (actor != null && getWeapon() == null) {
            setWeapon(actor);
        }
        if (getPhysicsBody().getGravityScale() != 1.0f) {
            getPhysicsBody().setGravityScale(1.0f);
        }

        setRunning(true);
        if (homePosition == null) {
            homePosition = new Vector2(getGameWorld().getCenterBody().x, getY() + getGameWorld().getHeight());
        }
        isBusy = false;
    }




    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);


    }

    /**
     * The sprite is loaded before createBodyFixtures, which sizes its shapes from getWidth and
     * getHeight. lastPosition becomes the body position for checkFallOut. Start position and
     * scaleX are saved for reset5 to restore. The inherited velocity field starts at the top-left
     * corner and is reused by both attacks as the spawn point.
     */
    @Override
    public void markDisposed() {
        super.markDisposed();
        reloadSprite();
        createBodyFixtures();
        setOrigin(Align.center);
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2f), getPhysicsBody().getPosition().y - (getHeight() / 2f));
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());
        velocity = new Vector2(getX() - 0.0f, getY() + getHeight());
        setScripted(true);
        setDisabled(true);
        reset5();
        setAnimName(getName() + "_" + "di");
    }

    /**
     * While comboStep is above zero, knockbackForce is counted down with '_di' looping, then
     * '_tancong' plays once with defending marking it as in progress. At 60% of the track, a shot
     * and a flare spawn, comboStep drops and knockbackForce is reloaded from damageMultiplier
     * (timeAT_1). For example, countAT_1 4 and timeAT_1 0.3 fire four shots with a 0.3 pause
     * between them.
     */
    @Override
    public void onAttack1(float deltaTime) {
        super.onAttack1(deltaTime);
        if (!isDefending()) {

            if (getComboStep() <= 0) {

                setAttacking(false);
                setCharged(true);
            } else {
                if (getKnockbackForce() > 0.0f) {
                    setKnockbackForce(getKnockbackForce() - deltaTime);

                    getSpine().setAnim(getName() + "_di", true);
                }
                else {
                    getSpine().setAnim(getName() + "_" + "tancong", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

                    setDefending(true);
                }
            }
        }
        if (isDefending()) {
            if (getCurrentTrack() != null) {

                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f)
                {
                    // A flipped enemy (scaleX not exactly 1) spawns the shot 0.1 inside the right
                    // edge. Otherwise the shot spawns 0.1 left of the left edge. Either way it
                    // starts at 20% of the height.
                    boolean isFlipped = getScaleX() != 1.0f;



                    velocity.y =  (getY() + (getHeight() * 0.2f));
                    if (isFlipped) {
                        velocity.x = getX() + getWidth() - 0.1f;

                    }
                    else {
                        if (velocity.x != getX() - 0.1f) {
                            velocity.x = getX() - 0.1f;
                        }
                    }
                    AudioManager.instance.play("sfx_Shoot");
                    physicsContext.spawnParticleInGroup("FireFlare_" + 4, new Vector3(velocity, 0.0f), false, false, 1.0f, true, physicsContext.getCamera().getGroup(3));

                    // The direction here is the scale itself cast to int, not the negated scale
                    // that onAttack2 uses.
                    new DocEnemy(physicsContext, velocity, flareData, (int) getScaleX(), this);

                    setComboStep(getComboStep() - 1);

                    getSpine().mySpine.cur_animation = "";
                    setKnockbackForce(getDamageMultiplier());

                    setDefending(false);
                }
            }
        }
    }

    /**
     * A collidable enemy abandons the volley and becomes charged. Otherwise each spawn waits out
     * recoilForce (timeAT_2) while playAnim runs, then stops the body and plays '_tancong1'. At
     * 40% of that track a walker spawns and jumpCount drops. Once jumpCount is zero, secondAttack
     * is cleared and charged is set.
     */
    @Override
    public void onAttack2(float deltaTime) {
        super.onAttack2(deltaTime);
        if (isCollidable()) {
            setDefending(false);
            setSecondAttack(false);
            setCharged(true);
        }
        if (!isDefending()) {

            if (getJumpCount() <= 0) {

                setSecondAttack(false);
                setCharged(true);
            } else {
                if (getRecoilForce() > 0.0f) {
                    setRecoilForce(getRecoilForce() - deltaTime);

                    playAnim(deltaTime);

                }
                else {
                    getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
                    getSpine().setAnim(getName() + "_" + "tancong1", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

                    setDefending(true);
                    isAttacking = false;
                    setRecoilForce(getMoveSpeedMultiplier());

                }
            }
        }
        if (isDefending()) {
            if (getCurrentTrack() != null) {

                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.4f)
                {
                    boolean isFlipped = getScaleX() != 1.0f;



                    // A flipped enemy spawns the walker at 70% of the width. Otherwise it spawns
                    // at 30%, unless velocity.x already equals getX(). Either way it starts at 40%
                    // of the height.
                    velocity.y =  (getY() + (getHeight() * 0.4f));
                    if (isFlipped) {
                        velocity.x = getX() + (getWidth() * 0.7f);

                    }
                    else {
                        if (velocity.x != getX()) {
                            velocity.x = getX() + (getWidth() * 0.3f);
                        }
                    }
                    AudioManager.instance.play("Appear");
                    physicsContext.spawnParticleInGroup("FireFlare_" + 44, new Vector3(velocity, 0.0f), false, false, 1.0f, true, physicsContext.getCamera().getGroup(3));
                    // The walker's direction is -(int)scaleX, and its impulse is 1.5 times that
                    // direction sideways and 3 upward; scaleX 1 gives an impulse of (-1.5, 3).
                    // Tracking the walker lets this enemy clear it later.
                    WalkerEnemy enemy = new WalkerEnemy(physicsContext,  velocity,  altFlareData, -(int) getScaleX());

                    enemy.getPhysicsBody().applyLinearImpulse(new Vector2(-(int)getScaleX() * 1.5f, 3f),
                            enemy.getPhysicsBody().getWorldCenter(), true);
                    enemy.addHeight(speedBonus);
                    trackProjectile(enemy);

                    setJumpCount(getJumpCount() - 1);


                    getSpine().mySpine.cur_animation = "";

                    setDefending(false);
                }
            }
        }
    }



    @Override
    public void onEvent(PlayerActor player) {

    }




    /**
     * timeAT_1 becomes damageMultiplier, the pause onAttack1 reloads between shots. timeAT_2
     * becomes the wait before each walker. dodgeMultiplier 3 is the cooldown updateAi2 loads into
     * recoilDistance.
     */
    @Override
    public void onEnterFlying() {
        super.onEnterFlying();

        setGrounded(true);

        setName(getString("DataTexture"));
        flareData = getString("ExtraData_1");
        altFlareData = getString("ExtraData_2");
        int health = getInt("Heath");
        int countAT_1 = getInt("countAT_1");
        float timeAT_1 = getFloat("timeAT_1");
        speedBonus = getFloat("plusSpeedSon");

        getHealth().setMax(health);

        setStartPosition(new Vector2(getScaleX2(), 4));
        setMaxCombo(countAT_1);

        setComboStep(getMaxCombo());


        setDamageMultiplier(timeAT_1);


        int countAT_2 = getInt("countAT_2");
        float timeAT_2 = getFloat("timeAT_2");

        setMaxJumpCount(countAT_2);

        setJumpCount(getMaxJumpCount());

        setMoveSpeedMultiplier(timeAT_2);
        setRecoilForce(getMoveSpeedMultiplier());

        setSpeedMultiplier(1);
        setHitCount(getSpeedMultiplier());

        setJumpMultiplier(5f);
        setHitboxOffset(getJumpMultiplier());

        setBlockMultiplier(1.0f);
        setShieldAmount(getBlockMultiplier());

        setDodgeMultiplier(3f);
    }


    /**
     * If running is not set, the body is awake and nothing is playing, only onIdle3 runs. Once
     * running is set, the first pass clears spawned walkers, deactivates the body, shows '+1000',
     * shakes the camera, spawns an explosion and starts '_chet'. Defending marks that animation as
     * playing until its track ends.
     */
    @Override
    public void onDead1() {
        super.onDead1();

        if (getPhysicsBody() != null) {
            // Fixture index 1 stays a sensor while dying, and reset5 makes it solid again.
            if (!((Fixture) getPhysicsBody().getFixtureList().get(1)).isSensor()) {
                ((Fixture) getPhysicsBody().getFixtureList().get(1)).setSensor(true);
            }
        }
        if (!isRunning() && getPhysicsBody().isAwake() && !isDefending()) {
            onIdle3();
        } else {
            if (!isDefending()) {
                if (getCurrentTrack() == null) {
                    if (isRunning()) {

                        clearProjectiles();
                        physicsContext.setBusy(false);
                        getPhysicsBody().setActive(false);
                        physicsContext.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
                        physicsContext.setCameraShakeLevel(1000);

                        Explosion explosion = new Explosion(physicsContext, 10, 10, new Vector2(getX() + ((getWidth()) / 2f), getY() + getHeight()), 1);

                        getSpine().setAnim(getName() + "_" + "chet", false);
                        setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                        setDefending(true);

                    }
                }
            }
            if (getCurrentTrack() != null) {
                if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                    if (isDefending()) {
                        if (isRunning()) {


                            // When the '_chet' track ends, beginExit returning true with an awake
                            // body leads to setCollisionInfo. Every other case reactivates the
                            // body and calls markDropped(true).
                            if (physicsContext.beginExit()) {
                                if (getPhysicsBody().isAwake()) {

                                    setCollisionInfo(true ,  false,  BodyDef.BodyType.DynamicBody);
                                }
                                else {
                                    getPhysicsBody().setActive(true);
                                    markDropped(true);
                                }
                            }

                            else {

                                getPhysicsBody().setActive(true);
                                markDropped(true);
                            }
                            setDefending(false);
                        }
                    }
                }
            }
        }
    }



    /**
     * Restores the spawn state saved by markDisposed. attackPhase goes back to 1, so the burst is
     * always the first attack after a reset. Fixture index 1 becomes solid, health is refilled and
     * position and scaleX are restored. Finished and charged are set, and the cooldown is reloaded
     * to 3.
     */
    public void reset5() {
        attackPhase = 1;
        if (getPhysicsBody() != null) {
            if (((Fixture) getPhysicsBody().getFixtureList().get(1)).isSensor()) {
                ((Fixture) getPhysicsBody().getFixtureList().get(1)).setSensor(false);
            }
        }
        getHealth().restore();
        setPaused(true);
        getSpine().setAnim(getName() + "_" + "di", true);
        setStartPosition(new Vector2(getOffset()));
        setScaleX(getAttackMultiplier());
        setFinished(true);
        setRecoilDistance(getDodgeMultiplier());
        setCharged(true);
        randomizeRange();
        computeEdgeDistance();
    }


    /**
     * Gravity scale rises to 5 while falling only when isBusy is clear, and onTargetFound sets it
     * back to 1.
     */
    @Override
    public void onFalling() {
        super.onFalling();
        if (getPhysicsBody().getGravityScale() != 5.0f && !isBusy) {
            getPhysicsBody().setGravityScale(5.0f);
        }
    }






    /**
     * ArrayList.contains compares with equals, so tracking the same walker twice keeps a single
     * entry.
     */
    public void trackProjectile(WalkerEnemy projectile) {
        if (!projectiles.contains(projectile)) {
            projectiles.add(projectile);
        }
    }

    /**
     * Fixtures are created in this order: four edges forming a 0.7 by 0.05 foot box, circles at a
     * quarter and at 60% of the height, then a thin sensor box. Box2D copies each shape when the
     * fixture is created, so the shape objects can be moved between calls and are disposed at the
     * end.
     */
    protected void createBodyFixtures() {
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());

        bd.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bd));
        // The mass is set to 5 right after the body is created, before any fixture exists.
        MassData params = getPhysicsBody().getMassData();
        params.mass = 5.0f;

        getPhysicsBody().setMassData(params);


        FixtureDef fixtureDef = new FixtureDef();

        // four edges forming the foot box
        EdgeShape shape = new EdgeShape();
        shape.set(new Vector2(-0.35f, 0.0f), new Vector2(0.35f, 0.0f));
        // Two fixtures collide only if each one's category overlaps the other's mask. Mask 1280 is
        // bits 256 and 1024.
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = shape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));

        shape.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fixtureDef));

        shape.set(new Vector2(-0.35f, 0.0f), new Vector2(-0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fixtureDef));


        shape.set(new Vector2(0.35f, 0.0f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fixtureDef));

        CircleShape circle = new CircleShape();
        circle.setRadius(GameConfig.tileWidth / 2 / 100.0f);
        circle.setPosition(new Vector2(0.0f, (getHeight() / 2f) / 2.0f));

        fixtureDef.filter.categoryBits = 16;
        // Mask 386 is bits 2, 128 and 256. The circle radius is half a tile divided by 100, which
        // is 0.32 for a tileWidth of 64.
        fixtureDef.filter.maskBits = 386;
        fixtureDef.density = 1.0f;
        fixtureDef.shape = circle;
        headFixture = getPhysicsBody().createFixture(fixtureDef);
        setFixture(headFixture);


        circle.setRadius(GameConfig.tileWidth / 2 / 100.0f);
        circle.setPosition(new Vector2(0.0f, getHeight() * 0.6f));

        bodyFixture = getPhysicsBody().createFixture(fixtureDef);
        setFixture(bodyFixture);


        PolygonShape poly = new PolygonShape();
        poly.setAsBox(getWidth() * 0.25f, 0.01f, new Vector2(0.0f, (getHeight() / 2f) / 2.0f), 0.0f);
        fixtureDef.filter.categoryBits = 4096;
        // Mask 3328 is bits 256, 1024 and 2048. As a sensor, the strip reports contacts without
        // pushing other bodies.
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.isSensor = true;
        fixtureDef.shape = poly;
        setFixture(getPhysicsBody().createFixture(fixtureDef));


        getPhysicsBody().setUserData(getListener());
        shape.dispose();
        circle.dispose();
        poly.dispose();
    }

    /**
     * Skips null entries and walkers already isLinkPending, calls beginLink on the rest, then
     * empties the list. Because the list is emptied, a second call finds nothing to do.
     */
    public void clearProjectiles() {
        for (int i = 0; i < projectiles.size(); i++) {
            if (projectiles.get(i) != null) {

                if (!projectiles.get(i).isLinkPending()) {
                    projectiles.get(i).beginLink();
                }

            }
        }
        projectiles.clear();
    }

    /**
     * Spawned walkers are cleared before reset5 restores the spawn state.
     */
    @Override
    public void onReset() {
        super.onReset();
        clearProjectiles();
        reset5();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
        // Also loads the shared "BOSS_xuongrongnho" spine assets.
        LoaderGDX.loadForScreen(GNode.Kind.spine, "BOSS_xuongrongnho");
    }

    /**
     * stopCharge runs after the base engagement.
     */
    @Override
    public void engageTarget(PhysicsActor target) {
        super.engageTarget(target);
        stopCharge();
    }

}
