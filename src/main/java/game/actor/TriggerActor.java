/*
 * A sensor actor built from a map object, whose name selects what a contact does: checkpoints,
 * damage checks, water entry and exit, boss gates, tutorial and run triggers. The constructor
 * reads the map rectangle, runs onInit to normalise the type and read indices, then creates a
 * zero-gravity dynamic sensor body. markDisposed later queues a switch to a kinematic body and
 * wires the boss gates and run targets into the physics context. Contacts reach handleTrigger
 * through onContactEnd, which onStartType1 also calls for each recorded contact. Most cases act
 * only for an unlocked player and latch one-shot types with finished4. onUpdate finishes work
 * queued there (gate growth and shrinking, the drop slide and the damage nudge), and onReset
 * clears the latches and restarts the gates.
 */
package game.actor;

import CalmeVo.loader.LoaderGDX;

import app.level.GameConfig;
import app.player.PlayerActor;
import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class TriggerActor extends game.actor.PhysicsActor {

    /**
     * Player from the contact being handled, or null when the other actor is not a PlayerActor;
     * handleTrigger clears it on each call.
     */
    PlayerActor swimmer;

    /**
     * Normalised map object name; every type-specific branch compares against it, so a name
     * matching no case leaves the trigger inert.
     */
    String objectType = "";

    /**
     * Raised by markDisposed and consumed by the next onUpdate, which turns the body into a
     * kinematic sensor.
     */
    boolean needsBodyReset = false;
    /**
     * One-shot latch: once set, handleTrigger returns at once until onReset clears it; set by
     * several cases, the RunObject runnable, finishTutorial and beginLink.
     */
    boolean finished4 = false;

    /**
     * Either the body height (the gate grows) or 0 (it shrinks), chosen by setGate; onUpdate tests
     * it with exact float equality, which holds because the value is copied from getBodyHeight.
     */
    float gateTargetHeight = 0;
    /**
     * +1 while growing and -1 while shrinking; it sets the sign of the per-frame step in onUpdate.
     */
    int gateDirection = 0;
    /**
     * World units per second; onInit sets it to 5.
     */
    float gateSpeed = 0;

    float dropDelay = 0;
    /**
     * True from the DropSwiming impulse until onUpdate sees the drop end, which keeps a second
     * contact from applying another impulse.
     */
    boolean dropping = false;

    /**
     * Set only when checkDamage returned 2; onUpdate applies the nudge and clears it, and
     * onStartType2 clears it early for Die triggers.
     */
    private boolean pendingKnockback = false;
    private int dieResult = 1;

    private boolean wasActivated = false;
    private boolean pauseFlag = false;

    /**
     * One-based index; CheckPoint passes index minus one to setSpawnIndex, and TutorialGP uses it
     * as the key for scheduleAction.
     */
    int checkpointIndex;

    /**
     * Created on first use and then reused, so every scheduleAction call receives the same
     * Runnable instance.
     */
    private Runnable tutorialDoneAction;

    /**
     * Actor "M" + IdObject, looked up in markDisposed; RunObject does nothing while it is null.
     */
    private PhysicsActor runTarget;

    /**
     * True while onUpdate animates the gate; setGate ignores new requests until it clears.
     */
    boolean gateMoving;

    /**
     * Limits the Hidden body's off/on toggle to once per reset.
     */
    boolean bodyRefreshed = false;

    // The map object and its rectangle, as read by the constructor and onInit (set by the base
    // constructor before these initialisers run).
    MapObject mapObject = properties;
    com.badlogic.gdx.math.Rectangle bounds = sprite;

    public TriggerActor(BattleScene scene, MapObject actorInfo) {
        super(scene, actorInfo);

        swimmer = null;

        onInit();

        // Actor size is the map rectangle in pixels divided by 100, which gives world units.
        setSize(bounds.getWidth() / 100.0F, bounds.getHeight() / 100.0F);
        // body size snapped down to whole tiles
        float modW = (int) (bounds.getWidth() / GameConfig.tileWidth) * GameConfig.tileWidth / 100.0F;
        float modH = (int) (bounds.getHeight() / GameConfig.tileWidth) * GameConfig.tileWidth / 100.0F;
        setBodyWidth(modW);

        setBodyHeight(modH);
        setPosition(bounds.getX() / 100.0F, bounds.getY() / 100.0F);

        // Box2D places a body by its centre, so the body goes at the middle of the actor's
        // rectangle.
        float originX = getX() + getWidth() / 2;
        float originY = getY() + getHeight() / 2;

        createBody(originX, originY);
    }

    /**
     * Replaces the texture with the tag's image as a full-image region and takes the body width
     * from the image, then collapses the drawn height to zero so onUpdate can grow the gate from
     * nothing.
     */
    private void setupGateSprite() {
        texture = LoaderGDX.GetTexture(tag);
        Texture source = texture.getTexture();
        texture.setRegionWidth(source.getWidth());
        texture.setRegionHeight(source.getHeight());
        texture = new TextureRegion(source);
        setBodyWidth(source.getWidth() / 100.0F);
        // Repeat wrapping lets the region grow taller than the image by tiling it rather than
        // stretching it.
        source.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

        setSize(0.8f, getBodyHeight());
        applyTexture(texture, getBodyWidth() * 100.0F, 0);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2.0f, getPhysicsBody().getPosition().y);
        setOrigin(getBodyWidth() / 2.0f, getBodyHeight() / 2.0f);
        setRotation(180);
        setY(getY() - getBodyHeight() / 2.0f);
        setSize(getBodyWidth(), 0);
        texture.setRegionHeight(0);
    }

    private void clearDieFlag() {
        if (objectType.equals("Die")) {
            pendingKnockback = false;
        }
    }

    /**
     * Run when the scheduled tutorial action fires: it halts the player and latches this trigger.
     */
    private void finishTutorial() {
        physicsContext.getPlayer().stopMovement();
        finished4 = true;
    }

    @Override
    public void onContactEnd(PhysicsActor other,SlotSettings select) {
        super.onContactEnd(other,select);
        // Every contact delivered here goes through the trigger logic after the base handling.
        handleTrigger(other);
    }

    @Override
    public Vector2 getCenterBody(){return super.getCenterBody();};

    @Override
    public void markDisposed() {
        super.markDisposed();

        needsBodyReset = true;

        // TutorialGP reads IndexData here because onInit fills checkpointIndex only for
        // checkpoints.
        if (objectType.equals("TutorialGP")) checkpointIndex = getInt("IndexData");

        if (objectType.equals("BossPoint") || objectType.equals("BossGate")) {
            // Only a non-empty tag builds a gate sprite; otherwise setGate animates only if a
            // texture already exists.
            if (!tag.equals(""))
                setupGateSprite();
            // The two boss gates register as the context's front and back actors, and BossGate
            // starts growing at once.
            if(objectType.equals("BossPoint"))physicsContext.setFrontActor(this);
            if (objectType.equals("BossGate")) { setGate(true, 1);physicsContext.setBackActor(this);}
        }

        if (objectType.equals("RunObject")) {
            runTarget = physicsContext.getActor("M" + getInt("IdObject"));
        }
    }

    void handleTrigger(PhysicsActor other) {
        // A latched trigger ignores all contacts, so one-shot types fire once per reset.
        if (finished4) return;

        swimmer = null;
        if (other instanceof PlayerActor) {
            // While input is locked a player contact is dropped entirely, even for cases that do
            // not need a player.
            if (getGameState().isInputLocked()) return;
            swimmer = (PlayerActor) other;
        }

        switch (objectType) {
            case "CheckPoint":
                if (finished4 || swimmer == null) break;
                finished4 = true;
                // The index is one-based, so index 1 selects spawn slot 0.
                physicsContext.setSpawnIndex(checkpointIndex-1);
                break;
            case "Die":
                if (swimmer != null) {
                    // The result is kept for onUpdate; only a result of 2 queues the nudge there.
                    dieResult = swimmer.checkDamage(this);
                    if (dieResult == 2) pendingKnockback = true;
                }
                break;
            case "DropSwiming":
                // The dropping guard allows one impulse per drop until onUpdate clears it.
                if (!dropping && swimmer != null) {
                    swimmer.applyDownImpulse();
                    dropping = true;
                    getGameState().setSliding(true);
                }
                break;
            case "Swiming":
                if (swimmer != null) swimmer.enterWater(false);
                break;
            case "SwimingOut":
                if (swimmer != null) swimmer.enterWater(true);
                break;
            case "OutSwiming":
                if (swimmer != null) swimmer.exitWater();
                break;
            case "StopSwiming":
                if (swimmer != null) swimmer.exitWater();
                break;
            case "RunObject":
                if (runTarget != null && !finished4 && swimmer != null)
                    runTarget.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            finished4 = true;
                        }
                    });
                break;
            case "Hidden":
                // Runs for any contact while input is unlocked; swimmer is null here when the
                // other actor is not a player.
                physicsContext.showBubble(swimmer, other, this);
                break;
            case "BossPoint":
                if (finished4 || swimmer == null) break;
                // Zeroes the player's movement flags and velocity as the context enters its
                // transition.
                physicsContext.setTransitioning(true);
                swimmer.setMoveRight(false);
                swimmer.setMoveLeft(false);
                swimmer.getPhysicsBody().setLinearVelocity(0, 0);
                finished4 = true;
                break;
            case "MoveToPrincess":
                if (finished4 || swimmer == null) break;
                // Acts only once a target exists and its health has reached zero or below.
                if(physicsContext.getTarget()==null || physicsContext.getTarget().getHealth().getValue()>0) break;
                finished4 = true;
                physicsContext.setExitRequested(true);
                break;
            case "TutorialGP":
                if (finished4 || swimmer == null) break;
                // The runnable latches finished4 itself, so until it runs each contact schedules
                // it again.
                if (tutorialDoneAction == null)
                    tutorialDoneAction = () -> finishTutorial();
                physicsContext.scheduleAction(checkpointIndex, tutorialDoneAction);
                break;
            case "EndDriver":
                if (!finished4 && swimmer != null) finished4 = true;
                break;
        }
    }

    public void createBody(float x, float y) {
        BodyDef def = new BodyDef();
        def.position.set(x, y);
        // A dynamic body with gravity scale 0 stays in place; onUpdate later makes it kinematic
        // once markDisposed has run.
        def.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(world.createBody(def));
        getPhysicsBody().setGravityScale(0.0f);

        FixtureDef fDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box covers the actor's full width and height.
        shape.setAsBox(getWidth() / 2.0f, getHeight() / 2.0f);
        // collision category and mask bits
        fDef.filter.categoryBits = 2048;
        fDef.filter.maskBits = 5778;

        // As a sensor the fixture reports contacts but pushes nothing.
        fDef.isSensor = true;
        fDef.shape = shape;

        setFixture(getPhysicsBody().createFixture(fDef));
        getPhysicsBody().setUserData(getListener());
        // createFixture copies the shape, so the shape can be freed right away.
        shape.dispose();
    }

    @Override
    public void onInit() {
        super.onInit();

        // Default gate image tag; markDisposed builds a gate sprite only while this is non-empty.
        tag = GameConfig.metalBoxName;

        objectType = mapObject.getName();
        // Map names cut short to BossPoin and CheckPoin are accepted as the full names.
        if (objectType.equals("BossPoin")) objectType = "BossPoint";

        if (objectType.equals("Hidden")) physicsContext.clearBubbles();

        // Checkpoint.
        checkpointIndex = 0;
        if (objectType.equals("CheckPoint") || objectType.equals("CheckPoin")) {
            objectType = "CheckPoint";

            checkpointIndex = getInt("IndexData");
            // The index comes from IndexData, then Index, then 1 when both read as 0.
            if (checkpointIndex == 0) checkpointIndex = getInt("Index");
            if (checkpointIndex == 0) checkpointIndex = 1;

            // For level indices 0 and 1 the index comes from the type property instead, and
            // Integer.parseInt throws NumberFormatException if that text is not a number.
            if (physicsContext.getStageManager().getLevelIndex() + 1 < 3)
                checkpointIndex = Integer.parseInt(getString("type"));
        }

        gateSpeed = 5.0f;
        dropDelay = 2f;
    }

    // The point the camera walks to before a BossGate opens (BattleScene phase 6).
    public Vector2 getTargetPosition() { return getCenterBody(); }

    public String getType() {
        return objectType;
    }

    @Override
    public void onUpdate(float delta) {
        // Once a Hidden trigger is on screen, switching its body off and on makes Box2D drop and
        // rebuild its contacts, so bodies already overlapping it are reported again.
        if (!isOffView() && !bodyRefreshed && objectType.equals("Hidden") && getPhysicsBody() != null) {
            getPhysicsBody().setActive(false);
            getPhysicsBody().setActive(true);
            bodyRefreshed = true;
        }
        if (needsBodyReset) {
            getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);
            getPhysicsBody().setGravityScale(0);
            getFixture().setSensor(true);
            needsBodyReset = false;
        }

        // Gate animation.
        if (gateMoving) {
            // Keep moving while growing below the body height or shrinking above zero; anything
            // else means the target was reached or passed.
            if ((gateTargetHeight == getBodyHeight() && getHeight() < gateTargetHeight) || (gateTargetHeight == 0 && getHeight() > gateTargetHeight)) {
                // The step is direction × speed × delta: at speed 5 and a delta of 0.016, the
                // height changes by 0.08 and the region by 8 pixels per frame.
                float h = getHeight() + gateDirection * (gateSpeed * delta);
                setSize(getWidth(), h);
                texture.setRegionHeight((int) (h * 100.0F));
                getImage().setHeight(h);
            } else {
                gateMoving = false;
                // A fully grown gate becomes a solid static body.
                if (gateTargetHeight == getBodyHeight()) {
                    getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
                    if (objectType.equals("BossPoint")) physicsContext.setTransitioning(true);
                    getFixture().setSensor(false);
                }
                // A fully shrunk gate returns to a kinematic sensor, and BossGate signals the
                // transition one second later through libGDX's Timer.
                if (gateTargetHeight <= 0) {
                    getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);
                    if (objectType.equals("BossGate"))
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                physicsContext.setTransitioning(true);
                            }
                        }, 1f);
                    getFixture().setSensor(true);
                }
                // Clamps any overshoot: with a body height of 2, a step from 1.95 to 2.03 fails
                // the check above, and the gate is set back to exactly 2 here.
                setSize(getWidth(), gateTargetHeight);
                getImage().setHeight(gateTargetHeight);
                texture.setRegionHeight((int) (gateTargetHeight * 100.0F));
            }
        }

        if (dropping && objectType.equals("DropSwiming")) {
            Vector2 distanceM = distanceBetween(getCenterBody(), getGameState().getCenterBody());

            // The slide ends when the getGameState() actor is grounded, or when the vertical
            // distance exceeds half the trigger height plus the actor's height and the actor's top
            // is below the trigger's bottom.
            if (getGameState().isGrounded()
                    || (distanceM.y > getHeight() / 2 + getGameState().getHeight()
                    && getGameState().getY() + getGameState().getHeight() < getY())) {
                dropping = false;
                getGameState().setSliding(false);
            }
        }

        if (pendingKnockback) {
            // Result 1 refreshes this body's contacts and, if the actor is fully still, sets its x
            // velocity to 1 so it is moving again.
            if (dieResult == 1) {
                getPhysicsBody().setActive(false);
                getPhysicsBody().setActive(true);
                if (getGameState().getPhysicsBody().getLinearVelocity().x == 0 && getGameState().getPhysicsBody().getLinearVelocity().y == 0) {
                    getGameState().getPhysicsBody().setLinearVelocity(1f, getGameState().getPhysicsBody().getLinearVelocity().y);
                }
                pendingKnockback = false;
            }
            // Result 2 waits until the actor faces left and is not attacking, then does the same.
            if (dieResult == 2 && !getGameState().isFacingRight() && !getGameState().isAttacking()) {
                getPhysicsBody().setActive(false);
                getPhysicsBody().setActive(true);
                if (getGameState().getPhysicsBody().getLinearVelocity().x == 0 && getGameState().getPhysicsBody().getLinearVelocity().y == 0) {
                    getGameState().getPhysicsBody().setLinearVelocity(1f, getGameState().getPhysicsBody().getLinearVelocity().y);
                }
                pendingKnockback = false;
            }
        }
    }

    /**
     * Starts a move only when a texture exists, open is true and no move is running; direction 1
     * grows the gate to the body height, and any other value shrinks it to 0.
     */
    public void setGate(boolean open, int direction) {
        if (texture != null) {
            if (!gateMoving && open) {
                if (direction == 1) {
                    gateDirection = 1;
                    gateTargetHeight = getBodyHeight();
                } else {
                    gateDirection = -1;
                    gateTargetHeight = 0;
                }
                // The RollGate sound plays only while a target exists with health above zero.
                if(physicsContext.getTarget()!=null){if(!gateMoving && open) if(physicsContext.getTarget().getHealth().getValue()>0) {physicsContext.showAfx("RollGate");} }

                gateMoving = open;
            }
        } else {
            // Without a texture, a BossPoint skips the animation and enters the transition at
            // once.
            if (open && objectType.equals("BossPoint") && direction == 1) {
                physicsContext.setTransitioning(true);
            }
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();
        // Replays each contact from getContactMap(1, true) through onContactEnd, so triggers fire
        // for bodies already touching.
        for (ContactRecord contact: contactDispatcher.getContactMap(1, true).values()) {
            short mask = contact.getMask();
            Entity entity = contact.getEntity();

            PhysicsActor actor1= entity.getComponent(ContactDispatcher.class).getOwner();

            onContactEnd(actor1,entity.getComponent(SlotSettings.class));

            // For a Hidden trigger, contacts with mask 512 also join the GameObject group and
            // force the one-time body refresh.
            if (mask == 512) {
                if (objectType.equals("Hidden")) {
                    physicsContext.addToGroup("GameObject",actor1);
                    if (!bodyRefreshed && objectType.equals("Hidden") && getPhysicsBody() != null) {
                        getPhysicsBody().setActive(false);
                        getPhysicsBody().setActive(true);
                        bodyRefreshed = true;
                    }
                }
            }
        }
    }

    @Override
    public void onStartType2() {
        super.onStartType2();
        for (ContactRecord contact: contactDispatcher.getContactMap(2, true).values()) {
            short mask = contact.getMask();
            // A mask-2 contact cancels a pending Die nudge.
            if (mask == 2) {
                clearDieFlag();
            }
        }
    }

    @Override
    public void beginLink() {
        // Latching first keeps every case of handleTrigger from firing from here on.
        finished4 = true;
        if (objectType.equals("Hidden")) physicsContext.clearBubbles();
        super.beginLink();
    }

    @Override
    public void onReset() {
        super.onReset();
        // Clearing the latches re-arms the one-shot triggers.
        wasActivated = false;
        finished4 = false;
        bodyRefreshed = false;
        // BossPoint shrinks back to zero and BossGate grows again; either call is ignored while
        // its gate is still moving.
        if (objectType.equals("BossPoint")) { setGate(true, 0); }
        if (objectType.equals("BossGate")) { setGate(true, 1);}
    }
}
