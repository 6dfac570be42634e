/*
 * Scene-graph group of zero size that hooks parallax drawing into the scroll group it adds itself
 * to. Each draw pass first draws the manager's foreground layers and then the group's children, so
 * the children appear over those layers. Background layers are drawn only when drawLayers is
 * called with true from outside.
 */
package game.parallax;

import CalmeVo.LogicGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;

import game.GameScene;

public class ParallaxActor extends GGroup {
    GameScene game;
    ParallaxManager manager;
    OrthographicCamera camera;

    public ParallaxActor(GameScene game, GGroup scroll,OrthographicCamera pCamera,ParallaxManager manager) {
        setSize(0, 0);
        scroll.addActor(this);
        this.game = game;
        this.camera = pCamera;
        this.manager = manager;


    }


    /**
     * Ending and restarting the batch flushes sprites already queued, so they are not drawn with
     * the projection matrices the manager sets per layer; the second restart leaves the batch
     * begun for the children drawn next.
     */
    private void drawForeground(Batch batch) {
        batch.end();
        batch.begin();
        manager.drawForeground(camera, batch, LogicGDX.getDelta());
        batch.end();
        batch.begin();
    }

    /**
     * Begins and ends the batch itself, so it must be called while the batch is not already
     * drawing.
     */
    private void drawBackground(Batch batch) {
        if (manager.hasBackground()) {
            batch.begin();
            manager.drawBackground(camera, batch, LogicGDX.getDelta());
            batch.end();
        }
    }

    /**
     * Falls back to the scene's render config only while no manager was passed in, and keeps that
     * result for later calls.
     */
    private ParallaxManager getManager() {
        if (manager == null) {
            manager = game.getRenderConfig();
        }
        return manager;
    }


    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawLayers(batch, false);
        super.draw(batch, parentAlpha);
    }

    public void drawLayers(Batch batch, boolean background) {
        if (getManager() != null && camera != null) {
            if (!background) {
                drawForeground(batch);
            } else {
                drawBackground(batch);
            }
        }
    }

}
