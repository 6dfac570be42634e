/*
 * Drives a boss enemy that, once charged, waits out a countdown and then alternates between two
 * attacks. The first is a casting attack that fires SlidingEnemy projectiles. The second is a
 * rolling attack that slides the body sideways, fires RotatingEnemy projectiles and bounces off
 * the camera edges. updateAi2 picks the attack and loads its counters, and onAttack1 or onAttack2
 * runs it frame by frame. Each attack ends by setting the charged flag so updateAi2 can pick
 * again. Inherited counters set in onEnterFlying act as timers and shot limits. Damage comes in
 * through onHitCountChanged and moveAlongPath, and onDead1 plays the death sequence; some code
 * reaches fixtures by the index at which createBodyFixtures adds them.
 */
package enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.player.PlayerActor;
import enemies2.RotatingEnemy;
import enemies2.SlidingEnemy;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class SnailBoss extends WalkingEnemy {
	String magicEffect = "";
	 String shootEffect = "";
	 String label2 = "";
	/**
	 * Counts edge and block bounces in the current roll; three bounces end the moving part of the
	 * roll in onAttack2.
	 */
	int rollCount = 0;
	 private Fixture headFixture;
	 private float pendingTime = 0.0F;
	 /**
	  * Stays 1 while the roll moves or coasts to a stop, and becomes 2 once it has stopped and
	  * plays the "_choang" animation; rolling hits only land in phase 2.
	  */
	 private int phase5 = 1;
	 
	 private float startSpeed;
	 float currentSpeed = 0.0F;
	 float maxSpeed = 5.0F;
	 /**
	  * Seconds over which the roll speed eases from startSpeed toward maxSpeed; after 5 s the
	  * fraction passed to SmoothStep is 0.5.
	  */
	 public float rollDuration = 10.0F;
	private float elapsedTime;
	/**
	 * Roll direction, +1 for right and -1 for left, multiplied into the body's x step each frame.
	 */
	private int direction5 = 1;
	private float cooldown2 = 0.0F;
	private float idleTimer = 0.0F;
	/**
	 * A value of 1 picks the casting attack and 2 the rolling attack; it is incremented after each
	 * pick and wraps to 1 once above 2.
	 */
	private int attackStep = 1;
	public SnailBoss(BattleScene battleScene, Vector2 origin_factor, MapObject actorInfo) {
		super(battleScene, origin_factor, actorInfo);
		 setMortal(true);
		 // onEnterFlying reads the map properties, including the name, before onUnlinked loads
		 // spine assets by that name, so this order is needed.
		 onEnterFlying();
		 onUnlinked();
	}
	 @Override
	    public void onSpawn()
	    {
	         super.onSpawn();
	    }
	 @Override
	    public void onHitCountChanged(int hitcount)
	    {
		 
	        // Hits are ignored while isEnabled2 holds or while the finished flag set by reset3
	        // stays set.
	        if (isEnabled2() || isFinished())
	        {
	            return;
	        }
	        // while rolling the boss only takes damage once it is dazed
	        if(isSecondAttack() && phase5 < 2)return;
	        AudioManager.instance.playRandom(1, 2, "Hit");
	        // A landed hit stops the body and subtracts hitcount from health; health 30 hit for 2
	        // leaves 28.
	        getPhysicsBody().setLinearVelocity(0f, 0f);
	        getHealth().add(-hitcount);
	        resetTimeSinceHit();
	        setHurt(true);
	        if (getHealth().getValue() <= 0)
	        {
	        	 // At zero health every attack flag is cleared and the running flag is set, which
	        	 // makes onDead1 skip its idle branch and start the death sequence.
	        	 if (controller2 != null)
	                    controller2.stop();
	            if (isStunned2() && !physicsContext.isDebugMode())
	            {
	                this.physicsContext.addToStage(this, false, false, "TutorialBossHeadTired");
	            }
	           
	            setAttacking(false);
	            setSecondAttack(false);
	            setThirdAttack(false);
	            setCurrentTrack(null);
	            setRunning(true);
	            
	            applyFlag(true, 1);
	            setDefending(false);
	        }    
	    }
	@Override
	public void onEvent(PlayerActor player) {
		return;
	}
	@Override
	public void onPhysicsDestroyed() {
		super.onPhysicsDestroyed();
	}
	
	
	@Override
    public void moveAlongPath(PhysicsActor player, GDX.Runnable_Path<Float> callback)
    {
        super.moveAlongPath(player, callback);
        // The condition reduces to "rolling and phase5 at least 2"; at any other time only the
        // base behaviour runs.
        if(!(isSecondAttack() && (!isSecondAttack() || phase5 >= 2)))
        {
        	return;
        }
        if (isStunned2() && !physicsContext.isDebugMode())
        {
            if (controller2 != null)
            controller2.stop();
            this.physicsContext.addToStage(this, false, true, "TutorialBossHeadTired");
        }
        getPhysicsBody().setLinearVelocity(0f, 0f);
        if(callback != null) callback.Run(7f);
        setHurt(true);
        // A path hit always deals 50; health 120 becomes 70, while health 40 drops to -10 and
        // takes the same death handling as onHitCountChanged.
        getHealth().add(-50);
        resetTimeSinceHit();
        if (getHealth().getValue() <= 0)
        {
            if (this.controller2 != null)
            controller2.stop();       
            setAttacking(false);
            setSecondAttack(false);
            setThirdAttack(false);
            setCurrentTrack(null);
            setRunning(true);
            applyFlag(true, 1);
            setDefending(false);
        }    
    }
	
	 @Override
	 public void onDetach()
		{
			super.onDetach();
			// falling below the last position kills the boss
			if( getPhysicsBody().getLinearVelocity().y < 0 && getCenterBody().y < getLastPosition().y){
				// Subtracting the current value leaves health at exactly 0.
				getHealth().add(-getHealth().getValue());
				resetTimeSinceHit();
			}		 
		}
	 
	@Override
	public void updateAi2(float delta) {
	    super.updateAi2(delta);
	    if (isEnabled2()) return;
	    
	    if (isRunning() && !isFinished() && !isSecondAttack())
	    {
	        // The boss only faces the player outside a roll, so the roll keeps the direction
	        // chosen for it.
	        flipTowards(getGameWorld().getCenterBody());
	    }
	    // Attack selection needs the boss to be charged, not finished and not collidable, and the
	    // player to be alive.
	    if(isCharged() && !isFinished() && !isCollidable() && !getGameWorld().isDead()){
	   
	    // recoilDistance is the pause between attacks, reloaded to dodgeMultiplier (3 s) at each
	    // pick; at 60 frames per second that is about 180 frames.
	    if(getRecoilDistance() > 0f){
	    	setRecoilDistance(getRecoilDistance() - delta);
	    	  setRunning(true);
	    	  playAnim(delta);
	    }else{
	    	// alternate between the magic attack and the rolling attack
	    	if(attackStep  > 2)
	    	attackStep = 1;
	    	if(attackStep == 1){
	    	    setDefending(false);
	    	    setCurrentTrack(null);
	    	    // The cast attack gets maxCombo (3) casts, and onAttack1 takes one away per
	    	    // projectile.
	    	    setComboStep(getMaxCombo());
	    	    setRecoilDistance(getDodgeMultiplier());
	    	    setCharged(false);	    	 
	    	    setAttacking(true);
	    	}else{
	    	 
	    	
	    	    // Roll setup reloads the shot interval (1.7 s), the hold after stopping (4.5 s)
	    	    // and the shot count (6).
	    	    headFixture.setSensor(false);
	    	    setRecoilDistance(getDodgeMultiplier());
	    	    setRecoilForce(getMoveSpeedMultiplier());
	    	    setHitboxOffset(getJumpMultiplier());
	    	    setJumpCount(getMaxJumpCount());
	    	    setCurrentTrack(null);	    	
	    	    setDefending(false);
	    	    setCharged(false);
	    	    // The boss turns toward the player; when both x values are equal, the previous
	    	    // direction is kept.
	    	    if (getGameWorld().getCenterBody().x < getCenterBody().x) {
				    direction5 = -1;
				   
				} 
				if (getGameWorld().getCenterBody().x > getCenterBody().x) {
				   direction5 = 1;
				}
	    	 
				// Per-roll state is cleared, so SmoothStep starts again from elapsedTime 0 and
				// three new bounces are needed.
				rollCount = 0;
				elapsedTime = 0f;
				currentSpeed = 0f;
				phase5 = 1;
				setSecondAttack(true);
	    	}
	    	attackStep ++;
	    }   
		   
	    }
	    // bounce off the screen edges while rolling
	    if(isSecondAttack() &&  ((getX() + getWidth() * 0.8f ) >= physicsContext.getCameraTarget().x &&  direction5 == 1 ||  getX() <= physicsContext.getCameraPosition().x && direction5 == -1) )
	    	{
		    	rollCount++;
		    	
		    	direction5 = -direction5;
		    	AudioManager.instance.play("snaill_roll_imp");
	    	}
	    
	    // The actor is kept horizontally centred on the body with its bottom at the body's y,
	    // which is where the shell-base edges sit.
	    setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f,
	            getPhysicsBody().getPosition().y);
	}
	
	@Override
	public void onTargetFound(PhysicsActor target)
	{
		if(target != null){
			// Only the first target found is kept as the weapon.
			if (getWeapon() == null)
				setWeapon(target);
		}   
	    if (getPhysicsBody().getGravityScale() != 1f) {
			// This undoes the gravity scale of 5 set by onFalling, and clearing isBusy lets
			// onFalling raise it again.
			getPhysicsBody().setGravityScale(1f);
		}
	    setRunning(true);
	    isBusy = false;
	}
	
	
	 
	@Override
	public void updateAttack(float delta) {
		super.updateAttack(delta);
		if (isStunned2() && !physicsContext.isDebugMode())
	    {
	        if (controller2 != null)
	               controller2.stop();
	            physicsContext.addToStage(this, false, false, "TutorialBossHeadTired");
	       
	 
	    }
	    startAttack(delta);
		// Any velocity left after startAttack is cleared on each call.
		getPhysicsBody().setLinearVelocity(0f, 0f);
	}
	@Override
