/*
 * Base class for short-lived physics actors built from a SpawnInfo. The constructor puts the actor
 * on camera layer 2, registers an Ashley entity that receives its contacts, creates an image,
 * spine or particle graphic, and lets the subclass set up its behaviour. Each act frame checks
 * whether the body has left the camera view, turns an activated actor into a kinematic sensor,
 * emits an optional timed particle trail and calls updateBehavior. The contact callbacks scan the
 * dispatcher's contact maps and call hurt on partners whose slot count is 2, which applies damage
 * once and fires onTrigger; in onIdle, slot 4 partners go to onContact.
 */
package app.spawn;

import CalmeVo.Effect.Particle;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.PhysicsBinding;
import game.core.SlotSettings;
import app.hazard.Character;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public abstract class GameActor extends PhysicsActor {

    /**
     * Copied from SpawnInfo.getId and read by createGraphics.
     */
    public int type = 1;
    public boolean flipped;
    public boolean timed = false;
    /**
     * Seconds between trail particles; effectTimer counts down to the next one.
     */
    public float delay=0;
    public float effectTimer = 0;
    /**
     * Set once when the body leaves the view and never cleared here. It stops further bounds
     * checks and the triggers on player death.
     */
    public boolean outOfBounds;
    public boolean dead;
    public String texture = "";
    public float timer;
    public float spawnX = 0;
    /**
     * Overwritten by SpawnInfo.getZIndex in the constructor and passed to the hit actor in hurt.
     */
    public int damage = 50;
    /**
     * Set by the first successful hurt. It blocks any further hit and makes act switch the body to
     * a kinematic sensor.
     */
    public boolean activated = false;
    public BattleScene game;
    public World world6;
    public Image image;
    public GSpine spine;
    /**
     * Decreased by delta each frame while positive, so it ends at or slightly below zero.
     */
    public float countdown = 0.5f;
    /**
     * lifeTimeMax copies lifeTime after initBehavior, so a subclass that changes lifeTime there
     * gets the new value as the maximum.
     */
    public float lifeTime = 3.5f;
    public float lifeTimeMax = 0;
    private boolean paused=false;
    private String effectName = "";
    public Particle particle;

    /**
     * The order matters: physics is set up before the graphics, the graphics set the size before
     * setPosition centres the actor on (x, y), and initBehavior runs last, once the body, size and
     * position exist.
     */
    public GameActor(float x_pos, BattleScene game, float x, float y, boolean Flipped, SpawnInfo info) {
        setTransform(false);

        game.getCamera().addToLayer(2, this);
        this.type = info.getId();
        this.texture = info.getValue();
        this.spawnX = x_pos;
        this.flipped = Flipped;
        this.game = game;
        world6 = game.getWorld();
        this.damage = info.getZIndex();
        initPhysics();
        createGraphics();
        setPosition(x, y, Align.center);
        setOrigin(Align.center);
        initBehavior();
        this.lifeTimeMax=this.lifeTime;
    }

    public abstract void initBehavior();

    public abstract void updateBehavior(float delta);
    @Override
    public void act(float delta) {
        super.act(delta);
        if (countdown>0) {
            countdown -= delta;
        }

        // Compares the body position, in world units, with the camera edges. Once the body is
        // outside on any side, the actor is unlinked via beginLink, timer restarts at 0, and this
        // check stops.
        if(!this.outOfBounds){

            if(getPhysicsBody().getPosition().x < game.getCamera().getCameraLeft()
                    || getPhysicsBody().getPosition().x > game.getCamera().getCameraRight() || getPhysicsBody().getPosition().y > game.getCamera().getCameraTop()
                    || getPhysicsBody().getPosition().y  < game.getCamera().getCameraBottom())
            {
                this.outOfBounds = true;
            this.beginLink();
            this.timer = 0;
            }
        }
        // The body type changes only once, because afterwards the fixture is already a sensor.
        // resetBody also sets the sensor flag, so after it this branch leaves the body type alone.
        if (activated){
           if(!getFixture().isSensor()){
               getFixture().setSensor(true);

               getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);

           }
        }
        // effectTimer starts at 0, so the first particle spawns on the first frame and then one
        // follows every delay seconds; with a delay of 0.1 at 60 fps, that is about every sixth
        // frame. The parent must be a GGroup.
        if (timed) {
            if (!this.effectName.equals("")) {
                if (this.effectTimer > 0) {
                    this.effectTimer -= delta;
                } else {
                    game.spawnParticleInGroup("p_" + this.effectName, new Vector3(getX(Align.center), getY(Align.center), getRotation()), false, false, 1, true, (GGroup) this.getParent()).rotZ(getRotation());
                    this.effectTimer = this.delay;
                }
            }
        }
        // While the player is dead and this actor is still in view, onTrigger runs on every frame.
        if (game.getPlayer().isDead()){

            if(!outOfBounds) {
               onTrigger();
            }
        }
// The subclass update runs last, after the state changes above.
updateBehavior(delta);
    }

    public abstract void onTrigger();

    @Override
    public void onIdle() {
        super.onIdle();
        for (ContactRecord pair : contactDispatcher.getContactMap(1, false).values()) {
            Entity entityPair = pair.getEntity();
            SlotSettings settings = entityPair.getComponent(SlotSettings.class);
            ContactDispatcher otherHelper = entityPair.getComponent(ContactDispatcher.class);
            PhysicsActor otherActor = otherHelper.getOwner();
            // Slot 2 partners are hurt and slot 4 partners go to onContact; any other slot count
            // is ignored.
            if (settings.slotCount == 2) {
                 this.hurt(otherActor.getController());
            }
            if (settings.slotCount == 4) {
                this.onContact((game.actor.PhysicsActor) otherActor);
            }
        }

    }

    /**
     * Hits at most once: it returns if the other side is aggressive or this actor is already
     * activated; otherwise it marks the actor, passes damage to onHitCountChanged and calls
     * onTrigger.
     */
    public void hurt(Character otherActor) {
        if (otherActor.isAggressive()) return;
        if (activated) return;
        activated = true;
        otherActor.onHitCountChanged(this.damage);

this.onTrigger();
    }


    /**
     * Only the sensor flag and the pause state change; the body type is left as it is.
     */
    public void resetBody() {
        this.getFixture().setSensor(true);
        this.setPaused(false);

    }

    /**
     * Builds the entity that receives this actor's contacts. The components come from the scene's
     * pooled engine and are attached through notifyListener, and the entity joins the engine only
     * after all three are attached. slotCount 1 is the slot this actor shows to others; its own
     * handlers react to partners with 2 or 4.
     */
    public void initPhysics() {
        PooledEngine eventBus = this.game.getEventBus();
        this.setListener(new Entity());
        this.contactDispatcher = eventBus.createComponent(ContactDispatcher.class);
        this.contactDispatcher.setOwner(this);
        this.entityRegistry = this.contactDispatcher;
        // Locked, so the pre-solve contacts reach onContact(Contact, ...) of the projectiles.
        this.contactDispatcher.setLockedAndPhase(true, 0);
        this.collisionHelper = eventBus.createComponent(SlotSettings.class);
        this.collisionHelper.slotCount = 1;
        this.physicsBinding = eventBus.createComponent(PhysicsBinding.class);
        this.notifyListener(contactDispatcher);
        this.notifyListener(collisionHelper);
        this.notifyListener(physicsBinding);
        eventBus.addEntity(this.getListener());
    }

    // type 1: image, 2: spine animation, 3: particle
    void createGraphics() {
        switch (type) {
            case 1:
                image = UI.NewImage(LoaderGDX.GetTexture(texture), this);
                // Converts texture pixels to world units with an extra 1.15 scale: a 200 px wide
                // texture becomes 2.3 units, and the actor takes that size.
                image.setSize(image.getWidth() * 1.15f / 100, image.getHeight() * 1.15f / 100);
                setSize(image.getWidth(), image.getHeight());
                image.setPosition(0, 0);
                break;
            case 3:
                // The particle type leaves the actor size unchanged; any type other than 1, 2 or 3
                // creates no graphic.
                this.particle = game.spawnParticleInGroup("p_" + texture, new Vector3(), true, false, 1, true, this);
                break;
            case 2:
                 spine = new GSpine(texture, 0, 0, 12, this, "animation", game.getCamera().getStage());
                // Size is the spine's pixel size over 100; the spine itself is scaled by 0.01 and
                // placed at 92% of the width and half the height.
                setSize(this.spine.getWidth() / 100.0f, this.spine.getHeight() / 100.0f);
                spine.setOrigin(Align.center);
                spine.setScale(0.01f);
                spine.setPosition(getWidth() * 0.92f, getHeight() / 2, Align.center);
                break;
        }
    }

    @Override
    public void onEndType0(){
        super.onEndType0();

        // Contact map 0 is checked for slot 2 partners only.
        for (ContactRecord pair : this.contactDispatcher.getContactMap(0, false).values()) {
            Entity entityPair = pair.getEntity();


            SlotSettings settings = entityPair.getComponent(SlotSettings.class);

            ContactDispatcher otherHelper = entityPair.getComponent(ContactDispatcher.class);
            PhysicsActor otherActor = otherHelper.getOwner();

            if (settings.slotCount == 2) {
                    this.hurt(otherActor.getController());
            }
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void onStartType1()
    {
        super.onStartType1();

        // Map 1 is read with true here and with false in onIdle; in both, hurt's activated flag
        // keeps repeated callbacks from hitting twice.
        for( ContactRecord pair: this.contactDispatcher.getContactMap( 1, true ).values() )
        {
            Entity entity = pair.getEntity();

            SlotSettings s = entity.getComponent( SlotSettings.class );

            ContactDispatcher helper = entity.getComponent( ContactDispatcher.class );
            PhysicsActor actor = helper.getOwner();

            if( s.slotCount == 2 )
            {

                    hurt(actor.getController());
            }


        }
    }


    /**
     * The trail runs only while timed is true and effectName is not empty, and it uses the
     * particle "p_" plus effectName.
     */
    public void setEffect(boolean timed, float delay, String effectName) {
    this.delay = delay;
    this.effectName = effectName;
    this.timed = timed;
    }

    public abstract void onContact(game.actor.PhysicsActor contact);

    /** The dispatcher under the name the weapons use. */
    protected ContactDispatcher entityRegistry;

    /** Ends the throw: the actor is unlinked from the world like one that left the view. */
    public void deactivate() {
        beginLink();
    }
}
