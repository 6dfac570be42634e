/*
 * A breakable map brick with its own box2d body. It is built from a map object: sizes are
 * converted from pixels to world units at 100 pixels per unit, and the body is centred on the
 * tile. It reads its tile id and colour index from the map, which later select its debris pieces.
 * When the player strikes it from below, it either bounces (rising 0.3 units while growing, then
 * sinking back) or explodes into debris and stops. onUpdate turns the body static on the first
 * frame and drives the bounce animation.
 */
package game.actor;

import CalmeVo.GDX;

import com.badlogic.gdx.math.Vector2;

import game.BattleScene;

import game.core.PhysicsActor;
import game.core.SlotSettings;

import game.enemy2.EnemyActor;

import app.level.GameConfig;

import com.badlogic.gdx.maps.MapLayer;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Brick extends game.actor.PhysicsActor {

    boolean hitting;

    int colorIndex;
    float targetY = 0;

    int tutorialStep = 0;
    int ownerId = 0;

    Vector2 homePosition;

    MapLayer config;

    boolean bodyInitialized;

    public Brick(BattleScene scene, MapObject info) {
        super(scene, info);
        // For example, a 64 px tile becomes 0.64 world units.
        setSize(GameConfig.tileWidth / 100F, GameConfig.tileHeight / 100F);

        setPosition(sprite.getX() / 100F, sprite.getY() / 100F);
        createBody(getX() + (getWidth() / 2f),
                getY() + (getHeight() / 2f));

        homePosition = new Vector2(getX(), getY());
        // Stores the body centre at spawn time. The physics body is positioned at the centre,
        // while the actor uses its bottom-left corner.
        restPosition = new Vector2(getPhysicsBody().getPosition().x,
                getPhysicsBody().getPosition().y);
        config = this.scene.getLayers().get(0);
        try {
            if (findCellAtCenter().getTile() != null) {
                this.ownerId = findCellAtCenter().getTile().getId();
                // The colour index is the digits of the first layer's name, for example "Layer3"
                // gives 3. A name with no digits makes parseInt throw, which leads to onLoadError.
                this.colorIndex = Integer.parseInt(this.config.getName().replaceAll(
                        "[^0-9]+", ""));
            }

        } catch (Exception e) {
            onLoadError();
        }

        registerType(this, "Brick");
        // check is tutorial stage
        if (getBoolProperty("isTutoKill")) {
            // Tutorial bricks draw their map cell themselves and are moved into the scene's
            // foreground group.
            attachCellTexture(findCellAtCenter());
            scene.setForegroundGroup(this);
            this.tutorial = true;
        }
        // This stage number is played as music when a tutorial brick is hit.
        this.tutorialStep = getIntProperty("StepTutorial");
    }

    @Override
    public void onBeginContact(PhysicsActor target, SlotSettings dir) {
        super.onBeginContact(target, dir);
        // Something that can be carried attaches itself to the brick as a child when contact
        // begins.
        if (canBeCarried(target)) {
            target.onChildAttached(this);
        }
    }

    @Override
    public void onContactTouch(PhysicsActor target, SlotSettings dir) {
        super.onContactTouch(target, dir);
        bounce();
    }

    boolean tutorial = false;

    @Override
    public void onContactEnd(PhysicsActor target, SlotSettings dir) {
        super.onContactEnd(target, dir);
        // Only a contact on top of the brick is removed from the game state when the contact ends.
        if (isTopContact(target)) {
            getGameState().removeContact(this);

        }
    }



    public void createBody(float x, float y) {

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        // The body starts dynamic with zero gravity, and the first onUpdate switches it to static.
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.gravityScale = 0;
        setPhysicsBody(world.createBody(bodyDef));

        // Create a fixture definition to apply our shape to
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2, getHeight() / 2);
        // These values set the brick's collision category and the categories it collides with.
        fixtureDef.filter.categoryBits = 1024;
        fixtureDef.filter.maskBits = 3774;
        fixtureDef.shape = shape;

        setFixture(getPhysicsBody().createFixture(fixtureDef));

        getPhysicsBody().setUserData(getListener());
        // box2d copies the shape into the fixture, so the shape can be disposed once the fixture
        // exists.
        shape.dispose();
    }

    public void explode() {
        if (stopped || stopRequested) {
            return;
        }
        // Explode only proceeds for a brick that is not already stopped or stopping, so a second
        // hit cannot spawn debris twice.
        physicsContext.spawnSprite(1, 2, "brick");
        new BlockCluster(getPhysicsBody().getWorldCenter(),
                physicsContext.getPhysicsHelper().getPieces(ownerId, colorIndex),
                physicsContext);
        // The new contact filter keeps the dying brick from colliding further while it stops.
        setContactFilter(true, (short) 4);

        spawnInfo = null;
        requestStop(true);
    }


    public void bounce() {

        // The hit counts only when the carrier is below the brick, the player is alive and
        // airborne, not hurt or transforming, and no bounce is already running.
        if (getGameState() == null || getGameState().getPhysicsBody() == null
                || getGameState().isDead() || this.isCarrierBelow() == false || hitting) {
            return;
        }
        if (getGameState().isHurt()) return;

        if (getGameState().isTransforming()) {
            return;
        }
        if (getGameState().isGrounded()) {
            return;
        }

        // While the tutorial dialog is showing, tutorial bricks ignore hits.
        if (tutorial && physicsContext.getStageManager().getDialog().isVisible())
            return;
        // The player's jump is cut off so the head does not keep pushing into the brick.
        getGameState().setHeadHit(true);
        if (tutorial)
            physicsContext.setStageMusic(tutorialStep);
        getGameState().stopJump();
        refreshOwner();

        boolean isBomb = getGameState().canBreakBricks();

        if (spawnInfo != null && getSpawnInfo() instanceof EnemyActor) {
            // An enemy standing on the brick, with its centre within 0.95 units of the brick
            // centre, gets hit count 50 and is then released.
            if (spawnInfo.getPhysicsBody() != null &&
                    GDX.Distance(
                            new Vector2(getX() + (getWidth() / 2f),
                                    getY() + (getHeight() / 2f)),
                            new Vector2(
                                    spawnInfo.getPhysicsBody().getWorldCenter().x,
                                    spawnInfo.getPhysicsBody().getWorldCenter().y)) <= 0.95f) {
                spawnInfo.onHitCountChanged(50);
                spawnInfo = null;

            }
        }

        // Without brick-breaking power the brick only bounces: targetY is set 0.3 units above
        // home, and onUpdate animates it there and back.
        if (isBomb == false) {
            if (!hitting) {
                physicsContext.showAfx("blockhit");
                hitCounter = physicsContext.addGroupToCamera(this);
                hitting = true;
                targetY = homePosition.y + 0.3f;
            } else {
                hitting = false;
                setScale(1F);
                getPhysicsBody().setTransform(getPhysicsBody().getPosition().x,
                        homePosition.y, 0f);
                setZIndex(hitCounter);
                physicsContext.showAfx("blockhit");
                hitCounter = physicsContext.addGroupToCamera(this);
                hitting = true;
                targetY = homePosition.y + 0.3f;
            }
        } else {
            // With brick-breaking power the brick breaks instead of bouncing.
            explode();
        }

    }

    public void refreshOwner() {
        attachCellTexture(findCellAtCenter());

    }

    @Override
    public void onUpdate(float delta) {

        // Runs on the first frame only. The body becomes static and the actor is aligned with it.
        if (!bodyInitialized) {
            getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
            onReset();
            bodyInitialized = true;
        }


        updateSpineStop(delta);

        if (hitting && getPhysicsBody() != null) {
            // Rise phase: at 2 units/s the 0.3 climb takes about 0.15 s, and the scale grows about
            // 0.225 over that time.
            if (getY() < targetY && targetY == homePosition.y + 0.3f) {
                float newY = getY() + 2f * delta;
                setScale(getScaleX() + (1.5f * delta),
                        getScaleY() + (1.5f * delta));
                setY(newY);
            } else if (getY() >= targetY) {
                setScale(getScaleX() - (1.5f * delta),
                        getScaleY() - (1.5f * delta));

                setY(getY() - 2f * delta);

                targetY = homePosition.y;
            } else if (getY() <= targetY && targetY == homePosition.y) {
                setScale(1f);
                setPosition(homePosition.x, homePosition.y);
                hitting = false;
                setZIndex(hitCounter);

            }

        }
    }

    @Override
    public void onReset() {
        super.onReset();
        if (stopped) {
            requestStop(true);
        }
        // Restores the normal contact filter that explode changed.
        setContactFilter(false, (short) 4);

        if (getPhysicsBody() != null) {
            // Converts the body centre back to the actor's bottom-left corner by subtracting half
            // the size.
            setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2),
                    getPhysicsBody().getPosition().y - (getHeight() / 2));
        }
    }



}
