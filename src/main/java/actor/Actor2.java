/*
 * Base class for the battle scene's physics-backed actors, joining a scene2d actor, a Box2D body
 * and an Ashley entity. The constructors put the actor on camera layer 21, point the scene and
 * world alias fields at the scene, record the spawn point, fill health to 50, attach the entity
 * components and leave the actor paused. Each frame updateNodes runs updatePhysics, which handles
 * removal, body switching, the stun countdown and the death fall; otherwise it goes on to
 * updateBounds, ground patrol and the updateBehavior AI. updateBounds tracks whether the actor is
 * out of view across or up and down and raises the enter/leave hooks, which pause, wake and toggle
 * flags. Most later members forward to Character members under other names or are empty hooks for
 * subclasses.
 */
package actor;

import CalmeVo.Animation;
import CalmeVo.Effect.Particle;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioClip;
import app.audio.AudioManager;
import app.player.PlayerActor;

import game.BattleScene;
import game.actor.LockpickGroup;
import game.core.ContactDispatcher;
import game.core.PhysicsActor;
import game.core.PhysicsBinding;
import game.core.SlotSettings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

public abstract class Actor2 extends SkinnedActor  {

    boolean dead2 = false;
    /**
     * Set once the death fall turns from rising to dropping; resetState clears it for the next
     * death.
     */
    boolean reachedBottom = false;
    boolean charging2 = false;
    boolean spawned2 = false;
    int stage = 1;
    /**
     * Vertical speed of the death fall in units per second: 9 while rising (4 when sinking), then
     * 2 at the turn, growing by a tenth of itself each frame after.
     */
    float fallSpeed = 10;

    /**
     * Extra margin past the actor's right side in updateBounds' horizontal off-screen test.
     */
    private float rightOffset = 0;
    public boolean locked3 = false;


    public Vector2 velocity = new Vector2();
    public Vector2 impulse = new Vector2();

    public float scaleFactor = 1;
    public String skinName = "";

    /**
     * Backing for isVisible3; updatePhysics turns a set flag on a living actor into hit stun and
     * clears it.
     */
    private boolean hidden2;
    private boolean grounded2;
    /**
     * Hit-stun countdown in seconds, loaded by setStunTimer and run down by updatePhysics.
     */
    private float timer;


    @Override
    public abstract void onHitCountChanged(int hitCount);

    /**
     * updatePhysics calls it only while the actor is attached, not being removed and vertically in
     * view.
     */
    public void updateAi(float dt) { updateBehavior(dt); }

    /**
     * Unlike the asset-name constructor it keeps the map object as its properties and leaves the
     * scene's actor list alone.
     */
    public Actor2(BattleScene scene, Vector2 position, MapObject actorInfo) {
        scene.getCamera().addToLayer(21, this);
        properties = actorInfo;
        world = scene.getWorld();
        battleScene = scene;
        // The chained assignments point every scene alias at the one scene and every World alias
        // at its world, so subclasses see one object whichever name they read.
        physicsContext = battle = this.scene = Effects = physicsWorld = scene;
        BodyFactory = PhysicsWorld = bodyFactory = world;
        setPosition(position.x, position.y, Align.center);
        // The spawn point is a copy, so later changes to the caller's vector do not move it;
        // reset, the death-fall revival and the patrol code all measure from it.
        setLastPosition(new Vector2(position));
        // Initial move vector (1, -2): a positive x means heading toward larger x, and mirror
        // flips its components.
        setStartPosition(new Vector2(1, -2));
        state = State.STANDING;
        // Max first, then refill, so the actor starts at 50 of 50.
        getHealth().setMax(50);
        getHealth().refill();
        setOrigin(Align.center);
        // Must follow the battleScene assignment, since initComponents reads the scene's engine.
        initComponents();
        // Starts paused; onEnterHorizontalView wakes it when updateBounds first sees it in view.
        setPaused(true);
    }

    public Actor2(BattleScene scene, Vector2 position, String assetName) {
        scene.getCamera().addToLayer(21, this);
        // A null name leaves the name Character already has.
        if (assetName != null) {
            setAssetName(assetName);
        }
        world = scene.getWorld();
        battleScene = scene;
        physicsContext = battle = this.scene = Effects = physicsWorld = scene;
        BodyFactory = PhysicsWorld = bodyFactory = world;
        setPosition(position.x, position.y, Align.center);
        setLastPosition(new Vector2(position));
        setStartPosition(new Vector2(1, -2));
        state = State.STANDING;
        getHealth().setMax(50);
        getHealth().refill();
        setOrigin(Align.center);
        initComponents();
        battleScene.addActor2(this);
        setPaused(true);
    }

    /**
     * Puts a dead-and-fallen actor back in play: unpaused, upright, white-tinted, with
     * reachedBottom cleared and any aiming cancelled.
     */
    private void resetState() {
        setPaused(false);
        setMoveLocked(false);
        reachedBottom = false;
        setRotation(0);
        // The skeleton's tint wins; the overlay image is tinted only when there is no skeleton.
        if (getSpine() != null) {
            getSpine().mySpine.setRBGColorr(Color.WHITE);
        }
        else if (getOverlayImage() != null)
            getOverlayImage().setColor(Color.WHITE);

        if (isAiming())
            cancelAction();
    }

