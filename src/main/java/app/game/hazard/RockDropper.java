/*
 * A falling-rock hazard that hangs at its spawn point as a kinematic body, drops when the world's
 * centre body comes within half its width horizontally, then climbs back up and waits again.
 * updateAi drives this with two flags. triggered starts the drop by making the body dynamic, so
 * its GravityDrop gravity scale pulls it down. Once isFalling() holds and the recoil time runs
 * out, dying makes the body kinematic and lifts it to spawn height, where both flags clear.
 * onStartType1 feeds onTrigger, which plays an effect and a particle and arms the attack.
 */
package app.game.hazard;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;
import app.level.GameConfig;
import app.player.PlayerActor;
import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.FixtureDef;

//ĐÁ RƠI

public class RockDropper extends Actor2 {

   /**
    * Set when a drop starts; cleared only once the rock is back at spawn or on reset.
    */
   boolean triggered = false;

   /**
    * True during the climb back to spawn; it blocks onTrigger and the start of a new drop.
    */
   boolean dying = false;
   /**
    * Gravity scale for the body, read from GravityDrop; 0 keeps the rock from falling even when
    * dynamic.
    */
   int gravityId = 0;
   /**
    * True while the body fixture uses the one-bit mask from enableCollision.
    */
   boolean fixtureFiltered = false;

   public RockDropper(BattleScene scene, Vector2 pos, MapObject actorInfo) {
      super(scene, pos, actorInfo);
      // loadConfig must run first, because releaseAssets loads the spine by the name it sets.
      loadConfig();
      releaseAssets();
   }
   @Override
   public void onHitCountChanged(int i) {
   }

   @Override
   public void onEvent(PlayerActor player) {

   }

   @Override
   public void moveAlongPath(PhysicsActor physicsActor, GDX.Runnable_Path<Float> path) {

   }

   public void onTrigger(game.actor.PhysicsActor physicsActor) {

      // Only a rock that has dropped and is neither still falling nor climbing back reacts; e.g. a
      // contact while dying does nothing.
      if (!triggered || isFalling() || dying) return;
      getEffect().play();
      Effects.spawnParticle("Thomp",
              new Vector3(getCenterBody().x,
                      (getCenterBody().y - getHeight()),0), false, false,1, true);
      // Restarts the countdown that updateAi uses before sending the rock back up.
      setRecoilDistance(getDefaultRecoil());
      setAttackReady(true);
   }

   protected void createPhysicsBody() {

      var bodyDef           = new BodyDef();
      // The body centre is set to the actor's x and y as they are, with no half-size offset.
      bodyDef.position.set(getX(), getY());
      bodyDef.type          = BodyType.KinematicBody;
      setPhysicsBody(BodyFactory.createBody(bodyDef));
      // Set right after creation so the gravity scale is in place before the body ever turns
      // dynamic.
      getPhysicsBody().setGravityScale(gravityId);

      var fdef = new FixtureDef();
      var C_BOX = new PolygonShape();
      // Half sizes of 0.45 make the box 90% of the actor's width and height.
      C_BOX.setAsBox((getWidth() * 0.45f),
              (getHeight() * 0.45f));

     //CHƯƠNG NGẠI VẬT
     fdef.filter.categoryBits = 0x0010;
     fdef.filter.maskBits     = 0x0102;

      fdef.shape = C_BOX;
      fdef.density = 1;
      setFixture(getPhysicsBody().createFixture(fdef));
      getPhysicsBody().setUserData(getListener());
      /**
       * cảm biến
       */

      var C_BOX2 = new PolygonShape();
      // A flat sensor, half a tile wide on each side in physics units, placed 0.55 heights below
      // the centre, just under the box's bottom edge at 0.45.
      C_BOX2.setAsBox(GameConfig.tileWidth * 0.5f/100.f,
              0,
            new Vector2(0, (-getHeight() * 0.55f)), 0);

      // The same FixtureDef is reused, so every field the sensor needs is set again here.
      fdef.filter.categoryBits = 0x0020;
      fdef.filter.maskBits     = 0x0500;
      fdef.shape = C_BOX2;
      fdef.isSensor            = true;
      // A zero-height box has no area to weigh: it takes no mass (density 0) when the body turns dynamic.
      fdef.density = 0;
      getPhysicsBody().createFixture(fdef).setUserData(getListener());
      if (Effects.getPhysicsHelper().isLightOn()) {
         getBinding().createEffect(Effects.getLightSystem(), 0f, getHeight() / 2f, 16, new Color(1f, 1, 1, 0.5f), 3, true);
      }
      getPhysicsBody().setUserData(getListener());
      C_BOX.dispose();
   }
   //BẬT LÊN
   public void enableCollision(){
      // Gives the first fixture, the solid box that createPhysicsBody adds first, a mask with one
      // bit instead of two, so it collides with fewer categories. disableCollision restores the
      // mask from createPhysicsBody.
      var fdef = new Filter();
      fdef.categoryBits = 0x0010; //ROCK
      fdef.maskBits = 0x0100;
      getPhysicsBody().getFixtureList().get(0).setDensity(1);
      getPhysicsBody().getFixtureList().get(0).setFilterData(fdef);
      // Recorded so callers switch filters only when the boss state and the current mask disagree.
      fixtureFiltered = true;
   }
   //TẮT ĐI
   public void disableCollision(){
      var fdef = new Filter();
      fdef.categoryBits = 0x0010; //ROCK
      fdef.maskBits = 0x0102;
      getPhysicsBody().getFixtureList().get(0).setDensity(1);
      getPhysicsBody().getFixtureList().get(0).setFilterData(fdef);
      fixtureFiltered = false;
   }

