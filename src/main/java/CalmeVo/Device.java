/*
 * Static queries for screen size, aspect ratio and platform type through libGDX. ipad() compares
 * the current aspect ratio against a fixed list of ratios.
 */
package CalmeVo;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;

/**
 * class kiểm tra độ phân giải thiết bị
 * */
public class Device {

    public static float getW()  {
        return Gdx.graphics.getWidth();
    }

    public static float getH() {
        return Gdx.graphics.getHeight();
    }
    /**
     * Always 1 or more whatever the orientation: 1536x2048 and 2048x1536 both give 2048/1536 ≈
     * 1.333.
     */
    public static float ratio() {
        return Math.max(getW(), getH()) / Math.min(getW(), getH());
    }
    private static Array<Float> listRatioIpad = new Array<>();
    public static boolean ipad() {
        // The list is filled on the first call only.
        if(listRatioIpad.size== 0){
            listRatioIpad.add(4 / 3f);
            listRatioIpad.add(2732 / 2048f);
            listRatioIpad.add(1024 / 768f);
            listRatioIpad.add(1.4316547f);
            listRatioIpad.add(144 / 108f);
            listRatioIpad.add(540 / 410f);
        }
        // Passing false selects equals comparison, so the ratio must match a listed float exactly.
        // 2048x1536 matches 4/3f; a nearby ratio does not.
        return listRatioIpad.contains(ratio(), false);
    }
    public static boolean android() {
        return Gdx.app.getType() == Application.ApplicationType.Android;
    }

    public static boolean html() {
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    public static boolean ios() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean desktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static boolean jar(){
        // True when listing the internal "font" folder returns no entries.
        return Gdx.files.internal("font").list().length==0;
    }
}
