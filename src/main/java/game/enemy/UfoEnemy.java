/*
 * A flying enemy that hovers beside the camera view, gives a warning, then fires a downward laser
 * beam whose ray-cast hits damage getLevel() or explode bricks, and afterwards crosses to the
 * other side. postRunnable starts the warning and locks the camera, and updateBehavior counts the
 * warning down, turns on beamActive and then times the beam. While the beam is active, draw picks
 * the nearest valid hit through strikeTarget and renders the beam before the sprite. hitBodies is
 * filled by the ray-cast callback built in markDisposed and emptied after every strike check, so
 * each frame's hits come only from that frame's ray.
 */
package game.enemy;

import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import app.game.actor.ParticleActor;
import actor.Actor2;
import app.hud.Explosion;
import app.level.GameConfig;
import game.BattleScene;
import com.badlogic.gdx.maps.MapObject;
import game.actor.Brick;
import game.core.ContactDispatcher;
import game.core.PhysicsActor;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import screens.GameOverlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.HashMap;
import java.util.Map;

import app.player.PlayerActor;

public class UfoEnemy extends Actor2 {

    /**
     * Set once a cutscene is active. While it is true, updateBehavior skips the warning and beam
     * cycle and slides the body left toward the camera's right edge, and onReset clears it.
     */
    boolean leaving = false;
    Vector2 firePoint = new Vector2();
    /**
     * Picks the side to fly to. hoverAtSide and onAttack map true and false to opposite camera
     * edges, and the value is flipped after each crossing and on death.
     */
    private boolean movingRight = false;
    float moveStep = 0;
    /**
     * Overridden by a positive "Speed" property, while onAttack computes its step from deltaTime
     * times 2.
     */
    private float flySpeed = 2;
    float distanceToTarget = 0;
    private Vector2 targetPosition = new Vector2();
    Vector2 anchorPoint = new Vector2();
    Vector2 movePoint = new Vector2();
    /**
     * Seconds between the warning and the beam turning on. A positive "WaitTime" property replaces
     * the default of 1.5.
     */
    float warningDuration = 1.5f;
    /**
     * Keyed by the hit actor's label, and holding a copy of the latest hit point for that label,
     * so one actor never has more than one entry.
     */
    HashMap<String, Vector2> hitBodies;
    /**
     * Category bits of the fixture last reported by the ray cast.
     */
    short hitCategory = 0;
    int deathStage = 0;
    /**
     * warning runs from postRunnable until warningTime reaches zero. beamActive runs from then
     * until the crossing ends, death, or a reset. The beam draws only while beamActive is set and
     * warning is not.
     */
    boolean warning, beamActive;
    /**
     * Remaining warning time in seconds, loaded from warningDuration and reduced by deltaTime in
     * updateBehavior.
     */
    float warningTime;
    ParticleActor beam;

    /**
     * onEnterFlying must run before onUnlinked, because onUnlinked loads the spine named by
     * getSpineName, and that name is set in onEnterFlying.
     */
    public UfoEnemy(BattleScene gameScene, Vector2 pos, MapObject prop) {
        super(gameScene, pos, prop);
        onEnterFlying();
        onUnlinked();
    }

    private void strikeTarget() {
        // With no hits recorded, the beam ends at the UFO's x and the player's top y. When hits
        // exist but all are filtered out, the hit point keeps its previous value.
        if (hitBodies.size() > 0) {

            Vector2 posPoint = null;
            float posDistance = 0;
            String posId = "0";
            // Picks the nearest hit, skipping rock pieces and a player that can't be hit.
            for (Map.Entry<String, Vector2> bodyEntry : hitBodies.entrySet()) {
                // The distance compared is only the vertical one from the UFO's center to the hit
                // point, and the first accepted entry is taken because posDistance starts at 0.
                float bodyDistance = (float) GDX.distanceY(this.getCenterBody(), bodyEntry.getValue());
                PhysicsActor actor = physicsContext.getActor(bodyEntry.getKey());
                if ((posDistance == 0 || bodyDistance < posDistance)
                        && (!bodyEntry.getKey().equals("0")
                        || (bodyEntry.getKey().equals("0") && this.getLevel() != null && !this.getLevel().isDead() && !this.getLevel().isImmune()))
                        && ((actor == null && bodyEntry.getKey().equals("0")) || (actor != null && actor.getComponent("PieceRock") == null))
                ) {
                    posDistance = bodyDistance;
                    posPoint = bodyEntry.getValue();
                    posId = bodyEntry.getKey();
                }
            }
            if (posPoint != null) {
                PhysicsActor actor = physicsContext.getActor(posId);
                // The "0" entry damages getLevel() only when it is alive, not immune and not
                // stunned. Clearing the map right after the hit stops the same frame's entries
                // from being used again.
                if (posId.equals("0") && this.getLevel() != null && !this.getLevel().isDead() && !this.getLevel().isImmune() && !this.getLevel().isStunned()) {
                    this.getLevel().onHitBy(this);
                    hitBodies.clear();
                } else if (actor != null && actor.getComponent("Brick") != null) {
                    Brick brick = (Brick) actor;
                    brick.refreshOwner();
                    brick.explode();
                }
                beam.setHitPoint(posPoint.x, posPoint.y);
            }
        } else {
            beam.setHitPoint(this.getCenterBody().x, physicsContext.getPlayerTop().y);
        }
        // Emptied every call, so the next strike check uses only hits from the next ray cast.
        hitBodies.clear();
    }

