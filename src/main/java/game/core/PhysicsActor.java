/*
 * Scene-graph group that is also an Ashley component, tying a Box2D body held in a PhysicsBinding
 * to game flags, tiled-map properties and a set of empty hooks that subclasses override.
 * ContactDispatcher calls onContact directly while locked, and calls dispatchContact when it
 * flushes cached contacts; dispatchContact picks one hook per type and flag. Two lists relate
 * actors: nodes queues actors that get this actor added to their subActors once this body is awake
 * and vertically still, and updateNodes drops queued ones that are gone or out of range.
 */
package game.core;

import CalmeVo.ui.GGroup;

import app.audio.SoundTimer;
import app.hazard.Character;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;

import java.util.ArrayList;
import java.util.HashMap;

public class PhysicsActor extends GGroup implements Component {
    public String typeName = "";
    public ContactDispatcher contactDispatcher;
    public PhysicsBinding physicsBinding;
    public SlotSettings collisionHelper;
    public boolean movable = true;
    public boolean selectionFlag = false;
    /**
     * Set through linkTo or setLinkedActor and cleared when setLinked(false) runs.
     */
    PhysicsActor linkedActor;
    SoundTimer soundTimer;
    protected World world;
    protected BattleScene physicsContext;
    protected MapObject properties;
    /**
     * Keyed side components from addComponent(Component, String); unrelated to the Ashley entity
     * in listener.
     */
    private HashMap<String, Component> components;
    /**
     * Ashley entity that notifyListener adds components to; it is removed from the scene's event
     * bus and nulled when a link begins.
     */
    private Entity listener;
    private Character controller;
    private PhysicsActor parent;
    ArrayList<PhysicsActor> subActors;
    /**
     * Queue of actors awaiting attachment; addNode refuses duplicates, attachPendingNodes empties
     * it and updateNodes prunes it.
     */
    private ArrayList<PhysicsActor> nodes;
    private boolean disposed, attached, alive;
    private boolean solid, awake, enabled, moving, cached, removed;
    private boolean frozen, blocked, linkPending;
    boolean linkedFlag;
    private boolean tracking, spawned, locked;
    boolean visibleFlag;
    private boolean finished, moveLeft, moveRight, moveDown, moveUp;
    private boolean marked;
    /**
     * -1 until prepareStep first runs, which resets it to 0 on every call.
     */
    private int stepIndex;
    private PhysicsActor linkedTarget;
    /**
     * Distance from the body's x to each side in getLeftEdge and getRightEdge; starts at 1.
     */
    private float offset;
    private float weight;
    /**
     * Part of the contact key in ContactDispatcher.recordContact; actors with equal labels and
     * categories share one cache entry per flush.
     */
    private String label = "0";
    /**
     * 1 or -1, set by setDirection.
     */
    int direction;

    public PhysicsActor() {
        this.disposed = false;
        this.components = new HashMap<>();
        this.subActors = new ArrayList<>();
        this.nodes = new ArrayList<>();
        this.alive = false;
        this.attached = false;
        this.parent = null;
        this.solid = false;
        this.awake = false;
        this.moving = false;
        this.spawned = false;
        this.locked = false;
        this.enabled = false;
        this.removed = false;
        this.cached = false;
        this.finished = false;
        this.linkedFlag = false;
        this.stepIndex = -1;
        this.tracking = false;
        this.direction = 1;
        this.visibleFlag = true;
        this.offset = 1.0f;
        this.weight = 1.0f;
    }

    public void onStartType1() {
    }

    public void onIdle() {
    }


    public void onStartType2() {
    }

    public void onEndType2() {
    }

    public void onStartType0() {
    }

    public void onEndType0() {
    }

    public void onSpawn() {
    }

    public void onPhysicsReady() {
    }

    public void onPhysicsDestroyed() {
    }

    public void onUpdate() {
    }

    public void onReset() {
    }

    public void onLinked(PhysicsActor target) {
    }

    public void onUnlinked() {
    }

    public void onChildAttached(PhysicsActor actor) {
    }

    public void onDetach() {
    }

    /**
     * Forwarded from ContactDispatcher.onContact only while that dispatcher is locked and its
     * phase matches; otherActor is whatever dispatcher the caller passed.
     */
    public void onContact(Contact contact, Fixture fa, short cateA, Fixture fb, short cateB, ContactDispatcher otherActor) {
    }

