/*
 * Pulses a scene2d group to draw the player's eye. The constructor lifts the group out of its
 * layer into an overlay, update runs a shrink-and-grow scale loop while active, and restore puts
 * the group back. setActive(true) must come before update animates anything, and deactivate
 * returns the group to its original scale. When an owner is set, the origin follows the owner's
 * physics body each frame, so restore places the group at the body's latest position.
 */
package tutorial;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.player.PlayerActor;

public class TutorialHighlight {
   /**
    * Scale captured at construction; the pulse runs between this value and 0.15 below it, and
    * deactivate returns to it.
    */
   float baseScaleX = 1.f;
   float baseScaleY = 1.f;
   boolean active = false;
   boolean expanding;
   boolean shrinking;
   private boolean timed = false;
   private float delay = 0;
   private float timer = 0.f;

   GGroup target;
   Vector2 origin;
   private GGroup tip;
   private PlayerActor owner;

   Group layer;
   Group overlay;

   /**
    * The target is re-added to the overlay and set back to its recorded coordinates, so it keeps
    * its place on screen while drawn above the layer.
    */
   public TutorialHighlight(GGroup target,Group layer,Group overlay){
      this.target = target;
      this.baseScaleX = target.getScaleX();
      this.baseScaleY = target.getScaleY();
      this.origin = new Vector2(target.getX(),target.getY());
      this.layer = layer;
      this.overlay = overlay;
      this.overlay.addActor(target);
      target.setPosition(this.origin.x,this.origin.y);

   }

   public void deactivate(){
      if (this.isActive()){
         if (this.getTip() != null) this.getTip().setVisible(false);
         this.setActive(false);
         this.target.setScale(this.baseScaleX,this.baseScaleY);
      }
   }

   public void update(float delta){
      if (this.owner != null) {
         if (this.owner.getPhysicsBody() != null) {
            this.origin.set(this.owner.getPhysicsBody().getPosition().x,
                  this.owner.getPhysicsBody().getPosition().y);
         }
      }

      if (this.isActive()){
         if (this.target == null) return;
         if (expanding){
            // The first phase lowers the scale toward base - 0.15. With base 1.0 and no tip, speed
            // 0.5 gets there in 0.3 seconds; with a tip, speed 0.2 takes 0.75 seconds while the
            // tip shrinks toward 0.85.
            if (target.getScaleX() > baseScaleX - .15f){

               float speed = .2f;

               if (this.getTip() != null){
                  if (this.getTip().getScaleX() > .85f)
                     this.getTip().setScale(this.getTip().getScaleX() - .5f * delta);
               }else speed = .5f;

               target.setScale(this.target.getScaleX() - speed * delta);

            }else{
               // The highlight holds at the low point until the timer runs out; an untimed
               // highlight has timer 0 and switches on the same frame.
               if (this.timer > 0.f)this.timer -= delta;
               if (this.timer <= 0.f){
                  this.expanding = false;
                  // Snapping to the exact bound removes the overshoot of the last step before the
                  // scale grows back.
                  target.setScale(baseScaleX - .15f);
                  this.shrinking = true;
               }
            }


         }
         if (shrinking){
            if (target.getScaleX() < baseScaleX){

               float speed = .2f;

               if (this.getTip() != null){
                  if (this.getTip().getScaleX() < 1.f)
                     this.getTip().setScale(this.getTip().getScaleX() + .5f * delta);
               }else speed = .5f;

               target.setScale(this.target.getScaleX() + speed * delta);
            }else{

               // A timed highlight gets its delay loaded here, so the pause happens at the low
               // point of the next cycle.
               if (this.isTimed()){
                  setTimer(this.getDelay());
               }

               this.shrinking = false;
               target.setScale(baseScaleX);
               expanding = true;


            }
         }

      }
   }

   public float getDelay() {
      return delay;
   }

   public GGroup getTip() {
      return tip;
   }

   public boolean isActive() {
      return active;
   }

   public boolean isTimed() {
      return timed;
   }

   public void restore() {
      if (this.target != null) {
         this.deactivate();
         if (this.layer != null) this.layer.addActor(this.target);
         this.target.setPosition(origin.x, origin.y);
      }
   }

   public void setOwner(PlayerActor owner) {
      this.owner = owner;
   }

   /**
    * Activating always restarts at the shrinking-first phase; deactivating only clears the flag
    * and leaves the phase flags for the next setActive(true) to overwrite.
    */
   public void setActive(boolean active) {
      if (active){
         expanding = true;
         shrinking = false;
      }
      this.active = active;
   }

   public void setTimer(float timer) {
      this.timer = timer;
   }
}
