/*
 * Camera shake. Shake records the camera's starting position, a radius and a duration. checkShake,
 * called each frame with the frame time, moves the camera back to that start and then shifts it by
 * a random offset that fades as time runs out. When the duration ends it restores x and y and
 * stops. z is never changed.
 */
package CalmeVo;

import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.graphics.Camera;

import java.util.Random;

public class Rumble {
    private Vector3 originalPosCam =new Vector3();
    private float elapsed, duration;
    private boolean startShake = false;

    private float randomAngle, radius;

    private Random random = new Random();

    /**
     * Calling this again during a shake restarts it from the new position and resets the elapsed
     * time.
     */
    public void Shake(float radius, float duration , Vector3 positionCam) {

        originalPosCam.set(positionCam);
        elapsed = 0;
        this.duration = duration;
        this.radius = radius;
        this.randomAngle = random.nextFloat() % 360;
        startShake = true;
    }

    public void checkShake(float deltaTime, Camera camera) {
        if (startShake) {
            if (elapsed < duration) {
                // Resetting to the start before offsetting keeps the offsets from adding up across
                // frames.
                camera.position.x = originalPosCam.x;
                camera.position.y = originalPosCam.y;

                // shake strength fades out over the duration
                float remainingTime = duration - elapsed;
                // With duration 0.5 and elapsed 0.1, diff is 0.8.
                float diff = remainingTime / duration;

                // Offsets lie within ±0.5 × radius × diff. Halfway through, diff is 0.5, so each
                // offset stays within ±0.25 × radius.
                float offsetX = (random.nextFloat() - 0.5f) * diff * radius;
                float offsetY = (random.nextFloat() - 0.5f) * diff * radius;
                // Folding offsetY to non-negative means the camera moves only toward positive y,
                // never below its start.
                if (offsetY <= 0){
                    offsetY = -offsetY;
                }
                camera.translate(-offsetX, offsetY, 0);
                camera.update();

                // Time is added after the offset is applied, so the first frame always shakes at
                // full strength.
                elapsed += deltaTime;
            } else {
                camera.position.x = originalPosCam.x;
                camera.position.y = originalPosCam.y;
                startShake = false;
                GDX.Show("C :" + camera.position + "  "+ originalPosCam);
            }
        }
    }
}
