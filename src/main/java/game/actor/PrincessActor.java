/*
 * Shows a Spine-animated princess with a tiny sensor body and registers her position as a spawn
 * point. The constructor's onUnlinked queues the Spine asset named by DataTexture for loading.
 * markDisposed then builds the animation, size and body through createAnimation. The "_1" loop
 * plays until playEntryAnim switches to "_2" and plays a sound; onReset returns to "_1".
 */
package game.actor;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.player.PlayerActor;

import game.BattleScene;
import game.entity.PhysicsActor;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class PrincessActor extends PhysicsActor {

	/**
	 * Field initializers run after the super constructor returns, so the MapObject values are
	 * available here.
	 */
	String dataTexture = getString("DataTexture");
    /**
     * Base animation name: "_1" is the loop played at creation and reset, and "_2" is the one
     * playEntryAnim starts.
     */
    String animName = getString("NameAnm");

	public PrincessActor(BattleScene world4, Vector2 position, MapObject mObject) {
		super(world4,position,mObject);
		onUnlinked();
	}

	public void playEntryAnim() {
		AudioManager.instance.play("Princess");
		spine.setAnim(animName+"_2",true);
	}

	void createAnimation() {
		spine = new GSpine(dataTexture,0,0,12,this,animName+ "_1",game.getCamera().getStage());
		// Size is the Spine size in pixels divided by 100, and scale 0.01 keeps the skeleton in
		// the same world units.
		setSize((spine.getWidth() / 100),spine.getHeight() / 100);
		spine.setPosition(getWidth() / 2,0);
		spine.setScale(0.01f);
		createBody();
		// The spawn point is the actor's lower-left position after sizing.
		game.setSpawnPoint(new Vector2(getX(),getY()),this);
	}

	@Override
	public void markDisposed() {
		super.markDisposed();
		createAnimation();
		setOrigin(1);
	}

	@Override
	public void onCollide(PlayerActor playerActor) {
	}

	@Override
	public void updateEntity(float delta) {

	}

	@Override
	public void createBody() {
		BodyDef bdef = new BodyDef();
		bdef.position.set(getX(), getY());
		bdef.type = BodyDef.BodyType.KinematicBody;
		setPhysicsBody(world2.createBody(bdef));
		FixtureDef fdef = new FixtureDef();
		Shape shape = new CircleShape();
		// A zero-radius sensor detects overlaps only with category 256, used by MovingPlatform,
		// and never pushes anything.
		shape.setRadius(0f);
		fdef.isSensor = true;
		Filter s = fdef.filter;
		s.categoryBits = 512;
		s.maskBits = 256;
		fdef.shape = shape;
		setFixture(getPhysicsBody().createFixture(fdef));
		getPhysicsBody().setUserData(getListener());
		shape.dispose();
	}

	@Override
	public void onReset() {
		super.onReset();
        spine.setAnim(animName+"_1",true);
	}

	@Override
	public void onUnlinked() {
		super.onUnlinked();
		LoaderGDX.loadForScreen(GNode.Kind.spine,dataTexture);

	}
}
