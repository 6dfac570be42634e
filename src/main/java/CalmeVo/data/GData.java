/*
 * Builds an asset catalog for each asset package by walking one folder per GNode.Kind and writing
 * the files it finds as JSON nodes, then lets callers look nodes up by kind and name. The
 * constructor publishes the instance in the static ins, runs the optional beforeCreateData hook,
 * starts AssetPackManager, registers "pack_main", hands each package its catalog, loads every
 * package and finally runs startGame. Lookups can swap a requested name for a seasonal one, but
 * only when that seasonal name was registered through addNamePack_Season.
 */
package CalmeVo.data;

import CalmeVo.Device;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.AssetPack.AssetPackage;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

public class GData {
    /**
     * Compared against each file's extension in both recursive walks. A file named ".DS_Store" has
     * the extension "DS_Store", so it is deleted instead of being catalogued.
     */
    private String DS_Store = "DS_Store";
    private String path = "data/assets.txt";
    /**
     * Packages keyed by the root folder name passed to addNewPack.
     */
    private Map<String, AssetPackage> packs;
    /**
     * Seasonal node names mapped to nodes. Only the first node registered under a name is kept,
     * and getNameNode uses only the keys.
     */
    private Map<String, GNode> packs_season;

    public static GData ins;

    public GData(Runnable beforeCreateData, Runnable startGame) {
        // ins is assigned before either callback runs, so both callbacks can already reach this
        // instance through GData.ins.
        ins = this;
        packs = new HashMap<>();
        packs_season = new HashMap<>();
        if (beforeCreateData != null) beforeCreateData.run();
        createFirst_Data(startGame);
    }

    private void createFirst_Data(Runnable startGame) {
        AssetPackManager.ins.start_AssetPackManager();
        addNewPack("pack_main", "");
        // Every package is registered and given its catalog before any is loaded, and startGame
        // runs only after all load_Package calls return.
        for (AssetPackage p : packs.values()) {
            p.load_Package();
        }

        if (startGame != null) {
            startGame.run();
        }
    }

    public AssetPackage Get(String nameNode) {
        return packs.get(nameNode);
    }

    public void addNamePack_Season(String pack_season, GNode node){
        if (!packs_season.containsKey(pack_season)){
            packs_season.put(pack_season, node);
        }
    }

    public AssetPackage addNewPack(String admin_root_Assets_Folder, String download_URL) {
        // The package is stored before its catalog is built, and put replaces any earlier package
        // with the same folder name.
        AssetPackage pack = new AssetPackage(admin_root_Assets_Folder, download_URL);
        packs.put(admin_root_Assets_Folder, pack);
        var json = writeAssets(pack);
        pack.setJsonFrom_Path(json);
        return pack;
    }

    public boolean containsPack(String nameNode) {
        return packs.containsKey(nameNode);
    }


    public GNode get(GNode.Kind kind, String nameNode) {
        return get(kind, nameNode, true);
    }

    public String getNameNode(String nameNode){
        // For example, if the manager maps "bg" to "bg_s" and "bg_s" is a key in packs_season, the
        // result is "bg_s". If either condition fails, "bg" is returned unchanged.
        String sNameNode = AssetPackManager.ins.getNameNode_Season(nameNode);

        if (nameNode.equals(sNameNode)
            || packs_season.size() <= 0
            || !packs_season.containsKey(sNameNode))
            return nameNode;
        return sNameNode;
    }

    public void loadAssets() {
        for (AssetPackage pack : packs.values()) {
            pack.loadAsset();
        }
    }

    public GNode get(GNode.Kind kind, String nameNode, boolean isGetName) {
        // With isGetName false, the name is used exactly as given and the seasonal swap is
        // skipped.
        if (isGetName) nameNode = getNameNode(nameNode);
        // Packages are tried in HashMap order, which is unspecified, so if two packages hold the
        // same kind and name, either may be returned. Null means no package matched.
        for (AssetPackage pack : packs.values()) {
            if (pack.get(kind, nameNode) != null) {
                return pack.get(kind, nameNode);
            }
        }
        return null;
    }


    private void writeAsset(GNode.Kind kind, String dir, JsonValue jv, AssetPackage pack) {
        FileHandle file;
        // A package with a non-empty url reads its folder from local storage under that url
        // prefix. Otherwise the folder comes from the internal assets.
        if (!pack.url.equals(""))
            file = Gdx.files.local(pack.url + dir);
        else
            file = Gdx.files.internal(dir);
        // If the folder lists no files, no key for this kind is added to jv at all.
        if (file.list().length == 0) return;

        JsonValue parent = new JsonValue(JsonValue.ValueType.array);
        writeAsset(kind, file, parent, pack);
        jv.addChild(kind.toString(), parent);
    }