    /**
     * gamePaused is the scene's resume-requested flag, passed in by updateNodes.
     */
    private void updatePhysics(float deltaTime, boolean gamePaused) {
        // Removal runs once: setRemoved makes isRemoved true, so later frames skip the release.
        // When this actor is held, the player's held actor is cleared first, and onWorldCreated
        // forwards to onDispose.
        if (isPendingRemoval() && !isRemoved() && getBody() != null) {
            if(isHeld() && getGameWorld() != null && getGameWorld().getBody() != null && !getGameWorld().isDisabled()){
                getGameWorld().setHeldActor(null);
            }
            getBodyHandle().release();
            onWorldCreated(world);
            setRemoved(true);
            remove();
        }
        // While paused the body is stopped every frame so it does not drift, and the rest of the
        // step is skipped.
        if (gamePaused && getBody() != null) {
            getBody().setLinearVelocity(0, 0);
        }

        if (gamePaused) return;

        if (getBody() == null) return;

        // The grabbed flag (isBodyReady) asks for a body switch: an attached actor's active body
        // is turned off here, and a detached actor's inactive body is turned on below; both clear
        // grabbed, so each request acts once.
        if (isBodyReady() && getBody().isActive() && !isDetached()) {
            getBody().setActive(false);
            setGrabbed(false);
            setBodyDisabled(true);
        }

        // Reactivation moves the body back to its spawn point, revives a dead actor, calls
        // onEnterFalling and snaps the actor's centre onto the body before pausing it again.
        if (isBodyReady() && !getBody().isActive() && isDetached()) {
            getBody().setActive(true);
            getBody().setTransform(getSpawnPosition(), 0);
            if (isFullyDead()) resetState();
            onEnterFalling();
            setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() / 2f);
            if (getSpine() != null) {
                getSpine().mySpine.setStop(false);
            }
            setPaused(true);
            setGrabbed(false);
            setBodyDisabled(false);
        }
        // A pending body type change: locked2 asks for collisionFilter's type and is cleared once
        // it is applied.
        if (locked2 && !getBody().getType().equals(collisionFilter)) {
            getBody().setType(collisionFilter);
            locked2 = false;
        }

        // A pending active-state change: collisionSensor holds the new value, applied once.
        if (collisionEnabled) {
            getBody().setActive(collisionSensor);
            collisionEnabled = false;
        }

        // A living actor flagged through setVisible3 goes into hit stun, which loads timer from
        // getMaxStun.
        if (isVisible3() && !isFullyDead()) {
            setHitStunned(true);
            setVisible3(false);
        }

        // Example: with a max stun of 0.25 at dt 0.1 the timer goes 0.15, 0.05, -0.05, and the
        // fourth frame calls onTimerEnd and ends the stun.
        if (isHitStunned()) {
            if (timer > 0) {
                timer -= deltaTime;
            } else {
                onTimerEnd();
                setHitStunned(false);
            }
        }



        // An actor killed through damage (applyFlag(true, 2)) takes a grey tint and a 600 degrees
        // per second spin unless sinking; the return skips bounds and AI.
        if(isEnabled2() && isFullyDead()) {
            if (!isSinking()) {
                if (getSpine() != null)
                    getSpine().mySpine.setRBGColorr(new Color(0.506f,0.506f,0.506f,1f));
                else if (getOverlayImage() != null)
                    getOverlayImage().setColor(new Color(0.506f,0.506f,0.506f,1f));

                setOrigin(Align.center);
                setRotation(getRotation() + 600 * deltaTime);
            }
            // Rising phase: while the actor is below the body's y plus 0.5 it climbs at 9 units
            // per second (4 sinking) and drifts sideways at startPosition.x + 3, for example 4 per
            // second with x = 1 or 2 with x = -1; sinking actors do not drift.
            if(getY() < getBody().getPosition().y  + 0.5f  && !reachedBottom) {
                fallSpeed = isSinking() ? 4 : 9;
                setPosition(getX() + (isSinking() ? 0 : getStartPosition().x + 3) * deltaTime, getY() + fallSpeed * deltaTime);
            } else {
                // At the top the speed drops to 2 and then grows 10% per frame (2, 2.2, 2.42 and
                // so on), so the drop speeds up with the frame count, not with time.
                if(!reachedBottom) {
                    fallSpeed = 2;
                    reachedBottom = true;
                }
                setPosition(getX() + (isSinking() ? 0 : getStartPosition().x + 3) * deltaTime, getY() - fallSpeed * deltaTime);
                fallSpeed += fallSpeed / 10f;
            }
            // Once its top is below y = 0 the actor is put back in play by resetState.
            if(getY() < -getHeight()) {
                resetState();
            }

            return;
        } else {
            // Actors not in the death fall run their state machine, the landing step while
            // recovering and the combat step while in combat.
            updateState(deltaTime);
            if (isRecovering()) onLanded(deltaTime);
            if (isInCombat()) enterState(deltaTime);
        }



        updateBounds(getWidth());

