/*
 * Drives a floating enemy through a repeating dive cycle on a kinematic body. pickNewTarget
 * records a start point and a direction that is up-right or up-left; the attack wind-up in
 * onAttack1 then hands over to updateAi, which runs three phases held in isLaunching, isDiving and
 * isReturning. The launch sets the velocity, the dive ends after 5 units or near the top of the
 * view, and the return drifts for a random wait before a new target is picked, closing the loop.
 * Death in onHitCountChanged uses flag 2.
 */
package app.enemy;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;

import game.core.PhysicsActor;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;

import app.level.GameConfig;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import app.player.PlayerActor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Cuttle extends Actor2 {
   /**
    * Body centre at the moment the current target was picked; distanceToTarget measures from here.
    */
   Vector2 lastPosition5 ;
   /**
    * Holds world-coordinate values, but updateAi normalizes it in place and uses it as the launch
    * direction.
    */
   Vector2 targetPosition5;
   /**
    * Each transition clears the current phase flag and sets the next one.
    */
   boolean isLaunching;
   boolean isDiving;
   boolean isReturning;
   /**
    * Seconds left in the return phase, drawn between 1.5 and 3.5 when a dive ends.
    */
   float waitTimer;
   /**
    * Reset to 0 whenever a target is picked or a launch starts.
    */
   float elapsedTime;

    public Cuttle(BattleScene battleScene, Vector2 position, MapObject info) {
      super(battleScene, position, info);
      this.lastPosition5 = new Vector2(0f, 0f);
      this.targetPosition5 = new Vector2(0f, 0f);
      this.isLaunching = false;
      this.isDiving = false;
      this.isReturning = false;
      this.waitTimer = 0f;
      this.elapsedTime = 0f;
      this.onEnterFlying();
      this.onUnlinked();
   }


    @Override
    public void onSpawn() {
       super.onSpawn();
       // A dive in progress whose body has stopped is relaunched on the next updateAi.
       if (this.isDiving && this.getBody().getLinearVelocity().x == 0.0F && this.getBody().getLinearVelocity().y == 0.0F) {
          this.elapsedTime = 0.0F;
          this.isLaunching = true;
       }

       this.getParticle().start(false);
   }

    @Override
    public void onHitCountChanged(int damage) {
       if (this.isDead()) {
          return;
       }

       this.getHealth().reduce(-damage);
       // Same death effects as Crab but with flag 2 and no death animation.
       if (this.getHealth().getValue() <= 0) {
          this.applyFlag(true, 2);
          Effects.showFloatingText("+100", this.getBody().getWorldCenter(), Color.WHITE);
          Effects.addScore(100);
          this.markDropped(true);
          AudioManager.instance.play("enemy_die");
          this.setMoveLocked(true);
       }
   }

    @Override
    public void onEvent(PlayerActor player) {
   }

    @Override
    public void onPhysicsDestroyed() {
       super.onPhysicsDestroyed();
       // A kinematic body keeps its last velocity until set, so it is zeroed here.
       this.getBody().setLinearVelocity(0.0F, 0.0F);
       this.getParticle().start(true);
    }

    @Override
    public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> path) {
   }

    /**
     * Starts a new dive cycle: records the start point, picks a direction, then clears defending
     * and the kept attack track.
     */
    void pickNewTarget() {

       // 1 when getGameWorld()'s centre lies to the right of this body.
       int playerMove = this.getGameWorld().getCenterBody().x > this.getCenterBody().x ? 1 : 0;
       int moveMode = GDX.RandomInt(1, 2);
       Vector2 top = new Vector2(this.getCenterBody().x, this.getCenterBody().y + 1.0F);
       Vector2 left = new Vector2(this.getCenterBody().x - 1.0F, this.getCenterBody().y);
       Vector2 right = new Vector2(this.getCenterBody().x + 1.0F, this.getCenterBody().y);
       this.lastPosition5 = new Vector2(this.getCenterBody().x, this.getCenterBody().y);
       // Mode 1 aims up-right, mode 2 up-left. A second roll can switch the first roll toward that
       // side: when it is to the right a rolled 2 may become 1, when it is to the left a rolled 1
       // may become 2, never the other way.
       if (playerMove != 0 || moveMode != 1) {
          if (playerMove == 1 && moveMode == 2 && GDX.RandomInt(1, 2) == 1) {
             moveMode = 1;
          }
       } else if (GDX.RandomInt(1, 2) == 2) {
          moveMode = 2;
       }

       if (moveMode == 1) {
          // Uses the integer parts of the centre, so centre (3.4, 2.2) gives x between 3 and 4 and
          // y between 2 and 3; after nor(), (3, 2) points about 34° above the x axis. A zero
          // component is replaced by 1 to keep it up-right.
          this.targetPosition5 = new Vector2(GDX.RandomInt((int)top.x, (int)right.x), GDX.RandomInt((int)right.y, (int)top.y));
          if (this.targetPosition5.x == 0.0F) {
             this.targetPosition5.x = 1.0F;
          }
          if (this.targetPosition5.y == 0.0F) {
             this.targetPosition5.y = 1.0F;
          }
       } else {
          // x comes from one unit left up to the centre and is forced negative: centre (3.4, 2.2)
          // gives 2 or 3, turned into -2 or -3, with y between 2 and 3.
          this.targetPosition5 = new Vector2(GDX.RandomInt((int)left.x, (int)top.x), GDX.RandomInt((int)left.y, (int)top.y));
          if (this.targetPosition5.x > 0.0F) {
             this.targetPosition5.x *= -1.0F;
          }

          if (this.targetPosition5.x == 0.0F) {
             this.targetPosition5.x = -1.0F;
          }

          if (this.targetPosition5.y == 0.0F) {
             this.targetPosition5.y = 1.0F;
          }
       }

       this.elapsedTime = 0.0F;
       this.setDefending(false);
       this.setCurrentTrack(null);
       this.setFlying(true);
   }

    /**
     * Kinematic, so neither gravity nor collisions move it; only the velocities set in this class
     * do. Half-extents of 30% make the box cover 60% of width and height; category 16, mask 130 =
     * 128 + 2.
     */
    protected void createPhysicsBody() {
       BodyDef bodyDef = new BodyDef();
       FixtureDef fixtureDef = new FixtureDef();
       bodyDef.position.set(this.getX(), this.getY());
       bodyDef.type = BodyDef.BodyType.KinematicBody;
       this.setPhysicsBody(BodyFactory.createBody(bodyDef));
       PolygonShape shape = new PolygonShape();
       shape.setAsBox(this.getWidth() * 0.3F, this.getHeight() * 0.3F);
       fixtureDef.filter.categoryBits = 16;
       fixtureDef.filter.maskBits = 130;
       fixtureDef.shape = shape;
       this.getBody().createFixture(fixtureDef).setUserData(this.getListener());
       this.getBody().setUserData(this.getListener());
       shape.dispose();
   }

    /**
     * Distance from lastPosition5, the start of the current dive, to the current centre: from (3,
     * 2) to (6, 6) it is 5, where updateAi ends a dive.
     */
    double distanceToTarget() {
       return Math.sqrt(Math.pow(this.getCenterBody().x - this.lastPosition5.x, 2.0) + Math.pow(this.getCenterBody().y - this.lastPosition5.y, 2.0));
   }

    @Override
    public void markDisposed() {
       super.markDisposed();
       this.reloadSprite();
       this.createPhysicsBody();
       // lastPosition sits one height below the body.
       this.setLastPosition(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y - this.getHeight()));
       this.setOffset(new Vector2(this.impulse()));
       // Always faces left (scaleX -1), unlike Crab, which takes its facing from the impulse.
       this.setScaleX(-1.0F);
       this.setAttackMultiplier(this.getScaleX());
       this.setScripted(true);
       this.setOrigin(1);
       this.setBlocked(true);
       // Starts the first dive cycle once the body and position are set.
       this.pickNewTarget();
       this.setBubbleParticle(Effects.spawnAttachedParticle("Bubble_2", new Vector3(this.getWidth() / 2.0F, this.getHeight() * 0.6F, 0.0F), true, false, 1.0F, true, this));
       this.setOwnerReady(true);
       this.getSpine().setAnim(this.getSpineName() + "_di", true);
       this.setLocked(true);
   }

    @Override
    public void onAttack1(float inDelta) {
       super.onAttack1(inDelta);
       // The first call of a wind-up plays _tancong once and keeps its track 0 entry; defending
       // then marks the wind-up as running.
       if (!this.isDefending()) {
          this.getSpine().setAnim(this.getSpineName() + "_tancong", false);
          this.setCurrentTrack(this.getSpine().mySpine.state.getCurrent(0));
          this.setDefending(true);
       }

       // Once the track time reaches 60% of the animation end, for example 0.6 s of a 1 s
       // animation, the next updateAi launches.
       if (this.getCurrentTrack() != null && this.getCurrentTrack().getTrackTime() >= this.getCurrentTrack().getAnimationEnd() * 0.6F && this.isDefending()) {
          this.isLaunching = true;
          this.elapsedTime = 0.0F;
          this.setDefending(false);
          this.setFlying(false);
       }

   }

    @Override
    public void onBlocked() {
    }

    // The dive's wind-up flag, under the name of the attack state it runs in: pickNewTarget raises
    // it so onAttack1 plays the attack and launches; the launch clears it (as FireBoss's setFlying).
    @Override
    public void setFlying(boolean b) { setAttacking(b); }

    @Override
    public void onEnterFlying() {
       super.onEnterFlying();
       this.setGrounded(true);
       this.setTexture(this.getString("DataTexture"));
       this.setMoveRight(this.getBoolean("IsMoveRight"));
       // Start position comes from getScaleX2 and getScaleY2.
       this.setStartPosition(new Vector2(this.getScaleX2(), this.getScaleY2()));
   }

    @Override
    public void onReset() {
       super.onReset();
       this.setShooting(true);
       // Only isReturning is cleared here, not isDiving or isLaunching, before a fresh cycle
       // starts.
       this.isReturning = false;
       this.getParticle().start(true);
       this.getSpine().setAnim(this.getSpineName() + "_di", true);
       this.pickNewTarget();
   }

    @Override
    public void updateAi(float delta) {
       if (!this.isCollidable()) {
          float distance;
          // The phases are checked one after another in one call, so a launch also runs the dive
          // test in the same frame, and a dive that ends enters the return test at once.
          if (this.isLaunching) {
             // nor() normalizes targetPosition5 in place, and 50 * delta is added to each
             // component: target (3, 2) at delta 0.016 gives about (0.832 + 0.8, 0.555 + 0.8) =
             // (1.632, 1.355).
             this.getBody().setLinearVelocity(this.targetPosition5.nor().x + 50.0F * delta, this.targetPosition5.nor().y + 50.0F * delta);
             this.isLaunching = false;
             this.isDiving = true;
          }

          if (this.isDiving) {
             distance = (float)this.distanceToTarget();
             // A stopped body mid-dive gets the launch velocity again.
             if (this.getBody().getLinearVelocity().x == 0.0F && this.getBody().getLinearVelocity().y == 0.0F) {
                this.getBody().setLinearVelocity(this.targetPosition5.nor().x + 50.0F * delta, this.targetPosition5.nor().y + 50.0F * delta);
             }

             // Ends after 5 units from the start point, or within a tile width divided by 100 of
             // the viewport top; the body then sinks with velocity (0, -2) and _di loops.
             if (distance >= 5.0F || this.getBody().getPosition().y >= Effects.getStage().getViewport().getWorldHeight() - GameConfig.tileWidth / 100.0F) {
                this.getBody().setLinearVelocity(0.0F, 0.0F);
                this.getBody().setLinearVelocity(0.0F, -2.0F);
                this.waitTimer = GDX.RandomFloat(1.5F, 3.5F);
                this.isDiving = false;
                this.isReturning = true;
                this.getSpine().setAnim(this.getSpineName() + "_di", true);
             }
          }

          if (this.isReturning) {
             if (this.waitTimer > 0.0F) {
                this.waitTimer -= delta;
             }

             // Pushes down from the top edge and right from the left edge at x 0.5.
             if (this.getBody().getPosition().y >= Effects.getStage().getViewport().getWorldHeight() - 0.1F) {
                this.getBody().setLinearVelocity(0.0F, -1.0F);
             }

             if (this.getBody().getPosition().x <= 0.5F) {
                this.getBody().setLinearVelocity(1.5F, 0.0F);
             }

             // Ends when the wait runs out, the body is at or below y 0.32, or x reaches the
             // camera width minus 200, divided by 100: a 1280-wide camera gives 10.8.
             if (this.waitTimer <= 0.0F || this.getBody().getPosition().y <= 0.32F || this.getBody().getPosition().x >= (Effects.getCamera().getWidth() - 200.0F) / 100.0F) {
                this.getBody().setLinearVelocity(0.0F, 0.0F);
                this.isReturning = false;
                this.pickNewTarget();
             }
          }

          this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y);
       }
    }

    @Override
    public void onUnlinked() {
       super.onUnlinked();
       // Loads the spine asset by name, and the constructor calls this right after
       // onEnterFlying.
       LoaderGDX.loadForScreen(GNode.Kind.spine, this.getSpineName());
   }
}
