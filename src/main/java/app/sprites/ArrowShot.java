/*
 * Kinematic shot that picks one of three skins by its Skin value and gives itself a hitbox half
 * its drawn size, colliding with mask bits 2, 256 and 2048; its update and finish hooks add
 * nothing to the base Projectile.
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

/**
 * Kinematic missile with arrow, fishbone or thunder skins.
 */
public class ArrowShot extends Projectile {


    public ArrowShot(BattleScene scene, MapObject at, Vector2 p, int scale, float init,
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
        // Half extents of a quarter of the width and height make the box half the actor's size in
        // each direction.
        shape.setAsBox(getWidth() / 2f / 2, getHeight() / 2f / 2);
        fd.filter.categoryBits = 0x0010;
        fd.filter.maskBits = 0x0902;

        fd.shape = shape;
        fd.friction = 0f;
        setFixture(getPhysicsBody().createFixture(fd));
        // The fixture keeps its own copy of the shape, so the native shape can be freed straight
        // after createFixture.
        shape.dispose();
        getPhysicsBody().setUserData(this.getListener());
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        skins = new String[]{"txt_arrow", "txt_fishbone", "txt_thunder"};
        bodyType = 2;
        // Trace: Skin 2 gives index 1, txt_fishbone; Skin 7 clamps to index 2, txt_thunder.
        this.setSkin(this.skins[MathUtils.clamp(this.getInt("Skin") - 1, 0, this.skins.length - 1)]);
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }
}
