/*
 * Runs a kinematic platform that sinks when a rider's top contact ends, rises back, and, if the
 * player is still aboard at the top, gives it a jump of 14 and a push of (1, 0). Contact callbacks
 * only set flags (contactPending, descending, launchPending); onUpdate turns those flags into
 * motion each frame, first checking whether the rider has left, then driving the descent or ascent
 * by body velocity. onUpdate relies on the physics body and the centered homePosition that
 * markDisposed sets up.
 */
package game.actor;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.maps.MapObject;
import app.player.PlayerActor;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import game.BattleScene;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

public class ElevatorPlatform extends game.actor.PhysicsActor {

    Vector2 homePosition;
    boolean descending;
    boolean ascending;
    /**
     * Set when a descent starts from rest; only a return to the top with this still set launches
     * the player, and a cancelled ride clears it.
     */
    boolean launchPending;
    /**
     * Raised by any begin contact and handled once by the next onUpdate, which then clears it.
     */
    boolean contactPending;

    public ElevatorPlatform(BattleScene game, Vector2 position, MapObject div) {
        super(game, div);

        homePosition = new Vector2(position);
        onInit();
        afterInit();
    }


    @Override
    public void onBeginContact(PhysicsActor pActor, SlotSettings slotSettings) {
        super.onBeginContact(pActor, slotSettings);

        contactPending = true;

    }

    @Override
    public void onContactEnd(PhysicsActor pActor, SlotSettings slotSettings) {
        super.onContactEnd(pActor, slotSettings);
        // Only a contact that ends on the top face goes on; side or bottom contacts leave the ride
        // state as it is.
        if (!isTopContact(pActor)) return;
        contactPending = false;

        if (getStandingOn() != null) {
            if (getStandingOn() instanceof PlayerActor) {

                getGameState().setRiding(true, homePosition.x);
            }
            getStandingOn().onLinked(this);
        }
        // A descent starts only from rest, so another contact ending mid-ride does not restart it.
        if (!descending && !ascending && !launchPending) {
            descending = true;
            ascending = false;
            launchPending = true;
        }


    }

    public void createBody5() {
        BodyDef bodyDef = new BodyDef();

        // Box2D places a body by its center, so the actor's bottom-left corner is offset by half
        // its size.
        bodyDef.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        setPhysicsBody(world3.createBody(bodyDef));

        getPhysicsBody().setGravityScale(0F);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2, getHeight() / 2);


        // Category 256 and mask 10 decide which other fixtures this platform collides with; they
        // must agree with those fixtures' own filters.
        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape;


        // Fixture and body both carry the listener, so contact callbacks can reach this actor from
        // either.
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());


    }


    @Override
    public void markDisposed() {
        super.markDisposed();
        setTexture(new TextureRegion(LoaderGDX.GetTexture(tag)));

        setSize(0.9f, 0.9f);

        applyTexture(getTexture(), getWidth() * 100f, getHeight() * 100f);
        setPosition(homePosition.x, homePosition.y);
        // After the actor is placed with its corner at the map point, homePosition is rewritten as
        // its center, the point the body and every snap in onUpdate use. With size 0.9 and a map
        // point (3, 2), home becomes (3.45, 2.45).
        homePosition = new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
        setOrigin(Align.bottom);


        createBody5();

    }


    @Override
    public void onInit() {
        super.onInit();

        tag = getString("Data");


    }

    @Override
    public void onUpdate(float dt) {


        // Rider stepped off or was blocked: cancel the launch and bring the platform back up
        if(contactPending) {
            if(getStandingOn() != null) {
                boolean top = isTopContact(getStandingOn());
                Vector2 diff = distanceBetween(getCenterBody(), getStandingOn().getPhysicsBody().getPosition());
                // The rider counts as gone when it is not on top, is blocked, or its horizontal
                // gap exceeds both half-widths: with this 0.9 wide platform and a rider 0.5 wide,
                // a gap over 0.7.
                if(!top || getStandingOn().isBlocked() || diff.x > getWidth() / 2F + getStandingOn().getWidth() / 2F) {
                    if(getStandingOn() instanceof PlayerActor)
                        getGameState().setRiding(false, homePosition.x);
                    launchPending = false;
                    descending = false;
                    ascending = true;
                    getStandingOn().onChildAttached(this);
                }
            }
            contactPending = false;
        }
        if (descending && !ascending) {


            // Moves down until the body center is one height below home. At dt 1/60 the speed is
            // about 5.8 units per second and the scale shrinks by about 0.08 per frame.
            if (getPhysicsBody().getPosition().y > homePosition.y - getHeight()) {

                setScaleY(getScaleY() - 5f * dt);

                getPhysicsBody().setLinearVelocity(0, -(dt * 350));
            } else {
                descending = false;
                getPhysicsBody().setLinearVelocity(0, 0);
                ascending = true;
            }

        }

        if (ascending && !descending) {

            // Rises only to half a height below home; the else branch then snaps the body the rest
            // of the way to home.
            if (getPhysicsBody().getPosition().y < homePosition.y - getHeight() / 2f) {
                setScaleY(1f);
                getPhysicsBody().setLinearVelocity(0, dt * 350);
            } else {
                setScaleY(1f);
                ascending = false;
                getPhysicsBody().setLinearVelocity(0, 0);

                getPhysicsBody().setTransform(homePosition.x, homePosition.y, 0);

                Vector2 diff = getStandingOn() == null ? null : distanceBetween(getCenterBody(), getStandingOn().getPhysicsBody().getPosition());

                // Launch the player if still on the platform when it returns to the top
                if(diff != null && diff.y < getHeight() && diff.x < getWidth() / 2F + getStandingOn().getBodyWidth() / 2F) {

                    // A launch needs both the rider still close on top and a descent that was not
                    // cancelled.
                    if (getGameState() != null && launchPending) {
                        getGameState().setLaunching(true);
                        getGameState().setJumping(true, 14);
                        getGameState().push(new Vector2(1, 0));
                    }
                }

                launchPending = false;
            }


        }

    }

    @Override
    public void onReset() {
        super.onReset();
        launchPending = false;
        // Only launchPending and the position are reset here; descending and ascending keep their
        // values.
        getPhysicsBody().setTransform(homePosition.x, homePosition.y, 0);


    }

    @Override
    public void afterInit() {
        super.afterInit();
    }
}
