/*
 * Loads a map in two passes. While the base TmxMapLoader reads the file, castProperty turns each
 * object-typed property into an ObjectId placeholder. load then gathers every object of every
 * layer by its id and swaps each placeholder for the object it names. The swap must wait until all
 * layers are read, because a property can point to an object in a later layer.
 */
package app.hud;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.util.Iterator;

/**
 * Loads a level's TMX map. The default loader reads the game's internal files; the one built with
 * a resolver reads a map from an extracted asset pack, whose folder is put before the map path.
 * A property of Tiled's "object" type (a path saw's ObjectPath) names another object by its id;
 * once the map is read it holds that MapObject, as PhysicsActor.getProperty reads it.
 */
public class StageMapLoader extends TmxMapLoader {

    /** An "object" property's target id, until the whole map is read. */
    private static class ObjectId {
        final int id;
        ObjectId(int id) { this.id = id; }
    }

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
        // With an empty basePath, the path is just fileName.
        TiledMap map = load(basePath + fileName, parameters);
        IntMap<MapObject> byId = new IntMap<>();
        // The objects are collected first so the second pass can run over them once the id table
        // is complete.
        Array<MapObject> objects = new Array<>();
        for (MapLayer layer : map.getLayers()) {
            for (MapObject object : layer.getObjects()) {
                objects.add(object);
                // An object without an id is filed under 0, and when two objects share an id the
                // later one wins.
                byId.put(object.getProperties().get("id", 0, Integer.class), object);
            }
        }
        for (MapObject object : objects) {
            MapProperties properties = object.getProperties();
            for (Iterator<String> keys = properties.getKeys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = properties.get(key);
                // An id with no matching object makes IntMap.get return null, so the property ends
                // up null.
                if (value instanceof ObjectId) properties.put(key, byId.get(((ObjectId) value).id));
            }
        }
        return map;
    }

    @Override
    protected Object castProperty(String name, String value, String type) {
        // A value that is not an integer makes parseInt throw, which fails the whole load.
        if ("object".equals(type)) return new ObjectId(Integer.parseInt(value));
        return super.castProperty(name, value, type);
    }
}
