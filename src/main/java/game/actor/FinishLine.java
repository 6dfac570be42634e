/*
 * A map-placed finish pole whose static body, when a contact with it ends, unlocks the camera,
 * plays the finish sound and passes a 1-to-10 mark for how high the player touched it to
 * shootFireball, once. The constructor sizes the pole from the type property and hangs a Flag at
 * its top. onReset clears finished and sets stopped, so the next onUpdate restores the body; after
 * finishing, onUpdate keeps the fixture a sensor.
 */
package game.actor;

import app.audio.AudioManager;
import com.badlogic.ashley.core.Entity;
import game.BattleScene;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class FinishLine extends game.actor.PhysicsActor {

    float width;
    /**
     * Pole height before scaling; a numeric type property above 3 replaces the default of 8.
     */
    float height = 8;
    boolean finished = false;
    Vector2 finishPosition = new Vector2(0, 0);

    public FinishLine(BattleScene context, MapObject info) {
        super(context, info);
        width = 15.33f;
        // A non-numeric type makes Float.parseFloat throw. Example: type "10" gives 10 - 0.45 =
        // 9.55 and a pole 9.55 * 80 / 100 = 7.64 units tall, while type "2" is ignored, leaving 8
        // and 6.04 units.
        String data = info.getProperties().get("type", String.class);
        if (data != null) {
            if (!data.equals("")) {
                float height = Float.parseFloat(data);
                if (height > 3) {
                    this.height = height;
                }
            }
        }
        height = height - 0.45f;
        setSize(width / 100, (height * 80f) / 100.0f);
        // The pole, 15.33 pixels wide, is centered 40 pixels right of the sprite's x.
        setPosition((sprite.getX() + (40 - width / 2)) / 100.0f, sprite.getY() / 100.0f);
        createBody(getX() + getWidth() / 2 , getY() + getHeight() / 2 );
        restPosition = new Vector2(getPhysicsBody().getPosition());
        // The flag hangs from the pole's top, 80% of the way across its width.
        new Flag(physicsContext, new Vector2(getX() + getWidth() * 0.8f, getY() + getHeight()));
    }

    @Override
    public void onContactEnd(PhysicsActor actor, SlotSettings fixtureSetting) {
        super.onContactEnd(actor, fixtureSetting);
        if (!finished) {
            physicsContext.setCameraLocked(false);
            AudioManager.instance.play("Finish");
            finished = true;
            float dis = getGameState().getY() - (getY() - 0.35f);
            float p = dis / getHeight();
            finishPosition = new Vector2(getPhysicsBody().getPosition().x, getPhysicsBody().getPosition().y);
            int mark = (int) (p * 10);
            mark = MathUtils.clamp(mark, 1, 10);
            getGameState().shootFireball(finishPosition, mark);
            physicsContext.getCameraHandler().startFinish();
        }
    }

    @Override
    public void onIdle() {
        super.onIdle();
        // Records from EntityRegistry.getContacts(1, false) with mask 2 are handled as contact
        // ends.
        for (ContactRecord contactRecord : EntityRegistry.getContacts(1, false).values()) {
            Entity entity = contactRecord.getEntity();
            contactRecord.getCategory();
            short mask = contactRecord.getMask();
            SlotSettings fixtureSetting = entity.getComponent(SlotSettings.class);
            PhysicsActor hitActor = entity.getComponent(ContactDispatcher.class).getOwner();
            if (mask == 2) {
                this.onContactEnd(hitActor, fixtureSetting);
            }
        }
    }

    public void createBody(float x, float y) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        // Static body of category 2048 and mask 2; unlike Flag and Gate its fixture is solid until
        // the finish.
        bodyDef.type = BodyDef.BodyType.StaticBody;
        setPhysicsBody(world.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(getWidth() / 2, getHeight() / 2);
        fixtureDef.filter.categoryBits = 2048;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = polygonShape;
        setFixture(getPhysicsBody().createFixture(fixtureDef));
        getPhysicsBody().setUserData(getListener());
        polygonShape.dispose();
    }

    @Override
    public void onUpdate(float deltaTime) {
        // stopped comes from onReset; the body returns to restPosition and becomes solid again.
        if (this.stopped) {
            getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
            getPhysicsBody().setTransform(restPosition, 0);
            getFixture().setSensor(false);
            this.stopped = false;
        }
        if (finished) {
            getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
            getFixture().setSensor(true);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        finished = false;
        this.stopped = true;
    }
}
