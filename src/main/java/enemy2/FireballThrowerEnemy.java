/*
 * Runs a walking enemy that alternates between two ranged attacks: a combo of SpinningEnemy throws
 * and a volley of FireMagicBullet shots. onEnterFlying reads the shot counts and delays, and
 * markDisposed builds the physics body and calls reset6 to restore the saved spawn state. Each
 * updateAi2 frame counts down a cooldown and then starts the attack chosen by attackPhase.
 * onAttack1 and onAttack2 spend their counters and set charged again when done. At zero health,
 * onHitCountChanged sets the flags that onDead1 waits for before it plays the death animation and
 * ends with setCollisionInfo or markDropped.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hazard.Character;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;


import enemies2.FireMagicBullet;
import enemies2.SpinningEnemy;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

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

public class FireballThrowerEnemy extends WalkingEnemy {
    Vector2 homePosition;
    private Fixture headFixture;
    private Fixture bodyFixture;
    /**
     * Spawn point for both attacks. onAttack1 and onAttack2 overwrite its x and y just before each
     * projectile is created, so the value markDisposed gives it only lasts until the first shot.
     */
    Vector2 throwOrigin = new Vector2(0f, 0f);
    String textureData = "";
    String fireballData = "";
    String altFireballData = "";
    int comboIndex = 1;
    /**
     * Base horizontal speed of every throw; onAttack1 adds the distance-scaled part on top of it.
     */
    float throwOffset = 1f;
    /**
     * Picks the next attack in updateAi2: 1 is the throw combo and 2 is the bullet volley. Values
     * above 2 wrap to 1.
     */
    private int attackPhase = 1;



    /**
     * onEnterFlying runs first because it sets the name from DataTexture, and onUnlinked loads
     * spine assets under that name.
     */
    public FireballThrowerEnemy(BattleScene physicsContext, Vector2 startPosition, MapObject actorInfo) {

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
     * A hit counts only while neither isEnabled2 nor isFinished is set, and every counted hit
     * stops the body. takeDamage gets the hit count negated, the same sign checkFallOut uses to
     * drain health. At zero or less, the attack flags and current track are cleared and running is
     * set. With running set and no track, onDead1 starts the death animation.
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
    public void onEvent(PlayerActor player) {

    }



    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        checkReverse(physicsContext.getPlayerPosition());
    }




    /**
     * lastPosition is the body's spawn position stored by markDisposed. Speed is not checked here,
     * so sinking any amount below the spawn height kills the enemy.
     */
    @Override
    public void checkFallOut() {
        super.checkFallOut();
        if (getCenterBody().y < getLastPosition().y) {

            // below the last recorded position: drain all remaining health
            getHealth().takeDamage(-(getHealth().getCurrent()));
            markHit();
        }
    }


    /**
     * Nothing happens while isEnabled2 is set. A collidable, unfinished enemy drops its attack
     * flags and becomes charged. A charged enemy that is not collidable, while the world is not
     * isInvincible2, walks out the cooldown and then starts an attack. Every frame ends by
     * aligning the actor's horizontal center and bottom with the body origin.
     */
    @Override
    public void updateAi2(float deltaTime) {
        super.updateAi2(deltaTime);
        if (isEnabled2()) {
            return;
        }
        if (isCollidable())  {
            if (!isFinished()) {
                setDefending(false);
                setDefending(false);
                setSecondAttack(false);
                setAttacking(false);
                setCharged(true);
                playAnim(deltaTime);
            }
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
                        // Attack 1 refills comboStep from countAT_1 and sets blocked. onAttack1
                        // keeps blocked set while throws remain and clears it on the last one.
                        if (attackPhase == 1) {
                            setDefending(false);
                            setCurrentTrack(null);
                            setComboStep(getMaxCombo());
                            setRecoilDistance(getDodgeMultiplier());
                            setCharged(false);

                            setBlocked(true);

                        }
                        else {
                            // Attack 2 refills jumpCount from countAT_2 and sets secondAttack,
                            // which onAttack2 clears once jumpCount reaches zero.
                            setDefending(false);
                            setCurrentTrack(null);
                            setJumpCount(getMaxJumpCount());
                            setRecoilDistance(getDodgeMultiplier());
                            setCharged(false);
                            setSecondAttack(true);
                        }
                        // Trace: phase 1 runs the combo and becomes 2, phase 2 runs the volley and
                        // becomes 3, and the check above wraps 3 back to 1.
                        attackPhase++;
                    }
                }
            }
        }
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2f), getPhysicsBody().getPosition().y);
    }







    /**
     * Keeps the first non-null actor as weapon and puts gravity back to 1 after onFalling may have
     * raised it. isBusy is cleared so that a later fall can raise gravity again.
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





    /**
     * Zeroes the body velocity after each startAttack, so the enemy stands still every frame this
     * runs.
     */
    @Override
    public void updateAttack(float deltaTime) {
        super.updateAttack(deltaTime);



            startAttack(deltaTime);
            getPhysicsBody().setLinearVelocity(0.0f, 0.0f);

    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);


    }

    /**
     * createBodyFixtures sizes its shapes from getWidth and getHeight, so it runs after
     * reloadSprite. Start position and scaleX are saved into offset and attackMultiplier for
     * reset6 to restore. reset6 runs after the body exists so that its fixture change applies to
     * the new body.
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
      throwOrigin = new Vector2(getX() - 0.0f, getY() + getHeight());
        setScripted(true);
       reset6();
        setAnimName(getName() + "_" + "di");
    }

    /**
     * Defending marks the '_tancong' animation as in progress. Once the track passes 60% of its
     * end, one SpinningEnemy is thrown, comboStep drops by one and defending clears, so the next
     * call restarts the animation for the next throw. A collidable enemy abandons the combo and
     * becomes charged.
     */
    @Override
    public void onAttack1(float deltaTime) {
        super.onAttack1(deltaTime);
        flipTowards(getGameWorld().getCenterBody());

            if (isCollidable()) {
                setDefending(false);
                setAttacking(false);
                setCharged(true);
            }
        if (!isDefending()) {

                getSpine().setAnim(getName() + "_" + "tancong", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

                setDefending(true);
                isAttacking = false;


        }

            if (getCurrentTrack() != null) {
                if (isDefending()) {
                    // With an animation end of 1.0, the throw happens once track time reaches 0.6.
                    if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {
                        AudioManager.instance.play("Throw");

                        throwOrigin.y = (getY() + (getHeight() / 2f));

                        // Any scaleX other than exactly 1 counts as flipped. A flipped throw
                        // starts 0.1 past the right edge; otherwise it starts 0.05 left of the
                        // left edge.
                        boolean isFlipped = getScaleX() != 1.0f;
                        if (isFlipped) {
                            throwOrigin.x = getX() + getWidth() + 0.1f;
                        } else {
                            if (throwOrigin.x != getX() - 0.05f) {
                                throwOrigin.x = getX() - 0.05f;
                            }
                        }
                        scaleFactor = getScaleX();

                        AudioManager.instance.play("Throw");

                        // The direction is the negated scale cast to int: scaleX 1 gives -1. The x
                        // speed grows as comboStep falls. For example, with maxCombo 3,
                        // throwOffset 1 and player distance 6, the factors are 0, 1/3 and 2/3,
                        // giving x speeds 1, 3 and 5, each with y speed 3.
                        SpinningEnemy enemy = new SpinningEnemy(physicsContext, throwOrigin, fireballData, (int) -scaleFactor, this);
                        // throw farther with each throw of the combo, scaled by the distance to the player
                        enemy.applyVelocity(new Vector2(throwOffset + (((float) getDistanceToPlayer() * 1f)) *
                                (((float) (getMaxCombo() - getComboStep()) / getMaxCombo())), 3f), 45f);


                        setComboStep(getComboStep() - 1);

                        getSpine().mySpine.cur_animation = "";
                        setDefending(false);
                        setAttacking(false);

                        isBusy = false;


                        // When comboStep reaches 0, blocked is cleared and charged is set, which
                        // hands control back to the cooldown in updateAi2.
                        if (getComboStep() > 0) {
                            getSpine().mySpine.cur_animation = "";
                            setBlocked(true);
                        }
                        else {
                            setBlocked(false);
                            setCharged(true);
                        }
                    }
                }
            }

    }

    /**
     * While jumpCount is above zero, each shot first waits out recoilForce (timeAT_2) with '_di'
     * looping. It then stops the body and plays '_tancong1'. At 40% of that track, a bullet and a
     * flare particle spawn and jumpCount drops by one. For example, countAT_2 3 and timeAT_2 0.5
     * give three bullets, each after a 0.5 wait.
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
                    getSpine().setAnim(getName() + "_" + "di", true);
                    setRecoilForce(getRecoilForce() - deltaTime);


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
                    // A flipped enemy (scaleX not 1) places the bullet at 60% and the flare at 70%
                    // of the width. Otherwise the flare is at 28% and the bullet at 40%, unless
                    // throwOrigin.x already equals getX().
                    boolean isFlipped = getScaleX() != 1.0f;


                    throwOrigin.y =  (getY() + (getHeight() * 0.5f));
                    float offsetDistance = 0.0f;
                    if (isFlipped) {

                        throwOrigin.x = getX() + (getWidth() * 0.6f);
                        offsetDistance = getX() + (getWidth() * 0.7f);
                    }
                    else {
                        if (throwOrigin.x != getX()) {
                            throwOrigin.x = getX() + (getWidth() * 0.4f);
                        }
                        offsetDistance = getX() + (getWidth() * 0.28f);
                    }
                    AudioManager.instance.play("ThrowFireball");
                    physicsContext.spawnParticleInGroup("FireFlare_" + 1, new Vector3(offsetDistance, throwOrigin.y + 0.25f, 0.0f), false, false, 1.0f, true, physicsContext.getCamera().getGroup(3));
                    // The bullet uses the same negated-scale direction as the throws.
                    new FireMagicBullet(physicsContext, throwOrigin, altFireballData, (int) -getScaleX(), this);

                    setJumpCount(getJumpCount() - 1);


                    getSpine().mySpine.cur_animation = "";

                    setDefending(false);
                }
            }
        }
    }



    /**
     * countAT_1 and countAT_2 set how many throws and bullets each attack fires and fill both
     * counters. timeAT_2 becomes the pause before each bullet, and timeAT_1 goes to
     * damageMultiplier. dodgeMultiplier 3 is the cooldown loaded into recoilDistance.
     */
    @Override
    public void onEnterFlying() {
        super.onEnterFlying();

        setGrounded(true);

        setName(getString("DataTexture"));
        fireballData = getString("ExtraData_1");
        altFireballData = getString("ExtraData_2");
        int health = getInt("Heath");

        getHealth().setMax(health);

        setStartPosition(new Vector2(getScaleX2(), 4));


        int countAT_1 = getInt("countAT_1");
        float timeAT_1 = getFloat("timeAT_1");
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
     * Fixture index 1 becomes a sensor for the whole death, and reset6 turns it back. If running
     * is not set, the body is awake and nothing is playing, only onIdle3 runs. Otherwise the first
     * pass with no track deactivates the body, shows '+1000', shakes the camera, spawns an
     * explosion above the head and starts '_chet', with defending marking it as playing.
     */
    @Override
    public void onDead1() {
        super.onDead1();

        if (getPhysicsBody() != null) {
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
     * Refills health, makes fixture index 1 solid and restores the start position and scaleX saved
     * by markDisposed. It also sets finished and charged and reloads the cooldown to 3.
     * attackPhase is advanced rather than set, so the first pick depends on earlier resets. From
     * the initial 1, the reset in markDisposed makes it 2, so the volley comes first.
     */
    public void reset6() {
        attackPhase++;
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
     * Gravity rises to 5 only while isBusy is clear. onJumping sets isBusy, so the fall after a
     * jump keeps its current gravity scale.
     */
    @Override
    public void onFalling() {
        super.onFalling();
        if (isRunning()) {
            setRunning(false);
        }
        if (getPhysicsBody().getGravityScale() != 5.0f && !isBusy) {
            getPhysicsBody().setGravityScale(5.0f);
        }
    }









    /**
     * Fixtures are created in this order: four edges forming a 0.7 by 0.05 foot box, a lower
     * circle, an upper circle, then a thin sensor box. Box2D copies a shape into each fixture, so
     * moving one shape object between createFixture calls only affects the fixtures created after
     * the move. getListener() becomes the body's user data.
     */
    protected void createBodyFixtures() {
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());

        bd.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bd));


        FixtureDef fixtureDef = new FixtureDef();

        // four edges forming the foot box
        EdgeShape shape = new EdgeShape();
        shape.set(new Vector2(-0.35f, 0.0f), new Vector2(0.35f, 0.0f));
        // Two fixtures collide only if each one's category bits overlap the other's mask. Mask
        // 1280 is bits 256 and 1024.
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
        // The radius is half a tile divided by 100, which is 0.32 for a tileWidth of 64.
        circle.setRadius(GameConfig.tileWidth / 2 / 100.0f);
        circle.setPosition(new Vector2(0.0f, (getHeight() / 2f) / 2.0f));

        fixtureDef.filter.categoryBits = 16;
        // Mask 386 is bits 2, 128 and 256.
        fixtureDef.filter.maskBits = 386;
        fixtureDef.density = 1.0f;
        fixtureDef.shape = circle;
        headFixture = getPhysicsBody().createFixture(fixtureDef);
        setFixture(headFixture);


        circle.setRadius(GameConfig.tileWidth / 2 / 100.0f);
        circle.setPosition(new Vector2(0.0f, getHeight() * 0.6f));

        // The same circle, moved up to 60% of the height, becomes the upper fixture; the lower
        // fixture keeps its own copy.
        bodyFixture = getPhysicsBody().createFixture(fixtureDef);
        setFixture(bodyFixture);


        PolygonShape poly = new PolygonShape();
        // A thin (0.02 tall) sensor strip at quarter height. Density 1 carries over from the circles.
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
     * The base reset runs first, then reset6 restores health, position, facing and the cooldown.
     */
    @Override
    public void onReset() {
        super.onReset();
        reset6();
    }

    /**
     * A jump happens only when vertical velocity is exactly 0. It applies an upward impulse of 7
     * at the world center, sets JUMPING and attacking, clears running and blocked, reloads the
     * cooldown and sets isBusy. With any vertical motion, only a downward impulse of 0.02 is added
     * instead.
     */
    @Override
    public void onJumping() {
        super.onJumping();
        flipTowards(getGameWorld().getCenterBody());
            if (isCollidable()) {
                setDefending(false);
                setAttacking(false);
                setCharged(true);
            }
        if (!isDefending()) {

            getSpine().setAnim(getName() + "_" + "di", true);


                if (getPhysicsBody().getLinearVelocity().y == 0.0f) {
                        float jumpPower = GDX.RandomFloat(0.5f, 1.0f);



                    if (!(getX() + getWidth() >= physicsContext.getMaxBounds().x)) {
                        float x = getX();
                        float minX = physicsContext.getMinBounds().x;
                        float facingMultiplier = 0.0f;
                        if (x < minX) {
                            facingMultiplier = -1.0f;
                        } else {
                            if (x == minX) {
                                facingMultiplier = 0.0f;
                            } else {
                                facingMultiplier = 1.0f;
                            }
                        }
                    }

                    Vector2 jumpVelocity = new Vector2(0.0f, 7.0f);
                    getPhysicsBody().applyLinearImpulse(jumpVelocity, getPhysicsBody().getWorldCenter(), true);


                    state = Character.State.JUMPING;
                    setRunning(false);
                    setRecoilDistance(getDodgeMultiplier());

                    isBusy = true;

                    setBlocked(false);


                    setAttacking(true);
                    } else {
                    GDX.RandomFloat(0.1f, 0.1f);

                    getPhysicsBody().applyLinearImpulse(new Vector2(0f, -0.02f), getPhysicsBody().getWorldCenter(), true);
                    }
        }
    }





    /**
     * Loads the spine assets under getName(), so the name from onEnterFlying must already be set.
     */
    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getName());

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
