/*
 * A map-placed block that releases the item chosen by its WhatItem property when hit, up to
 * CountItem times. The constructor reads properties through onInit, sizes the actor and builds a
 * zero-gravity dynamic body, which the first onUpdate turns static before calling onReset.
 * onContactTouch drops hits that must not count and passes the rest to releaseItem, which
 * schedules the spawn on a libGDX Timer, decrements layer and sets hit. onUpdate then plays the
 * rise-and-fall bump, creates a deferred vine Gate and switches the body off while the hitting
 * player stays near. A brick with IsHiding set starts as a sensor and turns solid after its first
 * bump.
 */
package game.actor;

import CalmeVo.Animation;
import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import app.level.GameConfig;
import app.player.PlayerActor;
import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import game.entity.Coin;
import game.entity.Mushroom;
import game.entity.StarItem;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Brick2 extends game.actor.PhysicsActor {
    /**
     * Chooses the look set up in setupImage: 0 replaces the map tile with an animated box, and 1
     * keeps the tile's own region so onReset can restore it.
     */
    int imageType;
    /**
     * Item released per bump, read from WhatItem: 0 coin, 1 Mushroom, 2 StarItem, 3 vine Gate;
     * other values release nothing and leave layer unchanged.
     */
    int itemType;
    /**
     * Region applied once the brick is empty for imageType 0, or the original tile region for
     * imageType 1.
     */
    TextureRegion itemRegion;
    /**
     * CountItem after it has been raised to at least 1; onReset refills layer from it.
     */
    int initialCount;
    /**
     * Height the bump moves toward: startPosition.y + 0.3 while rising, then startPosition.y while
     * falling; onUpdate compares against these two exact values to tell the phases apart.
     */
    float targetY;
    /**
     * Set by the vine timer task and consumed by the next onUpdate, which creates the Gate.
     */
    boolean spawnPending;
    int maxBounces;
    /**
     * Passed to setStageMusic on the first hit of a tutorial brick.
     */
    int tutorialStep;
    /**
     * True for bricks flagged isTutoGrowup or isTutoSuper until a hit gets past the tutorial
     * checks in onContactTouch.
     */
    boolean tutorialPending;
    /**
     * While true, onUpdate deactivates the body for as long as lastHitter, a player, stays within
     * about one brick of it.
     */
    boolean awaitingHitter;
    /**
     * Actor lower-left corner at construction; every bump ends by snapping back here.
     */
    Vector2 startPosition;
    PhysicsActor lastHitter;
    /**
     * Guards the one-time switch to a static body on the first onUpdate.
     */
    boolean bodyMadeStatic;
    String extraData;

    /**
     * True from a release until the bump animation lands back at startPosition; onContactTouch
     * ignores contacts meanwhile.
     */
    boolean hit = false;

    public Brick2(BattleScene physicsContext, MapObject info) {
        super(physicsContext, info);
        this.imageType = 0;
        this.itemType = 0;
        this.initialCount = 0;
        this.targetY = 0;
        this.spawnPending = false;
        this.maxBounces = 5;
        this.tutorialStep = 0;
        this.awaitingHitter = false;
        // Must run before the wasInactive check below, since it reads IsHiding along with the item
        // and image settings.
        this.onInit();
        // Map pixel sizes and positions are divided by 100 to get scene units, and the body is
        // centered on the actor's box.
        setSize(GameConfig.tileWidth / 100.0F, GameConfig.tileHeight / 100.0F);
        setPosition(sprite.getX() / 100.0F, sprite.getY() / 100.0F);
        createBody(getX() + getWidth() / 2, getY() + getHeight() / 2);
        startPosition = new Vector2(getX(), getY());
        // restPosition holds the body's center, while startPosition holds the actor's lower-left
        // corner.
        restPosition = new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y);
        // A hiding brick starts as a sensor, so its contacts are reported without collision
        // response, and is marked out of view.
        if (wasInactive) {
            getFixture().setSensor(true);
            outOfView = true;
        }
        setOrigin(1);
        this.addComponent(this, "BrickItem");
        this.typeName = "BrickITem";
        this.onUnlinked();
    }

    /**
     * Lets an actor for which canBeCarried holds ride the brick by attaching the brick to it.
     */
    @Override
    public void onBeginContact(PhysicsActor actor, SlotSettings fixtureSetting) {
        super.onBeginContact(actor, fixtureSetting);
        if (!this.canBeCarried(actor)) return;
        actor.onChildAttached(this);
    }

    /**
     * Each early return leaves the brick untouched; only a contact that passes every player-state
     * check plays the hit sound, and only after the further checks does item release begin.
     */
    @Override
    public void onContactTouch(PhysicsActor actor, SlotSettings settings) {
        super.onContactTouch(actor, settings);
        if (getGameState() == null) return;
        if (getGameState().getPhysicsBody() == null) return;
        if (getGameState().hasNoSpine()) {
            return;
        }
        if (this.isOffView()) return;
        if (hit) return;
        if (getGameState().ignoresBlocks()) return;
        if (getGameState().isBlockHitLocked()) return;
        // A tutorial brick waits while the event bus is busy; tutorialPending stays set, so a
        // later contact can try again.
        if (tutorialPending && physicsContext.getStageManager().getEventBus().isBusy()) return;
        if (tutorialPending) {
            // It also waits while the stage is paused unless a resume was requested, and otherwise
            // sets the stage music to its tutorial step once.
            if (!physicsContext.isResumeRequested() && physicsContext.getStageManager().isPaused()) {
                return;
            }
            physicsContext.setStageMusic(tutorialStep);
        }
        tutorialPending = false;
        // The hit sound plays even for an empty brick; the release steps below need layer above
        // zero.
        physicsContext.showAfx("blockhit");
        if (layer <= 0) return;
        // The player's hit-block flag is latched here, so other bricks touched while it stays set
        // return at this check.
        if (getGameState().hasHitBlock()) return;
        getGameState().setHitBlock(true);
        // Example: if the spawned object's body center lies within 0.95 units of the brick center,
        // it gets onHitCountChanged(50) and is dropped, so it is hit at most once through this
        // brick.
        if (spawnInfo != null) {
            if (spawnInfo.getPhysicsBody() != null) {
                float distance = GDX.Distance(new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2), new Vector2(spawnInfo.getPhysicsBody().getWorldCenter().x, spawnInfo.getPhysicsBody().getWorldCenter().y));
                if (distance <= 0.95f) {
                    spawnInfo.onHitCountChanged(50);
                    spawnInfo = null;
                }
            }
        }
        // A hiding brick pushes the player down with an impulse of 5 and releases only when the
        // player's y is at least half a tile below the brick's y; with an 80-pixel tile the player
        // must be 0.4 units lower, so a player level with or above the brick releases nothing.
        if (wasInactive) {
            getGameState().getPhysicsBody().applyLinearImpulse(new Vector2(0, -5), getGameState().getPhysicsBody().getWorldCenter(), true);
            if (getGameState().getY() > getY() - GameConfig.tileHeight / 100.0f / 2) {
                return;
            }
        }
        this.releaseItem(actor);
    }

    /**
     * Links the actor to the brick when a contact on the top face ends; a hiding brick still
     * acting as a sensor never links.
     */
    @Override
    public void onContactEnd(PhysicsActor actor, SlotSettings fixtureSetting) {
        super.onContactEnd(actor, fixtureSetting);
        if (!this.isTopContact(actor)) return;
        if (this.getPhysicsBody() == null) return;
        if (getFixture().isSensor()) return;

        actor.onLinked(this);
    }

    /**
     * Builds the brick's visuals through setupImage once the base markDisposed has run.
     */
    @Override
    public void markDisposed() {
        super.markDisposed();
        this.setupImage();
    }

    void setupImage() {
        switch (imageType) {
            // Type 0 clears the map cell under the brick so only the actor draws, ignores any
            // failure to reach that cell, and animates the first 21 layer tiles at 0.02 seconds
            // per frame.
            case 0: {
                try {
                    if (this.findCellAtCenter().getTile() != null)
                        this.findCellAtCenter().setTile(null);
                } catch (Exception e) {

                }
                // Kept for releaseItem, which applies it once the brick is empty.
                itemRegion = LoaderGDX.getRegion("brick_empty");
                setSize(GameConfig.tileWidth / 100.0F, GameConfig.tileHeight / 100.0F);
                texture = physicsContext.getLayerTiles()[0];
                setImage(UI.NewImage(texture, this));
                // The image is scaled from pixels to scene units, then the actor takes the image's
                // size and the image is centered on it with a centered origin.
                getImage().setSize(getImage().getWidth() / 100.0F, getImage().getHeight() / 100.0F);
                this.animation = new Animation(getImage(), "anm_brickbox_0", 0);

                for (int i = 0; i < 21; ++i) {
                    this.animation.addTextureRegion(physicsContext.getLayerTiles()[i]);
                }
                this.animation.Start(0.02f);

                setSize(getImage().getWidth(), getImage().getHeight());
                getImage().setPosition(getWidth() / 2, getHeight() / 2, 1);
                getImage().setOrigin(1);

                physicsContext.setAnimPeriod(0.04f * 0.5f, 25);
                break;
            }
            // Type 1 leaves the map tile in place and copies its region, so onReset can put it
            // back after the empty texture was applied.
            case 1: {
                if (this.findCellAtCenter().getTile() != null) {
                    itemRegion = this.findCellAtCenter().getTile().getTextureRegion();
                }
                break;
            }
        }
    }

    /**
     * Marks the hit, releases one item for the current itemType, decrements layer and, when that
     * reaches zero, gives the brick its empty look. Example: CountItem 3 with WhatItem 1 gives
     * three mushrooms over three bumps, each waiting for the previous bump to land because
     * onContactTouch ignores contacts while hit is set.
     */
    void releaseItem(PhysicsActor actor) {
        if (wasInactive) {
            hitMark = true;
            outOfView = false;
        }
        // After a hit the body is switched off in onUpdate while the hitting player is still
        // close, unless the player state says block bumps are ignored.
        awaitingHitter = true;
        if (actor != null && actor instanceof PlayerActor && getGameState().ignoresBlockBump()) {
            awaitingHitter = false;
        }
        lastHitter = actor;
        switch (itemType) {
            // Coin: checks hit again, so only a brick not already bumping spawns one, 0.1 seconds
            // later, centered over the brick half a tile above the body center.
            case 0: {
                if (layer >= 1) {
                    this.attachCellTexture(this.findCellAtCenter());
                    if (!hit) {
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                new Coin(physicsContext, new Vector2(getBottomLeft().x + GameConfig.tileWidth / 2 / 100.0f,
                                        getPhysicsBody().getPosition().y + GameConfig.tileWidth / 2 / 100.0f),
                                        "1,CoinAnim,true", 1);
                            }
                        }, 0.1f);
                        // registerHit's result is kept in hitCounter, and targetY starts the
                        // rising phase of the bump.
                        hitCounter = physicsContext.registerHit(this);
                        hit = true;
                        targetY = startPosition.y + 0.3f;
                        layer--;
                    }
                }
                break;
            }
            // Mushroom, star and vine spawn 0.2 seconds later and, unlike the coin, do not test
            // hit first.
            case 1: {
                if (layer >= 1) {
                    this.attachCellTexture(this.findCellAtCenter());
                    hitCounter = physicsContext.registerHit(this);
                    hit = true;
                    targetY = startPosition.y + 0.3f;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            new Mushroom(physicsContext, getCenterBody(), "Big_Power");
                        }
                    }, 0.2f);
                    layer--;
                }
                break;
            }
            case 2: {
                if (layer >= 1) {
                    this.attachCellTexture(this.findCellAtCenter());
                    hitCounter = physicsContext.registerHit(this);
                    hit = true;
                    targetY = startPosition.y + 0.3f;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            new StarItem(physicsContext, new Vector2(getBottomLeft().x + GameConfig.tileWidth * 0.1f / 100.0f,
                                    getPhysicsBody().getPosition().y + GameConfig.tileWidth / 2 / 100.0f), "star_game");
                        }
                    }, 0.2f);
                    layer--;
                }
                break;
            }
            case 3: {
                if (layer >= 1) {
                    this.attachCellTexture(this.findCellAtCenter());
                    hitCounter = physicsContext.registerHit(this);
                    hit = true;
                    targetY = startPosition.y + 0.3f;
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // the vine itself is spawned from onUpdate
                            spawnPending = true;
                        }
                    }, 0.2f);
                    layer--;
                }
                break;
            }
        }
        // Empty brick: the image is shown, setContactFilter(true, 4) is applied (onReset applies
        // false again) and the empty texture is set one tile wide and tall in pixels.
        if (layer <= 0) {
            if (getImage() != null) {
                getImage().setVisible(true);
            }

            setContactFilter(true, (short) 4);
            if (imageType == 0) {
                applyTexture(itemRegion, GameConfig.tileWidth, GameConfig.tileWidth);
            }
            if (imageType == 1) {
                applyTexture(LoaderGDX.getRegion("brick_empty"), GameConfig.tileWidth, GameConfig.tileWidth);
            }
        }
    }

    /**
     * Zero-gravity dynamic body centered at (x, y) with a box of the actor's size; category 1024
     * and mask 4030 decide which fixtures it meets, and the listener in the user data routes
     * contacts back to this actor.
     */
    public void createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.gravityScale = 0.0f;
        setPhysicsBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(getWidth() / 2, getHeight() / 2);
        fixtureDef.filter.categoryBits = 1024;
        fixtureDef.filter.maskBits = 4030;
        fixtureDef.shape = polygonShape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());
        // The shape is disposed here because createFixture keeps its own copy.
        polygonShape.dispose();
    }

    /**
     * Reads the map properties; a CountItem of zero or less becomes 1, so every brick holds at
     * least one item.
     */
    @Override
    public void onInit() {
        super.onInit();
        extraData = getString("ExtraData");
        itemType = getInt("WhatItem");
        layer = getInt("CountItem");
        if (layer <= 0) layer = 1;
        initialCount = layer;
        imageType = getInt("TypeImage");
        wasInactive = getBoolean("IsHiding");
        boolean isTutoGrowup = getBoolean("isTutoGrowup");
        // Tutorial bricks register themselves with the scene and then wait for the tutorial checks
        // in onContactTouch.
        if (isTutoGrowup) {
            physicsContext.setGrowTutorialBrick(this);
        }
        boolean isTutoSuper = getBoolean("isTutoSuper");
        if (isTutoSuper) {
            physicsContext.setSuperTutorialBrick(this);
        }
        tutorialStep = getInt("StepTutorial");
        if (isTutoGrowup || isTutoSuper) {
            tutorialPending = true;
        }

    }

    @Override
    public void onUpdate(float deltaTime) {
        // Runs once on the first update, so the body no longer responds to forces and onReset
        // places the actor from the body's position.
        if (!bodyMadeStatic) {
            getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
            this.onReset();
            bodyMadeStatic = true;
        }
        if (!this.isAnimationPaused()) {
            if (animation != null) {
                // The box animation stops advancing once the brick is empty, leaving the empty
                // texture.
                if (layer > 0)
                    animation.UpdateAll(physicsContext.getAnimFrame());
            }
        }
        updateSpineStop(deltaTime);
        // A hiding brick with no texture yet takes the map cell's texture.
        if (wasInactive) {
            if (texture == null) {
                this.attachCellTexture(this.findCellAtCenter());
            }
        }
        if (hit) {
            // Example at 60 frames per second: the brick rises 2/60 ≈ 0.033 units and grows 0.025
            // in scale per frame, reaching startPosition.y + 0.3 in about 9 frames, then falls and
            // shrinks at the same rates until it is below startPosition.y, where it snaps back to
            // scale 1 at the start position and hit clears.
            if (getPhysicsBody() != null) {
                // bump up, then fall back to the start position
                if (getY() < targetY && targetY == startPosition.y + 0.3f) {
                    float posY = getY() + deltaTime * 2.0f;
                    setScale(getScaleX() + deltaTime * 1.5f, getScaleY() + deltaTime * 1.5f);
                    setY(posY);
                } else if (getY() >= targetY) {
                    setScale(getScaleX() - deltaTime * 1.5f, getScaleY() - deltaTime * 1.5f);
                    setY(getY() - deltaTime * 2.0f);
                    targetY = startPosition.y;
                } else if (getY() <= targetY && targetY == startPosition.y) {
                    setScale(1.0f);
                    setPosition(startPosition.x, startPosition.y);
                    hit = false;
                    // A hiding brick clears outOfView and becomes solid only once its bump has
                    // landed.
                    if (wasInactive) {
                        outOfView = false;
                        getFixture().setSensor(false);
                    }
                }
            }
        }
        if (spawnPending) {
            spawnPending = false;
            // The vine Gate is placed at the brick's center measured from its start position, with
            // type 2, kind 3, the vine flag set and index 1.
            new Gate(physicsContext, new Vector2(getX() + getWidth() / 2, startPosition.y + getHeight() / 2), 2, 3, 1,1);
        }
        // Any hitter that is not a player, including none, ends the wait at once and reactivates
        // the body.
        if (this.awaitingHitter) {
            if (!(lastHitter instanceof PlayerActor)) {
                this.awaitingHitter = false;
                this.lastHitter = null;
                this.getPhysicsBody().setActive(true);
            }
            if (this.lastHitter != null) {
                Vector2 distance = this.distanceBetween(this.getCenterBody(), lastHitter.getCenterBody());
                // With a player hitter the body goes inactive while the player is within one brick
                // width horizontally or one brick height vertically, and becomes active again once
                // the player is farther than that width or the player's own height, which also
                // ends the wait.
                if ((distance.x <= this.getWidth() || distance.y <= this.getHeight()) && getPhysicsBody().isActive()) {
                    this.getPhysicsBody().setActive(false);
                } else if ((distance.x > this.getWidth() || distance.y > lastHitter.getHeight()) && !getPhysicsBody().isActive()) {
                    this.getPhysicsBody().setActive(true);
                    this.awaitingHitter = false;
                    this.lastHitter = null;
                }
            }
        }
    }

    /**
     * For a hiding brick, each record from EntityRegistry.getContacts(1, true) with mask 4 is
     * passed to onContactTouch with its owner and fixture settings; other bricks only make the
     * base call.
     */
    @Override
    public void onStartType1() {
        super.onStartType1();
        for (ContactRecord contactRecord : EntityRegistry.getContacts(1, true).values()) {
            Entity entity = contactRecord.getEntity();
            contactRecord.getCategory();
            short mask = contactRecord.getMask();
            SlotSettings fixtureSetting = entity.getComponent(SlotSettings.class);
            PhysicsActor hitActor = entity.getComponent(ContactDispatcher.class).getOwner();
            if (wasInactive) {
                if (mask == 4) {
                    this.onContactTouch(hitActor, fixtureSetting);
                }
            }
        }
    }

    /**
     * Puts the brick back to its start: hitMark cleared, a pending stop requested again, the
     * contact filter off, an emptied brick refilled to initialCount, the tile region restored for
     * imageType 1, the hiding state applied again and the actor moved to the body center less half
     * its size.
     */
    @Override
    public void onReset() {
        super.onReset();
        hitMark = false;
        if (stopped) {
            this.requestStop(true);
        }
        this.setContactFilter(false, (short) 4);
        if (layer <= 0) layer = initialCount;
        switch (this.imageType) {
            case 1:
                if (this.getImage() != null)
                    this.getImage().setDrawable(new TextureRegionDrawable(itemRegion));
                break;
        }
        if (wasInactive) {
            outOfView = true;
            getFixture().setSensor(true);
        }
        if (getPhysicsBody() != null) {
            setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
        }
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }
}
