/*
 * A hazard that is pushed upward from a parked spot, slows as it rises, then drops under gravity
 * and is parked again to wait for the next push. updateAi runs this cycle on the falling flag.
 * While the flag is true, the body is dynamic and climbing until it is distMove from spawn. After
 * that, upward speed is damped each frame and the rotation switches to tiltAngle once it stops
 * rising. A body below y -0.8 is put back at spawn as kinematic until the recoil time runs out and
 * a force of maxSwing sends it up again.
 */
package app.game.hazard;

import CalmeVo.GDX;

import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.physics.box2d.FixtureDef;

public class PendulumHazard extends Actor2 {

   /**
    * True from the upward push until the body is distMove from spawn; while false, rising speed is
    * damped and the park-and-wait branch can run.
    */
   boolean falling = false;
   /**
    * Upward force used at launch; loadConfig replaces this starting value.
    */
   float maxSwing = 13f;
   /**
    * Vertical distance from spawn, in body units, at which the launch phase ends; read from
    * DistMove.
    */
   float distMove = 0f;

   Vector2 lastPosition4 = new Vector2();
   Vector2 startPosition4 = new Vector2();
   /**
    * Rotation while parked; loadConfig reads it from Rotate, but markDisposed sets it back to -90.
    */
   int restAngle = -90;
   /**
    * Rotation shown once the body stops rising; markDisposed sets it to 90.
    */
   int tiltAngle = 0;
   String animationName2 = "";

   public PendulumHazard(BattleScene scene, Vector2 pos, MapObject actorInfo) {
      super(scene, pos, actorInfo);
      loadConfig();
      releaseAssets();
      setLastPosition(pos);
   }
   @Override
   public void onSpawn() {
      super.onSpawn();
      // Makes the body dynamic after spawning so gravity and forces act on it.
      if (!(getPhysicsBody().getType() == BodyType.DynamicBody)){
         getPhysicsBody().setType(BodyType.DynamicBody);
      }
   }
   @Override
   public void onHitCountChanged(int i) {

   }

   @Override
   public void onEvent(PlayerActor player) {


   }

   @Override
   public void onPhysicsDestroyed() {
      // Puts the body back at spawn, still and unrotated, and makes it kinematic so gravity no
      // longer moves it until updateAi pushes it again.
      super.onPhysicsDestroyed();
      setRotation(0);
      getPhysicsBody().setLinearVelocity(0,0);
      getPhysicsBody().setTransform(getSpawnPosition(),0);
      if (!(getPhysicsBody().getType() == BodyType.KinematicBody)){
         getPhysicsBody().setType(BodyType.KinematicBody);
      }
   }

   @Override
      public void moveAlongPath(PhysicsActor physicsActor, GDX.Runnable_Path<Float> path) {

   }

   protected void createPhysicsBody() {

      var bodyDef           = new BodyDef();
      // The body centre sits a quarter tile, divided by 100 into physics units, right of and above
      // the actor's corner. setAsBox takes half sizes, so the box is half a tile wide: e.g.
      // tileWidth 64 gives a half size of 0.16 and a 0.32 square.
      bodyDef.position.set(getX() + ((GameConfig.tileWidth / 2) / 2) / 100.f,
              getY() + ((GameConfig.tileWidth / 2) / 2) / 100.f);
      bodyDef.type          = BodyType.DynamicBody;
      setPhysicsBody(BodyFactory.createBody(bodyDef));

      var fdef = new FixtureDef();
      PolygonShape C_BOX = new PolygonShape();
      C_BOX.setAsBox(((GameConfig.tileWidth / 2) / 2) / 100.f,
              ((GameConfig.tileWidth / 2) / 2) / 100.f);

      fdef.filter.categoryBits = 0x0010;
      fdef.filter.maskBits = 0x0002;

      // A sensor reports contacts without pushing other bodies, so the hazard passes through
      // whatever it touches.
      fdef.isSensor = true;
      fdef.shape =C_BOX;
      // The listener is stored on both the fixture and the body, so contact handling can reach it
      // from either.
      getPhysicsBody().createFixture(fdef).setUserData(getListener());
      getPhysicsBody().setUserData(getListener());
      C_BOX.dispose();
   }
   @Override
   public void draw(Batch batch, float parentAlpha)
   {

      super.draw(batch, parentAlpha);

   }


