/*
 * Defines an enemy that homes in on the game world's center body or, when spawned from a config
 * string, flies toward the world's top center. Map-placed instances clear isDormant and run
 * chaseTarget each frame. chaseTarget handles facing, fades the enemy out and deactivates its body
 * during scene transitions or star power, restores it afterward, and steers with a random vertical
 * wobble. Config instances re-aim while chaseTimer lasts, then keep their last velocity, and are
 * despawned on reset or physics destruction. updateAi ends by aligning the actor with its body.
 */
package enemies3;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.Random;

import com.badlogic.gdx.maps.MapObject;
import game.BattleScene;
import app.player.PlayerActor;
import actor.Actor2;
import game.core.PhysicsActor;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

public class HomingEnemy extends Actor2 {
    /**
     * Used as the interval in seconds between wobble nudges in chaseTarget; static, so shared by
     * all instances.
     */
    private static float approachSpeed = 0.2f;
    /**
     * With maxWobble, bounds each nudge to between 0.1 and 0.2, up or down.
     */
    private static float minWobble = 0.1f;
    private static float maxWobble = 0.2f;
    private static Random random = new Random();
    /**
     * Set true once the fade-out reaches alpha 0. It is cleared when hasFlashed is set and star
     * power has ended, or by onReset.
     */
    boolean isChasing;
    /**
     * Holds the CheckOutCamera property, so onReset can re-arm invincible.
     */
    private boolean wasInvincible;
    float wobbleTime = 0;
    float alpha = 1f;
    /**
     * Drives the fade: alpha is SmoothStep(1, 0, flashTime / 2), so the ratio reaches 1 after 2
     * seconds.
     */
    float flashTime = 0f;
    /**
     * While true and paused, updateAi returns at once; the first unpaused frame clears it.
     */
    private boolean invincible = false;
    private float chaseSpeed = 1f;
    /**
     * Seconds of re-aiming for config instances, e.g. about 90 frames at 60 fps.
     */
    private float chaseTimer = 1.5f;
    private boolean hasFlashed = false;
    /**
     * Only the MapObject constructor clears this; config-spawned enemies stay dormant
     */
    private boolean isDormant = true;

