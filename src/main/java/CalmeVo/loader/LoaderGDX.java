/*
 * Registers, queues, fetches and unloads the game's assets through one AssetManager reached as the
 * static inst. The static map holds each GNode by name once it has been queued or registered. The
 * private typeAsset skips any name already in map, so each name is queued at most once until
 * unloadPrevAsset removes it. File paths go through getFileHandle_Asset, which sends URLs recorded
 * by save_PathPack to prefixed local files. Accessors such as getRegion, getFont and spine queue a
 * missing asset and block on finishLoading. Loads made with isUnload are recorded so that
 * unloadPrevAsset can release them together.
 */
package CalmeVo.loader;

import CalmeVo.Config;
import CalmeVo.Effect.EffectPool;
import CalmeVo.GDX;
import CalmeVo.LogicGDX;
import CalmeVo.data.GData;
import CalmeVo.data.GNode;
import CalmeVo.loader.AssetPack.AssetPackage;
import CalmeVo.ui.GUI;
import CalmeVo.utils.Utils;

import app.loading.LoadingOverlay;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import com.badlogic.gdx.assets.loaders.BitmapFontLoader;

import effects.GameManager;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import screens.GameOverlay;

public abstract class LoaderGDX {

    private static final boolean isEncrypt = true;
    /**
     * Maps an asset URL to the pack-prefixed path. save_PathPack fills it, reset_PathPack clears
     * it, and getFileHandle_Asset reads it.
     */
    private static final Map<String, String> xMap = new HashMap<>();
    public static LoaderGDX inst;
    /**
     * Maps a GNode name to its node. An entry here makes the private typeAsset return early, which
     * blocks duplicate queuing.
     */
    private static HashMap<String, GNode> map;

    public AssetManager assets;
    /**
     * Holds names whose atlases getRegion loads through loadForScreen. load adds each name it is
     * given with isUnload true.
     */
    private static HashMap<String, Boolean> mapUnloadAsset;
    private static ArrayList<String> listDataMusic, listDataSound;

    /**
     * Holds the nodes that unloadPrevAsset will release. contains keeps each node in the list
     * once.
     */
    private static List<GNode> listURLUnload;

    /**
     * inst is set first because the static helpers reached from here read it. Names put in
     * mapUnloadAsset are loaded by getRegion through loadForScreen, so they are also recorded for
     * unloadPrevAsset.
     */
    public LoaderGDX(Runnable barFake) {
        inst = this;
        map = new HashMap<>();

        mapUnloadAsset = new HashMap<>();
        mapUnloadAsset.put("ui_menu", true);
        mapUnloadAsset.put("ui_plannet", true);
        mapUnloadAsset.put("game_public", true);

        listDataMusic = new ArrayList<>();
        listDataSound = new ArrayList<>();
        listURLUnload = new ArrayList<>();
        // The default loaders the manager creates resolve paths with this method, so xMap
        // redirection applies to their files too.
        assets = new AssetManager(LoaderGDX::getFileHandle_Asset);
        Config.ProtectFile();
        Utils.protectAssets(isEncrypt, assets,
                "texture", "atlas", "preload", "font", "particle", "spine", Config.folder);
        new GData(() -> new GameManager(), () -> loadFirst(barFake));

    }

    public static TextureRegion GetTexture(String name) {
        return getRegion(name);

    }

    public static void addNameMusic(String s) {
        if (listDataMusic.contains(s)) return;
        listDataMusic.add(s);
    }

    public static void addNameSound(String s) {
        if (listDataSound.contains(s)) return;
        listDataSound.add(s);
    }

    private static void addUnloadAsset(GNode gNode) {
        if (listURLUnload.contains(gNode)) return;
        listURLUnload.add(gNode);
    }

    private static <T> T get(GNode node, Class<T> type) {
        return inst.assets.get(node.url, type);
    }

    private static <T> T get(String namePath, Class<T> type) {
        // The name is mapped through getNameNode and must already be registered. Otherwise get
        // receives a null node and node.url throws.
        return get(map.get(GData.ins.getNameNode(namePath)), type);
    }

    static public String getAudio_URL(String key) {
        // The key is looked up as given, without getNameNode.
        return map.get(key).url;
    }

    public static FileHandle getFileHandle_Asset(String urlAsset) {
        // Only URLs recorded by save_PathPack go through Gdx.e.c with their pack prefix; all
        // others use Gdx.e.a.
        if (xMap.containsKey(urlAsset)) {
            // For example, after save_PathPack with the prefix "p/", a URL "atlas/a.atlas"
            // resolves to the local file "p/atlas/a.atlas".
            return Gdx.files.local(xMap.get(urlAsset));
        }
        return Gdx.files.internal(urlAsset);
    }

