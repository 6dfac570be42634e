/*
 * Tracks whether one asset pack can be used and gets it ready. The constructor marks the pack
 * ready at once when it ships with the game or the platform cannot download packs.
 * checkPackedDownloaded then runs the caller's callback, registers a pack already on the device,
 * or queues the pack in its list. download_AssetPack later fetches the pack, drops it from the
 * queue and runs runnable_Done. loadWhenDone records the folder that getPath_asset hands to file
 * lookups.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.GDX;

/**
 * One asset pack of the game (a planet's levels, a seasonal skin). A pack that is not delivered
 * separately, and every pack on desktop, comes with the game and is ready from the start. A pack
 * delivered separately is ready once it has been downloaded and its assets registered; until then
 * it waits in the download queue of its pack list (AssetPackManager.Download_PackList).
 */
public class PackageData {
    /** The pack's assets can be used. */
    public boolean isDownloaded;
    private final String namePack;
    private final String nameList;
    /** Folder of the downloaded pack, "" while the pack is read from the game's own files. */
    private String path_asset = "";
    private Runnable runnable_Done;

    /**
     * @param fromAsset the pack is delivered separately from the game (Play asset delivery)
     * @param namePack  the pack's name on the store
     * @param nameList  the pack list it is downloaded with
     */
    public PackageData(boolean fromAsset, String namePack, String nameList) {
        this.namePack = namePack;
        this.nameList = nameList;
        // Ready from the start unless the pack is delivered separately on a platform that can
        // download packs.
        isDownloaded = !fromAsset || !AssetPackManager.checkCanDownloadPack();
    }

    /**
     * Runs onReady (may be null) once the pack can be used. A pack already on the device from an
     * earlier download is registered from there first; any other missing pack is queued for the
     * download of its pack list.
     */
    public void checkPackedDownloaded(Runnable onReady) {
        if (isDownloaded) {
            if (onReady != null) onReady.run();
            return;
        }
        if (AssetPackManager.isPackedAsset_Ready(namePack)) {
            // The cast gives the null progress callback a type; only the completion callback acts
            // here.
            AssetPackManager.DownLoad_Pack(namePack, (GDX.Runnable_Path<Integer>) null, path -> {
                // A null path leaves the pack not ready, and onReady is not run.
                if (path == null) return;
                AssetPackManager.ins.check_DoneDownloadPack(path, namePack);
                // The folder is recorded before the ready flag is raised, so a caller that sees
                // the pack ready also gets its folder.
                loadWhenDone(path);
                isDownloaded = true;
                if (onReady != null) onReady.run();
            });
            return;
        }
        // onReady is not passed on, so it is not run from here when the queued pack later arrives.
        AssetPackManager.ins.addIndexMapList(nameList, this);
    }

    public boolean isPackedDownloaded() {
        return isDownloaded;
    }

    /** Forgets the pack: no longer usable nor queued, read again from the game's files. */
    public void clearData() {
        isDownloaded = false;
        path_asset = "";
        AssetPackManager.ins.removeIndexMapList(nameList, this);
    }

    /** What runs after the pack has been downloaded and registered. */
    public void setRunnable_Done(Runnable runnable_Done) {
        this.runnable_Done = runnable_Done;
    }

    public String getName_PackList() {
        return nameList;
    }

    /** Downloads the pack (the download panel shows the progress); on success it becomes ready. */
    public void download_AssetPack() {
        AssetPackManager.ins.DownLoad_Pack(namePack, this::loadWhenDone, path -> {
            isDownloaded = true;
            // Once ready, the pack leaves its list's queue, the same removal clearData performs.
            AssetPackManager.ins.removeIndexMapList(nameList, this);
            if (runnable_Done != null) runnable_Done.run();
        });
    }

    /** Called with the pack's folder once its assets are registered and loading. */
    public void loadWhenDone(String path) {
        // A path "packs/sea" becomes "packs/sea/", so file names can be appended directly.
        path_asset = path + "/";
    }

    /** Folder the pack's files are read from: "" for the game's own (internal) files. */
    public String getPath_asset() {
        return path_asset;
    }
}
