/*
 * Sensor projectile that falls under gravity while its sprite spins. On falling frames its gravity
 * scale is set to 1.5 unless it is exactly 5. Contacts reach only the base handlers and do not end
 * it; it ends through beginLink on finishing. applyVelocity is an impulse helper that launches the
 * body at an angle from vertical, mirrored by speed3.
 */
package enemies2;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class SpinningEnemy extends EnemyBullet {
    boolean spinning = false;

    float spinTimer = 0.1f;
    int spinCount = 0;

    public SpinningEnemy(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);
        // Index 1 gives scale -1, mirroring the sprite, and index -1 gives scale 1.
        this.setScaleX(-index);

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


        // increase gravity once falling
        if (getPhysicsBody().getLinearVelocity().y < 0 && getPhysicsBody().getGravityScale() != 5) getPhysicsBody().setGravityScale(1.5f);


        // With speed3 1 at 1/60 seconds per frame, the sprite turns about -9.17 degrees per frame.
        setRotation(getRotation() + (-speed3) * (deltaTime * 550));

        // Centres the actor on the body.
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);


    }

    @Override
    public void onTrigger(PhysicsActor collider) {
        // Only base handling; a trigger does not end this projectile.
        super.onTrigger(collider);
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
        fixDef.restitution = 0f;
        // As a sensor it passes through what it touches, so the restitution above has no effect.
        fixDef.isSensor = true;
        setFixture(getPhysicsBody().createFixture(fixDef));


        getPhysicsBody().setUserData(getListener());
        shape.dispose();
    }


    public void applyVelocity(Vector2 newSpeed, float angle) {
        // Converts degrees to radians.
        angle = angle * 0.017453292f;
        // When speed3 is not 1, the π offset negates the sine, sending the impulse the other way
        // horizontally.
        float x1 = (float) Math.sin(angle - (this.speed3 == 1 ? 0 : 3.1415927f));
        float y1 = (float) Math.cos(angle);

        // Each component is scaled separately: 30 degrees and (10, 10) with speed3 1 give an
        // impulse of about (5, 8.66).
        Vector2 ff = new Vector2(x1 * newSpeed.x, y1 * newSpeed.y);
        getPhysicsBody().applyLinearImpulse(ff, getCenterBody(), true);

    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        // Expects subtype#mode#variant#vx:vy with integer parts; a missing part throws
        // ArrayIndexOutOfBoundsException.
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
        // Finishing always ends in beginLink after the base handling.
        this.beginLink();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }
}
