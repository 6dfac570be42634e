/*
 * Base class for ground enemies. It walks by setting the body's x velocity from an impulse vector
 * whose sign it flips, and it routes physics contacts to hooks. updateAi runs updateAttack while
 * the world's only-flag is set and the enemy is alive and not finished, then runs updateAi2 unless
 * the enemy is inactive or the scene is paused or frozen. patrol switches into a charging state
 * when the player is closer than maxDistance (detectRange plus a random 0.5 to 2) and leaves it
 * when the player is farther than edgeDistance, the horizontal distance to the scene bound.
 * Subclasses fill in updateAi2, updateAttack, onAttack1 and onTargetFound.
 */
package enemy2;

import CalmeVo.GDX;

import app.audio.AudioManager;
import app.player.PlayerActor;

import actor.Actor2;

import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import game.core.SpineColorFader;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;

import game.BattleScene;

import com.badlogic.gdx.math.Vector2;


import com.badlogic.gdx.graphics.Color;

public class WalkingEnemy extends Actor2 {

    SpineColorFader controller2;
    Vector2 velocity2 = new Vector2(0, 0);
    /**
     * Reset to 0 in onReset.
     */
    int hitCounter = 0;

    boolean wasHit = false;
    private int rotationLimit = 45;
    /**
     * While true, SkillEnemy neither turns toward the world nor raises gravity when falling;
     * onTargetFound and onReset clear it.
     */
    public boolean isBusy = false;

    private String animName = "";
    Vector2 targetPos = new Vector2();
    int attackCount = 0;
    private float speedFactor = 2f;
    boolean isAttacking = false;

    private boolean isCharging = false;
    private boolean canTurn = true;
    /**
     * Base of maxDistance; randomizeRange adds 0.5 to 2 to it.
     */
    float detectRange = 8.5f;
    float patrolRange = 5;

    float maxDistance = 0;

    float edgeDistance = 0;
    private boolean isStunned = false;

    public float cooldown = 0.1f;

    /**
     * The range is rolled before the first patrol, and the arena gets this enemy as its target.
     */
    public WalkingEnemy(BattleScene gameArena, Vector2 spawnPosition, MapObject settings) {
        super(gameArena, spawnPosition, settings);
        randomizeRange();
        gameArena.setTarget(this);
    }

    /**
     * Clears hurt, blocked, attack, move-lock and near-death, and resets the spine colors (dark to
     * black, tint to white) or the overlay image tint. It also stops the body. setFinished(true)
     * and applyFlag(true, ...) call it.
     */
    private void resetState2() {
        setHurt(false);

        setBlocked(false);
        setAttacking(false);
        setSecondAttack(false);
        setMoveLocked(false);
        setNearDeath(false);


        if (getSpine() != null)
            getSpine().stopSpineColor();

        if (getSpine() != null) {
            getSpine().mySpine.dardColorr(Color.BLACK);
        }

        if (getSpine() != null) {
            getSpine().mySpine.setRBGColorr(new Color(Color.WHITE));
        } else if (getOverlayImage() != null) {
            getOverlayImage().setColor(new Color(Color.WHITE));
        }

        getPhysicsBody().setLinearVelocity(0, 0);
    }

    @Override
    public void setFinished(boolean finished) {
        // Checked before super.setFinished, because afterwards isFinished is already true; only
        // the first change to finished on a mortal actor resets state.
        if (isMortal() && !isFinished()) {
            if (finished) {
                resetState2();
            }

        }
        super.setFinished(finished);
    }

    void patrol() {

        // Example: maxDistance 9.7 and the player at 9 starts charging, locks turning and rolls a
        // new range. Charging stops only once the distance goes past edgeDistance.
        if (getDistanceToPlayer() < getMaxDistance() && !isCharging()) {
            randomizeRange();
            setCharging(true);
            setCanTurn(false);
        } else if (getDistanceToPlayer() > getEdgeDistance() && !canTurn()) {
            computeEdgeDistance();
            setCharging(false);
            setCanTurn(true);
        }
        // While charging, reaching either scene bound ends the charge and reverses the impulse.
        if (getPhysicsBody().getPosition().x < Effects.getMinBounds().x && isCharging() || getPhysicsBody().getPosition().x + getWidth() > Effects.getMaxBounds().x && isCharging()) {
            setCanTurn(true);
            setCharging(false);
            computeEdgeDistance();
            impulse().x = -impulse().x;
        }

        // Not charging: the impulse is pointed toward the world's x, e.g. 2 becomes -2 when the
        // world is to the left. Charging without turning: it is pointed away.
        if (!isCharging()) {
            if (getGameWorld().getX() < getX() && impulse().x > 0) {
                impulse().x = -impulse().x;
            } else if (getGameWorld().getX() > getX() && impulse().x < 0) {
                impulse().x = -impulse().x;
            }
        } else if (!canTurn()) {
            if (getGameWorld().getX() < getX() && impulse().x < 0) {
                impulse().x = -impulse().x;
            } else if (getGameWorld().getX() > getX() && impulse().x > 0) {
                impulse().x = -impulse().x;
            }
        }


        // Only x is replaced; the current y velocity is kept, so gravity and jumps are not
        // disturbed.
        getPhysicsBody().setLinearVelocity(impulse().x, getPhysicsBody().getLinearVelocity().y);
    }

