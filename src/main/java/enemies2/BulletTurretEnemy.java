/*
 * A scoring turret projectile that rolls sideways and can drop off the bottom of the camera view.
 * onEnterFlying reads a horizontal speed from the config string, and update turns it into a body
 * velocity each frame. Contact and death both play a particle effect once and then call beginLink,
 * which also shows "Destroy". moveAlongPath awards 200 points and retires the actor.
 */
package enemies2;

import CalmeVo.GDX;

import app.audio.AudioManager;
import app.level.GameConfig;
import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class BulletTurretEnemy extends EnemyBullet {

    public BulletTurretEnemy(BattleScene physicsWorld, Vector2 pos, String info, int idx, PhysicsActor parent) {
        super(physicsWorld, pos, info, idx, parent);
    }

    @Override
    public void onEvent(PlayerActor player2) {
        // The isLinkPending check keeps the particle from playing twice when contact and death
        // both arrive.
        super.onEvent(player2);
        if (!isLinkPending()) {
            physicsWorld.spawnParticle("p_BulletTurret", new Vector3(getX(1), getY(1), 0), false, false, 1, true);
            beginLink();
        }
    }

    @Override
    public void moveAlongPath(PhysicsActor player, GDX.Runnable_Path<Float> completion) {
        // The body stops in place, and then the score popup, the score, the completion callback
        // with 10 and the death sound follow in that order.
        super.moveAlongPath(player, completion);
        getPhysicsBody().setLinearVelocity(0, 0);
        physicsWorld.showText("+200", getPhysicsBody().getWorldCenter(), Color.WHITE);
        physicsWorld.addScore(200);
        if (completion != null) {
            completion.Run(10F);
        }
        AudioManager.instance.play("enemy_die");
        setEnabled(false);
        setDead(true);
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // startPosition is (parsed value, 0), so the y velocity is 0 and the motion is horizontal;
        // for example, value 3 with speed3 1 gives a velocity of (-3, 0).
        if (!isDefending()) {
            getPhysicsBody().setLinearVelocity(-getStartPosition().x * speed3, getStartPosition().y);
        }
        // The body position is its centre, but the actor's position is its lower-left corner, so
        // half the size is subtracted.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);

    }


    @Override
    protected void initBody() {
        super.initBody();
        // Creating Shape And FixtureDef
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.gravityScale = 0;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        FixtureDef fd1 = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half-extents, so width/2/2 makes a box half the actor's size.
        shape.setAsBox(getWidth() / 2 / 2, getHeight() / 2 / 2);
        fd1.filter.categoryBits = 16;
        fd1.filter.maskBits = 2;
        fd1.shape = shape;
        fd1.isSensor = true;
        getPhysicsBody().createFixture(fd1).setUserData(getListener());
        PolygonShape shape2 = new PolygonShape();
        shape2.set(new Vector2[]{
                new Vector2(-35 , GameConfig.tileHeight / 2).scl(0.01F),
                new Vector2(35 , GameConfig.tileHeight / 2).scl(0.01F),
                new Vector2(-3 , 3).scl(0.01F),
                new Vector2(3 , 3).scl(0.01F)});
        // fd1 is reused, so only this second fixture gets the restitution and the new filter bits;
        // the first fixture keeps category 16 and mask 2.
        fd1.shape = shape2;
        fd1.restitution=0.5f;
        fd1.filter.categoryBits = 64;
        fd1.filter.maskBits = 8;
        fd1.isSensor = true;
        getPhysicsBody().createFixture(fd1).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());
        // shape dispose
        shape.dispose();
        shape2.dispose();
    }

    @Override
    public void onAttack1(float dt) {
        super.onAttack1(dt);
        // Outside the dropping state the body is switched off while the actor stays enabled.
        if (!isDropping()) {
            getPhysicsBody().setActive(false);
            setEnabled(true);
        }
        if (isDropping()) {
            // The actor drops 5 units per second through setTransform, which also resets the angle
            // to 0; at dt 0.02 that is 0.1 units a frame. This continues until its top edge is no
            // longer above the camera bottom.
            if (getY() + getHeight() > physicsWorld.getCamera().getBottom()) {
                getPhysicsBody().setTransform(getPhysicsBody().getPosition().x,
                        getPhysicsBody().getPosition().y - dt * 5f, 0);
            } else {
                applyFlag(true,1);
                beginLink();
            }
        }
    }


    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        // Fields are subtype#mode#name#x, and all but the name must be integers; fewer than four
        // fields or a non-numeric value throws.
        String[] arr = config.split("#");
        subtype = Integer.parseInt(arr[0]);
        mode = Integer.parseInt(arr[1]);
        setEnemyName(arr[2]);
        float startPos=Integer.parseInt(arr[3]);
        setStartPosition(new Vector2(startPos,0));

    }

    @Override
    public void onDead1() {
        super.onDead1();
        if (!isLinkPending()) {
            physicsWorld.spawnParticle("p_BulletTurret", new Vector3(getX(1), getY(1), 0), false, false, 1, true);
            beginLink();
        }
    }

    @Override
    public void beginLink() {
        super.beginLink();
        GDX.Show("Destroy");
    }

}
