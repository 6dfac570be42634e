/*
 * Static ground blocks: box bodies with category 0x100, built either from a position and size or
 * from a map object. A map object marked Special becomes a row of 0.8 by 0.8 blocks, and each
 * block takes its texture from the tile under its center. Any other map object goes through
 * onInit, createBody and a category change. The base class's contact scans call the hooks here,
 * which start and end carrying, run the player's power-up check on a landing from above, and link
 * the lander when contact ends. hide and onReset turn the body off and back on.
 */
package game.actor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import app.audio.AudioManager;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import game.BattleScene;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;

public class GroundPlatform extends game.actor.PhysicsActor {
    /**
     * Set once a landing on top has passed the player's power-up check; it stops further checks
     * until onReset clears it.
     */
    boolean touched = false;
    int pendingCount = 0;
    /**
     * Raised by hide. draw skips while it is set; the next onUpdate deactivates the body again and
     * clears it, which leaves the block at scale 0.
     */
    boolean hidden = false;

    public GroundPlatform(BattleScene physicsContext, Vector2 position, float width, float height) {
        super(physicsContext);
        setSize(width, height);
        // Align value 1 is Align.center, so position is the block's center. With position (2, 1)
        // and width 0.8 the actor's x becomes 1.6, and createGroundBody adds half the width back
        // to put the body at 2.0.
        setPosition(position.x, position.y, 1);
        createGroundBody();
        addToGroup( this, "Ground");
    }

    public GroundPlatform(BattleScene physicsContext, MapObject actorInfo) {
        super(physicsContext, actorInfo);
        boolean isSpecial = getBoolean("Special");
        // In a Special row, Width counts blocks rather than giving a size.
        int length = getInt("Width");
        if (!isSpecial) {
            setupGround();
        } else {
            // sprite is the map rectangle in pixels; dividing by 100 gives world units, the scale
            // used throughout these actors.
            createGroundRow(physicsContext, new Vector2(sprite.x / 100.0f,
                    sprite.y / 100.0f), this.properties, length);
        }
        addToGroup( this, "Ground");
    }

    private void setupGround() {
        // onInit reads map properties and uses the dispatcher made in the base constructor, so it
        // can run before the body exists.
        onInit();
        createBody();
        // createBody gives the fixtures category 0x400, while the ground contact scans match
        // 0x100, so the category is rewritten here and the mask is kept.
        setFilterCategory((short) 0x100);

        getPhysicsBody().setUserData(getListener());

        if (getTexture() != null) {
            setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
                    getPhysicsBody().getPosition().y - getHeight() / 2);
        }

        if (isAttached2()) {
            getFixture().setFriction(1.0f);
        }

