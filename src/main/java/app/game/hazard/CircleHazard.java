/*
 * A rolling ball hazard: a dynamic circular Box2D body that moves sideways at a fixed speed while
 * gravity still acts on its vertical speed, and whose sprite spins as it goes. The constructor
 * reads config, and loadConfig stores the horizontal speed in the start position's x. markDisposed
 * rebuilds the sprite and body through resetFromSpawn. updateAi then drives the body and copies
 * its centre back to the actor each frame. A player event, or a reset while hidden, marks it hurt.
 */
package app.game.hazard;

import CalmeVo.GDX;

import actor.Actor2;
import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class CircleHazard extends Actor2 {

   public CircleHazard(BattleScene scene, Vector2 pos, MapObject actorInfo) {
      super(scene, pos, actorInfo);
      loadConfig();
      releaseAssets();
      setLastPosition(pos);
   }
   /**
    * Runs after the base markDisposed. The sprite is reloaded before the size is doubled, so the
    * new size comes from the reloaded sprite. The body is built only after setSize, because
    * createPhysicsBody reads the doubled width and height.
    */
   private void resetFromSpawn(Vector2 spawnPos) {
      // The ball rolls through 6 frames (DataTexture_0.._5), as PendulumHazard sets before its reload.
      setFrameIndex(6);
      reloadSprite();

      // Doubles the drawn size, e.g. a 1x1 sprite becomes 2x2, and the actor size is then matched
      // to it so the body radius follows the drawn ball.
      getRenderActor().setSize(getWidth() * 2, getHeight() * 2);
      setSize(getRenderActor().getWidth(),getRenderActor().getHeight());
      setOrigin(Align.center);

      createPhysicsBody();

      // Keeps the spawn x but takes y from the new body, whose position is the actor's centre.
      setLastPosition(new Vector2(spawnPos.x, getPhysicsBody().getPosition().y));

      setOffset(new Vector2(getStartPosition()));
      setAttackMultiplier(getScaleX());
      setScripted(true);
   }
   @Override
   public void onHitCountChanged(int i) {

   }

   @Override
   public void onEvent(PlayerActor player) {
      setHurt(true);
   }

   @Override
      public void moveAlongPath(PhysicsActor physicsActor, GDX.Runnable_Path<Float> path) {

   }

   protected void createPhysicsBody() {

      var bodyDef           = new BodyDef();
      // Box2D places a body by its centre, so half the width and height are added to the actor's
      // lower-left corner.
      bodyDef.position.set(getX() + (getWidth() / 2), getY() + (getHeight() / 2));
      bodyDef.type          = BodyType.DynamicBody;
      setPhysicsBody(BodyFactory.createBody(bodyDef));

      var fdef = new FixtureDef();
      Shape C_BOX = new CircleShape();
      // The radius is half of the already doubled width, so the circle spans the sprite's full
      // width.
      C_BOX.setRadius(getWidth() / 2f);

      /**
       * thân của nó
       */
      fdef.filter.categoryBits = 0x0010;
      fdef.filter.maskBits = 0x0102;
      fdef.shape = C_BOX;
      setFixture(getPhysicsBody().createFixture(fdef));
      getPhysicsBody().setUserData(getListener());
      // The shape can be disposed here because creating the fixture copies it into Box2D.
      C_BOX.dispose();

   }

   @Override
   public void markDisposed() {
      super.markDisposed();
      // The spawn position only supplies the x of the last position; the body itself is built at
      // the actor's current x and y.
      resetFromSpawn(getSpawnPosition());
   }

   @Override
   public void loadConfig() {
      super.loadConfig();
      setAnimated(true);
      setName(getString("DataTexture"));
      // Start position holds the rolling velocity: x is 3 times the signed speed (as FallingRock), e.g. 2
      // gives 6.
      setStartPosition(new Vector2(getScaleX2() * 3, 0));
   }

   @Override
   public void onReset() {
      super.onReset();
      if (isHidden()){

         // A reset while hidden is treated like a player event and marks the ball hurt.
         setHurt(true);
      }
   }
   @Override
   public void onUpdate() {
      super.onUpdate();
     }
   @Override
   public void updateAi(float delta) {
      if (isPaused()) return;

      // Spins at 280 degrees per second whatever the speed, e.g. a delta of 0.5 adds 140 degrees.
      setRotation(getRotation() + ( delta *  280));
      // Horizontal speed is set back to the configured value every frame, so a change from a
      // contact lasts one step at most, while vertical speed is kept so gravity still works.
      getPhysicsBody().setLinearVelocity(getStartPosition().x,
              getPhysicsBody().getLinearVelocity().y);
      // The actor's position is its lower-left corner, so half the size is taken off the body
      // centre.
      setPosition(getPhysicsBody().getPosition().x - getWidth()/ 2,
              (getPhysicsBody().getPosition().y - (getHeight() * 0.5f)));

   }

   @Override
   public void releaseAssets() {
      super.releaseAssets();
   }
}