   @Override
   public void markDisposed() {
      super.markDisposed();
      // Frame animation is turned on only when not grounded; when grounded, the spine animation
      // named by NameAnm loops instead.
      if ( !isGrounded()) {
         setAnimating(true);
      }
      setFrameIndex(6);
      reloadSprite();
      createPhysicsBody();
      // Replaces the Rotate value read in loadConfig.
      restAngle = -90;
      setOrigin(Align.center);
      // The last position is one actor height below the current corner.
      setLastPosition(new Vector2(getX(), getY() - getHeight()));
      setOrigin(Align.center);
      setRotation(restAngle);
      tiltAngle = 90;
      if (isGrounded()) getSpine().setAnim(animationName2, true);
      setScripted(true);
      setDisabled(true);
      setJumping(true);
   }

   @Override
   public void onBlocked() {

   }

   @Override
   public void loadConfig() {
      super.loadConfig();
      setUseSpine(getBoolean("UseSpine"));
      setSkin(getString("SkinName"));
      setName(getString("DataTexture"));
      restAngle = getInt("Rotate");
      animationName2 = getString("NameAnm");
      setDodgeMultiplier(1);
      setRecoilDistance(getDefaultRecoil());
      distMove = getFloat("DistMove");

      // The launch force rises by 90 only when DistMove is above 9: e.g. 12 gives 880 + 3 * 30 =
      // 970, while 9 gives 880.
      maxSwing = 880f + ((distMove > 9 ? 3 : 0) * 30f);
   }

   @Override
   public void updateAi(float delta) {
      if (isPaused()) return;

      if (!falling){
         // While rising outside the launch phase, each frame zeroes sideways speed and cuts upward
         // speed by a quarter, so the rise tapers off: e.g. 4 becomes 3, then 2.25.
         if (getPhysicsBody().getLinearVelocity().y > 0){
            getPhysicsBody().setLinearVelocity(0, getPhysicsBody().getLinearVelocity().y - (getPhysicsBody().getLinearVelocity().y * 0.25f));
         }
         // Once it stops rising, it is shown at the tilt angle while gravity pulls it down.
         if (getPhysicsBody().getLinearVelocity().y <= 0){
            setRotation(tiltAngle);
         }
      }
            // Below -0.8 in world units and not rising, the body is parked at spawn as kinematic
            // and waits out the recoil time before the next push.
            if (!falling  && getPhysicsBody().getPosition().y < -0.8f &&
                    getPhysicsBody().getLinearVelocity().y <= 0) {
               setRotation(restAngle);
               getPhysicsBody().setLinearVelocity(0,0);
               getPhysicsBody().setTransform(getSpawnPosition(),0);
               if (!getPhysicsBody().getType().equals(BodyType.KinematicBody)){
                  getPhysicsBody().setType(BodyType.KinematicBody);
               }
               if (getRecoilDistance() > 0) {
                  // The recoil value is counted down in the same units as delta, once per frame
                  // while parked.
                  setRecoilDistance(getRecoilDistance() - delta);
               } else {
                  setRecoilDistance(getDefaultRecoil());
                  getPhysicsBody().setLinearVelocity(0, 0);
                  getPhysicsBody().setType(BodyType.DynamicBody);
                  // The force is applied once, at the body's centre x and the actor's bottom edge,
                  // and the true flag wakes a sleeping body so the push is not ignored.
                  getPhysicsBody().applyForce(new Vector2(0, maxSwing),
                          new Vector2(getCenterBody().x, getY()), true);
                  falling = true;
               }
            }
      if (falling){
         if (!(getPhysicsBody().getType() == BodyType.DynamicBody)){
            getPhysicsBody().setType(BodyType.DynamicBody);
         }
         // The launch phase ends when the vertical distance from spawn reported by distanceBetween
         // reaches distMove; the damping above then takes over.
         if (distanceBetween(getCenterBody(), getSpawnPosition()).y >= distMove){
            falling = false;
         }
      }

      // Copies the body centre back to the actor's lower-left corner every frame.
      setPosition(getPhysicsBody().getPosition().x - getWidth() / 2,
              getPhysicsBody().getPosition().y - (getHeight() / 2));
   }

   @Override
   public void releaseAssets() {
      super.releaseAssets();
   }
}
