/*
 * Represents one downloadable planet pack: its image names, its star count, the level groups
 * LevelMap adds, and an optional LevelScroller that mirrors its download state. Construction
 * checks whether the pack is already downloaded and registers onDownloadDone, which pushes that
 * state to the listener. When loading finishes, loadWhenDone requests the background atlas and
 * each group's avatar.
 */
package app.map;

import CalmeVo.data.GNode;
import CalmeVo.loader.AssetPack.AssetPackManager;
import CalmeVo.loader.AssetPack.PackageData;
import CalmeVo.loader.LoaderGDX;

import map.LevelScroller;

import java.util.ArrayList;

import app.ads.GameApp;

public class Planet extends PackageData {
    LevelScroller listener;
    private int index =0;
    private String dataImage="";
    private String dataImageGlow="";
    private int starCount =0;
    private int selectedCount=0;
    ArrayList<LevelGroup> levelGroups =new ArrayList<>();
    public Planet(int index, String dataImage, String dataImageGlow, int star, boolean fromAsset, String NamePackage, String NameList){
        super(fromAsset,NamePackage,NameList);
        this.index=index;
        this.dataImage =dataImage;
        this.dataImageGlow =dataImageGlow;
        this.starCount =star;
        checkPackedDownloaded(null);
        // The done callback only notifies the listener; atlas requests happen in loadWhenDone.
        setRunnable_Done(()->{onDownloadDone();});
    }
    private void onDownloadDone(){
        notifyListener();
    }

    public LevelGroup addLevelGroup(int idGroup, boolean isDoor, String effect, String nameTextureMap, String nameAvatar) {
        LevelGroup levelGroup = new LevelGroup(idGroup, isDoor, effect, nameTextureMap, nameAvatar);
        levelGroups.add(levelGroup);
        return levelGroup;
    }

    public void notifyListener(){
        // With no listener set the state is dropped; a listener attached later sees it only on the
        // next notify.
        if(listener!=null)
        listener.setActive(isPackedDownloaded());
    }

    public void download(){
        // Skipped while the ad manager reports downloads as blocked.
        if(!GameApp.adManager.isDownloadBlocked()){
            AssetPackManager.ins.Download_PackList(getName_PackList());
        }

    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public String getDataImage() {
        return dataImage;
    }

    public String getDataImageGlow() {
        return dataImageGlow;
    }

    /**
     * Index by insertion order; LevelMap adds groups with ids 0, 1, 2 and so on, so id and
     * position match unless a block without a header was skipped.
     */
    public LevelGroup getLevelGroup(int countingGroup) {
        return levelGroups.get(countingGroup);
    }

    @Override
    public void loadWhenDone(String from){
        // The parent's handling runs first, then the atlases are requested.
        super.loadWhenDone(from);
        unloadAtlas();
    }

    public int getStarCount() {
        return starCount;
    }

    public void unloadAtlas() {
        // Nothing is requested until the pack is on the device.
        if (isPackedDownloaded()) {
            // Atlas names count from 1: the planet with index 0 uses ui_levelmap_bg_1.
            LoaderGDX.loadForScreen(GNode.Kind.atlas, "ui_levelmap_bg_" + (index + 1));

            for(int i = 0; i < levelGroups.size(); i++) {
                LevelGroup group=levelGroups.get(i);
                group.unloadAtlas();
            }
        }

    }

    /**
     * Set by LevelMap.loadLevels to the group count declared in LevelMap.txt.
     */
    public void setSelectedCount(int i) {
        selectedCount =i;
    }

    public void setListener(LevelScroller listener) {
        this.listener=listener;
    }
}
