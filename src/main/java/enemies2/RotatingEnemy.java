/*
 * Gravity-free projectile that flies at its configured velocity, re-applied every frame, and ends
 * through beginLink on any trigger or on finishing. rotateBy turns the stored velocity and the
 * sprite together. update picks up the new direction on the next frame.
 */
package enemies2;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class RotatingEnemy extends EnemyBullet {


    public RotatingEnemy(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);
        // Index 1 mirrors the sprite; other indexes keep its scale.
        if (index == 1)
        this.setScaleX(-getScaleX());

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
        // Re-applied each frame, so only changes to getVelocity alter the course.
        getPhysicsBody().setLinearVelocity(getVelocity());


        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
    }

    @Override
    public void onTrigger(PhysicsActor collider) {
        super.onTrigger(collider);
        // Any trigger ends it.
        this.beginLink();
    }


    @Override
    protected void initBody() {
        super.initBody();


        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        // Gravity is off, so update's velocity is the only motion.
        getPhysicsBody().setGravityScale(0);

        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2f, getHeight() / 2f / 2f);
        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 2;
        fixDef.shape = shape;
        fixDef.friction = 0f;
        setFixture(getPhysicsBody().createFixture(fixDef));


        getPhysicsBody().setUserData(getListener());
        shape.dispose();
    }

    public void rotateBy(final float angle) {
        // Vector2.rotate works in degrees and turns the stored vector in place, so turns
        // accumulate: (3, 0) rotated by 90 becomes (0, 3).
        getVelocity().rotate(angle);
        // setTransform sets the body's absolute angle to this call's angle in radians, not to the
        // running total.
        getPhysicsBody().setTransform(getPhysicsBody().getPosition().x,
                getPhysicsBody().getPosition().y,
                angle * 0.017453292f);
        // The sprite follows the accumulated velocity direction, for example 90 degrees for (0,
        // 3).
        setRotation(getVelocity().angleDeg());
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        // Expects subtype#mode#variant#vx:vy with integer parts, so 1#0#a#3:0 gives velocity (3,
        // 0).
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
