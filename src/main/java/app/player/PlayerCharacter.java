/*
 * Holds the player's movement and status flags and reacts to contacts from contactDispatcher,
 * choosing each action by the pair of categories on each record. onIdle walks one contact map and
 * routes each record: foot against 64 goes to onFootHit, foot against 1024 or 256 goes to the
 * block, and category 2 against 16 goes to enemy handling. onStartType1 walks another map and
 * collects brick contacts while the player is jumping or a head hit is forced. It then sends the
 * head hit to one of those bricks. Both methods stop early while locked is set.
 */
package app.player;


import com.badlogic.ashley.core.Entity;

import game.core.ContactDispatcher;
import game.core.SlotSettings;
import game.core.ContactRecord;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;


import app.hazard.Character;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.World;

import java.util.HashMap;

// Lógica de contactos del jugador con el suelo, los bloques y los enemigos.
public class PlayerCharacter extends PhysicsActor {

    public enum PlayerState {
        FALLING, FIRE, JUMPING, CHOKE, SWIMING, STANDING, SIT, STOPRUN, RUNNING, GROWING, GROWDOWN, DEAD
    }

    boolean isSliding;
    float airTime;
    boolean canJump;
    PhysicsActor contactActor;
    boolean isRunning;
    boolean isSprinting;
    Character heldModel;
    boolean isDucking;
    boolean isSwimming;
    boolean isClimbing;
    boolean isFalling;
    /**
     * When true, onIdle and onStartType1 return at the first ground, block or slot-4 record they
     * reach.
     */
    boolean locked;
    boolean isLanding;
    /**
     * Lets onStartType1 count bricks for a head hit even when state is not JUMPING.
     */
    boolean forceHeadHit;
    float stateTime;
    PlayerState state;
    PlayerState previousState;
    World world;
    PlayerActor actor;
    PlayerEffects effects;
    boolean stuck;
    BodyBuilder bodyBuilder;
    boolean isWarping;
    boolean isCharging;
    boolean isTransformed;
    boolean isGrowing;
    boolean isShrinking;
    boolean isInvincible;
    boolean isStunned;
    boolean isFlying;
    float slideTimer;
    Color tint;
    Vector2 velocity;
    float jumpTimer;
    boolean isOnLadder;
    /**
     * Set by onIdle when the player is above an enemy's upper part; the code here only sets it and
     * never clears it.
     */
    boolean aboveEnemy;
    float runSpeed = 0.65F;
    float gravityScale = 1.0F;
    float jumpForce = 4.5F;
    float walkSpeed = 4.0F;
    float acceleration = 1.0F;
    float maxSpeed = 4.0F;
    float brakeForce = 2.5F;
    float fallLimit = 4.5F;
    boolean isTurning = false;
    boolean isBraking = false;
    float gravityTimer = 0.0F;
    int jumpCount = 0;
    float climbSpeed = 0.0F;
    float turnRate = 0.0F;
    boolean isHeadBump = false;
    boolean isWallContact = false;
    boolean isSlipping = false;
    boolean isAirborne = false;
    float fallSpeed = 0.0F;
    boolean isLanded = false;
    Vector2 startPosition = new Vector2(0.0F, 0.0F);
    Vector2 endPosition = new Vector2(0.0F, 0.0F);
    Vector2 tempVector = new Vector2();
    boolean hasFallen = false;
    boolean isOnPlatform = false;
    boolean isTouchingEnemy = false;
    boolean isSquished = false;
    boolean ignoreInput = false;
    boolean isInputLocked = false;
    boolean hasBounced = false;
    int scoreMultiplier = 0;
    Vector2 knockback = new Vector2(0.0F, 0.0F);
    boolean isSpringing = false;
    boolean hasHit = false;
    float invulnTimer = 0.0F;
    Vector2 spawnPoint = new Vector2(0.0F, 0.0F);
    int coinCount = 0;
    int lives = 0;
    boolean isFacingLeft = false;
    float deathTimer = 0.0F;
    /**
     * Together with heldModel, marks a held model; onIdle raises no enemy contact with that same
     * model. While holding with no heldModel, no enemy contact is raised at all.
     */
    boolean holding = false;
    boolean isDead = false;
    int combo = 0;
    int maxCombo = 0;
    boolean wasRunning = false;
    float respawnTimer = 0.0F;
    Vector2 cameraOffset = new Vector2(0.0F, 0.0F);
    boolean wasOnGround = false;
    float bounceTimer = 0.0F;
    boolean isGliding = false;
    boolean isThrowing = false;
    boolean canLand = false;
    boolean isThrown = false;
    private boolean bounced = false;
    private boolean ghostMode = false;
    private boolean finished = false;
    // Fields read and written by the PlayerActor2 accessors.
    int stateId;
    int starTimer;
    float animTimer;
    float velocityX;
    float recoilX;
    float moveSpeed;
    float timeSinceHit;
    float shakeAmount;
    float airDuration;
    float elapsedTime;
    boolean wasInvincible;
    boolean isStop;
    boolean isShielded;
    boolean isPowered;
    boolean isJumping;
    boolean isHurt;
    boolean isFrozen;
    boolean isFlipped;
    boolean isDamaging;
    boolean isBouncing;
    boolean isBig;
    boolean isAnimActive;
    boolean isSpinning;
    boolean hitBrick;
    boolean paused;
    boolean locked2;
    boolean blocked2;
    boolean isUnderwater;
    boolean isDashing;
    boolean isCrouching;
    boolean isCloaked;
    boolean airborne;
    PlayerStateUpdater controls;
    Vector2 spawnLocation;
    Vector2 rebound;
    PhysicsActor listener2;
    Character groundBody;
    boolean hurtFlag;
    boolean jumpPending;
    boolean jumpHeld;
    boolean landingPending;
    boolean transformed;
    boolean fadingIn;
    boolean fadingOut;
    boolean auraFaded;
    boolean sparkling;
    boolean choking;
    boolean fallDeath;
    boolean stepping;
    boolean respawnReady;
    float holdTimer;
    float targetY;
    float growTimer;
    float smokeTimer;
    float footstepTimer;
    float spawnY;
    int currentFrame;
    int lastFrame;

