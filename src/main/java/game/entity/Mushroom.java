/*
 * Runs a pickup that first rises out of its spawn point, then walks sideways under gravity. When
 * the player touches it, it scores +100 once, restarts the stage and removes itself. The base
 * constructor builds the body through createBody. initialize then makes the body kinematic and
 * rising, and updateEntity lifts it until it is one height above riseBase, then switches it to
 * dynamic.
 */
package game.entity;

import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import app.player.PlayerActor;

import game.BattleScene;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Mushroom  extends PhysicsActor {
	
	float radiusRatio = 0.3f;
	
	public Mushroom(BattleScene i,Vector2 pos,String name) {
		super(i,pos,name);
		initialize();
		getPhysicsBody().setTransform(pos.x,pos.y,0);
		setPosition( getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f );
	}
	/**
	 * updateEntity applies the speed 2.5 stored in velocity. The image comes from the texture
	 * named by dataString and is scaled from pixels by 1/100.
	 */
	void initialize() {
		velocity = new Vector2(2.5f,0f);
		setOrigin(getWidth()/2,0f);
		getPhysicsBody().setType(BodyDef.BodyType.KinematicBody);
		image = UI.NewImage(LoaderGDX.GetTexture(dataString),this);
		image.setSize( image.getWidth() / 100f, image.getHeight() / 100f);
		setSize(image.getWidth(),image.getHeight());
		image.setPosition(0,getHeight()*0.08f);
		game.showAfx("mushroom");
		rising=true;
	}

	/**
	 * Ignored while the mushroom is rising or input is locked. scored limits the text and camera
	 * shake to one showing, even if contacts repeat before removal.
	 */
	public void onCollide(PlayerActor player) {

		if(player.isInputLocked())
			return;
		if(rising==false) {
			if(scored == false) {
				scored = true;
				if(getPhysicsBody() != null)
					game.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
				game.setCameraShakeLevel( 100 );
			}
			game.restartStage();
			beginLink();
		}
	}
	boolean rising = false;
	/**
	 * While rising, the body is moved up by k each frame without physics. Once its vertical speed
	 * is zero, its horizontal speed is reset to velocity.x, or to 45% of it while the player is
	 * hit, so 2.5 becomes 1.125.
	 */
	public void updateEntity(float k) {
		if( rising ) {
			if( getPhysicsBody().getPosition().y < riseBase.y + getHeight() )
				getPhysicsBody().setTransform( getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y + k, 0 );
			else {
				getPhysicsBody().setType( BodyDef.BodyType.DynamicBody );
				rising = false;
			}
		}
		setPosition( getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f );
		if(!rising && getPhysicsBody().getLinearVelocity().y == 0) {
			float t = getPlayer().isHit()?velocity.x*0.45f:velocity.x;
			getPhysicsBody().setLinearVelocity(t, getPhysicsBody().getLinearVelocity().y );
		}
		if(getY()+getHeight() < 0)
			beginLink();
	}

	@Override
	public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(),getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setPhysicsBody(world2.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
		CircleShape circle = new CircleShape();
		// getWidth is still tileWidth/100 from the base constructor at this point, so a 100 px
		// tile gives a radius of 0.3.
		circle.setRadius(getWidth()*0.3f);
        Filter filter = fixtureDef.filter;
        filter.categoryBits = 512;
        filter.maskBits = 1282;
        fixtureDef.shape = circle;

		getPhysicsBody().createFixture(fixtureDef).setUserData( this );

		// The same FixtureDef is reused. Box2D copies it at createFixture, so the circle keeps
		// 512/1282 while the edge sensor along the bottom gets 4096/256.
		EdgeShape edge = new EdgeShape();
		edge.set(-getWidth()*0.5f,0.05f,getWidth()*0.5f,0.02f);
		filter = fixtureDef.filter;
		filter.categoryBits = 4096;
		filter.maskBits = 256;
		fixtureDef.shape = edge;
		fixtureDef.isSensor = true;

		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(getListener());
		
		circle.dispose();
		edge.dispose();

        // Gravity is lower while the player is hit, in step with the slower walking speed.
        getPhysicsBody().setGravityScale(getPlayer().isHit()?0.25f:1f);
	}

	@Override
	public void onReset() {
		// A stage reset removes the mushroom rather than returning it to its spawn point.
		super.onReset();
		beginLink();
	}

}
