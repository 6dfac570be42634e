/*
 * Drives a fireball that flies forward and down, bounces, and ends when it slows, turns back or
 * stalls. Two timers work together: timer caps life at 5 seconds, and decelTimer runs a grace
 * window (2.85 s at spawn, 0.5 s after a stall is seen) at whose end a velocity with a zero x or y
 * component calls onTrigger. onTrigger only calls deactivate and sets outOfBounds; the next
 * updateBehavior plays the vanish sound, spawns the particle inside the parent group, releases the
 * binding and removes the actor.
 */
package game.projectile;

import CalmeVo.ui.GGroup;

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

public class FireBall extends GameActor {
    /**
     * Seconds left in the current grace window, counted down only while decelerating is true.
     */
    float decelTimer = 0;
    /**
     * True while a grace window runs; while false, each update looks for a zero velocity component
     * to open a new one.
     */
    boolean decelerating = false;
    public FireBall(float posX, BattleScene game, float barTimerInit, float spawnPosY, boolean flip, SpawnInfo spawnInfo) {
        super(posX, game, barTimerInit, spawnPosY, flip, spawnInfo);

        setEffect(true, 0.05f, texture + "Trail");

        // The 2.85 s spawn window keeps the stall check from ending the early part of the flight.
        decelTimer = 2.85f;
        entityRegistry.setEnabled(true);

        decelerating = true;
    }

    @Override
    public void onContact(Contact contact, Fixture f1, short f1Data, Fixture f2, short f2Data, ContactDispatcher contactCallback) {
        super.onContact(contact, f1, f1Data, f2, f2Data, contactCallback);
        // Base contact handling runs first; only fixture data 16 on the second fixture then calls
        // resetBody.
        if (f2Data == 16) {
            resetBody();
        }
    }

    @Override
    public void onContact(PhysicsActor contact) {}

    @Override
    public void initBehavior() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(flipped ? getX() + 0.25f : getX() - 0.25f, getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(this.world6.createBody(bdef));

        // Create the FixtureDef for the main body
        FixtureDef fdef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.25f);
        fdef.filter.categoryBits = 128;
        fdef.filter.maskBits = 3408;
        fdef.shape = shape;
        // Full restitution lets it bounce off surfaces instead of stopping.
        fdef.restitution = 1.0f;
        fdef.friction = 0.0f;
        setFixture(getPhysicsBody().createFixture(fdef));
        getPhysicsBody().setUserData(getListener());
        // Launches at spawnX plus 8 toward the facing side and 2.5 downward; e.g. spawnX 0, not
        // flipped, gives (-8, -2.5).
        getPhysicsBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 8 : -8), -2.5f));

        shape.dispose(); // Cleanup
    }

    @Override
    public void onTrigger() {
        // Runs once; the sound, particle and removal wait for the next updateBehavior.
        if (!outOfBounds) {
            timer = 0;
            outOfBounds = true;
            deactivate();
        }
    }

    @Override
    public void updateBehavior(float deltaTime) {
        timer += deltaTime;
        if (timer > 5f || outOfBounds || dead) {
            AudioManager.instance.play("Disap");

            // The particle sits 0.1 right of the actor's x and is added to the parent, which must
            // be a GGroup or the cast throws.
            this.game.spawnParticleInGroup("CollFireBall",
                    new Vector3(getX() + 0.1f, getY(1), 0),
                    false, false, 1f, true, (GGroup) getParent());

            getBinding().release();
            this.remove();
        }

        if (getPhysicsBody() == null) return;

        // Once spent, forward x speed above 3 is cut to a tenth with 0.5 upward; e.g. 5 becomes
        // 0.5.
        if (outOfBounds && getPhysicsBody().getLinearVelocity().x > 3f) {
            getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x * 0.1f, 0.5f);
        }
        // Upward speed above 3 is clamped to 2.
        if (getPhysicsBody().getLinearVelocity().y > 3f) {
            getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x, 2f);
        }

        if (!decelerating) {
            // The three tests reduce to vx == 0 or vy == 0, so a stop on either axis, such as
            // rolling along the floor with vy 0, opens a 0.5 s window.
            if (getPhysicsBody() != null && (getPhysicsBody().getLinearVelocity().x == 0f && getPhysicsBody().getLinearVelocity().y != 0f ||
                    getPhysicsBody().getLinearVelocity().x == 0f && getPhysicsBody().getLinearVelocity().y == 0f ||
                    (!decelerating &&
                            getPhysicsBody() != null &&
                            getPhysicsBody().getLinearVelocity().x != 0f && getPhysicsBody().getLinearVelocity().y == 0f))) {
                decelTimer = 0.5f;
                decelerating = true;
            }
        }

        // x velocity against the facing side ends the fireball at once.
        if ((flipped && getPhysicsBody().getLinearVelocity().x < 0 && !outOfBounds) ||
                (!flipped && getPhysicsBody().getLinearVelocity().x > 0 && !outOfBounds)) {
            onTrigger();
        }

        // Forward x speed in (0, 3] ends it too, e.g. a flipped fireball slowed to 2.5 by bounces;
        // a launch with forward speed of 3 or less ends on its first update.
        if ((flipped && getPhysicsBody().getLinearVelocity().x <= 3 && getPhysicsBody().getLinearVelocity().x > 0 && !outOfBounds) ||
                (!flipped && getPhysicsBody().getLinearVelocity().x >= -3 && getPhysicsBody().getLinearVelocity().x < 0 && !outOfBounds)) {
            onTrigger();
        }

        if (decelerating) {
            // Counts the window down; the check below runs on the first update where decelTimer is
            // no longer positive.
            if (decelTimer > 0) {
                decelTimer -= deltaTime;
            } else {
                // Again equivalent to vx == 0 or vy == 0: if either component is still zero when
                // the window closes, e.g. still rolling with vy 0 after 0.5 s, the fireball ends.
                if ((getPhysicsBody() != null && (getPhysicsBody().getLinearVelocity().x == 0f && getPhysicsBody().getLinearVelocity().y != 0f) ||
                        (getPhysicsBody() != null && (getPhysicsBody().getLinearVelocity().x == 0f && getPhysicsBody().getLinearVelocity().y == 0f)) ||
                        (getPhysicsBody() != null && (getPhysicsBody().getLinearVelocity().x != 0f && getPhysicsBody().getLinearVelocity().y == 0f)))) {
                    onTrigger();
                }
                // The window closes whether or not it triggered, so the stall search above resumes
                // on the next update.
                decelerating = false;
            }

        }

        // Places the actor's corner half its size from the body centre.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
        spine.setPosition(0.0f, 0.0f, 1);
    }
}