    public void playAnim(float delta) {

        // Loops the current animName, then patrols, so every walking frame also steers.
        getSpine().setAnim("" + animName, true);
        patrol();

    }

    public boolean flipTowards(Vector2 targetPosition) {
        // Flips when the target is right of the center while scaleX is 1, or left of it while
        // scaleX is -1. Any other scaleX never flips. Returns whether it flipped.
        boolean shouldFlip = targetPosition.x > getCenterBody().x && getScaleX() == 1f ||
                targetPosition.x < getCenterBody().x && getScaleX() == -1f;

        if (shouldFlip) {
            setScaleX(-getScaleX());
        }

        return shouldFlip;
    }

    public void stopCharge() {
        // Does the same as reaching a bound during a charge; it does nothing when not charging.
        if (isCharging()) {
            setCanTurn(true);
            setCharging(false);
            computeEdgeDistance();
            impulse().x = -impulse().x;

        }
    }

    @Override
    public void onHitCountChanged(int hits) {

    }

    public void onIdle3() {
    }

    @Override
    public boolean updateLogic(float delta) {
        return true;
    }

    double getDistanceToPlayer() {
        // Returns 0 when inactive or when either body is missing. Since maxDistance is at least 9,
        // that makes patrol start a charge if it is not charging already.
        if (isInactive())
            return 0;
        if (getGameWorld().getPhysicsBody() != null && getPhysicsBody() != null) {
            return Math.sqrt(Math.pow(getPhysicsBody().getPosition().x - getGameWorld().getPhysicsBody().getPosition().x, 2) + Math.pow(getPhysicsBody().getPosition().y - getGameWorld().getPhysicsBody().getPosition().y, 2));

        }
        return 0;
    }

    public void updateAttack(float delta) {
    }

    /**
     * Attack 1 is each boss's own onAttack1. updateAttack above is the back-to-idle step of updateAi,
     * so Actor2's onAttack1 (which runs updateAttack as the attack-1 step of other families) is not
     * chained here.
     */
    @Override
    public void onAttack1(float delta) {
    }

    @Override
    public void onEvent(PlayerActor event) {

    }

    @Override
    public void onPhysicsDestroyed() {
        // Clears every attack and re-arms the walking countdown and charged before the parent
        // runs.
        setAttacking(false);
        setSecondAttack(false);
        setThirdAttack(false);
        setRecoilDistance(getDodgeMultiplier());
        setCharged(true);
        super.onPhysicsDestroyed();
    }

    public float getEdgeDistance() {
        return edgeDistance;
    }

    @Override
    public void onIdle() {
        super.onIdle();

        for (ContactRecord record : EntityRegistry.getContacts(1, false).values()) {
            Entity other = record.getEntity();
            short filter = record.getCategory();
            SlotSettings stat = other.getComponent(SlotSettings.class);
            ContactDispatcher manager = other.getComponent(ContactDispatcher.class);
            PhysicsActor owner = manager.getOwner();

            // Only a category 32 contact whose other entity has slotCount 4 is reported to
            // onTargetFound, with that entity's owner.
            if (filter == 32 && stat.slotCount == 4) {
                onTargetFound(owner);
            }

        }
    }

    public float getMaxDistance() {
        return maxDistance;
    }

    public void setCanTurn(boolean canTurn) {
        this.canTurn = canTurn;
    }

    public boolean canTurn() {
        return canTurn;
    }

    @Override
    public void moveAlongPath(PhysicsActor actor, GDX.Runnable_Path<Float> runnablePath) {


    }