    @Override
    public void onIdle() {
        super.onIdle();
        // Each record carries the player-side category (getCategory), the other side's category
        // (getMask) and the other entity, whose ContactDispatcher owner is the actor involved.
        for (ContactRecord record : contactDispatcher.getContactMap(1, false).values()) {
            Entity entity = record.getEntity();
            short ownCategory = record.getCategory();
            short otherCategory = record.getMask();
            SlotSettings data = entity.getComponent(SlotSettings.class);
            PhysicsActor other = entity.getComponent(ContactDispatcher.class).getOwner();
            if (otherCategory == 64 && ownCategory == 8) {
                onFootHit(other);
                continue;
            }
            // Pie sobre el suelo o un bloque
            if (ownCategory == 8 && (otherCategory == 1024 || otherCategory == 256)) {
                game.actor.PhysicsActor block = (game.actor.PhysicsActor) other;
                // A null block or a locked player returns from the whole method, so any later
                // records are left unprocessed on this call.
                if (block == null) {
                    return;
                }
                if (isLocked()) {
                    return;
                }
                // Standing on anything without a MoveGround component detaches the linked actor,
                // if there is one.
                if (other.getComponent("MoveGround") == null && getLinkedActor() != null) {
                    getLinkedActor().setAttached(false);
                }
                // Sensor blocks are passed over; solid ones get onContactEnd with this player and
                // the other entity's slot data.
                if (!block.isSensor()) {
                    block.onContactEnd(this, data);
                }
                continue;
            }
            if (ownCategory == 2 && otherCategory == 16) {
                if (!other.getController().isHarmless()) {
                    // The player counts as above the enemy when its y exceeds the enemy's centre
                    // plus 30% of its height; centre 2.0 and height 1.0 need a y above 2.3.
                    if (getY() > other.getCenterBody().y + other.getHeight() * 0.3F) {
                        aboveEnemy = true;
                    }
                    if (holding) {
                        Character model = heldModel;
                        if (model != null && !model.equals(other.getController())) {
                            onEnemyContact(other);
                            continue;
                        }
                    }
                    if (!holding) {
                        onEnemyContact(other);
                    }
                    continue;
                }
                // A harmless enemy with an active link bounces the player: the flag is set and
                // applyImpulse gets 0.15.
                if (other.getController().getLink() != null && other.getController().getLink().isActive()) {
                    setBounced(true);
                    applyImpulse(0.15F);
                }
            }
        }
    }

