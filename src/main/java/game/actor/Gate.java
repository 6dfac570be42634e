/*
 * A sensor trigger with two uses: built from a map object it is a gate sized and offset by
 * TypeGate, and built with a position it is a vine that grows from zero to the view height. When a
 * contact ends it sets the player crouching and calls release, which either enters the gate
 * through the scene or, after setCloseRequested(true), sets the visibility of layer index to
 * isVine and marks the gate opened. onUpdate clears crouching once the player leaves and grows the
 * vine image; onStartType1 replays mask-2 contacts as contact ends, and onReset clears opened.
 */
package game.actor;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.player.PlayerActor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Gate extends game.actor.PhysicsActor {
    /**
     * Once true, release does nothing until onReset.
     */
    boolean opened = false;
    boolean isVine = false;
    /**
     * Set by setCloseRequested; makes release change layer visibility instead of entering the
     * gate.
     */
    boolean encodeRequested = false;
    boolean triggered = false;
    boolean isTuto;
    /**
     * Full vine height; stays 0 for map gates, which lets onReset skip beginLink for them.
     */
    float maxHeight = 0;
    int gateType;
    int index;
    int kind;
    /**
     * Set at a contact end; onUpdate clears crouching once isPlayerAbove turns false.
     */
    boolean playerOn = false;
    boolean growing;
    int tutoIndex;

    public Gate(BattleScene physicsContext, MapObject info) {
        super(physicsContext, info);
        gateType = 0;
        kind = 0;
        index = 0;
        gateType = getInt("TypeGate");
        kind = gateType;
        index = getInt("IndexData");
        // An IndexData of 0 falls back to the Index property.
        if (index == 0) {
            index = getInt("Index");
        }
        this.isTuto = getBoolean("isTuto");
        this.tutoIndex = getInt("indexTuto");
        float posY = sprite.getY() / 100.0F;
        float posX = sprite.getX() / 100.0F;
        float scaleX;
        float scaleY;
        // Type 1 is 0.8 wide by 0.3 tall, shifted 0.4 left; type 3 is 0.3 by 1.6, shifted 0.3
        // left; any other type is 0.3 by 1.2, shifted 0.3 left and 0.6 down.
        if (gateType == 1) {
            scaleY = 0.3f;
            scaleX = 0.8f;
            posX -= 0.4f;
        } else {
            if (gateType == 3) {
                scaleY = 1.6f;
                scaleX = 0.3f;
                posX -= 0.3f;
            } else {
                scaleY = 1.2f;
                scaleX = 0.3f;
                posX -= 0.3f;
                posY -= 0.6f;
            }
        }

        setSize(scaleX, scaleY);
        setPosition(posX, posY);
        createBody(getX() + getWidth() / 2, getY() + getHeight() / 2);
        physicsContext.getCamera().register(1, this);
    }

    @Override
    public void onBeginContact(PhysicsActor actor, SlotSettings fixtureSetting) {
        super.onBeginContact(actor, fixtureSetting);

    }

    @Override
    public void onContactEnd(PhysicsActor actor, SlotSettings fixtureSetting) {
        super.onContactEnd(actor, fixtureSetting);
        getGameState().updateCrouch(true);
        playerOn = true;
        release(getGameState());
    }

    /**
     * Without a close request this enters the gate with gateType and kind and makes it the current
     * gate, on every call; with one it sets layer index visibility to isVine and marks the gate
     * opened.
     */
    void release(PlayerActor player) {
        if (opened) {
            return;
        }
        if (encodeRequested) {
            if (!opened) {
                physicsContext.setLayerVisible(index, this.isVine());
                opened = true;
                encodeRequested = false;
            }
        } else {
            physicsContext.enterGate(gateType, kind);
            physicsContext.setCurrentGate(this);
        }

    }

    /**
     * Returns false when the player lies wholly left or right of the gate or its body moves upward
     * (the vector read is the linear velocity), and true otherwise.
     */
    public boolean isPlayerAbove() {
        Vector2 playerPosition = getGameState().getPhysicsBody().getLinearVelocity();
        if (getGameState().getRight() < getX()) return false;
        if (getGameState().getLeft() > getX() + getWidth()) return false;
        if (playerPosition.y > 0) return false;
        return true;
    }

    public void createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        // Kinematic sensor body centered at (x, y), with category 2048 and mask 2.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setPhysicsBody(world.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(getWidth() / 2, getHeight() / 2);
        fixtureDef.filter.categoryBits = 2048;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.isSensor = true;
        fixtureDef.shape = polygonShape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());
        polygonShape.dispose();
    }

    // Finishing the current gate (a forced dialog) closes it as showHud does.
    public void finish() { setCloseRequested(true); }

    public Vector2 getCenter() {
        return new Vector2(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2);
    }

    public int getKind() {
        return kind;
    }

    public boolean isVine() {
        return isVine;
    }

    /**
     * Passing true opens the gate at once through release(null); false only clears the request.
     */
    public void setCloseRequested(boolean closed) {
        this.encodeRequested = closed;
        if (this.encodeRequested) {
            release(null);
        }
    }

    @Override
    public void onUpdate(float deltaTime) {
        if (playerOn) {
            if (!isPlayerAbove()) {
                getGameState().updateCrouch(false);
                playerOn = false;
            }
        }
        // The vine grows by half its full height per second, so it takes two seconds: maxHeight
        // 4.8 at 60 frames per second adds 0.04 per frame for 120 frames. The region height
        // follows in pixels (height times 100), and the last step snaps to maxHeight exactly.
        if (growing) {
            if (getImage().getHeight() < maxHeight) {
                float posY = (getImage().getHeight() + (maxHeight / 2) * deltaTime);
                texture.setRegionHeight((int) (posY * 100));
                getImage().setHeight(posY);
            } else {
                growing = false;
                getImage().setHeight(maxHeight);
                texture.setRegionHeight((int) (maxHeight * 100));
            }
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();
        for (ContactRecord contactRecord : EntityRegistry.getContacts(1, true).values()) {
            Entity entity = contactRecord.getEntity();
            contactRecord.getCategory();
            short mask = contactRecord.getMask();
            SlotSettings fixtureSetting = entity.getComponent(SlotSettings.class);
            PhysicsActor hitActor = entity.getComponent(ContactDispatcher.class).getOwner();
            if (mask == 2) {
                this.onContactEnd(hitActor, fixtureSetting);
            }
        }
    }


    @Override
    public void onReset() {
        super.onReset();
        opened = false;
        // Only vines, which have a positive maxHeight, call beginLink again.
        if (maxHeight > 0) {
            beginLink();
        }
    }

    /**
     * Vine constructor: the Vines texture is set to repeat so a region taller than the image tiles
     * vertically, the region and image start at height 0 while the actor gets the full view
     * height, and the actor is placed maxHeight / 2 above the given point.
     */
    public Gate(BattleScene context, Vector2 position, int type, int kind, int isVine, int index) {
        super(context);
        gateType = 0;
        this.kind = 0;
        this.index = 0;
        gateType = type;
        this.kind = kind;
        this.index = index;
        if (isVine > 0) {
            this.isVine = true;
        }
        this.maxHeight = context.getViewHeight();
        texture = LoaderGDX.GetTexture("Vines");
        Texture textureData = texture.getTexture();
        textureData.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        texture = new TextureRegion(textureData);
        texture.setRegion(0, 0, textureData.getWidth(), 0);
        applyTexture(texture, textureData.getWidth(), 0);
        texture.setRegionHeight(0);
        setHeight(maxHeight);
        setPosition(position.x, position.y + maxHeight / 2);
        // This body is centered on the actor's own x and y, not on its box center as in the map
        // constructor.
        this.createBody(getX(), getY());
        setDepth(0.0f);
        this.growing = true;
        context.getCamera().register(1, this);
        physicsContext.showAfx("Vine");
    }

}
