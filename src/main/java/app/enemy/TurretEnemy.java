/*
 * Drives a hovering enemy on a zero-gravity dynamic body whose velocity is set to its impulse on
 * every updateAi call. shouldTurnAround compares the distance travelled on the moving axis with
 * moveDistance, read from DistMove, and updateAi calls mirror(true, true) when the limit is
 * passed. Damage ends it with flag 1 and score; onEvent ends it with flag 2 and a bullet particle.
 */
package app.enemy;

import CalmeVo.GDX;

import actor.Actor2;

import app.audio.AudioManager;

import game.core.PhysicsActor;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import app.player.PlayerActor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;

public class TurretEnemy extends Actor2 {
   /**
    * Travel limit from the DistMove property, compared with getDistanceToTarget() on the axis of
    * motion.
    */
   float moveDistance;

   @Override
   public void onHitCountChanged(int damage) {
       if (this.isDead()) {
          return;
       }

       this.getHealth().reduce(-damage);
       // Same death sequence as Crab without an animation: flag 1, drop, sound, +100 text and
       // score, movement locked.
       if (this.getHealth().getValue() <= 0) {
          this.applyFlag(true, 1);
          this.markDropped(true);
          AudioManager.instance.play("enemy_die");
          Effects.showFloatingText("+100", this.getBody().getWorldCenter(), Color.WHITE);
          Effects.addScore(100);
          this.setMoveLocked(true);
       }
   }

   @Override
   public void onEvent(PlayerActor player) {
       if (this.isDead()) {
          return;
       }

       // A live turret hit by a player event spawns p_BulletTurret at getX(1), getY(1), applies
       // flag 2, stops defending and shooting and is dropped; no score is added here.
       Effects.spawnParticle("p_BulletTurret", new Vector3(this.getX(1), this.getY(1), 0.0F), false, false, 1.0F, true);
       this.applyFlag(true, 2);
       this.setDefending(false);
       this.setShooting(false);
       this.markDropped(true);
   }

   @Override
   public void onPhysicsDestroyed() {
      super.onPhysicsDestroyed();
      this.getBody().setLinearVelocity(0.0F, 0.0F);
   }

    @Override
   public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> path) {
   }

    public boolean shouldTurnAround() {
      // The two floats are just 0/1 flags for motion on x and on y; diagonal motion or standing
      // still never turns. On x it turns once getDistanceToTarget().x exceeds moveDistance while
      // left of lastPosition facing scaleX 1, or right of it with scaleX -1; on y the impulse's
      // sign plays that role. E.g. velocity (-1, 0), moveDistance 3, distance 3.5, centre x 4
      // below last x 6, scaleX 1: it turns.
      float directionRight1 = (float)(this.getBody().getLinearVelocity().x == 0.0F ? 0 : 1);
      float directionRight2 = (float)(this.getBody().getLinearVelocity().y == 0.0F ? 0 : 1);
      boolean shouldTurn1 = directionRight1 != 0.0F && directionRight2 == 0.0F && this.getDistanceToTarget().x > this.moveDistance && (this.getCenterBody().x < this.getLastPosition().x && this.getScaleX() == 1.0F || this.getCenterBody().x > this.getLastPosition().x && this.getScaleX() == -1.0F);
      boolean shouldTurn2 = directionRight1 == 0.0F && directionRight2 != 0.0F && this.getDistanceToTarget().y > this.moveDistance && (this.getCenterBody().y < this.getLastPosition().y && this.impulse().y < 0.0F || this.getCenterBody().y > this.getLastPosition().y && this.impulse().y > 0.0F);
      return shouldTurn1 || shouldTurn2;
   }

   protected void createPhysicsBody() {
      BodyDef bodyDef = new BodyDef();
      FixtureDef fixtureDef = new FixtureDef();
      bodyDef.position.set(this.getX(), this.getY());
      bodyDef.type = BodyDef.BodyType.DynamicBody;
      this.setPhysicsBody(BodyFactory.createBody(bodyDef));
      // Gravity scale 0 keeps it hovering, so only the velocity set in updateAi moves it.
      this.getBody().setGravityScale(0.0F);
      CircleShape circle = new CircleShape();
      // Sensor circle with a radius of a quarter of the width; category 16 and mask 130, as on
      // Cuttle's box.
      circle.setRadius(this.getWidth() / 2.0F / 2.0F);
      fixtureDef.filter.categoryBits = 16;
      fixtureDef.filter.maskBits = 130;
      fixtureDef.shape = circle;
      fixtureDef.isSensor = true;
      this.getBody().createFixture(fixtureDef).setUserData(this.getListener());
      this.getBody().setUserData(this.getListener());
      circle.dispose();
   }

    @Override
    public void markDisposed() {
       super.markDisposed();
       this.reloadSprite();
       this.createPhysicsBody();
       // A rightward impulse flips scaleX and marks it as moving right.
       if (this.impulse().x > 0.0F) {
          this.setScaleX(-this.getScaleX());
          this.setMoveRight(true);
       }

       this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y);
       this.setLastPosition(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
       this.setOffset(new Vector2(this.impulse()));
       this.setAttackMultiplier(this.getScaleX());
       this.setScripted(true);
       this.setOrigin(1);
    }

    @Override
    public void onEnterFlying() {
       super.onEnterFlying();
       // Marked in water rather than grounded; the start position takes only y, from getScaleY2.
       this.setInWater(true);
       this.setTexture(this.getString("DataTexture"));
       this.setMoveRight(this.getBoolean("IsMoveRight"));
       this.moveDistance = this.getFloat("DistMove");
       this.setStartPosition(new Vector2(0.0F, this.getScaleY2()));
    }

    @Override
    public void onDead1() {
    }

    @Override
    public void onReset() {
       super.onReset();
       this.setDefending(false);
       this.setStartPosition(new Vector2(this.getOffset()));
       this.setScaleX(this.scaleFactor());
    }

    @Override
    public void updateAi(float delta) {
       if (!this.isCollidable()) {
          // The turn check runs before the impulse is written as velocity.
          if (this.shouldTurnAround()) {
             mirror(true, true);
          }

          this.getBody().setLinearVelocity(this.impulse());
          // Both x and y are offset by half the width because the circle is centred on the body.
          this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - this.getWidth() / 2.0F);
       }
    }

    /**
     * Unlike Crab and Cuttle, loads no spine asset here.
     */
    @Override
    public void onUnlinked() {
       super.onUnlinked();
   }

    /**
     * Reads the map properties in onEnterFlying before onUnlinked runs.
     */
    public TurretEnemy(BattleScene battleScene, Vector2 position, MapObject info) {
      super(battleScene, position, info);
      this.onEnterFlying();
      this.onUnlinked();
   }
}