    @Override
    public void applyFlag(boolean value, int flagType) {

        super.applyFlag(value, flagType);

        if (value) {
            resetState2();
        }
    }

    public boolean isStunned2() {
        return isStunned;
    }

    public void setStunned2(boolean isStunned) {
        this.isStunned = isStunned;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public void setCharging(boolean charging) {
        isCharging = charging;
    }

    public void updateAi2(float delta) {

    }

    public void stopActions() {
        setAttacking(false);
        setSecondAttack(false);
        setThirdAttack(false);
        setCharged(false);
    }

    @Override
    public void onReset() {
        super.onReset();
        isBusy = false;
        hitCounter = 0;
    }

    public void startAttack(float delta) {

        setAttacking(false);
        setSecondAttack(false);
        setThirdAttack(false);
        setRecoilDistance(getDodgeMultiplier());
        playAnim(delta);
        setCharged(true);
        setRotation(0);
        onStartAttack();

    }

    public void onStartAttack() {

    }

    public void tickCooldown(float duration, String sound, float delta) {
        // Counts down by delta. Once it reaches 0 or below it restarts at duration and plays the
        // sound, so a sound plays about once per duration.
        if (cooldown > 0) {
            cooldown -= delta;
        } else {
            cooldown = duration;
            AudioManager.instance.play(sound);
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();

        for (ContactRecord record : EntityRegistry.getContacts(1, true).values()) {
            Entity other = record.getEntity();
            short filter = record.getCategory();
            short targetFilter = record.getMask();
            SlotSettings stat = other.getComponent(SlotSettings.class);
            ContactDispatcher manager = other.getComponent(ContactDispatcher.class);
            PhysicsActor owner = manager.getOwner();

            // A category 4096 contact against mask 16, 2048 or 256 engages the owner, and
            // engageTarget marks wasHit.
            if (filter == 4096 && (targetFilter == 16 || targetFilter == 2048 || targetFilter == 256)) {
                engageTarget(owner);
            }


        }
    }

    public void onTargetFound(PhysicsActor other) {

    }

    @Override
    public void engageTarget(PhysicsActor other) {
        super.engageTarget(other);
        wasHit = true;
    }

    @Override
    public void updateAi(float delta) {

        // Runs before the paused and frozen check, so attack updates still happen on those frames.
        if (getGameWorld().isOnlyFlag() && getHealth().getValue() > 0 && !isFinished()) {
            updateAttack(delta);
        }
        if (isInactive() || Effects.isPaused() || Effects.isFrozen())
            return;
        updateAi2(delta);
    }

    public void computeEdgeDistance() {

        // With the world's center x below 0, it measures from the right edge to the max bound;
        // otherwise from the left edge to the min bound.
        int direction = getGameWorld().getCenterBody().x < 0 ? 1 : -1;


        float startX = getX();

        if (direction == 1) {
            startX = startX + getWidth();
        }


        float endX = direction == 1 ? Effects.getMaxBounds().x : Effects.getMinBounds().x;


        edgeDistance = GDX.distanceX(new Vector2(startX, 0), new Vector2(endX, 0));

    }

    public void randomizeRange() {

        // Gives a range between about 9 and 10.5 with the default detectRange.
        maxDistance = detectRange + GDX.RandomFloat(0.5f, 2f);


    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    /**
     * Hits, AI and the player distance are skipped while the applyFlag flag is raised (dead or
     * finished falling out).
     */
    public boolean isInactive() {
        return isEnabled2();
    }

    public boolean isBusy() {
        return isBusy;
    }

    // The hit counter the bosses arm from countAT / getSpeedMultiplier (Character's combo count).
    public void setHitCount(int count) {
        setComboCount(count);
    }

    public int getHitCount() {
        return getComboCount();
    }

    // The names the bosses give syncHealth, always called right after their health changes.
    public void onDamaged() { syncHealth(); }
    public void markHit() { syncHealth(); }
    public void recordHit() { syncHealth(); }
    public void onHit() { syncHealth(); }
    public void resetHitCooldown() { syncHealth(); }
    public void resetHitTimer() { syncHealth(); }
    public void resetTimeSinceHit() { syncHealth(); }
    public void onHealthChanged() { syncHealth(); }


    /**
     * The fall-out check of the bosses (below the spawn height: all health is drained); it runs
     * with onDetach.
     */
    public void checkFallOut() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // checkFallOut runs after the parent's detach; it does nothing here.
        checkFallOut();
    }
}
