/*
 * Gravity-free projectile aimed at the top centre of the game world, moved at a fixed velocity
 * re-applied every frame. It ends through beginLink on any trigger, on finishing, or when the
 * vertical speed is zero. The constructor derives the direction from the body centre and sets the
 * sprite rotation from index rather than scale. It stores the velocity scaled by delay.
 */
package enemies2;

import CalmeVo.GDX;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

public class SlidingEnemy extends EnemyBullet {

    public SlidingEnemy(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);


        // head towards the top centre of the target
        var pos = new Vector2(getGameWorld().getCenterBody().x, getGameWorld().getY() + getGameWorld().getHeight());
        // sub mutates pos and returns it, so delta and pos are one vector.
        var delta = pos.sub(getCenterBody());
        // GDX.ChiaFloatVect receives the vector and its length; its result feeds both the rotation
        // and the velocity.
        delta = GDX.ChiaFloatVect(GDX.magnitude(delta.x, delta.y), delta);
        this.setOrigin(Align.center);
        var toggle = delta.angle();
        // Index 1 turns the sprite a further 180 degrees, so an angle of 30 becomes -150.
        this.setRotation(index == 1 ? toggle - 180 : toggle);
        // delay, the fourth field read in parseConfig, is the factor passed to GDX.NhanFloatVect.
        setVelocity(GDX.NhanFloatVect(delay, delta));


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

        // Re-applied each frame, so contacts cannot change its course.
        getPhysicsBody().setLinearVelocity(getVelocity());
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
        // Reads back the velocity set above, so a stored velocity with zero y ends it on its first
        // update.
        if (getPhysicsBody().getLinearVelocity().y == 0) {
            beginLink();
        }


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
        // Gravity is off, so only update's velocity moves the body.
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

    @Override
    public void parseConfig() {
        super.parseConfig();
        // Expects subtype#mode#variant#delay#param, with every field but variant an integer; fewer
        // than five fields throw ArrayIndexOutOfBoundsException.
        String[] kk = config.split("#");
        this.subtype = Integer.parseInt(kk[0]);
        this.mode = Integer.parseInt(kk[1]);
        this.setVariant(kk[2]);
        this.delay = Integer.parseInt(kk[3]);
        this.setParam(Integer.parseInt(kk[4]));

    }


    @Override
    public void onFinish() {
        super.onFinish();
        beginLink();
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }
}
