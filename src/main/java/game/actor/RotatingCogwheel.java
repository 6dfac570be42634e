/*
 * Drives a wheel with two spokes that swings between 0 and 90 degrees, pausing waitTime seconds at
 * each end, and carries the player while it stands on it. onInit reads the timing and start angle
 * from map properties; markDisposed then builds the images and a kinematic body with a circular
 * hub and two box fixtures, which onUpdate needs. Each onUpdate first ends riding when the player
 * leaves, then advances the swing on the image group and copies its angle to the body so
 * collisions follow the picture. Begin contact sets riderOn and contact end marks the player
 * riding.
 */
package game.actor;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.maps.MapObject;
import app.level.GameConfig;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import game.BattleScene;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class RotatingCogwheel extends game.actor.PhysicsActor {


    GGroup wheelGroup;
    Image spokeA;
    Image spokeB;
    String spokeTexture = "";
    float spinSpeed = 0F;
    private float waitTime;
    /**
     * Counts down the waitTime rest after each swing; the rotation stays frozen while it is
     * positive.
     */
    private float pauseTimer = 0F;
    float targetRotation = 0F;
    boolean rotationStarted;
    /**
     * Sign of the swing, flipped at each end stop.
     */
    private int direction3 = 1;
    boolean riderOn;

    public RotatingCogwheel(BattleScene game, Vector2 position, MapObject div) {
        super(game, div);
        this.restPosition = new Vector2(position.x, position.y);
        onInit();
        afterInit();
    }


    // True once the player has moved out of the wheel's reach
    private boolean isRiderAbove() {
        // With wheel width 1 and player width 0.5, the player is out of reach on the right past an
        // x gap of 0.5, on the left past 1.0, and in any direction once verticalDistanceToPlayer
        // exceeds 0.4.
        return getGameState().getX() > getX() + getWidth() / 2f && horizontalDistanceToPlayer() > getWidth() * 0.5f ||
                getGameState().getX() < getX() + getWidth() / 2f && horizontalDistanceToPlayer() > getWidth() / 2f + getGameState().getWidth() || verticalDistanceToPlayer() > 0.4f;
    }

    @Override
    public void onBeginContact(PhysicsActor pActor, SlotSettings slotSettings) {
        super.onBeginContact(pActor, slotSettings);
        riderOn = true;
    }

    @Override
    public void onContactEnd(PhysicsActor pActor, SlotSettings slotSettings) {
        super.onContactEnd(pActor, slotSettings);
        // Every contact end marks the player as riding at the rest x and links it to this wheel;
        // onUpdate later clears riding.
        getGameState().setRiding(true, restPosition.x);
        getGameState().onLinked(this);
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        texture = new TextureRegion(LoaderGDX.GetTexture(tag));

        // Texture pixels are divided by 100 to get world units, so a 128-pixel region becomes 1.28
        // wide.
        setSize((float) (texture.getRegionWidth() / 100f), (float) (texture.getRegionHeight() / 100f));
        applyTexture(texture, getWidth() * 100f, getHeight() * 100f);
        setPosition(restPosition.x - getWidth() / 2, restPosition.y - getHeight() / 2);


        // The spokes go into a child group rotated about its center, so the whole assembly turns
        // as one.
        addActor(wheelGroup = new GGroup());
        wheelGroup.setSize(getWidth(), getHeight());
        wheelGroup.setPosition(0, 0);
        wheelGroup.setOrigin(Align.center);
        spokeA = UI.NewImage(LoaderGDX.GetTexture(spokeTexture), wheelGroup);


        spokeA.setSize(spokeA.getWidth() / 100f, spokeA.getHeight() / 100f);
        spokeA.setPosition(-(getWidth() + getWidth() * 0.6F), getHeight() / 2F, Align.center);

        spokeB = UI.NewImage(LoaderGDX.GetTexture(spokeTexture), wheelGroup);


        spokeB.setSize(spokeB.getWidth() / 100f, spokeB.getHeight() / 100f);
        spokeB.setOrigin(Align.left);
        spokeB.setRotation(-90);

        spokeB.setPosition(getWidth() * 0.65f, getHeight() / 2F - getWidth() * 0.2f, Align.left);


        createBodies();
        wheelGroup.setRotation(targetRotation);
        // bodyWidth covers the wheel plus one spoke.
        bodyWidth = getWidth() + spokeA.getWidth();

        setSpawned(true);
    }

    public void createBodies() {
        BodyDef bodyDef = new BodyDef();

        bodyDef.position.set(getX() + getWidth() / 2F, getY() + getHeight() / 2F);
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        setPhysicsBody(world3.createBody(bodyDef));


        FixtureDef fixtureDef = new FixtureDef();


        CircleShape shape = new CircleShape();
        // The hub radius is half a tile, converted from pixels by the same factor of 100.
        shape.setRadius((GameConfig.tileWidth / 2) / 100f);


        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));

        PolygonShape shape1 = new PolygonShape();


        // One fixtureDef is reused for all three fixtures; the filter bits are set again and only
        // the shape changes.
        shape1.setAsBox((spokeA.getWidth() * 0.4F), spokeA.getHeight() / 2F, new Vector2(-(spokeA.getWidth() * 0.55F), 0), 0);
        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape1;
        setFixture(getPhysicsBody().createFixture(fixtureDef));


        PolygonShape shape2 = new PolygonShape();

        shape2.setAsBox(spokeA.getHeight() / 2F, (spokeA.getWidth() * 0.4F), new Vector2((getWidth() * 0.15F), -(spokeA.getHeight() + getHeight() + getHeight() * 0.5F)), 0);

        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape2;
        setFixture(getPhysicsBody().createFixture(fixtureDef));


        getPhysicsBody().setUserData(getListener());

        // Box2D copies a shape into its fixture, so the shapes can be disposed once all three
        // fixtures exist.
        shape1.dispose();
        shape.dispose();
        shape2.dispose();

    }


    double horizontalDistanceToPlayer() {
        if (getPhysicsBody() == null) {
            return 0;
        }
        // The y term is zero, so this is the absolute x gap between the wheel's center and the
        // player.
        return Math.sqrt((getX() + getWidth() / 2f - getGameState().getX()) * (getX() + getWidth() / 2f - getGameState().getX()) + (0) * (0));
    }

    double verticalDistanceToPlayer() {
        if (getPhysicsBody() == null) {
            return 0;
        }
        // The same y gap is squared twice, so this is the gap below the wheel's top edge times the
        // square root of 2: a gap of 0.3 gives about 0.42, past the 0.4 limit in isRiderAbove.
        return Math.sqrt(Math.pow(getY() + getHeight() - getGameState().getY(), 2) + Math.pow(getY() + getHeight() - getGameState().getY(), 2));
    }

    @Override
    public void onInit() {
        super.onInit();
        tag = "cogwheel";
        spokeTexture = "stair";
        waitTime = getFloat("TimeWait");
        spinSpeed = getFloat("SpeedZ");
        targetRotation = getFloat("TargetRotate");

    }

    @Override
    public void onUpdate(float dt) {

        if (isOffView()) {
            return;
        }

        if (riderOn) {

            // Riding ends once the player is out of reach, blocked, or moving upward, as in a
            // jump.
            if (isRiderAbove() || getGameState().isBlocked() || getGameState().getPhysicsBody().getLinearVelocity().y > 0) {

                getGameState().setRiding(false, restPosition.x);
                riderOn = false;
            }
        }

        if (pauseTimer > 0) {
            pauseTimer -= dt;

        } else if (targetRotation == 90 && wheelGroup.getRotation() >= 90 || targetRotation == 0 && wheelGroup.getRotation() <= 0) {
            direction3 = -direction3;
            wheelGroup.setRotation(targetRotation);
            if (targetRotation == 90) {
                targetRotation = 0;
            } else {
                targetRotation = 90;
            }
            rotationStarted = false;
            pauseTimer = waitTime;


        } else {
            if (!rotationStarted) {

                // Switching the body off and on at the start of each swing makes Box2D drop and
                // rebuild its contacts.
                getPhysicsBody().setActive(false);
                getPhysicsBody().setActive(true);
                rotationStarted = true;

            }
            // At spinSpeed 45 a 90-degree swing takes 2 seconds, followed by the waitTime pause.
            wheelGroup.setRotation(wheelGroup.getRotation() + (direction3 * (spinSpeed * dt)));

        }

        // The group rotation is in degrees and the body angle in radians; 0.017453292 is pi / 180,
        // so the kinematic fixtures follow the drawn spokes every frame.
        getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y, wheelGroup.getRotation() * 0.017453292F);


    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void afterInit() {
        super.afterInit();

    }


}
