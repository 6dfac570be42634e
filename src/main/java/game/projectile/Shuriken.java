/*
 * Drives a shuriken that flies out, comes back to the player and pays a reward on arrival. It
 * flies as a gravity-free sensor until it passes a turn point 5.6 beyond targetPos, then targetPos
 * is replaced once by the player's position and each update moves the body toward it with
 * setTransform. Coming within 0.2 calls rewardPlayer and sets outOfBounds; touching any
 * PhysicsActor goes through onTrigger instead, which freezes the body and plays impact effects
 * with no reward. Either way, or once timer passes 7 seconds, the next update releases and removes
 * it.
 */
package game.projectile;

import CalmeVo.Config;
import CalmeVo.GDX;

import app.audio.AudioManager;
import app.prefs.GameProgress;
import app.spawn.GameActor;
import app.spawn.SpawnInfo;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;

import effects.GameManager;

import game.BattleScene;
import game.actor.PhysicsActor;
import game.core.ContactDispatcher;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import screens.GameplayHud;

public class Shuriken extends GameActor {
    /**
     * Starts as (barTimerInit, spawnPosY) from the constructor and becomes the player's position
     * once, when the outward leg ends; it does not follow the player after that.
     */
    Vector2 targetPos;
    /**
     * False on the outward leg, true while homing.
     */
    boolean reachedTarget = false;

    public Shuriken(float posX, BattleScene game, float barTimerInit, float spawnPosY, boolean flip, SpawnInfo spawnInfo) {
        super(posX, game, barTimerInit, spawnPosY, flip, spawnInfo);

        targetPos = new Vector2(barTimerInit, spawnPosY);

        setEffect(true, 0.1f, texture + "Trail");
    }

    /**
     * Adds Config.MONEY_10 to the score while the HUD shows stars; otherwise sets bombs to 1 and
     * notifies the event bus listeners.
     */
    private void rewardPlayer() {
        if (GameplayHud.instance.isStarsVisible()) {
            GameManager.instance.addScore(Config.MONEY_10);
        } else {
            GameProgress.instance.setBombs(1);
            this.game.getStageManager().getEventBus().notifyListeners();
        }
    }

    @Override
    public void onContact(Contact contact, Fixture f1, short f1Data, Fixture f2, short f2Data, ContactDispatcher contactCallback) {
        super.onContact(contact, f1, f1Data, f2, f2Data, contactCallback);
    }

    @Override
    public void onContact(PhysicsActor contact) {
        // Any actor contact ends the flight through onTrigger, with no reward.
        onTrigger();
    }

    @Override
    public void initBehavior() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(flipped ? getX() + 0.25f : getX() - 0.25f, getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(this.world6.createBody(bdef));
        getPhysicsBody().setGravityScale(0.0f);

        // Create the FixtureDef for the main body
        FixtureDef fdef = new FixtureDef();
        Shape shape = new CircleShape();
        shape.setRadius(0.25f);
        fdef.filter.categoryBits = 128;
        fdef.filter.maskBits = 3408;
        fdef.shape = shape;
        fdef.restitution = 1.0f;
        fdef.friction = 0.0f;
        // A sensor reports contacts but gets no collision response, so restitution has no effect
        // and only velocity and the homing transform move it.
        fdef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fdef));
        getPhysicsBody().setUserData(getListener());
        // Launches at spawnX plus 5 toward the facing side, level.
        getPhysicsBody().setLinearVelocity(new Vector2(spawnX + (flipped ? 5 : -5), 0f));

        shape.dispose(); // Cleanup
    }

    @Override
    public void onTrigger() {
        if (!outOfBounds) {
            // Freezing the body and moving it half a width forward matches the dart's impact
            // handling.
            if (getPhysicsBody().isActive()) {
                getPhysicsBody().setActive(false);
            }
            game.getCamera().shake(2, this);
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
        // Lifetime is 7 s of summed deltaTime, against 5 s for the other projectiles.
        if (timer > 7f || outOfBounds || dead) {
            getBinding().release();
            this.remove();
        }

        if (getPhysicsBody() == null) return;

        // After impact, forward x speed above 3 is cut to a tenth; below, upward speed above 4.5
        // is clamped to 4.
        if (outOfBounds && getPhysicsBody().getLinearVelocity().x > 3f) {
            getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x * 0.1f, 0.5f);
        }
        if (getPhysicsBody().getLinearVelocity().y > 4.5f) {
            getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().x, 4f);
        }
        // Spins at 500 per second throughout, including on the return leg.
        setRotation(getRotation() + 500f * deltaTime);

        // Fly out first, then home in on the target position
        if (!reachedTarget) {
            // The outward leg ends 5.6 units past the target on the facing side. Either
            // branch then retargets to the player.
            if (flipped && getX() >= targetPos.x + 5.6f) {
                // Example: with target x 2, a flipped shuriken turns when its x reaches 7.6 and an
                // unflipped one at -3.6.
                targetPos = new Vector2(game.getPlayer().getX(1), game.getPlayer().getY());
                reachedTarget = true;
            }
            if (!flipped && getX() <= targetPos.x - 5.6f) {
                targetPos = new Vector2(game.getPlayer().getX(1), game.getPlayer().getY());
                reachedTarget = true;
            }
        } else {
            // Step length is deltaTime * 5, about 0.083 at 60 frames per second; setTransform
            // moves the body directly and resets its angle to 0.
            Vector2 moveDir = GDX.MoveTowards(getCenterBody(), targetPos, deltaTime * 5f);
            getPhysicsBody().setTransform(moveDir.x, moveDir.y, 0f);

            // Distance from the body centre to the sampled player position; at 0.2 or less the
            // reward is paid once, guarded by outOfBounds, and the next update removes the
            // shuriken.
            Vector2 test = getCenterBody().sub(targetPos);
            float dist = GDX.magnitude(test.x, test.y);
            if (dist <= 0.2f && !outOfBounds) {
                rewardPlayer();
                outOfBounds = true;
            }
        }
        // Places the actor's corner half its size from the body centre.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
    }
}
