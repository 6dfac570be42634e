/*
 * Turns a Tiled map object into a static Box2D body and updates it each frame. In the map
 * constructor, initFromInfo picks the shape: a box from a rectangle, a polygon for up to four
 * vertices, or a closed edge chain, all in pixels divided by 100. createBody then builds the body
 * from that shape. Contacts reach the actor through the ashley entity that initCollisionNotify
 * builds, which becomes the body's user data; onIdle and onEndType2 scan the dispatcher's contact
 * maps and turn category and mask pairs into calls to onBeginContact, onRockHit, onHitActor and
 * node links. Each frame, updateNodes runs updateActor: visibility, removal, sub-actor pruning and
 * carry checks, then the subclass's onUpdate.
 */
package game.actor;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;

import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsBinding;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.text.DecimalFormat;

public abstract class PhysicsActor extends game.core.PhysicsActor {

    /**
     * Vertices of a map polygon too long for a PolygonShape, in world units; createBody joins each
     * to the next and the last back to the first.
     */
    Vector2[] edgePoints;
    private boolean hasEdgeChain;
    private boolean sensor;
    /**
     * With carried and carryStart this is set by setCarrying. carryStart holds the carried actor's
     * x center and bottom y when carrying began.
     */
    private boolean carrying;
    private game.core.PhysicsActor carried;
    private Vector2 carryStart;
    boolean grounded;
    public boolean enabled2;
    public boolean active;
    GSpine spine;
    Animation animation;
    private Image image;
    /**
     * The map rectangle in pixels; it is set only for rectangle map objects.
     */
    protected Rectangle sprite;
    /**
     * The map polygon; shapeX and shapeY keep its origin in world units for getLeftX and
     * getRightX.
     */
    protected Polygon shapeData;

    TextureRegion texture;
    /**
     * The position the body is moved back to when updateSpineStop ends a stop.
     */
    public Vector2 restPosition;
    float shapeX;
    float shapeY;
    Actor2 spawnInfo;
    /**
     * On entering view, updateActiveState clears outOfView unless wasInactive is set and hitMark
     * is not.
     */
    boolean wasInactive;
    boolean hitMark;
    boolean textured = false;
    /**
     * stopRequested is raised by requestStop and consumed by updateSpineStop, which flips stopped.
     */
    boolean stopRequested = false;
    boolean stopped = false;

    public boolean forceDraw = false;
    /**
     * Set by createBody in world units; updateActiveState also passes it to updateViewport as
     * extra width.
     */
    public float bodyWidth = 0;
    float bodyHeight = 0;
    /**
     * Set when the actor leaves view and cleared when it returns; draw skips the actor while it is
     * set.
     */
    boolean outOfView = false;
    public String tag = "";
    int layer = 0;
    private boolean offView = false;
    int hitCounter = 1;

    /**
     * initFromInfo replaces it for rectangle and small polygon objects, and createBody frees it
     * once the fixtures exist.
     */
    PolygonShape shape = new PolygonShape();
    EdgeShape edgeShape = new EdgeShape();
    private game.core.PhysicsActor standingOn = null;
    protected World world3;
    protected TiledMap scene;
    /**
     * Filled lazily by getGameState, because the scene may have no player yet when the actor is
     * built.
     */
    private PlayerActor player;
    // The contact registry of this actor, as the subclasses name it (the actor's dispatcher).
    protected ContactDispatcher EntityRegistry;
    // The scene, as the platform subclasses name it when they play sounds and effects.
    protected BattleScene Effects;

    public abstract void onUpdate(float delta);

    public PhysicsActor(BattleScene physicsContext) {
        this.physicsContext = physicsContext;
        // world and world3 refer to the same World.
        world = world3 = physicsContext.getWorld();
        Effects = physicsContext;
        scene = physicsContext.getTileMap();
        player = this.physicsContext.getPlayer();
        initCollisionNotify();
        physicsContext.getViewport().register(11, this);
        // Only this constructor adds the actor to the scene's physics actor list.
        physicsContext.addPhysicsActor(this);
    }

    public PhysicsActor(BattleScene physicsContext, MapObject actorInfo) {
        // properties must be set before initFromInfo, which reads the shape from it.
        properties = actorInfo;
        this.physicsContext = physicsContext;
        world = world3 = physicsContext.getWorld();
        Effects = physicsContext;
        scene = physicsContext.getTileMap();
        player = this.physicsContext.getPlayer();
        initFromInfo();
        initCollisionNotify();
        physicsContext.getViewport().register(11, this);
    }