    public static BitmapFont getFont(String name) {
        // When the font is missing, it is queued with linear filtering and finishLoading blocks
        // until the whole queue is done, not only this font.
        if (inst.assets.isLoaded(map.get(name).url)) {
            return get(name, BitmapFont.class);
        }
        BitmapFontLoader.BitmapFontParameter f = new BitmapFontLoader.BitmapFontParameter();
        f.magFilter = f.minFilter = Texture.TextureFilter.Linear;
        GNode node = map.get(name);
        inst.assets.load(node.url, BitmapFont.class, f);
        inst.assets.finishLoading();
        return inst.assets.get(node.url, BitmapFont.class);
    }

    public static ArrayList<String> getListDataMusic() {
        return listDataMusic;
    }

    public static ArrayList<String> getListDataSound() {
        return listDataSound;
    }

    public static Music getMusic(String name) {
        return get(name, Music.class);
    }

    public static ParticleEffect getPar(String name) {
        ParticleEffect par = get(name, ParticleEffect.class);
        // The copy gives each caller its own effect, and the one cached in the manager stays
        // unchanged.
        return new ParticleEffect(par);
    }

    public static TextureRegion getRegion(String name) {
        String namePath = GData.ins.getNameNode(name);
        GNode node = map.get(namePath);
        if (node == null) {
            // An unregistered name gets a 50 by 50 texture from GUI.texture instead of an
            // exception.
            return GUI.texture(50, 50);
        }
        // Atlas not loaded yet: queue it, finish loading and retry
        if (node.pack != null && !inst.assets.isLoaded("atlas/" + node.pack + ".atlas")) {
            if (mapUnloadAsset.containsKey(node.pack)) {
                loadForScreen(GNode.Kind.atlas, node.pack);
            } else {
                load(GNode.Kind.atlas, node.pack);
            }
            inst.assets.finishLoading();
            if (!inst.assets.isLoaded("atlas/" + node.pack + ".atlas")) {
                return GUI.texture(50, 50);
            }
            // The atlas is loaded by now, so this call takes the atlas branch.
            return getRegion(namePath);
        }

        // Load from Atlas
        if (node.pack != null) {
            TextureAtlas atlas = inst.assets.get("atlas/" + node.pack + ".atlas",
                    TextureAtlas.class);
            // findRegion returns null when the atlas has no region of that name.
            TextureRegion ff = atlas.findRegion(namePath);
            return ff;
        }
        // Load from single file
        Texture texture = get(node, Texture.class);
        LogicGDX.setFilter(texture);

        return new TextureRegion(texture);
    }

    public static Sound getSound(String name) {
        return get(name, Sound.class);
    }

    public static TextureAtlas getSpine(String name) {
        return get(name, TextureAtlas.class);
    }

    public static void load(GNode.Kind kind, String name) {
        load(kind, name, false);
    }

    private void loadFirst(Runnable runnable_load_Effect) {
        // The first runnable queues the two fonts and the ui_public atlas. The second fills the
        // effect pool from map and then runs barFake.
        LoadingOverlay.instance.startLoad("FirstLoad", false, new Runnable() {
            @Override
            public void run() {

                GData.ins.loadAssets();
                load(GNode.Kind.font, "font");
                load(GNode.Kind.font, "font_1");

                load(GNode.Kind.atlas, "ui_public");
                GameOverlay.instance.init();

            }
        }, new Runnable() {
            @Override
            public void run() {
                EffectPool.get().load_EffectPool(map);
                runnable_load_Effect.run();
            }
        }, true);

    }

    public static void log_same(GNode node) {
        // The node's name must be in map, because the message reads the kind and URL of the entry
        // already stored there.
        GDX.Show("SAME\n" + node.kind + " - " + node.url + "\n" + map.get(node.name).kind +
                " - " + map.get(node.name).url + "\n" + node.name);
    }

    public static float percent() {
        // The manager's progress is a fraction from 0 to 1.
        return inst.assets.getProgress();
    }

    public static void reset_PathPack() {
        xMap.clear();
    }

    public static void save_PathPack(String realPathName, String urlPack) {
        // An empty prefix leaves xMap unchanged, so these nodes keep resolving as internal files.
        if (urlPack.equals("")) {
            return;
        }
        List<GNode> listGNode = GData.ins.Get(realPathName).listGNode;
        for (GNode gNode :
                listGNode) {
            // The key is the unprefixed URL, which is the exact string the manager passes to the
            // resolver.
            xMap.put(gNode.url, urlPack + gNode.url);
        }
    }

    public static void setDrawableImage(Image image, String namePath) {
        image.setDrawable(new TextureRegionDrawable(getRegion(namePath)));
    }

    public static SkeletonLoader.GSkeletonData spine(String name) {
        // Skeleton not queued or not loaded yet (an actor spawned in play): queue it and finish
        // loading, as getRegion does for an atlas.
        GNode node = map.get(GData.ins.getNameNode(name));
        if (node == null || !inst.assets.isLoaded(node.url)) {
            load(GNode.Kind.spine, name);
            inst.assets.finishLoading();
        }
        return get(name, SkeletonLoader.GSkeletonData.class);
    }

