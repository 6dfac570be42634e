/*
 * Walking enemy whose dynamic body moves at a steady horizontal speed while its vertical velocity
 * is zero. The constructor parses '#'-separated data, then builds the sprite and body at once,
 * mirroring the sprite when scale is 1 so it moves right. onIdle and onStartType1 scan
 * EntityRegistry contacts to engage other actors or attach to platforms, switching gravity scale
 * between 1 and 5. onHitCountChanged and moveAlongPath both end in a kill with points and an
 * explosion, and onDeath then deactivates the enemy after half a second. onPhysicsDestroyed and
 * onReset both go through beginLink.
 */
package enemy4;

import CalmeVo.GDX;

import actor.Actor2;

import app.audio.AudioManager;
import app.hud.Explosion;
import app.level.GameConfig;
import app.player.PlayerActor;

import com.badlogic.ashley.core.Entity;

import game.BattleScene;
import game.actor.Brick;
import game.actor.Brick2;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class WalkerEnemy extends Actor2 {
    public WalkerEnemy(BattleScene parent, Vector2 origin, String name, int scale) {
        super(parent, origin, name);
        setOrigin(1);

        // Scale 1 selects rightward movement; initBody then mirrors scaleX to -1 for it.
        if(scale == 1)
            setMoveRight(true);

        readData();
        initBody(origin);
    }

    private void readData() {
        setInitialized(true);
        // Field 0 is the texture; at least two fields are needed because field 1 is split.
        String[] data = getData().split("#");
        setTextureName(data[0]);
        data[1].split(",");
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));

        if(data.length > 3) { // phần tử thứ 3 này lúc có lúc ko
            // Field 3 is either "flag:distance" or a bare flag: "true:3.5" enables platform
            // checking with move distance 3.5, while "false" only sets the flag.
            if (data[3].contains(":")) {
                String[] temp2 = data[3].split(":");
                setCheckPlatform(Boolean.parseBoolean(temp2[0]));
                setMoveDistance(Float.parseFloat(temp2[1]));
            } else {
                setCheckPlatform(Boolean.parseBoolean(data[3]));
            }
        }
    }

    private void initBody(Vector2 origin) {
        reloadSprite();
        createDynamicBody();

        if (isMoveRight())
            setScaleX(-1);

        // The last position is the spawn origin rather than the body position.
        setLastPosition(new Vector2(origin.x, origin.y));
        setOffset(new Vector2(getImpulse()));
        setFacing(getScaleX());
        setScripted(true);
    }

    @Override
    public void onActivate() {
        super.onActivate();
    }
    @Override
    public void onHitCountChanged(int _hits) {
        if (isDead()) {
            return;
        }

        getHealth().add(-_hits);

        if(getHealth().getValue()<=0) {
            // Levels up to 5 pass 2 and 3 to the explosion, and later levels pass 1 and 2.
            int frameCount = physicsContext.getLevel()<=5 ? 3 : 2;
            int type_die = physicsContext.getLevel()<=5 ? 2 :1;

            new Explosion(physicsContext, type_die, frameCount, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            applyFlag(true, 2);
            physicsContext.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.addScore(100);
            markDropped(true);
            AudioManager.instance.play("enemy_die");
            setMoveLocked(true);
        }
    }

    @Override
    public void onPlayerTouch(PlayerActor player) {
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        // Destroying the physics body starts beginLink, as onReset does.
        beginLink();
    }

    @Override
    public void moveAlongPath(PhysicsActor bound, GDX.Runnable_Path<Float> path) {
        // The callback, when given, runs with 10 before the kill effects.
        if(path!= null)
            path.Run(10f);

        new Explosion(physicsContext, 2, 3, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
        applyFlag(true, 1);
        physicsContext.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
        physicsContext.addScore(100);
        AudioManager.instance.play("enemy_die");
        // Busy is cleared so that onDeath's once-only sequence can start.
        setBusy(false);
        markDropped(true);
    }

    public void attachTarget(game.actor.PhysicsActor target) {
        // The first non-null target sticks; bricks are then told through setSpawnInfo, gravity
        // returns to 1 and the walk animation restarts.
        if (target != null && getTarget() == null) {
            setTarget(target);
        }
        if (target != null && (target instanceof Brick || target instanceof Brick2)) {
            target.setSpawnInfo(this);
        }
        if (getPhysicsBody().getGravityScale() != 1) {
            getPhysicsBody().setGravityScale(1);
        }

        setTargeting(true);
        getSpine().setAnim(getBaseName() + "_di", true);
    }

    /**
     * Three fixtures come from one reused FixtureDef. The first is a zero-height sensor segment
     * with half-width tileWidth*0.25/100 in category 32, used for platform contacts. The second is
     * a solid circle of radius tileHeight/4/100, lifted by its radius so its bottom meets the body
     * origin, in category 16. The third is a sensor box with 35% half-extents centered 70% of the
     * height up, in category 64. A tile height of 100 gives radius 0.25 at center y 0.25.
     */
    protected void createDynamicBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        getPhysicsBody().setGravityScale(1);

        FixtureDef fd = new FixtureDef();
        PolygonShape ps = new PolygonShape();
        ps.setAsBox(GameConfig.tileWidth * 0.25f / 100f, 0f, new Vector2(0f, 0f), 0);
        fd.filter.categoryBits = 32;
        fd.filter.maskBits = 1280;
        fd.shape = ps;
        fd.isSensor = true;
        getPhysicsBody().createFixture(fd).setUserData(getListener());

        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(GameConfig.tileHeight / 2 / 2 / 100f);
        circleShape.setPosition(new Vector2(0, GameConfig.tileHeight / 2 / 2 / 100f));
        fd.filter.categoryBits = 16;
        fd.filter.maskBits = 1426;
        fd.shape = circleShape;
        fd.density = 0f;
        fd.isSensor = false;
        getPhysicsBody().createFixture(fd).setUserData(getListener());

        PolygonShape ps2 = new PolygonShape();
        ps2.setAsBox(getWidth() * 0.35f, getHeight() * 0.35f, new Vector2(0, getHeight() * 0.7f), 0);
        fd.filter.categoryBits = 64;
        fd.filter.maskBits = 168;
        fd.shape = ps2;
        fd.isSensor = true;
        fd.density = 0f;
        getPhysicsBody().createFixture(fd).setUserData(getListener());

        getPhysicsBody().setUserData(getListener());
    }

    @Override
    public void onIdle() {
        super.onIdle();

        for (ContactRecord data : EntityRegistry.getContacts(1, false).values()) {
            Entity entity = data.getEntity();
            short user = data.getCategory();
            short other = data.getMask();
            SlotSettings ss = entity.getComponent(SlotSettings.class);

            ContactDispatcher fixtureListener_other = entity.getComponent(ContactDispatcher.class);
            PhysicsActor other_actor = fixtureListener_other.getOwner();

            // Engages only for category 16 against mask 16, 256 or 4096, and only while this
            // enemy's y is below the other actor's top edge.
            if (user == 16 && (other == 16 || other == 256 || other == 4096) && getY() < other_actor.getY() + other_actor.getHeight()) {
                engageTarget(other_actor);
            }
        }
    }
    @Override
    public void onDeath() {
        super.onDeath();

        // Busy keeps the death animation and deactivation timer to one run; the killing hit
        // already granted the score.
        if(!isBusy()) {
            setBusy(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim(getBaseName() + "_chet", false);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setActive(false);
                }
            }, 0.5f);
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();

        for (ContactRecord data : EntityRegistry.getContacts(1, true).values()) {
            Entity entity = data.getEntity();
            short user = data.getCategory();
            short other = data.getMask();
            SlotSettings ss = entity.getComponent(SlotSettings.class);

            ContactDispatcher fixtureListener_other = entity.getComponent(ContactDispatcher.class);
            PhysicsActor other_actor = fixtureListener_other.getOwner();

            // Contact on the category 32 bottom sensor with an entity whose slotCount is 4
            // attaches to it as a platform.
            if (user == 32 && ss.slotCount == 4) {
                attachTarget((game.actor.PhysicsActor) other_actor);
            }
        }
    }

    @Override
    public void onHitEnd() {
        super.onHitEnd();
    }

    @Override
    public void onTargetLost() {
        super.onTargetLost();

        if (isTargeting()) {
            setTargeting(false);
        }
        // Gravity scale 5 while detached; attachTarget restores 1.
        if (getPhysicsBody().getGravityScale() != 5) {
            getPhysicsBody().setGravityScale(5);
        }
    }
    @Override
    public void onReset() {
        super.onReset();
        beginLink();
    }

    @Override
    public void updateAi(float delta) {
        if (isPaused()) {
            return;
        }
        // Speed is only managed while vertical velocity is exactly zero, so falls and jumps keep
        // their own motion.
        if (getPhysicsBody().getLinearVelocity().y == 0) {
            // At or past maxSpeed in the facing direction, velocity is rescaled to length
            // maxSpeed: moving right at (2.5, 0) with maxSpeed 2 becomes (2, 0). Otherwise x is
            // set to the impulse x and y to 0.
            if ((isMoveRight() && getPhysicsBody().getLinearVelocity().x >= getMaxSpeed())
                    || (!isMoveRight() && getPhysicsBody().getLinearVelocity().x <= -getMaxSpeed())) {
                getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().nor().scl(getMaxSpeed()));
            } else {
                getPhysicsBody().setLinearVelocity(getImpulse().x, 0);
            }
        }
        // Keeps the actor centered horizontally on the body and aligned with its y each frame.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
    }
}