    private void initFromInfo() {

        // Other map object types keep the default empty PolygonShape.
        if (properties instanceof RectangleMapObject) {
            shape = buildPolygon((RectangleMapObject) this.properties);
        } else if (properties instanceof PolygonMapObject) {
            hasEdgeChain = false;
            initEdges((PolygonMapObject) properties);
        }
    }

    private PolygonShape buildPolygon(RectangleMapObject dataActor) {

        sprite = dataActor.getRectangle();
        PolygonShape Apoly = new PolygonShape();
        // Pixels become half extents: a 160 by 80 rectangle gives 0.8 by 0.4, which is a 1.6 by
        // 0.8 box centered on the body.
        Apoly.setAsBox(sprite.getWidth() / 2 / 100.0f,
                sprite.getHeight() / 2 / 100.0f);
        return Apoly;
    }

    private void initEdges(PolygonMapObject EdgeInfo) {
        shapeData = EdgeInfo.getPolygon();
        shapeX = EdgeInfo.getPolygon().getX() / 100.0f;
        shapeY = EdgeInfo.getPolygon().getY() / 100.0f;
        // getVertices gives x, y pairs in the polygon's own coordinates.
        float[] points = EdgeInfo.getPolygon().getVertices();

        // Eight floats or fewer, so at most four vertices, become a PolygonShape: [0,0, 200,0,
        // 200,100, 0,100] gives corners (0,0), (2,0), (2,1) and (0,1). Longer lists become an edge
        // chain, and an empty list gives neither, so hasEdgeChain stays false.
        if (points.length > 0 && points.length <= 8) {
            PolygonShape polygon = new PolygonShape();
            float[] worldPoints = new float[points.length];
            for (int i = 0; i < points.length; i++) {
                worldPoints[i] = points[i] / 100;
            }
            polygon.set(worldPoints);
            shape = polygon;
        } else {
            if (points.length > 0) {
                // Integer division drops a trailing unpaired float.
                edgePoints = new Vector2[points.length / 2];
                for (int i = 0; i < edgePoints.length; i++) {
                    edgePoints[i] = new Vector2();
                    edgePoints[i].x = points[i * 2] / 100;
                    edgePoints[i].y = points[i * 2 + 1] / 100;
                }
                hasEdgeChain = true;
            }
        }
    }

    @Override
    public void updateNodes(float delta) {
        super.updateNodes(delta);
        updateActor(delta);
    }

    public float distance(Vector2 startPos, Vector2 endPos) {
        // Euclidean distance: from (0,0) to (3,4) it gives 5.
        return (float) Math.sqrt(Math.pow(endPos.x - startPos.x, 2)
                + Math.pow(endPos.y - startPos.y, 2));
    }

    /**
     * Empty hook; onEndType2 calls it for contacts with mask 8 or 32.
     */
    public void onBeginContact(game.core.PhysicsActor other, SlotSettings slot) {

    }

    public TiledMapTileLayer.Cell findCellAtCenter() {
        TiledMapTileLayer layer = (TiledMapTileLayer) scene.getLayers().get("Graphics");
        // Body position times 100 gives pixels, and dividing by tileWidth on both axes gives the
        // cell index: with tileWidth 32, a body at (3.2, 1.6) reads cell (10, 5).
        int x = (int) (getPhysicsBody().getPosition().x * 100 / GameConfig.tileWidth);

        int y = (int) (getPhysicsBody().getPosition().y * 100 / GameConfig.tileWidth);
        TiledMapTileLayer.Cell cell = layer.getCell(x, y);
        // An empty Graphics cell falls back to the BackGround layer. A filled one is returned, and
        // the BackGround tile at the same spot is cleared as a side effect.
        if (cell == null) {

            layer = (TiledMapTileLayer) scene.getLayers().get("BackGround");
            cell = layer.getCell(x, y);
        } else {
            TiledMapTileLayer decoLayer = (TiledMapTileLayer) scene
                    .getLayers().get("BackGround");
            TiledMapTileLayer.Cell bgCell = decoLayer.getCell(x, y);
            if (bgCell != null) {
                bgCell.setTile(null);
            }
        }
        return cell;
    }

    public Image getImage() {
        return image;
    }

    public float getBodyHeight() {
        return bodyHeight;
    }

