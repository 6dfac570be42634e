/*
 * Extends the libGDX orthogonal renderer, which walks the map's layers in order and hands each
 * object layer to renderObjects. Here that call updates and draws the group registered for the
 * layer, so the actors sit between tile layers by map order. attachCamera must be called before
 * rendering, since it sets the view. Groups exist only through addObjectLayer, and dispose empties
 * them before the base renderer is disposed.
 */
package app.hud;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

import java.util.HashMap;

/**
 * Draws a level's tile layers in map order. An object layer registered with addObjectLayer gets a
 * group of actors that is drawn in that layer's place, so tile layers above it (such as
 * "ForegroundHiden") cover those actors until their opacity is lowered.
 */
public class StageMapRenderer extends OrthogonalTiledMapRenderer {
    private final HashMap<String, GGroup> objectLayers = new HashMap<>();
    private OrthographicCamera camera;

    public StageMapRenderer(TiledMap map, float unitScale, Batch batch) {
        super(map, unitScale, batch);
    }

    /** The camera whose view the map is drawn in. */
    public void attachCamera(OrthographicCamera camera) {
        this.camera = camera;
        setView(camera);
    }

    public OrthographicCamera getCamera() {
        return camera;
    }

    /** Gives the object layer of that name a group of actors; a missing layer gets none. */
    public void addObjectLayer(String name) {
        // A name that is missing from the map is ignored. A repeated name keeps its first group,
        // so actors already added to it are not lost.
        if (map.getLayers().get(name) != null && !objectLayers.containsKey(name)) {
            objectLayers.put(name, new GGroup());
        }
    }

    public boolean hasLayer(String name) {
        return objectLayers.containsKey(name);
    }

    /** The group of an object layer added with addObjectLayer, or null. */
    public GGroup getLayer(String name) {
        return objectLayers.get(name);
    }

    /** Sets the opacity a layer is drawn with; an unknown name is ignored. */
    public void setLayerAlpha(String name, float alpha) {
        MapLayer layer = map.getLayers().get(name);
        // For an object layer, this opacity also becomes the group's parentAlpha in renderObjects.
        if (layer != null) layer.setOpacity(alpha);
    }

    @Override
    public void renderObjects(MapLayer layer) {
        GGroup group = objectLayers.get(layer.getName());
        if (group == null) return;
        // The actors are updated here, during rendering, so they are only updated when their layer
        // is rendered.
        group.act(Gdx.graphics.getDeltaTime());
        // For example, a layer at opacity 0.5 draws its actors at half their own alpha.
        group.draw(batch, layer.getOpacity());
    }

    @Override
    public void dispose() {
        // Each group is emptied of its actors before the table is dropped.
        for (GGroup group : objectLayers.values()) group.clear();
        objectLayers.clear();
        super.dispose();
    }
}
