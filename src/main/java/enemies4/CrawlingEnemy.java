/*
 * Defines a ground enemy that crawls along the floor at a capped speed and reacts to contact
 * records pulled from EntityRegistry. The constructor reads map properties through loadConfig and
 * loads spine assets. markDisposed then builds the sprite and a two-fixture Box2D body, and each
 * frame updateAi steers that body and moves the actor to follow it. Contact callbacks switch it
 * between running with normal gravity (onKicked) and heavy gravity (onStartType3). Health reaching
 * zero triggers score, sound and disabling, and onDeath plays a one-shot animation.
 */
package enemies4;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;

import game.actor.Brick;
import game.actor.Brick2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.level.GameConfig;

import com.badlogic.ashley.core.Entity;

import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import app.player.PlayerActor;

import game.BattleScene;

public class CrawlingEnemy extends Actor2 {
    @Override
    public void onEnterDead1() {
        super.onEnterDead1();
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
    }

    @Override
    public void onPlayerContact(PlayerActor playerActor) {
    }

    @Override
    public void onHitCountChanged(int i) {
        if (isDead()) {
            return;
        }
        // Health drops by the hit count: health 1 hit with i = 1 reaches 0 and takes the death
        // branch, while i = 0 leaves health unchanged.
        getHealth().adjust(-i);
        if (getHealth().value() <= 0) {
            applyFlag(true, 2);
            Effects.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
            Effects.addScore(100);
            markDropped(true);
            AudioManager.instance.play("enemy_die");
            setDisabled(true);
        }
    }

