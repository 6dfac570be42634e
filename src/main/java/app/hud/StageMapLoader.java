package app.hud;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

/**
 * Loads a level's TMX map. The default loader reads the game's internal files; the one built with
 * a resolver reads a map from an extracted asset pack, whose folder is put before the map path.
 */
public class StageMapLoader extends TmxMapLoader {

    public StageMapLoader() {
        super();
    }

    public StageMapLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    /**
     * @param fileName the map path inside the pack, e.g. "pack_tilemap_1/tilemap_tmx_1/Map_1_1.tmx"
     * @param basePath the folder of the extracted pack, "" for the internal files
     */
    public TiledMap load(String fileName, String basePath, TmxMapLoader.Parameters parameters) {
        return load(basePath + fileName, parameters);
    }
}
