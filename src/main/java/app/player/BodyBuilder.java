/*
 * Builds the Box2D body of a PlayerActor in one of two sizes and stores the body, its fixtures and
 * its size back on that actor. Each builder creates a dynamic body and adds its fixtures in a
 * fixed order: foot, lower outline, upper outline, sphere, head sensor. They all go through one
 * FixtureDef held by the actor's PhysicsBinding, so fixture indices match in both sizes and
 * setFixtureFilters can address fixtures by position. buildBigBody calls release() on the binding
 * itself, while buildSmallBody expects the caller to have done so, as rebuildAsSmall does. Shapes
 * are disposed once every fixture exists.
 */
package app.player;

import app.level.GameConfig;

import com.badlogic.ashley.core.Entity;

import game.core.PhysicsBinding;

import box2dLight.RayHandler;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

/**
 * Builds the player's Box2D body, shapes and collision filters
 * for the big and the small form.
 */
public class BodyBuilder {

    /**
     * The actor owns the body, the fixture list and the size, and this class keeps no body of its
     * own. Every read goes back to the actor, so it sees the body from the latest build.
     */
    private PlayerActor actor;
    private World world;
    private Entity entity;

    public BodyBuilder(PlayerActor player, World world) {
        this.actor = player;
        this.world = world;
        // The entity is cached once here and stored as the body's user data on every build.
        this.entity = player.getEntity();
    }

    private Body getBody() {
        return actor.getBody();
    }

    private PhysicsBinding getController() {
        return actor.getBinding();
    }

    private void setBody(Body body) {
        actor.setBody(body);
    }

    private void addFixture(Fixture f) {
        actor.addFixture(f);
    }

    /**
     * Stores the full width and height on the actor, plus half the width. Both builders pass twice
     * the outline's half-width, so an outline from -0.16 to 0.16 gives width 0.32 and half-width
     * 0.16.
     */
    private void resizeBody(float width, float height) {
        actor.setSize(width, height);
        actor.setHalfWidth(width / 2f);
    }

