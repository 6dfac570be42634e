/*
 * An actor with no behaviour of its own: every event, path and AI hook is overridden with an empty
 * body, so it keeps only what the base actor does when built from the scene, position and map
 * info.
 */
package app.game.hazard;

import CalmeVo.GDX;

import actor.Actor2;
import app.player.PlayerActor;
import game.BattleScene;
import game.core.PhysicsActor;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class InertActor extends Actor2 {

   public InertActor(BattleScene scene, Vector2 pos, MapObject actorInfo) {
      super(scene, pos, actorInfo);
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

   @Override
   public void updateAi(float delta) {

   }
}
