/*
 * Spins a hazard arm of circle fixtures and drawn saws around a central body. onEnterFlying,
 * called from the constructor, reads the texture, arm step count, start angle, speed and direction
 * from the map object. markDisposed then builds the SawOrbit list and the dynamic sensor body and
 * sets everything to the start angle. Each updateAi call advances currentAngle, moves every
 * SawOrbit to it and sets the body rotation to match. When the arm angle is within 1 degree of the
 * direction to the player and the player is close enough horizontally, it adds a small push to the
 * player's velocity, and onReset returns the angle, position and body to their starting values.
 */
package app.game.hazard;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;

import game.actor.GroundPlatform;

import actor.Actor2;
import app.level.GameConfig;
import game.core.PhysicsActor;
import game.BattleScene;
import com.badlogic.gdx.maps.MapObject;
import app.player.PlayerActor;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;

public class SpinningSaw extends Actor2
{
    ArrayList<SawOrbit> sawOrbits;

    float hitRotation = 0;
    TextureRegion ringTexture = null;
    TextureRegion orbitTexture = null;
    float currentAngle;

    /** 0 places a saw at every step of the arm; any other value only at the last step. */
    int createType = 0;

    int direction7 = 1;

    /** Number of steps along the arm; never below the default of 4. */
    int childCount = 4;

    /** Initial rotation in degrees, applied on setup and on reset. */
    float firstRotation = 0;

    /** Rotation speed in degrees per second. */
    float rotateSpeed = 50.0F;
    private float baseOffset = 0;

    public SpinningSaw(BattleScene scene, Vector2 position, MapObject actorData)
    {
        super(scene, position, actorData);

        // Settings are read first so that childCount is known before the size is set; with 4 steps
        // the actor is 3 by 3 units.
        this.onEnterFlying();

        setSize(childCount * 0.75F, childCount * 0.75F);
        // The += shifts the caller's Vector2 by 0.4 on both axes, so setLastPosition below copies the
        // shifted point.
        setPosition(position.x += 0.4f, position.y += 0.4f, 1);
        setLastPosition(new Vector2(position));

        onUnlinked();

        // A GroundPlatform one tile square (tile width / 100) is created at the saw's center body.
        new GroundPlatform(scene, this.getCenterBody(), GameConfig.tileWidth / 100f, GameConfig.tileWidth / 100f);
    }

    @Override
    public void onHitCountChanged(int count)
    {

    }

    @Override
    public void onEvent(PlayerActor gameWorld)
    {

    }

    @Override
    public void moveAlongPath(PhysicsActor actor, GDX.Runnable_Path<Float> progress)
    {

    }

