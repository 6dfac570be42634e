/*
 * Drops a dynamic bullet under full gravity; this class sets no velocity, and update only places
 * the actor centred horizontally on the body. onTrigger calls beginLink at once. The overridden
 * beginLink counts one hit on the listener given to setListener before it runs the base beginLink.
 */
package enemies2;

import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class ShotBullet extends EnemyBullet {

	public ShotBullet(BattleScene gameWorld, Vector2 position, String config, int speed,
			PhysicsActor parent) {
		super(gameWorld, position, config, speed, parent);

		setLaunched(true);
	}

	@Override
	public void onEvent(PlayerActor eventData) {
		super.onEvent(eventData);
		if (!isDestroyed())
			applyFlag(true, 1);
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		setPosition(
				getPhysicsBody().getPosition().x - getWidth() / 2,
				getPhysicsBody().getPosition().y);
	}

	@Override
	public void onTrigger(PhysicsActor physicsActor) {
		super.onTrigger(physicsActor);
		beginLink();
	}

	@Override
	protected void initBody() {
		super.initBody();
		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = BodyDef.BodyType.DynamicBody;

		setPhysicsBody(PhysicsWorld.createBody(bodyDef));
		getPhysicsBody().setGravityScale(1);
		FixtureDef fixtureDef = new FixtureDef();
		PolygonShape polygonShape = new PolygonShape();
		// setAsBox takes half extents, so the box is 0.4 of the sprite's width and twice its
		// height.
		polygonShape.setAsBox(getWidth() * 0.2f, getHeight());
		fixtureDef.filter.categoryBits = (short) 16;
		fixtureDef.filter.maskBits = (short) (256 | 2);
		fixtureDef.shape = polygonShape;
		fixtureDef.friction = 0;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(this.getListener());
		polygonShape.dispose();
	}

	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		String[] params = config.split("#");
		subtype = Integer.parseInt(params[0]);
		mode = Integer.parseInt(params[1]);
		String set = params[2];
		setSkin(set);
		delay = Integer.parseInt(params[3]);
	}

	@Override
	public void onDead1() {
		super.onDead1();
		beginLink();
	}

	@Override
	public void beginLink() {
		// Every route into beginLink is counted: onTrigger, onDead1, and the base class's onReset
		// and updateAi all reach this override.
		if (listener3 != null) {
			listener3.incrementHits();
		}
		super.beginLink();
	}
}
