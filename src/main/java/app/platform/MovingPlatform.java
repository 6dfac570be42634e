/*
 * Moves a kinematic platform horizontally at 2 units per second, either back and forth from its
 * origin or in one direction, with pauses at the ends. onInit reads the map settings.
 * Platform.onUpdate calls updatePlatform while the platform is not sinking; it counts down the
 * wait and pause timers, picks moveBetweenPoints or moveOneDirection, then applies velocity to the
 * body. Platforms with MoveStand stay still until onRiderChanged or attachRider sets moving.
 */
package app.platform;

import CalmeVo.GDX;

import game.BattleScene;
import com.badlogic.gdx.math.Vector2;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.maps.MapObject;

public class MovingPlatform extends Platform {
    public MovingPlatform(BattleScene scene, Vector2 pos, MapObject info) {
        super(scene, pos, info);
    }

    /**
     * Distance is measured from the body center to originPos. Reaching moveDistance while
     * movingForward reverses the velocity and starts a 0.5 second pauseTimer. Reaching it while
     * not moving forward starts a wait of pauseDuration and zeroes the player's velocity if a
     * rider is on.
     */
    private void moveBetweenPoints(float distance, float delta) {
        if (distance >= moveDistance && movingForward && pauseTimer <= 0) {
            // Reached the move distance, start pause
            pauseTimer = 0.5f; // Pause duration
            velocity.x = -velocity.x; // Reverse direction
            movingForward = false;
        } else if (distance >= moveDistance && !movingForward && pauseTimer <= 0) {
            // Reached the move distance again, start waiting
            waiting = true;
            moving = false; // Stop movement during wait

            pauseRemaining = pauseDuration; // Set wait duration
            if (riderOn) {
                physicsContext.getPlayer().getPhysicsBody().setLinearVelocity(0, 0);
            }
        }
    }

    private void moveOneDirection(float distance, float delta) {
        if (oneDirDist) {
            // One-direction distance movement
            if (velocity.x == startPos.x && distance >= moveDistance && movingForward && pauseTimer <= 0) {
                pauseTimer = 1.0f; // Pause duration for one-direction
                velocity.x = -velocity.x; // Reverse direction
                movingForward = false;
            } else if (velocity.x != startPos.x && distance <= 0.1f && movingForward && pauseTimer <= 0) {
                pauseTimer = 1.0f; // Pause duration for one-direction
                velocity.x = startPos.x; // Reset to initial velocity
                movingForward = false;
            } else if (velocity.x == startPos.x && distance >= moveDistance && !movingForward && pauseTimer <= 0 ||
                    velocity.x != startPos.x && distance <= 0.1f && !movingForward && pauseTimer <= 0) {
                // Hit endpoint, start pause and wait for player
                waiting = true;
                moving = false; // Stop movement during wait
                pauseRemaining = pauseDuration; // Set wait duration
                if (riderOn) {
                    getGameState().getPhysicsBody().setLinearVelocity(0, 0);
                }
            }
        } else {
            if (oneDirActive) {
                // Without OneDirDist the platform travels until its x passes the scaled width,
                // then is stopped and moved back to originPos; with moveStand set it also stops
                // moving there.
                if (getX() > physicsContext.getPhysicsHelper().getScaledWidth()) {
                    getPhysicsBody().setLinearVelocity(0, 0);
                    getPhysicsBody().setTransform(originPos, 0);
                    velocity.set(0, 0);
                    if (moveStand)
                        moving = false;
                }
            } else {
                if (getX() + getWidth() < 0) {
                    moving = false;
                    velocity.set(0, 0);
                    getPhysicsBody().setLinearVelocity(0, 0);
                    getPhysicsBody().setTransform(originPos, 0);
                }
            }
        }
    }

    @Override
    public void onContactEnd(PhysicsActor other, SlotSettings data) {
        super.onContactEnd(other, data);
        riderOn = true;
    }

    @Override
    public void markDisposed() {
        super.markDisposed();

    }

    @Override
    public void startSkinTimer() {
        super.startSkinTimer();
        // A negative speed sends the platform up during the sink and any other speed down;
        // clearing riderOn stops canCarryRider from moving the rider.
        if (speed < 0) {
            moveDirection = 1;

        } else {
            moveDirection = -1;
        }
        sinking = true;
        moving = false;
        riderOn = false;
    }

    @Override
    public void onInit() {
        super.onInit();

        tag = skins[com.badlogic.gdx.math.MathUtils.clamp(getInt("Skin") - 1, 0, skins.length - 1)];
        moveDistance = getFloat("DistMove");
        // The 2 unit speed takes its sign from MoveRight, so false gives -2. OneDir forces
        // moveStand, and moving starts true only for platforms without moveStand.
        velocity.x = 2f;
        setFacingRight(getBoolean("MoveRight"));
        velocity.x = (isFacingRight()) ? velocity.x : -velocity.x;
        moveStand = getBoolean("MoveStand");
        oneDir = getBoolean("OneDir");
        oneDirDist = getBoolean("OneDirDist");
        if (oneDir) {
            oneDirActive = true;
            moveStand = true;
        }
        moving = !moveStand;
    }

    @Override
    public void onBodyCreated() {
        super.onBodyCreated();
        createPlatformBody();

    }

    @Override
    void detachRider(boolean immediate) {
        super.detachRider(immediate);
    }

    @Override
    public void onReset() {
        super.onReset();
        moving = !moveStand;
    }

    @Override
    void updatePlatform(float delta) {
        super.updatePlatform(delta);
        // While waiting, the body is held still and pauseRemaining counts down by delta. Once it
        // runs out, movingForward is set and movement resumes, so the next arrival at moveDistance
        // reverses the platform instead of waiting again.
        if (waiting) {
            if (pauseRemaining > 0) {
                getPhysicsBody().setLinearVelocity(0, 0);
                pauseRemaining -= delta;
            } else {
                // Pause finished, resume moving the other way
                movingForward = true;
                waiting = false;
                moving = true; // Resume moving
            }
        }

        if (moving) {

            float distance = GDX.Distance(getCenterBody(), originPos);
            // Handle pause countdown
            if (pauseTimer > 0) {
                pauseTimer -= delta;
            }

            // Choose movement based on mode
            if (!oneDir) {
                moveBetweenPoints(distance, delta);
            } else {
                moveOneDirection(distance, delta);
            }

            // Apply current velocity
            getPhysicsBody().setLinearVelocity(velocity);
        }
    }

    @Override
    public void onRiderChanged(boolean b, int idx) {
        // A sinking platform ignores riders; otherwise any rider change starts it moving.
        if (sinking) return;
        moving = true;
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }
}
