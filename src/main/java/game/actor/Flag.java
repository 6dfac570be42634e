/*
 * The flag shown at the top of a FinishLine. The constructor only stores the hanging point and
 * sets the flag as the scene's camera; markDisposed loads the five Flag_ frames, hangs the image
 * below that point, builds a static sensor body and registers with the camera. A mask-256 contact
 * reported in onIdle calls activate, which makes the body kinematic once and starts the player's
 * flag sequence, while startFinish makes it dynamic. Both only set bodyType, and onUpdate applies
 * it on the next frame; after onReset, onUpdate puts a kinematic flag back at restPosition once
 * the player's flag state is 0.
 */
package game.actor;

import CalmeVo.Animation;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.SlotSettings;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Flag extends PhysicsActor {
    /**
     * Makes activate act once until a stop request puts the flag back.
     */
    boolean triggered;
    /**
     * Body type that onUpdate applies while activated is set.
     */
    BodyDef.BodyType bodyType;
    /**
     * Pending request to apply bodyType; onUpdate clears it after applying.
     */
    boolean activated = false;

    public Flag(BattleScene physicsContext, Vector2 position) {
        super(physicsContext);
        this.triggered = false;
        this.restPosition = new Vector2(position);
        this.physicsContext.setCamera(this);
    }

    @Override
    public void onIdle() {
        super.onIdle();
        for (ContactRecord contactRecord : EntityRegistry.getContacts(1, false).values()) {
            Entity entity = contactRecord.getEntity();
            contactRecord.getCategory();
            short mask = contactRecord.getMask();
            SlotSettings fixtureSetting = entity.getComponent(SlotSettings.class);
            ContactDispatcher contactDispatcher = entity.getComponent(ContactDispatcher.class);
            if (mask == 256) {
                activate();
            }
        }
    }

    // FinishLine starts the flag through the camera handler (this flag) under this name.
    public void startFinish() {
        makeDynamic();
    }

    public void makeDynamic() {
        this.bodyType = BodyDef.BodyType.DynamicBody;
        activated = true;
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        TextureRegion gameTexture = LoaderGDX.GetTexture("Flag_0");
        this.applyTexture(gameTexture, gameTexture.getRegionWidth(), gameTexture.getRegionHeight());
        setSize(getImage().getWidth(), getImage().getHeight());

        this.animation = new Animation(getImage(), "Coin", 0);
        for (int i = 0; i < 5; i = i + 1) {
            this.animation.addTextureRegion(LoaderGDX.GetTexture("Flag_" + i));
        }
        this.animation.Start(0.05f);
        getImage().setPosition(0, 0);
        // The point given to the constructor becomes the flag's top edge, and restPosition is then
        // replaced by the body's center for later resets.
        setPosition(restPosition.x, restPosition.y - getHeight());
        createBody2();
        this.restPosition = new Vector2(this.getPhysicsBody().getTransform().getPosition().x, this.getPhysicsBody().getTransform().getPosition().y);
        physicsContext.getCamera().register(1, this);

    }

    public void activate() {
        if (!triggered) {
            triggered = true;
            this.bodyType = BodyDef.BodyType.KinematicBody;
            activated = true;
            physicsContext.getPlayer().startFlagSequence();
        }
    }

    /**
     * Static sensor body of the image's size with category 2048 and mask 256.
     */
    public void createBody2() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        setPhysicsBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(getWidth() / 2, getHeight() / 2);
        fixtureDef.filter.categoryBits = 2048;
        fixtureDef.filter.maskBits = 256;
        fixtureDef.isSensor = true;
        fixtureDef.shape = polygonShape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());
        polygonShape.dispose();
    }

    @Override
    public void onUpdate(float deltaTime) {
        this.animation.Update(deltaTime);
        // A stop request resets only a kinematic flag and waits until the player's flag state is
        // 0; otherwise it stays pending.
        if (this.stopRequested) {
            if (this.getPhysicsBody().getType() == BodyDef.BodyType.KinematicBody) {
                if (physicsContext.getPlayer().getFlagState() == 0) {
                    getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
                    getPhysicsBody().setTransform(restPosition, 0);
                    getFixture().setSensor(true);
                    triggered = false;
                    this.stopRequested = false;
                }
            }
        }
        // Applying the pending type also makes the fixture solid.
        if (activated) {
            getFixture().setSensor(false);
            getPhysicsBody().setType(bodyType);
            activated = false;
        }

        // The actor follows the body every frame, since it may now move.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onReset() {
        super.onReset();
        this.requestStop(true);
    }
}
