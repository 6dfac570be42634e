/*
 * Gravity-free fire projectile drawn only by an attached particle effect. It travels toward a
 * point beside its spawn, at the height of the game world's centre. The constructor hides the
 * actor's own view, stores a velocity derived from that direction and starts the FireDragon effect
 * anchored to the actor. update re-applies the velocity each frame and calls beginLink on a
 * trigger or when the vertical speed is zero.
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
import com.badlogic.gdx.utils.Align;

public class FireDragonEnemy extends EnemyBullet {

    public FireDragonEnemy(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);

        // The aim point sits 4.5 units against index horizontally: spawn x 10 with index 1 gives
        // 5.5, and with index -1 gives 14.5.
        var pos = new Vector2(position.x + -index * 4.5f, getGameWorld().getCenterBody().y);
        // sub mutates pos, so delta is the same vector.
        var delta = pos.sub(getCenterBody());
        delta = GDX.ChiaFloatVect(GDX.magnitude(delta.x, delta.y), delta);
        this.setOrigin(Align.center);
        var toggle = delta.angle();
        // A sprite with scaleX 1 is turned a further 180 degrees from the direction angle.
        this.setRotation(this.getScaleX() == 1 ? toggle - 180 : toggle);
        // delay, the fourth field read in parseConfig, is the factor passed to GDX.NhanFloatVect.
        setVelocity(GDX.NhanFloatVect(delay, delta));

        // The actor's own view is hidden; the effect below is what shows.
        getView().setVisible(false);


        // The offset is half the actor's size, its local centre, and the trailing this ties the
        // effect to the actor.
        var eff = Effects.attachEffect("FireDragon", new Vector3(getWidth() * 0.5f, getHeight() * 0.5f, 0.0f), true, false, 1, false, this);
        eff.start(true);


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
        getPhysicsBody().setLinearVelocity(getVelocity());
        // Mode 0 puts the bottom at the body position; other modes centre the actor on it.
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - (mode != 0 ? getHeight() / 2f : 0));
        // Reads back the velocity set above, so a zero y in the stored velocity ends it at once.
        if (getPhysicsBody().getLinearVelocity().y == 0) {
            beginLink();
        }
    }

    @Override
    public void onTrigger(PhysicsActor collider) {
        super.onTrigger(collider);
        // Any trigger ends it.
        beginLink();
    }

    @Override
    protected void initBody() {
        super.initBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));
        // With no gravity, update's velocity is the only motion.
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
        // config format: subtype#mode#variant#speed
        String[] kk = config.split("#");
        this.subtype = Integer.parseInt(kk[0]);
        this.mode = Integer.parseInt(kk[1]);
        this.setVariant(kk[2]);
        this.delay = Integer.parseInt(kk[3]);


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