    private void hoverAtSide(float deltaTime) {
        // Teleports the body each call. The height is the player's center minus 0.55 of this
        // sprite's height: player y 5 and height 2 give 3.9.
        targetPosition.y = physicsContext.getPlayerCenter().y - getHeight() * 0.55f;
        if (movingRight) {
            targetPosition.x = physicsContext.getCameraPosition().x - getWidth();
        } else {
            targetPosition.x = physicsContext.getCameraTarget().x + getWidth();
        }
        this.getPhysicsBody().setTransform(targetPosition, 0);
    }

    @Override
    public void onHitCountChanged(int hitCount) {
        // Each hit removes 50 of the 100 health, so the second hit is lethal. On death the laser
        // build-up sound is stopped and defending is set to false, letting onDead's first branch
        // run.
        if (!isKilled() && !isFinished()) {
            this.getPhysicsBody().setLinearVelocity(0, 0f);
            getHealth().change(-50);
            updateHealthBar();
            setHurt(true);

            if (getHealth().getValue() <= 0) {
                physicsContext.hideAfx("sf_laser_build");
                deathStage = 1;
                setAttacking(false);
                setSecondAttack(false);
                setThirdAttack(false);
                setCurrentTrack(null);
                setDefending(false);
                applyFlag(true,1);
            }
        }
    }

    @Override
    public void onEnterFalling() {
        super.onEnterFalling();
        this.getPhysicsBody().setTransform(physicsContext.getCamera().getRight() - this.getWidth(), this.getPhysicsBody().getWorldCenter().y, 0);
    }

    @Override
    public void onEvent(PlayerActor player) {

    }

