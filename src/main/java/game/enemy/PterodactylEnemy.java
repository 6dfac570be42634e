/*
 * A flying enemy that hovers beside the camera view at its target's height, counts down, then
 * crosses to the other side carrying a spinning bomb, which it drops when it is close to the
 * target horizontally. The constructor reads map properties in onEnterFlying and loads the spine
 * in onUnlinked, and markDisposed later builds the graphics and the physics body. updateBehavior
 * runs the hover countdown and the cutscene exit, and onAttack moves it across. The bomb,
 * movingRight and deathStage fields are shared by the attack, hit, death and reset handlers.
 */
package game.enemy;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import actor.Actor2;
import app.hud.Explosion;
import app.level.GameConfig;
import app.sprites.SpinningShot;
import game.BattleScene;
import com.badlogic.gdx.maps.MapObject;
import game.core.PhysicsActor;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.player.PlayerActor;

public class PterodactylEnemy extends Actor2 {

    /**
     * Set once a cutscene is active. While it is true, updateBehavior skips the attack cycle and
     * slides the body left toward the camera's right edge, and only onReset clears it.
     */
    boolean leaving = false;
    /**
     * Recomputed in onAttack as the spot where the carried bomb is held, and passed to
     * SpinningShot when a new bomb is created.
     */
    Vector2 firePoint = new Vector2();
    /**
     * Picks the side to fly to. hoverAtSide and onAttack map true and false to opposite camera
     * edges, and the value is flipped after each completed crossing.
     */
    private boolean movingRight = false;
    /**
     * Distance covered per onAttack call. For example, 4 * 0.016 s gives 0.064 units.
     */
    float moveStep = 0;
    /**
     * Default crossing speed. onEnterFlying replaces it with the "Speed" property when that value
     * is positive.
     */
    private float flySpeed = 4;
    /**
     * Horizontal component of distanceBetween from this body to getLevel()'s body. The bomb is
     * released once it is at most 0.8.
     */
    float distanceToTarget = 0;
    private Vector2 targetPosition = new Vector2();
    Vector2 anchorPoint = new Vector2();
    Vector2 movePoint = new Vector2();
    /**
     * Non-null from the strike until the bomb is released, the enemy dies, or onReset drops the
     * reference.
     */
    SpinningShot bomb;
    /**
     * 0 while alive, 1 once a lethal hit or the first onDead branch has run, and 2 after the death
     * text, shake and explosion have been shown, so they play only once.
     */
    int deathStage = 0;

    /**
     * onEnterFlying must run before onUnlinked, because onUnlinked loads the spine named in
     * onEnterFlying.
     */
    public PterodactylEnemy(BattleScene gameScene, Vector2 pos, MapObject prop) {
        super(gameScene, pos, prop);
        onEnterFlying();
        onUnlinked();
    }

    /**
     * Teleports the body each call instead of moving it. The height is the player's center minus
     * 0.55 of this sprite's height: player y 5 and height 2 give 3.9.
     */
    private void hoverAtSide(float deltaTime) {
        targetPosition.y = physicsContext.getPlayerCenter().y - getHeight() * 0.55f;
        if (movingRight) {
            targetPosition.x = physicsContext.getCameraPosition().x - getWidth();
        } else {
            targetPosition.x = physicsContext.getCameraTarget().x + getWidth();
        }
        this.getPhysicsBody().setTransform(targetPosition, 0);
    }

    /**
     * Each hit removes 50 health from the maximum of 100, so the second hit is lethal. On death it
     * clears the attack flags and sets defending to false, which lets onDead's first branch run.
     */
    @Override
    public void onHitCountChanged(int hitCount) {
        if (!isKilled() && !isFinished()) {
            this.getPhysicsBody().setLinearVelocity(0, 0f);
            getHealth().change(-50);
            updateHealthBar();
            setHurt(true);

            if (getHealth().getValue() <= 0) {
                deathStage = 1;
                setAttacking(false);
                setSecondAttack(false);
                setThirdAttack(false);
                setCurrentTrack(null);
                applyFlag(true,1);
                setDefending(false);
            }
        }
    }

