/*
 * Implements a shell enemy as a four-state machine held in state. In FLY it moves only vertically;
 * in WALKING it patrols; in STANDING_SHELL it sits still; and in MOVING_SHELL it slides at speed
 * 8. moveAlongPath advances one step per call, while onKicked and onStartType1 launch a standing
 * shell. Each frame, updateAi drives the body for the current state and returns a standing shell
 * to WALKING after five seconds, using getSpeed() as the timer. Contact handlers read
 * EntityRegistry records to deal 50-point hits from a moving shell and to engage targets.
 */
package enemies4;

import CalmeVo.GDX;

import actor.Actor2;

import app.audio.AudioManager;

import game.actor.Brick;
import game.actor.Brick2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.level.GameConfig;

import com.badlogic.ashley.core.Entity;

import game.core.ContactDispatcher;
import game.core.ContactRecord;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import app.player.PlayerActor;

import game.BattleScene;

public abstract class ShellEnemy extends Actor2 {
    /**
     * This field has no initial value, so it stays null until a subclass assigns it in
     * markDisposed or onReset.
     */
    ShellState state;
    /**
     * This is the vertical direction while flying; it starts at 1 and only ever changes by
     * negation, so it is always 1 or -1.
     */
    int direction = 1;
    float flyRange = 0.0f;
    float flipTimer = 0.5f;
    float idleTime = 0.0f;
    float savedSpeed = 0.0f;

    public enum ShellState {
        WALKING,
        FLY,
        MOVING_SHELL,
        STANDING_SHELL
    }

    @Override
    public void onHitCountChanged(int i) {
        if (isDead()) {
            return;
        }
        getHealth().adjust(-i);
        if (getHealth().value() <= 0) {
            applyFlag(true, 1);
            markDropped(true);
            AudioManager.instance.play("enemy_die");
            Effects.showText("+100", getPhysicsBody().getWorldCenter(), Color.WHITE);
            getSpine().setAnim(getAnimPrefix() + "_tancong", false);
            Effects.addScore(100);
            setDisabled(true);
        }
    }

    @Override
    public void updateSpineStop(float f) {
        super.updateSpineStop(f);
        getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
        if (!isDefending()) {
            setCurrentTrack(null);
            getSpine().setAnim(getAnimPrefix() + "_tancong1", false);
            setCurrentTrack(getSpine().mySpine.state.getCurrent(0));
            setDefending(true);
        }
        if (getCurrentTrack() == null || getCurrentTrack().getTrackTime() < getCurrentTrack().getAnimationEnd() || !isDefending()) {
            return;
        }
        // After that the walk resumes. With base speed 2, a left-mover at x = 2 turns to -2, and
        // at -2 or 0 it turns to 2. A right-mover at 2 stays 2, and at -2 or 0 it becomes -2.
        if (!isMoveRight()) {
            getMoveSpeed().x = (getMoveSpeed().x > 0.0f ? -1 : 1) * getBaseSpeed().x;
        }
        if (isMoveRight()) {
            getMoveSpeed().x = (getMoveSpeed().x > 0.0f ? 1 : -1) * getBaseSpeed().x;
        }
        setScaleX(getMoveSpeed().x > 0.0f ? -1.0f : 1.0f);
        setSpeed(0.0f);
        setAttacking(false);
        setDefending(false);
        ((Fixture) getPhysicsBody().getFixtureList().get(2)).getBody().setActive(false);
        ((Fixture) getPhysicsBody().getFixtureList().get(2)).getBody().setActive(true);
        getSpine().setAnim(getAnimPrefix() + "_di", true);
    }

    @Override
    public void onBlocked() {
        // When a standing shell is blocked, this only clears retreating and targeting and skips
        // the base handling used in other states.
        if (this.state == ShellState.STANDING_SHELL) {
            setRetreating(false);
            setTargeting(false);
        } else {
            super.onBlocked();
        }
    }

    @Override
    public void onDeath() {
        super.onDeath();
    }

