/*
 * Gravity-free projectile aimed at the top centre of the game world. It flies at a fixed velocity
 * until it touches something or its vertical speed is zero. The constructor builds the direction
 * from the body centre, rotates the sprite to match and stores the velocity that update re-applies
 * every frame. In mode 0 it plays the looping doc animation and is anchored by its bottom edge
 * instead of its centre.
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

public class DocEnemy extends EnemyBullet {

    public DocEnemy(BattleScene battleScene, Vector2 position, String name, int index, PhysicsActor parent) {
        super(battleScene, position, name, index, parent);
        // head towards the top centre of the target
        var pos = new Vector2(getGameWorld().getCenterBody().x, getGameWorld().getY() + getGameWorld().getHeight());
        // sub changes pos in place and returns it, so delta and pos are the same vector.
        var delta = pos.sub(getCenterBody());
        // GDX.ChiaFloatVect receives the vector and its length; its result feeds both the rotation
        // and the velocity.
        delta = GDX.ChiaFloatVect(GDX.magnitude(delta.x, delta.y), delta);
        this.setOrigin(Align.center);
        // Vector2.angle gives degrees counterclockwise from the positive x axis; a sprite with
        // scaleX 1 is turned a further 180 degrees.
        var toggle = delta.angle();
        this.setRotation(this.getScaleX() == 1 ? toggle - 180 : toggle);
        // delay, the fourth field read in parseConfig, is the factor passed to GDX.NhanFloatVect.
        setVelocity(GDX.NhanFloatVect(delay, delta));

        if (mode == 0)
            getAnimator().setAnim("doc", true);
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
        // Mode 0 puts the actor's bottom at the body position; other modes centre the actor on it.
        this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - (mode != 0 ? getHeight() / 2f : 0));
        // Reads back the velocity set above, so a stored velocity with zero y ends the projectile
        // on its first update.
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
        // Gravity is turned off after creation, so only the velocity from update moves the body.
        getPhysicsBody().setGravityScale(0);

        FixtureDef fixDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f / 2f, getHeight() / 2f / 2f);
        fixDef.filter.categoryBits = 16;
        fixDef.filter.maskBits = 2;
        fixDef.shape = shape;
        fixDef.friction = 0f;
        // A solid fixture with no friction, unlike the sensor projectiles.
        setFixture(getPhysicsBody().createFixture(fixDef));


        getPhysicsBody().setUserData(getListener());
        shape.dispose();
    }

    @Override
    public void parseConfig() {
        super.parseConfig();
        // Expects subtype#mode#variant#delay with integer fields.
        String[] kk = config.split("#");
        this.subtype = Integer.parseInt(kk[0]);
        this.mode = Integer.parseInt(kk[1]);
        this.setVariant(kk[2]);
        this.delay = Integer.parseInt(kk[3]);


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
