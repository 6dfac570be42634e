/*
 * Spawns a debris piece that flies, spins and fades out. initRock picks a random scale, builds a
 * dynamic body at double gravity and applies an impulse scaled by mass. onUpdate turns the sensor
 * off after ttlTimer so the piece starts colliding, spins the image while it moves vertically and
 * keeps the actor on the body. After onRockHit sets landed, it fades over about one second and is
 * removed; it is also removed below y -0.5, or if it stops vertically before landing.
 */
package game.actor;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import game.BattleScene;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class RockDebris extends PhysicsActor {

    /**
     * spinSpeed is in degrees per second and is replaced by a random 350–600 in initRock. ttlTimer
     * is the time in seconds before the fixture stops being a sensor.
     */
    float spinSpeed = 400, ttlTimer = 0.25f, minScale = 0.5f, maxScale = 1;
	BattleScene world4;

	Vector2 impulse;

	/**
	 * Multiplies the spin step, so its sign chooses clockwise or counterclockwise.
	 */
	int spinDirection = 1;

	boolean finished3 = false;

	float fadeAlpha = 1;

	boolean landed = false;

	String textureName = "";

	public RockDebris(Vector2 position, Vector2 impulse, int rotation,
			String texture, BattleScene world) {
		super(world);
        initRock(position, impulse, rotation, texture, world);
	}

    public RockDebris(Vector2 position, Vector2 impulse, int rotation, String texture,
                      BattleScene world, float min_scale, float max_scale) {
        super(world);
        this.minScale = min_scale;
        this.maxScale = max_scale;
        initRock(position, impulse, rotation, texture, world);
    }

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

    void initRock(Vector2 position, Vector2 impulse, int rotation,
             String texture, BattleScene world) {

		this.world4 = world;
		this.impulse = impulse;
		this.spinDirection = rotation;
		textureName =  texture;
		setImage(UI.NewImage(LoaderGDX.GetTexture(textureName), this));

        float n_scale = GDX.RandomFloat(minScale,maxScale);
        // Size is texture pixels divided by 100, times a random scale between minScale and
        // maxScale; for example, an 80-pixel image at scale 0.5 becomes 0.4 units.
        getImage().setSize(getImage().getWidth() / 100f * n_scale, getImage().getHeight() / 100f * n_scale);

		setSize(getImage().getWidth(),getImage().getHeight());
        getImage().setPosition(0,0);
        getImage().setOrigin(1);
        setOrigin(1);
        setPosition(position.x,position.y,1);
		createBody4();
		// Scaling the impulse by mass makes the velocity change equal the impulse vector, whatever
		// the piece's size.
		getPhysicsBody().applyLinearImpulse(new Vector2(this.impulse.x * getPhysicsBody().getMass(),
						this.impulse.y * getPhysicsBody().getMass()), getPhysicsBody().getWorldCenter(),
				true);
		addComponent(this,"PieceRock");
		spinSpeed = MathUtils.random(350, 600);
	}

	protected void createBody4() {
		BodyDef bdef = new BodyDef();
		bdef.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
		bdef.type = BodyDef.BodyType.DynamicBody;
		bdef.gravityScale = 2;
		setPhysicsBody(world4.getWorld().createBody(bdef));
		FixtureDef fdef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		float hwidth = getWidth() / 2;
		float hheight = getHeight() / 2;
		// Box half-extents are half of the half-size, so the fixture covers half the sprite's
		// width and height.
		shape.setAsBox(hwidth / 2, hheight / 2);
		Filter s = fdef.filter;
		s.categoryBits = 1024;
		// The mask 1280 equals 1024 | 256, so pieces meet other debris and MovingPlatform bodies.
		s.maskBits = 1280;
		fdef.isSensor = true;
		fdef.shape = shape;
		setFixture(getPhysicsBody().createFixture(fdef));
		getPhysicsBody().setUserData(getListener());
		shape.dispose();
	}

	@Override
	public void onRockHit() {
		super.onRockHit();
		landed = true;
	}

	@Override
	public void onUpdate(float delta) {
		if (getPhysicsBody() == null) return;

		if (ttlTimer > 0) ttlTimer-=delta;

		if (ttlTimer <= 0) {
			// Once the sensor window ends the fixture becomes solid, so a fresh piece does not
			// collide at its spawn point.
			if (getFixture().isSensor()) getFixture().setSensor(false);
		}

		float rotAmmount = 0;
		// The image spins only while the body has vertical velocity.
		if (getPhysicsBody().getLinearVelocity().y != 0) {
			rotAmmount = spinSpeed * delta;
			float image_rotation = getImage().getRotation() + (spinDirection * rotAmmount);
			getImage().setRotation(image_rotation);
		}else {
			getImage().setRotation(getImage().getRotation());
		}

		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y - getHeight() / 2);
		// Converts the body angle from radians to degrees until landing.
		if (!landed) setRotation(getPhysicsBody().getAngle() * 57.295776f);
		
		if (landed && !finished3) {
			if (fadeAlpha > 0) {
				// Alpha drops by delta per frame from 1, so the fade takes about one second before
				// finished3 is set.
				fadeAlpha -= delta;
				if (getImage() != null)
					getImage().setColor(1, 1, 1, fadeAlpha / 1);
			} else {
				finished3 = true;
			}
		}
		
		if (getY() < -0.5f || finished3 ||
				!landed && getPhysicsBody().getLinearVelocity().y == 0 && getPhysicsBody() != null) {
			// The binding is released before the actor is removed.
			getBinding().release();
			remove();
		}
	}
}