    @Override
    public void onStartType1() {
        super.onStartType1();
        for (ContactRecord contactRecord : EntityRegistry.getEntries(1, true).values()) {
            Entity entity = contactRecord.getEntity();
            short category = contactRecord.getCategory();
            short mask = contactRecord.getMask();
            SlotSettings slot = entity.getComponent(SlotSettings.class);
            PhysicsActor physicsActor = entity.getComponent(ContactDispatcher.class).getOwner();
            // The three checks are independent, so one record can trigger several. This one kicks
            // a standing shell, with getGameWorld() as the kicker, when the record has category 32
            // and mask 8 and the world reports that it is attacking.
            if (category == 32 && mask == 8 && getGameWorld().isAttacking() && this.state == ShellState.STANDING_SHELL) {
                AudioManager.instance.playRandom(1, 8, "kick");
                onKicked(getGameWorld());
            }
            if (category == 32 && slot.slotCount == 4) {
                onPlatformContact((game.actor.PhysicsActor) physicsActor);
            }
            // A moving shell deals 50 to the owner's controller when the record's mask is 16 or 64
            // and the entity's slot count is 2.
            if (category == 32 && (mask == 16 || mask == 64)) {
                if (slot.slotCount == 2 && this.state == ShellState.MOVING_SHELL) {
                    physicsActor.getController().onHitCountChanged(50);
                }
            }
        }
    }

    @Override
    public void onEndType1() {
        super.onEndType1();
    }

    @Override
    public void onStartType3() {
        super.onStartType3();
        if (isRunning()) {
            setRunning(false);
        }
        // Flying enemies keep zero gravity; in any other state gravity goes to 5 until the next
        // updateAi call sets it back to 1.
        if (getPhysicsBody().getGravityScale() == 5.0f || this.state == ShellState.FLY) {
            return;
        }
        getPhysicsBody().setGravityScale(5.0f);
    }

    @Override
    public void onIdle() {
        super.onIdle();
        for (ContactRecord contactRecord : EntityRegistry.getEntries(1, false).values()) {
            Entity entity = contactRecord.getEntity();
            short category = contactRecord.getCategory();
            short mask = contactRecord.getMask();
            SlotSettings slot = entity.getComponent(SlotSettings.class);
            PhysicsActor physicsActor = entity.getComponent(ContactDispatcher.class).getOwner();
            // For mask 16 or 4096, a moving shell touching a slot-count-2 entity deals 50 and
            // engages only if the owner's health reads above 50 afterwards: 70 engages, 30 does
            // not. Every other case engages directly.
            if (category == 16 && (mask == 16 || mask == 4096)) {
                if (slot.slotCount == 2 && this.state == ShellState.MOVING_SHELL) {
                    physicsActor.getController().onHitCountChanged(50);
                    if (physicsActor.getController().getHealth().value() > 50.0f) {
                        engageTarget(physicsActor);
                    }
                } else {
                    engageTarget(physicsActor);
                }
            }
            // For mask 256, a walker engages when the owner is enabled or this actor is below the
            // owner's top edge. A moving shell engages only when the owner is disabled, this actor
            // is below that edge and it is not rising.
            if (category == 16 && mask == 256) {
                if (this.state == ShellState.WALKING && (physicsActor.isEnabled() || (!physicsActor.isEnabled() && getY() < physicsActor.getY() + physicsActor.getHeight()))) {
                    engageTarget(physicsActor);
                }
                if (this.state == ShellState.MOVING_SHELL && !physicsActor.isEnabled() && getY() < physicsActor.getY() + physicsActor.getHeight() && getPhysicsBody().getLinearVelocity().y <= 0.0f) {
                    engageTarget(physicsActor);
                }
            }
        }
    }

