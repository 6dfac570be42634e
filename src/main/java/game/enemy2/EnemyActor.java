/*
 * Enemy actor driven by Box2D. The MapObject constructor loads map properties and then the spine
 * asset; the String constructor parses a '#'-separated string and then calls markDisposed, whose
 * respawn builds a dynamic body with three fixtures. Each AI tick pushes the body horizontally at
 * the move velocity and copies the body position into the actor. Contacts read from EntityRegistry
 * lead to engageTarget in onIdle and to onKill in onStartType1. A lethal hit in onHitCountChanged
 * and a call to moveAlongPath both award 100 points, show floating text, play the death sound and
 * mark the actor dropped.
 */
package game.enemy2;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import actor.Actor2;

import app.audio.AudioManager;
import app.level.GameConfig;
import app.player.PlayerActor;

import game.BattleScene;
import game.actor.Brick;
import game.actor.Brick2;
import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.ashley.core.Entity;

public class EnemyActor extends Actor2 {
    /**
     * isFly holds the IsFly property. isFlying starts equal to it and is the flag that updateAi
     * and onFalling read.
     */
    boolean isFly = false;
    boolean isFlying = false;

    /**
     * loadProperties runs first, so getTextureName() already holds DataTexture when onUnlinked
     * loads that spine asset.
     */
    public EnemyActor(BattleScene battleScene, Vector2 position, MapObject info) {
        super(battleScene, position, info);
        setOrigin(1);
        loadProperties();
        onUnlinked();
    }

    @Override
    public void onEnterDead() {
        super.onEnterDead();
    }

    @Override
    public void onHitCountChanged(int damage) {
        // Returns early while isDead() is true, so health is not lowered any further.
        if (isDead()) return;
        getHealth().add(-damage);
        // Any result at or below zero starts the death sequence; for example, 50 health and a 60
        // damage hit gives -10.
        if (getHealth().getValue() <= 0) {
            applyFlag(true, 2);
            Effects.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
            Effects.addScore(100);
            markDropped(true);
            AudioManager.instance.play("enemy_die");
            setMoveLocked(true);
        }
    }

    @Override
    public void onPlayerContact(PlayerActor playerActor) {
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        getPhysicsBody().setLinearVelocity(0f, 0f);
    }


    @Override
    public void moveAlongPath(PhysicsActor pathActor, GDX.Runnable_Path<Float> runnable_path) {
        // A non-null callback runs with 10 before the death effects; null just skips it.
        if (runnable_path != null)
            runnable_path.Run(10f);
        // Uses flag 1 where the damage death uses flag 2; the score, text and sound are the same
        // as in onHitCountChanged.
        applyFlag(true, 1);
        Effects.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
        Effects.addScore(100);
        AudioManager.instance.play("enemy_die");
        setDefending(false);
        markDropped(true);
    }

    public void onKill(game.actor.PhysicsActor attackor) {
        // Only the first non-null attacker becomes the weapon, because an existing weapon is kept.
        // Brick and Brick2 attackers also receive this actor through setSpawnInfo.
        if (attackor != null) {
            if (getWeapon() == null)
                setWeapon(attackor);
        }
        if (attackor != null) {
            if (attackor instanceof Brick || attackor instanceof Brick2) {
                attackor.setSpawnInfo(this);
            }
        }
        // Undoes the 5x gravity that onFalling sets, then starts the looping "_di" animation for
        // the current texture.
        if (getPhysicsBody().getGravityScale() != 1.0F)
            getPhysicsBody().setGravityScale(1.0F);
        setRunning(true);
        getSpine().setAnim(getTextureName() + "_di", true);
    }