    @Override
    public void onDeath() {
        super.onDeath();
        // isDefending doubles as a guard here: the first call sets it and starts the one-shot
        // _chet animation, and later calls return at once.
        if (isDefending()) {
            return;
        }
        setDefending(true);
        getSpine().mySpine.cur_animation = "";
        getSpine().setAnim(getAnimPrefix() + "_chet", false);
        // libGDX's Timer runs this task once, 0.5 seconds later, to clear the remove-after-death
        // flag.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                CrawlingEnemy.this.setRemoveAfterDeath(false);
            }
        }, 0.5f);
    }

    @Override
    public void onLanded(float f) {
        super.onLanded(f);
        getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
        setRecovering(false);
    }

    @Override
    public void onStartType1() {
        super.onStartType1();
        // Records from getEntries(1, true) are scanned, and only those with category 32 whose
        // entity has a slot count of 4 lead to onKicked, which restores normal gravity and
        // running.
        for (ContactRecord contactRecord : EntityRegistry.getEntries(1, true).values()) {
            Entity entity = contactRecord.getEntity();
            short category = contactRecord.getCategory();
            contactRecord.getMask();
            SlotSettings slot = entity.getComponent(SlotSettings.class);
            PhysicsActor physicsActor = entity.getComponent(ContactDispatcher.class).getOwner();
            if (category == 32 && slot.slotCount == 4) {
                onKicked((game.actor.PhysicsActor) physicsActor);
            }
        }
    }

    @Override
    public void onEndType1() {
        super.onEndType1();
    }

    @Override
    public void onStartType3() {
        super.onStartType3();
        if (isRunning()) {
            setRunning(false);
        }
        // Gravity scale 5 makes the enemy fall faster while this state lasts, until onKicked sets
        // it back to 1; the check skips rewriting a value that is already 5.
        if (getPhysicsBody().getGravityScale() != 5.0f) {
            getPhysicsBody().setGravityScale(5.0f);
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        for (ContactRecord contactRecord : EntityRegistry.getEntries(1, false).values()) {
            Entity entity = contactRecord.getEntity();
            short category = contactRecord.getCategory();
            short mask = contactRecord.getMask();
            SlotSettings slot = entity.getComponent(SlotSettings.class);
            PhysicsActor physicsActor = entity.getComponent(ContactDispatcher.class).getOwner();
            // A category-16 record with mask 16, 256 or 4096 is engaged only when its owner is
            // enabled or this actor's y is below the owner's top edge (its y plus height).
            if (category == 16 && (mask == 16 || mask == 256 || mask == 4096)) {
                if (physicsActor.isEnabled() || getY() < physicsActor.getY() + physicsActor.getHeight()) {
                    engageTarget(physicsActor);
                }
            }
        }
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getAnimPrefix());
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        reloadSprite();
        createPhysicsBodies();
        if (isMoveRight()) {
            setScaleX(-1.0f);
        }
        // The move speed is copied into a new Vector2, so later edits to getMoveSpeed() do not
        // change the stored velocity.
        setMoveVelocity(new Vector2(getMoveSpeed()));
        setBaseScaleX(getScaleX());
        setScripted(true);
        getSpine().setAnim(getAnimPrefix() + "_di", true);
    }

    @Override
    public void onReset() {
        super.onReset();
        if (getSpine() != null) {
            getSpine().setAnim(getAnimPrefix() + "_di", true);
        }
        setStartPosition(new Vector2(getBaseSpeed()));
        setScaleX(getDefaultScaleX());
    }

    @Override
    public void moveAlongPath(PhysicsActor physicsActor, GDX.Runnable_Path<Float> runnable_Path) {
    }

    public void onKicked(game.actor.PhysicsActor block) {
        // Only the first non-null block becomes the weapon; a null block still restores gravity
        // and running and restarts the walk animation.
        if (block != null && getWeapon() == null) {
            setWeapon(block);
        }
        if (block != null && (block instanceof Brick || block instanceof Brick2)) {
            block.setSpawnInfo(this);
        }
        if (getPhysicsBody().getGravityScale() != 1.0f) {
            getPhysicsBody().setGravityScale(1.0f);
        }
        setRunning(true);
        getSpine().setAnim(getAnimPrefix() + "_di", true);
    }

    @Override
    public void updateAi(float f) {
        if (isFrozen()) {
            return;
        }
        // only steer while on the ground
        if (getPhysicsBody().getLinearVelocity().y == 0.0f) {
            // Speed is capped at getMoveDistance(): with y velocity 0, normalising gives (1, 0) or
            // (-1, 0), so moving right at x = 3 with a distance of 2 becomes (2, 0). Below the
            // cap, x velocity is reset to getMoveSpeed().x, so the enemy keeps a steady pace only
            // while it is on the ground.
            if ((isMoveRight() && getPhysicsBody().getLinearVelocity().x >= getMoveDistance()) || (!isMoveRight() && getPhysicsBody().getLinearVelocity().x <= (-getMoveDistance()))) {
                getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().nor().scl(getMoveDistance()));
            } else {
                getPhysicsBody().setLinearVelocity(getMoveSpeed().x, 0.0f);
            }
        }
        // The actor follows the body, centred horizontally and raised by 38% of its height above
        // the body origin, where the flat sensor fixture lies.
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2.0f), getPhysicsBody().getPosition().y + (getHeight() * 0.38f));
    }

    public CrawlingEnemy(BattleScene battleScene, Vector2 vec2, MapObject actorInfo) {
        super(battleScene, vec2, actorInfo);
        setOrigin(1);
        // Config must load before the last position is stored and the assets are loaded.
        loadConfig();
        // The spawn vector is copied, so later changes to vec2 by the caller leave the stored
        // position alone.
        setLastPosition(new Vector2(vec2.x, vec2.y));
        onUnlinked();
    }

    @Override
    public void loadConfig() {
        super.loadConfig();
        setGrounded(true);
        setTextureName("Enemy_ruacogai");
        setMoveRight(getBoolean("IsMoveRight"));
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));
        setCheckOutPlatform(getBoolean("CheckOutPlatf"));
        setMoveDistance(getFloat("DistMove"));
    }

    /**
     * Both fixtures come from one FixtureDef whose filter, shape and sensor fields are overwritten
     * between createFixture calls. Box2D copies the definition, so the first fixture keeps its own
     * settings.
     */
    protected void createPhysicsBodies() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        getPhysicsBody().setGravityScale(1.0f);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // This is a zero-height sensor box on the body origin, with a half-width of 30% of a tile
        // divided by 100; for example, tileWidth 64 gives 0.192.
        polygonShape.setAsBox((GameConfig.tileWidth * 0.3f) / 100.0f, 0.0f, new Vector2(0.0f, 0.0f), 0.0f);
        fixtureDef.filter.categoryBits = (short) 32;
        fixtureDef.filter.maskBits = (short) 1280;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius((GameConfig.tileHeight * 0.4f) / 100.0f);
        // The circle is raised by its own radius, so its bottom touches the body origin;
        // tileHeight 64 gives a radius and offset of 0.256.
        circleShape.setPosition(new Vector2(0.0f, (GameConfig.tileHeight * 0.4f) / 100.0f));
        fixtureDef.filter.categoryBits = (short) 16;
        fixtureDef.filter.maskBits = (short) 3474;
        fixtureDef.shape = circleShape;
        fixtureDef.density = 0.0f;
        fixtureDef.isSensor = false;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());
        // Box2D clones shapes into fixtures, so the local shapes can be disposed once both
        // fixtures exist.
        polygonShape.dispose();
        circleShape.dispose();
    }
}
