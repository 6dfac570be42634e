/*
 * Projectile that falls under normal gravity from where it spawns. It ends through beginLink on
 * any trigger, on finishing, or once it is entirely below y 0. Its beginLink first adds a hit to
 * listener3 when one is set, so each of those endings is counted. In mode 0 it plays the looping
 * Idle animation.
 */
package enemies2;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class IdleEnemy extends EnemyBullet {

    public IdleEnemy(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);
        setStateFlag(true);
        if (mode == 0)
            getAnimator().setAnim("Idle", true);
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
        // remove once fully below the bottom edge
        if (this.getY() + this.getHeight() < 0) {
            this.beginLink();
        }

        // Only x is centred; the body position is the actor's bottom edge.
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onTrigger(PhysicsActor collider) {
        super.onTrigger(collider);
        this.beginLink();
    }

    @Override
    protected void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        // Full gravity, so the body falls without any velocity being set here.
        getPhysicsBody().setGravityScale(1);
        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half-extents are 0.2 of the size, so the box is 40% of the actor: a 50×30 actor gets a
        // 20×12 box.
        shape.setAsBox((getWidth()) * 0.2f, (getHeight()) * 0.2f);
        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 2;
        fixDef.shape = shape;
        fixDef.friction = 0f;
        setFixture(getPhysicsBody().createFixture(fixDef));
        getPhysicsBody().setUserData(getListener());

        shape.dispose();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        String[] kk = config.split("#");
        this.subtype = Integer.parseInt(kk[0]);
        this.mode = Integer.parseInt(kk[1]);
        this.setVariant(kk[2]);
        // Expects subtype#mode#variant#delay with integer fields.
        this.delay = Integer.parseInt(kk[3]);
    }


    @Override
    public void onFinish() {
        super.onFinish();
        beginLink();
    }

    @Override
    public void beginLink() {
        // A hit is counted on each call, before the base beginLink; the callers here are update,
        // onTrigger and onFinish.
        if (listener3 != null) {
            listener3.incrementHits();
        }
        super.beginLink();
    }

}
