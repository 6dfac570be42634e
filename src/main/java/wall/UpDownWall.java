/*
 * onInit reads the texture name, run length and speed. markDisposed then sizes the actor from the
 * texture and builds a kinematic box body at its centre. onUpdate sets the body's vertical
 * velocity every frame and copies the body's position back to the actor, and onReset sends the
 * body home, heading up.
 */
package wall;

import CalmeVo.loader.LoaderGDX;

import app.level.GameConfig;
import game.BattleScene;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

/**
 * "UpDownWall" (Move layer): a solid rock wall (DataTexture, or GameConfig.rockWallName) that
 * rises DistMove above its place at Speed units per second and sinks back, over and over. It is
 * ground for the player, like the moving platforms.
 */
public class UpDownWall extends game.actor.PhysicsActor {

    /**
     * Set by the constructor from the map position, then replaced in markDisposed by the body's
     * centre; onUpdate and onReset use the second meaning.
     */
    Vector2 homePosition;
    float distMove;
    float speed;
    int direction = 1;

    public UpDownWall(BattleScene game, Vector2 position, MapObject info) {
        super(game, info);
        homePosition = new Vector2(position);
        onInit();
        afterInit();
    }

    @Override
    public void onInit() {
        super.onInit();
        tag = getString("DataTexture");
        if (tag.equals("")) tag = GameConfig.rockWallName;
        distMove = getFloat("DistMove");
        speed = getFloat("Speed");
        // Speed 0 or below becomes 1, so the wall always moves.
        if (speed <= 0) speed = 1;
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        setTexture(new TextureRegion(LoaderGDX.GetTexture(tag)));
        // Texture pixels over 100 give world units: a 200×100 region makes a 2×1 wall.
        setSize(getTexture().getRegionWidth() / 100f, getTexture().getRegionHeight() / 100f);
        applyTexture(getTexture(), getWidth() * 100f, getHeight() * 100f);
        setPosition(homePosition.x, homePosition.y);
        // From here on the home is the body's centre at the bottom of the run.
        homePosition = new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(homePosition);
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setPhysicsBody(world3.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0F);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2, getHeight() / 2);
        // Ground category, as the elevator platform.
        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());
        // The fixture keeps its own copy of the shape, so the shape can be freed here.
        shape.dispose();
    }

    @Override
    public void onUpdate(float dt) {
        if (getPhysicsBody() == null) return;
        float y = getPhysicsBody().getPosition().y;
        // Turns at the top (home + DistMove) and at home.
        if (direction > 0 && y >= homePosition.y + distMove) direction = -1;
        else if (direction < 0 && y <= homePosition.y) direction = 1;
        getPhysicsBody().setLinearVelocity(0, direction * speed);
        // The actor's position is its lower-left corner, hence the half-size offsets from the
        // body's centre.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
    }

    @Override
    public void onReset() {
        super.onReset();
        direction = 1;
        // The body jumps back to its centre home; the actor follows on the next onUpdate.
        if (getPhysicsBody() != null) getPhysicsBody().setTransform(homePosition.x, homePosition.y, 0);
    }
}