    /**
     * Zero gravity keeps the body aloft, because its position is set directly. The sensor fixture
     * reports overlaps without pushing anything. The 0.4 by 0.5 half-extents make a 0.8 by 1.0
     * box. The listener is stored on both fixture and body so contact code can reach it from
     * either.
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
     * Besides restoring the side and restarting the 3 second countdown, it ends any warning or
     * beam and stops the build-up sound, so a reset never leaves the laser on.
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
        beamActive = false;
        warning = false;
        physicsContext.hideAfx("sf_laser_build");
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // The particle emitter runs whenever the UFO is not collidable, and a killed UFO forces it
        // off.
        if (beam != null) {
            beam.setParticleRunning(!isCollidable());
            if (this.isKilled()) {
                beam.setParticleRunning(false);
            }
        }
        // The beam is drawn only in the firing window, under the UFO, which is drawn always.
        if (!isCollidable() && !isControllable() && beamActive && !warning) {
            if (beam != null && !this.isKilled()) {
                // strikeTarget runs before the beam is rendered, so the hit point drawn this frame
                // comes from the ray hits gathered so far. setTarget then re-aims the ray straight
                // down from the UFO to the player's top.
                strikeTarget();
                beam.render(spriteBatch);
                beam.setTarget(this.getCenterBody().x, physicsContext.getPlayerTop().y);
            }
        }
        super.draw(spriteBatch, parentAlpha);
    }

    @Override
    public void markDisposed() {
        // Builds graphics, the body and the health bar here rather than in the constructor. When
        // the direction vector points right, it mirrors the sprite by negating scaleX. hitBodies
        // must exist before the ray-cast callback below can store anything.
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
        hitBodies = new HashMap<>();
        // Collects the beam's hit points per actor id.
        RayCastCallback rayCallback = new RayCastCallback() {
            @Override
            public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
                // Every fixture hit by the ray must belong to a body whose user data is an Entity
                // with a ContactDispatcher. The owner's label becomes the map key.
                ContactDispatcher component = ((Entity) fixture.getBody().getUserData()).getComponent(ContactDispatcher.class);
                UfoEnemy.this.hitCategory = fixture.getFilterData().categoryBits;
                if (!UfoEnemy.this.isCollidable()) {
                    short category = UfoEnemy.this.hitCategory;
                    // Only fixtures in categories 256, 1024, 2 or 4 are recorded, and only while
                    // the UFO is not collidable.
                    if (category == 256 || category == 1024 || category == 2 || category == 4) {
                        if (!UfoEnemy.this.hitBodies.containsKey(component.getOwner().getLabel())) {
                            UfoEnemy.this.hitBodies.put(component.getOwner().getLabel(), new Vector2(point));
                        } else {
                            UfoEnemy.this.hitBodies.get(component.getOwner().getLabel()).set(new Vector2(point));
                        }
                    }
                }
                // Returning 1 tells Box2D to keep the ray at full length, so every fixture along
                // it is reported and not just the nearest.
                return 1f;
            }
        };
        // The ray starts at 15% of the UFO's height above its bottom, at its center x, and ends at
        // the player's top. The beam is turned to 180 degrees to point down.
        beam = (ParticleActor) new ParticleActor(physicsContext)
                .setRayCast(rayCallback, new Vector2(this.getCenterBody().x, this.getY() + this.getHeight() * 0.15f), new Vector2(this.getCenterBody().x, physicsContext.getPlayerTop().y))
                .setSprites("beamstart1", "beamstart2", "beammid1", "beammid2", "beamend1", "beamend2", 5f, 1f, 100f)
                .placeAt(this.getCenterBody().x, this.getCenterBody().y);
        beam.beamAngle = 180f;
        beam.setHitEffect("efx_laser_hit_1");
        beam.start();
        this.getSpine().setAnim("fly", true);
    }

    @Override
    public void postRunnable(Runnable runnable) {
        super.postRunnable(runnable);
        // A non-null runnable starts a warning only when neither a warning nor a beam is already
        // running. That start shows a red danger notice, plays the warning sound, loads the
        // warning timer, locks the camera and clears stale hits before running the runnable. A
        // null runnable or a repeat call during a warning does nothing here beyond the base call.
        if (runnable != null) {
            if (!beamActive && !warning) {
                GameOverlay.instance.showNotification(Language.instance.GetLang("lbDangerous"), Color.RED);
                physicsContext.showAfx("sf_ufo_warning");
                warningTime = warningDuration;
                physicsContext.getCamera().setLocked(true);
                hitBodies.clear();
                warning = true;
                runnable.run();
            }
        }
    }

    @Override
    public void onAttack(float deltaTime) {
        super.onAttack(deltaTime);
        // The step is 2 units per second, for example 0.032 units at deltaTime 0.016.
        moveStep = deltaTime * 2;
        targetPosition.x = physicsContext.getCameraPosition().x - getWidth();
        if (movingRight) {
            targetPosition.x = physicsContext.getCameraTarget().x + getWidth();
        }
        // The crossing ends only when the body's x equals the target exactly. It then stops the
        // attack, flips the side, re-arms the countdown, turns the beam off, unlocks the camera
        // and silences the build-up sound.
        if (this.getPhysicsBody().getPosition().x == targetPosition.x) {
            setAttacking(false);
            movingRight = !movingRight;
            this.setCharged(true);
            beamActive = false;
            physicsContext.getCamera().setLocked(false);
            physicsContext.hideAfx("sf_laser_build");
        } else {
            // While crossing it keeps the build-up sound going, then steps toward an anchor at the
            // target x and the hover height. The actor position is synced here as well as in
            // updateBehavior.
            showLabel(true, "sf_laser_build",3, deltaTime);

            distanceToTarget = distanceBetween(getCenterBody(), getLevel().getCenterBody()).x;
            anchorPoint = new Vector2(targetPosition.x, physicsContext.getPlayerCenter().y - getHeight() * 0.55f);
            movePoint = GDX.MoveTowards(new Vector2(getCenterBody().x, getPhysicsBody().getPosition().y), anchorPoint, moveStep);
            this.getPhysicsBody().setTransform(movePoint.x, movePoint.y, 0);
            this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
        }
    }

    @Override
    public void onBlocked() {
        // Blocks are ignored during the second attack. Otherwise the base handling applies.
        if (isSecondAttack()) {
            return;
        }
        super.onBlocked();
    }

    @Override
    public void onEnterFlying() {
        // The "Bullet" property becomes the state machine. The recoil distance doubles as the beam
        // timer in seconds and starts at the dodge multiplier, 3.
        super.onEnterFlying();
        this.setAirborne(true);
        this.setStateMachine(this.getProperty("Bullet"));
        this.setPhase(this.getInt("Skin"));
        this.setSpineName(GameConfig.alienBayName);
        this.setDirection(this.getBoolean("FirstDirection"));
        float speed = this.getFloat("Speed");
        if (speed > 0 && speed != flySpeed) {
            flySpeed = speed;
        }
        float waittime = this.getFloat("WaitTime");
        // A zero or negative "WaitTime" keeps the 1.5 second default.
        if (waittime > 0 && waittime != warningDuration) {
            warningDuration = waittime;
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

    @Override
    public void onDead() {
        super.onDead();
        // On the first call, made while not defending, it ends the attack and the beam, unlocks
        // the camera, plays the die animation and sets defending with deathStage 1. The block
        // after it then shows +500, shakes the camera, spawns an explosion and sets deathStage to
        // 2, so those effects run once.
        if(!isDefending()){
            setAttacking(false);
            movingRight = !movingRight;
            beamActive = false;
            physicsContext.getCamera().setLocked(false);
            physicsContext.hideAfx("sf_laser_build");
            this.getSpine().setAnim("die", false);
            physicsContext.hideAfx("sf_laser_build");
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
        this.setPaused(!isCollidable());
        if (isScripted() && !isFinished()) {
            if (!leaving) {
                if (isCharged()) {
                    // Once the warning timer runs out, the beam switches on. For example, with 1.5
                    // s and deltaTime 0.5, the beam starts on the fourth update.
                    if (warning){ // Check if it's preparing to strike.
                        if(warningTime > 0){ // If it can't strike yet.
                            warningTime -= deltaTime;
                        }else{
                            beamActive = true;
                            warning = false;
                        }
                    }
                    // The 3 second countdown only drops while the beam is active, so without a
                    // warning from postRunnable the UFO hovers indefinitely. When the countdown
                    // reaches zero it starts the crossing, re-arms the countdown and clears
                    // charged until onAttack finishes.
                    if (this.getRecoilDistance() > 0) {
                        if(beamActive) {
                            this.setRecoilDistance(this.getRecoilDistance() - deltaTime);
                        }
                        this.checkTurnAround(getLevel().getCenterBody()); // Checks if needs to turn around.
                        hoverAtSide(deltaTime);// Repositions itself on the screen

                    } else { // If it can strike the player.
                        moveStep =0;
                        this.setComboStep(this.getMaxCombo());
                        this.setKnockbackForce(this.getDamageMultiplier());
                        this.setDefending(false);
                        this.setAttacking(true);
                        this.setRecoilDistance(this.getDodgeMultiplier());
                        this.setCharged(false);
                        physicsContext.showAfx("sf_bombfall");
                    }
                }
                // Checked whether or not it is charged, so a cutscene also interrupts a beam or a
                // crossing.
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
            // The actor's bottom-left corner is taken from the body center, then the beam origin
            // follows the UFO at 25% of its height above the bottom.
            this.setPosition(getPhysicsBody().getPosition().x - getWidth() / 2, getPhysicsBody().getPosition().y - getHeight() / 2);
            if (beam != null) {
                beam.setPositions(this.getCenterBody().x, this.getY() + this.getHeight() * 0.25f);
            }
        }
    }

    @Override
    public void beginLink() {
        // Silences the build-up sound and releases the beam's effects before the base handling
        // runs.
        physicsContext.hideAfx("sf_laser_build");
        if (beam != null) {
            beam.releaseEffects();
        }
        super.beginLink();
    }

    @Override
    public void onStunEnd() {
        super.onStunEnd();
        // A missing body ends the handler after the base call. Otherwise the body returns to the
        // right edge and the full reset runs.
        if (this.getPhysicsBody() == null) {
            return;
        }
        this.getPhysicsBody().setTransform(physicsContext.getCamera().getRight() - this.getWidth(), this.getPhysicsBody().getWorldCenter().y, 0);
        this.onReset();
    }

    @Override
    public void onReset() {
        super.onReset();
        // Hides the hit group, clears leaving and the targeting, dying and stun flags, restores
        // the fly animation, and calls resetState to end any warning or beam.
        this.getHitGroup().setVisible(false);
        leaving = false;
        setTargeting(false);
        setDying(false);
        setHitStunned(false);
        this.getSpine().setAnim("fly", true);
        resetState();
        physicsContext.hideAfx("sf_laser_build");
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, this.getSpineName());
    }
}