    public void postRunnable(Runnable runnable) {

    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void markDisposed() {
        this.setDisposed(true);
    }

    public void setDisposed(boolean disposed) {
        this.disposed = disposed;
    }

    public PhysicsBinding getBinding() {
        return physicsBinding;
    }

    public Fixture getFixture() {
        // Unlike getPhysicsBody, this method and setFixture assume physicsBinding has been set.
        return physicsBinding.getFixture();
    }

    public void setFixture(Fixture fixture) {
        physicsBinding.setFixture(fixture);
    }

    public Body getPhysicsBody() {
        PhysicsBinding binding = physicsBinding;
        if (binding == null) return null;
        return binding.getBody();
    }

    /**
     * The PhysicsActor parent set by setParent or setAttached, separate from the scene-graph
     * parent.
     */
    public PhysicsActor getParent2() {
        return this.parent;
    }

    public void setParent(PhysicsActor actor) {
        this.parent = actor;
    }

    public boolean isAttached() {
        return this.attached;
    }

    public void setAttached(boolean attached) {
        // Attaching links the parent back to this actor: with parent P, P's parent becomes this
        // actor. Detaching clears the parent references on both sides; with no parent only the
        // flag changes.
        if (attached) {
            if (getParent2() != null) getParent2().setParent(this);
        } else if (getParent2() != null) {
            getParent2().setParent(null);
            setParent(null);
        }
        this.attached = attached;
    }

    public boolean isSolid() {
        return this.solid;
    }

    public boolean isSpawned() {
        return this.spawned;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public boolean isMoveDown() {
        return moveDown;
    }

    public boolean isMoveLeft() {
        return moveLeft;
    }

    public boolean isMoveRight() {
        return moveRight;
    }

    public boolean isMoveUp() {
        return moveUp;
    }

    public void setMoveDown(boolean moveDown) {
        this.moveDown = moveDown;
    }

    public void setMoveLeft(boolean moveLeft) {
        this.moveLeft = moveLeft;
    }

    public void setMoveRight(boolean moveRight) {
        this.moveRight = moveRight;
    }

    public void setMoveUp(boolean moveUp) {
        this.moveUp = moveUp;
    }

    public boolean isAlive() {
        return this.alive;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public boolean isAwake() {
        return this.awake;
    }

    public float getLeftEdge() {
        // Body x minus the edge offset, e.g. x 5 with offset 1 gives 4; without a body the result
        // is 0, and getRightEdge mirrors this with a plus.
        if (getPhysicsBody() == null) return 0;
        return getPhysicsBody().getPosition().x - this.getEdgeOffset();
    }

    public float getRightEdge() {
        if (getPhysicsBody() == null) return 0;
        return getPhysicsBody().getPosition().x + this.getEdgeOffset();
    }

    /**
     * True only when no body exists yet and the actor is movable.
     */
    public boolean isFree() {
        return getPhysicsBody() == null && isMovable();
    }

    /**
     * Each property getter here returns its default ("", 0, false or null) when there are no map
     * properties or the key is absent.
     */
    public String getString(String key) {
        return (this.properties == null || this.properties.getProperties().get(key, String.class) == null) ? "" : this.properties.getProperties().get(key, String.class);
    }

    public float getFloat(String key) {
        return (float) ((this.properties == null || this.properties.getProperties().get(key, Float.class) == null) ? 0 : ((Float) this.properties.getProperties().get(key, Float.class)));
    }

    public int getInt(String key) {
        return (int) ((this.properties == null || this.properties.getProperties().get(key, Integer.class) == null) ? 0 : ((Integer) this.properties.getProperties().get(key, Integer.class)));
    }

    public boolean isLinked() {
        return this.linkedFlag;
    }

    public boolean isLinkPending() {
        return this.linkPending;
    }

    public Character getController() {
        return this.controller;
    }

    public Component getComponent(String key) {
        return this.components.get(key);
    }

    public boolean getBoolean(String key) {
        return (this.properties == null || this.properties.getProperties().get(key, Boolean.class) == null) ? false : this.properties.getProperties().get(key, Boolean.class);
    }

    public Entity getListener() {
        return this.listener;
    }

    public void prepareStep() {
        this.resetStep();
        // Sets finished when a scene is set, a link is pending and the body is already gone.
        if (this.physicsContext != null && this.isLinkPending() && getPhysicsBody() == null && !finished) {
            finished = true;
        }
    }

    private void resetStep() {
        this.stepIndex = 0;
    }

    public void attachPendingNodes() {
        // Needs a body, the awake flag and at least one queued node.
        if (getPhysicsBody() != null && this.isAwake() && this.nodes.size() > 0) {
            // Waits for exactly zero vertical velocity, so a body that is still rising or falling
            // keeps its queue.
            if (getPhysicsBody().getLinearVelocity().y == 0) {
                for (int i = 0; i < nodes.size(); ++i) {
                    // This actor becomes a sub-actor of each queued node, not the other way round.
                    nodes.get(i).addSubActor(this);
                }
                // The moving flag makes the next updateNodes call cycle the body's active state.
                setMoving(true);
                nodes.clear();
            }
        }
    }

    public void updateNodes(float delta) {
        int i = 0;
        if (this.isMoving()) {
            if (getPhysicsBody() != null) {
                // Deactivating and reactivating the body makes Box2D drop and recreate its
                // contacts, so contacts are evaluated afresh after an attachment.
                getPhysicsBody().setActive(false);
                getPhysicsBody().setActive(true);
            }
            this.setMoving(false);
        }
        if (this.nodes.size() > 0) {
            while (i < nodes.size()) {
                PhysicsActor actor = nodes.get(i);
                // Nodes that are null or have lost their body are dropped.
                if (actor == null || actor.getPhysicsBody() == null) {
                    removeNode(actor);
                } else {
                    Vector2 temp = distanceBetween(this.getCenterBody(), actor.getCenterBody());
                    // Too far apart vertically: with own height 40 and node height 20 the limit is
                    // 20 + 13 = 33.
                    if (temp.y >= (this.getHeight() / 2 + actor.getHeight() * 0.65f)) {
                        removeNode(actor);
                    } else if (temp.x <= this.getWidth() / 2 + actor.getWidth() * 0.5f) {

                    } else {
                        removeNode(actor);
                    }
                }
                i++;
            }
        }
    }

    // Per-axis absolute distance; zero when this actor has no body.
    protected Vector2 distanceBetween(Vector2 first, Vector2 second) {
        Vector2 result = new Vector2(0, 0);
        if (getPhysicsBody() == null) return result;
        float dx = (float) Math.sqrt((first.x - second.x) * (first.x - second.x));
        float dy = (float) Math.sqrt((first.y - second.y) * (first.y - second.y));
        return new Vector2(dx, dy);
    }

    public void removeNode(PhysicsActor actor) {
        if (this.nodes.contains(actor)) {
            this.nodes.remove(actor);
        }
    }

    public void addNode(PhysicsActor actor) {
        if (!this.nodes.contains(actor)) {
            this.nodes.add(actor);
        }
    }

    public void setContactFilter(boolean active, short category) {
        this.contactDispatcher.setFilter(active, category);
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Centre of the actor's bounds from getX/getY and its size, not the Box2D body position; e.g.
     * x 10 with width 20 gives centre x 20.
     */
    @Override
    public Vector2 getCenterBody() {
        return new Vector2(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2);
    }

    public MapObject getProperty(String key) {
        return (this.properties == null || this.properties.getProperties().get(key, MapObject.class) == null) ? null : ((MapObject) this.properties.getProperties().get(key, MapObject.class));
    }

    public ArrayList<PhysicsActor> getSubActors() {
        return this.subActors;
    }

    public PhysicsActor getLinkedActor() {
        return this.linkedActor;
    }

    public PhysicsActor getLinkedTarget() {
        return this.linkedTarget;
    }

    public boolean hasSubActor(PhysicsActor subActor) {
        return this.subActors.contains(subActor);
    }

    public void addSubActor(PhysicsActor subActor) {
        if (!this.subActors.contains(subActor)) {
            this.subActors.add(subActor);
        }
    }

    public void removeSubActor(PhysicsActor subActor) {
        // Also takes this actor out of the removed actor's node queue before dropping it.
        if (this.subActors.contains(subActor)) {
            subActor.removeNode(this);
            this.subActors.remove(subActor);
        }
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    public boolean isMovable() {
        return this.movable;
    }

    public boolean isVisible2() {
        return this.visibleFlag;
    }

    public int getDirection() {
        return this.direction;
    }

    public float getEdgeOffset() {
        return this.offset;
    }

    public void dispatchContact(int contactType, boolean isEnd) {
        // isEnd true picks onStartType1, onStartType0 or onStartType2, and false picks onIdle,
        // onEndType0 or onEndType2; ContactDispatcher passes false when flushing start maps and
        // true for end maps.
        switch (contactType) {
            case 1:
                if (isEnd) onStartType1();
                else onIdle();
                break;
            case 0:
                if (isEnd) onStartType0();
                else onEndType0();
                break;
            case 2:
                if (isEnd) onStartType2();
                else onEndType2();
                break;
        }
    }

    public void setSolid(boolean solid) {
        this.solid = solid;
    }

    public void setAwake(boolean awake) {
        this.awake = awake;
    }

    public void addComponent(Component component, String id) {
        // Skipped when the same component is already stored under any key; otherwise the new
        // component replaces whatever was stored under id.
        if (!this.components.containsValue(component)) {
            components.put(id, component);
        }
    }

    public void setLinkedActor(PhysicsActor linkedActor) {
        this.linkedActor = linkedActor;
    }

    /**
     * Stores into linkedTarget, which getLinkedTarget reads.
     */
    public void setHandle(PhysicsActor anchor) {
        this.linkedTarget = anchor;
    }

    public void setListener(Entity nodeEntity) {
        this.listener = nodeEntity;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSpawned(boolean spawned) {
        this.spawned = spawned;
    }

    public void setLinked(boolean linked) {
        // Unlinking also forgets the linked actor.
        linkedFlag = linked;
        if (!isLinked()) {
            setLinkedActor(null);
        }
    }

    public void setMoving(boolean moving) {
        this.moving = moving;
    }

    private void setLinkPending(boolean linkPending) {
        this.linkPending = linkPending;
        // Starting a link detaches the listener entity: it is removed from the scene's event bus
        // when a scene exists and nulled either way, so getEntity returns null afterwards.
        if (linkPending && getListener() != null) {
            if (this.physicsContext != null) this.physicsContext.getEventBus().removeEntity(getListener());
            setListener(null);
        }
    }

    public void setController(Character character) {
        this.controller = character;
    }

    public void setLockQueueFlag(boolean lock) {
        // Changes only this actor's flag; setLocked also locks the contact dispatcher.
        this.locked = lock;
    }

    /** Locks the contact dispatcher too, so its pre-solve hooks (onContact, riders) run. */
    public void setLocked(boolean lock) {
        setLockQueueFlag(lock);
        if (contactDispatcher != null) contactDispatcher.setLockedAndPhase(lock, 0);
    }

    public void setAlive(boolean alive) {
        this.alive = alive;
    }

    public void setPhysicsBody(Body body) {
        // Requires physicsBinding to be set.
        physicsBinding.setBody(body);
    }

    public void notifyListener(Component object) {
        // Requires a listener entity, set through setListener or setEntity;
        // addComponent(Component) routes here too.
        this.listener.add(object);
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void setVisible2(boolean visible) {
        this.visibleFlag = visible;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setDirection(boolean direct) {
        // true gives direction 1 with moveRight and moveUp set; false gives -1 with both cleared.
        // moveLeft and moveDown are left untouched.
        direction = direct ? 1 : -1;
        if (direction == 1) {
            setMoveRight(true);
            setMoveUp(true);
        } else {
            setMoveRight(false);
            setMoveUp(false);
        }
    }

    public void beginLink() {
        this.setLinkPending(true);
    }

    public void linkTo(boolean isLinked, PhysicsActor linkedActor) {
        // The actor is set before the flag, so linkTo(false, x) still ends with no linked actor,
        // because setLinked(false) clears it.
        this.setLinkedActor(linkedActor);
        this.setLinked(isLinked);
    }

    public void showLabel(boolean show, String text, float fontScale, float alpha) {
        // The timer is built on first use with the scene held at that moment; later scene changes
        // do not reach it.
        if (soundTimer == null) soundTimer = new SoundTimer(physicsContext);
        soundTimer.requestSound(show, text, fontScale, alpha);
    }

    // Names the subclasses use for members above.
    private boolean ready, passThrough;

    /**
     * Unlike addComponent(Component, String), this adds to the Ashley entity, not to the keyed
     * map.
     */
    public void addComponent(Component component) { notifyListener(component); }

    public void setEntity(Entity entity) { setListener(entity); }

    public Entity getEntity() { return getListener(); }

    public Body getBody() { return getPhysicsBody(); }

    public PhysicsBinding getBodyHandle() { return getBinding(); }

    /**
     * Both removal checks read the link-pending flag that beginLink sets.
     */
    public boolean shouldRemove() { return isLinkPending(); }

    public boolean isPendingRemoval() { return isLinkPending(); }

    public boolean isRemoved() { return removed; }

    public void setRemoved(boolean removed) { this.removed = removed; }

    public boolean isReady() { return ready; }

    public void setReady(boolean ready) { this.ready = ready; }

    public boolean isPassThrough() { return passThrough; }

    public void setPassThrough(boolean passThrough) { this.passThrough = passThrough; }

    public Component getChild(String key) { return getComponent(key); }

    /** Facing follows setDirection: direction 1 faces right. */
    public boolean isFacingRight() { return getDirection() == 1; }

    /** Half the width: the reach of this actor around its centre. */
    public float getRadius() { return getWidth() / 2; }

    /** Queued nodes are only attached while awake (attachPendingNodes), so only then are they taken. */
    public boolean acceptsNodes() { return isAwake(); }

    /** Leaves the holder: drops it from the node queue and from the holder's sub-actors. */
    public void releaseActor(PhysicsActor holder) {
        // removeSubActor also calls removeNode(holder) on this actor, so the holder leaves the
        // queue either way.
        removeNode(holder);
        holder.removeSubActor(this);
    }

    /** Drops the riders and queued nodes picked up so far. */
    public void reset() {
        // Clears both lists and the moving flag only; links, parent and the body stay.
        nodes.clear();
        subActors.clear();
        setMoving(false);
    }

    public float getHalfWidth() { return getRadius(); }

    /** The width of the actor's body; subclasses with a body narrower than the actor override it. */
    public float getBodyWidth() { return getWidth(); }
}
