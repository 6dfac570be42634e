/*
 * Stores one level's map position, map name and display name as passed by LevelGroup.addLevel; the
 * caller's Vector2 is kept by reference, not copied, and rotation stays 0.
 */
package app.map;

import com.badlogic.gdx.math.Vector2;

public class MapLevel {
    private int index =0;
    private int countChild =0;
    private Vector2 position=new Vector2();
    private float rotation =0;
    private String nameMap;
    private String name;

    public MapLevel(int index, int countChild, Vector2 position, String nameMap, String name) {
        this.index = index;
        // Holds the second constructor argument, which LevelGroup.addLevel fills with the running
        // level number.
        this.countChild = countChild;
        this.position = position;
        this.nameMap = nameMap;
        this.name = name;
    }

    public String getNameMap() {
        return nameMap;
    }

    public Vector2 getPosition(){
        return position;
    }
}
