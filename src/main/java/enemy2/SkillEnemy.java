/*
 * A walking boss that takes turns between two skill attacks. Attack 1 plays "Skill_1" and throws a
 * CherryBullet a set number of times. Attack 2 plays "Skill_2" and spawns FlyingEnemy actors,
 * which it keeps in childObjects so they can be removed together. The constructor reads the
 * numbers from the map settings through onEnterFlying and queues the spine assets; markDisposed
 * builds the Box2D body and resets to idle. Each frame updateAi2 counts down a walking pause and
 * then arms the next attack; each attack sets charged again when it ends. Losing all health, or
 * falling below the last position, leads to onDead1, which plays "Dead", adds 1000 to the score
 * and removes the children.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;

import actor.Actor2;

import game.core.PhysicsActor;

import com.badlogic.gdx.maps.MapObject;

import enemies2.CherryBullet;
import enemies3.FlyingEnemy;

import game.BattleScene;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.FixtureDef;


import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class SkillEnemy extends WalkingEnemy {
    /**
     * Set only on the first onTargetFound, from the world's center x and this actor's y plus the
     * world's height; it stays non-null after that.
     */
    Vector2 startPos;
    /**
     * Spawn point for each CherryBullet, recomputed before every throw in onAttack1; markDisposed
     * seeds it at the actor's top-left corner.
     */
    Vector2 throwPos = new Vector2(0, 0);
    /**
     * Filled from ExtraData_1 and ExtraData_2 in onEnterFlying; the first goes to every
     * CherryBullet, the second to every FlyingEnemy.
     */
    String extraData1 = "";
    String extraData2 = "";

    private Fixture headFixture;
    private Fixture footFixture;

    /**
     * Picks the next attack in updateAi2: 1 arms attack 1 and 2 arms attack 2. After 2 it becomes
     * 3 and is wrapped back to 1; resetToIdle also returns it to 1.
     */
    private int comboIndex = 1;

    /**
     * Holds the FlyingEnemy actors made by attack 2; destroyChildren calls beginLink on each and
     * empties the list.
     */
    ArrayList<Actor2> childObjects = new ArrayList<>();

    /**
     * onEnterFlying reads the settings before the last position is stored. onUnlinked then loads
     * the spine assets.
     */
    public SkillEnemy(BattleScene gameArena, Vector2 spawnPosition, MapObject settings) {
        super(gameArena, spawnPosition, settings);
        childObjects = new ArrayList<>();
        // Mortal makes WalkingEnemy.setFinished run resetState2 the first time this actor becomes
        // finished.
        setMortal(true);
        onEnterFlying();
        // getFallLimit returns this point, so onDetach drains all health once the boss is falling
        // and its center is below the spawn height.
        setLastPosition(spawnPosition);
        onUnlinked();
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
    }

    @Override
    public void onHitCountChanged(int hits) {
        // Hits are ignored once the applyFlag flag is up (isInactive) or the actor is finished.
        // Otherwise health drops by the hit count, e.g. 10 with 3 hits leaves 7.
        if (!isInactive() && !isFinished()) {
            AudioManager.instance.playRandom(1, 2, "Hit");
            getPhysicsBody().setLinearVelocity(0, 0);
            getHealth().change(-hits);
            onHealthChanged();
            setHurt(true);
            // Sets the death start state: every attack flag cleared, no current track, running,
            // and not defending. onDead1 waits for exactly this state before it plays "Dead".
            // applyFlag(true, ...) also runs resetState2 in WalkingEnemy.
            if (getHealth().getValue() <= 0) {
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
    public void onEvent(PlayerActor event) {
    }

    @Override
    public void onPhysicsDestroyed() {

        super.onPhysicsDestroyed();
        checkReverse(Effects.getPlayerPosition());
    }

    @Override
    public void moveAlongPath(PhysicsActor actor, GDX.Runnable_Path<Float> runnablePath) {
        // WalkingEnemy.moveAlongPath is empty, so everything after this line holds all of the
        // path-hit behavior.
        super.moveAlongPath(actor, runnablePath);


        // Path hits count only while isHittable (isAttackReady) is true.
        if (!isHittable())
            return;
        getPhysicsBody().setLinearVelocity(0, 0);

        // The callback, when present, is run with the value 10.
        if (runnablePath != null)
            runnablePath.Run(10f);


        setHurt(true);
        // A fixed 50 per path hit: 120 health becomes 70, then 20, then -30, and the third hit
        // sets up death.
        getHealth().change(-50);
        onHealthChanged();

        if (getHealth().getValue() <= 0) {
            setAttacking(false);
            setSecondAttack(false);
            setThirdAttack(false);
            setCurrentTrack(null);
            setRunning(true);

            applyFlag(true, 1);
            setDefending(false);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drains all health only while the body moves down and its center is below getFallLimit
        // (the last position), e.g. 80 becomes 0.
        if (getPhysicsBody().getLinearVelocity().y < 0 && getCenterBody().y < getFallLimit().y) {
            getHealth().change(-getHealth().getValue());
            onHealthChanged();
        }
    }

    @Override
    public void updateAi2(float delta) {
        super.updateAi2(delta);

        if (isInactive()) {
            return;
        }
        // Turns to face the world's center body only while running, not finished (isTurnLocked),
        // not busy and the world is not invincible.
        if (isRunning() && !isTurnLocked() && !isBusy && !getGameWorld().isInvincible2()) {
            flipTowards(getGameWorld().getCenterBody());
        }


        // A new attack is armed only when the boss is charged, not finished and not collidable,
        // and the world is not invincible.
        if (isCharged()) {

            if (!isFinished()) {
                if (!isCollidable() && !getGameWorld().isInvincible2()) {
                    // recoilDistance is a countdown in delta units. Each frame takes delta off it
                    // while the boss walks and patrols. onEnterFlying sets the dodge multiplier to
                    // 3, so each pause starts at 3.
                    if (getRecoilDistance() > 0) {
                        setRecoilDistance(getRecoilDistance() - delta);
                        setRunning(true);
                        playAnim(delta);
                    } else {


                        GDX.RandomInt(1, 1);


                        distanceBetween(getCenterBody(), getGameWorld().getCenterBody());

                        // alternates between the first and the second attack
                        if (comboIndex > 2)
                            comboIndex = 1;

                        // Attack 2 refills jumpCount (FlyingEnemy spawns) and attack 1 refills
                        // comboStep (throws). Both rearm the walking countdown and clear charged,
                        // so this branch waits until the attack sets charged again.
                        if (comboIndex == 2) {
                            setDefending(false);
                            setCurrentTrack(null);

                            setJumpCount(getMaxJumpCount());
                            setRecoilDistance(getDodgeMultiplier());
                            setCharged(false);

                            setSecondAttack(true);
                        } else {
                            setRecoilDistance(getDodgeMultiplier());
                            setComboStep(getMaxCombo());
                            setAttacking(true);
                            setDefending(false);
                            setCharged(false);
                        }
                        comboIndex++;
                    }


                }
            }


        }
        // Keeps the actor horizontally centered on the body, with its bottom at the body's y. It
        // is skipped on frames that return early as inactive.
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2), getPhysicsBody().getPosition().y);
    }

    @Override
    public void onTargetFound(PhysicsActor other) {
        // Only the first non-null target becomes the weapon; later targets do not replace it.
        if (other != null && getWeapon() == null) {
            setWeapon(other);
        }

        // Undoes the gravity scale of 5 that onFalling sets.
        if (getPhysicsBody().getGravityScale() != 1)
            getPhysicsBody().setGravityScale(1);

        setRunning(true);

        if (startPos == null) {
            startPos = new Vector2(getGameWorld().getCenterBody().x, getY() + getGameWorld().getHeight());

        }
        // Clearing isBusy lets onFalling raise gravity again and lets updateAi2 turn the boss.
        isBusy = false;


    }

    @Override
    public void updateAttack(float delta) {
        super.updateAttack(delta);
        // WalkingEnemy.updateAi calls this while the world's only-flag is set and the boss is
        // alive and not finished. startAttack then clears all attacks, walks, and sets charged.
        startAttack(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // Reloads the sprite and builds a fresh body, then lines the actor up on the body's
        // center.
        reloadSprite();
        createBody();

        setOrigin(Align.center);
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2), getPhysicsBody().getPosition().y - (getHeight() / 2));

        // Becomes the fall limit used by onDetach.
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));

        // Keeps a copy of the current impulse and the current scaleX; resetToIdle restores them as
        // the start position and facing.
        setOffset(new Vector2(impulse()));
        setAttackMultiplier(getScaleX());
        throwPos = new Vector2(getX() - (0), (getY() + getHeight()));

        setScripted(true);
        setDisabled(true);

        resetToIdle();

        setAnimName("Walk");

    }

    @Override
    public void onAttack1(float delta) {
        super.onAttack1(delta);

        // Attack 1 makes no progress while the actor is collidable.
        if (isCollidable())
            return;


        if (!isDefending()) {
            // knockbackForce is the walk between throws. After each throw it is set to the
            // timeAT_1 value and counts down by delta while the boss patrols.
            if (getKnockbackForce() > 0) {
                setKnockbackForce(getKnockbackForce() - delta);
                setRunning(true);
                playAnim(delta);
            } else {

                // With throws left, defending marks a throw in progress. At comboStep 0 the attack
                // ends instead: blocked and attacking are cleared and charged is set, so updateAi2
                // can pick the next attack.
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


            // The throw fires once the track passes 80% of the animation end, e.g. at 0.8 for an
            // end of 1.0.
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {


                // scaleX 1 puts the throw point at 55% of the width; any other scale puts it at
                // 45%. Both use 65% of the height.
                int frame1 = getScaleX() == 1 ? 0 : 1;

                throwPos.y = getY() + (getHeight() * 0.65f);


                if (frame1 != 0) {
                    throwPos.x = getX() + (getWidth() * 0.45f);
                } else {
                    throwPos.x = getX() + (getWidth() * 0.55f);
                }

                if (isDefending()) {
                    AudioManager.instance.play("candythrow");
                    // Bullet direction is the opposite sign of scaleX, as an int; this boss is
                    // passed as the owner.
                    new CherryBullet(Effects, throwPos, extraData1, (int) -getScaleX(), this);
                    getSpine().mySpine.cur_animation = "";
                    getPhysicsBody().setGravityScale(1);
                    setKnockbackForce(getDamageMultiplier());
                    setDefending(false);

                    getSpine().setAnim("Idle", true);
                    // With countAT_1 = 3 there are three throws. On the fourth pass comboStep is
                    // 0, so Skill_1 is set again and the attack ends at once.
                    setComboStep(getComboStep() - 1);
                }
            }
        }

    }

    @Override
    public void onAttack2(float delta) {
        super.onAttack2(delta);

        // Being collidable aborts attack 2 and re-arms the attack choice.
        if (isCollidable()) {
            setDefending(false);
            setSecondAttack(false);
            setCharged(true);
        }


        if (!isDefending()) {
            // jumpCount is the number of spawns left. recoilForce counts down between spawns and
            // is reset to the timeAT_2 value each time Skill_2 starts.
            if (getJumpCount() > 0) {

                if (getRecoilForce() > 0) {
                    setRecoilForce(getRecoilForce() - delta);
                } else {
                    getPhysicsBody().setLinearVelocity(0, 0);

                    getSpine().setAnim("Skill_2", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));

                    setDefending(true);
                    setRecoilForce(getMoveSpeedMultiplier());
                    isAttacking = false;
                }


            } else {

                // With no spawns left, attack 2 ends and charged lets updateAi2 arm the next
                // attack.
                setSecondAttack(false);
                setCharged(true);

            }
        }

        // The track null check also covers frames after setCurrentTrack(null) elsewhere.
        if (isDefending() && getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {


            int frame1 = getScaleX() == 1 ? 0 : 1;

            // The velocity vector is used here as the spawn point, at 40% of the height; the x is
            // 70% of the width when scaleX is not 1.
            velocity.y = getY() + (getHeight() * 0.4f);

            if (frame1 != 0) {
                velocity.x = getX() + (getWidth() * 0.7f);
            } else {

                if (velocity.x != getX()) {
                    velocity.x = getX() + (getWidth() * 0.3f);
                }
            }
            AudioManager.instance.play("spawn");

            // A flare effect plays at the spawn point on camera layer 3.
            Effects.spawnParticleInGroup("FireFlare_44", new Vector3(velocity, 0), false, false, 1f, true, Effects.getCamera().getLayer(3));

            FlyingEnemy flyingEnemy = new FlyingEnemy(Effects, velocity, extraData2, (int) -getScaleX());
            // Registering the spawn as a child lets destroyChildren remove it on reset, on death
            // and in beginLink.
            addChild(flyingEnemy);
            // Impulse is (-scaleX * 1.5, 3), e.g. (-1.5, 3) when scaleX is 1.
            flyingEnemy.getPhysicsBody().applyLinearImpulse(new Vector2(-(int) getScaleX() * 1.5f, 3), flyingEnemy.getPhysicsBody().getWorldCenter(), true);
            // With countAT_2 = 2 there are two spawns, then the next pass ends the attack.
            setJumpCount(getJumpCount() - 1);
            getSpine().mySpine.cur_animation = "";

            setDefending(false);
        }


    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();


        setGrounded(true);
        // Settings keys: Heath is the maximum health; countAT_1 and timeAT_1 are the throws and
        // the wait between them; countAT_2 and timeAT_2 are the spawns and the wait between them.
        setDataTexture(getString("DataTexture"));
        extraData1 = getString("ExtraData_1");
        extraData2 = getString("ExtraData_2");

        int hearth = getInt("Heath");
        int maxCombo = getInt("countAT_1");
        float damageMultiplier = getFloat("timeAT_1");

        getHealth().setMaximum(hearth);

        setStartPosition(new Vector2(getScaleX2(), 4));

        setMaxCombo(maxCombo);
        setComboStep(getMaxCombo());
        setDamageMultiplier(damageMultiplier);


        int testYY = getInt("countAT_2");
        float knockbackForceMultiplier = getFloat("timeAT_2");

        setMaxJumpCount(testYY);
        setJumpCount(getMaxJumpCount());
        setMoveSpeedMultiplier(knockbackForceMultiplier);
        setRecoilForce(getMoveSpeedMultiplier());
        // Length of the walking pause before each attack choice.
        setDodgeMultiplier(3);
    }

    @Override
    public void onDead1() {
        super.onDead1();

        // Turns the body's second fixture into a sensor if it is not one already.
        if (getPhysicsBody() != null && !getPhysicsBody().getFixtureList().get(1).isSensor()) {
            getPhysicsBody().getFixtureList().get(1).setSensor(true);
        }

        // Starts death only once: the state set when health reaches zero (no track, running).
        // Setting defending afterwards marks that the "Dead" animation is playing.
        if (!isDefending()) {
            if (getCurrentTrack() == null && isRunning()) {
                destroyChildren();
                Effects.setBusy(false);
                getPhysicsBody().setActive(false);
                Effects.showFloatingText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
                Effects.addScore(1000);

                new Explosion(Effects, 10, 10, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);


                getSpine().setAnim("Dead", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setDefending(true);
            }
        }


        // When "Dead" has finished, exactly one of the two branches runs. Clearing defending keeps
        // it from running again.
        if (getCurrentTrack() != null) {
            if (getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()) {
                if (isDefending() && isRunning()) {

                    if (Effects.beginExit() && getPhysicsBody().isActive()) {
                        setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);
                    } else {
                        getPhysicsBody().setActive(true);
                        setMoveDownInput(true);
                    }

                    setDefending(false);

                }
            }
        }


    }

    @Override
    public void onReset() {
        super.onReset();
        resetToIdle();
    }

    public void resetToIdle() {
        // Restores full health, the idle animation, and the stored start position and facing. It
        // marks the boss finished, re-arms the walking countdown and charged, rolls a new detect
        // range and edge distance, and removes all children.
        comboIndex = 1;
        getHealth().reset();
        setPaused(true);
        getSpine().setAnim("Idle", true);
        setStartPosition(new Vector2(getOffset()));

        setScaleX(getAttackMultiplier());
        setFinished(true);

        setRecoilDistance(getDodgeMultiplier());
        setCharged(true);

        randomizeRange();
        computeEdgeDistance();
        destroyChildren();

    }

    @Override
    public void onFalling() {
        super.onFalling();

        // While falling the boss stops running, and gravity goes up to 5 unless it is busy.
        if (isRunning()) {
            setRunning(false);
        }

        if (getPhysicsBody().getGravityScale() != 5 && !isBusy) {
            getPhysicsBody().setGravityScale(5);

        }
    }

    @Override
    public void onJumping() {
        super.onJumping();
    }

    public void addChild(Actor2 actor) {
        // An actor already in the list is not added twice.
        if (!childObjects.contains(actor))
            childObjects.add(actor);
    }

    /**
     * Builds a dynamic body of mass 5. Four edges form a thin box 0.7 wide and 0.05 tall at the
     * feet, with category 32 (the category onIdle reacts to). Two circles of half a tile width
     * over 100 sit at 55% and 25% of the height, with category 16 and friction 1. Last is a flat
     * box sensor with category 4096, the category onStartType1 reacts to. terrainDef is reused, so
     * each later fixture keeps the friction set before it.
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        MassData params = getPhysicsBody().getMassData();
        params.mass = 5;
        getPhysicsBody().setMassData(params);
        FixtureDef terrainDef = new FixtureDef();
        EdgeShape mySurface = new EdgeShape();
        mySurface.set(new Vector2(-0.35f, 0), new Vector2(0.35f, 0));
        terrainDef.filter.categoryBits = 32;
        terrainDef.filter.maskBits = 1280;
        terrainDef.shape = mySurface;
        setFixture(getPhysicsBody().createFixture(terrainDef));
        mySurface.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(terrainDef));
        mySurface.set(new Vector2(-0.35f, 0.0f), new Vector2(-0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(terrainDef));
        mySurface.set(new Vector2(0.35f, 0.0f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(terrainDef));

        CircleShape smallBarrier = new CircleShape();
        smallBarrier.setRadius((GameConfig.tileWidth / 2) / 100.0f);
        smallBarrier.setPosition(new Vector2(0f, (getHeight() * 0.55f)));
        terrainDef.filter.categoryBits = 16;
        terrainDef.filter.maskBits = 386;
        terrainDef.friction = 1f;
        terrainDef.shape = smallBarrier;
        headFixture = getPhysicsBody().createFixture(terrainDef);
        setFixture(headFixture);

        // same filter as above, lower position
        smallBarrier.setRadius((GameConfig.tileWidth / 2) / 100.0f);
        smallBarrier.setPosition(new Vector2(0f, getHeight() / 2 / 2));
        footFixture = this.getPhysicsBody().createFixture(terrainDef);
        setFixture(footFixture);

        PolygonShape dd = new PolygonShape();

        dd.setAsBox(getWidth() * 0.25f, 0, new Vector2(0, getHeight() / 2 / 2), 0);
        terrainDef.filter.categoryBits = 4096;
        terrainDef.filter.maskBits = 3328;
        terrainDef.isSensor = true;
        terrainDef.shape = dd;
        setFixture(getPhysicsBody().createFixture(terrainDef));

        getPhysicsBody().setUserData(getListener());
        // Box2D copies shapes into fixtures, so the shapes can be disposed once every fixture is
        // created.
        mySurface.dispose();
        smallBarrier.dispose();
        dd.dispose();

    }

    @Override
    public void beginLink() {
        // Children are removed before this boss begins its own link.
        destroyChildren();
        super.beginLink();
    }

    public void destroyChildren() {
        int i2 = 0;
        while (i2 < childObjects.size()) {
            if (childObjects.get(i2) != null) {
                // Only children that still have a body and are not already pending get beginLink,
                // so repeated calls do not link twice; the list is cleared either way.
                if (childObjects.get(i2).getPhysicsBody() != null && !childObjects.get(i2).isLinkPending()) {
                    childObjects.get(i2).beginLink();
                }
            }
            i2++;
        }

        childObjects.clear();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();


        GNode.Kind at2d = GNode.Kind.spine;
        // Loads, as spine assets, the DataTexture from the settings plus "Cherry" and "Enemy_Keo".
        LoaderGDX.loadForScreen(at2d,getDataTexture());
        LoaderGDX.loadForScreen(at2d,"Cherry");
        LoaderGDX.loadForScreen(at2d, "Enemy_Keo");
    }

    // The names this boss uses for the shared boss slots.
    public boolean isHittable() { return isAttackReady(); }
    public Vector2 getFallLimit() { return getLastPosition(); }
    public boolean isTurnLocked() { return isFinished(); }
    public void setMoveDownInput(boolean drop) { markDropped(drop); }
}