    @Override
    public void updateAi(float f) {
        if (isFrozen()) {
            return;
        }
        // Shielded follows the FLY state: it is set while flying and cleared in every other state.
        if (this.state == ShellState.FLY && !isShielded()) {
            setShielded(true);
        }
        if (this.state != ShellState.FLY && isShielded()) {
            setShielded(false);
        }
        ShellState shellState = this.state;
        // In both shell states getSpeed() accumulates elapsed seconds as a timer, which onKicked
        // and moveAlongPath reset to 0.
        if (shellState == ShellState.STANDING_SHELL || shellState == ShellState.MOVING_SHELL) {
            setSpeed(getSpeed() + f);
        }
        // a shell left standing for more than five seconds starts walking again
        if (this.state == ShellState.STANDING_SHELL && getSpeed() > 5.0f) {
            getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
            this.state = ShellState.WALKING;
            setAttacking(true);
        }
        if (this.state != ShellState.FLY) {
            if (getPhysicsBody().getGravityScale() != 1.0f) {
                getPhysicsBody().setGravityScale(1.0f);
            }
            // Outside MOVING_SHELL, an x speed above getMoveDistance() is cut back to it.
            // Otherwise x velocity is set to getMoveSpeed().x; that is how a kicked shell reaches
            // 8 and how a standing shell, with speed 0, stays still. Both paths need a y velocity
            // of 0 and nothing blocked ahead.
            if ((this.state != ShellState.MOVING_SHELL && isMoveRight() && getPhysicsBody().getLinearVelocity().x > getMoveDistance()) || (this.state != ShellState.MOVING_SHELL && !isMoveRight() && getPhysicsBody().getLinearVelocity().x < (-getMoveDistance()))) {
                if (getPhysicsBody().getLinearVelocity().y == 0.0f && !isBlockedAhead()) {
                    getPhysicsBody().setLinearVelocity(getPhysicsBody().getLinearVelocity().nor().scl(getMoveDistance()));
                }
            } else if (getPhysicsBody().getLinearVelocity().y == 0.0f && !isBlockedAhead()) {
                getPhysicsBody().setLinearVelocity(getMoveSpeed().x, 0.0f);
            }
        } else {
            float f2 = this.flipTimer;
            if (f2 > 0.0f) {
                this.flipTimer = f2 - f;
            }
            // Once the y distance from spawn reaches flyRange, the direction flips and flipTimer
            // rearms to 0.5. This keeps the enemy from flipping back every frame while it is still
            // past the range. Whatever f3 and idleTime hold, the flip needs only flipTimer <= 0.
            if (distanceBetween(getCenterBody(), getSpawnPosition()).y >= this.flyRange) {
                float f3 = (this.direction * getMoveSpeed().y);
                float f4 = this.idleTime;
                if ((f3 == f4 && this.flipTimer <= 0.0f) || (f3 != f4 && this.flipTimer <= 0.0f)) {
                    this.direction = -this.direction;
                    this.flipTimer = 0.5f;
                }
            }
            getPhysicsBody().setLinearVelocity(0.0f, this.direction * getMoveSpeed().y);
        }
        setPosition(getPhysicsBody().getPosition().x - (getWidth() / 2.0f), getPhysicsBody().getPosition().y);
    }

    public ShellState getState() {
        return this.state;
    }

    /**
     * The first non-null block becomes the weapon, and Brick or Brick2 blocks record this enemy as
     * spawn info. The walk animation restarts only while WALKING, so a shell keeps its pose.
     */
    public void onPlatformContact(game.actor.PhysicsActor block) {
        if (block != null && getWeapon() == null) {
            setWeapon(block);
        }
        if (block != null && (block instanceof Brick || block instanceof Brick2)) {
            block.setSpawnInfo(this);
        }
        if (getPhysicsBody().getGravityScale() != 1.0f) {
            getPhysicsBody().setGravityScale(1.0f);
        }
        setRunning(true);
        if (this.state == ShellState.WALKING) {
            getSpine().setAnim(getAnimPrefix() + "_di", true);
        }
    }

    public void onKicked(PlayerActor playerActor) {
        float f = playerActor.getScaleX();
        float x = playerActor.getX();
        setSpeed(0.0f);
        setCurrentTrack(null);
        setDefending(false);
        setAttacking(false);
        if (this.state == ShellState.STANDING_SHELL) {
            setCheckOutPlatform(false);
            // The impulse of 12 points away from the player: a player at x 3 and a body at x 5
            // give +12, and a player to the right of the body gives -12.
            getPhysicsBody().applyLinearImpulse(new Vector2(x > getPhysicsBody().getPosition().x ? -12.0f : 12.0f, 0.0f), getPhysicsBody().getWorldCenter(), true);
            if (getScaleX() == f) {
                setScaleX(-getScaleX());
            }
            // A kicker with scaleX 1 gives a move speed of 8, which updateAi then applies each
            // frame while grounded and unblocked. If both scales match, the shell first turns to
            // face against the kicker.
            getMoveSpeed().x = f * 8.0f;
            this.state = ShellState.MOVING_SHELL;
        }
    }

