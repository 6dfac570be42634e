/*
 * Simulates a rectangular pool of water as a static Box2D sensor that keeps fixtures afloat and
 * ripples a column-based surface. Contact callbacks add and remove (pool fixture, other fixture)
 * pairs in a shared set. Each update, applyBuoyancy clips every pair into a submerged polygon,
 * pushes the other body up at its centroid, adds drag, lift and spin damping per polygon edge,
 * hands the polygon to splashColumns to disturb the surface, and advances the flying drops.
 * Drawing steps the column springs and renders the water sections and drops. initModes must run
 * before createPool, which reads the surface flag and fills the column list.
 */
package water.sim;

import CalmeVo.loader.LoaderGDX;

import app.level.GameConfig;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;

import game.BattleScene;
import game.actor.PhysicsActor;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.SlotSettings;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.GeometryUtils;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.PolygonSprite;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WaterActor extends PhysicsActor implements Disposable {

    /**
     * One generator shared by all instances; it picks the splash direction of each drop.
     */
    private static Random random = new Random();

    /**
     * Spring stiffness pulling a column toward its target height.
     */
    private float tension = 0.025f;
    /**
     * Damping applied to a column's velocity.
     */
    private float damping = 0.025f;
    /**
     * Manages the spread to the neighbor columns.
     */
    private float spread = 0.25f;
    /**
     * Holds the buoyancy factor for physical contact.
     */
    private float buoyancy = 0.7f;
    /**
     * Holds the fixture pairs that are currently in contact with the water.
     */
    private Set<Pair<Fixture, Fixture>> contacts;
    /**
     * Holds the columns of the surface.
     */
    private List<SurfaceColumn> columns;
    /**
     * Holds the drops spawned from the columns.
     */
    List<Droplet> drops;
    /**
     * Holds the coordinates of the submerged polygon.
     */
    List<Vector2> contourPoints;
    /**
     * Holds the centre of the submerged polygon.
     */
    Vector2 centroid;
    /**
     * Holds the width of the column.
     */
    private final float columnWidth = 1.6f;
    /**
     * Holds the tint of the water sections with alpha value.
     */
    Color waterColor = new Color(0f, 15 / 255f, 40 / 255f, 0.9f);
    /**
     * Holds the surface top-colour with alpha value.
     */
    Color surfaceColor = new Color(0.2f, 0.5f, 1f, 0.8f);

    /**
     * All three flags are set in initModes; debugMode swaps filled water and textured drops for
     * outlines.
     */
    private boolean surfaceEnabled, dropsEnabled, debugMode;
    PolygonSpriteBatch waterBatch;
    SpriteBatch dropBatch;
    ShapeRenderer lineRenderer;
    TextureRegion dropTexture, waterTexture;

    /**
     * The drop list is null when drops are disabled, so this call then does nothing.
     */
    private void spawnDrop(Vector2 start, Vector2 velocity, float radius) {
        if (drops != null) drops.add(new Droplet(start, velocity, radius));
    }
    /**
     * Expects the column to hold a body, because it reads that body's vertical speed;
     * spawnSplashDrops is only called right after setBody.
     */
    private void spawnSplashDrops(SurfaceColumn column) {
        float y = column.getHeight();
        float speed = Math.abs(column.getBody().getLinearVelocity().y);
        if (Math.abs(speed) > 3f) {
            // Drop count is the smallest whole number at or above speed / 8, and only for speeds
            // above 3: a speed of 20 gives i = 0, 1, 2, so three drops.
            for (int i = 0; i < speed / 8f; i++) {
                // Each drop starts at the column's top plus a random offset of length up to 1 in
                // any direction.
                Vector2 position = (new Vector2(column.getX(), y)).add(WaterGeometry.randomDirection(1f));
                Vector2 velocity = new Vector2();

                // Random drop strategy
                int strategy = random.nextInt(4);
                // A draw of 0 (one chance in four) throws the drop straight up at between speed /
                // 2 and speed; otherwise it goes left or right depending on which side of the
                // body's centre it started, with a sideways speed in [-speed/5, 0) or [speed/5,
                // 2·speed/5) and an upward speed in [speed/3, 2·speed/3).
                if (strategy == 0) {
                    // Strategy 1: Straight up
                    velocity = new Vector2(0, speed / 2f + random.nextFloat() * speed / 2f);
                } else if (position.x < column.getBody().getPosition().x) {
                    // Strategy 2: Left-wise splash
                    velocity = new Vector2(-speed / 5f + random.nextFloat() * speed / 5f, speed / 3f + random.nextFloat() * speed / 3f);
                } else {
                    // Strategy 3: Right-wise splash
                    velocity = new Vector2(speed / 5f + random.nextFloat() * speed / 5f, speed / 3f + random.nextFloat() * speed / 3f);
                }

                // Radius falls in [0.025, 0.05); the drawing code scales it by 3.
                float radius = 0.025f + new Random().nextFloat() * 0.025f;

                spawnDrop(position, velocity, radius);
            }
        }
    }
    /**
     * Disturbs the columns under a body using bodyGround, the submerged polygon from clipPolygons.
     * Only columns whose x lies within the polygon's horizontal extent are tested.
     */
    private void splashColumns(Body body, List<Vector2> bodyGround) {

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Vector2 p : bodyGround) {
            min = Math.min(min, p.x);
            max = Math.max(max, p.x);
        }

        for (int i = 0; i < columns.size(); i++) {
            SurfaceColumn column = columns.get(i);
            if (column.getX() >= min && column.getX() <= max) {
                // p1 and p2 share the column's x, so they define a vertical line; lineIntersection
                // treats both arguments as infinite lines, so only the x and the crossing's y
                // matter.
                Vector2 p1 = new Vector2(column.getX(), column.getHeight());
                Vector2 p2 = new Vector2(column.getX(), body.getPosition().y - column.getHeight());

                // Tests each edge from point j to point j + 1, so the closing edge back to point 0
                // is not tested.
                for (int j = 0; j < bodyGround.size() - 1; j++) {
                    Vector2 q1 = new Vector2(bodyGround.get(j).x, bodyGround.get(j).y);
                    Vector2 q2 = j != bodyGround.size() - 1
                            ? new Vector2(bodyGround.get(j + 1).x, bodyGround.get(j + 1).y)
                            : null;

                    Vector2 p3 = WaterGeometry.lineIntersection(p1, p2, q1, q2);
                    if (p3 != null && p3.y < column.getHeight()) {
                        // A falling body that meets a free column claims it and kicks it with
                        // three times its scaled speed: a vertical velocity of -10 sets the column
                        // velocity to -0.3 and may throw drops. Later hits while still attached
                        // (or while rising) set -10 / 100 = -0.1 instead.
                        if (body.getLinearVelocity().y < 0 && column.getBody() == null) {
                            // start the splashing
                            column.setBody(body);
                            column.setVelocity((body.getLinearVelocity().y * 3.0f) / 100.0f);
                            if (dropsEnabled) {
                                spawnSplashDrops(column);
                            }
                        } else {
                            // continue splashing
                            column.setVelocity(body.getLinearVelocity().y / 100.0f);
                        }
                    }
                }
            } else {
                // A column outside the polygon's extent lets go of the body only if that body is
                // the one it holds.
                if (body == column.getBody()) {
                    column.setBody(null);
                }
            }

            // A column is also freed once this body, or the body it holds, sinks below the
            // column's base y.
            if (body.getPosition().y < column.getY() || (column.getBody() != null && column.getBody().getPosition().y < column.getY())) {
                column.setBody(null);
            }
        }
    }
    /**
     * Runs once per drawn frame. First each column takes its own spring step toward its target
     * height, then eight passes spread height differences to the neighbours.
     */
    private void updateColumns() {

        for (int i = 0; i < columns.size(); i++) {
            columns.get(i).update(damping, tension);
        }

        // store the differences for the neighbors
        float[] leftDeltas = new float[columns.size()];
        float[] rightDeltas = new float[columns.size()];

        // update springs in iterations
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < columns.size(); j++) {
                if (j > 0) {
                    // With spread 0.25 and heights 10.4 (left) and 10.0 (right), the left column
                    // gets -0.1 of velocity and the right +0.1, pulling the pair together.
                    leftDeltas[j] = spread * (columns.get(j).getHeight() - columns.get(j - 1).getHeight());
                    columns.get(j - 1).setVelocity(columns.get(j - 1).getVelocity() + leftDeltas[j]);
                }
                if (j < columns.size() - 1) {
                    rightDeltas[j] = spread * (columns.get(j).getHeight() - columns.get(j + 1).getHeight());
                    columns.get(j + 1).setVelocity(columns.get(j + 1).getVelocity() + rightDeltas[j]);
                }
            }
            // Heights are shifted only after the whole velocity pass, so every delta in a pass is
            // computed from the same heights. Entries leftDeltas[0] and rightDeltas[last] are
            // never written or read.
            for (int j = 0; j < columns.size(); j++) {
                if (j > 0)
                    columns.get(j - 1).setHeight(columns.get(j - 1).getHeight() + leftDeltas[j]);
                if (j < columns.size() - 1)
                    columns.get(j + 1).setHeight(columns.get(j + 1).getHeight() + rightDeltas[j]);
            }
        }

    }

    /**
     * Frees the three renderers' GL resources, empties the collections and calls release on the
     * binding when one is set.
     */
    @Override
    public void dispose() {
        if (dropBatch != null) dropBatch.dispose();
        if (waterBatch != null) waterBatch.dispose();
        if (lineRenderer != null) lineRenderer.dispose();
        if (columns != null) columns.clear();
        if (drops != null) drops.clear();
        if (contacts != null) contacts.clear();
        if (getBinding() != null) getBinding().release();
    }

    /**
     * Size and pool dimensions are the sprite's pixel size over 100, since the tile-width division
     * and multiplication cancel apart from float rounding: a 320-pixel-wide sprite gives 3.2 world
     * units.
     */
    public WaterActor(BattleScene physicsContext, Vector2 position, MapObject info) {
        super(physicsContext, info);

        // Set the bounds with unit conversion
        setSize(
                sprite.getWidth() / GameConfig.tileWidth * GameConfig.tileWidth / 100f,
                sprite.getHeight() / GameConfig.tileWidth * GameConfig.tileWidth / 100f
        );

        setPosition(position.x, position.y);

        // Must come before createPool, which reads surfaceEnabled to decide whether to build
        // columns.
        initModes(true, true);

        createPool(position,
                sprite.getWidth() / GameConfig.tileWidth * GameConfig.tileWidth / 100f,
                sprite.getHeight() / GameConfig.tileWidth * GameConfig.tileWidth / 100f
        );
        physicsContext.getCamera().addToLayer(4, this);

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Off-view pools are skipped entirely, so their surface springs do not advance while out
        // of view.
        if(isOffView()) return;
        Camera camera = physicsContext.getCamera().getViewCamera();
        // Draw the water effect
        drawWater(camera, batch);
        // Draw the actor on top
        super.draw(batch, parentAlpha);
    }

    /**
     * Hook called after a pair is added to the contact set; empty here.
     */
    public void onContactAdded() {

    }
    /**
     * Hook called after a pair is removed from the contact set; empty here.
     */
    public void onContactRemoved() {

    }

    public void initModes(boolean surface, boolean drops) {

        surfaceEnabled = surface;
        dropsEnabled = drops;

        // Any contacts recorded earlier are dropped because the set is recreated.
        contacts = new HashSet<>();

        setDebugMode(false);

        if(surface) {
            waterTexture = LoaderGDX.GetTexture("water");
            waterBatch = new PolygonSpriteBatch();
        }
        // The drop list exists only in this branch, so with drops disabled it stays null.
        if (drops) {

            dropTexture = LoaderGDX.GetTexture("drop");
            dropBatch = new SpriteBatch();
            this.drops = new ArrayList<>();

        }

        // Created in every mode, since debug drawing uses it for both columns and drops.
        lineRenderer = new ShapeRenderer();
        lineRenderer.setColor(0.0f, 0.5f, 1.0f, 1.0f);

    }
    public void createPool(Vector2 pos, float width, float height) {

        // Define the body
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // setAsBox centres the box on the body origin, so the body sits at the pool's centre to
        // make the box cover pos to pos + size.
        bodyDef.position.set(pos.x + width / 2, pos.y + height / 2);
        setPhysicsBody(world3.createBody(bodyDef));

        // Create the sensor fixture covering the pool
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(width / 2, height / 2);

        FixtureDef fixtureDef = new FixtureDef();
        // Box2D lets this sensor meet only fixtures whose category bits include 1024 and whose
        // mask includes 1024.
        fixtureDef.filter.categoryBits = 1024;
        fixtureDef.filter.maskBits = 1024;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());
        // Box2D copies the shape into the fixture, so the native shape can be freed here.
        polygonShape.dispose();

        if(surfaceEnabled) {

            // One extra column is added so both edges get one: a width of 8 gives 5, so 6 columns
            // at x offsets 0, 1.6 … 8.0 from pos.x. Each column's base is pos.y and its target and
            // start height are the pool's top.
            int columnWidthCount = (int) (width / 1.6f);

            // Add columns to simulate the surface
            columns = new ArrayList<>(columnWidthCount);
            for (int i = 0; i < columnWidthCount + 1; i++) {
                columns.add(new SurfaceColumn(
                        pos.x + i * 1.6f - width / 2 + width / 2,
                        pos.y,
                        pos.y + height, pos.y + height,
                        0f
                ));
            }

        }

    }
    public void drawWater(Camera cam, Batch batch) {

        // With the surface disabled nothing is drawn here, drops included.
        if(isSurfaceEnabled()) {

            // The caller's batch is ended so the other renderers can begin, and is restarted at
            // the end; the caller must pass it already begun.
            batch.end();

            // Update all columns
            updateColumns();

            // Prepare the renderers
            waterBatch.setProjectionMatrix(cam.combined);

            lineRenderer.setProjectionMatrix(cam.combined);

            // Draw each section between neighbouring columns
            waterBatch.begin();
            // Each section is the quad between two neighbouring columns, from their bases to their
            // current heights, triangulated by ear clipping into a new region every frame.
            for (int i = 0; i < columns.size() - 1; i++) {
                SurfaceColumn leftColumn = columns.get(i);
                SurfaceColumn rightColumn = columns.get(i + 1);

                if (!debugMode) {

                    // Define the polygon vertices
                    float[] vertices = new float[]{
                            leftColumn.getX(), leftColumn.getY(),
                            leftColumn.getX(), leftColumn.getHeight(),
                            rightColumn.getX(), rightColumn.getHeight(),
                            rightColumn.getX(), rightColumn.getY()
                    };

                    // Create the section
                    PolygonRegion region = new PolygonRegion(
                            waterTexture,
                            vertices,
                            (new EarClippingTriangulator()).computeTriangles(vertices).toArray()
                    );

                    // Draw the polygon
                    PolygonSprite polygonSprite = new PolygonSprite(region);
                    polygonSprite.setColor(waterColor);
                    // PolygonSprite.draw takes this value as an alpha modulation, clamped to
                    // [0.95, 1]: a column at 9 with target 10 gives 0.9, raised to 0.95, so it
                    // draws slightly fainter.
                    float newScale = Math.min(1f, Math.max(0.95f, leftColumn.getHeight() / leftColumn.getTargetHeight()));
                    polygonSprite.draw(waterBatch, newScale);

                } else {

                    // Debug mode draws one vertical line per left column, opening and closing the
                    // renderer for each line.
                    lineRenderer.begin(ShapeRenderer.ShapeType.Line);
                    lineRenderer.line(
                            new Vector2(leftColumn.getX(), leftColumn.getY()),
                            new Vector2(leftColumn.getX(), leftColumn.getHeight())
                    );
                    lineRenderer.end();

                }

            }
            waterBatch.end();

            if (isDropsEnabled()) {

                if (!debugMode) {

                    // Draw the drops
                    dropBatch.setProjectionMatrix(cam.combined);
                    dropBatch.begin();
                    for (Droplet drop : drops) {
                        // Each drop is drawn as a square three radii wide whose lower-left corner
                        // is the drop's position.
                        dropBatch.draw(dropTexture,
                                drop.getPosition().x, drop.getPosition().y,
                                drop.getRadius() * 3, drop.getRadius() * 3
                        );
                    }
                    dropBatch.end();

                } else {

                    // Draw the drops
                    lineRenderer.setProjectionMatrix(cam.combined);
                    lineRenderer.begin(ShapeRenderer.ShapeType.Line);
                    for (Droplet drop : drops) {
                        lineRenderer.ellipse(
                                drop.getPosition().x,
                                drop.getPosition().y,
                                drop.getRadius() * 3,
                                drop.getRadius() * 3
                        );
                    }
                    lineRenderer.end();

                }

            }

            batch.begin();

        }

    }

    /**
     * Returns the live set, which the contact callbacks change and applyBuoyancy walks.
     */
    public Set<Pair<Fixture, Fixture>> getContacts() {
        return contacts;
    }

    @Override
    public void onUpdate(float elapsedTimeSeconds) {

        // Buoyancy is skipped while the world or player is missing or the camera is shaking.
        if(physicsContext.getWorld() != null && physicsContext.getPlayer() != null && !physicsContext.getCamera().isShaking()) {
            applyBuoyancy();
        }

    }

    public boolean isDropsEnabled() {
        return dropsEnabled;
    }

    @Override
    public void onStartType1() {
        super.onStartType1();

        // Get all type-1 entries
        for (ContactRecord record : contactDispatcher.getContactMap(1, true).values()) {

            Entity contactEntity = record.getEntity();
            short category = record.getCategory();
            short mask = record.getMask();

            SlotSettings options = contactEntity.getComponent(SlotSettings.class);
            ContactDispatcher dispatcher = contactEntity.getComponent(ContactDispatcher.class);
            game.core.PhysicsActor obj = dispatcher.getOwner();

            // A record counts only with category 1024 and a mask of 1024, 256 or 2; the HashSet
            // ignores a pair already present.
            boolean checkCondition = (category == 1024
                    && (mask == 1024 || mask == 256
                    || mask == 2)
            );

            if (checkCondition) {

                getContacts().add(new Pair<>(getFixture(), obj.getFixture()));
                onContactAdded();

            }

        }

    }

    public boolean isSurfaceEnabled() {
        return surfaceEnabled;
    }

    @Override
    public void onStartType2() {
        super.onStartType2();

        // Get all type-2 entries
        for (ContactRecord record : contactDispatcher.getContactMap(2, true).values()) {

            Entity contactEntity = record.getEntity();
            short category = record.getCategory();
            short mask = record.getMask();

            SlotSettings options = contactEntity.getComponent(SlotSettings.class);
            ContactDispatcher dispatcher = contactEntity.getComponent(ContactDispatcher.class);
            game.core.PhysicsActor obj = dispatcher.getOwner();

            // Same filter as onStartType1, so a pair added there is removed here; Pair equality
            // lets the newly built pair find the stored one.
            boolean checkCondition = (category == 1024
                    && (mask == 1024 || mask == 256
                    || mask == 2
            ));

            if (checkCondition) {

                getContacts().remove(new Pair<>(getFixture(), obj.getFixture()));
                onContactRemoved();

            }

        }

    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
    public void applyBuoyancy() {

        if(getPhysicsBody() == null || contacts == null) return;

        World world = getPhysicsBody().getWorld();
        // Refers to the same set, not a copy, so contacts must not change while this loop runs.
        Set<Pair<Fixture, Fixture>> contactsCopy = contacts;
        for (Pair<Fixture, Fixture> pair : contactsCopy) {

            Fixture fa = pair.getFirst();
            Fixture fb = pair.getSecond();

            // Recreated for each pair, so after the loop the field holds the last pair's polygon.
            contourPoints = new ArrayList<>();

            if (getPhysicsBody() == null || isPendingRemoval()) continue;

            // Clips the pool fixture's polygon against the other fixture, giving the submerged
            // part in world coordinates; circles are treated as their bounding squares.
            if (WaterGeometry.clipPolygons(fa, fb, contourPoints)) {

                Polygon polyline = WaterGeometry.toPolyline(contourPoints);
                centroid = new Vector2();
                GeometryUtils.polygonCentroid(
                        polyline.getVertices(),
                        0,
                        polyline.getVertices().length,
                        centroid
                );
                float area = polyline.area();

                Body bodyA = fa.getBody();
                Body bodyB = fb.getBody();

                // Apply linear buoyancy forces

                final float magnitude = area * buoyancy;
                final Vector2 gravity = world.getGravity();
                // Force opposes gravity and scales with submerged area: gravity (0, -10), area 2
                // and buoyancy 0.7 give magnitude 1.4 and force (0, 14), applied at the centroid
                // to the floating body only.
                final Vector2 force = new Vector2(-gravity.x * magnitude, magnitude * -gravity.y);

                fb.getBody().applyForce(force, centroid, true);

                int polygonVerticesCount = contourPoints.size();

                for (int i = 0; i < polygonVerticesCount; ++i) {

                    Vector2 ca = contourPoints.get(i);
                    Vector2 cb = contourPoints.get((i + 1) % polygonVerticesCount);

                    // Get the middle point
                    final Vector2 midPoint = ca.cpy().add(cb);
                    midPoint.scl(0.5f);

                    // Get the mid point velocities
                    final Vector2 velocityAtPointA = bodyA.getLinearVelocityFromWorldPoint(midPoint);
                    final Vector2 velocityAtPointB = bodyB.getLinearVelocityFromWorldPoint(midPoint);

                    // Fetch the difference between the two
                    Vector2 velocityDiff = new Vector2(velocityAtPointB.sub(velocityAtPointA));
                    float velocityDiffLength = velocityDiff.len();
                    velocityDiff.nor();

                    // Get edge vector and its normal
                    Vector2 edgeVector = cb.cpy().sub(ca);
                    float edgeLength = edgeVector.len();
                    edgeVector.nor();
                    // Rotates the edge direction by a quarter turn to get the edge normal.
                    Vector2 edgeNormal = new Vector2(edgeVector.y, -edgeVector.x);

                    // Get the relative velocity dot edge normal
                    float dot = edgeNormal.dot(velocityDiff);
                    // Only edges whose normal points along the relative motion get drag, lift and
                    // spin damping.
                    if (dot >= 0) {

                        // Drag grows with the square of speed and is capped at 200: dot 1, edge
                        // length 1, buoyancy 0.7 and speed 2 give 1 · 0.25 · 1 · 0.7 · 4 = 0.7,
                        // pushed against the motion.
                        float dragMagnitude = dot * 0.25f * (edgeLength * buoyancy * velocityDiffLength * velocityDiffLength);
                        dragMagnitude = Math.min(dragMagnitude, 200f);
                        Vector2 drag = velocityDiff.cpy().scl(-dragMagnitude);
                        bodyB.applyForce(drag, midPoint, true);

                        Vector2 liftDir = new Vector2(-velocityDiff.y, velocityDiff.x);
                        // Lift acts at right angles to the motion, also scaled by how far the edge
                        // runs along it, and is capped at 700. Each qualifying edge then also
                        // removes a hundredth of the body's angular velocity as torque.
                        float liftMagnitude = dot * edgeVector.dot(velocityDiff) * 0.25f * (edgeLength * buoyancy * velocityDiffLength * velocityDiffLength);
                        liftMagnitude = Math.min(liftMagnitude, 700f);
                        Vector2 lift = liftDir.scl(liftMagnitude);
                        bodyB.applyForce(lift, midPoint, true);

                        // Dampen the outer object
                        bodyB.applyTorque(-bodyB.getAngularVelocity() / 100.0f, true);

                    }

                }

                // Update all columns velocity
                if (surfaceEnabled && area > 0.1f) {
                    // Only polygons larger than 0.1 square units disturb the surface.
                    splashColumns(fb.getBody(), contourPoints);
                }

            }

        }

        // Both flags are checked because the drop list exists only with drops enabled and the
        // column list only with the surface enabled; removing through the iterator keeps the walk
        // valid.
        if (surfaceEnabled && dropsEnabled && !drops.isEmpty()) {
            // Drops fly under the world's gravity, one world step (1/60 s) per call, and are gone
            // once they fall back below the resting surface.
            float surface = columns.get(0).getTargetHeight();
            for (java.util.Iterator<Droplet> it = drops.iterator(); it.hasNext(); ) {
                Droplet drop = it.next();
                drop.update(1 / 60f, world.getGravity());
                if (drop.getPosition().y < surface) it.remove();
            }
        }

    }

    @Override
    public void onReset() {
        // Empties the contact set and drop list; columns keep their current heights and
        // velocities.
        super.onReset();
        contacts.clear();
        drops.clear();
    }
}