    void onFootHit(PhysicsActor actor) {}

    void onBrickHit(PhysicsActor actor) {}

    public boolean isFinished() {
        return finished;
    }

    public boolean isBounced() {
        return bounced;
    }

    // Golpe con la cabeza: con varios bloques se golpea el más cercano.
    @Override
    public void onStartType1() {
        super.onStartType1();
        // The arrays are sized by countContacts for the same map. i advances only for counted
        // brick records, so slots 0 to i-1 hold those records even though actors[i] is also
        // written for skipped ones.
        HashMap<String, ContactRecord> map = contactDispatcher.getContactMap(1, true);
        int count = contactDispatcher.countContacts(1, true);
        Float[] distances = new Float[count];
        PhysicsActor[] actors = new PhysicsActor[count];
        int i = 0;
        boolean headHit = false;
        SlotSettings lastData = null;
        for (ContactRecord record : map.values()) {
            Entity entity = record.getEntity();
            short ownCategory = record.getCategory();
            short otherCategory = record.getMask();
            SlotSettings data = entity.getComponent(SlotSettings.class);
            PhysicsActor other = entity.getComponent(ContactDispatcher.class).getOwner();
            actors[i] = other;
            if (data.slotCount == 4) {
                game.actor.PhysicsActor block = (game.actor.PhysicsActor) other;
                if (block == null) {
                    return;
                }
                // While locked, a foot contact with category 256, Brick or BrickItem reaches
                // onBrickHit before the method returns.
                if (isLocked() && ownCategory == 8 && (otherCategory == 256 || other.getComponent("Brick") != null || other.getComponent("BrickItem") != null)) {
                    onBrickHit(other);
                }
                if (isLocked()) {
                    return;
                }
                // By operator precedence, a record is skipped unless the player is jumping or
                // forceHeadHit is set, and the other actor has a Brick or BrickItem component.
                if (state != PlayerState.JUMPING && !forceHeadHit || other.getComponent("Brick") == null && other.getComponent("BrickItem") == null) {
                    continue;
                }
                // Distance is measured from the player's leading edge at mid height to the block's
                // centre. The leading edge is x + width when moving right and the body x
                // otherwise.
                distances[i] = block.distance(new Vector2(isMoveRight() ? getPhysicsBody().getPosition().x + getWidth() : getPhysicsBody().getPosition().x, getCenterBody().y),
                        block.getCenterBody());
                // The choice is made after the pass, from the last filled slot, once the earlier
                // distances are filled.
                headHit = ownCategory == 4;
                lastData = data;
                i++;
            }
        }
        // headHit is true only after at least one counted record, so last is never negative. Only
        // the last two counted bricks are compared: distances 0.3, 0.2, 0.5 compare 0.5 with 0.2
        // and touch the second brick, passing it lastData.
        if (headHit) {
            prepareHeadHit();
            int last = i - 1;
            if (last == 0) {
                ((game.actor.PhysicsActor) actors[last]).onContactTouch(this, lastData);
            } else {
                float distance = distances[last];
                int previous = last - 1;
                if (distance < distances[previous]) {
                    ((game.actor.PhysicsActor) actors[last]).onContactTouch(this, lastData);
                } else {
                    ((game.actor.PhysicsActor) actors[previous]).onContactTouch(this, lastData);
                }
            }
        }
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * The grown state is stored in isSprinting; isGrownState and updateGrown go through this pair.
     */
    boolean isGrown() {
        return isSprinting;
    }

    void setGrown(boolean grown) {
        isSprinting = grown;
    }

    public boolean isGhostMode() {
        return ghostMode;
    }

    public boolean isGrownState() {
        return isGrown();
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    void setBounced(boolean bounced) {
        this.bounced = bounced;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Shrinking also clears isPowered; growing leaves it unchanged.
     */
    public void updateGrown(boolean grown) {
        setGrown(grown);
        if (!isGrown()) {
            isPowered = false;
        }
    }

    void prepareHeadHit() {
        throw null;
    }

    void applyImpulse(float time) {
        throw null;
    }

    void onEnemyContact(PhysicsActor actor) {
        throw null;
    }

}
