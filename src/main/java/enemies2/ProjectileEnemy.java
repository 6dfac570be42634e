/*
 * A spit projectile that flies in a straight line from its centre toward a point at the horizontal
 * centre and top of the game world. The constructor works out its rotation and a velocity vector
 * from that direction and delay, and stores the velocity as the start position. update applies
 * that velocity every frame, and any trigger, contact with the player or death ends it through
 * beginLink.
 */
package enemies2;

import CalmeVo.GAction;
import CalmeVo.GDX;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import math.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class ProjectileEnemy extends EnemyBullet {


    public ProjectileEnemy(BattleScene physicsWorld, Vector2 pos, String info, int idx, PhysicsActor parent) {
        super(physicsWorld, pos, info, idx, parent);
        // The direction is the target point minus the projectile's own body centre.
        Vector2 v1 = (new Vector2(getGameWorld().getCenterBody().x, getGameWorld().getY() + getGameWorld().getHeight()))
                .sub(getCenterBody());
        v1 = GDX.ChiaFloatVect(GDX.magnitude(v1.x, v1.y), v1);
        setOrigin(1);
        setRotation(v1.angle());
        // The stored vector is the constant velocity that update applies.
        setStartPosition(GDX.NhanFloatVect(delay, v1));
        // The spit's skeleton (BOSS_nhen_cuclua, a spine as SpiderBoss loads it) starts invisible
        // and grows to 0.8 scale over 0.5 seconds.
        getSpine().setScale(0f);
        GAction.ScaleTo(getSpine(), 0.8f, 0.8f, 0.5f, Easing.scaleIn, null);

    }


    @Override
    public void onEvent(PlayerActor player2) {
        super.onEvent(player2);
        if (!isEnabled()) {
            // A contact while disabled only raises flag 1.
            applyFlag(true, 1);
        }
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Resetting the velocity every frame keeps the path straight, whatever the collisions do.
        getPhysicsBody().setLinearVelocity(getStartPosition());
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
        // This reads back the velocity just set, so a start vector with zero y ends the shot in
        // its first update.
        if (getPhysicsBody().getLinearVelocity().y == 0f) {
            beginLink();
        }
    }

    @Override
    public void onTrigger(PhysicsActor entity) {
        super.onTrigger(entity);
        beginLink();
    }

    @Override
    protected void initBody() {
        super.initBody();

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        // Gravity is off, so nothing bends the straight flight.
        getPhysicsBody().setGravityScale(0.0f);

        // fixture
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        // The circle's radius is a quarter of the width, so the hit circle is half as wide as the
        // sprite.
        shape.setRadius(getWidth() * 0.25f);

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape;
        fixtureDef.friction = 0;
        // This fixture is not a sensor, so it collides physically, and its zero friction avoids
        // drag on contact.
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());

        // shape dispose
        shape.dispose();

    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        String[] arr = config.split("#");
        subtype = Integer.parseInt(arr[0]);
        mode = Integer.parseInt(arr[1]);
        setEnemyName(arr[2]);
        // The fourth config field must be an integer; otherwise the parse throws.
        delay=Integer.parseInt(arr[3]);
    }

    @Override
    public void onDead1() {
        super.onDead1();
        beginLink();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }


}
