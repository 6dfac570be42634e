/*
 * Runs a collectible coin whose Box2D body switches between modes: a resting sensor, a weightless
 * body pulled toward the player once it is within half the camera's magnet range, a launched body
 * that pops up and is collected as it falls, and a thrown body that bounces under gravity until it
 * stops. updateEntity is the per-frame entry, reached through the base class's updateActor. It
 * activates pending bodies, drives the orbit, hands off to updateFlight and then syncs the actor
 * to the body. onCollide, onSensorEnter and onReset set the flags (launched, inFlight, orbiting,
 * landed, filterPending) that those updates read on the next frame.
 */
package game.entity;

import CalmeVo.Animation;
import CalmeVo.GDX;
import CalmeVo.UI;

import app.level.GameConfig;
import app.player.PlayerActor;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class Coin extends PhysicsActor {

	/**
	 * homePos moves to wherever a thrown coin comes to rest. launchPos is where a launch starts,
	 * and launch sets stopHeight to 0.8 above it.
	 */
	Vector2 homePos,launchPos;
	boolean launched;
	float stopHeight = 0f;
	boolean relaunch = false;
	/**
	 * Set by setLaunch for thrown coins, so onReset removes such a coin instead of putting it back
	 * in place.
	 */
	private boolean destroyOnReset = false;
	/**
	 * filterPending is raised by onSensorEnter, or by a magnetic coin on every frame.
	 * filterApplied limits the filter rewrite in updateFlight to one per coin.
	 */
	private boolean filterPending;
	private boolean filterApplied;
	/* =========================================================
	 * THU THẬP VÀ NHẢY LÊN
	 * =======================================================*/
	game.core.PhysicsActor linkedActor2;
	boolean activatePending = false;
	boolean hitByPlayer = false;
	boolean inFlight = false;
	boolean magnetic = false;
	/**
	 * These are the impulse components given when a thrown coin first turns solid in updateFlight;
	 * setLaunch supplies them.
	 */
	float launchVelY = 0f;
	float launchVelX;
	boolean landed = false;

	String spriteName;
	boolean autoLaunch;
	BattleScene gameScreen;
	float startX;
	float startY;

	/**
	 * Constructor for map-placed coins. By the time these fields are set, the base constructor has
	 * already built the body through createBody.
	 */
	public Coin(BattleScene i,Vector2 v,MapObject p1) {
		super(i,v,p1);
		dataString = getString("Data");
		kind = 1;
		this.gameScreen=i;
		startX = v.x;
		startY = v.y;
		onUnlinked();
	}

	private void updateFlight(float delta) {
		// A kind 3 coin is pinned to linkedActor2's body on every frame, whatever its flight
		// state.
		if(kind == 3 && getPhysicsBody() != null && linkedActor2!=null && linkedActor2.getPhysicsBody()!=null)
			getPhysicsBody().setTransform(linkedActor2.getPhysicsBody().getPosition().x,linkedActor2.getPhysicsBody().getPosition().y, 0);
		if(inFlight) {

			// The sensor flag marks the first flying frame. On that frame the coin turns solid and
			// bouncy (restitution 0.6) and gets its impulse once. Gravity scale is set to 1
			// beforehand, so the impulse's y equals launchVelY.
			if(getFixture().isSensor()) {
				getPhysicsBody().setGravityScale(1f);
				getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
				getFixture().setSensor(false);
				getFixture().setRestitution(0.6f);
				getPhysicsBody().applyLinearImpulse(new Vector2(launchVelX, launchVelY * getPhysicsBody().getGravityScale()), getPhysicsBody().getWorldCenter(), true);
			}
			// Sets every fixture to category 512 and mask 3330 a single time.
			if(filterPending && !filterApplied) {
				Filter filter;
				for (int i = 0; i < getPhysicsBody().getFixtureList().size; i++) {
					filter = new Filter();
					filter.categoryBits = 512;
					filter.maskBits = 3330;
					getPhysicsBody().getFixtureList().get(i).setFilterData(filter);
				}
				filterApplied = true;
				filterPending = false;
			}
			// An expiring coin (mode 2) counts expireTimer down by frame time. From the default of
			// 1 at delta 1/60, that takes about 60 frames, after which the filter is set and the
			// coin counts as landed.
			if(expiring && !landed) {
				if(expireTimer > 0)
					expireTimer -= delta;
				else {
					Filter filter;
					for(int i = 0; i < getPhysicsBody().getFixtureList().size; i++) {
						filter = new  Filter();
						filter.categoryBits = 512;
						filter.maskBits = 3330;
						getPhysicsBody().getFixtureList().get(i).setFilterData(filter);
					}
					landed = true;
				}
			}
			// A dynamic body with exactly zero velocity on both axes counts as landed.
			if(getPhysicsBody().getLinearVelocity().y == 0f && getPhysicsBody().getLinearVelocity().x==0f && getPhysicsBody().getType() == BodyDef.BodyType.DynamicBody) {
				landed = true;
			}
		}
		// A thrown coin that has landed becomes a static sensor at its resting point, which
		// becomes the new homePos. landed is cleared even when the coin was not in flight, so the
		// flag that onCollide sets does not carry over.
		if( landed ) {
			if( inFlight ) {
				getFixture().setSensor(true);
				inFlight = false;
				landed = false;
				homePos = new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y);
				getFixture().setRestitution(0f);
				getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
				getFixture().setSensor(true);
				getPhysicsBody().setLinearVelocity(0f, 0f);
			}
			landed = false;
		}
		// Collection after launch. Because launch sets gravity scale 5, this fires once the coin
		// is falling faster than 7.5. A coin that is neither relaunching nor magnetic is frozen
		// through the base class; any other coin plays the coin effect and calls beginLink. Making
		// the body static afterwards keeps this branch from firing again.
		if(launched && getPhysicsBody().getLinearVelocity().y <= getPhysicsBody().getGravityScale()*-1.5f && getPhysicsBody().getType() == BodyDef.BodyType.DynamicBody) {
			gameScreen.showText("+50", new Vector2(getPhysicsBody().getWorldCenter().x,getPhysicsBody().getWorldCenter().y+getHeight()), Color.WHITE);
			gameScreen.setCameraShakeLevel(50);
			gameScreen.showText("+5", getPhysicsBody().getWorldCenter(), Color.GOLD);
			if( !relaunch && !magnetic )
				requestFreeze(true);
			else {
				gameScreen.playCoinEffect();
				beginLink();
			}
			gameScreen.spawnParticle("TakeCoin", new Vector3( getX(Align.center), getY(Align.center), 0), false, false, 1,true);
			launched = false;
			getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
		}
	}

	/* =========================================================
	 * CHUYỂN ĐỘNG QUANH NHÂN VẬT
	 * =======================================================*/
	boolean orbiting = false;
	boolean expiring = false;
	float expireTimer = 1f;
	/**
	 * Pulls the coin toward the player. u is built from the coin-to-player vector and its
	 * magnitude, then scaled by a radius that GDX.SmoothStep eases between minRadius and maxRadius
	 * at half of orbitTime. The result is stored as the offset and also used directly as the
	 * body's velocity. orbitTime grows afterwards, so each frame uses the previous frame's time.
	 */
	private void updateOrbit(float k) {
		orbiting = true;                                        // bật trạng thái quỹ đạo
		Vector2 vec2 = getPlayer().getCenterBody().sub(getCenterBody());
		Vector2 u = GDX.ChiaFloatVect( GDX.magnitude(vec2.x, vec2.y),vec2 );
		float t = GDX.SmoothStep( minRadius,maxRadius, orbitTime / 2f );
		orbitRadius = t;
		setOffset(GDX.NhanFloatVect(t, u));
		getPhysicsBody().setLinearVelocity(getOffset());
		orbitTime += k;
	}

	public boolean isMagnetic() {
		return magnetic;
	}

	/**
	 * Builds the spin animation from the scene's first 21 back tiles at 0.05 s per frame. Pixels
	 * are divided by 100 and scaled by 0.95, so a 64 px tile becomes 0.608 world units. The scene
	 * receives the same period and frame count because frames are later read from getCoinFrame.
	 */
	void initSprite() {
		TextureRegion[] spriteSheet = gameScreen.getBackTiles();
		TextureRegion firstFrame = spriteSheet[0];
		this.firstFrame = firstFrame;
		image = UI.NewImage(firstFrame,this);
		image.setSize( image.getWidth() / 100f*0.95f, image.getHeight() / 100f*0.95f);
		animation = new Animation(image,"anm_coinrotate_0",0);
		for(int i=0;i<21;i++)
		{
			animation.addTextureRegion(gameScreen.getBackTiles()[i]);
		}
		animation.Start(0.05f);

		setSize(image.getWidth(),image.getHeight());
		image.setPosition(getWidth()/2,getHeight()/2,Align.center);
		image.setOrigin(Align.center);
		gameScreen.setCoinPeriod(0.05f,21);
	}

	/**
	 * Returns the coin to its spawn point and arms activatePending, so the next updateEntity makes
	 * the body a dynamic sensor. playSound only fetches the track that launch plays. Auto-launch
	 * coins are launched at once and marked for relaunch, and kind 3 coins have their body
	 * deactivated.
	 */
	void resetState() {

		initSprite();
		homePos = new Vector2(startX, startY);
		launchPos = new Vector2(startX, startY);
		setPosition(startX, startY);
		playSound("sfx_coin");
		if( autoLaunch ) {
			activatePending = true;
			launch();
			setRelaunch(Boolean.TRUE);
		} else
			this.activatePending = true;
		if(kind == 3)
			getPhysicsBody().setActive(false);
	}

	public void setRelaunch(Boolean i) {
		this.relaunch=i;
	}

	/**
	 * A thrown coin is stopped first, and its current position becomes launchPos. The rest runs
	 * only while the coin is not yet launched, so repeated calls do not stack impulses. It sets
	 * gravity scale 5 and applies an upward impulse of 5 × 2.5 = 12.5 to a dynamic sensor.
	 */
	public void launch() {
		if(inFlight) {
			getPhysicsBody().setLinearVelocity( 0f, 0f );
			launchPos = new Vector2(getPhysicsBody().getPosition().x,getPhysicsBody().getPosition().y);
		}
		if(launched == false) {
			if( getPhysicsBody().getGravityScale() != 5 )
				getPhysicsBody().setGravityScale(5f);
			if( getSound() != null )
				getSound().play();
			setScale(1f);
			launched = true;
			stopHeight = launchPos.y+0.8f;
			getFixture().setSensor(true);
			getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
			getPhysicsBody().applyLinearImpulse(new Vector2( 0f, getPhysicsBody().getGravityScale() * 2.5f ), getPhysicsBody().getWorldCenter(), true);
		}
	}

	/**
	 * One flag makes the coin thrown, magnetic and removed on reset together. updateFlight uses
	 * the two velocities on the first flying frame.
	 */
	public void setLaunch(boolean isFlying, float l1,float l2) {
		launchVelX = l1;
		launchVelY= l2;
		this.inFlight = isFlying;
		magnetic = isFlying;
		this.destroyOnReset = isFlying;
	}

	@Override
	public void markDisposed() {
		super.markDisposed();
		resetState();
	}

	@Override
	public void onSensorEnter() {
		super.onSensorEnter();
		filterPending =true;
	}

	@Override
	public void onCollide(PlayerActor player) {

		if(player.isInputLocked())
			return;
		landed = true;
		if( orbiting ) {
			setOffset(new Vector2(0,0));
			gameScreen.showText("+50", new Vector2(getPhysicsBody().getWorldCenter().x,getPhysicsBody().getWorldCenter().y+getHeight()), Color.WHITE);
			gameScreen.setCameraShakeLevel(50);
			gameScreen.showText("+5", getPhysicsBody().getWorldCenter(), Color.GOLD);
			gameScreen.spawnParticle("TakeCoin", new Vector3( getX(Align.center), getY(Align.center), 0), false, false, 1,true);
			requestFreeze(true);
			orbiting=false;
			return;
		}
		if(orbiting)
			return;
		if( !launched && !inFlight && !hitByPlayer ) {
			hitByPlayer = true;
			gameScreen.playCoinEffect();
			launch();
		}
	}

	@Override
	public void updateEntity(float delta) {
		// The flag is consumed here, on the frame after resetState set it, rather than in the
		// constructor.
		if(activatePending) {
			getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
			getFixture().setSensor(true);
			activatePending = false;
		}

		// Frames come from the scene's shared coin clock, so all visible coins spin in step.
		if(isOffscreen()==false && animation!=null) {
			animation.UpdateAll(gameScreen.getCoinFrame());
		}
		if( gameScreen.isGameActive() && launched == false ) {
            if( orbiting == false ) {
                if( isMagnetic() )
                    filterPending = true;
                // Coming within half the camera's magnetRange turns the coin into a weightless
                // dynamic sensor and starts the orbit.
                if( GDX.Distance(getPlayer().getCenterBody(), getCenterBody()) <= gameScreen.getCamera().getCameraConfig().magnetRange*0.5f ) {
                    getPhysicsBody().setLinearVelocity(0, 0);
                    getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
                    getFixture().setSensor(true);
                    getPhysicsBody().setGravityScale( 0);
                    orbiting = true;
                }
            }
            if( orbiting )
               updateOrbit(delta);
        }
        // The orbit ends when the player is grounded, input is locked or the game is inactive. The
        // coin then stops in place as a static sensor.
        if( (getPlayer().isGrounded() && orbiting) || (getPlayer().isInputLocked() && orbiting) || (gameScreen.isGameActive() == false && orbiting)) {
			setOffset(new Vector2(0,0));
			getPhysicsBody().setLinearVelocity(0, 0);
			launched = false;
			if( getPhysicsBody().getType() != BodyDef.BodyType.StaticBody ) {
				getFixture().setSensor(true);
				getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
			}
			orbiting=false;
		}
        if( orbiting == false )
            updateFlight(delta);
		// The body position is the circle's centre, so the actor's lower-left corner sits half its
		// size away.
		setPosition( getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f);
		if(getY()+getHeight() < 0)
			beginLink();
	}

	@Override
	public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(),getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(world2.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0f);
        FixtureDef fixtureDef = new FixtureDef();
		CircleShape circle = new CircleShape();
		float t = GameConfig.tileWidth;
		circle.setRadius(t*0.7f / 2f / 100f);
		Filter filter = fixtureDef.filter;
		filter.categoryBits = 512;
		if(inFlight==false)
			filter.maskBits = 3330;
		else
			filter.maskBits = 3328;
		fixtureDef.shape = circle;
		fixtureDef.isSensor = true;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(getListener());
		circle.dispose();
	}

	@Override
	public void onReset() {
		launched = false;
		orbiting=false;
		orbitTime=orbitRadius=0;
		if(inFlight || destroyOnReset){
			beginLink();
		}
		if(inFlight == false && destroyOnReset == false) {
			setOffset(new Vector2(0,0));
			getPhysicsBody().setLinearVelocity(0, 0);
			if( getPhysicsBody().getType() != BodyDef.BodyType.StaticBody ) {
				getFixture().setSensor(true);
				getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
			}
			if(frozen2)
				requestFreeze(true);
			super.onReset();
			hitByPlayer = false;
		}
	}

	/**
	 * The data string is comma-separated: kind, sprite name, auto-launch flag and an optional
	 * magnetic flag. For example, "3,coin,true" gives kind 3 with autoLaunch on. parseBoolean
	 * treats anything but "true" as false, and fewer than three parts throws. mode 2 makes the
	 * coin expire in flight.
	 */
	public Coin(BattleScene i,Vector2 v,String data,int mode) {
		super(i,v,data);
		this.dataString = data;
		String[] parts = data.split(",");
		kind = Integer.parseInt(parts[0]);
		spriteName = parts[1];
		autoLaunch = Boolean.parseBoolean(parts[2]);
		if(parts.length > 3)
			magnetic = Boolean.parseBoolean(parts[3]);
		if(mode == 2)
			expiring = true;
		this.gameScreen = i;
		startX = v.x;
		startY = v.y;
		resetState();
	}

}