        // Ground handling, turning and AI run only while attached, not being removed and
        // vertically in view.
        if (!isDetached() && !isPendingRemoval() && !isOutVertically()) {
            if (isOnGround())
                handleGround(deltaTime);

            // Targeting (set at a patrol end or by engageTarget) stops the body and turns the
            // actor through onBlocked, which clears the flag.
            if(isTargeting() ) {
                getBody().setLinearVelocity(0,0);
                onBlocked();
            }
            updateAi(deltaTime);

            // The held flag drops once the player stops holding.
            if(isHeld() && !getGameWorld().isHolding()) {
                setHeld(false);
            }

            // While the player holds it, a dynamic body under gravity is pushed down at 15 units
            // per second, keeping its x velocity.
            if (getBody() != null && getBody().isActive() && getBody().getType().equals(BodyDef.BodyType.DynamicBody)
                    && getBody().getGravityScale() > 0 && getGameWorld().isHolding() && isHeld()) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -15);
            }
        }
    }

    /**
     * Hook run when a detached actor's body is switched back on.
     */
    public void onEnterFalling() {}

    /**
     * Character's per-frame update runs first, then the physics step.
     */
    @Override
    public void updateNodes(float deltaTime) {
        super.updateNodes(deltaTime);
        updatePhysics(deltaTime, battleScene.isResumeRequested());
    }

    /**
     * Called when the body is released on removal; forwards to onDispose.
     */
    public void onWorldCreated(World world) {
        onDispose();
    }

    /**
     * Builds a new move vector rather than changing the old one; for example (1, -2) mirrored on
     * both axes becomes (-1, 2).
     */
    public void mirror(boolean flipX, boolean flipY) {
        if(flipX)
            setStartPosition(new Vector2(-getStartPosition().x, getStartPosition().y));

        if(flipY)
            setStartPosition(new Vector2(getStartPosition().x, -getStartPosition().y));
    }

    /**
     * flag means off screen across; isVisible means above the top edge or below the bottom edge.
     * The hooks below fire only when these change.
     */
    public void updateBounds(float width) {
        boolean flag = false;
        boolean isVisible = false;

        // Off across when the left side less leftOffset is past the right edge, or the right side
        // plus rightOffset is short of the left edge.
        if(getX() - leftOffset > battleScene.getCamera().getRightEdge() || getX() + width + rightOffset < battleScene.getCamera().getLeftEdge()) {
            flag = true;
        }

        if(getY() > battleScene.getCamera().getTopEdge() || getY() + getHeight() < battleScene.getCamera().getBottomEdge()) {
            isVisible = true;
        }

        // Stored before the ignore checks, so guarding and counter-ready report the raw result
        // even for actors that ignore a direction.
        setGuarding(flag);
        setCounterReady(isVisible);

        // Scripted actors are treated as in view across and disabled ones as in view vertically,
        // so the hooks for that direction stop firing for them.
        if(ignoresHorizontalBounds())
            flag = false;

        if(ignoresVerticalBounds())
            isVisible = false;

        if(isOutHorizontally() && !flag) {
            onEnterHorizontalView();
            setOutHorizontally(false);
        } else if(!isOutHorizontally() && flag) {
            onLeaveHorizontalView();
            if(!ignoresHorizontalBounds()) setOutHorizontally(true);

        }

        // Leaving vertically stops the body; onLeaveVerticalView runs for non-key actors, and for
        // key actors only while the camera is locked.
        if(!isOutVertically() && isVisible ) {
            if(!ignoresVerticalBounds()) {
                setOutVertically(true);
                getBody().setLinearVelocity(0,0);
            }

            if(!isKeyActor() || isKeyActor() && battleScene.isCameraLocked())
                onLeaveVerticalView();

            // An actor that dropped below the bottom edge while shown, attached and not acting is
            // unpaused, so it keeps running off screen.
            if(!ignoresVerticalBounds() && !isDetached() && !isActing() && getY() + getHeight() < battleScene.getCamera().getBottomEdge() && isShown())
                setPaused(false);
        } else if(isOutVertically() && !isVisible ) {
            setOutVertically(false);
            onEnterVerticalView();
            if(!isShown() && !isEnabled2() && !isPersistent() )
                setPaused(true);
        }

        // A running skeleton is stopped while the actor is out of view in either direction; a
        // stopped one is restarted unless the actor is out both ways.
        if((isOutHorizontally() && isOutVertically()) || getSpine() == null || !getSpine().mySpine.isStop()) {
            if((isOutHorizontally() || isOutVertically()) && getSpine() != null && !getSpine().mySpine.isStop() && getSpine() != null)
                getSpine().mySpine.setStop(true);
        } else if(getSpine() != null) {
            getSpine().mySpine.setStop(false);
        }

        // Leaving view in either direction cancels a running action, except during removal or for
        // disabled actors.
        if((isOutHorizontally() || isOutVertically()) && isActing() && !isPendingRemoval() && !ignoresVerticalBounds())
            cancelAction();
    }



    /**
     * Scale of the overlay image across; 1 when there is no overlay image.
     */
    public float getScale2() {
        if(getOverlayImage() !=null)
            return getOverlayImage().getScaleX();
        else return 1;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Drawn only while in view both ways and with both visibility flags on.
        if(!isOutHorizontally() && !isOutVertically() && isShown() && isDrawable())
            super.draw(batch, parentAlpha);
    }

    public void reloadSprite() {
        // Loads at scale 1.
        loadGraphics(1);
    }


    /**
     * Each branch whose condition holds runs, so the kinds are not exclusive. Sizes are divided by
     * 100, turning, for example, a 250 by 180 skeleton into a 2.5 by 1.8 actor.
     */
    public void loadGraphics(float scale) {
        if(usesSpine()) {
            // The skeleton gets the asset name, a second name with "_di" appended, and the
            // camera's spine renderer.
            setSpine(new GSpine(getAssetName(), 0, 0, 12, this, getAssetName() + "_di", battleScene.getCamera().getSpineRenderer()));
            setSize(getSpine().getWidth() / 100, getSpine().getHeight() / 100);
            // The skeleton's scale is divided by 100 to match the size above.
            getSpine().setScale(scale/100);
            // Centred across the actor and set 0.05 below its bottom.
            getSpine().setPosition(getWidth() / 2f, -0.05f);
            // Only a non-empty skin is applied.
            if (!getSkin().equals("")) {
                getSpine().setSkinSpine(getSkin());
            }
        }

        if(usesAnimation()) {
            // Frames load as assetName_0 up to assetName_(n-1) for n = getComboCount, for example
            // _0, _1, _2 for 3; frame 0 also becomes the sprite.
            setSprite(LoaderGDX.GetTexture(getAssetName()+ "_0"));

            setOverlayImage(UI.NewImage(getSprite(), this));
            getOverlayImage().setSize(getOverlayImage().getWidth() / 100, getOverlayImage().getHeight() / 100);
            setAnimation(new Animation(getOverlayImage(), getAssetName(), 0));
            for(int i = 0; i < getComboCount(); i++)
                getAnimation().addTextureRegion(LoaderGDX.GetTexture(getAssetName() +"_"+ i));
            getAnimation().Start(0.1f);
            // Actor size is taken after the image is scaled down, so both are in world units.
            setSize(getOverlayImage().getWidth(),getOverlayImage().getHeight());
            getOverlayImage().setPosition(0,0);
            getOverlayImage().setOrigin(Align.center);
        }

        if(usesImage()) {
            setSprite(LoaderGDX.GetTexture(getAssetName()));

            setOverlayImage(UI.NewImage(LoaderGDX.GetTexture(getAssetName()), this));
            getOverlayImage().setSize(getOverlayImage().getWidth() / 100, getOverlayImage().getHeight() / 100);
            setSize(getOverlayImage().getWidth(),getOverlayImage().getHeight());
            getOverlayImage().setPosition(0,0);
            getOverlayImage().setOrigin(Align.center);
        }
        // A centred origin makes rotation, such as the death spin, turn the actor about its
        // middle.
        setOrigin(Align.center);
    }

    /**
     * Components come from the scene engine's pools; the entity is added to the engine last, after
     * all three components are attached.
     */
    public void initComponents() {
        PooledEngine engine = battleScene.getEventBus();
        setEntity(new Entity());
        physicsBinding = engine.createComponent(PhysicsBinding.class);
        physicsBinding.bind(this);
        slotSettings = engine.createComponent(SlotSettings.class);
        slotSettings.slotCount = 2;
        contactDispatcher = engine.createComponent(ContactDispatcher.class);
        contactDispatcher.setOwner(this);
        EntityRegistry = contactDispatcher;
        addComponent(physicsBinding);
        addComponent(slotSettings);
        addComponent(contactDispatcher);
        engine.addEntity(getEntity());
    }

    /**
     * Builds the health bar: a group sized to the border image with its top at (x, y), and a fill
     * image whose origin is at its left, so scaling it across shrinks it toward the left.
     */
    public void buildFrame(float x, float y) {
        setHitGroup(new GGroup());
        addActor(getHitGroup());

        Actor border = UI.NewImage(LoaderGDX.GetTexture("Border_1"), getHitGroup());
        border.setSize(border.getWidth()/100, border.getHeight()/100);
        getHitGroup().setSize(border.getWidth(), border.getHeight());
        getHitGroup().setPosition(x, y, Align.top);
        getHitGroup().setOrigin(Align.center);

        border.setPosition(0,0);
        setShadowImage(UI.NewImage(LoaderGDX.GetTexture("Fil_1"), getHitGroup()));
        getShadowImage().setSize(getShadowImage().getWidth() / 100, getShadowImage().getHeight() / 100);
        // The fill sits 0.02 in from the border's left.
        getShadowImage().setPosition(0.02f,0);
        getShadowImage().setOrigin(Align.left);

    }

    public boolean isVisible3() {
        return hidden2;
    }

    /**
     * Clears combat flags and the death-fall state; only for an actor with a body does it also
     * move the body to spawn, reset tint and health and clear the flags.
     */
    public void reset() {
        setHurt(false);
        setCurrentTrack(null);
        setStaggered(false);
        setAttacking(false);
        setSecondAttack(false);
        setThirdAttack(false);
        setMoveLocked(false);
        setStunned(false);
        resetState();
        setNearDeath(false);
        setDefending(false);
        if(getSpine() != null) {
            getSpine().stopSpineColor();
        }


        // Actors without a body stop here, keeping their position, health and flags 1 and 2.
        if (getBody() == null) return;
        getBody().setTransform(getSpawnPosition(), 0);
        // Centred across the body with its bottom at the body's y, as snapToBody does.
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);


        // Resets both tint colours: dark to black, light to white.
        if(getSpine() != null)
            getSpine().mySpine.dardColorr(Color.BLACK);
        if (getSpine() != null) {
            getSpine().mySpine.setRBGColorr(new Color(Color.WHITE));
        }
        else if (getOverlayImage() != null)
            getOverlayImage().setColor(new Color(Color.WHITE));

        getHealth().refill();


        // Clears the death flag (2) and flag 1; for a key actor each call also clears the scene's
        // busy flag.
        applyFlag(false, 2);
        applyFlag(false, 1);


        // A detached actor gets its body turned off and its grabbed flag set, so the next
        // updatePhysics switches the body back on at spawn and calls onEnterFalling; an attached
        // one waits paused.
        if (isDetached() && getBody().isActive()) {
            getBody().setActive(false);

        }
        if (isDetached()) markDropped(true);
        else setPaused(true);
        setRunning(false);


        // A dynamic body under gravity starts with a small downward velocity of 0.01.
        if (getBody().getGravityScale() > 0 && getBody().getType().equals(BodyDef.BodyType.DynamicBody)) {
            getBody().setLinearVelocity(0, -0.01f);



        }
    }

    @Override
    public void applyFlag(boolean state, int flag) {
        super.applyFlag(state, flag);
        if(isKeyActor())
            battleScene.setBusy(state);

        // Setting a flag clears the current track and resets the tint to plain white.
        if(state) {
            setCurrentTrack(null);
            if(getSpine() != null)
            getSpine().mySpine.dardColorr(Color.BLACK);
            if (getSpine() != null) {
                getSpine().mySpine.setRBGColorr(new Color(Color.WHITE));
            }
            else if (getOverlayImage() != null)
                getOverlayImage().setColor(new Color(Color.WHITE));
        }
    }

    public void onCollide(Vector2 position, LockpickGroup attacker) {

    }

    /**
     * Measures from the spawn point: each axis is the absolute gap (square root of the square)
     * between body centre and spawn. For example, centre (3, 1) and spawn (5, 4) give (2, 3); the
     * result is zero without a body.
     */
    protected Vector2 getDistanceToTarget() {
        Vector2 distance = new Vector2(0, 0);

        if(getBody() == null) return distance;
        float dX = (float) Math.sqrt(0
                + ((getCenterBody().x - getSpawnPosition().x) * (getCenterBody().x - getSpawnPosition().x)));
        float dY = (float) Math.sqrt(0
                + ((getCenterBody().y - getSpawnPosition().y) * (getCenterBody().y - getSpawnPosition().y)));

        distance = new Vector2(dX, dY);
        return distance;
    }

    @Override
    public void setHitStunned(boolean b) {
        pushed = b;
        if(b == true)
        setStunTimer(getMaxStun());
    }


    @Override
    public void snapToBody() {
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
    }

    AudioClip effect;

    /**
     * Fetches the clip for url from the shared AudioManager and keeps it for getEffect.
     */
    public void loadEffect(String url, int channel) {
        effect = AudioManager.instance.getTrack(url);


    }

    public AudioClip getEffect() {
        return effect;
    }

    Particle particle2;

    public void setParticle2(Particle particle) {
        particle2 = particle;
    }

    public Particle getParticle() {
        return particle2;
    }

    /**
     * Returns the scene's player; the hold checks in updatePhysics go through it.
     */
    public PlayerActor getGameWorld () {
        return battleScene.getPlayer();
    }

    /**
     * Adds to the base scale; for example 1 plus 0.5 gives 1.5.
     */
    public void addHeight(float height) {
        setScale2(getScale() + height);
    }

    /**
     * Fill scale is current over max, for example 25 of 50 gives 0.5; the bar hides at 0 health or
     * less and shows again above 0.
     */
    public void updateHealthBar() {
        float value = ((float) getHealth().current() / (float) getHealth().maxHealth);

        if(getHitGroup() != null && getHealth().current() <= 0 && getHitGroup().isVisible())
            getHitGroup().setVisible(false);

        if(getHitGroup() != null && getHealth().current() > 0 && !getHitGroup().isVisible())
            getHitGroup().setVisible(true);

        if(getHitGroup() != null)
            getShadowImage().setScaleX(value);
    }

    /**
     * Turns (through onBlocked) when the player is right of the body centre while scaleX is 1, or
     * left of it while scaleX is -1; other scale values never turn.
     */
    public void checkFlip(Vector2 player) {
        if ((player.x > getCenterBody().x  && getScaleX() == 1) || (player.x < getCenterBody().x  && getScaleX() ==  -1)) {
            onBlocked();
        }
    }

    /**
     * Turns when the point lies against the move vector's heading, for example a point to the
     * right while startPosition.x is negative.
     */
    public void checkReverse(Vector2 next) {
        if ((next.x > getCenterBody().x && getStartPosition().x < 0) ||
                (next.x < getCenterBody().x && getStartPosition().x > 0)) {
            onBlocked();
        }
    }

    /**
     * Immobile actors skip it. With a platform, dropping more than 1.6 below spawn stuns the
     * actor.
     */
    void handleGround(float deltaTime) {
        if (isImmobile()) return;

        if (getPlatform() != null && getY() <= getSpawnPosition().y - 1.6f & isDrawable()) {
            setStunned(true);
        }

        // Without a patrol range, an actor checking its platform turns once its leading side
        // passes the platform edge it is heading toward.
        if (getPatrolRange() <= 0) {
            if (getPlatform() != null
                    && (getStartPosition().x < 0 && getX() < getPlatform().getLeftEdge()
                    || getStartPosition().x > 0 && getX() + getWidth() > getPlatform().getRightEdge())) {
                setTargeting(true);
            }
        } else {
            // With a range, an actor in view across turns once its distance from spawn reaches the
            // range less 0.6 of its width on its heading side: for range 5 and width 1 that is
            // 4.4. Each turn stops the body and loads the turn cooldown from the turn delay.
            if (getTurnCooldown() > 0) {
                setTurnCooldown(getTurnCooldown() - deltaTime);
            }
            if (!isOutHorizontally() && (getDistanceToTarget().x >= getPatrolRange() - getWidth() * 0.6f && getCenterBody().x < getSpawnPosition().x && getStartPosition().x < 0
                    || getDistanceToTarget().x >= getPatrolRange() - getWidth() * 0.6f && getCenterBody().x > getSpawnPosition().x && getStartPosition().x > 0)) {
                getBody().setLinearVelocity(0, 0);
                setTurnCooldown(getTurnDelay());
                setTargeting(true);
            }
        }
    }

    public float getGlobalTimeScale() {
        return battleScene.getSavedY();
    }

    @Override
    public void setMaxStun(float max2) {
        this.jumpSpeed = max2;
    }

    @Override
    public void onBlocked() {
        super.onBlocked();
        getBody().setLinearVelocity(0,0);

        if(isRetreating()) {
            if(getFacingY() != getScaleX()) {
                mirror(true, true);
                setScaleX(getFacingY());
            }
        } else {
            mirror(true, true);
            setScaleX(-getScaleX());
        }
        if(getHitGroup()!=null)
        getHitGroup().setScaleX(-getHitGroup().getScaleX());
        // Both flags clear, so one request gives one turn.
        setRetreating(false);
        setTargeting(false);
    }

    @Override
    public void setShielded(boolean newFlag) {
        grounded2 = newFlag;
    }

    @Override
    public boolean isShielded() {
        return grounded2;
    }

    @Override
    public void onNearDeath() {
        super.onNearDeath();
        if(getEffectSystem() != null)
        getEffectSystem().clear(true);
        setNearDeath(false);

    }

    @Override
    public void onReset() {
        super.onReset();
        setAttackReady(isFrozen2());
        reset();
        resetEnemy();
    }

    @Override
    public void setStunTimer(float staggerTimer) {
        // Seconds of stun; updatePhysics counts it down.
        timer = staggerTimer;
    }


    @Override
    public void onUpdate() {
        super.onUpdate();
        updateBounds(getWidth());
        if(getBody() != null) {
            setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
        }
    }

    @Override
    public boolean isHitStunned() {
        return pushed;
    }

    @Override
    public float getMaxStun() {
        return jumpSpeed;
    }

    public void setVisible3(boolean b) {
        hidden2 = b;
    }

    /**
     * Called once when the stun countdown runs out.
     */
    public void onTimerEnd() {
        onStunEnd();
    }

    public void onStunEnd() {
    }


    /**
     * pushed backs isHitStunned; jumpSpeed holds the stun length loaded when stun starts.
     */
    private boolean pushed = false;
    private float jumpSpeed = 0.0f;

    @Override
    public void onHurt() {
        super.onHurt();
        if(getEffectSystem() != null)
        getEffectSystem().reset();
        setHurt(false);
    }

    @Override
    public void engageTarget(PhysicsActor target) {
        if(isJumping() || isTargeting())
            return;

        float facingX = target.getX() <  getCenterBody().x  ? -1 : 1;
        float facingY =  target.getCenterBody().x  < getCenterBody().x ? -1 : 1;

        setFacingX(facingX);
        setFacingY(facingY);
        if(!target.isEnabled()) {
            setRetreating(true);
        }
        setTargeting(true);
    }


    /**
     * Sets grabbed whatever the argument, which updatePhysics reads as a body switch request.
     */
    public void markDropped(boolean transfer) {
        setGrabbed(true);
    }

    /**
     * Extra margin past the actor's left side in the horizontal off-screen test.
     */
    private float leftOffset;

    // The scene and world under the names the enemy files use (physicsContext and world).
    protected BattleScene battleScene, battle, scene, Effects, physicsWorld;
    // The contact dispatcher under the name the enemy files read contacts through.
    protected ContactDispatcher EntityRegistry;
    protected World BodyFactory, PhysicsWorld, bodyFactory;

    public boolean moveLocked = false;
    // An actor counts as out of view until its first bounds check, so one placed in view enters it then.
    private boolean outHorizontally = true, outVertically = true;
    /**
     * removed2 keeps removal to one run; detached picks which way a body switch goes.
     */
    private boolean removed2, held, acting, disabled, detached, bodyDisabled;
    private boolean useSpine = true, checkPlatform, busy;
    protected boolean dying, killed;
    // No level data sets the wait between a thrower's throws or a hopper's hop series: 2 s.
    protected float cooldown, maxCooldown = 2;
    private float moveDistance, turnCooldown, turnDelay;
    SlotSettings slotSettings;

    /**
     * The per-frame AI of the EnemyActor family (enemy/, enemy3/, hazards); updateAi forwards here.
     */
    public void updateBehavior(float dt) {
    }

    /**
     * Reads the actor's config (map properties or config string); each constructor calls it, subclasses extend it.
     */
    public void onEnterFlying() {
    }

    /**
     * Null until a body exists; most physics steps check for that first.
     */
    public Body getBody() { return getPhysicsBody(); }
    public PlayerActor getLevel() { return getGameWorld(); }
    public PlayerActor getPlayer() { return getGameWorld(); }
    public Entity getBodyData() { return getListener(); }
    public Entity getUserData() { return getListener(); }
    public Entity getOrigin() { return getListener(); }
    public PhysicsBinding getBodyHandle() { return physicsBinding; }
    // The move vector (startPosition: its x sign is the heading) under the names the families use.
    public Vector2 getImpulse() { return getStartPosition(); }
    public Vector2 impulse() { return getStartPosition(); }
    public Vector2 getVelocity() { return getStartPosition(); }
    public void setVelocity(Vector2 v) { setStartPosition(v); }
    public Vector2 getMoveSpeed() { return getStartPosition(); }
    // Its copy taken at setup (offset), which resets restore.
    public Vector2 getBaseSpeed() { return getOffset(); }
    public Vector2 getStartVelocity() { return getOffset(); }
    public void setStartVelocity(Vector2 v) { setOffset(v); }
    public void setMoveVelocity(Vector2 v) { setOffset(v); }

    // Asset name: the name loadGraphics loads (Character's name).
    public String getAssetName() { return getCharacterName(); }
    public void setAssetName(String name) { setCharacterName(name); }
    // Subclasses name their skeleton through scene2d setName: that name is also the asset name loadGraphics loads.
    @Override public void setName(String name) { super.setName(name); setAssetName(name); }
    public String getSpineName() { return getCharacterName(); }
    public void setSpineName(String name) { setCharacterName(name); }
    public String getTextureName() { return getCharacterName(); }
    public void setTextureName(String name) { setCharacterName(name); }
    public String getDataTexture() { return getCharacterName(); }
    public void setDataTexture(String name) { setCharacterName(name); }
    public String getEnemyName() { return getCharacterName(); }
    public void setEnemyName(String name) { setCharacterName(name); }
    public void setTextureData(String name) { setCharacterName(name); }
    public String getAnimPrefix() { return getCharacterName(); }
    public String getBaseName() { return getCharacterName(); }
    public String getAnimName() { return getCharacterName(); }

    public MapObject getStateMachine() { return getActorInfo(); }
    public void setStateMachine(MapObject info) { setActorInfo(info); }

    // loadGraphics under the names the families call it by.
    public void setupDefaultGraphics() { reloadSprite(); }
    public void unloadAssets() { reloadSprite(); }
    public void unlinkAll() { reloadSprite(); }
    public void loadSprite() { reloadSprite(); }
    public void setupGraphics(float scale) { loadGraphics(scale); }
    public void initHealthBar(float x, float y) { buildFrame(x, y); }
    // Character's grounded flag picks the skeleton, animating the frames, inWater the one image
    // (Missile.applyType sets one of them per TypeImage 0/1/2, the enemies' setInitialized the
    // first, PendulumHazard reads grounded back as "has a spine"); with none, the skeleton
    // unless turned off.
    public boolean usesSpine() { return isGrounded() || (useSpine && !isAnimating() && !isInWater()); }
    public boolean usesAnimation() { return isAnimating(); }
    public boolean usesImage() { return isInWater() || (!useSpine && !isAnimating()); }
    /**
     * Also sets grounded, so true forces the skeleton, while false with no frame animation leaves
     * the single image.
     */
    public void setUseSpine(boolean b) { useSpine = b; setGrounded(b); }
    public void setSpineEnabled(boolean b) { setUseSpine(b); }
    public void setAnimated(boolean b) { setAnimating(b); }
    public boolean isDrawable() { return isVisible(); }
    public boolean isShown() { return isVisible2(); }

    public void setFallingState(boolean b) { markDropped(b); }
    public void flipVelocity(boolean flipX, boolean flipY) { mirror(flipX, flipY); }
    public void checkTurnAround(Vector2 player) { checkFlip(player); }

    public boolean isOutHorizontally() { return outHorizontally; }
    public void setOutHorizontally(boolean b) { outHorizontally = b; }
    public boolean isOutVertically() { return outVertically; }
    public void setOutVertically(boolean b) { outVertically = b; }
    // Scripted actors (bosses) walk in from off screen; disabled ones (falling, thrown, flying) leave it vertically.
    public boolean ignoresHorizontalBounds() { return isScripted(); }
    public boolean ignoresVerticalBounds() { return disabled; }
    public void setDisabled(boolean b) { disabled = b; }
    public boolean isPersistent() { return isScripted(); }
    public boolean isKeyActor() { return isMortal(); }
    public boolean isSinking() { return isInWater(); }
    public boolean isImmobile() { return !isMovable(); }
    public boolean isPendingRemoval() { return isLinkPending(); }
    public boolean isRemoved() { return removed2; }
    public void setRemoved(boolean b) { removed2 = b; }
    public boolean isDetached() { return detached; }
    public boolean isBodyReady() { return isGrabbed(); }
    public void setBodyDisabled(boolean b) { bodyDisabled = b; }
    public boolean isHeld() { return held; }
    public void setHeld(boolean b) { held = b; }
    public boolean isActing() { return acting; }
    public void setActing(boolean b) { acting = b; }
    public void setMoveLocked(boolean b) { moveLocked = b; }
    public void setStaggered(boolean b) { setBlocked(b); }
    public void setCounterReady(boolean b) { setCountering(b); }
    public boolean isCounterReady() { return isCountering(); }
    public GSpine getAnimator() { return getSpine(); }
    public Vector2 getDirectionVector() { return getStartPosition(); }
    // Walkers that check their platform turn at its edges (handleGround).
    public PhysicsActor getPlatform() { return checkPlatform ? getTarget() : null; }
    public void setCheckPlatform(boolean b) { checkPlatform = b; }
    public void setCheckOutPlatform(boolean b) { checkPlatform = b; }
    public float getMaxSpeed() { return getScale(); }
    public void setInitialized(boolean b) { setGrounded(b); }
    public String getData() { return getAssetName(); }
    public String getConfig() { return getAssetName(); }
    public String getDataString() { return getAssetName(); }
    public Vector2 getPatrolCenter() { return getSpawnPosition(); }
    // The facing stored at setup and restored on reset.
    public void setScaleFactor(float f) { scaleFactor = f; }
    @Override
    public float getScaleFactor() { return scaleFactor; }
    public void setFacing(float f) { scaleFactor = f; }
    public void setStartScaleX(float f) { scaleFactor = f; }
    public float getStartScaleX() { return scaleFactor; }
    public void setBaseScaleX(float f) { scaleFactor = f; }
    public float getDefaultScaleX() { return scaleFactor; }
    public void setReady(boolean b) { setPaused(b); }
    // Killed enemies take no more damage.
    public void setKilled(boolean b) { killed = b; }
    public boolean isInvincible() { return killed; }
    public void setActiveState(boolean b) { setBusy(b); }
    public boolean isDestroyed() { return isBusy(); }
    public boolean isBlockedAhead() { return isBlocked(); }
    public void setRemovable(boolean b) { setKilled(b); }
    // Switched off half a second into the death animation, as setActive(false) elsewhere.
    public void setRemoveAfterDeath(boolean b) { setActive(b); }
    public void despawn() { beginLink(); }
    public boolean isEngaged() { return isCharged(); }
    // One-shot latch of a death or attack sequence.
    public boolean isBusy() { return busy; }
    public void setBusy(boolean b) { busy = b; }
    public boolean isDying() { return dying; }
    public void setDying(boolean b) { dying = b; }
    public float getCooldown() { return cooldown; }
    public void setCooldown(float c) { cooldown = c; }
    public float getMaxCooldown() { return maxCooldown; }
    // Switches the actor off or on: it is drawn and kept in play only while active.
    public boolean isActive() { return isVisible2(); }
    public void setActive(boolean b) { setVisible2(b); }
    // The bosses' "landed after death" flag (BeeBoss, FireBoss read it where SnailBoss reads isRunning).
    public boolean isDefeated() { return isRunning(); }
    public boolean isOnGround() { return isGrounded(); }
    public float getScale() { return getBaseScale(); }
    public void setScale2(float scale) { setBaseScale(scale); }
    public Vector2 getSpawnPosition() { return getLastPosition(); }
    public void setSpawnPosition(Vector2 position) { setLastPosition(position); }
    public float getSpawnX() { return getScaleX2(); }
    public float getSpawnY() { return getScaleY2(); }

    // Patrol range (DistMove) and the pause after a turn.
    public float getPatrolRange() { return moveDistance; }
    public void setPatrolRange(float d) { moveDistance = d; }
    public float getMoveDistance() { return moveDistance; }
    public void setMoveDistance(float d) { moveDistance = d; }
    public float getTurnCooldown() { return turnCooldown; }
    public void setTurnCooldown(float t) { turnCooldown = t; }
    public float getTurnDelay() { return turnDelay; }

    /**
     * Stops what the actor is doing: its scene2d actions and the aiming/acting flags.
     */
    public void cancelAction() {
        clearActions();
        setAiming(false);
        setActing(false);
    }

    /*
     * Character's collidable and controllable flags say "out of view" across and up/down: both
     * start set, the AI of every family returns while collidable (or, for the families that read
     * it, paused: an Actor2 starts paused and wakes in view), a shot finishes once either is set,
     * LaserBeam draws only while both are clear, and FallingRock clears both when it drops into
     * view. updateBounds raises these four on each change.
     */
    public void onEnterHorizontalView() {
        setCollidable(false);
        setPaused(false);
        // The hooks the other actor families raise on each trip into and out of the view.
        onSpawn();
    }

    public void onLeaveHorizontalView() {
        setCollidable(true);
        setPaused(true);
        onPhysicsDestroyed();
    }

    public void onEnterVerticalView() {
        setControllable(false);
    }

    public void onLeaveVerticalView() {
        setControllable(true);
    }

    // Config hook under the names some families use.
    public void initStats() { onEnterFlying(); }
    public void loadConfig() { onEnterFlying(); }
    public void loadData() { onEnterFlying(); }
    public void loadProperties() { onEnterFlying(); }

    // State hooks under the names the enemy4 and enemies4 families override.
    @Override
    public void onDead1() {
        super.onDead1();
        onDeath();
        onDead();
    }

    public void onDeath() {
    }

    public void onDead() {
    }

    @Override
    public void onEnterDead1() {
        super.onEnterDead1();
        onEnterDead();
    }

    public void onEnterDead() {
    }

    @Override
    public void onFalling() {
        // Order: Character's handling, then onTargetLost, then onStartType3.
        super.onFalling();
        onTargetLost();
        onStartType3();
    }

    public void onTargetLost() {
    }

    public void onStartType3() {
    }

    @Override
    public void onAttack1(float delta) {
        // Order: Character's step, then onAttack, updateSpineStop and updateAttack.
        super.onAttack1(delta);
        onAttack(delta);
        updateSpineStop(delta);
        updateAttack(delta);
    }

    public void onAttack(float delta) {
    }

    public void updateSpineStop(float delta) {
    }

    /**
     * The player touched this actor (PlayerActor calls it through getController()).
     */
    public void onEvent(PlayerActor player) {
        // Both hooks run, onPlayerTouch first.
        onPlayerTouch(player);
        onPlayerContact(player);
    }

    public void onPlayerTouch(PlayerActor player) {
    }

    public void onPlayerContact(PlayerActor player) {
    }

    // Pass-through hooks some subclasses extend.
    public void onEndType1() {
    }

    public void onHitEnd() {
    }

    public void onActivate() {
    }

    public void setTargetActor(PhysicsActor target) { setTarget(target); }

    /**
     * Runs while recovering (a flyer knocked out of flight) until the override clears the flag.
     */
    public void onLanded(float delta) {
        applyImpulse(delta);
    }

    /**
     * Fires the actor's shot toward the given point; shooters override it.
     */
    public void onPositionChanged(Vector2 target) {
    }

    public void onStop() {
    }

    /**
     * Joins the scene's actor list (the asset-name constructor does this; shots built from map data call it).
     */
    public void register() { battleScene.addActor2(this); }
    // The shot's move vector, set by setVelocity and pushed onto the body each frame.
    public Vector2 speed7() { return getVelocity(); }
    // Frame count of the frame animation; the skin under the name two bullets use.
    public void setSizeAnim(int frames) { setComboCount(frames); }
    public void setSkinName(String name) { setSkin(name); }
    public boolean getBool(String key) { return getBoolean(key); }
    public void setFirstDirection(boolean right) { setDirection(right); }
    public Vector2 distanceVector(Vector2 from, Vector2 to) { return distanceBetween(from, to); }
    /**
     * False when there is no body.
     */
    public boolean isDynamic() { return getBody() != null && getBody().getType() == BodyDef.BodyType.DynamicBody; }
    public com.badlogic.gdx.scenes.scene2d.ui.Image getImage() { return getOverlayImage(); }

    // Names the player-cluster enemies (app.enemy, game.enemy, game.enemy2, enemy5) and the
    // app.game hazards use for the members above.
    public void setMaxHits(int n) { setMaxCombo(n); }
    public void setStrength(int n) { setMaxJumpCount(n); }
    public String getSkinName() { return getSkin(); }
    public String getTypeName() { return getAssetName(); }
    public void setPhysicsSpine(GSpine spine) { setSpine(spine); }
    public void setOverheadPosition(float x, float y) { buildFrame(x, y); }
    public GGroup getHealthBar() { return getHitGroup(); }
    public Vector2 getMoveVelocity() { return getStartPosition(); }
    public void setMoveRange(float d) { setMoveDistance(d); }
    public void setLoaded(boolean b) { setInitialized(b); }
    public void setActivated(boolean b) { setActive(b); }
    public void setAttackable(boolean b) { setMortal(b); }
    public boolean isKilled() { return killed; }
    public void setTexture(String name) { setAssetName(name); }
    public float scaleFactor() { return getScaleFactor(); }
    public float getStartX() { return getScaleX2(); }
    public boolean isDisabled() { return disabled; }
    public void setBubbleParticle(Particle particle) { setParticle2(particle); }
    public void setOwnerReady(boolean b) { setActive(b); }
    // The wait / jump cycle of the enemy5 hoppers: the wait runs on the cooldown pair (as
    // enemy4.ThrowerEnemy's does), the jump on its own pair.
    public float getWaitTimer() { return getCooldown(); }
    public void setWaitTimer(float t) { setCooldown(t); }
    public float getWaitDuration() { return getMaxCooldown(); }
    // Nor a hop's length: half a second.
    protected float jumpTimer, jumpDuration = 0.5f;
    public float getJumpTimer() { return jumpTimer; }
    public void setJumpTimer(float t) { jumpTimer = t; }
    public float getDefaultJumpTimer() { return jumpDuration; }
    // Out of view across (collidable) until updateBounds sees it enter, as SpiderBoss and Enemy set at setup.
    public void setStatic(boolean b) { setCollidable(b); }
    public void setEngaged(boolean b) { setCharged(b); }
    public void setAirborne(boolean b) { setSecondAttack(b); }
    public void setShooting(boolean b) { setThirdAttack(b); }
    public void setFrameIndex(int frames) { setComboCount(frames); }
    public com.badlogic.gdx.scenes.scene2d.ui.Image getRenderActor() { return getOverlayImage(); }
    // Set on landing, counted down while true, cleared when the countdown ends (RockDropper).
    public boolean isFalling() { return isAttackReady(); }
    // The pause between two launches, held in the dodge multiplier as TimeWait is.
    public float getDefaultRecoil() { return getDodgeMultiplier(); }

    /**
     * The config is read (loadConfig); the actor's assets are queued now, as onUnlinked does.
     */
    public void releaseAssets() { onUnlinked(); }

    /**
     * Runs when the actor leaves the world (its body released and the actor removed).
     */
    public void onDispose() {
    }

    /**
     * Lands a flyer knocked out of flight; runs each frame while recovering (onLanded).
     */
    public void applyImpulse(float impulse) {
    }

    /**
     * The attack-1 step under the name some families override.
     */
    public void updateAttack(float delta) {
    }

    /**
     * Runs on each reset (onReset), for the parts a subclass sets up again.
     */
    public void resetEnemy() {
    }
}
