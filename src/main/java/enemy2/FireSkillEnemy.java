/*
 * A boss enemy that alternates between two timed attacks. One attack plays Skill_1 and releases
 * fire flares as DocEnemy actors; the other plays Skill_2 and tosses Frog actors, which it keeps
 * in a summons list. The attacks run frame by frame through onAttack1 and onAttack2 and share
 * base-class counters and timers. The defending flag is set while a skill animation plays and
 * cleared once the spawn point, at 80% of the animation, is reached. markDisposed rebuilds the
 * sprite and body, then calls resetState4, which restores health, facing, cooldown and the attack
 * order and removes live summons. onDead1 plays the Dead animation and then hands the body off.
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
import enemies2.DocEnemy;
import enemy5.Frog;
import game.actor.PhysicsActor;
import game.BattleScene;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public   class  FireSkillEnemy   extends   WalkingEnemy  {

    Vector2  footPosition = new Vector2(0f, 0f);
    /**
     * Read from ExtraData_1 in onEnterFlying and passed to every DocEnemy spawned by the first
     * attack.
     */
    String  fireEffectName = "";
    /**
     * Read from ExtraData_2 and passed to every Frog spawned by the second attack.
     */
    String  projectileName = "";
    /**
     * Picks the next attack in updateAi2: 1 starts the flare attack, 2 starts the summon attack,
     * and anything above 2 wraps back to 1.
     */
    private int attackStep  = 1;
    /**
     * Read from plusSpeedSon and handed to addHeight on each summoned Frog.
     */
    float  sonSpeedBonus = 0f;
    /**
     * Set once, on the first onTargetFound call, to the world's centre x and this actor's y plus
     * the world height.
     */
    Vector2 startPosition3;
    private Fixture headFixture;
    private Fixture bodyFixture;

    public  FireSkillEnemy(BattleScene scene, Vector2 position, MapObject info) {
        super(scene, position, info);
        summons = new ArrayList<>();
        setActive(true);
        // onEnterFlying must run before onUnlinked, because it sets the data texture that
        // onUnlinked loads.
        onEnterFlying();
        onUnlinked();
    }

    @Override
    public  void  onSpawn() {
        super.onSpawn();
    }

    @Override
    public  void  onHitCountChanged(int hitCount) {
        // A disabled or finished boss ignores hits entirely, with no sound and no damage, which
        // covers the state resetState4 leaves it in.
        if (isDisabled() || isFinished())
            return;
        AudioManager.instance.playRandom(1,2, "Hit");
        // A hit stops the body dead before damage is applied.
        getPhysicsBody().setLinearVelocity(0f, 0f);
        getHealth().takeDamage(-hitCount);
        onDamaged();
        setHurt(true);
        // At zero health every attack flag and the current track are cleared and running is set,
        // which is the state onDead1 needs before it starts the Dead animation.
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
    public  void  onEvent(PlayerActor model) {

    }

    @Override
    public  void  onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        checkReverse(battleScene.getPlayerPosition());
    }

    @Override
    public  void  moveAlongPath(game.core.PhysicsActor collider, GDX.Runnable_Path<Float> path) {
        super.moveAlongPath(collider, path);
        // The extra response runs only when isAttackReady holds; the path is optional and gets 10f
        // when present.
        if (!isAttackReady()) {
            return;
        }
        getPhysicsBody().setLinearVelocity(0f, 0f);
        if (path != null) {
            path.Run(10f);
        }
        setHurt(true);
        // A fixed 50 is passed in negated form, the same convention onHitCountChanged uses for hit
        // counts.
        getHealth().takeDamage(-50);
        onDamaged();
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
    public  void  onDetach() {
        super.onDetach();
        // Only a body moving downward whose centre has dropped below the last position saved in
        // markDisposed takes this damage.
        if (getPhysicsBody().getLinearVelocity().y < 0f) {
            if (getCenterBody().y < getLastPosition().y) {
                getHealth().takeDamage(-getHealth().getValue());
                onDamaged();
            }
        }
    }

    @Override
    public  void  updateAi2(float delta) {
        super.updateAi2(delta);
        if (isDisabled()) {
            return;
        }
        // Turns toward the world's centre body only while a target is held, not lost, the boss is
        // not busy and the world is not invincible.
        if (hasTarget() && !isTargetLost() && !isBusy && !getGameWorld().isInvincible2()) {
            flipTowards(getGameWorld().getCenterBody());
        }
        if (isReadyToAttack() && !isFinished() && !isStunned() && !getGameWorld().isInvincible2()) {
            // The cooldown counts down by frame time; with the duration of 3 set in onEnterFlying
            // and 0.016 s frames, about 188 frames pass before the next attack is chosen.
            if (getCooldown() > 0f) {
                setCooldown(getCooldown() - delta);
                setRunning(true);
                playAnim(delta);
            } else {
                GDX.RandomInt(1, 1);
                distanceBetween(getCenterBody(), getGameWorld().getCenterBody());
                if (attackStep > 2) {
                    attackStep = 1;
                }
                // alternate between the two attacks
                if (attackStep == 2) {
                    setDefending(false);
                    setCurrentTrack(null);
                    // Each attack refills its own counter: the summon attack resets the jump count
                    // and the flare attack resets the combo step. Clearing charged stops a new
                    // choice until the running attack sets it again.
                    setJumpCount(getMaxJumpCount());
                    setCooldown(getCooldownDuration());
                    setCharged(false);
                    setSecondAttack(true);

                } else {
                    setDefending(false);
                    setCurrentTrack(null);
                    setCooldown(getCooldownDuration());
                    setComboStep(getMaxCombo());
                    setAttacking(true);
                    setCharged(false);
                }
                // Step 1 runs the flare attack and becomes 2; step 2 runs the summon attack and
                // becomes 3, which wraps to 1 on the next choice.
                attackStep++;
            }
        }
        // Keeps the actor horizontally centred on the body, with its bottom edge at the body's y.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);

    }

    @Override
    public  void  onTargetFound(game.core.PhysicsActor kinematicEnt) {
        // Only the first non-null actor is kept as the weapon.
        if (kinematicEnt != null && getWeapon() == null) {
            setWeapon(kinematicEnt);
        }
        // Undoes the gravity scale of 5 that onFalling applies.
        if (getPhysicsBody().getGravityScale() != 1f) {
            getPhysicsBody().setGravityScale(1f);
        }
        setRunning(true);
        if (startPosition3 == null)
            startPosition3 = new  Vector2(getGameWorld().getCenterBody().x,
                getY() + getGameWorld().getHeight());

        // Clearing busy lets updateAi2 turn toward the target and lets onFalling raise gravity
        // again.
        isBusy = false;

    }

    @Override
    public  void  draw(Batch batch, float alpha) {
        super.draw(batch, alpha);
    }

    @Override
    public  void  markDisposed() {
        // createBody reads getX, getY, getWidth and getHeight, and the positioning that follows
        // reads the new body, so the order of these calls matters.
        super.markDisposed();
        reloadSprite();
        createBody();
        setOrigin(Align.center);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
        // This saved position is the reference onDetach compares against.
        setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
        setOffset(new Vector2(getStartPosition()));
        // Stores the current facing so resetState4 can restore it through setScaleX.
        setAttackMultiplier(getScaleX());
        footPosition = new Vector2(getX() - 0f, getY() + getHeight());
        setScripted(true);
        setDisabled(true);
        resetState4();
        setAnimName("Walk");
    }

    @Override
    public  void  onAttack1(float delta) {
        super.onAttack1(delta);
        if (isStunned())
            return;

        if (!isDefending()) {
            if (getKnockbackForce() > 0f) {
                setKnockbackForce(getKnockbackForce() - delta);
                setRunning(true);
                playAnim(delta);
            } else {
                getSpine().setAnim("Skill_1", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                // While flares remain, the boss waits for the animation to reach its spawn point;
                // when none remain, the attack ends and charged is set so updateAi2 can pick
                // again.
                if (getComboStep() > 0) {
                    setDefending(true);
                } else {
                    setRecoilEnabled(false);
                    setAttacking(false);
                    setCharged(true);
                    setCurrentTrack(null);
                }
            }
        }
        // The flare fires at 80% of the animation's end; for a 1.0 s animation that is a track
        // time of 0.8.
        if (isDefending() && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.8f) {
            // A scaleX of exactly 1 puts the spawn point at 40% of the width, and any other value
            // at 60%; with x 100 and width 200 that gives 180 or 220.
            int dir = getScaleX() == 1f ? 0 : 1;
            spawnPoint.y = getY() + getHeight() * 0.30f;
            if (dir != 0) {
                spawnPoint.x = getX() + getWidth() * 0.6f;
            } else if (spawnPoint.x != getX() + getWidth() * 0.4f) {
                spawnPoint.x = getX() + getWidth() * 0.4f;
            }
            AudioManager.instance.play("phun");
            battleScene.spawnParticleInGroup("FireFlare_4", new Vector3(spawnPoint, 0f), false, false, 1.0f, true, battleScene.getScene().getGroup(3));
            new DocEnemy(battleScene, spawnPoint, fireEffectName, (int) getScaleX(), this);
            // For example, countAT_1 = 3 gives three flares, each following a pause of timeAT_1
            // plus the wait for the animation.
            setComboStep(getComboStep() - 1);
            getSpine().mySpine.cur_animation = "";
            setKnockbackForce(getDamageMultiplier());
            setDefending(false);
        }
    }

    @Override
    public  void  onAttack2(float delta) {
        super.onAttack2(delta);
        // A stun cancels the summon attack at once and marks the boss charged for the next choice.
        if (isStunned()) {
            setDefending(false);
            setSecondAttack(false);
            setCharged(true);
        }
        if (!isDefending()) {
            // Once the jump count is used up, the attack ends; until then the recoil force counts
            // down as the pause between summons.
            if (getJumpCount() <= 0) {
                setSecondAttack(false);
                setCharged(true);
            } else if (getRecoilForce() > 0f) {
                setRecoilForce(getRecoilForce() - delta);
                playAnim(delta);
            } else {
                getPhysicsBody().setLinearVelocity(0f, 0f);
                getSpine().setAnim("Skill_2", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                setDefending(true);
                // Unlike the flare attack, the pause is refilled when the animation starts rather
                // than after the spawn.
                setRecoilForce(getMoveSpeedMultiplier());
                isAttacking = false;
            }
        }
        if (isDefending() && getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack()
                .getAnimationEnd() * 0.8f) {
            int dir = getScaleX() == 1f ? 0 : 1;
            spawnPoint.y = getY() + getHeight() * 0.3f;
            if (dir != 0) {
                spawnPoint.x = getX() + getWidth() * 0.6f;
            } else if (spawnPoint.x != getX() + getWidth() * 0.4f) {
                spawnPoint.x = getX() + getWidth() * 0.4f;
            }
            AudioManager.instance.play("spawn");
            battleScene.spawnParticleInGroup("FireFlare_44", new Vector3(spawnPoint, 0f), false, false, 1.0f, true, battleScene.getScene().getGroup(3));
            // The Frog faces the opposite sign of scaleX and takes its chase range from the level
            // config.
            Frog ent = new Frog(battleScene, spawnPoint, projectileName, -(int) getScaleX());
            ent.setChaseRange(battleScene.getScene().getLevelConfig().chaseRange);
            ent.addHeight(sonSpeedBonus);
            trackSummon(ent);
            // toss the summoned enemy away from the facing direction
            ent.getPhysicsBody().applyLinearImpulse(new Vector2(-(int) getScaleX() * 1.5f, 3f), ent.getPhysicsBody().getWorldCenter(), true);
            // Each toss uses one jump count, so countAT_2 sets how many actors one attack summons.
            setJumpCount(getJumpCount() - 1);
            getSpine().mySpine.cur_animation = "";
            setDefending(false);
        }
    }

    @Override
    public  void  onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);
        // onUnlinked reads this data texture to choose a spine to load.
        setDataTexture(getString("DataTexture"));
        fireEffectName = getString("ExtraData_1");
        projectileName = getString("ExtraData_2");
        int hp = getInt("Heath");
        int comboCount = getInt("countAT_1");
        float comboTime = getFloat("timeAT_1");
        sonSpeedBonus = getFloat("plusSpeedSon");
        getHealth().setMax(hp);
        setStartPosition(new Vector2(getBaseWidth(), 4f));
        setMaxCombo(comboCount);
        setComboStep(getMaxCombo());
        // timeAT_1 is the pause between flares, and timeAT_2 is the pause between summons.
        setDamageMultiplier(comboTime);
        int maxJumpCount = getInt("countAT_2");
        float jumpTime = getFloat("timeAT_2");
        setMaxJumpCount(maxJumpCount);
        setJumpCount(getMaxJumpCount());
        setMoveSpeedMultiplier(jumpTime);
        setRecoilForce(getMoveSpeedMultiplier());
        setSpeedMultiplier(1);
        setHitCount(getSpeedMultiplier());
        setJumpMultiplier(5f);
        setHitboxOffset(getJumpMultiplier());
        setBlockMultiplier(1f);
        setShieldAmount(getBlockMultiplier());
        // getCooldownDuration returns this value, so the cooldown between attacks is 3.
        setDodgeMultiplier(3f);
    }

    @Override
    public  void  onDead1() {
        super.onDead1();
        // Fixture index 1 is turned into a sensor once the boss is dead.
        if (getPhysicsBody() != null && !getPhysicsBody().getFixtureList().get(1).isSensor()) {
            getPhysicsBody().getFixtureList().get(1).setSensor(true);
        }
        // The first stage runs once: it awards 1000 points, spawns an explosion at the top centre
        // and starts Dead. Setting defending blocks this branch from repeating.
        if (!isDefending() && getCurrentTrack() == null && hasTarget()) {
            getPhysicsBody().setActive(false);
            battleScene.setBusy(false);
            battleScene.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
            battleScene.addScore(1000);
            new Explosion(battleScene, 10, 10, new Vector2(getX() + getWidth() / 2f, getY() + getHeight()), 1);
            getSpine().setAnim("Dead", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDefending(true);
        }
        // After Dead finishes, the track stays set, so the first stage cannot run again.
        if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack()
                .getAnimationEnd() && isDefending() && hasTarget()) {
            // If the scene does not begin its exit, or the body is asleep, the body is reactivated
            // and marked dropped; otherwise the collision info switches to a dynamic body.
            if (!battleScene.beginExit() || !getPhysicsBody().isAwake()) {
                getPhysicsBody().setActive(true);
                markDropped(true);
            } else {
                setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);
            }
            setDefending(false);
        }
    }

    public  void  resetState4() {
        // The offset and attack multiplier saved in markDisposed restore the start position and
        // facing.
        attackStep = 1;
        getHealth().reset();
        setPaused(true);
        getSpine().setAnim("Idle", true);
        setStartPosition(new Vector2(getOffset()));
        setScaleX(getAttackMultiplier());
        // Finished makes isTargetLost true and makes onHitCountChanged ignore hits until it is
        // cleared.
        setFinished(true);
        setCooldown(getCooldownDuration());
        setCharged(true);
        randomizeRange();
        computeEdgeDistance();
        destroySummons();
    }

    @Override
    public  void  onFalling() {
        super.onFalling();
        if (hasTarget()) {
            setRunning(false);
        }
        // Raising gravity while falling is skipped when busy, and onTargetFound puts it back to 1.
        if (getPhysicsBody().getGravityScale() != 5f && !isBusy) {
            getPhysicsBody().setGravityScale(5f);
        }
    }
    protected  void  createBody() {
        BodyDef def = new  BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(def));
        MassData data = getPhysicsBody().getMassData();
        // The mass is set before any fixture is created.
        data.mass = 5f;
        getPhysicsBody().setMassData(data);
        // One FixtureDef is reused, so each later fixture keeps any setting not overwritten; the
        // sensor box, for example, still has density 1.
        FixtureDef definition = new FixtureDef();

        // feet: four edges forming a thin box
        EdgeShape edgeShape = new EdgeShape();
        edgeShape.set(new Vector2(-0.35f, 0f), new Vector2(0.35f, 0f));
        definition.filter.categoryBits = 32;
        definition.filter.maskBits = 1280;
        definition.shape = edgeShape;
        setFixture(getPhysicsBody().createFixture(definition));
        edgeShape.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(definition));
        edgeShape.set(new Vector2(-0.35f, 0f), new Vector2(-0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(definition));
        edgeShape.set(new Vector2(0.35f, 0f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(definition));
        // head and body circles
        CircleShape shape = new CircleShape();
        shape.setRadius(GameConfig.tileWidth / 2 / 100f);
        // The head circle sits at 55% of the height and the body circle at a quarter of it, both
        // with the same radius.
        shape.setPosition(new Vector2(0f, getHeight() * 0.55f));
        definition.filter.categoryBits = 16;
        definition.filter.maskBits = 386;
        definition.density = 1f;
        definition.shape = shape;
        headFixture = getPhysicsBody().createFixture(definition);
        setFixture(headFixture);
        shape.setRadius(GameConfig.tileWidth / 2 / 100f);
        shape.setPosition(new Vector2(0f, getHeight() / 2f / 2f));
        bodyFixture = getPhysicsBody().createFixture(definition);
        setFixture(bodyFixture);
        // sensor box
        PolygonShape poly = new  PolygonShape();
        // A thin box with a half-width of a quarter of the actor's width, centred at a quarter of
        // its height.
        poly.setAsBox(getWidth() * 0.25f, 0.01f, new Vector2(0f, getHeight() / 2f / 2f), 0f);
        definition.filter.categoryBits = 4096;
        definition.filter.maskBits = 3328;
        definition.isSensor = true;
        definition.shape = poly;
        setFixture(getPhysicsBody().createFixture(definition));
        getPhysicsBody().setUserData(getListener());
        // Each shape is reset between createFixture calls and disposed only after all fixtures
        // exist.
        edgeShape.dispose();
        shape.dispose();
        poly.dispose();
    }

    @Override
    public  void  onJumping() {
        super.onJumping();
    }
    //Summon Logic
    ArrayList<Actor2>  summons = new  ArrayList<>();

    public  void  trackSummon(Actor2 actor2) {
        // A summon added twice is kept only once.
        if (!summons.contains(actor2)) {
            summons.add(actor2);
        }
    }

    @Override
    public  void  beginLink() {
        // Summons are removed before the boss starts its own link.
        destroySummons();
        super.beginLink();
    }

    public  void  destroySummons() {
        for (int k = 0; k < summons.size(); k++) {
            // Entries that are null, have no body or already have a link pending are skipped, but
            // the list is cleared either way.
            if (summons.get(k) != null && summons.get(k).getPhysicsBody() != null) {
                if (!summons.get(k).isLinkPending()) {
                    summons.get(k).beginLink();
                }
            }
        }
        summons.clear();
    }

    @Override
    public  void  onReset() {
        super.onReset();
        // A reset goes through the same state restore as markDisposed.
        resetState4();
    }

    @Override
    public  void  onUnlinked() {
        super.onUnlinked();
        GNode.Kind spine = GNode.Kind.spine;
        // Loads the "doc" spine and the spine named by the data texture for the current screen.
        LoaderGDX.loadForScreen(spine, "doc");
        LoaderGDX.loadForScreen(spine, getDataTexture());
    }

    // Where the flares and the summoned walkers start; placed before each use.
    Vector2 spawnPoint = new Vector2();

    // The names this boss uses for the shared boss slots.
    public void setActive(boolean mortal) { setMortal(mortal); }
    public boolean isDisabled() { return isEnabled2(); }
    public boolean hasTarget() { return isRunning(); }
    public boolean isTargetLost() { return isFinished(); }
    public boolean isReadyToAttack() { return isCharged(); }
    public float getCooldownDuration() { return getDodgeMultiplier(); }
    public float getBaseWidth() { return getScaleX2(); }
    public void setRecoilEnabled(boolean b) { setDefending(b); }
}