    public Actor2 getSpawnInfo() {
        return spawnInfo;
    }

    @Override
    public void onContact(Contact contact, Fixture fixture, short category, Fixture otherFixture, short otherCategory, ContactDispatcher dispatcher) {
        super.onContact(contact, fixture, category, otherFixture, otherCategory, dispatcher);
    }

    public TextureRegion getTexture() {
        return texture;
    }

    public game.core.PhysicsActor getStandingOn() {
        return standingOn;
    }

    public PlayerActor getGameState() {

        // Retries the scene each call until a player is found.
        if (player == null)
            player = physicsContext.getPlayer();
        return player;
    }

    // Subclasses name the player getPlayerActor, the pass-through flag isThrough/setThrough, and
    // add components to the actor's entity with the one-argument addComponent.
    public PlayerActor getPlayerActor() { return getGameState(); }
    // Facing follows the direction (isFacingRight reads it back).
    public void setFacingRight(boolean right) { setDirection(right); }
    public boolean isThrough() { return isPassThrough(); }
    public void setThrough(boolean through) { setPassThrough(through); }
    public void addComponent(com.badlogic.ashley.core.Component component) { notifyListener(component); }
    public void addToGroup(game.core.PhysicsActor actor, String name) { addComponent(actor, name); }
    public void registerType(game.core.PhysicsActor actor, String name) { addComponent(actor, name); }
    public boolean getBoolProperty(String key) { return getBoolean(key); }
    public int getIntProperty(String key) { return getInt(key); }

    /** Hook that subclasses run at the end of their constructor. */
    public void afterInit() {
    }

    /** Hook for subclasses that refresh their state after a scene change. */
    public void onRefresh() {
    }

    /** Animations follow the spine: paused while the actor is stopped or off view. */
    public boolean isAnimationPaused() {
        return stopped || isOffView();
    }

    /** Draw depth within the parent group (0 draws first, behind the others). */
    public void setDepth(float depth) {
        setZIndex((int) depth);
    }

    // Ground marked NotCheckDieGround does not count for the player's die-on-ground check.
    private boolean notCheckDieGround = false;

    public void setNotCheckDieGround(boolean notCheckDieGround) {
        this.notCheckDieGround = notCheckDieGround;
    }

    public boolean isNotCheckDieGround() {
        return notCheckDieGround;
    }

    /** Called when the tile data under the actor cannot be read; the defaults stay in use. */
    public void onLoadError() {
        CalmeVo.GDX.Show("Missing tile data for " + getClass().getSimpleName() + " " + typeName);
    }

    /**
     * Computed from the body center minus half the actor size, so it follows the body even before
     * syncPosition moves the actor.
     */
    public Vector2 getBottomLeft() {
        return new Vector2(getPhysicsBody().getPosition().x - getWidth() / 2,
                getPhysicsBody().getPosition().y - getHeight() / 2);
    }

    public float getLeftX() {
        // Polygon actors report their map origin, rectangle actors with a body report the actor's
        // x, and anything else gives 0; getRightX adds bodyWidth to the same base.
        float left = sprite != null && getPhysicsBody() != null ? getX() : 0;
        if (shapeData != null) {
            left = shapeX;
        }
        return left;
    }

    public float getRightX() {
        float right = sprite != null && getPhysicsBody() != null ? getX()
                + bodyWidth : 0;
        if (shapeData != null) {
            right = shapeX + bodyWidth;
        }
        return right;
    }

    public float getBodyWidth() {
        return bodyWidth;
    }

    public boolean isSensor() {
        return sensor;
    }

    public boolean isGrounded() {
        return grounded;
    }

    public boolean isOffView() {
        return offView;
    }

    public boolean isAttached2() {
        // Reads isSpawned. createBody, canBeCarried, isTopContact and the ground contact hooks all
        // branch on it.
        return isSpawned();
    }

    public void onContactTouch(game.core.PhysicsActor other, SlotSettings slot) {

    }

    public void onContactEnd(game.core.PhysicsActor other, SlotSettings slot) {
        // The base behaviour records the actor the contact ended with; GroundPlatform calls this
        // first.
        setStandingOn(other);
    }

    public void setFilterCategory(short category) {
        for (int i = 0; i < getPhysicsBody().getFixtureList().
                size; i++) {
            // A fresh Filter keeps each fixture's mask but resets groupIndex to 0.
            Filter filter = new Filter();
            filter.categoryBits = category;
            filter.maskBits = getPhysicsBody().getFixtureList().get(i)
                    .getFilterData().maskBits;
            getPhysicsBody().getFixtureList().get(i).setFilterData
                    (filter);
        }
    }

