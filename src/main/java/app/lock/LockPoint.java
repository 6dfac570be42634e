/*
 * Holds an "on" region, an "off" region and a position. setActive switches between them and starts
 * a fade when the mark turns off; draw, called each frame with the elapsed time, counts that fade
 * down. setVisible does the same as setActive. After dispose both regions are null and the fade is
 * zero, so draw shows nothing.
 */
package app.lock;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * One mark of a LockpickGroup (both the game.actor and the app.sprites one). While active it
 * draws the "on" region centred on its position; once deactivated it shows the "off" region
 * fading out over FADE_TIME seconds. Sizes are region pixels / 100, like the other world sprites.
 * The group draws it by hand with the frame delta and disposes it when the group is removed.
 */
public class LockPoint {

    private static final float FADE_TIME = 0.3f;

    private TextureRegion onRegion;
    private TextureRegion offRegion;
    private float x;
    private float y;
    private boolean active = false;
    private float fade = 0f;

    public LockPoint(String onTexture, String offTexture) {
        onRegion = LoaderGDX.getRegion(onTexture);
        offRegion = LoaderGDX.getRegion(offTexture);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setActive(boolean active) {
        // Going from active to inactive starts the fade of the off mark.
        if (this.active && !active) fade = FADE_TIME;
        this.active = active;
    }

    public void setVisible(boolean visible) {
        setActive(visible);
    }

    public boolean isActive() {
        return active;
    }

    public void draw(Batch batch, float delta) {
        if (active) {
            drawRegion(batch, onRegion, 1f);
        } else if (fade > 0f) {
            fade -= delta;
            // With FADE_TIME 0.3, a fade of 0.15 left draws at alpha 0.5. The clamp stops the last
            // frame from getting a negative alpha.
            drawRegion(batch, offRegion, Math.max(fade, 0f) / FADE_TIME);
        }
    }

    private void drawRegion(Batch batch, TextureRegion region, float alpha) {
        // A null region, as after dispose, is skipped.
        if (region == null) return;
        // For example, a 64 px wide region is 0.64 units wide and is drawn from x - 0.32, which
        // centres it.
        float w = region.getRegionWidth() / 100f;
        float h = region.getRegionHeight() / 100f;
        // The colour is copied because the batch may return its own colour object, which setColor
        // would then overwrite before it could be restored.
        Color old = batch.getColor().cpy();
        batch.setColor(old.r, old.g, old.b, old.a * alpha);
        batch.draw(region, x - w / 2f, y - h / 2f, w, h);
        batch.setColor(old);
    }

    public void dispose() {
        active = false;
        fade = 0f;
        onRegion = null;
        offRegion = null;
    }
}