public void draw(Batch batch, float parentAlpha) {
	super.draw(batch, parentAlpha);
    }
	@Override
	public void markDisposed() {
		super.markDisposed();
		// The sprite and body are rebuilt, then the start pose is recorded. offset and
		// attackMultiplier must be captured before reset3, because reset3 copies them back into
		// startPosition and scaleX.
		reloadSprite();
		 createBodyFixtures();
		 setOrigin(1);
		
		setPosition(getPhysicsBody().getPosition().x - getWidth() / 2f,
                getPhysicsBody().getPosition().y - getHeight() / 2f);
		setLastPosition(new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y));
		setOffset(new Vector2(getStartPosition()));
		setAttackMultiplier(getScaleX());
		 	// velocity is reused as the spawn point for cast projectiles; onAttack1 overwrites
		 	// both of its components before each use.
		 	velocity = new Vector2(getX() - 0.0f, getY() + getHeight());
		    setScripted(true);
	    setDisabled(true);
	   
	    if(isStunned2() && !physicsContext.isDebugMode()){
	     // controller2 is only created when the map sets haveTutorialHead and debug mode is off;
	     // the other uses in this class check the same condition.
	     controller2 = getSpine().addListSpineFadeColor("Head", Color.BLACK, Color.YELLOW, "", "body", false );
	    }
	    reset3();	    
	    setAnimName(getName() + "_di");
		
	}
	@Override
	public void onAttack1(float delta)
	{
	    super.onAttack1(delta);
	    if(!this.isDefending()){
	    // With no casts left, the attack ends and the charged flag hands control back to
	    // updateAi2.
	    if(getComboStep() <= 0){
	    	setAttacking(false);
	    	setCharged(true);
	    }else{
	    	// knockbackForce is the pause between casts, set to damageMultiplier (1.5 s) after
	    	// each projectile; the "_di" animation plays meanwhile.
	    	if (getKnockbackForce() > 0f)
		    {
	    		setKnockbackForce(getKnockbackForce() - delta);
	    		getSpine().setAnim(getName() + "_di", true);
	    		return;
		    }else{
		    getSpine().setAnim(getName() + "_tancong", false);
		    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
		    // The defending flag marks a cast in progress, so the block above is skipped until the
		    // projectile has been fired.
		    setDefending(true);
		    }
	    }
	    }
	    // fire the magic projectile once the cast animation is far enough along
	    if (isDefending() && 
	    getCurrentTrack() != null &&  getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd() * 0.6f)
	    {
	    	 
	    	 // The spawn x depends on facing: with scaleX 1 the projectile starts at 20% of the
	    	 // width, otherwise at 70%. With x 10 and width 2 that is 10.4 or 11.4, and y sits
	    	 // 0.35 below mid-height.
	    	 int x = getScaleX() == 1 ? 0 : 1;
	     velocity.y = getY() + getHeight() / 2.0f - 0.35f;
	     if (x != 0) {
	       velocity.x = getX() + getWidth() * 0.7f;
	    
	       getX();
	       getWidth();
	     }
	     else {
	       if (velocity.x != getX() + getWidth() * 0.2f) {
	         velocity.x = getX() + getWidth() * 0.2f;
	         
	       }
	       getX();
	       getWidth();
	     }
	     AudioManager.instance.play("FireMagic");
	     physicsContext.spawnParticleInGroup("FireFlare_2", new Vector3(velocity, 0.0f), false, false, 1.0f, true, physicsContext.getCamera().getGroup(3));
	     new SlidingEnemy(physicsContext, velocity, magicEffect, (int)getScaleX(), this);
	     // comboStep drops by one, for example from 3 to 2; at 0 the next call ends the attack.
	     setComboStep(getComboStep() - 1);
	     getSpine().mySpine.cur_animation = "";
	     setKnockbackForce(getDamageMultiplier());
	       setDefending(false);
	       return;
	    }
	    
	    
	}
	
	
	
	

	@Override
	public void onAttack2(float delta){
		super.onAttack2(delta);
		 if(!this.isDefending()){
		// On the first frame of a roll the head becomes a sensor and "_tancong1" plays. The
		// non-null currentTrack then keeps this setup from running again.
		if (getCurrentTrack() == null){
			 headFixture.setSensor(true);
			 getSpine().setAnim(getName() + "_tancong1", true);
			 setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
			 AudioManager.instance.play("WheelReady");
		}
		
		
		// Movement starts only once the wind-up track reaches its animation end.
		if (getCurrentTrack() != null &&  getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()){
			// accelerate the roll over rollDuration seconds
			this.currentSpeed = GDX.SmoothStep(startSpeed, maxSpeed, elapsedTime / rollDuration);
			// Movement goes through setTransform rather than velocity; at currentSpeed 5 and delta
			// 1/60 the body shifts about 0.083 units per frame in direction5.
			final float targetX = getPhysicsBody().getPosition().x + direction5 * (currentSpeed * delta);
			getPhysicsBody().setTransform(targetX, getPhysicsBody().getPosition().y, 0);
			elapsedTime += delta;
			
			
			// This is the shot timer. Once recoilForce (1.7 s) runs down, one RotatingEnemy is
			// fired and the timer is reloaded, until jumpCount (6) reaches 0.
			if(getRecoilForce() > 0f){
				setRecoilForce(getRecoilForce() - delta);
			}else if(getJumpCount() > 0){
				AudioManager.instance.play("snaill_shoot");
				physicsContext.spawnParticleInGroup("FireFlare_22", new Vector3(getWidth()/ 2, getHeight() / 2, 0.0f), false, false, 1.0f, true, physicsContext.getCamera().getGroup(3));
				Vector2 v = new Vector2(getX() + (getWidth() / 2) , getY() + (getHeight() / 2));
				RotatingEnemy enemy = new RotatingEnemy(physicsContext, v, shootEffect, (int)getScaleX(), this);
				
				// Each shot is turned by the actor's rotation plus a random angle from
				// GDX.RandomInt(0, 360).
				enemy.rotateBy(getRotation() + GDX.RandomInt(0, 360));
				setJumpCount(getJumpCount() - 1);
				setRecoilForce(getMoveSpeedMultiplier());
				
			}
			
			if (rollCount >= 3){
				
				elapsedTime = 0f;
				// After three bounces the roll ends with a push whose speed is startPosition.x
				// times 3, with its sign forced toward the player; startPosition.x 2 with the
				// player on the left gives -6.
				float velocityX = direction5 * getStartPosition().x;
				
				    if ((getGameWorld().getCenterBody().x < getCenterBody().x && velocityX > 0) ||
				        (getGameWorld().getCenterBody().x > getCenterBody().x && velocityX < 0)) {
				        velocityX = -velocityX;
				    }			
				getPhysicsBody().setLinearVelocity(velocityX * 3, 0f);
				// Setting defending stops the setTransform steps above, and enableHeadCollision
				// widens the mask of the category-64 box.
				setDefending(true);
				enableHeadCollision();
			}
			
		}
		}
		
		if (getCurrentTrack() != null && isDefending() ){
			 if(phase5 == 1){
				    // Phase 1 waits for the push velocity to reach exactly 0 before switching to
				    // the "_choang" animation and phase 2.
				    if(getPhysicsBody().getLinearVelocity().x == 0){
				    	if (isStunned2() && !physicsContext.isDebugMode())
						{
						    this.physicsContext.addToStage(this, true, false, "TutorialBossHeadTired");
						    this.controller2.startFadeIn(true);
						 }					    
				    flipTowards( getGameWorld().getCenterBody());
				    getSpine().setAnim(getName() + "_choang", true);
				    setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
				    phase5 = 2;
				    }
			    }
			
			// Phase 2 waits for that animation to end and then for hitboxOffset (4.5 s) to run
			// down. Only then does it restore the head and flags and set charged, which lets
			// updateAi2 pick the next attack.
			if(phase5 == 2 && getCurrentTrack().getTrackTime() >= getCurrentTrack().getAnimationEnd()){
				
				
				if(getHitboxOffset() > 0f ){
					setHitboxOffset(getHitboxOffset() - delta);
				}else{
					if (isStunned2() && !physicsContext.isDebugMode())
					{
					    if (controller2 != null)
					    controller2.stop();
					    this.physicsContext.addToStage(this, false, false, "TutorialBossHeadTired");
					}
				
					disableHeadCollision();
					headFixture.setSensor(false);				
					setCurrentTrack(null);
					setDefending(false);
					setSecondAttack(false);
					
					setCharged(true);
					setOrigin(1);
				}
				
			}
			elapsedTime += delta;	
		
		}
	
	}
	@Override
	public void onBlocked() {
		// During a roll, a block counts as a bounce. The direction only flips when it points away
		// from the player, so a block while heading toward the player keeps the course.
		if(isSecondAttack()){
			rollCount ++;
			AudioManager.instance.play("snaill_roll_imp");
		  if ((getGameWorld().getCenterBody().x < getCenterBody().x && direction5 == 1) ||
				  (getGameWorld().getCenterBody().x > getCenterBody().x && direction5 == -1)) {
		        direction5 = -direction5;
		    }
		}
		super.onBlocked();
	}
	
	@Override
	public void onEnterFlying() {
		super.onEnterFlying();
		setGrounded(true);
		setName(getString("DataTexture"));
		magicEffect = getString("ExtraData_1");
		shootEffect = getString("ExtraData_2");
		// Maximum health comes from the map property key "Heath".
		int health = getInt("Heath");
		getHealth().setMax(health);
		// Inherited values are reused as limits and timers here. startPosition.x sets the push
		// speed at the end of a roll, and maxCombo the casts per attack. damageMultiplier gives
		// the seconds between casts, maxJumpCount the shots per roll and moveSpeedMultiplier the
		// seconds between shots. jumpMultiplier is the hold after stopping, and dodgeMultiplier
		// the pause between attacks.
		setStartPosition(new Vector2(getScaleX2(), 4.0f));
		setMaxCombo(3);
		setComboStep(getMaxCombo());
		setDamageMultiplier(1.5f);
		setMaxJumpCount(6);
		setJumpCount(getMaxJumpCount());
		setMoveSpeedMultiplier(1.7f);
		setRecoilForce(getMoveSpeedMultiplier());
		setSpeedMultiplier(1);
		setHitCount(getSpeedMultiplier());
		setJumpMultiplier(4.5f);
		setHitboxOffset(getJumpMultiplier());
		setBlockMultiplier(1);
		setShieldAmount(getBlockMultiplier());

		setDodgeMultiplier(3);



		setStunned2(getBoolean("haveTutorialHead"));
	}
	@Override
	public void onDead1()
	{
		super.onDead1();
	
		if(getPhysicsBody() !=null){
		// On death, fixture index 1 (the upper shell-base edge) becomes a sensor; reset3 turns it
		// back.
		if(!getPhysicsBody().getFixtureList().get(1).isSensor()){
			getPhysicsBody().getFixtureList().get(1).setSensor(true);
		}
		}
		 // Until the zero-health handling sets the running flag, onDead1 defers to onIdle3.
		 if (!this.isRunning() && getPhysicsBody().isActive() && !isDefending()) {
		      onIdle3();
		      return;
		    }
		
		    // The death start runs once, because it sets defending, which later frames check.
		    if (!isDefending() && getCurrentTrack() == null && this.isRunning()) {
		      this.physicsContext.setBusy(false);
		      getPhysicsBody().setActive(false);
		      physicsContext.showText("+1000", getPhysicsBody().getWorldCenter(), Color.WHITE);
		      physicsContext.setCameraShakeLevel(1000);
				new Explosion(physicsContext, 10, 10, new Vector2(getX() + getWidth()/2, getY() + getHeight()),1);
		      this.getSpine().setAnim(getName() + "_chet", false);
		      setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
		      setDefending(true);
		    }
		    if (this.getCurrentTrack() != null && this.getCurrentTrack().getTrackTime() >= this.getCurrentTrack().getAnimationEnd() && isDefending() && this.isRunning()){
		      // beginExit() is called each time this point is reached. With the body deactivated
		      // when the death animation started, the first branch runs unless beginExit() returns
		      // true and the body has been reactivated since.
		      if (!this.physicsContext.beginExit() || !this.getPhysicsBody().isActive()) {
			        getPhysicsBody().setActive(true);
			        this.markDropped(true);
			      }
		      else {
			        setCollisionInfo(true, false, BodyDef.BodyType.DynamicBody);
			      }
		      setDefending(false);
		      return;
		    }
		    
		
	}

	public void reset3() {
		
		if (isStunned2() && !this.physicsContext.isDebugMode())    {
			if (controller2 != null)
		    controller2.stop();
			 this.physicsContext.addToStage(this, false, false, "TutorialBossHeadTired");
		   
		 
		    }
		
		// reset3 restores the pre-fight state and is used by both markDisposed and onReset;
		// attackStep 1 makes the next attack a cast.
		attackStep = 1;
		if(getPhysicsBody() !=null){
		if(getPhysicsBody().getFixtureList().get(1).isSensor()){
			getPhysicsBody().getFixtureList().get(1).setSensor(false);
		}
		}
		
		
		getHealth().reset();
		setPaused(true);
		getSpine().setAnim(getName() + "_di", true);
		setStartPosition(new Vector2(getOffset()));
		setScaleX(getAttackMultiplier());

		// While the finished flag stays set, onHitCountChanged and the attack selection in
		// updateAi2 ignore the boss.
		setFinished(true);
		// Together with charged, this reloaded 3 s pause means the first attack starts 3 s after
		// selection resumes.
		setRecoilDistance(getDodgeMultiplier());	
		setCharged(true);
		headFixture.setSensor(false);
		setRunning(false);
		setOrigin(1);
	
		
	}
    @Override
    public void onFalling(){
		super.onFalling();
		if (isRunning())
		{
		   setRunning(false);
		}
	    // The boss falls faster with a gravity scale of 5 unless isBusy is set; onTargetFound
	    // resets the scale to 1.
	    if (getPhysicsBody().getGravityScale() != 5f && !isBusy) {
			getPhysicsBody().setGravityScale(5f);
		}
	}
	
	
	protected void createBodyFixtures()
	{
	    // Fixture order matters: index 1 is the upper base edge, index 4 the head box and index 6
	    // the category-64 box that the collision toggles address.
	    BodyDef bodyDef = new BodyDef();
	    bodyDef.position.set(getX(), getY());
	    bodyDef.type = BodyDef.BodyType.DynamicBody;
	    setPhysicsBody(BodyFactory.createBody(bodyDef));
	    FixtureDef fixtureDef = new FixtureDef();
	    // four edges forming the shell base
	    EdgeShape edgeShape = new EdgeShape();
	    // Box2D copies the shape into each fixture, so edgeShape can be reset and reused and then
	    // disposed at the end.
	    edgeShape.set(new Vector2(-0.35f, 0.00f), new Vector2(0.35f, 0.00f));
	    // The four base edges use category 32 and mask 1280, which is bits 256 and 1024.
	    fixtureDef.filter.categoryBits = 32;
	    fixtureDef.filter.maskBits = 1280;
	    fixtureDef.shape = edgeShape;
	    setFixture(getPhysicsBody().createFixture(fixtureDef));
	    edgeShape.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
	    setFixture(getPhysicsBody().createFixture(fixtureDef));
	    
	    edgeShape.set(new Vector2(-0.35f, 0.00f), new Vector2(-0.35f, 0.05f));
	    setFixture(getPhysicsBody().createFixture(fixtureDef));
	    
	    edgeShape.set(new Vector2(0.35f, 0.00f), new Vector2(0.35f, 0.05f));
	    setFixture(getPhysicsBody().createFixture(fixtureDef));
	    PolygonShape polygonShape = new PolygonShape();
	    polygonShape.setAsBox(getWidth() * 0.25f, getHeight() * 0.20f, new Vector2(0.1f, getHeight() * 0.27f), 0.0f);
	    // The head box uses category 16 and mask 386 (bits 2, 128 and 256) with density 1, and
	    // headFixture keeps a reference for the sensor toggles in the attacks.
	    fixtureDef.filter.categoryBits = 16;
	    fixtureDef.filter.maskBits = 386;
	    fixtureDef.density = 1.0f;
	    fixtureDef.shape = polygonShape;
	    setFixture(headFixture = getPhysicsBody().createFixture(fixtureDef));
	    PolygonShape polygonShape3 = new PolygonShape();
	    // A thin sensor plate sits at a quarter of the height with category 4096 and mask 3328
	    // (bits 256, 1024 and 2048). isSensor stays true in fixtureDef for the next fixture as
	    // well.
	    polygonShape3.setAsBox(getWidth() * 0.35f, 0.01f, new Vector2(0.0f, getHeight() / 2.0f / 2.0f), 0.0f);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.isSensor = true;
        fixtureDef.shape = polygonShape3;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
	    getPhysicsBody().setUserData(getListener());
	    PolygonShape polygonShape2 = new PolygonShape();
	    // The seventh fixture (index 6) is a sensor box with category 64 and mask 2.
	    polygonShape2.setAsBox(getWidth() * 0.30f, getHeight() * 0.20f, new Vector2(0.1f, getHeight() * 0.55f), 0.0f);
	    fixtureDef.filter.categoryBits = 64;
	    fixtureDef.filter.maskBits = 2;
	    fixtureDef.shape = polygonShape2;
	    fixtureDef.isSensor = true;
	    setFixture(getPhysicsBody().createFixture(fixtureDef));
	    getPhysicsBody().setUserData(getListener());
	    edgeShape.dispose();
	    polygonShape.dispose();
	    polygonShape3.dispose();
	    polygonShape2.dispose();
	}
	
    public void disableHeadCollision()
    {
    	  // This restores the filter index 6 had at creation, category 64 with mask 2.
    	  Filter filter = new Filter();
          filter.categoryBits = 64;
          filter.maskBits = 2;
        getPhysicsBody().getFixtureList().get(6).setFriction(1.0f);
        getPhysicsBody().getFixtureList().get(6).setFilterData(filter);
    }
    public void enableHeadCollision(){
    	 // Mask 138 adds bits 8 and 128 to the original bit 2.
    	 Filter filter = new Filter();
         filter.categoryBits = 64;
         filter.maskBits = 138;
       getPhysicsBody().getFixtureList().get(6).setFriction(1.0f);
       getPhysicsBody().getFixtureList().get(6).setFilterData(filter);
    }
	  @Override
	    public void onReset() {
	    	super.onReset();		
			reset3();		
			// Without this call, a reset during a roll would keep the mask set by
			// enableHeadCollision.
			disableHeadCollision();
		}
	  @Override
	public void onUnlinked() {
		super.onUnlinked();
		// Assets are loaded under the name that onEnterFlying set from "DataTexture".
		LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
	}
	@Override
	public void engageTarget(PhysicsActor target) {
		super.engageTarget(target);
		// Outside a roll, contact stops the charge; during a roll it counts as a block and a
		// bounce.
		if(!isSecondAttack()){
			
			stopCharge();
		}else{
			onBlocked();
		}
	}

}