    @Override
    public void moveAlongPath(PhysicsActor physicsActor, GDX.Runnable_Path<Float> runnable_Path) {
        ShellState shellState = this.state;
        ShellState shellState2 = ShellState.FLY;
        if (shellState != shellState2) {
            if (runnable_Path != null) {
                runnable_Path.Run(10.0f);
            }
        } else if (runnable_Path != null) {
            runnable_Path.Run(13.0f);
        }
        setSpeed(0.0f);
        float scaleX = physicsActor.getScaleX();
        setCurrentTrack(null);
        setDefending(false);
        setAttacking(false);
        // each hit moves one step: flying -> walking -> standing shell <-> moving shell
        ShellState shellState3 = this.state;
        // Leaving flight scores 200 and restores gravity, but the body type is not changed here.
        // FlyingShellEnemy.onLanded later makes the body dynamic.
        if (shellState3 == shellState2) {
            AudioManager.instance.play("enemy_fly_die");
            Effects.showText("+200", getPhysicsBody().getWorldCenter(), Color.WHITE);
            Effects.addScore(200);
            this.state = ShellState.WALKING;
            getPhysicsBody().setGravityScale(1.0f);
            setRecovering(true);
            getSpine().setAnim(getAnimPrefix() + "_di", true);
            return;
        }
        // Each branch returns, and shellState3 was read before any change, so one call moves
        // exactly one step.
        if (shellState3 == ShellState.WALKING) {
            getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
            this.savedSpeed = getMoveSpeed().x;
            this.state = ShellState.STANDING_SHELL;
            getSpine().setAnim(getAnimPrefix() + "_tancong", false);
            getMoveSpeed().x = 0.0f;
            setSpeed(0.0f);
            getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
            return;
        }
        ShellState shellState4 = ShellState.MOVING_SHELL;
        if (shellState3 == shellState4) {
            this.savedSpeed = (-getScaleX()) * getBaseSpeed().x;
            this.state = ShellState.STANDING_SHELL;
            getSpine().setAnim(getAnimPrefix() + "_tancong", false);
            getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
            getMoveSpeed().x = 0.0f;
            setSpeed(0.0f);
            return;
        }
        if (shellState3 == ShellState.STANDING_SHELL) {
            this.state = shellState4;
            setCheckOutPlatform(false);
            // As in onKicked, the shell turns against the stomper when their scales match and gets
            // an x speed of the stomper's scaleX times 8 (for example, -1 gives -8), which
            // updateAi applies.
            if (getScaleX() == scaleX) {
                setScaleX(-getScaleX());
            }
            getMoveSpeed().x = scaleX * 8.0f;
        }
    }

    /**
     * Builds a dynamic body with mass 5 and three fixtures from one reused FixtureDef: a flat
     * sensor box just below the origin, a solid circle, and a sensor box over the upper body that
     * updateSpineStop reads as fixture index 2.
     */
    protected void createPhysicsBodies() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setPhysicsBody(BodyFactory.createBody(bodyDef));
        MassData bodyParams = getPhysicsBody().getMassData();
        // The fixtures below keep density 0 (the FixtureDef default for the first), so Box2D does
        // not recompute the mass and 5 stays.
        bodyParams.mass = 5.0f;
        getPhysicsBody().setMassData(bodyParams);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox((GameConfig.tileWidth * 0.25f) / 100.0f, 0.0f, new Vector2(0.0f, (-getHeight()) * 0.05f), 0.0f);
        fixtureDef.filter.categoryBits = (short) 32;
        fixtureDef.filter.maskBits = (short) 1368;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        CircleShape circleShape = new CircleShape();
        // The radius and the upward offset are both a quarter of tileHeight divided by 100 (64
        // gives 0.16), so the circle's bottom sits on the origin.
        circleShape.setRadius(((GameConfig.tileHeight / 2) / 2) / 100.0f);
        circleShape.setPosition(new Vector2(0.0f, ((GameConfig.tileHeight / 2) / 2) / 100.0f));
        fixtureDef.filter.categoryBits = (short) 16;
        fixtureDef.filter.maskBits = (short) 1426;
        fixtureDef.shape = circleShape;
        fixtureDef.density = 0.0f;
        fixtureDef.isSensor = false;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        PolygonShape polygonShape2 = new PolygonShape();
        polygonShape2.setAsBox(getWidth() / 2.0f, getHeight() * 0.35f, new Vector2(0.0f, getHeight() * 0.8f), 0.0f);
        fixtureDef.filter.categoryBits = (short) 64;
        fixtureDef.filter.maskBits = (short) 136;
        fixtureDef.shape = polygonShape2;
        fixtureDef.isSensor = true;
        fixtureDef.density = 0.0f;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());
        polygonShape.dispose();
        circleShape.dispose();
        polygonShape2.dispose();
    }

    /**
     * loadConfig is virtual, so a subclass override runs here, after this class's field
     * initializers, which lets assignments such as flyRange persist.
     */
    public ShellEnemy(BattleScene battleScene, Vector2 vec2, MapObject actorInfo) {
        super(battleScene, vec2, actorInfo);
        loadConfig();
    }

    /**
     * This constructor skips loadConfig; ShellEnemySpawner applies its string config itself.
     */
    public ShellEnemy(BattleScene battleScene, Vector2 vec2, String str) {
        super(battleScene, vec2, str);
    }
}
