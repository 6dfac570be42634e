/*
 * Animates a lock badge centered on a WorldButton through an unlock sequence driven from act.
 * startUnlock(true) starts a 3-second shake while the lock shrinks from scale 1 to 0. When the
 * scale reads exactly 0, the texture swaps to the unlocked one, a sound and particle play, and the
 * lock grows back to 1 in 0.5 seconds with a short shake. It then fades out at full scale over a
 * 2-second step, and when alpha reaches 0 it calls the world button's startUnlock and stops
 * updating.
 */
package map;

import CalmeVo.Effect.Particle;
import CalmeVo.GDX;
import CalmeVo.Loader;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import app.audio.AudioManager;

import effects.GameManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.Random;

public class LockPlanet extends GGroup {
    private boolean unlocking;
    /**
     * SmoothStep result for the current step; used as scale while shrinking or growing and as
     * alpha while fading.
     */
    float progress;
    /**
     * Seconds into the current step. It is reset when the grow step starts but not when the fade
     * starts, so the fade begins partway through.
     */
    private float elapsed;
    private boolean revealing;
    private float shakeTime;
    private float shakeDuration;
    private float shakeAmount;
    private float shakeAngle;
    private Vector3 shakeOrigin = new Vector3();
    private Image lockImage;
    private float startScale;
    float targetScale = 5;
    /**
     * Length of the current step in seconds; elapsed / scaleSpeed is the step fraction.
     */
    public float scaleSpeed = 5;
    private int phase = 1;
    private WorldButton map;
    private Random random;
    private Particle unlockEffect;
    private boolean unlockDone;

    public LockPlanet(WorldButton map) {
        map.addActor(this);
        this.map = map;
        random = new Random();
        lockImage = UI.NewImage(LoaderGDX.GetTexture("lock_planet"), this);
        setSize(lockImage.getWidth(), lockImage.getHeight());
        lockImage.setPosition(0, 0);
        setPosition(map.getWidth() / 2, map.getHeight() / 2, Align.center);

        lockImage.setOrigin(Align.center);
        lockImage.setTouchable(Touchable.disabled);
        setTouchable(Touchable.disabled);

        setOrigin(Align.center);

        // The particle is placed at the group's center and started only when the unlocked texture
        // appears.
        unlockEffect = GameManager.instance.spawnParticle("p_unlock_planet", new Vector2(getWidth() / 2, getHeight() / 2), false, false, 1f, false, this);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (unlocking) {
            shakeStep(delta);
            // Progress is computed before elapsed advances, so each frame uses the time reached at
            // the end of the previous one.
            progress = GDX.SmoothStep(startScale, targetScale, elapsed / scaleSpeed);
            elapsed += delta;

            if (revealing || unlockDone) {
                lockImage.setScale(progress);
            }
            if (!revealing && !unlockDone) {
                lockImage.setColor(1, 1, 1, progress);
                if (progress <= 0) {
                    map.startUnlock(true);
                    unlocking = false;
                }
            }

            if (revealing) {
                // Exact zero scale marks the end of the shrink step.
                if (lockImage.getScaleX() == 0) {
                    this.elapsed = 0;
                    startScale = 0;
                    targetScale = 1;
                    scaleSpeed = 0.5f;
                    revealing = false;
                    unlockDone = true;

                    AudioManager.instance.play("buyWeapon");
                    unlockEffect.start(true);
                    lockImage.setDrawable(new TextureRegionDrawable(LoaderGDX.GetTexture("unlock_planet")));
                    shake(15, 0.25f);
                }
            }

            if (unlockDone) {
                // Exact scale 1 starts the fade step: progress now runs from 1 to 0 and goes to
                // alpha.
                if (lockImage.getScaleX() == 1) {
                    startScale = 1;
                    targetScale = 0;
                    scaleSpeed = 2;
                    unlockDone = false;
                }
            }
        }
    }

    public void shake(float shakeAmount, float shakeDuration) {
        // Stores the current center as the rest point for shakeStep.
        shakeOrigin.set(new Vector3(getX() + getWidth() / 2, getY() + getHeight() / 2, 0));
        this.shakeTime = 0;
        this.shakeDuration = shakeDuration;
        this.shakeAmount = shakeAmount;
        this.shakeAngle = random.nextFloat() % 360;
    }

    public void shakeStep(float delta) {
        if (shakeTime < shakeDuration) {

            // Moves the corner to the stored center so the following center-aligned call puts the
            // group's center at that point minus the offset.
            setPosition(shakeOrigin.x, shakeOrigin.y);

            // Each axis gets a random offset of up to half of shakeAmount, scaled by the remaining
            // fraction. With amount 15, halfway through, the offset is at most 3.75.
            float fade = (shakeDuration - shakeTime) / shakeDuration;
            float offsetX = (random.nextFloat() - 0.5f) * shakeAmount * fade;
            float offsetY = (random.nextFloat() - 0.5f) * shakeAmount * fade;
            setPosition(getX() - offsetX, getY() - offsetY, Align.center);
            shakeTime += delta;
        }
    }

    public void reloadImage() {
        Loader.setDrawableImage(lockImage, "lock_planet");
    }


    public void startUnlock(boolean unlock) {
        // Only true begins the animation. Either way, the state is set for the shrink step.
        unlocking = unlock;
        progress = 0;
        revealing = true;
        unlockDone = false;
        elapsed = 0;
        if (unlock) {
            startScale = 1;
            targetScale = 0;
            scaleSpeed = 3f;
            shake(15, 3f);
        }
    }
}
