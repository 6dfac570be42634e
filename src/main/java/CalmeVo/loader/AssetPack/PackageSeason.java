/*
 * Tracks a fixed set of seasonal packs, each wrapped in a SeasonData that reads its on/off state
 * from GameApp and owns a PackageData for its pack list. checkPack_Season refreshes every season
 * and creates those PackageData objects, so it must run before checkDownloadPackSeason or
 * downloadPackSeason. checkDownloadPackSeason records the season to download in
 * packageSeasonData_Ready. A finished download, or the callback given to checkPackedDownloaded,
 * sets nameNode_Season, which AssetPackManager appends to node names.
 */
package CalmeVo.loader.AssetPack;

import CalmeVo.GDX;

import app.ads.GameApp;

public class PackageSeason {
    /**
     * The three arrays are parallel: index i of each describes the same season, so they must keep
     * the same length and order.
     */
    private final String[] listNamePack_Season = {
        "pack_season_autumn"
        , "pack_season_trungthu"
        , "pack_season_halloween"
    };

    private final String[] listNamePack_List = {
        "Pack_Autumn"
        , "Pack_Trungthu"
        , "Pack_Halloween"
    };

    private final String[] listNamePack_Node = {
        "autumn"
        , "trungthu"
        , "halloween"
    };
    /**
     * Season chosen by checkDownloadPackSeason for downloadPackSeason, and null after
     * checkPack_Season.
     */
    private SeasonData packageSeasonData_Ready = null;
    private String nameNode_Season = null;
    private SeasonData[] listPackage_SeasonData;

    public PackageSeason() {
        listPackage_SeasonData = new SeasonData[listNamePack_Season.length];

        for (int i = 0;i < listNamePack_Season.length;i++) {
            listPackage_SeasonData[i] = new SeasonData(
                this
                , listNamePack_Season[i]
                , listNamePack_List[i]
                , i);
        }
    }

    public boolean checkDownloadPackSeason() {
        if (!GameApp.adManager.isConnected()) {
            return false;
        }

        // The field is overwritten on every pass, so when no season needs a download it ends on
        // the last season and false is returned.
        for (int i = 0;i < listPackage_SeasonData.length;i++) {
            boolean needsDownload = listPackage_SeasonData[i].needsDownload();
            packageSeasonData_Ready = listPackage_SeasonData[i];
            if (needsDownload) {
                return true;
            }
        }
        return false;
    }

    public void checkPack_Season() {
        // Resetting here means no season suffix applies until a season activates again.
        packageSeasonData_Ready = null;
        nameNode_Season = null;

        for (int i = 0;i < listPackage_SeasonData.length;i++) {
            listPackage_SeasonData[i].refreshState();
        }
    }

    public void downloadPackSeason(Runnable doneAction) {
        if (packageSeasonData_Ready != null) {
            packageSeasonData_Ready.downloadSeason(doneAction);
        }
    }

    /**
     * Reads the stored flag, which is 0 when never saved and 1 after a completed download.
     */
    public int getDataSeason_Package(int index) {
        return listPackage_SeasonData[index].loadPrefState();
    }

    public String getNameNode_Season() {
        return nameNode_Season;
    }

    public void setNameNode_Season(int index) {
        setNameNode_Season(listNamePack_Node[index]);
    }

    public void setNameNode_Season(String name) {
        nameNode_Season = name;
    }

    private class SeasonData {
        private PackageSeason owner;
        /**
         * The preference key is this prefix followed by the pack name.
         */
        private String prefKey = "BARRY_";
        public String packName = "", packListName = "";
        private int seasonIndex = 0;
        private PackageData packageData;
        private Runnable doneAction;
        /**
         * State from GameApp: 1 activates the season, 0 deactivates it and clears its data, and
         * any other value only gets a fresh PackageData.
         */
        public int state = 0;

        public SeasonData(PackageSeason owner, String name_Pack, String name_PackList,int seasonIndex) {
            this.owner = owner;
            prefKey += name_Pack;
            this.packName = name_Pack;
            this.packListName = name_PackList;
            this.seasonIndex = seasonIndex;
            this.state = GameApp.instance.getSeasonIndex(seasonIndex);
        }

        public boolean needsDownload() {
            if (!GameApp.adManager.isConnected()) {
                return false;
            }
            // packageData is null until refreshState runs, so this needs checkPack_Season first.
            return state == 1 && !packageData.isDownloaded;
        }

        public void refreshState() {
            state = GameApp.instance.getSeasonIndex(seasonIndex);
            // A new PackageData is made on each refresh, replacing any earlier one along with its
            // done runnable.
            packageData = new PackageData(true, packName, packListName);
            if (state == 1) {
                packageData.checkPackedDownloaded(() -> activateSeason());
            }
            else if (state == 0) {
                // Turning a season off clears the downloaded mark, resets the stored flag to 0 and
                // clears the pack data.
                if (packageData.isDownloaded) {
                    GameApp.adManager.clearPackDownloaded(packName);
                }
                savePrefInteger(0, prefKey);
                packageData.clearData();
            }
        }

        private void activateSeason() {
            owner.setNameNode_Season(seasonIndex);
        }

        public void downloadSeason(Runnable doneAction) {
            // Same test as needsDownload, but without the connection check.
            boolean readyToDownload = state == 1 && !packageData.isDownloaded;
            if (!readyToDownload) {
                return;
            }

            this.doneAction = doneAction;
            packageData.setRunnable_Done(() -> onDownloadDone());
            // Starts the pack-list run for this season's list, and onDownloadDone fires through
            // the runnable set on packageData.
            AssetPackManager.ins.Download_PackList(packageData.getName_PackList());
        }

        /**
         * Stores 1, activates the season suffix and runs the caller's action once, clearing it so
         * a repeat call does not run it again.
         */
        private void onDownloadDone() {
            savePrefInteger(1, prefKey);
            owner.setNameNode_Season(seasonIndex);
            if (doneAction != null) {
                doneAction.run();
                doneAction = null;
            }
        }

        public int loadPrefState() {
            return GDX.GetPrefInteger(prefKey, 0);
        }

        public void savePrefInteger(int value, String key) {
            GDX.SetPrefInteger(key, value);
        }
    }
}
