/*
 * Drives a straight-flying, bouncing dart: initBehavior builds a gravity-free circle body with
 * full restitution launched forward, and updateBehavior keeps the sprite on it and watches for it
 * turning back. A contact with any PhysicsActor, or x velocity pointing backwards, sets
 * turnedBack, and the same update then calls onTrigger. onTrigger freezes the body, shakes the
 * camera, plays the impact sound and particle and sets outOfBounds. The update after that, or once
 * timer passes 5 seconds, releases and removes the actor.
 */
package game.projectile;

import app.audio.AudioManager;
import app.spawn.GameActor;
import app.spawn.SpawnInfo;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;

import game.BattleScene;
import game.actor.PhysicsActor;
import game.core.ContactDispatcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Dart extends GameActor {

    /**
     * Latches true on the first contact or reversal; updateBehavior turns it into a single
     * onTrigger call.
     */
    boolean turnedBack = false;
    public Dart(float posX, BattleScene game, float barTimerInit, float spawnPosY, boolean flip, SpawnInfo spawnInfo) {
        super(posX, game, barTimerInit, spawnPosY, flip, spawnInfo);

        entityRegistry.setEnabled(true);
    }

    @Override
    public void onContact(Contact contact, Fixture f1, short f1Data, Fixture f2, short f2Data, ContactDispatcher contactCallback) {
        super.onContact(contact, f1, f1Data, f2, f2Data, contactCallback);
    }

    @Override
    public void onContact(PhysicsActor contact) {
        // Later contacts are ignored once the latch is set.
        if (turnedBack) return;
        turnedBack = true;
    }

    @Override
    public void initBehavior() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(flipped ? getX() + 0.25f : getX() - 0.25f, getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(this.world6.createBody(bdef));
        // Zero gravity scale keeps the dart level, so only bounces change its path.
        getPhysicsBody().setGravityScale(0.0f);

        // Create the FixtureDef for the main body
        FixtureDef fdef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.25f);
        fdef.filter.categoryBits = 128;
        fdef.filter.maskBits = 3408;
        fdef.shape = shape;
        // Full restitution makes it rebound at full speed, which flips its x velocity and so ends
        // it through the turnedBack check.
        fdef.restitution = 1.0f;
        fdef.friction = 0.0f;
        setFixture(getPhysicsBody().createFixture(fdef));
        getPhysicsBody().setUserData(getListener());
        // Launches at spawnX plus 5 toward the facing side with no vertical speed.
        getPhysicsBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 5 : -5), 0f));

        shape.dispose(); // Cleanup
    }

    @Override
    public void onTrigger() {
        // The null check covers a body already gone; outOfBounds makes the trigger run once.
        if (!outOfBounds && getPhysicsBody() != null) {
            if (getPhysicsBody().isActive()) {
                // A deactivated body takes no further part in the simulation, so the shift below
                // is where it stays.
                getPhysicsBody().setActive(false);
            }
            game.getCamera().shake(2, this);
            // Moves the body half the actor width forward on the facing side and resets its angle
            // to 0; e.g. width 1 and flipped moves it +0.5.
            getPhysicsBody().setTransform(getPhysicsBody().getPosition().x + ((flipped ? getWidth() : -getWidth()) / 2f), getPhysicsBody().getPosition().y, 0.0f);

            AudioManager.instance.stop("ShurikenImpact");
            AudioManager.instance.play("ShurikenImpact");

            this.game.spawnParticle("CollShuriken",
                    new Vector3(getPhysicsBody().getWorldCenter().x, getPhysicsBody().getWorldCenter().y, 0),
                    false, false, 1f, true);

            timer = 0f;
            outOfBounds = true;
        }
    }

    @Override
    public void updateBehavior(float deltaTime) {
        timer += deltaTime;
        if (timer > 5f || outOfBounds || dead) {
            getBinding().release();
            this.remove();
        }

        if (getPhysicsBody() == null) return;

        // Upward speed above 4 is zeroed.
        if (getPhysicsBody().getLinearVelocity().y > 4f) {
            getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x, 0f);
        }
        // Spins at 500 per second only while still in flight.
        if (!outOfBounds && !dead) setRotation(getRotation() + 500f * deltaTime);

        // x velocity against the facing side means the dart has bounced back, e.g. a flipped dart
        // at -5 after hitting a wall.
        if ((flipped && getPhysicsBody().getLinearVelocity().x < 0 && !outOfBounds) ||
                (!flipped && getPhysicsBody().getLinearVelocity().x > 0 && !outOfBounds)) {
            turnedBack = true;
        }

        if (turnedBack && !outOfBounds) {
            onTrigger();
        }

        // Places the actor's corner half its size from the body centre.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
    }
}
