/*
 * Shared base for physics-backed scene actors. Its constructors register the actor with the
 * camera, set up a pooled component entity for contact dispatch, size the actor to one tile and
 * build the Box2D body through the subclass's createBody. Each frame, updateNodes calls
 * updateActor. updateActor tracks visibility, marks the body added or suspended, destroys the body
 * once a link is pending and toggles the freeze state before calling the subclass's updateEntity.
 * onIdle and onStartType1 read the dispatcher's contact records and forward them to onCollide,
 * onSensorEnter, flipVelocity or turnAwayFrom.
 */
package game.entity;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;

import app.audio.AudioClip;
import app.audio.AudioManager;
import app.level.GameConfig;
import app.player.PlayerActor;

import game.BattleScene;
import game.actor.TriggerActor;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsBinding;
import game.core.SlotSettings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class PhysicsActor  extends game.core.PhysicsActor {

	AudioClip sound;

	public AudioClip getSound() {
		return sound;
	}
	Animation animation;
	TextureRegion firstFrame;
	Image image;
	protected GSpine spine;
	
	public PlayerActor getPlayer(){
		return game.getPlayer();
	}

	public float maxSpeed = 4f;
	public float orbitRadius;
	public float orbitTime;
	
	protected Vector2 velocity = new Vector2(0,0);
	/**
	 * The radius range that Coin's orbit eases between.
	 */
	public float maxRadius = 10f,minRadius = 2f;
	
	public abstract void onCollide(PlayerActor player);
	public abstract void updateEntity(float k);
	public abstract void createBody();

	boolean scored=false;

	Vector2 spawnPos;
	Vector2 riseBase;
	/**
	 * freezePending asks updateActor to toggle frozen2. A frozen actor has an inactive body, is
	 * not drawn and skips updateEntity.
	 */
	boolean freezePending = false;
	boolean frozen2 = false;
	protected BattleScene  game;
	protected World world2;
	/**
	 * A kind 3 body stays inactive through freeze changes.
	 */
	int kind = 0;
    
	@Override
	public void updateNodes(float delta) {
		super.updateNodes(delta);
		updateActor( delta );
	}
	public void flipVelocity(boolean x , boolean y)
	{
		if(x)
			velocity.x = velocity.x*-1;
		if(y)
			velocity.y = velocity.y*-1;
	}
	private boolean flipRequested = false;
	public void setFlipRequested(boolean i) {
		flipRequested=i;
	}

	/**
	 * initComponents must come before createBody, because createBody puts the listener entity into
	 * the body's user data. createBody runs before the subclass's own field initializers.
	 */
	public PhysicsActor(BattleScene i,Vector2 pos,MapObject p0) {
		i.getCamera().register(1,this);
	    this.game = i;
	    properties = p0;
		world2 = i.getWorld();
		dataString = getString("Data");
		initComponents();
	    spawnPos = new Vector2( pos.x, pos.y );
	    riseBase = new Vector2(pos.x, pos.y);
		setSize((float)GameConfig.tileWidth/100, (float) GameConfig.tileWidth/100 );
	    setPosition(spawnPos.x,spawnPos.y);
		createBody();
	}
	public void playSound(String name) {
		sound = AudioManager.instance.getTrack(name);
	}
	protected String dataString="";
	@Override
	public void onDetach() {
		super.onDetach();
	}
	@Override
	public void onIdle() {
		super.onIdle();
		// Each record in contact map 1 is tested by the other entity's slotCount: 0 reaches
		// onCollide with the player, and 4 reaches onSensorEnter.
		for(ContactRecord record : contactDispatcher.getContactMap( 1, false ).values()){
			Entity entity = record.getEntity();
			SlotSettings contact = entity.getComponent( SlotSettings.class );
			ContactDispatcher actor = entity.getComponent( ContactDispatcher.class );
			record.getMask();
			actor.getOwner();
			if(contact.slotCount==0)
				onCollide( getPlayer() );
			if(contact.slotCount==4)
				onSensorEnter();
		}
	}

	@Override
	public void draw(Batch c,float f) {
		// The actor is hidden while off screen, frozen, suspended or not yet added.
		if(isOffscreen() == false && frozen2 == false && suspended == false && bodyAdded == true)
			super.draw(c,f);
	}
	/**
	 * The velocity is reversed on both axes only when it points the same way as moveDirection; for
	 * example, moveDirection 1 with velocity.x 2.5 gives -2.5.
	 */
	public void handleTurn() {
		getPhysicsBody().setLinearVelocity(0,0);
		if( (moveDirection > 0 && velocity.x > 0) || (moveDirection < 0 && velocity.x < 0) )
			flipVelocity( true, true );
		setFlipRequested(false);
		setTurnRequested(false);
	}
	public void onSensorEnter(){

	}
	/**
	 * The argument is not read. Each call sets freezePending, and updateActor then flips frozen2,
	 * so a second request undoes the first.
	 */
	public void requestFreeze(boolean a) {
		this.freezePending = true;
	}
	boolean edgeChecked = false;
	public void updateActor(float k) {
		if(edgeChecked == false)
			checkOffscreen( getWidth() );
		// The spine animation is paused off screen and resumed on screen unless the actor is
		// frozen.
		if( isOffscreen() == false && spine != null && spine.mySpine.isStop() ) {
			if(frozen2 == false && spine != null)
				spine.mySpine.setStop( false );
		} else if( isOffscreen() ) {
			if( spine != null && spine.mySpine.isStop() == false ) {
				if( spine != null )
					spine.mySpine.setStop( true );
			}
		}
		// Coming into view calls onSpawn once. Leaving the view zeroes the velocity, marks the
		// actor suspended and calls onPhysicsDestroyed.
		if( isOffscreen() == false && bodyAdded == false ) {
			bodyAdded = true;
			suspended = false;
			onSpawn();
		} else
		if( isOffscreen() && bodyAdded ) {
			if(getPhysicsBody() != null)
				getPhysicsBody().setLinearVelocity(0,0);
			bodyAdded = false;
			suspended = true;
			onPhysicsDestroyed();
		}
		// A pending link destroys the body and removes the actor from the stage. setReady keeps
		// this from running twice, and the null body then stops all later updates.
		if( isLinkPending() && isReady() == false ) {
			world2.destroyBody(getPhysicsBody());
			setPhysicsBody(null);
			setReady( true );
			this.remove();// gỡ khỏi màn hình hiển thị
		}
		if( getPhysicsBody() == null )
			return;
		// Out of view, only the position follows the body.
		if(!bodyAdded){
			setPosition( getPhysicsBody().getPosition().x - getWidth() / 2f, getPhysicsBody().getPosition().y - getHeight() / 2f );
			return;
		}
		// Freeze: an active body is deactivated. A kind 3 body that is already inactive is still
		// marked frozen when it was not.
		if( (freezePending && getPhysicsBody().isActive()) ||
				(freezePending && getPhysicsBody().isActive() == false && kind == 3 && frozen2 == false) ) {
			if( spine != null )
				spine.mySpine.setStop(true);
			getPhysicsBody().setActive(false);
			freezePending = false;
			frozen2 = true;
		}
		// Unfreeze: reactivates the body unless it is kind 3 and moves it back to spawnPos. The
		// freeze block clears freezePending, so the two blocks cannot both run in one frame.
		if(freezePending && getPhysicsBody().isActive() == false && frozen2) {
			if( spine != null )
				spine.mySpine.setStop(false);
			if(kind !=3 )
				getPhysicsBody().setActive(true);
			freezePending = false;
			frozen2 = false;
			getPhysicsBody().setTransform(spawnPos,0);
		}
		if(frozen2 || isOffscreen() )
			return;
		if(isTurnRequested())
			handleTurn();
		updateEntity(k);
	}
	/**
	 * The facing direction compares the other actor's left edge with this actor's centre; the move
	 * direction compares the two centres. Both flags make the next updateActor call handleTurn.
	 */
	public void turnAwayFrom(game.core.PhysicsActor actor2) {
		float xDir,yDir;
		if( actor2.getX() < getCenterBody().x )
			xDir = -1;
		else
			xDir = 1;
		if( actor2.getCenterBody().x < getCenterBody().x )
			yDir = -1;
		else
			yDir = 1;
		setFacing( xDir );
		setMoveDirection( yDir );
		setFlipRequested(true);
		setTurnRequested(true);
	}
	@Override
	public void onStartType1(){
		super.onStartType1();
		// The tests are independent, so one record can trigger several of them. Category 512 with
		// mask 2048 against a "Hidden" TriggerActor forwards to that trigger's onContactEnd.
		// slotCount 4 with category 4096 reverses horizontal velocity, mask 2 reaches onCollide,
		// and category 4096 with mask 256 turns away from the other actor.
		for(ContactRecord record : contactDispatcher.getContactMap(1,true ).values()){
			Entity entity = record.getEntity();
			short category = record.getCategory();
			short mask = record.getMask();
			SlotSettings contact = (SlotSettings) entity.getComponent( SlotSettings.class );
			ContactDispatcher actor = (ContactDispatcher) entity.getComponent( ContactDispatcher.class );
			game.core.PhysicsActor actor2 = actor.getOwner();
			if(category == 512 && mask == 2048 && actor2 instanceof TriggerActor) {
				TriggerActor triggerActor = (TriggerActor) actor2;
				if( triggerActor != null && triggerActor.getType().equals("Hidden"))
					triggerActor.onContactEnd( this, getListener().getComponent( SlotSettings.class ) );
			}
			if(contact.slotCount == 4 && category == 4096)
				flipVelocity( true, false );
			if( mask == 2 )
				onCollide( getPlayer() );
			if( category==4096  && mask == 256)
				turnAwayFrom( actor2 );
		}
	}
	/**
	 * Horizontally, the actor is off screen when its left edge is past the camera's right or x +
	 * s4 falls before the camera's left; for example, left 10, x 8.5 and s4 1 give 9.5 < 10.
	 * Vertically, it is off screen when entirely below or above the camera, and only that case
	 * calls onDetach.
	 */
	void checkOffscreen(float s4) {
		boolean result = false;
		if(getX() > game.getCamera().getRight() || getX()+s4 < game.getCamera().getLeft()) {
			result = true;
		}
		if(getY()+getHeight() < game.getCamera().getBottom() ||
				getY() > game.getCamera().getTop() ) {
			result = true;
			onDetach();
		}
		this.offscreen = result;

	}
    private boolean offscreen = false;
	/**
	 * Creates a fresh Entity as the listener, plus three components from the scene's PooledEngine.
	 * slotCount starts at 3, which neither onIdle test (0 or 4) matches. The entity is added to
	 * the engine after its components.
	 */
	public void initComponents()
	{
		PooledEngine bus = game.getEventBus();

		this.setListener( new Entity() );

		contactDispatcher = ( ContactDispatcher ) bus.createComponent( ContactDispatcher.class );
		contactDispatcher.setOwner( this );
		collisionHelper = (SlotSettings) bus.createComponent( SlotSettings.class );
		collisionHelper.slotCount = 3;
		physicsBinding = (PhysicsBinding) bus.createComponent( PhysicsBinding.class );

		addComponent( contactDispatcher );
		addComponent( collisionHelper );
		addComponent( physicsBinding );
		bus.addEntity( getListener() );
	}
	private boolean turnRequested=false;
	// Adds a component to the actor's entity (the one-argument form used by initComponents).
	public void addComponent(com.badlogic.ashley.core.Component component) { notifyListener(component); }
	public void playEffect(String name, boolean lockPosition, boolean isAttached) {
		// The offset is half the width on both axes, which centres the effect on a square actor.
		game.spawnParticleInGroup(name, new Vector3( getWidth() / 2f, getWidth() / 2f,0 ), lockPosition, true, 1 ,isAttached,this);
	}
    public Vector2 getOffset() {
		return offset2;
	}
	public void setOffset(Vector2 offset) {
		this.offset2 = offset;
	}
    /**
     * Coin uses this offset both as the orbit displacement and as the body's velocity.
     */
    private Vector2 offset2 = new Vector2(0f,0f);
    public boolean isTurnRequested() {
		return turnRequested;
	}
	public void setTurnRequested(boolean v) {
		turnRequested=v;
	}

	public void setMoveDirection(float f) {
		moveDirection = f;
	}

	public void setFacing(float f) {
		facing=f;
	}

	@Override
	public void onReset() {
		super.onReset();
		if( getPhysicsBody() != null) {
			getPhysicsBody().setTransform(spawnPos.x,spawnPos.y,0);
			setPosition( getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2f );
		}
	}

	/**
	 * Takes the data string directly instead of reading map properties, and also adds the actor to
	 * the scene through addActor2.
	 */
	public PhysicsActor(BattleScene i,Vector2 pos,String p0) {
		i.getCamera().register(1,this);
	    this.game = i;
		this.dataString = p0;
		world2 = i.getWorld();
		initComponents();
	    spawnPos = new Vector2( pos.x, pos.y );
	    riseBase = new Vector2(pos.x, pos.y);
		setSize((float)GameConfig.tileWidth/100, (float) GameConfig.tileWidth/100 );
	    setPosition(spawnPos.x,spawnPos.y);
		createBody();
		i.addActor2(this);
	}
	public boolean isOffscreen() {
		return offscreen;
	}
	/**
	 * Both start false, so the first frame in view calls onSpawn.
	 */
	private boolean bodyAdded,suspended;
	private float facing=1f,speedMultiplier = 1f,moveDirection = 1f,jumpScale = 1f;

	/**
	 * A round sensor of the given body type in the coin's category and mask, so the player's touch
	 * reaches onCollide (the star and key pickups).
	 */
	protected void createPickupBody(com.badlogic.gdx.physics.box2d.BodyDef.BodyType type) {
		com.badlogic.gdx.physics.box2d.BodyDef bodyDef = new com.badlogic.gdx.physics.box2d.BodyDef();
		bodyDef.position.set(getX(), getY());
		bodyDef.type = type;
		setPhysicsBody(world2.createBody(bodyDef));
		com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
		com.badlogic.gdx.physics.box2d.CircleShape circle = new com.badlogic.gdx.physics.box2d.CircleShape();
		// With the tile-sized actor from the constructor, the radius is 0.35 × tileWidth / 100.
		circle.setRadius(getWidth() * 0.35f);
		fixtureDef.filter.categoryBits = 512;
		fixtureDef.filter.maskBits = 3330;
		fixtureDef.shape = circle;
		fixtureDef.isSensor = true;
		setFixture(getPhysicsBody().createFixture(fixtureDef));
		getPhysicsBody().setUserData(getListener());
		circle.dispose();
	}
}