        // The size comes from createBody's body dimensions, and the actor is then centered on the
        // body: a body at (3, 2) measuring 1.6 by 0.8 puts the actor at (2.2, 1.6).
        setSize(getBodyWidth(), getBodyHeight());
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
                getPhysicsBody().getPosition().y - getHeight() / 2);

        addToGroup( this, "Ground");
    }

    private void createGroundRow(BattleScene physicsContext, Vector2 position, MapObject actorInfo, int length) {
        setSize(0.8f, 0.8f);
        setPosition(position.x + getWidth() / 2,
                position.y + getHeight() / 2, Align.center);
        createGroundBody();
        attachToScene();

        // This actor is the first block and the loop adds length - 1 more, so a Width of 0 or 1
        // gives a single block. With position.x 5 the first center is 5.4, and block i = 2 is
        // centered at 5 + 0.4 + 1.6 = 7.0.
        for (int i = 1; i < length; i++) {
            float x = position.x + getWidth() / 2 + i * getWidth();
            float y = position.y + getHeight() / 2;

            // The position constructor also adds each new block to the scene's physics actor list.
            GroundPlatform ground = new GroundPlatform(physicsContext,
                    new Vector2(x, y), 0.8f, 0.8f);
            ground.attachToScene();
        }
    }

    @Override
    public void onBeginContact(PhysicsActor other, SlotSettings slot) {
        super.onBeginContact(other, slot);

        // An unspawned block tells the other actor it attached only when that actor lies wholly
        // past the block in its facing direction (see canBeCarried). A spawned block instead
        // starts carrying it, and updateActor ends the carry once it drifts more than 0.15.
        if (!isAttached2()) {
            if (canBeCarried(other)) {
                other.onChildAttached(this);
            }
            setStandingOn( null);
        } else {
            setCarrying(true, other);
        }
    }

    /** A foot (category 8) landing on this ground is a touch with the lander's own slot (the player's is 0). */
    @Override
    public void onIdle() {
        super.onIdle();
        for (game.core.ContactRecord record : contactDispatcher.getContactMap(1, false).values()) {
            if (record.getCategory() == 0x100 && record.getMask() == 8) {
                onContactTouch(record.getEntity().getComponent(game.core.ContactDispatcher.class).getOwner(),
                        record.getEntity().getComponent(SlotSettings.class));
            }
        }
    }

    @Override
    public void onContactTouch(PhysicsActor other, SlotSettings slot) {
        super.onContactTouch(other, slot);
        // touched takes the result of the check, so a failed check leaves it false and the next
        // landing on top checks again.
        if (!touched && slot.slotCount == 0 && isTopContact(other)) {
            boolean canPickUp = getGameState().checkPowerUp();
            if (canPickUp) {
                AudioManager audio = AudioManager.instance;
                audio.play("starget");
            }
            touched = canPickUp;
        }
    }

    @Override
    public void onContactEnd(PhysicsActor other, SlotSettings slot) {
        super.onContactEnd(other, slot);
        // isTopContact is true for any spawned block, so only unspawned blocks get the top test in
        // the else branch. super has already stored other as standingOn.
        if (isAttached2()) {
            other.releaseActor(this);
            other.setReady(true);
            setCarrying(false, null);
        } else {
            if (!isTopContact(other)) {
                return;
            }
            setCarrying(false, null);
            other.releaseActor(this);
            // The lander stands linked to this ground, as on bricks and platforms; the enemies
            // that charge only a player on their own ground compare it.
            other.onLinked(this);
        }
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (hidden) {
            return;
        }
        super.draw(batch, alpha);
    }

    public void hide() {
        hidden = true;
        // Scale 0 shrinks the block about the center origin set in applyTexture, and the inactive
        // body takes no contacts.
        setScale(0);
        getPhysicsBody().setActive(false);
    }

    public void createGroundBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() + getWidth() / 2,
                getY() + getHeight() / 2);
        bodyDef.type = BodyDef.BodyType.StaticBody;

        setPhysicsBody(world3.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the box matches the actor's full width and height.
        shape.setAsBox(getWidth() / 2, getHeight() / 2);

        Filter filter = fixtureDef.filter;
        filter.categoryBits = 0x100;
        // This is the mask createBody uses, but here the fixture gets the 0x100 category directly.
        filter.maskBits = 0x1EBE;

        fixtureDef.shape = shape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());

        // The fixture keeps its own copy of the shape, so the shape can be freed here.
        shape.dispose();
    }

    public void setThrough(boolean t) {
        setPassThrough(t);
        // Only true reaches the dispatcher; passing false leaves its sensor setting as it was.
        if (isPassThrough()) {
            contactDispatcher.setSensor(isPassThrough(), 0);
        }
    }

    public void attachToScene() {
        // findCellAtCenter also clears the BackGround tile under a Graphics tile.
        // attachCellTexture clears the cell it uses but skips when the actor already has an image,
        // so the second clear covers that case; afterwards the tile map no longer draws what the
        // actor draws.
        attachCellTexture(findCellAtCenter());
        if (findCellAtCenter()!=null) findCellAtCenter().setTile( null);
        physicsContext.addTileActor(this);
    }

    @Override
    public void onInit() {
        super.onInit();

        // Both calls read map properties, so onInit works only on actors built from a map object.
        setThrough(getBoolean("Through"));
        setNotCheckDieGround(getBoolean("NotCheckDieGround"));
    }

    @Override
    public void onUpdate(float delta) {
        if (hidden) {
            setScale(0);
            getPhysicsBody().setActive(false);

            hidden = false;
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Undoes what hide and carrying changed, and clears touched so the power-up check can run
        // again.
        setCarrying(false, null);
        setScale(1);
        getPhysicsBody().setActive(true);
        touched = false;
    }
}