    public static void typeAsset(AssetPackage assetPackage, GNode.Kind kind, HashMap<String, GNode>
            map) {
        // A name already in map also takes the first branch, where the private overload returns at
        // once, so an existing entry is never replaced.
        for (GNode node : map.values()) {
            // Audio, preload and particle kinds are queued for loading; other kinds are only registered
            if (kind.equals(GNode.Kind.sound) || kind.equals(GNode.Kind.music) || kind.equals(GNode.Kind.preload)
                    || kind.equals(GNode.Kind.particleAtlas) || kind.equals(GNode.Kind.particleNoAtlas)
                    || LoaderGDX.map.containsKey(node.name)) {
                // The switch uses node.kind, not the kind argument tested above.
                typeAsset(LoaderGDX.map, node.kind, node);

                continue;
            }
            LoaderGDX.map.put(node.name, node);

        }
    }

    public static void loadForScreen(GNode.Kind kind, String name) {
        load(kind, name, true);
    }

    /**
     * Only the manager's copy is released. The map entry stays, so a later load of the same name
     * is skipped as already registered.
     */
    private  void unload(GNode.Kind kind, String name) {
        GNode node;
        node = GData.ins.get(kind, name);
        assets.unload(node.url);

    }

    public static void unloadPrevAsset() {
        String url;
        for (int i = 0; i < listURLUnload.size(); i++) {
            url = listURLUnload.get(i).url;
            inst.assets.unload(url);
            // Removing the entry lets a later load of this name queue it again.
            if (map.containsKey(listURLUnload.get(i).name)) {
                map.remove(listURLUnload.get(i).name);
            }
        }
        listURLUnload.clear();
        inst.assets.finishLoading();
    }

    public static void update() {
        // Each call advances the queue one step, so loading without finishLoading needs this every
        // frame.
        inst.assets.update();
    }

    public void dispose() {
        if (assets != null)
            assets.dispose();
    }

    public ParticleEffectPool getEffect(String key) {
        return EffectPool.get().getEffect(key);
    }

    public static void load(GNode.Kind kind, String name, boolean isUnload) {
        boolean isDisplay = true;

        if (kind == GNode.Kind.atlas) {
            isDisplay = false;
        }

        GNode node = GData.ins.get(kind, name, isDisplay);

        // A name that GData does not know is ignored.
        if (node == null) {
            return;
        }

        typeAsset(LoaderGDX.map, node.kind, node);
        if (isUnload) {
            // After this, getRegion also routes nodes of this pack through loadForScreen.
            if (!mapUnloadAsset.containsKey(name)) {
                mapUnloadAsset.put(name, isUnload);
            }
            // The node is tracked even when an earlier load without isUnload queued it, so
            // unloadPrevAsset will release it as well.
            addUnloadAsset(node);
        }
    }

    private static void typeAsset(HashMap<String, GNode> map, GNode.Kind kind, GNode node) {

        if (map.containsKey(node.name)) {
            return;
        }
        switch (kind) {
            case atlas:
                inst.assets.load(node.url, TextureAtlas.class);
                break;

            case font:
                BitmapFontLoader.BitmapFontParameter f = new BitmapFontLoader.BitmapFontParameter();
                f.magFilter = f.minFilter = Texture.TextureFilter.Linear;
                inst.assets.load(node.url, BitmapFont.class, f);
                break;

            case music:
                inst.assets.load(node.url, Music.class);
                break;

            case particleAtlas:
                ParticleEffectLoader.ParticleEffectParameter parameter = new ParticleEffectLoader.ParticleEffectParameter();
                // Every particleAtlas effect takes its images from this one shared atlas.
                parameter.atlasFile = "particle/atlas/particle.atlas";
                inst.assets.load(node.url, ParticleEffect.class, parameter);

                break;

            case particleNoAtlas:
                inst.assets.load(node.url, ParticleEffect.class);
                break;

            case sound:
                inst.assets.load(node.url, Sound.class);
                break;

            case spine:
                SkeletonLoader.SkeletonParameter skeletonParameter = new SkeletonLoader.SkeletonParameter();
                // With pack false, SkeletonLoader depends on the atlas beside the skeleton file
                // instead of the shared spine atlas.
                skeletonParameter.pack = false;
                inst.assets.load(node.url, SkeletonLoader.GSkeletonData.class, skeletonParameter);
                break;

            case preload:
                // A node with a null URL is not queued but is still registered below.
                if (node.url != null) {
                    inst.assets.load(node.url, Texture.class);
                }
                break;
            case texture:
                if (node.url != null) {
                    inst.assets.load(node.url, Texture.class);
                }
                break;
            // Kinds not listed are registered without being queued.
            default:
                break;

        }

        // This registration is what later triggers the early return at the top for the same name.
        map.put(node.name, node);

    }
}