    /**
     * Snaps the body to the camera's right edge, one width inside, keeping its current vertical
     * center.
     */
    @Override
    public void onEnterFalling() {
        super.onEnterFalling();
        this.getPhysicsBody().setTransform(physicsContext.getCamera().getRight() - this.getWidth(), this.getPhysicsBody().getWorldCenter().y, 0);
    }

    @Override
    public void onEvent(PlayerActor player) {

    }

    /**
     * Zero gravity keeps the body aloft, because its position is set directly each update. The
     * sensor flag reports overlaps without any collision response. The 0.4 by 0.5 half-extents
     * give a 0.8 by 1.0 box. The listener is stored on both the fixture and the body, so contact
     * code can reach it from either.
     */
    protected void createBody() {

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setPhysicsBody(world.createBody(bodyDef));
        this.getPhysicsBody().setGravityScale(0f);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape dynamicBox = new PolygonShape();
        dynamicBox.setAsBox(0.4f, 0.5f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 130;
        fixtureDef.shape = dynamicBox;
        fixtureDef.isSensor = true;
        this.getPhysicsBody().createFixture(fixtureDef).setUserData(this.getListener());
        this.getPhysicsBody().setUserData(this.getListener());
        dynamicBox.dispose();
    }


    @Override
    public void moveAlongPath(PhysicsActor level, GDX.Runnable_Path<Float> runnablePath) {
        super.moveAlongPath(level, runnablePath);
    }

    /**
     * movingRight ends up true unless the direction is 1. The recoil distance is restarted at the
     * dodge multiplier (3), so a fresh hover countdown begins, and charged re-enables that
     * countdown in updateBehavior.
     */
    public void resetState() {
        this.updateHealthBar();
        this.setFinished(false);
        movingRight = true;
        if (this.getDirection() == 1) {
            movingRight = false;
        }
        this.setRecoilDistance(this.getDodgeMultiplier());
        this.setCharged(true);
    }

    /**
     * Builds graphics, the body and the health bar here rather than in the constructor. When the
     * direction vector points right, it mirrors the sprite by negating scaleX. That sign later
     * decides the bomb's impulse in onAttack: scaleX 1 gives -2.2 and a mirrored -1 gives +2.2.
     */
    @Override
    public void markDisposed() {
        super.markDisposed();
        setupGraphics(GameConfig.defaultScale);
        this.createBody();
        initHealthBar(this.getWidth() / 2, this.getHeight() * 1f);
        if (getDirectionVector().x > 0) {
            this.setScaleX(-this.getScaleX());
            this.setMoveRight(true);
        }
        this.setLastPosition(new Vector2(this.getPhysicsBody().getPosition().x, this.getPhysicsBody().getPosition().y));
        this.setOffset(new Vector2(getDirectionVector()));
        this.setAttackMultiplier(this.getScaleX());
        this.setScripted(true);
        this.setCharged(true);
        this.setOrigin(1);
        movingRight = false;
        if (this.getDirection() != 1) {
            movingRight = true;
        }
        this.setDisabled(true);
        this.getSpine().setAnim("fly", true);
    }

    /**
     * The target x is recomputed on every call because the camera moves. The crossing ends only
     * when the body's x equals that target exactly. Until then, the body steps moveStep toward an
     * anchor at the target x and at the same height hoverAtSide uses.
     */
    @Override
    public void onAttack(float deltaTime) {
        super.onAttack(deltaTime);
        moveStep = flySpeed * deltaTime;
        targetPosition.x = physicsContext.getCameraPosition().x - getWidth();
        if (movingRight) {
            targetPosition.x = physicsContext.getCameraTarget().x + getWidth();
        }
        if (this.getPhysicsBody().getPosition().x == targetPosition.x) {
            setAttacking(false);
            movingRight = !movingRight;
            this.setCharged(true);
        } else {
            distanceToTarget = distanceBetween(getCenterBody(), getLevel().getCenterBody()).x;
            anchorPoint = new Vector2(targetPosition.x, physicsContext.getPlayerCenter().y - getHeight() * 0.55f);
            movePoint = GDX.MoveTowards(new Vector2(getCenterBody().x, getPhysicsBody().getPosition().y), anchorPoint, moveStep);
            this.getPhysicsBody().setTransform(movePoint.x, movePoint.y, 0);
            // A mirrored sprite is any scaleX other than 1. The fire point sits 15% of the height
            // above the bottom, at 35% of the width when mirrored and 65% otherwise.
            boolean isMirrored = getScaleX() != 1;
            firePoint.y = getY() + getHeight() * 0.15f;
            if (isMirrored) {
                firePoint.x = getX() + getWidth() * 0.35f;
            } else {
                firePoint.x = getX() + getWidth() * 0.65f;
            }
            if (bomb != null) {
                if (bomb.getPhysicsBody() != null) {
                    bomb.getPhysicsBody().setTransform(firePoint, 0); // Keeps the bomb at the fire point.
                }
                // Releasing means playing the throw sound, making the bomb body dynamic so the
                // physics world moves it, and pushing it sideways. Clearing the field stops
                // onAttack from pinning it to the fire point again.
                if (distanceToTarget <= 0.8f) {
                    physicsContext.showAfx("sf_throwfall");
                    if (bomb.getPhysicsBody() != null) {
                        bomb.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody); // Turns the bomb body dynamic.
                    }

                    if (bomb.getPhysicsBody() != null) {
                        bomb.getPhysicsBody().applyLinearImpulse(new Vector2(-getScaleX() * 2.2f, 0), this.getPhysicsBody().getWorldCenter(), true); // Pushes the bomb sideways.
                    }
                    bomb = null; // Clears it to null.
                }
            }
        }
    }

