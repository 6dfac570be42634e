/*
 * Spins an arm of pieces around a centre and keeps a dynamic body turned to the same angle as the
 * drawn pieces. Map properties set how many steps the arm has (CountSize), whether every step or
 * only the last one gets a piece and a fixture (TypeCreate), the start angle, the speed and the
 * turning direction. Each frame, updateBehavior advances the angle and re-places the pieces. When
 * the arm lines up with the getLevel() actor, it adds a little x velocity to that actor's body.
 * markDisposed loads the textures and builds the pieces and bodies before any drawing or update
 * uses them.
 */
package app.hazard;

import CalmeVo.GDX;
import CalmeVo.loader.LoaderGDX;

import game.BattleScene;

import game.actor.GroundPlatform;

import app.level.GameConfig;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.util.ArrayList;

public class SpinningRing extends actor.Actor2 {

	/**
	 * Each piece moves on an ellipse around the centre, with radii taken from offset.x and
	 * offset.y.
	 */
	class RingPiece {
		TextureRegion texture;
		Vector2 origin;
		Vector2 offset;
		Vector2 position;
		float angle = 0;

		public RingPiece(TextureRegion texture, Vector2 origin, Vector2 offset) {
			this.texture = texture;
			this.origin = origin;
			this.offset = offset;
			this.position = new Vector2(origin.x, origin.y - texture.getRegionHeight() / 2 / 100f + offset.y);
		}

		void setAngle(float angle) {
			this.angle = angle;
			// vong xoay nguoc chieu kim dong ho unitCicle
			float rads = (angle + 90) * 0.017453292f;
			position.x = origin.x + offset.x * MathUtils.cos(rads);
			position.y = origin.y + offset.y * MathUtils.sin(rads);
		}

		void drawPiece(Batch batch) {
			// Draws a square half a tile wide, centred on the piece's position and turned by
			// -angle.
			batch.draw(texture, position.x - GameConfig.tileWidth / 2 / 2 / 100f, position.y - GameConfig.tileWidth / 2 / 2 / 100f, GameConfig.tileWidth / 2 / 2 / 100f,
					GameConfig.tileWidth / 2 / 2 / 100f, GameConfig.tileWidth / 2 / 100f, GameConfig.tileWidth / 2 / 100f, 1, 1, -angle);
		}

		void update(float delta_time, float angle) {

			setAngle(angle);
		}
	}

	int creationType = 0;
	/**
	 * 1 or -1; it multiplies the speed, so it sets which way the arm spins.
	 */
	int direction = 1;
	int count = 4;
	float firstRotation = 0;
	float speed = 50;
	ArrayList<RingPiece> pieces;
	float angle;
	private float ringRadius = 0;
	float lastAlignAngle = 0;
	TextureRegion centerTexture = null;
	TextureRegion pieceTexture = null;

	public SpinningRing(BattleScene stage, Vector2 start, MapObject info) {
		super(stage, start, info);

		// The start point is nudged by 0.4 on both axes before it is used as the centre.
		start.x += 0.4f;
		start.y += 0.4f;
		// 1 = center alignment
		setPosition(start.x, start.y, 1);
		setLastPosition(new Vector2(start));
		onEnterFlying();
		onUnlinked();

		new GroundPlatform(stage, getCenterBody(), GameConfig.tileWidth / 100f, GameConfig.tileWidth / 100f);
	}

	/**
	 * Creates a zero-size box, a centre circle, and a circle at each arm step, spaced half a tile
	 * apart along local y. The def is reused, so isSensor stays true for the circle fixtures too.
	 * With TypeCreate 0 and a count of 4, the circles sit at 0, 0.5, 1 and 1.5 tiles.
	 */
	protected void buildBodies() {
		BodyDef def = new BodyDef();
		def.position.set(getX() + getWidth() / 2, getY());

		def.type = BodyType.DynamicBody;
		setPhysicsBody(BodyFactory.createBody(def));
		getPhysicsBody().setAngularVelocity(0);

		FixtureDef meta = new FixtureDef();
		// center sensor fixture
		PolygonShape shape_ring = new PolygonShape();
		shape_ring.setAsBox(0, 0);
		meta.filter.categoryBits = 16;
		meta.filter.maskBits = 2050;

		meta.shape = shape_ring;
		meta.isSensor = true;

		getPhysicsBody().createFixture(meta).setUserData(getListener());

		// ring fixture
		CircleShape shape = new CircleShape();
		shape.setRadius(GameConfig.tileWidth / 2 / 2 / 100f);
		meta.filter.categoryBits = 16;
		meta.filter.maskBits = 2050;

		meta.shape = shape;

		getPhysicsBody().createFixture(meta).setUserData(getListener());

		for (int i = 0; i < count; i++) {
			if (creationType == 0) {
				shape.setRadius(GameConfig.tileWidth / 2 / 2 / 100f);
				shape.setPosition(new Vector2(0, GameConfig.tileWidth / 2 * i / 100f));

				getPhysicsBody().createFixture(meta).setUserData(getListener());
			} else if (i == count - 1) {
				shape.setRadius(GameConfig.tileWidth / 2 / 2 / 100f);
				shape.setPosition(new Vector2(0, GameConfig.tileWidth / 2 * i / 100f));

				getPhysicsBody().createFixture(meta).setUserData(getListener());
			}
		}

		getPhysicsBody().setUserData(getListener());
		shape.dispose();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Nothing is drawn for the ring until markDisposed has loaded centerTexture and built the
		// pieces.
		if (centerTexture != null) {
			batch.draw(centerTexture, getCenterBody().x - centerTexture.getRegionWidth() / 100f / 2, getCenterBody().y - centerTexture.getRegionWidth() / 100f / 2,
					centerTexture.getRegionWidth() / 100f, centerTexture.getRegionHeight() / 100f);

			for (RingPiece p : pieces) {
				p.drawPiece(batch);
			}
		}

		super.draw(batch, parentAlpha);
	}