    /**
     * Creates one dynamic body at the actor's x and y. All three fixtures reuse one FixtureDef, so
     * each block sets the filter, shape and sensor flag again; friction 0 from the circle carries
     * over to the third fixture.
     */
    protected void createBodies() {
        BodyDef bDef = new BodyDef();
        bDef.position.set(getX(), getY());
        bDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bDef));
        getPhysicsBody().setGravityScale(1.0F);

        // Thin sensor at the bottom of the body
        FixtureDef fixDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // A half height of 0 gives a flat strip whose half width is a quarter tile; for example,
        // tileWidth 64 gives 0.16.
        polygonShape.setAsBox((GameConfig.tileWidth * 0.25F) / 100, 0, new Vector2(0, 0), 0);
        // Box2D filters both ways: this strip touches only fixtures whose category shares a bit
        // with 0x0500 and whose mask includes 0x0020.
        fixDef.filter.categoryBits = 0x0020;
        fixDef.filter.maskBits = 0x0500;
        fixDef.shape = polygonShape;
        fixDef.isSensor = true;
        getPhysicsBody().createFixture(fixDef).setUserData(getListener());

        // Solid circle collider
        CircleShape circleShape = new CircleShape();
        // With tileHeight 64 the radius is 0.16, and the centre is raised by the same 0.16, so the
        // bottom of the circle sits at the body origin.
        circleShape.setRadius((GameConfig.tileHeight / 2) / 2 / 100f);
        circleShape.setPosition(new Vector2(0, (GameConfig.tileHeight / 2) / 2 / 100f));
        fixDef.filter.categoryBits = 0x0010;
        fixDef.filter.maskBits = 0x0d92;
        fixDef.shape = circleShape;
        fixDef.friction = 0.0F;
        fixDef.isSensor = false;
        getPhysicsBody().createFixture(fixDef).setUserData(getListener());

        // Sensor box over the upper part of the actor
        PolygonShape polyShape3 = new PolygonShape();
        // The box is centred at 0.7 of the actor's height with half extents of 0.35 of the width
        // and height, so it covers 0.35 to 1.05 of the height. These sizes are not divided by 100.
        polyShape3.setAsBox(getWidth() * 0.35F, getHeight() * 0.35F, new Vector2(0, getHeight() * 0.7F), 0);
        fixDef.filter.categoryBits = 0x0040;
        fixDef.filter.maskBits = 0x00a8;
        fixDef.shape = polyShape3;
        fixDef.isSensor = true;
        fixDef.friction = 0.0F;
        getPhysicsBody().createFixture(fixDef).setUserData(getListener());
        // The body and every fixture carry the same listener as user data, so contact handling
        // finds the listener whichever fixture is hit.
        getPhysicsBody().setUserData(getListener());
        // Box2D copies shape data into each fixture, so the shapes are disposed only after the
        // last createFixture call.
        polygonShape.dispose();
        circleShape.dispose();
        polyShape3.dispose();
    }

    /**
     * p[0] is the texture name and p[1] must exist, or the p[1] access throws
     * ArrayIndexOutOfBoundsException. An optional p[3] holds "active" or "active:range"; for
     * example, "slime#1,2#x#true:3.5" sets texture slime, active true and range 3.5. parseBoolean
     * treats anything except "true" as false.
     */
    private void loadFromData() {
        setLoaded(true);
        String p[] = getDataString().split("#");
        setTextureName(p[0]);
        String pp[] = p[1].split(",");
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));
        if (p.length > 3) {
            if (p[3].contains(":")) {
                String[] p2 = p[3].split(":");
                setActive(Boolean.parseBoolean(p2[0]));
                setMoveRange(Float.parseFloat(p2[1]));
            } else
                setActive(Boolean.parseBoolean(p[3]));
        }
    }

    /**
     * Rebuilds the sprite and body and flips scaleX to -1 for enemies moving right. It saves a
     * copy of the move velocity as the offset and the resulting scaleX as the scale factor;
     * onReset reads both back.
     */
    private void respawn(Vector2 pp) {
        reloadSprite();
        createBodies();
        if (isMoveRight())
            setScaleX(-1);
        setOffset(new Vector2(getMoveVelocity()));
        setScaleFactor(getScaleX());
        setScripted(true);
    }

    int originType = 1;

    @Override
    public void onIdle() {
        // For contact map (1, false), engages the owner of each record whose getCategory() is 16
        // (the circle's category) and whose getMask() is 16, 256 or 4096. This happens only while
        // this actor's y is below the owner's top edge (y + height).
        super.onIdle();
        for (final ContactRecord c : EntityRegistry.getContactMap(1, false).values()) {
            final Entity e = c.getEntity();
            final short mask = c.getCategory();
            final short category = c.getMask();
            final SlotSettings slotSettings = e.getComponent(SlotSettings.class);
            final ContactDispatcher ContactDispatcher = e.getComponent(ContactDispatcher.class);
            PhysicsActor p = ContactDispatcher.getOwner();
            if (mask == 16) {
                if (category == 16 || category == 256 || category == 4096) {
                    if (getY() < p.getY() + p.getHeight()) {
                        engageTarget(p);
                    }
                }
            }
        }
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // createBodies reads getX() and getY(), so the body is rebuilt at the actor's current
        // position.
        respawn(getLastPosition());
    }

    @Override
    public void applyImpulse(float power) {
        super.applyImpulse(power);
        // After the base impulse, the body is forced back to dynamic and the second-attack flag is
        // cleared.
        getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
        setSecondAttack(false);
    }

    @Override
    public void loadProperties() {
        // Order matters. DistMove sets the range first, and a flying enemy then overwrites it with
        // DistFly; for example, DistMove 3 with DistFly 5 gives a range of 5. StopMove zeroes only
        // the x of the move velocity vector, in place.
        super.loadProperties();
        setLoaded(true);
        setTextureName(getString("DataTexture"));
        isFly = getBoolean("IsFly");
        flyDistance = getFloat("DistFly");
        isFlying = isFly;
        setMoveRight(getBoolean("IsMoveRight"));
        setStartPosition(new Vector2(getSpawnX(), getSpawnY()));
        setActive(true);
        setMoveRange(getFloat("DistMove"));
        if (getBoolean("StopMove")) {
            getMoveVelocity().x = 0;
        }
        if (isFlying) {
            setMoveRange(flyDistance);
            setActive(true);
        }

        boolean isTutoKill = getBoolean("isTutoKill");
        if (isTutoKill) {
            Effects.markTutorialTarget(this);
        }

    }

    @Override
    public void onDead1() {
        super.onDead1();
        // setDefending(true) acts as a guard, so repeated calls neither restart the one-shot
        // "_chet" animation nor schedule another task. The libGDX Timer calls setPaused(false) 0.5
        // seconds later.
        if (!isDefending()) {
            setDefending(true);
            getSpine().mySpine.cur_animation = "";
            getSpine().setAnim(getTextureName() + "_chet", false);
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setPaused(false);
                }
            }, .5f);
        }
    }

    @Override
    public void onStartType1() {
        super.onStartType1();
        // For contact map (1, true), each record whose getCategory() is 32 (the strip's category)
        // and whose SlotSettings has slotCount 4 sends its owner to onKill. The owner is cast to
        // game.actor.PhysicsActor, so any other owner type throws ClassCastException.
        for (final ContactRecord c : EntityRegistry.getContactMap(1, true).values()) {
            final Entity e = c.getEntity();
            final short mask = c.getCategory();
            final short category = c.getMask();
            final SlotSettings slotSettings = e.getComponent(SlotSettings.class);
            final ContactDispatcher ContactDispatcher = e.getComponent(ContactDispatcher.class);
            PhysicsActor p = ContactDispatcher.getOwner();
            if (mask == 32) {
                if (slotSettings.slotCount == 4) {
                    onKill((game.actor.PhysicsActor) p);
                }
            }
        }
    }

    @Override
    public void onEndType1() {
        super.onEndType1();
    }

    @Override
    public void onFalling() {
        // Stops running and, unless the enemy is flying, sets gravity to 5x normal; onKill puts it
        // back to 1.
        super.onFalling();
        if (isRunning())
            setRunning(false);
        if (getPhysicsBody().getGravityScale() != 5.0F && !isFlying)
            getPhysicsBody().setGravityScale(5.0F);
    }

    @Override
    public void onReset() {
        // Restores what respawn saved: the start position from the offset and scaleX from the
        // scale factor. The spine may be absent, which is why it is null-checked.
        super.onReset();
        if (getSpine() != null)
            getSpine().setAnim(getTextureName() + "_di", true);
        setStartPosition(new Vector2(getOffset()));
        setScaleX(getScaleFactor());
    }

    /**
     * flyDistance comes from DistFly and becomes the move range for flying enemies.
     */
    float flyDistance = 0.0f;
    float moveSpeed = 0.5f;
    float moveDistance = 0.0f;

    @Override
    public void updateAi(float deltaTime) {
        // While isCollidable() is true, no steering happens and the position is not synced.
        if (isCollidable()) return;
        if (!isFlying) {
            if (isShielded())
                setShielded(false);
            // Ground enemies are steered only when the vertical velocity is exactly 0. At or
            // beyond max speed in the facing direction, the velocity is scaled to max speed along
            // its current direction; for example, max 2 and velocity (3, 0) gives (2, 0).
            // Otherwise the velocity becomes (moveVelocity.x, 0).
            if (getPhysicsBody().getLinearVelocity().y == 0) {
                if ((isMoveRight() && getPhysicsBody().getLinearVelocity().x >= getMaxSpeed())
                        || (!isMoveRight() && getPhysicsBody().getLinearVelocity().x <= -getMaxSpeed())) {
                    getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().nor().scl(getMaxSpeed()));
                } else
                    getPhysicsBody().setLinearVelocity(getMoveVelocity().x, 0);
            }
        } else {
            // Flying enemies stay shielded, and their velocity is overwritten every tick with no
            // vertical component.
            if (!isShielded())
                setShielded(true);
            getPhysicsBody().setLinearVelocity(getMoveVelocity().x, 0);
        }
        // The actor's x is the body x minus half the width, which centres it horizontally; y uses
        // the body y directly.
        setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getTextureName());
    }

    public EnemyActor(BattleScene battleScene, Vector2 position, String data) {
        // Takes the data-string path: loadFromData replaces loadProperties, and markDisposed
        // builds the body through respawn. onUnlinked is not called on this path.
        super(battleScene, position, data);
        setOrigin(1);
        loadFromData();
        markDisposed();
    }
}
