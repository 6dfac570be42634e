/*
 * Drives a ground enemy that walks on platforms and carries its own contact sensors. Map
 * properties are read at construction, markDisposed builds a dynamic body with one solid circle
 * and two flat sensors, and updateAi keeps the drawn actor over that body. Contacts reported
 * through onStartType1 route platform touches to onPlatformContact and some sensor hits to
 * engageTarget. onPlatformContact and onFalling share the gravity scale and running flag,
 * switching between 1 on ground and 5 in the air. onHitCountChanged counts damage and plays the
 * death effects when health falls to zero or below.
 */
package app.enemy;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;

import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.ashley.core.Entity;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;

import app.level.GameConfig;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import game.actor.Brick;
import game.actor.Brick2;

import app.player.PlayerActor;

import java.util.Iterator;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Crab extends Actor2 {

    /**
     * Builds no physics body itself; createPhysicsBody only runs later, from markDisposed.
     */
    public Crab(BattleScene battleScene, Vector2 position, MapObject info) {
      super(battleScene, position, info);
      this.onEnterFlying();
      this.onUnlinked();
   }

    @Override
    public void onHitCountChanged(int damage) {
       // Hits are ignored once isDead() is true.
       if (this.isDead()) {
          return;
       }

       this.getHealth().reduce(-damage);
       // The test is <= 0, so a hit that takes health from 2 to -1 still runs the death sequence.
       if (this.getHealth().getValue() <= 0) {
          this.applyFlag(true, 1);
          this.markDropped(true);
          AudioManager.instance.play("enemy_die");
          Effects.showFloatingText("+100", this.getBody().getWorldCenter(), Color.WHITE);
          // Not looping (false), so the _chet animation plays once and stops.
          this.getSpine().setAnim(this.getSpineName() + "_chet", false);
          Effects.addScore(100);
          this.setMoveLocked(true);
       }
   }

    @Override
    public void onEvent(PlayerActor player) {
   }

    @Override
    public void moveAlongPath(PhysicsActor target, GDX.Runnable_Path<Float> path) {
   }

    /**
     * Called for each category-32 contact whose entity has slotCount 4. The first non-null actor
     * becomes the weapon and later ones never replace it; Brick and Brick2 actors are also given
     * this crab through setSpawnInfo. Gravity goes back to 1 and running is set, undoing
     * onFalling.
     */
    public void onPlatformContact(game.actor.PhysicsActor actor) {
       if (actor != null && this.getWeapon() == null) {
          this.setWeapon(actor);
       }

       if (actor != null && (actor instanceof Brick || actor instanceof Brick2)) {
          actor.setSpawnInfo(this);
       }

       if (this.getBody().getGravityScale() != 1.0F) {
          this.getBody().setGravityScale(1.0F);
       }

       this.setRunning(true);
    }

    /**
     * One FixtureDef is reused for all three fixtures, so a field not reset carries over: the
     * density 0 set for the circle also applies to the last sensor, while shape, isSensor and
     * filter bits are set anew each time. Every fixture and the body get getListener() as user
     * data, so all of them report the same listener.
     */
    protected void createPhysicsBody() {
       BodyDef bodyDef = new BodyDef();
       FixtureDef fixtureDef = new FixtureDef();
       bodyDef.position.set(this.getX(), this.getY());
       bodyDef.type = BodyDef.BodyType.DynamicBody;
       this.setPhysicsBody(BodyFactory.createBody(bodyDef));
       this.getBody().setGravityScale(1.0F);
       PolygonShape polygon = new PolygonShape();
       // Flat sensor line (half-height 0) centred on the body origin, with a half-width of a
       // quarter tile divided by 100; category 32, mask 1280 = 1024 + 256.
       polygon.setAsBox(GameConfig.tileWidth * 0.25F / 100.0F, 0.0F, new Vector2(0.0F, 0.0F), 0.0F);
       fixtureDef.filter.categoryBits = 32;
       fixtureDef.filter.maskBits = 1280;
       fixtureDef.shape = polygon;
       fixtureDef.isSensor = true;
       this.getBody().createFixture(fixtureDef).setUserData(this.getListener());
       CircleShape circle = new CircleShape();
       // Radius and centre offset are the same value, so the circle's lowest point sits on the
       // body origin; with tileHeight 100 both are 100/2/2/100 = 0.25. Its mask 1410 is 1024 + 256
       // + 128 + 2.
       circle.setRadius(GameConfig.tileHeight / 2 / 2 / 100.0F);
       circle.setPosition(new Vector2(0.0F, GameConfig.tileHeight / 2 / 2 / 100.0F));
       fixtureDef.filter.categoryBits = 16;
       fixtureDef.filter.maskBits = 1410;
       fixtureDef.shape = circle;
       fixtureDef.density = 0.0F;
       fixtureDef.isSensor = false;
       this.getBody().createFixture(fixtureDef).setUserData(this.getListener());
       PolygonShape polygon2 = new PolygonShape();
       // Second flat sensor at the circle's centre height, twice the first sensor's half-width;
       // getHeight() * 0 makes its half-height 0. Category 4096, mask 4352 = 4096 + 256.
       polygon2.setAsBox(GameConfig.tileWidth * 0.5F / 100.0F, this.getHeight() * 0.0F, new Vector2(0.0F, GameConfig.tileHeight / 2 / 2 / 100.0F), 0.0F);
       fixtureDef.filter.categoryBits = 4096;
       fixtureDef.filter.maskBits = 4352;
       fixtureDef.shape = polygon2;
       fixtureDef.isSensor = true;
       this.getBody().createFixture(fixtureDef).setUserData(this.getListener());
       this.getBody().setUserData(this.getListener());
       // The shapes can be disposed now because Box2D copies each shape into its fixture.
       polygon.dispose();
       circle.dispose();
       polygon2.dispose();
    }

    @Override
    public void markDisposed() {
       super.markDisposed();
       this.reloadSprite();
       this.createPhysicsBody();
       // The spine is always mirrored; when the impulse points right the actor's own scaleX is
       // flipped too and it is marked as moving right.
       this.getSpine().setScaleX(-this.getSpine().getScaleX());
       if (this.impulse().x > 0.0F) {
          this.setScaleX(-this.getScaleX());
          this.setMoveRight(true);
       }

       // Shifts x left by half the width so the body's x lies at the actor's horizontal middle.
       this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y);
       this.setLastPosition(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
       // Stores a copy of the impulse, which onReset later restores as the start position.
       this.setOffset(new Vector2(this.impulse()));
       // Takes scaleX after the flip above, so its sign follows the facing.
       this.setAttackMultiplier(this.getScaleX());
       this.setScripted(true);
       // Bubble attached at half width and 40% of height, the same 0.4 offset updateAi uses for
       // drawing.
       this.setBubbleParticle(Effects.spawnAttachedParticle("Bubble_2", new Vector3(this.getWidth() / 2.0F, this.getHeight() * 0.4F, 0.0F), true, false, 1.0F, true, this));
       this.setOrigin(1);
    }

    @Override
    public void onEnterFlying() {
       super.onEnterFlying();
       this.setGrounded(true);
       // DataTexture and IsMoveRight set texture and direction; CheckOutPlatf feeds attack
       // readiness and DistMove the attack cooldown.
       this.setTexture(this.getString("DataTexture"));
       this.setMoveRight(this.getBoolean("IsMoveRight"));
       this.setStartPosition(new Vector2(this.getScaleX2(), 0.0F));
       this.setAttackReady(this.getBoolean("CheckOutPlatf"));
       this.setAttackCooldown(this.getFloat("DistMove"));
    }

    @Override
    public void onStartType1() {
       super.onStartType1();
       // Walks every record in the contact map for key 1; the raw Iterator needs the cast. Every
       // entity must carry a ContactDispatcher, and because of && the SlotSettings component is
       // only read for category-32 records.
       Iterator itEntities = EntityRegistry.getContactMap(1, true).values().iterator();
       while (itEntities.hasNext()) {
          ContactRecord rec = (ContactRecord) itEntities.next();
          Entity other = rec.getEntity();
          short categoryB = rec.getCategory();
          short mask = rec.getMask();
          SlotSettings ss = other.getComponent(SlotSettings.class);
          PhysicsActor actor = other.getComponent(ContactDispatcher.class).getOwner();
          if (categoryB == 32 && ss.slotCount == 4) {
             this.onPlatformContact((game.actor.PhysicsActor) actor);
          }

          // The mask is compared by equality, so a mask of 272 (16 + 256) does not engage.
          if (categoryB == 4096 && (mask == 16 || mask == 256)) {
             this.engageTarget(actor);
          }
       }
    }

    @Override
    public void onFalling() {
       super.onFalling();
       // Air state, the counterpart of onPlatformContact; the != checks skip setting values that
       // are already right.
       if (this.isRunning()) {
          this.setRunning(false);
       }

       if (this.getBody().getGravityScale() != 5.0F) {
          this.getBody().setGravityScale(5.0F);
       }
   }

    @Override
    public void onReset() {
       super.onReset();
       this.setDefending(false);
       // Loops _di and restores the start position from the offset copy saved in markDisposed.
       this.getSpine().setAnim(this.getSpineName() + "_di", true);
       this.setStartPosition(new Vector2(this.getOffset()));
       this.setScaleX(this.scaleFactor());
    }

    @Override
    public void updateAi(float delta) {
       // Runs only while isCollidable() is false. Velocity is reset to the impulse only when
       // vertical speed is exactly 0, so a rising or falling crab keeps its current velocity.
       if (!this.isCollidable()) {
          if (this.getBody().getLinearVelocity().y == 0.0F) {
             this.getBody().setLinearVelocity(this.impulse());
          }

          // Drawn position follows the body, x centred and y raised by 40% of the height.
          this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y + this.getHeight() * 0.4F);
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