    /**
     * The body is placed at the bottom center and gets a gravity scale of 0, so it only moves
     * through setTransform. One FixtureDef is reused for every fixture, so all of them are sensors
     * with the same filter and listener. Fixtures on the arm turn with the body when its rotation
     * is set.
     */
    protected void buildBodies()
    {
        BodyDef bodydef = new BodyDef();
        bodydef.position.set(getX() + getWidth() / 2f, getY());
        bodydef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(world.createBody(bodydef));
        getPhysicsBody().setGravityScale(0f);

        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape hostShape = new PolygonShape();
        hostShape.setAsBox(0, 0);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2050;

        fixtureDef.shape = hostShape;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(this.getListener());

        CircleShape circleShape = new CircleShape();
        // The radius is a quarter tile in world units; with a tileWidth of 64 it is 0.16, and
        // steps along the arm are 0.32 apart.
        circleShape.setRadius(GameConfig.tileWidth / 2 / 2 / 100f);

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2050;

        fixtureDef.shape = circleShape;
        getPhysicsBody().createFixture(fixtureDef).setUserData(this.getListener());

        // With createType 0, one circle is made at each step from i = 0 up the +y axis, so the
        // first one sits on the center circle. Any other createType makes only the circle at
        // (childCount - 1) steps out.
        for (int i = 0; i < childCount; i++)
        {
            if (createType == 0)
            {
                circleShape.setRadius(GameConfig.tileWidth / 2 / 2 / 100f);
                circleShape.setPosition(new Vector2(0f, ((GameConfig.tileWidth / 2) * (i)) / 100f));
                getPhysicsBody().createFixture(fixtureDef).setUserData(this.getListener());
            } else
            {
                if (i == (childCount - 1))
                {
                    circleShape.setRadius(GameConfig.tileWidth / 2 / 2 / 100f);
                    circleShape.setPosition(new Vector2(0f, ((GameConfig.tileWidth / 2) * (i)) / 100f));
                    getPhysicsBody().createFixture(fixtureDef).setUserData(this.getListener());
                }
            }
        }

        getPhysicsBody().setUserData(this.getListener());

        // Box2D copies a shape into each fixture it creates, so the shapes can be disposed once
        // all fixtures exist.
        hostShape.dispose();
        circleShape.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // ringTexture and sawOrbits are both set in markDisposed, so this check also keeps the
        // loop off the list before it exists.
        if (ringTexture != null)
        {
            batch.draw(ringTexture, getCenterBody().x - ringTexture.getRegionWidth() / 100f / 2f,
                    getCenterBody().y - ringTexture.getRegionHeight() / 100f / 2f,
                    ringTexture.getRegionWidth() / 100f,
                    ringTexture.getRegionHeight() / 100f);


            for (SawOrbit orbit : sawOrbits)
            {
                orbit.drawSaw(batch);
            }
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void markDisposed()
    {
        super.markDisposed();

        sawOrbits = new ArrayList<SawOrbit>();

        setOrigin(1);

        ringTexture = LoaderGDX.GetTexture(getTextureName());
        orbitTexture = LoaderGDX.GetTexture((getTextureName()));

        // Saws start at i = 1, so unlike the fixtures, none is drawn on the center. With
        // createType 0 each orbit is a circle of i half tiles; otherwise the single last saw
        // follows an ellipse whose y radius is half its x radius.
        for (int i = 1; i < childCount; i++)
        {
            if (createType == 0)
            {
                sawOrbits.add(new SawOrbit(orbitTexture, this.getCenterBody(), new Vector2((GameConfig.tileWidth / 2) * (i) / 100f, (GameConfig.tileWidth / 2) * (i) / 100f)));
            }
            else
            {
                if (i == (childCount - 1))
                    sawOrbits.add(new SawOrbit(orbitTexture, this.getCenterBody(), new Vector2((GameConfig.tileWidth / 2) * (i) / 100f, ((GameConfig.tileWidth / 2) / 2) * (i) / 100f)));
            }
        }

        // Tạo physics body ring
        buildBodies();

        this.setScripted(true);
        this.setLocked(true);

        currentAngle = this.firstRotation;
        for (SawOrbit sawOrbit : sawOrbits)
        {
            sawOrbit.updateAngle(1, currentAngle);
        }

        this.setActive(true);
    }

    @Override
    public void onEnterFlying()
    {
        super.onEnterFlying();
        this.setTextureName(this.getString("DataTexture"));

        // childCount is only raised: ChildAmount 6 gives 6, while 2 keeps the default 4. When
        // IsMoveRight is false, the direction is flipped to -1.
        createType = this.getInt("TypeCreate");
        int childAmount = this.getInt("ChildAmount");
        float firstAngle = this.getInt("FirstRotate");
        if (firstAngle != firstRotation)
            firstRotation = firstAngle;
        if (childAmount > childCount)
            childCount = childAmount;

        rotateSpeed = this.getFloat("SpeedZ");
        this.setMoveRight(this.getBoolean("IsMoveRight"));
        if (!this.isMoveRight())
            direction7 = -direction7;
    }

    @Override
    public void onReset()
    {
        super.onReset();

        currentAngle = this.firstRotation;
        setPosition(this.getSpawnPosition().x, this.getSpawnPosition().y, 1);

        for (SawOrbit sawOrbit : sawOrbits)
        {
            sawOrbit.updateAngle(1, currentAngle);
        }

        // The body returns to the bottom-center point used in buildBodies, turned to firstRotation
        // converted from degrees to radians.
        getPhysicsBody().setTransform(getX() + getWidth() / 2f, getY(), firstRotation * 0.017453292F);
    }

    @Override
    public void updateAi(float delta)
    {
        if (this.isDisabled())
            return;

        Vector2 centerMe = this.getGameWorld().getCenterBody();
        Vector2 centerSaw = this.getCenterBody();
        // directAngle is the vector from the saw to the player. Its angle minus 90 puts 0 straight
        // up, the same zero that SawOrbit uses.
        Vector2 directAngle = centerMe.sub(centerSaw);
        float distance = GDX.magnitude(directAngle.x, directAngle.y);
        Vector2 directDegree = GDX.ChiaFloatVect(distance, directAngle);

        float angle = directDegree.angle() - 90;
        if (angle > 360)
            angle = 0;

        // Negative angles are clamped to 360, not wrapped: a player directly to the right gives 0
        // - 90 = -90, which becomes 360.
        if (angle < 0)
            angle = 360;

        // Angles wrap by snapping: 359.5 + 50 * 1 * 0.02 = 360.5 becomes 0, and anything below 0
        // becomes 360.
        currentAngle += this.rotateSpeed * direction7 * delta;
        if (currentAngle > 360)
            currentAngle = 0;
        if (currentAngle < 0)
            currentAngle = 360;

        // The arm points at the player and the player is within its reach
        if (Math.abs(currentAngle - angle) <= 1 && Math.abs(directAngle.x) <= (childCount / 2) * 0.80f)
        {
            hitRotation = angle;
            this.getGameWorld().getPhysicsBody().setLinearVelocity(this.getGameWorld().getPhysicsBody().getLinearVelocity().x + 0.01f, this.getGameWorld().getPhysicsBody().getLinearVelocity().y);
        }

        for (SawOrbit sawOrbit : sawOrbits)
        {
            sawOrbit.updateAngle(delta, currentAngle);
        }

        // The rotation is in radians, so the circle fixtures follow the same angle as the drawn
        // saws.
        getPhysicsBody().setTransform(getX() + getWidth() / 2f, getY() + getHeight() / 2f, currentAngle * 0.017453292F);
    }

    @Override
    public void onUnlinked()
    {
        super.onUnlinked();
    }

    class SawOrbit
    {
        TextureRegion texture;
        Vector2 center;
        Vector2 radius;
        float angle = 0;
        Vector2 position;

        public SawOrbit(TextureRegion textureSaw1, Vector2 center, Vector2 radius)
        {
            this.texture = textureSaw1;
            this.center = center;
            this.radius = radius;

            // This start point holds only until the first setAngle, which markDisposed calls right
            // after building the list.
            this.position = new Vector2(center.x, center.y - textureSaw1.getRegionHeight() / 2 / 100f + radius.y);
        }

        void setAngle(float angle)
        {
            this.angle = angle;
            float angleOffset = 90f;
            // Positive angles turn counterclockwise: at 90 the radians are those of 180, so the
            // saw sits at center.x - radius.x.
            float rad = (angle + angleOffset) * 0.017453292F; // +90° để bắt đầu ở trên cùng
            position.x = MathUtils.cos(rad) * this.radius.x + this.center.x;
            position.y = MathUtils.sin(rad) * this.radius.y + this.center.y;
        }

        void drawSaw(Batch batch)
        {
            // Each saw is drawn half a tile square, centered on position and turned by -angle
            // around its own center.
            batch.draw(this.texture, position.x - GameConfig.tileWidth / 2 / 2 / 100f,
                    position.y - GameConfig.tileWidth / 2 / 2 / 100f,
                    GameConfig.tileWidth / 2 / 2 / 100f,
                    GameConfig.tileWidth / 2 / 2 / 100f,
                    GameConfig.tileWidth / 2 / 100f,
                    GameConfig.tileWidth / 2 / 100f, 1f, 1f, -this.angle);
        }

        /**
         * delta is not used; the saw jumps straight to the given absolute angle.
         */
        void updateAngle(float delta, float angle)
        {
            setAngle(angle);
        }
    }
}
