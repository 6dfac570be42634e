/*
 * Kinematic shot with a single panda skin; it builds a hitbox half its drawn size on mask bits 2,
 * 256 and 2048 and otherwise defers to Projectile.
 */
package app.sprites;

import com.badlogic.gdx.maps.MapObject;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class PandaShot extends Projectile {


    public PandaShot(BattleScene scene, MapObject at, Vector2 p, int scale, float init,
                      int num, PhysicsActor target) {
        super(scene, at, p, scale, init, num, target);
    }

    @Override
    public void updateMovement(float delta) {
        super.updateMovement(delta);
    }

    @Override
    protected void createBody() {
        super.createBody();
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        bd.type = BodyDef.BodyType.KinematicBody;
        this.setPhysicsBody(PhysicsWorld.createBody(bd));

        FixtureDef fd = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Half extents of width/4 and height/4: a 2 by 1 actor gets a 1 by 0.5 box.
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fd.filter.categoryBits = 0x0010;
        fd.filter.maskBits = 0x0902;

        fd.shape = shape;
        fd.friction = 0f;
        setFixture(getPhysicsBody().createFixture(fd));
        // Freed after createFixture, which keeps its own copy of the shape.
        shape.dispose();
        getPhysicsBody().setUserData(this.getListener());
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        skins = new String[]{"txt_namdam_panda"};
        bodyType = 2;
        // Only one skin, so any Skin value clamps to index 0.
        this.setSkin(this.skins[MathUtils.clamp(this.getInt("Skin") - 1, 0, this.skins.length - 1)]);
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }
}