    /**
     * Creates the big hull at the old body's position. The outline half-width comes from
     * frameHeight and the outline height from spriteCount, with the same fixture groups in the
     * same order as buildSmallBody.
     */
    public void buildBigBody(RayHandler level, boolean reset) {
        // Read before release(), which destroys the old body (as rebuildAsSmall does).
        Vector2 P = actor.getBodyPosition();
        getController().release();

        BodyDef def = new BodyDef();
        def.position.set(P);
        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));
        // One FixtureDef is reused for every fixture. Filter, friction and sensor values
        // carry over until they are set again, so the creation order matters.
        getController().setAnchor(new FixtureDef());

        // Foot
        PolygonShape foot = new PolygonShape();
        // setAsBox takes half extents, and pixel sizes are divided by 100 to get world units. The
        // foot is 80% as wide as the outline and 0.02 tall, centred 0.05 above the origin; with
        // frameHeight 16 its half-width is 0.128 against the outline's 0.16.
        foot.setAsBox(GameConfig.frameHeight / 100f * 0.80f, 0.01f, new Vector2(0f, 0.05f), 0f);
        getController().getAnchor().filter.categoryBits = 8;
        // Mask 1280 is bits 1024 and 256, the two categories onIdle handles as ground or block
        // under a category 8 contact. Box2D also requires the other fixture's mask to include 8
        // before the two collide.
        getController().getAnchor().filter.maskBits = 1280;
        getController().getAnchor().shape = foot;
        addFixture(getBody().createFixture(getController().getAnchor()));

        
        resizeBody(GameConfig.frameHeight / 100f * 2, GameConfig.spriteHeight / 100f );
        getBody().setUserData(entity);

        EdgeShape edgeShape = new EdgeShape();
        getController().getAnchor().filter.categoryBits = 8;
        // Mask 1376 is bits 1024, 256, 64 and 32, so the outline also meets category 64, which
        // onIdle sends to onFootHit for a category 8 contact.
        getController().getAnchor().filter.maskBits = 1376;
        getController().getAnchor().shape = edgeShape;
        getController().getAnchor().friction = 0;
        // Lower outline
        edgeShape.set(new Vector2(-GameConfig.frameHeight / 100f, 0f), new Vector2(GameConfig.frameHeight / 100f, 0f));
        // createFixture copies the shape, so one EdgeShape can be set to a new segment and reused
        // for each side.
        addFixture(getBody().createFixture(getController().getAnchor()));
        edgeShape.set(new Vector2(-GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f), new Vector2(GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f));
        addFixture(getBody().createFixture(getController().getAnchor()));
        // Left
        edgeShape.set(new Vector2(-GameConfig.frameHeight / 100f, 0f), new Vector2(-GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f));
        addFixture(getBody().createFixture(getController().getAnchor()));
        // Right
        edgeShape.set(new Vector2(GameConfig.frameHeight / 100f, 0f), new Vector2(GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f));
        addFixture(getBody().createFixture(getController().getAnchor()));

        // Upper outline
        EdgeShape edge = new EdgeShape();
        // The upper outline is a closed band from (spriteHeight - 10)/100 up to spriteCount/100,
        // made of a top edge, a right side, a left side and a bottom edge, in that order.
        edge.set(-GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f, GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f);
        getController().getAnchor().filter.categoryBits = 2;
        // Category 2 with mask 3840 (bits 2048, 1024, 512, 256) applies to the four band edges and
        // the sphere, the same five fixtures setFixtureFilters later changes.
        getController().getAnchor().filter.maskBits = 3840;
        getController().getAnchor().shape = edge;
        getController().getAnchor().friction = 0;
        addFixture(getBody().createFixture(getController().getAnchor()));

        edge.set(GameConfig.frameHeight / 100f, (GameConfig.spriteHeight - 10) / 100f,
                GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f);
        addFixture(getBody().createFixture(getController().getAnchor()));

        edge.set(-GameConfig.frameHeight / 100f, GameConfig.spriteCount / 100f,
                -GameConfig.frameHeight / 100f, (GameConfig.spriteHeight - 10) / 100f);
        addFixture(getBody().createFixture(getController().getAnchor()));

        edge.set(-GameConfig.frameHeight / 100f, (GameConfig.spriteHeight - 10) / 100f,
                 GameConfig.frameHeight / 100f, (GameConfig.spriteHeight - 10) / 100f);
        addFixture(getBody().createFixture(getController().getAnchor()));

        // Sphere
        CircleShape sphere = new CircleShape();
        sphere.setRadius(GameConfig.frameHeight / 100f);
        // The sphere's centre sits at 80% of spriteHeight - 10, so spriteHeight 32 gives 0.176.
        // The foot keeps the FixtureDef default friction, the outline edges get 0 and the sphere
        // gets 1.
        sphere.setPosition(new Vector2(0f, (GameConfig.spriteHeight - 10) * 0.80f / 100f));
        getController().getAnchor().filter.categoryBits = 2;
        getController().getAnchor().filter.maskBits = 3840;
        getController().getAnchor().shape = sphere;
        getController().getAnchor().friction = 1f;
        addFixture(getBody().createFixture(getController().getAnchor()));

        // Head sensor
        PolygonShape box = new PolygonShape();
        // The head sensor is a thin box 3 pixels narrower per side than the outline, set at
        // spriteHeight - 2, in category 4, the category onStartType1 requires for a head hit.
        box.setAsBox((GameConfig.frameHeight - 3) / 100f, 0.01f,
                new Vector2(0f, (GameConfig.spriteHeight - 2) / 100f),
                0f);
        getController().getAnchor().filter.categoryBits = 4;
        getController().getAnchor().filter.maskBits = 1280;
        getController().getAnchor().shape = box;
        // The sensor flag stays set on the shared FixtureDef, so this must remain the last
        // fixture; anything appended after it would also be a sensor.
        getController().getAnchor().isSensor = true;
        addFixture(getBody().createFixture(getController().getAnchor()));

        resizeBody(GameConfig.frameHeight / 100f * 2, GameConfig.spriteHeight / 100f );
        getController().spawnEffect(level, 0f,  GameConfig.spriteHeight);
        getBody().setUserData(entity);
        // Dispose shapes
        edgeShape.dispose();
        edge.dispose();
        box.dispose();
        sphere.dispose();
        foot.dispose();
    }

    /**
     * Builds the small hull with h and w used as the new body's x and y. Unlike buildBigBody it
     * neither reads the old position nor calls release(), so a caller replacing an existing body
     * must do both first.
     */
    public void buildSmallBody(float h, float w, RayHandler level, boolean reset) {

        BodyDef def = new BodyDef();
        def.position.set(h, w);
        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));

        getController().setAnchor(new FixtureDef());

        // Foot
        PolygonShape foot = new PolygonShape();
        // Same layout as the big hull, but frameWidth is the half-width, spriteCount the outline
        // height and frameCount the bottom of the upper band.
        foot.setAsBox((GameConfig.frameWidth ) / 100f * 0.80f, 0.01f, new Vector2(0f, 0.05f), 0f);
        getController().getAnchor().filter.categoryBits = 8;
        getController().getAnchor().filter.maskBits = 1280;
        getController().getAnchor().shape = foot;
        addFixture(getBody().createFixture(getController().getAnchor()));

        // Lower outline
        EdgeShape edgeShape = new EdgeShape();
        // These lower outline edges run bottom, left, top, right; the order differs from the big
        // hull, but the count, and so every later index, does not.
        edgeShape.set(new Vector2(-GameConfig.frameWidth / 100f, 0f), new Vector2(GameConfig.frameWidth / 100f, 0f));
        getController().getAnchor().filter.categoryBits = 8;
        getController().getAnchor().filter.maskBits = 1376;
        getController().getAnchor().shape = edgeShape;
        getController().getAnchor().friction = 0;
        addFixture(getBody().createFixture(getController().getAnchor()));

        edgeShape.set(new Vector2(-GameConfig.frameWidth / 100f, 0f), new Vector2(-GameConfig.frameWidth / 100f, GameConfig.spriteCount / 100f));
        addFixture(getBody().createFixture(getController().getAnchor()));

        edgeShape.set(new Vector2(-GameConfig.frameWidth / 100f, GameConfig.spriteCount / 100f), new Vector2(GameConfig.frameWidth / 100f, GameConfig.spriteCount / 100f));
        addFixture(getBody().createFixture(getController().getAnchor()));

        edgeShape.set(new Vector2(GameConfig.frameWidth / 100f, GameConfig.spriteCount / 100f), new Vector2(GameConfig.frameWidth / 100f, 0f));
        addFixture(getBody().createFixture(getController().getAnchor()));

        // Upper outline
        EdgeShape edge = new EdgeShape();
        edge.set(-GameConfig.frameWidth / 100f, GameConfig.spriteCount / 100f, GameConfig.frameWidth / 100f, GameConfig.spriteCount / 100f);
        getController().getAnchor().filter.categoryBits = 2;
        getController().getAnchor().filter.maskBits = 3840;
        getController().getAnchor().shape = edge;
        getController().getAnchor().friction = 0;
        addFixture(getBody().createFixture(getController().getAnchor()));

        edge.set(GameConfig.frameWidth  / 100f, GameConfig.frameCount  / 100f,
                GameConfig.frameWidth  / 100f, GameConfig.spriteCount / 100f);
        addFixture(getBody().createFixture(getController().getAnchor()));

        edge.set(-GameConfig.frameWidth  / 100f, GameConfig.spriteCount / 100f,
                -GameConfig.frameWidth  / 100f, GameConfig.frameCount  / 100f);
        addFixture(getBody().createFixture(getController().getAnchor()));

        edge.set(-GameConfig.frameWidth  / 100f, GameConfig.frameCount  / 100f,
                 GameConfig.frameWidth  / 100f, GameConfig.frameCount  / 100f);
        addFixture(getBody().createFixture(getController().getAnchor()));

        // Sphere
        CircleShape sphere = new CircleShape();
        sphere.setRadius(GameConfig.frameWidth  / 100f);
        sphere.setPosition(new Vector2(0f, GameConfig.frameCount  * 0.77f / 100f));
        getController().getAnchor().filter.categoryBits = 2;
        getController().getAnchor().filter.maskBits = 3840;
        getController().getAnchor().shape = sphere;
        getController().getAnchor().friction = 1f;
        addFixture(getBody().createFixture(getController().getAnchor()));

        // Head sensor
        PolygonShape box = new PolygonShape();
        // The head sensor sits at frameCount + 2, 2 pixels above the upper band's bottom edge.
        box.setAsBox((GameConfig.frameWidth  - 3) / 100f, 0.01f, new Vector2(0f, (GameConfig.frameCount + 2) / 100f), 0f);
        getController().getAnchor().filter.categoryBits = 4;
        getController().getAnchor().filter.maskBits = 1280;
        getController().getAnchor().shape = box;
        getController().getAnchor().isSensor = true;
        addFixture(getBody().createFixture(getController().getAnchor()));

        getController().spawnEffect(level, 0f,  GameConfig.spriteHeight);
        getBody().setUserData(entity);
        // The stored height is frameCount/100, the bottom of the upper band, not the outline
        // height.
        resizeBody(GameConfig.frameWidth / 100f * 2, GameConfig.frameCount  / 100f);
        // Dispose shapes
        edgeShape.dispose();
        edge.dispose();
        box.dispose();
        sphere.dispose();
        foot.dispose();
    }

    // Sets a new collision filter on fixtures 5 to 9.
    public void setFixtureFilters(){
        // Counted in creation order (foot 0, lower outline 1-4, upper outline 5-8, sphere 9,
        // sensor 10), indices 5 to 9 are the category 2 fixtures in either hull. Mask 3858 is 3840
        // plus bits 16 and 2, so they now also meet category 16, which onIdle treats as enemy
        // contact. All eleven fixtures must already exist.
        int z = 5;
        for (int i = z; i < z + 5; i++) {
            Filter filter = new Filter();
            filter.categoryBits = 2;
            filter.maskBits = 3858;

            getBody().getFixtureList().get(i).setFilterData(filter);
        }
    }

    /**
     * Shrinks to the small hull in place: reads the position before release() destroys the body,
     * builds there, then clears both growth flags on the actor.
     */
    public void rebuildAsSmall(RayHandler level, boolean isDucking) {
        Vector2 P = actor.getBodyPosition();
        getController().release();
        buildSmallBody(P.x, P.y, level, isDucking);
        actor.setGrowing(false);
        actor.setShrinking(false);
    }

    // Names PlayerActor calls these under: the small hull at creation, the small hull after a
    // shrink or fall, the big hull at the end of growth, and the enemy mask at the end of a blink.
    public void createBody(float x, float y, RayHandler level, boolean reset) { buildSmallBody(x, y, level, reset); }
    public void attachTo(RayHandler level, boolean isDucking) { rebuildAsSmall(level, isDucking); }
    public void swapBody(RayHandler level, boolean reset) { buildBigBody(level, reset); }
    public void stop() { setFixtureFilters(); }
}
