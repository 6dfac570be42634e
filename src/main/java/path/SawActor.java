/*
 * A spike trap with three changes: its default texture is chosen from GameConfig.sawNames by Skin,
 * its collision shape is a circle as wide as the actor, and it turns about its centre each update
 * unless paused.
 */
package path;

import app.hazard.PikeTrap;
import app.level.GameConfig;
import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;

/**
 * "Saw" (Move layer): a saw blade spinning in place that hurts the player on touch. The blade is
 * GameConfig.sawNames picked by the 1-based Skin property (the first when absent), or the
 * object's DataTexture.
 */
public class SawActor extends PikeTrap {

   public SawActor(BattleScene scene, Vector2 pos, MapObject actorInfo) {
      super(scene, pos, actorInfo);
   }

   @Override
   protected String getDefaultTexture() {
      // Skin is clamped into the array: Skin 1 picks the first name, and 0 or a negative value
      // does too, while anything past the end picks the last.
      return GameConfig.sawNames[MathUtils.clamp(getInt("Skin") - 1, 0, GameConfig.sawNames.length - 1)];
   }

   @Override
   protected Shape createShape() {
      CircleShape circle = new CircleShape();
      circle.setRadius(getWidth() / 2f);
      return circle;
   }

   @Override
   public void updateAi(float delta) {
      if (isPaused()) return;
      // Setting the origin to the centre makes the rotation below turn the blade about its middle.
      setOrigin(Align.center);
      // The same spin as the rolling ball: 280 degrees per second.
      setRotation(getRotation() + delta * 280);
   }
}
