/*
 * Runs a floating board with a dynamic, gravity-driven body that the player can stand on. The
 * constructor sizes the sprite from its texture, builds the body, trims the visual height to match
 * the fixture and stores the rest position that onReset returns to. Contact callbacks set the
 * landed flag and link the other actor to the board. onUpdate sleeps the body while off view,
 * wakes it with a small downward push on return, and releases the rider once isOffBoard or the
 * other checks report it has left.
 */
package app.platform;

import CalmeVo.loader.LoaderGDX;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.maps.MapObject;

/**
 * Raft-like support actor with a dynamic, gravity-driven body that is kept asleep while isOffView()
 * is true.
 */
public class Boat extends game.actor.PhysicsActor {
    /**
     * Set by onBeginContact; onUpdate only tests whether the rider has left while this is true.
     */
    boolean landed = false;
    boolean sinking = false;
    boolean hasDropStand;
    /**
     * Applied after a contact ends when DropStand is set; onInit only replaces the default 1.0
     * with Gravity values greater than 1.
     */
    float gravityScale = 1.0f;
    Vector2 riderOffset = new Vector2();

    public Boat(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, info);
        onInit();
        loadTexture();
        setPosition(pos.x, pos.y + 0.2f);
        createBody();

        setSize(getWidth(), getHeight() * 0.76f);
        getImage().setPosition(0, 0);
        getImage().setY(0);
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);

        restPosition = new Vector2(getPhysicsBody().getPosition());
        scene.getCamera().addActorAt(0, this);

    }


    /**
     * Treats the rider as off in three cases: it is right of the board center by more than half
     * the width; it is left of the center by more than half the width plus its own width; or its
     * vertical distance exceeds 0.2. verticalDistanceToRider returns the gap times the square root
     * of two, so a 0.15 gap already gives about 0.21.
     */
    private boolean isOffBoard() {
        float standingX = getGameState().getX();
        float boardCenterX = getX() + getWidth() / 2f;
        double distanceX = distanceToRider();
        float standingW = getGameState().getWidth();

        boolean leftClearRight = standingX > boardCenterX && distanceX > getWidth() * 0.5f;
        boolean rightOutsideLeft = getGameState().getX() < getX() + getWidth() / 2f && distanceX > getWidth() / 2f + standingW;
        boolean farVertical = verticalDistanceToRider() > 0.2f;

        return leftClearRight || rightOutsideLeft || farVertical;
    }

    @Override
    public void onBeginContact(PhysicsActor other, SlotSettings data) {
        super.onBeginContact(other, data);

        landed = true;
    }

    @Override
    public void onContactEnd(PhysicsActor other, SlotSettings data) {
        super.onContactEnd(other, data);
        // The splash only plays when no begin contact has set landed. The board then stops
        // carrying, links the other actor to itself and moves a player to index 0 of the effects
        // layer.
        if (!landed)
            Effects.playSound("sf_water_splash");
        setCarrying(false, null);
        other.onLinked(this);
        if (other instanceof PlayerActor) {
            Effects.getLayer().addActorAt(0, other);

        }
        // With DropStand the configured scale, above 1, is applied once the contact ends, so the
        // board falls faster than under default gravity.
        if (hasDropStand) {
            if (getPhysicsBody().getGravityScale() != gravityScale)
                getPhysicsBody().setGravityScale(gravityScale);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

    }


    void loadTexture() {
        setTexture((LoaderGDX.GetTexture(tag)));
        // Region pixels are scaled by 1.5 and divided by 100 into world units, so a 200 pixel wide
        // region gives a width of 3.0.
        setSize((getTexture().getRegionWidth() * 1.5f / 100f), (getTexture().getRegionHeight() * 1.5f / 100f));
        applyTexture(getTexture(),getWidth() * 100f, getHeight() * 100f);
        active = true;
        addComponent(this, "Boat");

    }

    public void createBody() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(world3.createBody(def));
        getPhysicsBody().setGravityScale(1f);

        FixtureDef fix = new FixtureDef();
        PolygonShape box = new PolygonShape();
        // Half-extents of half the width and 0.38 of the height give a box as wide as the sprite
        // and 76 percent as tall. The constructor matches this by shrinking the actor height by
        // 0.76.
        float width = getWidth() / 2f;
        float height = getHeight() * 0.38f;
        box.setAsBox(width, height);
        fix.filter.categoryBits = 1024;
        fix.filter.maskBits = 1290;
        fix.shape = box;
        setFixture(getPhysicsBody().createFixture(fix));
        getPhysicsBody().setUserData(getListener());
    }

    Vector2 computeRiderPosition(Vector2 playerPos, Vector2 e0Pos) {
        Vector2 offset = new Vector2(playerPos).sub(e0Pos);

        // The offset from e0Pos to the top center is rounded to one decimal and added back to the
        // center. For example, a top center at 5.0 and e0Pos at 4.63 give 0.37, rounded to 0.4,
        // negated, so x becomes 4.6. The result is always the shared riderOffset vector.
        offset.x = -Math.round(offset.x * 10) / 10f;
        offset.y = -Math.round(offset.y * 10) / 10f;

        riderOffset.set(getCenterBody().x + offset.x, getY() + getHeight());
        if (getStandingOn().isMoveLeft() || getStandingOn().isMoveRight())
            riderOffset.x = e0Pos.x;

        return riderOffset;
    }

    public Vector2 getRiderPosition(Vector2 e0Pos) {
        return computeRiderPosition(new Vector2(getCenterBody().x, getCenterBody().y + getHeight() / 2f), e0Pos);
    }


    double distanceToRider() {
        if (getPhysicsBody() == null) return 0.0f;
        float dx = getX() + getWidth() / 2f - getGameState().getX();
        float dy = 0f;
        return Math.sqrt(dx * dx + dy * dy);
    }

    @Override
    public void onInit() {
        super.onInit();
        tag = "txt_boat";
        hasDropStand = getBoolean("DropStand");

        if (hasDropStand) {
            if (getFloat("Gravity") > 1)
                gravityScale = getFloat("Gravity");
        }
    }

    double verticalDistanceToRider() {
        if (getPhysicsBody() == null) return 0f;
        double dx = (double) (getY() + getHeight() - getGameState().getY());
        double dy = (double) (getY() + getHeight() - getGameState().getY());
        return Math.sqrt(Math.pow(dx, 2.0d) + Math.pow(dy, 2.0d));
    }

    @Override
    public void onUpdate(float delta) {
        // While off view the body is put to sleep. On return it is woken with a downward velocity
        // of 2 units per second.
        if (isOffView()) {
            if (getPhysicsBody() != null)
                if (getPhysicsBody().isAwake())
                    getPhysicsBody().setAwake(false);
            return;
        }
        if (getPhysicsBody() != null)
            if (!getPhysicsBody().isAwake()) {
                getPhysicsBody().setAwake(true);
                getPhysicsBody().setLinearVelocity(0, -2f);
            }
        // Once landed, the rider is released if it is off the board, more than 0.3 away by
        // verticalDistanceToRider, or blocked. The game state actor moves to index 2 of the
        // effects layer and landed is cleared.
        if (landed) if (isOffBoard() ||
                verticalDistanceToRider() > 0.3f ||
                getGameState().isBlocked()
        ) {
            if (getStandingOn() != null) {
                getStandingOn().onChildAttached(this);
                getStandingOn().linkTo(false, null);
                setStandingOn(null);
                Effects.getLayer().addActorAt(2, getGameState());
                landed = false;
            } else {
                Effects.getLayer().addActorAt(2, getGameState());
                landed = false;
                if (getStandingOn() != null)
                    getStandingOn().onLinked(this);
            }

        }
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() * 0.5f);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Going back to the rest position, asleep and with gravity scale 1, undoes any DropStand
        // change made in onContactEnd.
        getPhysicsBody().setTransform(restPosition, 0);

        getPhysicsBody().setAwake(false);
        if (hasDropStand) {
            if (getPhysicsBody().getGravityScale() != 1)
                getPhysicsBody().setGravityScale(1f);
        }
    }
}
