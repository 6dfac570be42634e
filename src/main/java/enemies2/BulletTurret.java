/*
 * Straight-line projectile that flies horizontally at a configured speed with gravity turned off.
 * It re-imposes that velocity every frame, so contacts never slow it. Its sensor fixture and its
 * body both carry the listener. On finishing it spawns a particle effect at its centre and calls
 * beginLink, unless the actor is already removed.
 */
package enemies2;

import CalmeVo.GDX;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class BulletTurret extends EnemyBullet {


    public BulletTurret(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);

    }


    @Override
    public void onEvent(PlayerActor player) {
        super.onEvent(player);
        if (hasFlag()) return;
        applyFlag(true, 1);
    }

    @Override
    public void moveAlongPath(PhysicsActor enemyBullet, GDX.Runnable_Path<Float> velocity) {
        super.moveAlongPath(enemyBullet, velocity);

    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        // speed3 sets the direction: with a config speed of 5, speed3 1 moves at -5 and speed3 -1
        // at +5; y stays 0 from parseConfig.
        getPhysicsBody().setLinearVelocity(getVelocity().x * (-speed3), getVelocity().y);

        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);

    }

    @Override
    protected void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // With no gravity, the y velocity stays at the configured value.
        bodyDef.gravityScale = 0;
        setPhysicsBody(BodyFactory.createBody(bodyDef));

        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2f, getHeight() / 2f / 2f);


        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 2;
        fixDef.shape = shape;
        fixDef.isSensor = true; //issensor

        // The fixture gets the listener as user data, as the body does below.
        getPhysicsBody().createFixture(fixDef).setUserData(getListener());


        getPhysicsBody().setUserData(getListener());
        shape.dispose();
    }

    @Override
    public void step(float delta) {
        super.step(delta);

    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        // Expects subtype#mode#variant#speed#param with integer speed and param; fewer than five
        // fields throw ArrayIndexOutOfBoundsException.
        String[] kk = config.split("#");
        this.subtype = Integer.parseInt(kk[0]);
        this.mode = Integer.parseInt(kk[1]);
        this.setVariant(kk[2]);
        this.setVelocity(new Vector2(Integer.parseInt(kk[3]), 0));
        this.setParam(Integer.parseInt(kk[4]));

    }


    @Override
    public void onFinish() {
        super.onFinish();
        // Skips both the effect and beginLink for an actor that is already removed.
        if (isRemoved()) return;

        // getX(1) and getY(1) use libGDX alignment 1, the centre, so the effect appears at the
        // actor's middle.
        Effects.spawnEffect("p_BulletTurret", new Vector3(this.getX(1), this.getY(1), 0.0f), false, false, 1, true);
        this.beginLink();
    }


}