   @Override
   public void markDisposed() {
      super.markDisposed();
      // Rebuilds the sprite and body after the base disposal; the last position is read from the
      // new body, so createPhysicsBody must run first.
      reloadSprite();

      createPhysicsBody();
      setLastPosition(new Vector2(getPhysicsBody().getPosition().x,
              getPhysicsBody().getPosition().y));
      setOffset(new Vector2(getStartPosition()));
      setAttackMultiplier(getScaleX());
      setScripted(true);
      loadEffect("DropRock", 3);
      setOrigin(Align.center);
      // Starts in the same animation that onReset and the end of the climb return to.
      getSpine().setAnim(getName()+"_di",false);
      setLocked(true);
      setJumping(true);

   }
   @Override
   public void onBlocked() {

   }

   @Override
   public void loadConfig() {
      super.loadConfig();
      setUseSpine(true);
      setName(getString("DataTexture"));
      setDodgeMultiplier(2);
      gravityId = getInt("GravityDrop");
      setRecoilDistance(getDefaultRecoil());
   }

   @Override
   public void onStartType1() {
      super.onStartType1();

      // Scans the contacts of map 1. An entry with the rock sensor's category 0x0020 and a slot
      // count of 4 calls onTrigger with its owner, which still ignores it unless the rock has
      // dropped.
      var registerForContacts = contactDispatcher.getContactMap(1, true);
      for (var entry : registerForContacts.values()) {
         Entity entry1 = entry.getEntity();
         short entryCategory = entry.getCategory();
         entry.getMask();
         SlotSettings ems = entry1.getComponent(SlotSettings.class);
         var eAge = entry1.getComponent(ContactDispatcher.class).getOwner();
         if (entryCategory == 0x0020 && ems.slotCount == 4) onTrigger((game.actor.PhysicsActor) eAge);
      }
   }

   @Override
   public void onReset() {
      super.onReset();
      // Returns the rock to its waiting state: stopped, kinematic, flags cleared, attack off, and
      // the mask matched to whether a boss is active.
      getPhysicsBody().setLinearVelocity(0, 0);
      dying = false;
      triggered = false;
      getPhysicsBody().setType(BodyType.KinematicBody);
      setAttackReady(false);
      getSpine().setAnim(getName()+"_di",false);
      if (getGameWorld().isBossActive() && !fixtureFiltered){
         enableCollision();
      }else if (!getGameWorld().isBossActive() && fixtureFiltered){
         disableCollision();
      }
   }

   @Override
   public void updateAi(float delta) {
      if (isPaused()) return;

      /**
       * chương ngại vật - khi có dx thì sẽ single
       */
      var n = distanceBetween(getCenterBody(), getGameWorld().getCenterBody());
      // The drop starts when the horizontal gap to the world's centre body is within half the
      // rock's width, e.g. a rock 2 wide drops at a gap of 1 or less. It must not already be
      // triggered and the player must be alive.
      if ((n.x <= getWidth()/2) && !triggered && !getGameWorld().isPlayerDead()){
         if (getFixture().isSensor()){
            // The body fixture is solid for the fall (it lands on the ground or the player) and a
            // sensor while it climbs back, so it carries nothing up.
            getFixture().setSensor(false);
         }
         // The mask is matched to the boss state again at each drop, as that state is read anew
         // every frame.
         if (getGameWorld().isBossActive() && !fixtureFiltered){
            enableCollision();
         }else if (!getGameWorld().isBossActive() && fixtureFiltered){
            disableCollision();
         }
         setAttackReady(false);
         triggered = true;
      }
      /**
       * DC LẶP
       */
      if (triggered &&  getPhysicsBody().getType() == BodyType.KinematicBody
              && !dying){
         if (getGameWorld().isBossActive() && !fixtureFiltered){
            enableCollision();
         }else if (!getGameWorld().isBossActive() && fixtureFiltered){
            disableCollision();
         }
         getPhysicsBody().setType(BodyType.DynamicBody);
         getSpine().setAnim(getName()+"_tancong",false);
      }
      if (isFalling()) {
         // The recoil value is counted down by frame time while isFalling() holds. Once it is used
         // up, the rock becomes a sensor, stops attacking and starts the climb.
         if (getRecoilDistance() > 0) {
            setRecoilDistance(getRecoilDistance() - delta);
         } else {
            if (!getFixture().isSensor()) {
               getFixture().setSensor(true);
            }
            setAttackReady(false);
            getPhysicsBody().setType(BodyType.KinematicBody);
            dying = true;
         }
      }
      if (dying){
         // Climbs at 2 units per second until it reaches spawn height; then it is snapped back,
         // made solid again, and both flags clear so it can drop again.
         if (getPhysicsBody().getPosition().y < getSpawnPosition().y){
            getPhysicsBody().setLinearVelocity(0,2);
            getSpine().setAnim(getName()+"_tancong1",false);
         }else{
            getSpine().setAnim(getName()+"_di",false);
            if (getFixture().isSensor()) {
               getFixture().setSensor(false);
            }
            getPhysicsBody().setLinearVelocity(0,0);
            getPhysicsBody().setTransform(getSpawnPosition(), 0);
            dying = false;
            triggered = false;
         }

      }
      // x is pinned to spawn every frame, so the rock can only move vertically.
      getPhysicsBody().setTransform(getSpawnPosition().x,
              getPhysicsBody().getPosition().y,0);
      // Actor x is centred on the body, but y is the body centre itself, not shifted by half the
      // height.
      setPosition(getPhysicsBody().getPosition().x - getWidth()/ 2,
              getPhysicsBody().getPosition().y);

   }

   @Override
   public void releaseAssets() {
      super.releaseAssets();
      LoaderGDX.loadForScreen(GNode.Kind.spine, getName());
   }
}