    public void attachCellTexture(TiledMapTileLayer.Cell cell) {
        // Skipped once the actor has an image or textured is set.
        if (getImage() == null && !textured) {
            if (cell == null)
                return;
            TextureRegion gidTexture = null;
            if (cell.getTile() != null)
                gidTexture = cell.getTile().getTextureRegion();

            // The cell is cleared even when its tile was empty; applyTexture then receives null
            // and only resets texture.
            cell.setTile(null);
            applyTexture(gidTexture, GameConfig.tileWidth,
                    GameConfig.tileHeight);
        }
    }

    public void setCarrying(boolean carrying, game.core.PhysicsActor other) {
        // Only a change from false to true records the start, so repeated true calls keep the
        // first carried actor and start point; false always clears carried.
        if (carrying && !this.carrying) {
            carried = other;
            if (carryStart == null)
                carryStart = new Vector2();
            carryStart.set(carried.getCenterBody().x,
                    carried.getY());
        }
        this.carrying = carrying;
        if (!carrying)
            carried = null;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setBodyHeight(float bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public void setSpawnInfo(Actor2 spawnInfo) {
        this.spawnInfo = spawnInfo;
    }

    public void setTexture(TextureRegion texture) {
        this.texture = texture;
    }

    public void setSensor(boolean sensor) {
        this.sensor = sensor;
    }

    @Override
    public void onIdle() {
        super.onIdle();

        // Reads contact map 1 of the dispatcher, the same map GroundPlatform.onIdle scans after
        // this.
        for (ContactRecord e : contactDispatcher.getContactMap(1, false).values()) {
            Entity entity = e.getEntity();
            short category = e.getCategory();
            short opposed2 = e.getMask();
            SlotSettings collisionInfo = entity
                    .getComponent(SlotSettings.class);
            game.core.PhysicsActor other = entity.getComponent(
                    ContactDispatcher.class).getOwner();
            if (category == 0x100) {
                // A pass-through actor with category 0x100 adds itself as a node of an actor
                // touching it with mask 8 or 32, if that actor accepts nodes.
                if ((opposed2 == 8 || opposed2 == 32)
                        && isPassThrough() && other
                        .acceptsNodes()) {
                    other.addNode(this);
                }
            }
            // && binds tighter than ||, so the rock hook fires for 0x400 against 0x100, or for
            // 0x400 against 0x400 when the other actor has no PieceRock component.
            if (category == 0x400 && opposed2 == 0x100
                    || other.getComponent("PieceRock") == null
                    && category == 0x400
                    && opposed2 == 0x400) {
                onRockHit();
            }
            if (category == 0x100 && opposed2 == 4) {
                onHitActor(other, opposed2);
            }
        }
    }

    public void onHitActor(game.core.PhysicsActor other, short category) {

    }

    public void onRockHit() {

    }

    public void setGrounded(boolean grounded) {
        this.grounded = grounded;
    }

    @Override
    public void draw(Batch batch, float alpha) {
        // Drawing needs isOffView false (within bounds, see updateViewport), something to draw, and
        // the actor neither stopped nor outOfView.
        if ((!isOffView() && (forceDraw || textured || texture != null || getImage() != null))
        ) {
            if (!stopped) {
                if (!outOfView) {
                    super.draw(batch, alpha);
                }
            }
        }

    }

    public void setStandingOn(game.core.PhysicsActor other) {
        standingOn = other;
    }

    public void onInit() {

    }

    public void setOffView(boolean offView) {
        this.offView = offView;
    }

    public void applyTexture(TextureRegion texture, float width,
                             float height) {

        this.texture = texture;

        // A null texture is stored, and the size and image are left as they were.
        if (texture == null)
            return;

        // Width and height come in pixels: a 32 pixel tile becomes 0.32 world units.
        float W_width = width / 100.00f;
        float W_height = height / 100.00f;
        setSize(W_width, W_height);
        if (getImage() == null) {
            // The first call creates an image bound to this actor; later calls reuse it with the
            // new region and size.
            image = UI.NewImage(this.texture, W_width, W_height, this);
        } else {
            getImage().setDrawable(new TextureRegionDrawable(this.texture));
            getImage().setSize(W_width, W_height);
        }

        // Scaling, such as setScale(0) in GroundPlatform.hide, then works about the center.
        setOrigin(Align.center);
    }

    public void setBodyWidth(float bodyWidth) {
        this.bodyWidth = bodyWidth;
    }

    @Override
    public void onEndType2() {
        super.onEndType2();

        // Reads contact map 2 of the dispatcher.
        for (ContactRecord e : contactDispatcher.getContactMap(2, false).values()) {

            Entity entity = e.getEntity();
            short slot = e.getCategory();
            short opposed2 = e.getMask();
            SlotSettings collisionInfo = entity
                    .getComponent(SlotSettings.class);
            game.core.PhysicsActor other = entity.getComponent(
                    ContactDispatcher.class).getOwner();

            // slotCount is 4 from initCollisionNotify unless it was changed. For mask 8 or 32, an
            // attached actor detaches when the other body's center is at or above its top: with a
            // top at 2.0, a center at 2.3 detaches it. onBeginContact then runs in either case.
            if ((collisionHelper.slotCount) == 4
                    && (opposed2 == 8 || opposed2 == 32)) {
                if (isAttached() && (opposed2 == 8 || opposed2 == 32)) {
                    if (isAttached() && other
                            .getPhysicsBody().getPosition()
                            .y >= getY() + getHeight()) {
                        setAttached(false);
                    }
                }
                onBeginContact(other, collisionInfo);
            }
        }

    }

    public void updateSpineStop(float delta) {

        // Each requestStop flips the state once. A request while running pauses the spine and
        // deactivates the body; a request while stopped resumes both and moves the body to
        // restPosition. The first branch clears the request, so the two branches never both run in
        // one call.
        if (stopRequested && getPhysicsBody().isActive()
                && !stopped) {
            if (spine != null)
                spine.mySpine.setStop(true);
            getPhysicsBody().setActive(false);
            stopRequested = false;
            stopped = true;
        }

        if (getPhysicsBody() != null && stopRequested
                && !getPhysicsBody().isActive() && stopped) {
            if (spine != null)
                spine.mySpine.setStop(false);
            getPhysicsBody().setActive(true);
            stopRequested = false;
            stopped = false;
            getPhysicsBody().setTransform(restPosition, 0);
        }
    }

    public void updateActiveState() {
        // Sensors skip the bounds test, so their offView keeps its last value.
        if (!isSensor()) {
            updateViewport(bodyWidth);
        }
        if (!isOffView() && spine != null
                && spine.mySpine.isStop()) {
            if (spine != null)
                spine.mySpine.setStop(false);
        } else if (isOffView()) {
            if (spine != null && !spine.mySpine.isStop())
                if (spine != null)
                    spine.mySpine.setStop(true);
        }
        // The active flag makes onSpawn and onPhysicsDestroyed fire once per entry into and exit
        // from view.
        if (!isOffView() && !active) {
            if (!wasInactive || (wasInactive && hitMark))
                outOfView = false;
            active = true;
            onSpawn();
        } else if (isOffView() && active) {
            outOfView = true;
            active = false;
            onPhysicsDestroyed();
        }
    }

    public void requestStop(boolean b) {

        // The argument is not read; updateSpineStop picks the direction from stopped.
        this.stopRequested = true;
    }

    public void updateActor(float delta) {
        updateActiveState();
        // A removed actor releases its binding and leaves the stage once, then skips the rest of
        // every later update.
        if (shouldRemove() && !isRemoved() && getPhysicsBody() != null) {
            getBinding().release();
            setRemoved(true);
            remove();
        }
        if (isRemoved()) {
            return;
        }

        if (getSubActors().size() > 0) {
            for (int i = 0; i < getSubActors().size(); i++) {
                game.core.PhysicsActor child = getSubActors().get(i);
                if (child != null && child.getPhysicsBody() != null) {
                    Vector2 pos = distanceBetween(
                            getCenterBody(), child.getCenterBody());
                    // A child is dropped when its vertical offset exceeds half this actor's height
                    // plus 0.55 of its own, and it is moving away: for heights 0.8 and 1.0 the
                    // limit is 0.95. Children without a body are dropped at once.
                    if (pos.y > getHeight() / 2
                            + child.getHeight() * 0.55f) {
                        if ((child
                                .getPhysicsBody()
                                .getLinearVelocity().y > 0 && child
                                .getCenterBody().y > getCenterBody().y)
                                || (child
                                .getPhysicsBody()
                                .getLinearVelocity().y < 0 && child
                                .getCenterBody().y < getCenterBody().y))
                            removeSubActor(child);

                    }

                } else {
                    removeSubActor(child);
                }

            }
        }

        if (carrying) {
            if (getPhysicsBody() != null && carried != null
                    && carried.getPhysicsBody() != null) {

                Vector2 dis = distanceBetween(carryStart,
                        new Vector2(carried.getCenterBody().x,
                                carried.getY()));
                // Once the carried actor has moved more than 0.15 from carryStart on either axis,
                // it is told it attached, standingOn is cleared and the carry stops.
                if (dis.x > 0.15 || dis.y > 0.15f) {
                    carried.onChildAttached(this);
                    setStandingOn(null);
                    setCarrying(false, null);
                }
            } else {
                setCarrying(false, null);
            }
        }

        // Subclass logic runs last, after the visibility, removal and carry checks.
        onUpdate(delta);
    }

    public void syncPosition(float delta) {
        updateSpineStop(delta);
        // The stop toggle runs first, then the actor is centered on its body.
        setPosition(getPhysicsBody().getPosition().x
                        - getWidth() / 2,
                getPhysicsBody().getPosition().y - getHeight() / 2
        );
    }

    public boolean canBeCarried(game.core.PhysicsActor other) {

        boolean bodyCondition = false;

        boolean isFacingRight = other.isFacingRight();
        // For an unspawned actor this is true only when the other actor lies wholly past it in its
        // facing direction: with x 2 and width 0.8, a right-facing actor whose left edge is at 3.0
        // qualifies. Spawned actors always return true.
        bodyCondition = !isAttached2() && (
                (isFacingRight && other.getLeftEdge() > getX()
                        + getWidth())
                        || (!isFacingRight && other.getRightEdge() < getX()));

        if (!isAttached2())
            bodyCondition = bodyCondition;
        else
            bodyCondition = true;
        return bodyCondition;

    }

    /**
     * delta is used as extra width; updateActiveState passes bodyWidth. offView ends up true when
     * the actor lies outside the viewport, and isOffView returns that value.
     */
    void updateViewport(float delta) {

        final float actorWidth = getWidth() + delta;
        boolean offViewCondition = false;

        // With the viewport's right side at 10, an actor at x 10.5 is off view; the left test uses
        // the actor's width plus the extra.
        if (getX() > physicsContext.getViewport().getRight()
                || getX() + actorWidth < physicsContext
                .getViewport().getLeft()) {
            offViewCondition = true;
        }
        if (getY() + getHeight() < physicsContext
                .getViewport().getBottom()
                || getY() > physicsContext.getViewport()
                .getTop()) {
            // Leaving vertically counts as off view only for actors that are not grounded, and
            // onDetach runs in every such case.
            offViewCondition = isGrounded() ? offViewCondition : true;
            onDetach();
        }
        offView = offViewCondition;
    }

    @Override
    public void onReset() {
        super.onReset();

        // Pass-through actors unlink every sub-actor, each of which drops this actor as a node,
        // before the attached flag is cleared.
        if (isPassThrough() && getSubActors().size() > 0) {
            for (int i = 0; i < getSubActors().size(); i++) {
                if (getSubActors().get(i) != null) {
                    getSubActors().get(i).removeNode(
                            this);
                    removeSubActor(getSubActors().get(i));
                }
            }
        }
        setAttached(false);
    }

    public boolean isCarrierBelow() {
        float Y = getGameState().getY();
        float playerH = getGameState().getHeight();
        float playerVy = getGameState().getPhysicsBody().getLinearVelocity().y;
        boolean pCond = getGameState()
                .isGhostMode()
                || getGameState().isHit();
        // True when the player is in ghost mode or hit, or when the player's body center lies
        // below this actor's bottom edge.
        return pCond
                || getGameState().getCenterBody().y < getY();

    }

    public boolean isTopContact(game.core.PhysicsActor other) {
        Vector2 targetPos;
        Vector2 targetVel;
        // Without another actor or its body there is no top contact.
        if (other != null && other.getPhysicsBody() != null) {
            targetPos = other.getCenterBody();
            targetVel = other.getPhysicsBody().getLinearVelocity();
        } else {
            return false;
        }
        boolean facingRight = other.isFacingRight();
        float dY = getY() + getHeight() - targetPos.y;
        boolean withinTolerance = dY < 0.16f;
        // Both facing cases test the same geometry, so facing does not change the result. The
        // other actor's span of center plus or minus radius must overlap this actor horizontally,
        // its center must be at or above the top, and it must not be rising. With x 2, width 0.8
        // and top 1.8, a center at (2.9, 1.9) with radius 0.2 passes.
        boolean collisionCondition = facingRight
                && other.getCenterBody().x
                + other.getRadius() > getX()
                && other.getCenterBody().x
                - other.getRadius() < getX()
                + getWidth()
                && targetPos.y >= getY()
                + getHeight()
                && targetVel.y <= 0;

        collisionCondition = (!facingRight
                && other.getCenterBody().x
                + other.getRadius() > getX()
                && other.getCenterBody().x
                - other.getRadius() < getX()
                + getWidth()
                && targetPos.y >= getY()
                + getHeight()
                && targetVel.y <= 0) || collisionCondition;

        // Spawned actors treat any contact from an actor with a body as a top contact.
        if (!isAttached2()) {
            collisionCondition = collisionCondition;
        } else {
            collisionCondition = true;
        }
        return collisionCondition;
    }

    public void initCollisionNotify() {
        PooledEngine manager = physicsContext.getEventBus();
        // This entity becomes the body's user data in createBody and createGroundBody, which is
        // how contacts find this actor's dispatcher.
        setListener(new Entity());
        contactDispatcher = manager
                .createComponent(ContactDispatcher.class);

        contactDispatcher.setOwner(this);
        EntityRegistry = contactDispatcher;
        collisionHelper = manager.createComponent(
                SlotSettings.class);
        // onEndType2 dispatches to onBeginContact only while slotCount is 4.
        collisionHelper.slotCount = 4;
        physicsBinding = manager
                .createComponent(PhysicsBinding.class);
        addComponent(contactDispatcher);
        addComponent(collisionHelper);
        addComponent(physicsBinding);
        // The entity joins the scene's engine only after all three components are on it.
        manager.addEntity(getListener());
    }

    public void createBody() {
        BodyDef pinfo = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        pinfo.type = (BodyDef.BodyType.StaticBody);
        if (!isSpawned()) {
            DecimalFormat format = new DecimalFormat("0.");
            // Unspawned actors are centered on the map rectangle: a 160 by 32 pixel rectangle at
            // (320, 64) gives a body at (4.0, 0.8) measuring 1.6 by 0.32. Dividing and then
            // multiplying by tileWidth cancels out, up to rounding, before the division by 100.
            pinfo.position.set((sprite.getX() + sprite.getWidth() / 2) / 100,
                    (sprite.getY() + sprite.getHeight() / 2) / 100);
            setBodyWidth(sprite.getWidth()
                    / GameConfig.tileWidth * GameConfig.tileWidth / 100);
            setBodyHeight(sprite.getHeight()
                    / GameConfig.tileWidth * GameConfig.tileWidth / 100);
        } else {
            // Spawned actors take their size from the polygon's bounding box and keep the default
            // body position.
            setBodyWidth(shapeData.getBoundingRectangle().getWidth() / 100);
            setBodyHeight(shapeData.getBoundingRectangle().getHeight() / 100);
        }
        setPhysicsBody(world3.createBody(pinfo));
        /*
         * Define fixture properties
         */
        Filter filter = fixtureDef.filter;
        // Category 0x400 is the default here; GroundPlatform switches its ground to 0x100
        // afterwards.
        filter.categoryBits = 0x400;
        filter.maskBits = 0x1EBE;
        if (hasEdgeChain) {
            edgeShape = new EdgeShape();
            fixtureDef.shape = edgeShape;
            for (int i = 0; i < edgePoints.length; i++) {
                Vector2 startV = edgePoints[i];

                // The last point wraps to the first, which closes the loop. Each fixture copies
                // the reused EdgeShape, and the fixture stored last is the final edge.
                Vector2 endV = edgePoints[(i == edgePoints.length - 1) ? 0 : i + 1];
                edgeShape.set(startV, endV);
                setFixture(getPhysicsBody().createFixture(fixtureDef));
            }
        } else {
            fixtureDef.shape = shape;
            setFixture(getPhysicsBody().createFixture(fixtureDef));
        }

        getPhysicsBody().setUserData(getListener());
        // Both shapes are freed here, since the fixtures hold their own copies.
        shape.dispose();
        edgeShape.dispose();
    }

}