    /**
     * Blocks are ignored during the second attack. Otherwise the base handling applies.
     */
    @Override
    public void onBlocked() {
        if (isSecondAttack()) {
            return;
        }
        super.onBlocked();
    }

    /**
     * The "Bullet" property becomes the state machine, which is also handed to each new
     * SpinningShot. The recoil distance doubles as the hover countdown in seconds and starts at
     * the dodge multiplier, 3.
     */
    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        this.setAirborne(true);
        this.setStateMachine(this.getProperty("Bullet"));
        this.setPhase(this.getInt("Skin"));
        this.setSpineName(GameConfig.dinobayName);
        this.setDirection(this.getBoolean("FirstDirection"));
        float speed = this.getFloat("Speed");
        // A zero or negative "Speed" keeps the default of 4.
        if (speed > 0 && speed != flySpeed) {
            flySpeed = speed;
        }
        this.getHealth().setMax(100);
        this.getHealth().refill();
        this.setStartPosition(new Vector2(this.getStartX(), 0));
        this.setDamageMultiplier(2);
        this.setMaxCombo(1);
        this.setDodgeMultiplier(3);
        this.setRecoilDistance(this.getDodgeMultiplier());
        this.setMaxStun(6);
    }

    /**
     * On the first call, made while not defending, it plays the die animation, lets go of any
     * carried bomb, and sets defending with deathStage 1. The block after it then shows +500,
     * shakes the camera, spawns an explosion and moves deathStage to 2. Both steps run in that
     * same call, and later calls do neither.
     */
    @Override
    public void onDead() {
        super.onDead();
        if(!isDefending()){

            this.getSpine().setAnim("die", false);
            if (bomb != null) {
                if (bomb.getPhysicsBody() != null) {
                    bomb.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody); // Turns the bomb body dynamic.
                }
                bomb = null; // Clears the bomb.
            }
            this.setRunning(true);
            this.setFallingState(true);
            this.setMoveLocked(true);
            this.setRecovering(true);
            this.setDying(true);
            this.setDefending(true);
            deathStage = 1;
        }

        if (isDefending() && this.getPhysicsBody() != null && deathStage == 1) {
            physicsContext.showText("+500", this.getPhysicsBody().getWorldCenter(), Color.WHITE);
            physicsContext.setCameraShakeLevel(500);
            new Explosion(physicsContext, 10, 10, this.getCenterBody(), 1);
            deathStage = 2;
        }
    }

    @Override
    public void updateBehavior(float deltaTime) {
        // Paused tracks the inverse of isCollidable on every update.
        this.setPaused(!isCollidable());
        if (isScripted() && !isFinished()) {
            if (!leaving) {
                if (isCharged()) {
                    // The countdown starts at 3 and drops by deltaTime, so at 60 updates per
                    // second the strike comes after about 180 updates while the enemy keeps
                    // hovering.
                    if (this.getRecoilDistance() > 0) {
                        this.setRecoilDistance(this.getRecoilDistance() - deltaTime);
                        this.checkTurnAround(getLevel().getCenterBody()); // Checks if needs to turn around.
                        hoverAtSide(deltaTime);// Repositions itself on the screen
                    } else { // If it's strike time
                        // The strike creates a bomb only if none is held, starts the attack,
                        // restarts the countdown at 3, and clears charged so hovering stops until
                        // onAttack sets charged again.
                        moveStep =0;
                        if (bomb == null) {
                            bomb = new SpinningShot(physicsContext, this.getStateMachine(), firePoint, (int) this.getScaleX(), this,null);
                        }
                        this.setComboStep(this.getMaxCombo());
                        this.setKnockbackForce(this.getDamageMultiplier());
                        this.setDefending(false);
                        this.setAttacking(true);
                        this.setRecoilDistance(this.getDodgeMultiplier());
                        this.setCharged(false);
                        physicsContext.showAfx("sf_pterodactyl");

                    }
                }
                // Checked whether or not it is charged, so a cutscene also interrupts a crossing
                // already under way.
                if (physicsContext.isCutsceneActive()) {
                    this.getPhysicsBody().setLinearVelocity(0, 0f);
                    setAttacking(false);
                    leaving = true;
                }
            } else {
                // Slides left at 5 units per second until the body is no farther right than the
                // camera's right edge minus one width. It then enters the falling state unless
                // killed or hidden.
                if (this.getPhysicsBody().getPosition().x > physicsContext.getCamera().getRight() - this.getWidth()) {
                    this.getPhysicsBody().setTransform(this.getPhysicsBody().getPosition().x - deltaTime * 5, this.getPhysicsBody().getPosition().y, 0);
                } else {
                    if (!isKilled() && !isHidden()) {
                        this.setFallingState(true);
                    }
                }
            }
            // The actor's position is its bottom-left corner, taken from the body center. For
            // example, body x 10 and width 2 give actor x 9.
            this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
        }
    }

    @Override
    public void beginLink() {
        super.beginLink();
    }

    @Override
    public void onStunEnd() {
        // A missing body ends the handler after the base call. Otherwise the body returns to the
        // right edge and the full reset runs.
        super.onStunEnd();
        if (this.getPhysicsBody() == null) {
            return;
        }
        this.getPhysicsBody().setTransform(physicsContext.getCamera().getRight() - this.getWidth(), this.getPhysicsBody().getWorldCenter().y, 0);
        this.onReset();
    }

    @Override
    public void onReset() {
        // The bomb reference is dropped without touching its body, and resetState then restores
        // the side and restarts the countdown.
        super.onReset();
        this.getHitGroup().setVisible(false);
        leaving = false;
        setTargeting(false);
        setDying(false);
        setHitStunned(false);
        this.bomb = null;
        this.getSpine().setAnim("fly", true);
        resetState();
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, this.getSpineName());
    }
}
