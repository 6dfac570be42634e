/*
 * Holds one spawn's settings: GameActor reads id as its graphic type, value as its texture and
 * zIndex as its damage, and Weapon reads name as the weapon type.
 */
package app.spawn;

import com.badlogic.gdx.math.Vector2;

public class SpawnInfo {
    private String zIndex = "";
    private int id;
    private String name = "";
    private int value = 0;
    private Vector2 position = new Vector2();
    private float scale;

    /**
     * Each getter returns the constructor argument of the same name, although the fields that
     * store them are named differently: getZIndex gives zIndex, getName gives name, getValue gives
     * value and getId gives id.
     */
    public SpawnInfo(String name,String value,int id,Vector2 position,float scale,int zIndex){
        this.zIndex = name;
        this.name = value;
        this.value = id;
        this.position = position;
        this.scale = scale;
        this.id = zIndex;
    }

    public int getZIndex(){
        return this.id;
    }

    public String getName(){
        return this.zIndex;
    }

    public String getValue(){
        return this.name;
    }

    public int getId(){
        return this.value;
    }
}
