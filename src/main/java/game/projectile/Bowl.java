/*
 * Drives a rolling projectile: initBehavior builds a gravity-affected circle body launched
 * forward, and updateBehavior keeps the sprite on that body each frame. Two routes lead to
 * onTrigger: hitting an unattached ground platform ahead, or the horizontal velocity stopping or
 * reversing. onTrigger plays the impact sound and particle and sets outOfBounds. The update after
 * that, or once timer passes 5 seconds, releases the binding and removes the actor.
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
import game.actor.GroundPlatform;
import game.actor.PhysicsActor;
import game.core.ContactDispatcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Bowl extends GameActor {

    public Bowl(float posX, BattleScene game, float barTimerInit, float spawnPosY, boolean flip, SpawnInfo spawnInfo) {
        super(posX, game, barTimerInit, spawnPosY, flip, spawnInfo);

        setEffect(true, 0.1f, texture + "Trail");

        setOrigin(1);
    }

    @Override
    public void onContact(Contact contact, Fixture f1, short f1Data, Fixture f2, short f2Data, ContactDispatcher contactCallback) {
        super.onContact(contact, f1, f1Data, f2, f2Data, contactCallback);
    }

    @Override
    public void onContact(PhysicsActor contact) {
        // Triggers only for an unattached GroundPlatform lying ahead: a flipped bowl moves toward
        // +x, so the platform's left edge must be right of the body centre; otherwise the
        // platform's right edge must be left of it. outOfBounds keeps a spent bowl from triggering
        // again.
        if (contact != null && contact instanceof GroundPlatform &&
                !outOfBounds && !contact.isAttached2() && (flipped && contact.getX() > getCenterBody().x || (!flipped && contact.getX() + contact.getWidth() < getCenterBody().x))) {
            onTrigger();
        }
    }

    @Override
    public void initBehavior() {

        BodyDef bdef = new BodyDef();
        // Starts the body one radius (0.25) past the actor's x on the facing side, the side the
        // launch velocity points to.
        bdef.position.set(flipped ? getX() + 0.25f : getX() - 0.25f, getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(this.world6.createBody(bdef));

        // Create the FixtureDef for the main body
        FixtureDef fdef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.25f);
        // Same collision category and mask as the other projectiles in this package.
        fdef.filter.categoryBits = 128;
        fdef.filter.maskBits = 3408;
        fdef.shape = shape;
        fdef.friction = 0.0f;
        setFixture(getPhysicsBody().createFixture(fdef));
        getPhysicsBody().setUserData(getListener());
        // Launch velocity is spawnX plus 7 toward the facing side with an upward 1; e.g. spawnX 0
        // and flipped gives (7, 1).
        getPhysicsBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 7 : -7), 1f));

        // The fixture keeps its own copy of the shape, so the native CircleShape has to be freed
        // here.
        shape.dispose();
    }

    @Override
    public void onTrigger() {
        if (!outOfBounds) {
            // Stopping before playing restarts the sound rather than layering it when bowls hit in
            // quick succession.
            AudioManager.instance.stop("sfx_CollBowl");
            AudioManager.instance.play("sfx_CollBowl");

            this.game.spawnParticle("CollBowl",
                    new Vector3(getPhysicsBody().getWorldCenter().x, getPhysicsBody().getWorldCenter().y, 0),
                    false, false, 1f, true);

            // Setting outOfBounds makes the next updateBehavior remove the bowl and stops a second
            // trigger.
            outOfBounds = true;
        }
    }

    @Override
    public void updateBehavior(float deltaTime) {
        timer += deltaTime;
        // Lifetime is 5 seconds of summed deltaTime; a triggered or dead bowl is released and
        // removed on its next update.
        if (timer > 5f || outOfBounds || dead) {
            getBinding().release();
            this.remove();
        }

        // Without a body there is nothing to sync, so the rest of the frame is skipped.
        if (getPhysicsBody() == null) return;

        // After impact, forward x speed above 3 is cut to a tenth with a small 0.5 upward speed;
        // e.g. 6 becomes 0.6.
        if (outOfBounds && getPhysicsBody().getLinearVelocity().x > 3f) {
            getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x * 0.1f, 0.5f);
        }
        // Upward speed above 4 is clamped to 2 so bounces stay low.
        if (getPhysicsBody().getLinearVelocity().y > 4f) {
            getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x, 2f);
        }
        // Spins 800 per second, its sign set by facing; at 60 frames per second that is about 13.3
        // per frame.
        setRotation(getRotation() - (flipped ? 1 : -1) * (800f * deltaTime));

        // Stopping or reversing horizontally counts as an impact, e.g. a flipped bowl whose x
        // velocity drops to -0.5.
        if ((flipped && getPhysicsBody().getLinearVelocity().x < 0) ||
                (!flipped && getPhysicsBody().getLinearVelocity().x > 0) || getPhysicsBody().getLinearVelocity().x == 0f) {
            onTrigger();
        }

        // The body position is the circle centre, so half the actor size is subtracted to place
        // the actor's corner.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
    }
}
