/*
 * Downloads asset packs and lists of packs, then registers and loads their contents. The
 * constructor stores the single instance in the static ins field, where other classes reach it. A
 * pack download goes through DownloadPanel. On success the returned directory is registered once
 * in GData and parsed. The stored load and done callbacks for the pack then run in two stages.
 * After that, either the next entry of an active pack list is fetched or the panel is hidden.
 * Season work is delegated to PackageSeason, whose state start_AssetPackManager refreshes.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.GDX;
import CalmeVo.data.GData;
import CalmeVo.loader.LoaderGDX;

import app.ads.GameApp;
import app.audio.AudioManager;
import app.loading.DownloadPanel;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetPackManager {
    /**
     * Cached result of isOldVersionAsset, meaningful only once file_tmxAsset is non-null.
     */
    static boolean checkIsOldVersion;
    static FileHandle file_tmxAsset;
    public static AssetPackManager ins;

    private String[] list_Package;
    /**
     * One list per name from list_Package, holding PackageData entries to fetch; the next entry is
     * always taken from index 0.
     */
    private HashMap<String, ArrayList<PackageData>> map_PackAsset;
    /**
     * Callbacks keyed by pack name, each run at most once and removed after it runs or when the
     * download fails.
     */
    private HashMap<String, GDX.Runnable_Value<String>> map_loadWhenDoneAction;
    private HashMap<String, GDX.Runnable_Path<String>> map_doneAction;

    PackageSeason packageSeason;

    /**
     * Directories already registered by check_DoneDownloadPack, so a repeated success for the same
     * path is ignored.
     */
    Array<String> listPath_Done;
    /**
     * True while a pack list is being worked through, and name_LoadPackList then names that list.
     */
    boolean start_LoadPackList;
    String name_LoadPackList = "";

    public AssetPackManager() {
        ins = this;
        // These names are the only keys put into map_PackAsset, so addIndexMapList ignores any
        // other name.
        list_Package = new String[]{"Pack1", "Pack2", "Pack3"
            , "Pack_Autumn", "Pack_Trungthu", "Pack_Halloween"
        };
        map_PackAsset = new HashMap<>();
        for (String s:list_Package) {
            map_PackAsset.put(s, new ArrayList<>());
        }
        map_loadWhenDoneAction = new HashMap<>();
        map_doneAction = new HashMap<>();
        listPath_Done = new Array<>();

        packageSeason = new PackageSeason();
    }

    public static boolean checkCanDownloadPack() {
        return !GDX.isDesktop();
    }

    /**
     * Returns true when any of these holds: there is no instance, the platform cannot download
     * packs, old-version assets are bundled, or the named pack is not ready.
     */
    public boolean checkCanDownloadPack(String name_Pack) {
        return ins == null || !checkCanDownloadPack() || isOldVersionAsset() || !isPackedAsset_Ready(name_Pack);
    }

    /**
     * Checks the internal tilemap_tmx folder only on the first call and caches whether it is a
     * directory.
     */
    public static boolean isOldVersionAsset() {
        if (file_tmxAsset == null) {
            file_tmxAsset = Gdx.files.internal("tilemap_tmx/");
            checkIsOldVersion = file_tmxAsset.isDirectory();
        }
        return checkIsOldVersion;
    }

    public static boolean isPackedAsset_Ready(String name_Pack) {
        return GameApp.adManager.isPackReady(name_Pack);
    }

    public static void DownLoad_Pack(String name_Pack,
                                     GDX.Runnable_Path<Integer> onProgressAction,
                                     GDX.Runnable_Path<String> onLoad_done) {
        // On desktop nothing is requested and neither callback runs.
        if (checkCanDownloadPack()) {
            // the progress callback is optional
            GameApp.adManager.downloadPack(name_Pack, progress -> {
                if (onProgressAction != null) {
                    onProgressAction.Run(progress);
                }
            }, path -> onLoad_done.Run(path));
        }
    }

    /**
     * Callbacks are stored only when none are pending for this name, so a second call before the
     * first finishes keeps the first callbacks.
     */
    public void DownLoad_Pack(String name, GDX.Runnable_Value<String> runnable_loadFilePath
            , GDX.Runnable_Path<String> runnable_Done) {
        if (!map_doneAction.containsKey(name)) {
            map_loadWhenDoneAction.put(name, runnable_loadFilePath);
            map_doneAction.put(name, runnable_Done);
        }

        DownloadPanel.instance.downloadPack(name, path -> {
            // A null path, or one already registered, stops here without running any callback.
            if (!check_DoneDownloadPack(path, name)) {
                return;
            }
            // Loaded assets are cleared before beginDownload runs the load callback first and the
            // done callback second.
            LoaderGDX.inst.assets.clear();
            DownloadPanel.instance.beginDownload(new Runnable() {
                @Override
                public void run() {
                    if (map_loadWhenDoneAction.containsKey(name)) {
                        map_loadWhenDoneAction.get(name).Run(path);
                        map_loadWhenDoneAction.remove(name);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    AudioManager.instance.loadAll();
                    if (map_doneAction.containsKey(name)) {
                        map_doneAction.get(name).Run(path);
                        map_doneAction.remove(name);
                    }

                    // While a pack list is active, each finished pack fetches the next entry
                    // instead of closing the panel.
                    if (start_LoadPackList) {
                        Download_PackList(name_LoadPackList);
                    }
                    else {
                        DownloadPanel.instance.hidePanel();
                    }
                }
            });
        }, new Runnable() {
            @Override
            public void run() {
                // Acts only if GData has no entry for the name: pending callbacks are dropped, any
                // pack-list run is abandoned and the pack is marked missing.
                if (GData.ins.Get(name) == null) {
                    if (map_doneAction.containsKey(name)) {
                        map_doneAction.remove(name);
                    }
                    if (map_loadWhenDoneAction.containsKey(name)) {
                        map_loadWhenDoneAction.remove(name);
                    }
                    start_LoadPackList = false;
                    GameApp.adManager.markPackMissing(name);
                    DownloadPanel.instance.hidePanel();
                }
            }
        });
    }

    /**
     * The first call starts a run for a non-empty list. Later calls during the run fetch index 0
     * again, and once the list is empty it is removed from the map, the run ends and the panel
     * hides. Progress therefore relies on finished entries leaving the list, for example through
     * removeIndexMapList.
     */
    public void Download_PackList(String name_PackList) {
        if (!start_LoadPackList) {
            if (!map_PackAsset.containsKey(name_PackList) || map_PackAsset.get(name_PackList).size() <= 0) {
                return;
            }
            name_LoadPackList = name_PackList;
            start_LoadPackList = true;
            Download_PackList();
        }
        else if (map_PackAsset.get(name_PackList).size() > 0) {
            Download_PackList();
        }
        else {
            map_PackAsset.remove(name_PackList);
            start_LoadPackList = false;
            DownloadPanel.instance.hidePanel();
        }
    }

    private void Download_PackList() {
        // The size check is on the map of lists, not on the selected list.
        if (map_PackAsset.size() > 0) {
            map_PackAsset.get(name_LoadPackList).get(0).download_AssetPack();
        }
    }

    public void addIndexMapList(String name_PackList, PackageData packageData) {
        if (getMap_PackAsset().get(name_PackList) != null) {
            getMap_PackAsset().get(name_PackList).add(packageData);
        }
    }

    public boolean checkFirst_Package() {
        return packageSeason.checkDownloadPackSeason();
    }

    /**
     * Returns true only the first time a non-null directory is seen. That pack is added to GData
     * with a trailing slash and parsed by load_Package, then handed to the loader by loadAsset,
     * which reads what load_Package builds.
     */
    public boolean check_DoneDownloadPack(String path_dir, String name_pack) {
        if (path_dir == null || listPath_Done.contains(path_dir, false)) {
            return false;
        }

        listPath_Done.add(path_dir);
        AssetPackage assetPackage = GData.ins.addNewPack(name_pack, path_dir + "/");
        assetPackage.load_Package();
        assetPackage.loadAsset();
        return true;
    }

    public void downloadPackSeason(Runnable doneAction) {
        packageSeason.downloadPackSeason(doneAction);
    }

    public int getDataSeason_Package(int index) {
        return packageSeason.getDataSeason_Package(index);
    }

    public HashMap<String, ArrayList<PackageData>> getMap_PackAsset() {
        return map_PackAsset;
    }

    /**
     * With the season node autumn active, "menu" becomes "menu_autumn"; with no season the name is
     * returned unchanged.
     */
    public String getNameNode_Season(String nameNode) {
        String payload = packageSeason.getNameNode_Season();
        if (payload != null) {
            return nameNode + "_" + payload;
        }
        return nameNode;
    }

    public void removeIndexMapList(String name_PackList, PackageData packageData) {
        if (getMap_PackAsset().get(name_PackList) != null
                && getMap_PackAsset().get(name_PackList).contains(packageData)) {
            getMap_PackAsset().get(name_PackList).remove(packageData);
        }
    }

    public void start_AssetPackManager() {
        packageSeason.checkPack_Season();
    }
}
