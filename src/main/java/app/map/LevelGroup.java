/*
 * Holds one group of map levels on a planet: its door flag, effect, map texture name, avatar name,
 * and the MapLevel list that LevelMap.loadLevels fills through addLevel. The child count is stored
 * separately through setChildCount and is not derived from the list size.
 */
package app.map;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class LevelGroup {
    private int index =0;
    private int countChild =0;
    private boolean haveDoor = false;
    private String effect = "";
    ArrayList<MapLevel> mapLevels =new ArrayList<>();

    private  String nameTextureMap;
    private String avatar;
    public LevelGroup(int index, boolean isDoor, String effect, String nameTextureMap, String nameAvatar) {
        this.index = index;
        this.haveDoor=isDoor;
        this.effect=effect;
        this.nameTextureMap=nameTextureMap;
        this.avatar = nameAvatar;
    }

    /**
     * Appends in call order, so getLevel(k) returns the k-th added level; the new level is also
     * handed back to the caller.
     */
    public MapLevel addLevel(int idLevel, int levelIndex, Vector2 pos, String nameMap, String nameAvatar) {
        MapLevel level= new MapLevel(idLevel, levelIndex, pos, nameMap, nameAvatar);
        mapLevels.add(level);
        return level;
    }

    public int getChildCount() {
        return countChild;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTextureMap() {
        return nameTextureMap;
    }

    public String getEffect() {
        return effect;
    }

    /**
     * Plain list index: 0 is the first added level, and an index at or past the list size throws
     * IndexOutOfBoundsException.
     */
    public MapLevel getLevel(int currentChild) {
        return mapLevels.get(currentChild);
    }

    public boolean isDoor() {
        return haveDoor;
    }

    public void unloadAtlas() {
        // An empty avatar name, which LevelMap produces for a bare NameAvatar: line, means there
        // is nothing to load for this group.
        if (!avatar.equals("")) {
            LoaderGDX.loadForScreen(GNode.Kind.spine, avatar);
        }
    }

    public void setChildCount(int countChild) {
        this.countChild = countChild;
    }
}
