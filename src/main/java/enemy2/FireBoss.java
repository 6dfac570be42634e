/*
 * A two-attack boss whose fight loop runs from updateAi2. While charged and alive it counts the
 * recoil distance down as a timer, then alternates phase4 between a glide attack, driven by the
 * attacking flag, and a curved flight attack, driven by the flying flag. Both attacks first steer
 * the physics body to targetPoint, play the looping "Skill" animation, then cross to the opposite
 * side point; the glide attack shoots fireballs on the way. A second sensor body, body, is
 * teleported each frame to anchorPoint, and setNormalFixture or setFlyFixture swaps its collision
 * mask. Health drops through onHitCountChanged, moveAlongPath and onDetach, and onDead1 plays the
 * death sequence.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.player.PlayerActor;
import com.badlogic.gdx.maps.MapObject;
import enemies2.FireDragonEnemy;
import game.BattleScene;
import game.actor.AimController;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

public class FireBoss extends WalkingEnemy {


    /**
     * Both side points are built once, on the first attack that finds them null, from the camera,
     * and are reused for every later attack; the names stand as assigned there.
     */
    private Vector2 rightTarget;
    private Vector2 leftTarget;
    /**
     * Holds a copy of one side point, so the equals checks against rightTarget compare by value to
     * pick the opposite side.
     */
    private Vector2 targetPoint = new Vector2(0f, 0f);
    String extraData1 = "", extraData2 = "";
    boolean inSkill = false;
    /**
     * Seconds left before the next fireball: 0.5 before the first shot of a fight, then reset to 1
     * after each shot.
     */
    float fireballCooldown = 0.5f;
    Vector2 startPosition2;
    /**
     * World point the hitbox body is moved to each update, chosen from the facing direction.
     */
    Vector2 anchorPoint = new Vector2(0f,0f);
    float patrolLimit = 0f;
    /**
     * Separate hitbox body from createHitbox; its first fixture is the one whose filter the
     * fixture setters rewrite.
     */
    Body body;
    boolean wasAlive = false;
    /**
     * Attack selector: 1 picks the glide-and-fireball attack, 2 the curved flight, and 3 wraps
     * back to 1, so the two attacks alternate.
     */
    int phase4 = 0;
    float attackSpeed = 1f;

    /**
     * onEnterFlying reads the health and attack settings before onUnlinked loads the spine asset
     * named for this boss.
     */
    public FireBoss(BattleScene context, Vector2 direction, MapObject physicsActor) {
        super(context, direction, physicsActor);
        setMortal(true);
        onEnterFlying();
        onUnlinked();
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
    }


    /**
     * Ignored while inactive or dead. Otherwise motion stops and amount is subtracted; with 100
     * health a hit of 30 leaves 70, and a hit of 120 leaves -20, which falls into the death
     * branch.
     */
    @Override
    public void onHitCountChanged(int amount) {
        if (isInactive() || isDead()) {
            return;
        }

        // ===== Âm thanh bị đánh =====
        AudioManager.instance.playRandom(1, 2,"Hit");
        // ===== Áp dụng sát thương =====
        this.getPhysicsBody().setLinearVelocity(0f, 0f);
        getHealth().adjust(-amount);
        onHit();
        setHurt(true);
        // ===== Nếu hết máu → chết =====
        if (getHealth().current() <= 0) {
            // Clears every attack mode and the current track so onDead1 starts from a no-skill,
            // no-track state.
            setAttacking(false);
            setFlying(false);
            setCharging(false);
            setCurrentTrack(null);
            setNormalFixture();
            setActive(false);
            applyFlag(true, 1);
            setSkillActive(false);
        }
    }

    @Override
    public void onEvent(PlayerActor event) {
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
    }

    /**
     * Set to a random value in [5, 45] each time the curved flight attack is picked.
     */
    float attackTimer;
    @Override
    public void moveAlongPath(PhysicsActor actor, GDX.Runnable_Path<Float> temporaryPath) {
        super.moveAlongPath(actor, temporaryPath);
        getPhysicsBody().setLinearVelocity(0f, 0f);

        if (!isBusy()) {
            return;
        }
        if (temporaryPath != null) {
            temporaryPath.Run(7f);
        }
        setHurt(true);
        getHealth().adjust(-50);
        onHit();

        if (getHealth().current() <= 0) {

            setAttacking(false);
            setFlying(false);
            setCharging(false);
            setCurrentTrack(null);
            setNormalFixture();
            setActive(false);
            applyFlag(true, 1);
            setSkillActive(false);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Falling (negative y velocity) to below the last recorded position drains all remaining
        // health: adjusting by minus the current value leaves exactly 0.
        if (getPhysicsBody().getLinearVelocity().y < 0f && getCenterBody().y < getLastPosition().y) {
            getHealth().adjust(-getHealth().current());
            onHit();
        }
    }



    @Override
    public void updateAi2(float delta) {
        super.updateAi2(delta);


        if (isInactive()) {
            return;
        }


        // While waiting between attacks, every attack mode stays cleared and the idle animation
        // keeps advancing.
        if (isCharged() && !isDead()) {
            setSkillActive(false);
            setFlying(false);
            setAttacking(false);
            playAnim(delta);
            setCharged(true);
        }


        // Turns toward the player only when idle, so an attack keeps its own facing.
        if (!isDead() && !isBusy() && !isAttacking()) {

            flipTowards(getPlayer().getCenterBody());
        }

        // Attacks only start once the battle started (startBattle clears collidable) and while the
        // player is not invincible. After each attack, the recoil distance counts down by delta
        // before the next one is picked.
        if (!isCollidable() && !isDead() && isCharged() && !getPlayer().isInvincible2()) {
            // With the base recoil of 3 set through the dodge multiplier in onEnterFlying, about 3
            // seconds of deltas pass between attacks.
            if (getRecoilDistance() > 0f) {
                setRecoilDistance(getRecoilDistance() - delta);
                playAnim(delta);
            } else {
                GDX.RandomInt(1, 2);
                if (phase4 > 2) {
                    phase4 = 1;
                }
                if (phase4 == 1) {
                    getPhysicsBody().setLinearVelocity(new Vector2(0f, 0f));

                    if (rightTarget == null) {
                        rightTarget = new Vector2(this.physicsContext.getCameraPosition().x + getWidth() / 2f, getCenterBody().y);
                        leftTarget = new Vector2(this.physicsContext.getCameraTarget().x - getWidth() / 2f, getCenterBody().y);
                    }

                    // A boss to the right of the player heads for leftTarget first, otherwise for
                    // rightTarget; the attack then ends at the other point.
                    if (getCenterBody().x > this.physicsContext.getPlayerPosition().x) {
                        targetPoint.set(leftTarget);
                    } else {
                        targetPoint.set(rightTarget);
                    }
                    // Clearing charged stops this countdown block until the attack ends and sets
                    // charged again.
                    setComboStep(getMaxCombo());
                    setRecoilDistance(getBaseRecoil());
                    setCurrentTrack(null);
                    setSkillActive(false);
                    setCharged(false);
                    setAttacking(true);
                } else {
                    if (rightTarget == null) {
                        rightTarget = new Vector2(this.physicsContext.getCamera().getLeft() + getWidth() / 2f, getCenterBody().y);
                        leftTarget = new Vector2(this.physicsContext.getCamera().getRight() - getWidth() / 2f, getCenterBody().y);
                    }

                    if (getCenterBody().x > this.physicsContext.getPlayerPosition().x) {
                        targetPoint.set(leftTarget);
                    } else {
                        targetPoint.set(rightTarget);
                    }

                    setJumpCount(getMaxJumpCount());
                    setRecoilDistance(getBaseRecoil());
                    setCurrentTrack(null);
                    setSkillActive(false);
                    setCharged(false);
                    attackTimer = GDX.RandomFloat(5f, 45f);
                    setFlying(true);
                }


                // Advancing after either branch gives the order 1, 2, 3 (wrapped to 1), 2, and so
                // on.
                phase4++;

            }
        }


        // Facing right (scaleX 1) the hitbox anchor sits at the horizontal centre of the bottom
        // edge; with x 10 and width 4 that is x 12.
        if (getScaleX() == 1f
                && !anchorPoint.equals(
                new Vector2(getX() + getWidth() * 0.5f,
                        getY() + getHeight() * 0f))) {

            anchorPoint.set(new Vector2(getX() + getWidth() * 0.5f,
                    getY() + getHeight() * 0f));

        }

        if (getScaleX() == -1f
                && !anchorPoint.equals(
                new Vector2(getX() + getWidth(),
                        getY() + getHeight() * 0f))) {

            // Facing left the anchor is three quarters across: with x 10 and width 4 it is x 13.
            anchorPoint.set(new Vector2(getX() + getWidth() * (0.5f + 0.25f),
                    getY() + getHeight() * 0f));
        }

        // The hitbox body is placed directly rather than simulated, so it follows the actor each
        // frame.
        body.setTransform(anchorPoint, 0f);

        // Keeps the actor centred horizontally on the physics body, with its bottom at the body's
        // y.
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);

    }

    @Override
    public void onTargetFound(PhysicsActor actor3) {
        // Acts only while the boss is inactive; once activated, later calls return here.
        if (!isInactive()) {
            return;
        }
        if (actor3 != null && getTarget() == null) {
            setTarget(actor3);
        }

        // Gravity is restored because createBody and onReset leave the main body at gravity scale
        // 0.
        if (getPhysicsBody().getGravityScale() != 1f) {
            getPhysicsBody().setGravityScale(1f);
        }

        setActive(true);
        isBusy = false;
    }



    @Override
    public void onIdle3() {
       super.onIdle3();
        // Gravity is switched on once, with a small downward push of -2 to start the drop.
        if (getPhysicsBody().getGravityScale() != 1f) {
            getPhysicsBody().setGravityScale(1f);
            getPhysicsBody().setLinearVelocity(0f, -2f);
        }
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);
        // The boss becomes active once its y is below the value returned by getGroundY.
        if (getY() < getGroundY()) {
            setActive(true);
        }
    }

    /**
     * Resets the attack flags and restarts the recoil countdown, and sets charged when not busy so
     * updateAi2 can pick the next attack.
     */
    @Override
    public void updateAttack(float delta) {
        super.updateAttack(delta);

        if (isBusy() && !wasAlive) {
            setNormalFixture();
        }
        setAttacking(false);
        setCharging(false);
        setRecoilDistance(getBaseRecoil());

        if (!isBusy()) {
            setCharged(true);
        }
        setRotation(0f);

        onStartAttack();


    }


    @Override
    public void draw(Batch batch, float parentAlpha) {

        super.draw(batch, parentAlpha);
    }

    /**
     * Rebuilds the sprite, the main body and the hitbox in that order; createHitbox must run
     * before reset2, because setNormalFixture reads body.
     */
    @Override
    public void markDisposed() {
        super.markDisposed();
        reloadSprite();
        createBody();
        createHitbox();
        setOrigin(Align.center);
        // Centres the actor on the new body; the last position and offset then seed onDetach's
        // fall check and reset2's start position.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        // Stores the current facing; reset2 reads it back through getFacingScale to restore
        // scaleX.
        setAttackMultiplier(getScaleX());
        fireballOrigin = new Vector2(getX() - 0f, getY() + getHeight());
        setScripted(true);
        setDisabled(true);
        getSpine().setY(getHeight() * 0.25f);

        startPosition2 = new Vector2(getX(Align.center), getY(Align.center));
        // Must exist before onAttack2 calls setCurve on it.
        flightPath = new AimController(physicsContext.getCamera().getStage(),physicsContext);
        // Random y in [startPosition2.y, startPosition2.y + 50].
        patrolLimit = GDX.RandomFloat(startPosition2.y, startPosition2.y + 50f);

        reset2();
        setAnimName("Idle");

    }


    /**
     * Reused output vector for curve sampling, so onAttack2 doesn't allocate one per frame.
     */
    final Vector2 temp = new Vector2();

    @Override
    public void onAttack1(float delta) {

        super.onAttack1(delta);

        if (!isInSkill()) {
            // Approach step: the velocity is rebuilt each frame from the direction and distance to
            // targetPoint with a factor of 2. Arriving within half a width starts the looping
            // "Skill" animation and enters the skill state.
            Vector2 direction = new Vector2(targetPoint).sub(getCenterBody());
            float distance = GDX.magnitude(direction.x, direction.y);
            Vector2 velocity = GDX.NhanFloatVect(2f, GDX.ChiaFloatVect(distance, direction));
            getPhysicsBody().setLinearVelocity(velocity);
            if (distance <= getWidth() / 2f) {
                getSpine().setAnim("Skill", true);
                this.setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setSkillActive(true);
            }
        }

        // Khi đang ở kỹ năng (đang tấn công lửa)
        if (isInSkill()
                && getCurrentTrack() != null
                && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f) {
            // Firing and the crossing only begin after 60% of the track's animation end; with an
            // end of 1 second that is a track time of 0.6.
            if (fireballCooldown > 0f) {
                fireballCooldown -= delta;
            }
            else {
                // 0 when facing right (scaleX 1), otherwise 1.
                int scale = getScaleX() == 1f ? 0 : 1;

                // Gán tọa độ chung
                fireballOrigin.y = getY() + getHeight() * 0.15f;

                // Điều chỉnh X theo hướng (scale)
                if (scale != 0) {
                    // The mouth is at 85% of the width when not facing right and at 15% when
                    // facing right: with x 10 and width 4, that is 13.4 or 10.6.
                    fireballOrigin.x = getX() + getWidth() * 0.85f;
                } else if (fireballOrigin.x != getX() + getWidth() * 0.15f) {
                    fireballOrigin.x = getX() + getWidth() * 0.15f;
                }

                // Âm thanh bắn lửa
                AudioManager.instance.play("ThrowFireball");

                // Tạo quả cầu lửa
                new FireDragonEnemy(physicsContext, fireballOrigin, extraData1, (int) getScaleX(), this);

                fireballCooldown = 1f;
            }



            Vector2 out;
            // The crossing heads for the side point that targetPoint is not equal to.
            if (targetPoint.equals(rightTarget)) {
                out = leftTarget;
            } else {
                out = rightTarget;
            }

            Vector2 direction = new Vector2(out).sub(getCenterBody());
            float distance = GDX.magnitude(direction.x, direction.y);
            Vector2 velocity = GDX.NhanFloatVect(2f, GDX.ChiaFloatVect(distance, direction));
            getPhysicsBody().setLinearVelocity(velocity);

            // Reaching the far side within half a width ends the attack and hands control back to
            // the countdown in updateAi2.
            if (distance <= getWidth() / 2f) {
                setAttacking(false);
                setCharged(true);
                setCurrentTrack(null);
            }
        }
    }

    float flightProgress;

    AimController flightPath;

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);

        // Same approach to targetPoint as onAttack1. On arrival the flight curve is built from
        // targetPoint, through the player's x at 1.4 below the getGroundY value, to the opposite
        // side point.
        if (!isInSkill()) {
            Vector2 direction = new Vector2(targetPoint).sub(getCenterBody());
            float distance = GDX.magnitude(direction.x, direction.y);
            Vector2 velocity = GDX.NhanFloatVect(2f, GDX.ChiaFloatVect(distance, direction));
            getPhysicsBody().setLinearVelocity(velocity);
            if (distance <= getWidth() / 2f) {
                getSpine().setAnim("Skill", true);
                
                this.setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                Vector2 out;
                if (targetPoint.equals(rightTarget)) {
                    out = leftTarget;
                } else {
                    out = rightTarget;
                }
                flightPath.setCurve(targetPoint,new Vector2(getPlayer().getPhysicsBody().getPosition().x,getGroundY() - 1.4f), new Vector2(out.x,out.y));
                flightProgress = 0f;
                setSkillActive(true);
                // During the flight the hitbox mask widens to 138 and the boss faces its
                // destination.
                setFlyFixture();

                flipTowards(out);
            }
        }

        if (isInSkill() && getCurrentTrack() != null) {
            float FlyTime = 0.9f;
            tickCooldown(FlyTime, "fly", delta);
            // Once the curve is used up, the boss steers straight to the far point with a factor
            // of 5.5. It lands within 0.2, stops, and restores the normal fixture; the return
            // skips curve sampling.
            if (this.flightProgress >= 1f) {
                this.flightProgress = 1f;

                Vector2 out;
                if (targetPoint.equals(rightTarget)) {
                    out = leftTarget;
                } else {
                    out = rightTarget;
                }
                Vector2 direction = new Vector2(out).sub(getCenterBody());
                float distance = GDX.magnitude(direction.x, direction.y);
                Vector2 velocity_1 = GDX.NhanFloatVect(5.5f, GDX.ChiaFloatVect(distance, direction));
                getPhysicsBody().setLinearVelocity(velocity_1);
                if (distance <= 0.2f) {
                    setFlying(false);
                    this.setCharged(true);
                    setCurrentTrack(null);
                    getPhysicsBody().setLinearVelocity(new Vector2(0f, 0f));
                    setNormalFixture();
                }
                return;
            }
            // Samples the curve at flightProgress and steers there with a factor of 4.5. Each time
            // the boss comes within 0.4, progress moves on by 0.1, so the path is followed in
            // about ten samples.
            flightPath.getCurve().valueAt(temp,flightProgress);
            Vector2 direction = new Vector2(temp).sub(getCenterBody());
            float distance = GDX.magnitude(direction.x, direction.y);
            Vector2 velocity_1 = GDX.NhanFloatVect(4.5f, GDX.ChiaFloatVect(distance, direction));
            getPhysicsBody().setLinearVelocity(velocity_1);
            if (distance <= 0.4f) {
                this.flightProgress += 0.1f;
            }
        }
    }

    @Override
    public void onBlocked() {
        super.onBlocked();
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGravityEnabled(true);
        // Settings are read by key as they stand; the extra data is later passed to each fireball.
        setTextureName(getString("DataTexture"));
        extraData1 = getString("ExtraData_1");
        extraData2 = getString("ExtraData_2");

        // 1. Health setup
        int health = getInt("Heath");
        int attackCount1 = getInt("countAT_1");
        float attackTime1 = getFloat("timeAT_1");
        getHealth().setMax(health);
        // The start position keeps only the spawn x, with y 0.
        setStartPosition(new Vector2(getSpawnX(), 0f));

        // 2. Combo settings
        setMaxCombo(attackCount1);
        setComboStep(getMaxCombo());
        setAttackTime(attackTime1);

        // 3. Jump attacks
        int attackCount2 = getInt("countAT_2");
        float attackTime2 = getFloat("timeAT_2");

        // The jump count is refilled from countAT_2 here and again each time the flight attack is
        // picked.
        setMaxJumpCount(attackCount2);
        setJumpCount(getMaxJumpCount());
        setSecondAttackTime(attackTime2);


        // 4. Movement physics

        setRecoilForce(getRecoil());

        // 5. Block / Parry
        setBlockMultiplier(1f);

        // 6. Shield
        setShieldAmount(getBlockMultiplier());

        // 7. Dodge
        setDodgeMultiplier(3f);
    }


    @Override
    public void onDead1() {
        super.onDead1();
        // Not yet defeated and with an active body, the boss takes the onIdle3 drop and activation
        // path.
        if (!isDefeated() && getPhysicsBody().isActive() && !isInSkill()) {
            this.onIdle3();

        } else {
            // Runs once: setting the skill state with the "Dead" track stops this block from
            // repeating. It deactivates the body, shows the score text, shakes the camera and
            // spawns an explosion at the top centre.
            if (!isInSkill() && getCurrentTrack() == null && isDefeated()) {
                physicsContext.setBusy(false);
                getPhysicsBody().setActive(false);


                this.physicsContext.showText(
                    "+1000",
                    getPhysicsBody().getWorldCenter(),
                    Color.WHITE);


                physicsContext.setCameraShakeLevel(1000);
                new Explosion(physicsContext,10,10,new Vector2(getX() + getWidth() / 2f,getY() + getHeight()),1);

                getSpine().setAnim("Dead", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setSkillActive(true);
            }
            // When the "Dead" animation ends, the exit path is chosen from beginExit and the body
            // state, and then the skill state is cleared.
            if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() && isInSkill() && isDefeated()) {

                if (physicsContext.beginExit() && getPhysicsBody().isActive()) {
                    setCollisionInfo(true,false, BodyDef.BodyType.DynamicBody);
                } else {
                    getPhysicsBody().setActive(true);
                    markDropped(true);
                }
                setSkillActive(false);
            }

        }
    }


    /**
     * Restores the start-of-fight state: first phase, full health, the invincible slot set, idle,
     * inactive and charged so the countdown runs once the battle starts. It needs body to exist
     * for setNormalFixture.
     */
    public void reset2() {


        setNormalFixture();


        phase4 = 1;


        // The first fixture is the thin sensor made first in createBody.
        if (getPhysicsBody() != null && !((Fixture) getPhysicsBody().getFixtureList().get(0)).isSensor()) {
            ((Fixture) getPhysicsBody().getFixtureList().get(0)).setSensor(true);
        }

        getHealth().reset();

        setInvincible(true);


        getSpine().setAnim("Idle", true);

        setStartPosition(new Vector2(getOffset()));
        // Facing comes from the attack multiplier saved in markDisposed.
        setScaleX(getFacingScale());
        setFinished(true);

        setRecoilDistance(getBaseRecoil());

        setCharged(true);


        setActive(false);
        randomizeRange();
        computeEdgeDistance();
        setOrigin(Align.center);

    }

    @Override
    public void onFalling() {
        super.onFalling();
    }

    /**
     * Builds the main dynamic body with gravity off and two sensor fixtures. The first is a thin
     * box 0.5 widths wide (category 32, mask 1280), and the second is a box 0.8 widths by 0.4
     * heights raised by 0.22 heights (category 16, mask 386).
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0f);

            FixtureDef def = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() * 0.25f, 0.01f);
            def.filter.categoryBits = 32;
            def.filter.maskBits = 1280;
            def.isSensor = true;
            def.shape = shape;
            setFixture(getPhysicsBody().createFixture(def));
        PolygonShape shape1 = new PolygonShape();
        shape1.setAsBox(getWidth() * 0.4f, getHeight() * 0.2f, new Vector2(0f, getHeight() * 0.22f), 0f);

            def.filter.categoryBits = 16;
            def.filter.maskBits = 386;
            // Density is set only after the first fixture exists, so it applies to the second one
            // alone.
            def.density = 1f;
            def.shape = shape1;
            def.isSensor = true;
            setFixture(getPhysicsBody().createFixture(def));


            getPhysicsBody().setUserData(this.getListener());

        // Box2D fixtures keep their own copy of the shape, so both shapes are disposed once the
        // fixtures exist.
        shape.dispose();
        shape1.dispose();
    }

    /**
     * Builds the gravity-free hitbox body: one sensor box 0.7 widths by 0.5 heights, shifted left
     * by 0.1 widths and up by 0.27 heights, with category 64 and mask 2, the same filter
     * setNormalFixture restores.
     */
    protected void createHitbox() {

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = BodyFactory.createBody(bodyDef);
        body.setGravityScale(0f);

        FixtureDef def = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() * 0.35f, getHeight() * 0.25f, new Vector2(-getWidth() * 0.1f, getHeight() * 0.27f), 0f);
        def.filter.categoryBits = 64;
        def.filter.maskBits = 2;
        def.shape = shape;
        def.isSensor = true;


        setFixture(body.createFixture(def));
        body.setUserData(this.getListener());

        shape.dispose();
    }


    @Override
    public void beginLink() {
        super.beginLink();
    }

    /**
     * Restores the hitbox filter to category 64 and mask 2, undoing setFlyFixture.
     */
    public void setNormalFixture() {

        Filter normalFilter = new Filter();
        normalFilter.categoryBits = 64;
        normalFilter.maskBits = 2;
        (body.getFixtureList().get(0)).setFriction(1.0f);
        (body.getFixtureList().get(0)).setFilterData(normalFilter);



    }

    @Override
    public void onReset() {
        super.onReset();
        reset2();
        // Gravity goes back to 0 because onTargetFound and onIdle3 set it to 1.
        getPhysicsBody().setGravityScale(0f);
        setNormalFixture();
    }

    public void setFlyFixture() {

        Filter normalFilter = new Filter();
        normalFilter.categoryBits = 64;
        // Mask 138 keeps bit 2 of the normal mask and adds bits 8 and 128 during the flight
        // attack.
        normalFilter.maskBits = 138;
        (body.getFixtureList().get(0)).setFriction(1.0f);
        (body.getFixtureList().get(0)).setFilterData(normalFilter);
    }







    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine,getSpineName());
    }

    // Where the fireballs start (set in markDisposed, placed at the mouth for each shot).
    Vector2 fireballOrigin;

    // The names this boss uses for the shared boss slots (as in Boss2 and SnailBoss).
    public void setFlying(boolean b) { setSecondAttack(b); }
    public void setSkillActive(boolean b) { setDefending(b); }
    public boolean isInSkill() { return isDefending(); }
    public void setActive(boolean b) { setRunning(b); }
    public boolean isActive() { return isRunning(); }
    /**
     * onAttack2 uses this value as a y coordinate, and onIdle3 uses it as the height below which
     * the boss activates.
     */
    public float getGroundY() { return getGlobalTimeScale(); }
    public float getBaseRecoil() { return getDodgeMultiplier(); }
    public void setAttackTime(float t) { setDamageMultiplier(t); }
    public void setSecondAttackTime(float t) { setMoveSpeedMultiplier(t); }
    public float getRecoil() { return getMoveSpeedMultiplier(); }
    public void setInvincible(boolean b) { setPaused(b); }
    public float getFacingScale() { return getAttackMultiplier(); }
    public void setGravityEnabled(boolean b) { setGrounded(b); }
}
