/*
 * A boss enemy that turns to face the player and, once charged, alternates between two timed
 * attacks. The first attack sends a skill group toward the top of the camera view. The second
 * throws homing projectiles, which are kept in activeMagics so they can be torn down together. The
 * constructor reads tuning values from the map object, and markDisposed builds the physics body
 * and the skill group before resetState3 puts the boss in its idle starting state. markDisposed
 * must run first, because updateAi2, onAttack1, beginLink and onReset all dereference
 * skillController.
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

import com.badlogic.gdx.maps.MapObject;

import enemies2.IdleEnemy;
import enemies3.HomingEnemy;

import game.BattleScene;
import game.actor.LockpickGroup;
import game.actor.PhysicsActor;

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

import java.util.ArrayList;

public class MagicEnemy extends WalkingEnemy {
    Vector2 topPoint;
    private Fixture headFixture;
    private Fixture bodyFixture;
    /**
     * Created in markDisposed from extraData1. The first attack moves it, and beginLink stops and
     * removes it.
     */
    private LockpickGroup skillController;
    Vector2 lastPosition2 = new Vector2(0, 0);
    /**
     * Both values are read in onEnterFlying. extraData1 configures the skill group and the decoys
     * spawned on collision, and extraData2 configures each homing projectile.
     */
    String extraData1 = "";
    String extraData2 = "";
    /**
     * Cycles 1, 2, 1, 2 and so on: 1 starts the first attack and 2 the second. It is advanced in
     * updateAi2 and set back to 1 by resetState3.
     */
    private int attackStep = 1;
    /**
     * Read from "plusSpeedSon" and passed to addHeight on every homing projectile spawned by the
     * second attack.
     */
    float sonSpeedBonus = 0;
    ArrayList<Actor2> activeMagics = new ArrayList<>();

    /**
     * onEnterFlying must run before onUnlinked, since it sets the texture name that onUnlinked
     * loads as a spine asset.
     */
    public MagicEnemy(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, pos, info);

        activeMagics = new ArrayList<>();
        setMortal(true);
        onEnterFlying();
        setLastPosition(pos);
        onUnlinked();
    }

    @Override
    public void onSpawn() {

        super.onSpawn();
    }

    @Override
    public void onHitCountChanged(int hitCount) {
        // A disabled or finished boss (resetState3 sets finished) ignores hits entirely: no sound,
        // no stop and no damage.
        if (isEnabled2() || isFinished()) {
            return;
        }

        AudioManager.instance.playRandom(1, 2, "Hit");
        getPhysicsBody().setLinearVelocity(0, 0);
        // The hit count is passed negated to reduce; onDetach uses the same convention with the
        // whole current health.
        getHealth().reduce(-hitCount);
        resetHitCooldown();
        setHurt(true);
        // At zero health every attack flag and the current animation track are cleared, so no
        // attack step keeps running once onDead1 takes over.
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

    @Override
    public void onEvent(PlayerActor setTarget) {
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        checkReverse(physicsContext.getPlayerPosition());
    }

    @Override
    public void onCollide(Vector2 startPosition, LockpickGroup lpg) {
        super.onCollide(startPosition, lpg);
        AudioManager.instance.play("FireMagic");
        IdleEnemy decoy = new IdleEnemy(
                physicsContext,
                new Vector2(startPosition.x,
                        startPosition.y + (1.6f)),
                extraData1,
                (int) -getScaleX(), this);
        decoy.setListener(true, lpg);
        decoy.setScripted(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Applies only while the body moves downward and its centre has dropped below the last
        // recorded position; in that case all remaining health is removed at once.
        if (getPhysicsBody().getLinearVelocity().y < 0) {
            if (getCenterBody().y < getLastPosition().y) {
                getHealth().reduce((-getHealth().getCurrent()));
                resetHitCooldown();
            }

        }
    }

    @Override
    public void updateAi2(float dt) {
        super.updateAi2(dt);
        if (isEnabled2()) {
            return;
        }
        // Faces the player's body only when idle; isBusy and the world's invincibility flag both
        // suppress turning.
        if (isAlive() && !isEngaged() && !isBusy && !getGameWorld().isInvincible2()) {
            flipTowards(getGameWorld().getCenterBody());
        }
        if (isCharged() && !isFinished() && !isCollidable() && !getGameWorld().isInvincible2()) {
            // recoilDistance works as a countdown between attacks. It only ticks down while the
            // skill group is neither running nor finished, so a throw in flight pauses the timer.
            if (getRecoilDistance() > 0) {
                if (!skillController.isRunning() && !skillController.isFinished()) {
                    setRecoilDistance(getRecoilDistance() - dt);
                }
                setRunning(true);
                playAnim(dt);
            } else {
                GDX.RandomInt(1, 1);
                distanceBetween(getCenterBody(), getGameWorld().getCenterBody());
                // Example: with attackStep 1 the first attack starts and the step becomes 2; the
                // next countdown starts the second attack and the step becomes 3; the countdown
                // after that resets it to 1 here.
                if (attackStep > 2) {
                    attackStep = 1;
                }
                // alternate between the first and the second attack
                if (attackStep == 2) {
                    setDefending(false);
                    setCurrentTrack(null);
                    setJumpCount(getMaxJumpCount());
                    // Both branches reset the countdown to the dodge multiplier (3 from
                    // onEnterFlying) and clear charged, so updateAi2 starts no new attack until
                    // the running attack sets charged again.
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
                attackStep++;
            }
        }

        // Keeps the actor's drawing position bottom-centred on the physics body on every update.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);

    }

    @Override
    public void onTargetFound(game.core.PhysicsActor setTarget) {

        if (setTarget != null && getWeapon() == null) {
            setWeapon(setTarget);
        }

        // Undoes the gravity scale of 5 that onFalling applies.
        if (getPhysicsBody().getGravityScale() != 1) {
            getPhysicsBody().setGravityScale(1);
        }

        setRunning(true);
        // Recorded only once, from the player's centre x and this actor's y plus the world height.
        if (topPoint == null) {
            topPoint = new Vector2(getGameWorld().getCenterBody().x, getY() + getGameWorld().getHeight());
        }
        isBusy = false;
    }

    @Override
    public void updateAttack(float dt) {
        super.updateAttack(dt);
        startAttack(dt);
    }

    @Override
    public void draw(Batch batch, float dt) {
        super.draw(batch, dt);
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // createBody places the body at getX/getY and sizes its shapes from getWidth/getHeight, so
        // it runs after the sprite is reloaded and before the position is derived from the body.
        reloadSprite();
        createBody();

        // 1 = centre alignment
        setOrigin(1);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
                getPhysicsBody().getPosition().y - getHeight() / 2);

        setLastPosition(new Vector2(getPhysicsBody().getPosition().x,
                getPhysicsBody().getPosition().y));

        // The start position set in onEnterFlying is copied into the offset, and the facing is
        // copied into the attack multiplier. resetState3 restores both from these copies, so every
        // reset returns to the same start and facing.
        setOffset(new Vector2(getStartPosition()));
        setAttackMultiplier(getScaleX());
        lastPosition2 = new Vector2(getX() - 0, getY() + getHeight());

        skillController = new LockpickGroup(this, extraData1, physicsContext);

        // resetState3 also uses getSpine and the offset saved just above, so it has to stay at the
        // end of this setup.
        setScripted(true);
        setDisabled(true);
        resetState3();
        setAnimName("Walk");
    }

    @Override
    public void onAttack1(float dt) {
        super.onAttack1(dt);
        if (isCollidable())
            return;

        // knockbackForce is the pause between casts and is refilled from "timeAT_1" after each
        // cast. The comboStep check chooses between casting again and ending the attack.
        if (!isDefending()) {
            if (getKnockbackForce() > 0) {
                setKnockbackForce(getKnockbackForce() - dt);
                setRunning(true);
                playAnim(dt);
            } else {
                getSpine().setAnim("Skill_1", false);
                setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                // Example: with countAT_1 set to 3 the boss casts three times (comboStep 3, 2, 1,
                // then 0). On the fourth pass it plays Skill_1 once more, and because comboStep is
                // 0 it ends the attack and sets charged for the next cycle.
                if (getComboStep() > 0) {
                    setDefending(true);
                } else {
                    setAttacking(false);
                    setCharged(true);
                    setCurrentTrack(null);
                }
            }
        }

        // The throw fires at 80% of the Skill_1 animation rather than at its end.
        if (isDefending() && getCurrentTrack().getTrackTime() >= (getCurrentTrack().getAnimationEnd()) * 0.8f) {

            // The skill group is mirrored when the boss faces any way other than scaleX 1, then
            // sent to the camera's x at 90% of the viewport height.
            skillController.setReversed(getScaleX() != 1);

            skillController
                    .moveTo(new Vector2(physicsContext.getCamera().getCamera().position.x,
                            physicsContext.getCamera().getCamera().viewportHeight * 0.9f));

            AudioManager.instance.play("throw_magic");
            physicsContext.spawnParticleInGroup("FireFlare_4", new Vector3(firePosition, 0), false, false, 1f,
                    true,
                    physicsContext.getCamera().getGroup(3));
            setComboStep(getComboStep() - 1);
            // Clearing the stored animation name lets the next setAnim("Skill_1") apply again.
            getSpine().mySpine.cur_animation = "";
            setKnockbackForce(getDamageMultiplier());
            setDefending(false);

        }
    }

    @Override
    public void onAttack2(float dt) {
        super.onAttack2(dt);

        // A collidable boss drops the second attack immediately and becomes charged again, just as
        // when the throws run out.
        if (isCollidable()) {
            setDefending(false);
            this.setSecondAttack(false);
            setCharged(true);
        }

        if (!isDefending()) {
            // jumpCount holds the throws left from "countAT_2", and recoilForce holds the pause
            // before each one from "timeAT_2". When no throws are left, the attack ends.
            if (getJumpCount() <= 0) {
                this.setSecondAttack(false);
                setCharged(true);
            } else {
                if (getRecoilForce() > 0) {
                    setRecoilForce(getRecoilForce() - dt);
                    playAnim(dt);

                } else {
                    // The boss stops moving before playing Skill_2 so it throws from a standstill.
                    getPhysicsBody().setLinearVelocity(0, 0);
                    getSpine().setAnim("Skill_2", false);
                    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
                    setDefending(true);
                    setRecoilForce(getMoveSpeedMultiplier());
                    isAttacking = false;
                }
            }
        }

        if (isDefending() && getCurrentTrack() != null
                && getCurrentTrack().getTrackTime() >= (getCurrentTrack().getAnimationEnd()) * 0.8f) {

            // The local scaleX is 0 when facing scaleX 1 and 1 otherwise. It only selects the
            // hand: 80% across the sprite for 1, 25% for 0, both at 70% of the height.
            int scaleX = getScaleX() == 1 ? 0 : 1;
            firePosition.y = getY() + getHeight() * 0.7f;

            if (scaleX != 0) {
                firePosition.x = getX() + getWidth() * 0.8f;
            } else {
                if (firePosition.x != (getX() + getWidth() * 0.25f)) {
                    firePosition.x = (getX() + getWidth() * 0.25f);
                }
            }

            AudioManager.instance.play("spawn");
            physicsContext.spawnParticleInGroup("FireFlare_44", new Vector3(firePosition, 0), false, false, 1f,
                    true,
                    physicsContext.getCamera().getGroup(3));

            HomingEnemy homingEnemy = new HomingEnemy(
                    physicsContext,
                    firePosition,
                    extraData2,
                    -(int) getScaleX());
            trackMagic(homingEnemy);
            // Example: with scaleX 1 the impulse is (-1.5, 3), sending the projectile up and to
            // the left; with scaleX -1 it is (1.5, 3).
            homingEnemy.getPhysicsBody().applyLinearImpulse(new Vector2(-(int) getScaleX() * 1.5f, 3f),
                    homingEnemy.getPhysicsBody().getWorldCenter(),
                    true);

            homingEnemy.addHeight(sonSpeedBonus);
            setJumpCount(getJumpCount() - 1);

            getSpine().mySpine.cur_animation = "";
            setDefending(false);
        }
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);
        setTextureName(getString("DataTexture"));
        extraData1 = getString("ExtraData_1");
        extraData2 = getString("ExtraData_2");

        int maxHp = getInt("Heath");
        int maxCombo = getInt("countAT_1");
        float damage = getFloat("timeAT_1");
        sonSpeedBonus = getFloat("plusSpeedSon");

        getHealth().setMax(maxHp);
        // This value is not a position used by the body. markDisposed copies it into the offset,
        // and resetState3 copies it back.
        setStartPosition(new Vector2(getBodyWidth(), 4));
        setMaxCombo(maxCombo);
        setComboStep(getMaxCombo());
        setDamageMultiplier(damage);

        int maxCombo2 = getInt("countAT_2");
        float damage2 = getFloat("timeAT_2");

        setMaxJumpCount(maxCombo2);
        setJumpCount(getMaxJumpCount());
        setMoveSpeedMultiplier(damage2);
        setRecoilForce(getMoveSpeedMultiplier());
        setSpeedMultiplier(1);
        setHitCount(getSpeedMultiplier());
        setJumpMultiplier(5f);
        setHitboxOffset(getJumpMultiplier());
        setBlockMultiplier(1f);
        setShieldAmount(getBlockMultiplier());
        // The dodge multiplier is the wait between attacks that updateAi2 counts down through
        // recoilDistance.
        setDodgeMultiplier(3);
    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (getPhysicsBody() != null) {
            // Fixture index 1 is turned into a sensor, so from the first death step it no longer
            // collides.
            if (!getPhysicsBody().getFixtureList().get(1).isSensor()) {
                getPhysicsBody()
                        .getFixtureList().get(1)
                        .setSensor(true);
            }
        }

        // This first death step runs once: it deactivates the body, shows the score text, shakes
        // the camera, sets off an explosion at the top centre, and starts the non-looping Dead
        // animation. Setting defending afterwards marks the death animation as playing.
        if (!isDefending() && getCurrentTrack() == null && isAlive()) {
            physicsContext.setBusy(false);
            getPhysicsBody().setActive(false);
            physicsContext.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.setCameraShakeLevel(1000);
            new Explosion(physicsContext,
                    10,
                    10,
                    new Vector2(getX() + (getWidth()) / 2, getY() + getHeight()), 1);
            getSpine().setAnim("Dead", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDefending(true);
        }

        // Once Dead finishes, the boss either hands its body to setCollisionInfo (when beginExit
        // succeeds and the body is active) or reactivates the body and marks itself dropped.
        if (getCurrentTrack() != null && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()
                && isDefending()
                && isAlive()) {
            if (physicsContext.beginExit() && getPhysicsBody().isActive()) {
                setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);
            } else {
                getPhysicsBody().setActive(true);
                markDropped(true);
            }
            setDefending(false);
        }
    }

    public void resetState3() {
        // Live projectiles are unlinked before anything else, so a reset leaves none of the
        // previous fight behind.
        clearMagics();
        attackStep = 1;
        getHealth().reset();
        setPaused(true);
        getSpine().setAnim("Idle", true);

        setStartPosition(new Vector2(getOffset()));
        setScaleX(getAttackMultiplier());
        // Setting finished makes hits ignored and blocks the attack branch of updateAi2 until
        // something clears it. charged and a full countdown mean the first attack waits the whole
        // delay after that.
        setFinished(true);
        setRecoilDistance(getDodgeMultiplier());
        setCharged(true);

        randomizeRange();
        computeEdgeDistance();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isAlive()) {
            setRunning(false);

        }
        // A falling boss gets five times the gravity unless isBusy is set; onTargetFound sets it
        // back to 1.
        if (getPhysicsBody().getGravityScale() != 5 && !isBusy) {
            getPhysicsBody().setGravityScale(5);
        }
    }

    public void trackMagic(Actor2 magic) {
        // Tracking the same projectile twice would make clearMagics call beginLink on it twice, so
        // duplicates are skipped.
        if (!activeMagics.contains(magic)) {
            activeMagics.add(magic);
        }
    }

    protected void createBody() {

        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bd));
        MassData info = getPhysicsBody().getMassData();
        info.mass = 5;
        getPhysicsBody().setMassData(info);

        FixtureDef fd = new FixtureDef();

        EdgeShape groundEdge = new EdgeShape();
        // The four edges outline a 0.7 by 0.05 rectangle at the feet.
        groundEdge.set(new Vector2(-0.35f, 0), new Vector2(0.35f, 0));
        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1280;
        fd.shape = groundEdge;
        setFixture(getPhysicsBody().createFixture(fd));
        groundEdge.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fd));
        groundEdge.set(new Vector2(-0.35f, 0), new Vector2(-0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fd));
        groundEdge.set(new Vector2(0.35f, 0), new Vector2(0.35f, 0.05f));
        setFixture(getPhysicsBody().createFixture(fd));

        CircleShape head = new CircleShape();
        // Example: if tileWidth were 64, the radius would be 64 / 2 / 100 = 0.32.
        head.setRadius(GameConfig.tileWidth / 2 / 100f);
        head.setPosition(new Vector2(0, getHeight() * 0.55f));

        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 386;
        fd.friction = 1;
        fd.shape = head;
        headFixture = getPhysicsBody().createFixture(fd);
        setFixture(headFixture);

        // the same circle shape is reused lower down for the body
        head.setRadius(GameConfig.tileWidth / 2 / 100f);
        head.setPosition(new Vector2(0, getHeight() / 2 / 2));
        bodyFixture = getPhysicsBody().createFixture(fd);
        setFixture(bodyFixture);

        PolygonShape hitBox = new PolygonShape();
        // The box has a half-height of 0, so the sensor is a flat strip of half the sprite's width
        // at a quarter of its height.
        hitBox.setAsBox(getWidth() * 0.25f, 0,
                new Vector2(0, getHeight() / 2 / 2), 0);

        fd.filter.categoryBits = 4096;
        fd.filter.maskBits = 3328;

        fd.isSensor = true;
        fd.shape = hitBox;

        setFixture(getPhysicsBody().createFixture(fd));

        getPhysicsBody().setUserData(getListener());

        // Box2D copies each shape into its fixture when the fixture is created, so the shapes can
        // be released once all fixtures exist.
        groundEdge.dispose();
        head.dispose();
        hitBox.dispose();
    }

    @Override
    public void beginLink() {
        // The skill group and the projectiles are shut down before the superclass handles the
        // link.
        skillController.setRunning(false);
        skillController.remove();
        clearMagics();
        super.beginLink();
    }

    public void clearMagics() {
        for (int i = 0; i < activeMagics.size(); i++) {
            if (activeMagics.get(i) != null
                    && activeMagics.get(i).getPhysicsBody() != null) {
                if (activeMagics.get(i).getPhysicsBody() != null) {
                    // Projectiles already waiting for a link are skipped, so beginLink runs at
                    // most once per projectile; the list is then emptied in all cases.
                    if (!activeMagics.get(i).isLinkPending()) {
                        activeMagics.get(i).beginLink();
                    }
                }
            }
        }
        activeMagics.clear();
    }

    @Override
    public void onReset() {
        super.onReset();
        // The skill group is stopped after resetState3, since the reset itself does not stop it.
        resetState3();
        skillController.setRunning(false);
    }

    @Override
    public void onJumping() {
        super.onJumping();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        // Loads the boss's own texture set plus the "Fire" and "Enemy_NghiaDia" spine assets it
        // spawns with.
        LoaderGDX.loadForScreen(GNode.Kind.spine, getTextureName());
        LoaderGDX.loadForScreen(GNode.Kind.spine, "Fire");
        LoaderGDX.loadForScreen(GNode.Kind.spine, "Enemy_NghiaDia");
    }

    // Where the flares and ghosts start; placed at the hands before each throw.
    Vector2 firePosition = new Vector2();

    // The names this boss uses for the shared boss slots.
    public float getBodyWidth() { return getScaleX2(); }
    /**
     * Used only as the idle check in updateAi2, where a finished boss skips turning toward the
     * player.
     */
    public boolean isEngaged() { return isFinished(); }
    // Its name for the running flag that its hit sets at zero health and its fall clears (isRunning
    // in the other bosses' death and fall steps); the actor-wide alive flag is never set.
    @Override
    public boolean isAlive() { return isRunning(); }
}