	@Override
	public void markDisposed() {
		super.markDisposed();

		pieces = new ArrayList<RingPiece>();
		setOrigin(1);

		centerTexture = LoaderGDX.GetTexture("center_circle");
		pieceTexture = LoaderGDX.GetTexture(getTextureName());

		// Starts at 1, because step 0 is the centre and has no separate piece.
		for (int i = 1; i < count; i++) {
			if (creationType == 0) {
				pieces.add(new RingPiece(pieceTexture, getCenterBody(), new Vector2(GameConfig.tileWidth / 2 * i / 100f, GameConfig.tileWidth / 2 * i / 100f)));
			} else if (i == count - 1) {
				pieces.add(new RingPiece(pieceTexture, getCenterBody(), new Vector2(GameConfig.tileWidth / 2 * i / 100f, GameConfig.tileWidth / 2 * i / 100f)));
			}
		}

		buildBodies();

		setScripted(true);
		setLocked(true);
		angle = firstRotation;
		for (RingPiece p : pieces) {
			p.update(1, angle);
		}
		setJumping(true);
	}

	@Override
	public void onEnterFlying() {
		super.onEnterFlying();

		setTextureName(GameConfig.flameNames[1]);
		creationType = getInt("TypeCreate");
		int count = getInt("CountSize");
		// CountSize and SpeedZ can only raise the defaults of 4 and 50, so a CountSize of 3 still
		// gives 4 steps; FirstRotate is read as a whole number.
		float firstRotation = getInt("FirstRotate");

		if (firstRotation != this.firstRotation) {
			this.firstRotation = firstRotation;
		}

		if (count > this.count) {
			this.count = count;
		}

		float speed = getFloat("SpeedZ");

		if (speed > this.speed) {
			this.speed = speed;
		}

		setMoveRight(getBoolean("FirstRight"));
		if (!isMoveRight()) {
			direction = -direction;
		}

		// The actor is 0.7 units wide and tall per step, then re-centred on the last position.
		setSize(this.count * 0.7f, this.count * 0.7f);
		setPosition(getLastPosition().x, getLastPosition().y, 1);
	}

	@Override
	public void updateBehavior(float delta_time) {

		if (isCollidable())
			return;

		// Subtracting 90 degrees gives the direction to the getLevel() actor the same zero-up
		// reference that RingPiece uses.
		Vector2 toPlayer = getLevel().getCenterBody().sub(getCenterBody());

		float angleToPlayer = GDX.ChiaFloatVect(GDX.magnitude(toPlayer.x, toPlayer.y), toPlayer).angleDeg() - 90;

		if (angleToPlayer > 360) {
			angleToPlayer = 0;
		}

		// Negative angles jump to 360 instead of wrapping.
		if (angleToPlayer < 0) {
			angleToPlayer = 360;
		}

		// At a speed of 50 and a delta of 0.02 this is 1 degree per frame; going past 360 resets
		// the angle to 0 rather than wrapping.
		angle += speed * direction * delta_time;

		if (angle > 360) {
			angle = 0;
		}

		if (angle < 0) {
			angle = 360;
		}

		// count/2 uses integer division, so both a count of 4 and a count of 5 give a horizontal
		// reach of 1.6.
		if (Math.abs(angle - angleToPlayer) <= 1 && Math.abs(toPlayer.x) <= count / 2 * (0.8f)) {
			lastAlignAngle = angleToPlayer;
			getLevel().getPhysicsBody().setLinearVelocity(getLevel().getPhysicsBody().getLinearVelocity().x + 0.01f, getLevel().getPhysicsBody().getLinearVelocity().y);
		}

		for (RingPiece p : pieces) {
			p.update(delta_time, angle);
		}

		// Turns the body about the actor's centre by the current angle converted to radians.
		getPhysicsBody().setTransform(getX() + getWidth() / 2, getY() + getHeight() / 2, angle * 0.017453292f);
	}

	@Override
	public void onReset() {
		super.onReset();

		angle = firstRotation;
		setPosition(getLastPosition().x, getLastPosition().y, 1);

		for (RingPiece p : pieces) {
			p.update(1, angle);
		}

		// The body is put back at the actor's bottom edge, the same y that buildBodies uses, and
		// turned to the first rotation.
		getPhysicsBody().setTransform(getX() + getWidth() / 2, getY(), firstRotation * 0.017453292f);
	}

	@Override
	public void onUnlinked() {
		super.onUnlinked();
	}

	// Hits do not hurt this hazard (as the other map hazards, e.g. SpinningSaw).
	@Override
	public void onHitCountChanged(int hitCount) {
	}
}
