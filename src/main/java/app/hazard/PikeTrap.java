/*
 * Sets up a spike trap that never moves. The constructor picks the picture name; markDisposed
 * later loads the sprite and builds a static Box2D body whose box fixture matches the actor's
 * size. The fixture gets the enemy category and a collision mask, and the body stores the actor's
 * listener as its user data. Hit-count changes and AI ticks are ignored.
 */
package app.hazard;

import actor.Actor2;
import app.level.GameConfig;
import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

/**
 * "PikeTrap" (Move layer): spikes fixed in place. Like every enemy body they hurt the player who
 * touches them; they take no hits and never move. The picture is the object's DataTexture, or
 * GameConfig.spikeNames[0] when it has none.
 */
public class PikeTrap extends Actor2 {

   public PikeTrap(BattleScene scene, Vector2 pos, MapObject actorInfo) {
      super(scene, pos, actorInfo);
      loadConfig();
      setLastPosition(pos);
   }

   /** The picture used when the object names none. */
   protected String getDefaultTexture() {
      return GameConfig.spikeNames[0];
   }

   @Override
   public void loadConfig() {
      super.loadConfig();
      setUseSpine(false);
      String texture = getString("DataTexture");
      // An empty DataTexture falls back to getDefaultTexture. That method is protected, so a
      // subclass can supply a different default picture.
      setAssetName(texture.equals("") ? getDefaultTexture() : texture);
   }

   /** Built by the scene with the other actors: the picture, then a static body of its size. */
   @Override
   public void markDisposed() {
      super.markDisposed();
      reloadSprite();
      BodyDef bodyDef = new BodyDef();
      // Box2D places a body by its centre, while the actor's x and y are its lower-left corner.
      // For example, an actor at x 3 with width 2 gets a body at x 4.
      bodyDef.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
      bodyDef.type = BodyDef.BodyType.StaticBody;
      setPhysicsBody(BodyFactory.createBody(bodyDef));
      Shape shape = createShape();
      FixtureDef fdef = new FixtureDef();
      // The enemy-body category, the same as the rolling ball's.
      fdef.filter.categoryBits = 0x0010;
      fdef.filter.maskBits = 0x0102;
      fdef.shape = shape;
      setFixture(getPhysicsBody().createFixture(fdef));
      getPhysicsBody().setUserData(getListener());
      // Box2D copies the shape into the fixture, so the shape can be freed once createFixture has
      // returned.
      shape.dispose();
   }

   protected Shape createShape() {
      PolygonShape box = new PolygonShape();
      // setAsBox takes half extents. A 2 by 1 actor therefore gets a box of half-widths 1 and 0.5,
      // which covers the actor exactly.
      box.setAsBox(getWidth() / 2f, getHeight() / 2f);
      return box;
   }

   @Override
   public void onHitCountChanged(int hitCount) {
   }

   @Override
   public void updateAi(float delta) {
   }
}
