/*
 * Runs its own clock: act advances it, and draw asks the animation for the frame at that time. The
 * progress fraction narrows both the source region and the drawn width by the same amount, so the
 * visible strip is cut off rather than squeezed. A single reused region avoids creating one per
 * frame. The batch colour is saved and restored around each draw, so the tint does not carry over
 * to later actors.
 */
package app.hud;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Plays a looping frame animation (the loading logo, the loading-bar fill). It takes the size of
 * the first frame. setProgress shows only the left part of each frame, the given fraction of its
 * width, which makes the animated fill of a progress bar; 1 shows whole frames.
 */
public class AnimatedActor extends Actor {
    private final Animation<TextureRegion> animation;
    private final TextureRegion visiblePart = new TextureRegion();
    private float stateTime = 0;
    private float progress = 1f;

    public AnimatedActor(Animation<TextureRegion> animation) {
        this.animation = animation;
        TextureRegion first = animation.getKeyFrame(0);
        // Every frame is drawn at the first frame's size, even if later frames differ.
        setSize(first.getRegionWidth(), first.getRegionHeight());
    }

    /** Visible fraction of the width, from the left, 0 to 1. */
    public void setProgress(float progress) {
        // Out-of-range input is clamped, so 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        stateTime += delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // At 0 nothing is drawn, which also avoids building a zero-width region.
        if (progress <= 0) return;
        TextureRegion frame = animation.getKeyFrame(stateTime);
        // For example, a 200 px wide frame at progress 0.25 keeps its leftmost 50 px.
        visiblePart.setRegion(frame, 0, 0, Math.round(frame.getRegionWidth() * progress), frame.getRegionHeight());
        float previousColor = batch.getPackedColor();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(visiblePart, getX(), getY(), getOriginX(), getOriginY(),
                getWidth() * progress, getHeight(), getScaleX(), getScaleY(), getRotation());
        batch.setPackedColor(previousColor);
    }
}