    public HomingEnemy(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, pos, info);
        // Cleared before onEnterFlying, so this instance takes the chasing branch of updateAi.
        isDormant = false;
        onEnterFlying();
        setLastPosition(new Vector2(pos.x, pos.y));
        onUnlinked();
    }

    private void aimAtTarget(){
        Vector2 dir = new Vector2(getGameWorld().getCenterBody().x, getGameWorld().getY() + getGameWorld().getHeight()).sub(getCenterBody());
        Vector2 targetDirection = GDX.ChiaFloatVect(GDX.magnitude(dir.x, dir.y), dir);
        setOrigin(1);
        // Re-run every frame while chaseTimer is positive, so the aim follows the world as it
        // moves.
        setVelocity(GDX.NhanFloatVect(chaseSpeed, targetDirection));
    }

    /**
     * Expects texture#power, e.g. "x#3" sets chaseSpeed to 3; a missing '#' or a non-integer power
     * throws.
     */
    private void parseConfig() {
        setGrounded(true);
        String[] parts = getConfig().split("#");
        setDataTexture(parts[0]);
        chaseSpeed = Integer.parseInt(parts[1]);
        aimAtTarget();
    }

    private void spawnAt(Vector2 pos) {
        reloadSprite();
        createBody();
        if(getImpulse().x > 0) {
            setScaleX(-getScaleX());
            setMoveRight(true);
        }
        setPosition(getPhysicsBody().getPosition().x -getWidth() * 0.5f,getPhysicsBody().getPosition().y);
        setLastPosition(new Vector2(pos.x, pos.y));
        getSpine().setAnim("Fly",true);
        setOffset(new Vector2(getImpulse()));
        setScaleFactor(getScaleX());
        setInitialized(true);
        setOrigin(1);

    }

    private void chaseTarget(float delta) {
        if (!getGameWorld().isInputLocked() && !getGameWorld().isAttacking()) {
            // Facing follows the target only while input is not locked and the world is not
            // attacking.
            checkFlip(getGameWorld().getCenterBody());
        }

        // When this enemy's x scale matches the world's, it stops, shows Dead and skips the rest
        // of the frame.
        if (getScaleX() == getGameWorld().getScaleX()) {
            getPhysicsBody().setLinearVelocity(0, 0);
            getSpine().setAnim("Dead", false);
            return;
        }

        // Fade out while the scene transitions or the player is star powered
        if (getPhysicsBody() != null &&
                (scene.isTransitioning() || getGameWorld().isStarPowered()) && isChasing == false) {
            alpha = GDX.SmoothStep(1f, 0f, flashTime / 2f);
            getSpine().mySpine.setRBGColorr(new Color(1f, 1f, 1f, alpha));
            // Deactivating the body takes it out of the Box2D simulation while it is faded.
            if (getPhysicsBody().isActive()) getPhysicsBody().setActive(false);

            // hasFlashed is set only under star power with the world's state at or below 0, and it
            // alone opens the restore branch below.
            if (getGameWorld().isStarPowered() && getGameWorld().getState() <= 0 && hasFlashed == false) {
                hasFlashed = true;
            }
            if (alpha <= 0f) {
                getPhysicsBody().setLinearVelocity(0, 0);
                isChasing = true;
            }
            flashTime += delta;
            return;
        } else if (isChasing && hasFlashed == true && !getGameWorld().isStarPowered()) {
            alpha = 1f;
            if (!getPhysicsBody().isActive()) getPhysicsBody().setActive(true);

            getSpine().mySpine.setRBGColorr(Color.WHITE);
            getSpine().setAnim("Fly", true);
            isChasing = false;
            hasFlashed = false;
        }

        // A faded enemy stays still until it is restored.
        if(isChasing == true) return;

        // Reactivates a body left inactive once neither a transition nor star power applies.
        if (getPhysicsBody() != null && !scene.isTransitioning() && !getGameWorld().isStarPowered() && !getPhysicsBody().isActive()) {
            getSpine().mySpine.setRBGColorr(Color.WHITE);
            getPhysicsBody().setActive(true);
        }

        Vector2 dir = getGameWorld().getCenterBody().sub(getCenterBody());
        Vector2 targetDirection = GDX.ChiaFloatVect(GDX.magnitude(dir.x, dir.y), dir);
        // E.g. speed 1 gives 1.8, or 7.8 while paused (out of view)
        float speed = Math.abs(getScaleX2()) + 0.8f + (isPaused() ? 6 : 0);
        // While input is locked, or the world is invincible and dir.x is at most 2.4, the enemy
        // drifts at (scaleX, 0.5) instead of homing.
        if (getGameWorld().isInputLocked() || (getGameWorld().isInvincible2() && dir.x <= 2.4f)) {
            setVelocity(new Vector2(getScaleX(), .5f));
        } else setVelocity(GDX.NhanFloatVect(speed, targetDirection));
        getSpine().setAnim("Fly", true);

        wobbleTime += delta;
        if (wobbleTime >= approachSpeed) {
            // Subtracting keeps the leftover: with wobbleTime 0 and delta 0.25, one nudge fires
            // and 0.05 carries over.
            wobbleTime -= approachSpeed;

            float wobbleRange = maxWobble - minWobble;
            float randomOffset = minWobble + (random.nextFloat() * wobbleRange);

            // Randomly choose the sign of the vertical offset
            float direction = random.nextBoolean() ? -randomOffset : randomOffset;
            // The nudge is added after setVelocity, so it reaches this frame's body velocity
            // below.
            getImpulse().y += direction;
        }

        // Groups as (body non-null and not transitioning) or not star powered.
        if (getPhysicsBody() != null && !scene.isTransitioning() || (!getGameWorld().isStarPowered())) {
            getPhysicsBody().setLinearVelocity(getImpulse());
        }
    }



    /**
     * Hits have no effect on this enemy.
     */
    @Override
    public void onHitCountChanged(int value) {
    }

    @Override
    public void onEvent(PlayerActor playerActor) {

    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        if(isDormant) despawn();
    }

    @Override
    public void moveAlongPath(PhysicsActor src, GDX.Runnable_Path<Float> path) {
    }

    /**
     * One sensor box covering 80% of the width and height, centered on a zero-gravity dynamic
     * body.
     */
    protected void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setPhysicsBody(BodyFactory.createBody(bodyDef));
        getPhysicsBody().setGravityScale(0f);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape normalBox = new PolygonShape();
        normalBox.setAsBox(getWidth() * 0.8f / 2f, getHeight() * 0.8f / 2f);

        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 18;
        fixtureDef.shape = normalBox;
        fixtureDef.isSensor = true;
        getPhysicsBody().createFixture(fixtureDef).setUserData(getListener());
        getPhysicsBody().setUserData(getListener());
        normalBox.dispose();
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        reloadSprite();
        createBody();
        setScaleX(-getScaleX());
        setMoveRight(true);
        setPosition(getPhysicsBody().getPosition().x -getWidth() * 0.5f,getPhysicsBody().getPosition().y);
        getSpine().setAnim("Fly",true);
        setOffset(new Vector2(getImpulse()));
        setScaleFactor(getScaleX());
        setInitialized(true);
        setOrigin(1);

        setLocked(true);
        setDisabled(true);
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setGrounded(true);
        setDataTexture(getString("DataTexture"));
        // The same CheckOutCamera value feeds both fields, so reset restores the spawn-time
        // setting.
        wasInvincible = getBoolean("CheckOutCamera");
        invincible = wasInvincible;
    }


    @Override
    public void onReset() {
        super.onReset();
        alpha = 1f;
        isChasing = false;
        if(!getPhysicsBody().isActive()) getPhysicsBody().setActive(true);
        getSpine().mySpine.setRBGColorr(Color.WHITE);
        getSpine().setAnim("Fly", true);
        invincible = wasInvincible;
        if(isDormant) despawn();
    }

    @Override
    public void updateAi(float delta) {
        if(invincible && isPaused()) {
            return;
        } else if(invincible && !isPaused()) {
            invincible = false;
        }

        if(!isDormant) {
            chaseTarget(delta);
        } else {
            // Keep re-aiming at the target until the chase timer runs out
            if(chaseTimer > 0) {
                chaseTimer -=  delta;
                aimAtTarget();
            }
            // After chaseTimer runs out, the last aimed velocity keeps being applied.
            getPhysicsBody().setLinearVelocity(getImpulse());
        }

        // The body's x is treated as the sprite's horizontal center.
        setPosition(getPhysicsBody().getPosition().x - getWidth() * 0.5f, getPhysicsBody().getPosition().y);
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
        LoaderGDX.loadForScreen(GNode.Kind.spine, getSpineName());
    }

    public HomingEnemy(BattleScene scene, Vector2 position, String name, int auxInt) {
        // isDormant stays true, so updateAi uses the timed aim instead of chaseTarget.
        super(scene, position, name);

        setOrigin(1);
        // auxInt control flip
        if(auxInt == 1) setMoveRight(true);
        parseConfig();
        spawnAt(position);
    }
}