    /**
     * Nested folders are walked depth-first into the same array, so the resulting catalog is flat
     * and keeps only base names, not subfolder names.
     */
    private void writeAsset(GNode.Kind kind, FileHandle file, JsonValue jv, AssetPackage pack) {
        if (file.isDirectory()) {

            for (FileHandle f : file.list()) {
                writeAsset(kind, f, jv, pack);
            }
        } else if (file.extension().equals(DS_Store)) {
            file.delete();
        } else {
            if (isFileWrite(kind, file, jv, pack)) {
                jv.addChild(new GNode(kind).toJsonGNode(file.nameWithoutExtension(), pack.getNodeFilePath(file)));
            }
        }
    }

    // Spine folders also register their atlas files; font and particle folders skip png/json files.
    private boolean isFileWrite(GNode.Kind kind, FileHandle file, JsonValue jv, AssetPackage pack) {
        // A spine atlas file becomes an atlas node whose name and url are both its package path.
        // After that, only json and skel files go on to become spine nodes.
        if (kind == GNode.Kind.spine) {
            if (Array.with(new String[]{"atlas"}).contains(file.extension(), false))
                jv.addChild(new GNode(GNode.Kind.atlas).toJsonGNode(pack.getNodeFilePath(file), pack.getNodeFilePath(file)));
            if (!Array.with(new String[]{"json", "skel"}).contains(file.extension(), false))
                return false;
        }

        Array<String> a = new Array<>();
        a.addAll(new String[]{"png", "json"});
        // For example, a font folder holding x.fnt and x.png yields only an x.fnt node. The same
        // png/json exclusion applies to both particle kinds, and every other kind keeps all files.
        return !(kind == GNode.Kind.font || kind == GNode.Kind.particleAtlas || kind == GNode.Kind.particleNoAtlas)
            || !a.contains(file.extension(), false);
    }

    private void writeAsset_Atlas(GNode.Kind kind, String dir, HashMap<String, FileHandle> assets, JsonValue jv, AssetPackage pack) {

        JsonValue json = new JsonValue(JsonValue.ValueType.array);
        // The atlas kind runs before texture in writeAssets, so by the texture pass, assets
        // already holds every atlas found in the atlas folder.
        boolean isAtlas = kind == GNode.Kind.atlas;
        writeAsset(kind,
            (pack.url.equals("")) ? Gdx.files.internal(dir) :
                Gdx.files.local(pack.url + dir),
            json, assets, isAtlas, pack);
        // Non-atlas kinds list every region of the atlases collected in the atlas pass.
        if (!isAtlas) {
            for (var entry : assets.entrySet()) {
                String key = entry.getKey();
                FileHandle a = entry.getValue();
                // Each collected atlas file is parsed without flipping, with its images looked up
                // in the atlas's own folder. Each region becomes a node whose pack is the atlas's
                // base name.
                var data = new TextureAtlas.TextureAtlasData(a, a.parent(), false).getRegions();
                for (var pair : data) {
                    json.addChild(new GNode(kind).toJson(pair.name, key));
                }
            }
        }
        jv.addChild(kind.toString(), json);
    }

    /**
     * In the atlas pass, only .atlas files are written. Each one is also remembered under its base
     * name, so a later atlas with the same base name replaces the earlier one in assets. In the
     * texture pass, every file is written.
     */
    private void writeAsset(GNode.Kind kind, FileHandle file, JsonValue jv, HashMap<String, FileHandle> assets, boolean isAtlas, AssetPackage pack) {
        if (file.isDirectory()) {
            for (FileHandle f : file.list()) {
                writeAsset(kind, f, jv, assets, isAtlas, pack);
            }
        } else if (file.extension().equals(DS_Store)) {
            file.delete();
        } else {
            if (!isAtlas) {
                jv.addChild(new GNode(kind).toJsonGNode(file.nameWithoutExtension(), pack.getNodeFilePath(file)));
            } else {
                if (file.extension().equals("atlas")) {
                    jv.addChild(new GNode(kind).toJsonGNode(file.nameWithoutExtension(), pack.getNodeFilePath(file)));
                    assets.put(file.nameWithoutExtension(), file);
                }
            }
        }
    }


    private JsonValue writeAssets(AssetPackage pack) {

        boolean packageEatlas = Device.desktop() && !Device.jar();
        if (packageEatlas) if (pack.name.equals("pack_main")) {
        }
        HashMap<String, FileHandle> assets = new HashMap<>();
        JsonValue jv = new JsonValue(JsonValue.ValueType.array);
        // Folders are looked up by ordinal, so the folders array in GNode must stay in the same
        // order as Kind, and atlas must stay ahead of texture.
        GNode.Kind[] kinds = GNode.Kind.values();
        for (GNode.Kind k : kinds) {
            if (k == GNode.Kind.atlas || k == GNode.Kind.texture) {
                writeAsset_Atlas(k, GNode.folders[k.ordinal()], assets, jv, pack);
            } else {
                writeAsset(k, GNode.folders[k.ordinal()], jv, pack);
            }
        }

        // assets is shared by the atlas and texture passes of this one package and is emptied
        // before the catalog is returned.
        assets.clear();
        return jv;
    }

}
