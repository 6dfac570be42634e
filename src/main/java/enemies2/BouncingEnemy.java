/*
 * Bouncing projectile that gets an angled impulse on creation and bounces off contacts with half
 * the vertical push. It ends in beginLink after a short fade delay. applyVelocity is the impulse
 * helper shared by the constructor and onTrigger. update watches the body's velocity to start the
 * fade, counts fadeTimer down and spins the sprite. Four bounces are granted; the next trigger
 * starts the fade instead.
 */
package enemies2;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class BouncingEnemy extends EnemyBullet {
    boolean fading = false;

    /**
     * Seconds between starting the fade and calling beginLink. It is never reset, so a later fade
     * ends on its first frame.
     */
    float fadeTimer = 0.1f;
    int bounceCount = 0;

    public BouncingEnemy(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);
        // Index 1 mirrors the sprite with scale -1, and index -1 gives scale 1.
        this.setScaleX(-index);

        // 45 degrees from vertical; speed3 decides the side, see applyVelocity.
        applyVelocity(getVelocity(), 45);
    }


    @Override
    public void onEvent(PlayerActor player) {
        super.onEvent(player);
        if (hasFlag()) return;

        applyFlag(true, 1);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // start fading once the body stops on either axis
        if (getPhysicsBody().getLinearVelocity().x == 0 || (getPhysicsBody().getLinearVelocity().y == 0 && !fading)) {
            fading = true;
        }

        if (fading) {
            // At 60 frames per second, 0.1 seconds lasts about six frames.
            if (fadeTimer > 0)
                fadeTimer -= deltaTime;
            else {
                beginLink();
                // Cleared so this branch stops, though the velocity check above can set it again.
                fading = false;
            }
        }
        // Spin scales with speed3: speed3 1 at deltaTime 1/60 turns the sprite about -6.67 degrees
        // per frame.
        setRotation(getRotation() + (-speed3 * (deltaTime * 400)));


        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);

    }

    @Override
    public void onTrigger(PhysicsActor collider) {
        super.onTrigger(collider);
        // The count runs 0 to 3 across bounces, so four bounces happen and the fifth trigger
        // starts the fade.
        if (bounceCount > 3) {
            fading = true;
        } else {
            // Horizontal velocity is zeroed first so the new impulse sets it from rest; vertical
            // speed is kept.
            getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y);
            // Built from the configured velocity each time, so every bounce uses half its vertical
            // part rather than a compounding half.
            applyVelocity(new Vector2(getVelocity().x, getVelocity().y * 0.5f), 45);
            bounceCount++;
        }
    }

    @Override
    public void onTriggerOther(PhysicsActor collider) {
        super.onTriggerOther(collider);
    }

    @Override
    protected void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));

        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2f, getHeight() / 2f / 2f);
        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 258;
        fixDef.shape = shape;
        // Not a sensor and with 0.7 restitution, so Box2D itself also bounces the body off what it
        // hits.
        fixDef.restitution = 0.7f;
        setFixture(getPhysicsBody().createFixture(fixDef));


        getPhysicsBody().setUserData(getListener());
        shape.dispose();
    }


    public void applyVelocity(Vector2 newSpeed, float angle) {

        // Converts degrees to radians.
        angle = angle * 0.017453292f;
        // The angle is from vertical; when speed3 is not 1, the π offset negates the sine and
        // sends the impulse the other way horizontally.
        float x1 = (float) Math.sin(angle - (this.speed3 == 1 ? 0 : 3.1415927f));
        float y1 = (float) Math.cos(angle);

        // Each component is scaled separately: 45 degrees and speed (4, 6) with speed3 1 give
        // about (2.83, 4.24).
        Vector2 ff = new Vector2(x1 * newSpeed.x, y1 * newSpeed.y);
        // An impulse adds to the current momentum rather than replacing the velocity; true wakes
        // the body.
        getPhysicsBody().applyLinearImpulse(ff, getCenterBody(), true);

    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        // Same subtype#mode#variant#vx:vy layout as the other velocity-based enemies, with integer
        // parts.
        String[] kk = config.split("#");
        this.subtype = Integer.parseInt(kk[0]);
        this.mode = Integer.parseInt(kk[1]);
        this.setVariant(kk[2]);
        String[] xx = kk[3].split(":");
        this.setVelocity(new Vector2(Integer.parseInt(xx[0]), Integer.parseInt(xx[1])));
    }


    @Override
    public void onFinish() {
        super.onFinish();
        this.beginLink();
    }


    @Override
    public void beginLink() {
        super.beginLink();
    }

}
