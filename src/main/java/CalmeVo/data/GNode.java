/*
 * Describes one catalogued asset: its kind, name and where it comes from. It converts between
 * FileHandles, JSON objects and fields using the NodeKey names as JSON keys. Sound and music names
 * are registered with LoaderGDX as nodes are read back from JSON.
 */
package CalmeVo.data;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.files.FileHandle;

public class GNode {

    /**
     * Entry i is the folder for the Kind with ordinal i. Nine folders match the nine kinds, and
     * adding a kind requires a folder at the same position.
     */
    public static String[] folders = new String[]{
        "preload",
        "atlas",
        "texture",
        "font",
        "particle/atlas/particle",
        "particle/noAtlas",
        "audio/sound",
        "audio/music",
        "spine"
    };

    public enum Kind {preload, atlas, texture, font, particleAtlas, particleNoAtlas, sound, music, spine;}

    /**
     * Each constant's name is the exact JSON key that is written and read.
     */
    private enum NodeKey {name, url, extension, pack}


    public GNode(Kind kind, JsonValue node) {
        this.kind = kind;
        // getString without a default is the only read left unguarded, so a node missing "name"
        // fails here. url, pack and extension are optional and stay null when absent.
        name = node.getString(NodeKey.name.name());
        // An enum without its own toString returns its constant name, so these checks match
        // Kind.sound and Kind.music.
        if (kind.toString().equals("sound")) {
            LoaderGDX.addNameSound(name);
        } else if (kind.toString().equals("music")) {
            LoaderGDX.addNameMusic(name);
        }
        try {
            url = node.getString(NodeKey.url.name());
        } catch (Exception ignor) {
        }
        try {
            pack = node.getString(NodeKey.pack.name());
        } catch (Exception ignor) {
        }
        try {
            extension = node.getString(NodeKey.extension.name());
        } catch (Exception ignor) {
        }
    }

    public GNode(Kind kind, String url) {
        this.kind = kind;
        this.url = url;

    }

    public GNode(Kind kind) {
        this.kind = kind;
    }

    public GNode(Kind type, FileHandle file) {
        this.kind = type;
        toJsonFile(file);
    }

    public Kind kind;
    public String name;
    public String url;
    public String pack;

    public String extension;


    public JsonValue toJson(FileHandle dataFile) {
        return toJsonGNode(dataFile.nameWithoutExtension(), dataFile.path());
    }


    /**
     * Sets the fields directly from the file and builds no JSON, unlike the toJson methods.
     */
    public void toJsonFile(FileHandle dataFile) {
        this.name = dataFile.nameWithoutExtension();
        this.url = dataFile.path();
    }

    public JsonValue toJsonGNode(String name, String path) {
        JsonValue v = new JsonValue(JsonValue.ValueType.object);
        v.addChild(NodeKey.name.name(), new JsonValue(name));
        v.addChild(NodeKey.url.name(), new JsonValue(path));
        return v;
    }

    /**
     * Used for atlas regions: pack holds the atlas base name in place of a url, so such a node
     * carries no url.
     */
    public JsonValue toJson(String name, String pack) {
        JsonValue v = new JsonValue(JsonValue.ValueType.object);
        v.addChild(NodeKey.name.name(), new JsonValue(name));
        v.addChild(NodeKey.pack.name(), new JsonValue(pack));
        return v;
    }
}
