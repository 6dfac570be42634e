package app.map;

import math.Vec2;

public class MapLevel {
    private int index =0;
    private int countChild =0;
    private Vec2 position=new Vec2();
    private float rotation =0;
    private String nameMap;
    private String name;

    /**
     * The second argument is stored as countChild. LevelGroup.addLevel passes the running level
     * number in that position.
     */
    public MapLevel(int index, int countChild, Vec2 position, String nameMap, String name) {
        this.index = index;
        this.countChild = countChild;
        this.position = position;
        this.nameMap = nameMap;
        this.name = name;
    }

    public String getNameMap() {
        return nameMap;
    }

    public Vec2 getPosition(){
        return position;
    }
}
