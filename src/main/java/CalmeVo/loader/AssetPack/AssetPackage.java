/*
 * Holds one asset pack's nodes, parsed from a JSON description, and passes them to LoaderGDX for
 * loading. The nodes are indexed by kind and name and also kept in parse order. The JSON is
 * supplied with setJsonFrom_Path before load_Package, which rebuilds both collections and records
 * the pack path. loadAsset then loads every kind except atlas, spine and font.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.data.GData;
import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssetPackage {
    public HashMap<GNode.Kind, HashMap<String, GNode>> mapAssets;
    public List<GNode> listGNode;

    public String name, url;
    private boolean isPack_Season = false;
    private JsonValue jsonAsset;

    public AssetPackage(String name, String packHandle) {
        this.name = name;
        this.url = packHandle;
        this.mapAssets = new HashMap<>();
        this.listGNode = new ArrayList<>();
        jsonAsset = new JsonValue(JsonValue.ValueType.object);

        // Any name containing "season" marks a season pack, whose nodes are also registered in
        // GData.
        if (this.name.contains("season")) {
            isPack_Season = true;
        }
    }
    private void loadAsset_Json() {
        for (JsonValue json_Type:jsonAsset) {
            // Each top-level key must be the name of a GNode.Kind constant, since valueOf throws
            // IllegalArgumentException otherwise.
            GNode.Kind kindName = GNode.Kind.valueOf(json_Type.name);
            if (!mapAssets.containsKey(kindName)) {
                mapAssets.put(kindName, new HashMap<>());
            }
            for (JsonValue element: json_Type) {
                GNode node = new GNode(kindName, element);
                // Within a kind, the first node with a given name wins and later duplicates are
                // skipped entirely.
                if (!mapAssets.get(kindName).containsKey(node.name)) {
                    if (isPack_Season) {
                        GData.ins.addNamePack_Season(node.name, node);
                    }

                    mapAssets.get(kindName).put(node.name, node);
                    listGNode.add(node);
                }
            }
        }
    }

    public void addAll(List<GNode> list) {
        listGNode.addAll(list);
    }

    /**
     * Returns null when either the kind or the key is absent.
     */
    public GNode get(GNode.Kind skeletal, String key) {
        if (mapAssets.get(skeletal) != null) {
            if (mapAssets.get(skeletal).get(key) != null) {
                return mapAssets.get(skeletal).get(key);
            }
        }
        return null;
    }

    public String getAtlasUrl() {
        return url + "/atlas";
    }

    public String getNodeFilePath(FileHandle protoFile) {
        String colFilePath = protoFile.path();
        if (!url.equals("") && colFilePath.contains(url)) {
            // split treats url as a regular expression and keeps the text between its first and
            // second match. With url "packs/a" and path "packs/a/img.png", the result is
            // "/img.png".
            colFilePath = colFilePath.split(url)[1];
        }
        return colFilePath;
    }

    public void loadAsset() {
        for (GNode.Kind kindNode : GNode.Kind.values()) {
            if (!kindNode.equals(GNode.Kind.atlas)
                    && !kindNode.equals(GNode.Kind.spine) && !kindNode.equals(GNode.Kind.font)) {
                if (mapAssets.get(kindNode) != null) {
                    LoaderGDX.typeAsset(AssetPackage.this, kindNode, mapAssets.get(kindNode));
                }
            }
        }
    }

    public void load_Package() {
        // Clearing first lets the package be parsed again without duplicating nodes.
        mapAssets.clear();
        listGNode.clear();

        loadAsset_Json();
        if (url != null && !url.equals("")) {
            savePath_Pack();
        }
    }

    public void savePath_Pack() {
        LoaderGDX.save_PathPack(name, url);
    }

    public void setJsonFrom_Path(JsonValue json) {
        this.jsonAsset = json;
    }
}
