/*
 * Plays a frame-by-frame animation on a scene2d Image by swapping its drawable. Frames are loaded
 * from the atlas by prefix plus index, or appended one at a time with addTextureRegion. Start must
 * be called first: it sets the frame time and shows frame 0. Update is then called every frame to
 * advance playback. An optional delay holds playback before the first frame change, and again
 * after each wrap back to frame 0.
 */
package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;
import java.util.List;

public class Animation {
    private Image image;
    private int indexFrame=0;
    private float timeFrame = 0;
    /**
     * Seconds to hold before frames start changing; the constructor without a delay leaves it at
     * 0, which turns the hold off.
     */
    private float timeDelay;
    private float timeUpdate=0;
    /**
     * Accumulates time toward timeDelay; it is reset by Start and on every wrap, so the hold
     * repeats on each loop.
     */
    private float timeDelayUpdate=0;
    private List<Drawable> listDraw;
    /**
     *  tạo animation từ preFix bao gồm hình ảnh : from --->  to : truyền riêng prefrIx
     * */
    private void LoadTexute(String preFix , int from , int to){
        // The range is inclusive: prefix "run" with 1 to 3 loads run1, run2 and run3. If from is
        // greater than to, nothing loads, and Start then throws on get(0) of the empty list.
        int i=from;
        while (i<=to) {
            String key=preFix+i;
            TextureRegion textureRegion = LoaderGDX.getRegion(key);
            TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(new TextureRegion(textureRegion));
            listDraw.add(textureRegionDrawable);
            i++;
        }
    }

    /**
     * tạo animation từ preFix : from ---> to, có delay
     * */
    public Animation(Image img, String preFix, int from, int to, float timeDelay) {
        this.timeDelay = timeDelay;
        this.image = img;
        listDraw = new ArrayList<Drawable>();
        LoadTexute(preFix, from, to);
    }
    private void NextFrame(){
        indexFrame++;
        // Wrapping also clears the delay counter. With timeDelay 1 and timeFrame 0.1, the image
        // rests on frame 0 for about a second before each new loop.
        if(indexFrame>=listDraw.size()){
            indexFrame = 0;
            timeDelayUpdate = 0;
        }
        image.setDrawable(listDraw.get(indexFrame));
        timeUpdate = 0;
    }

    private void drawAnm(float delta){
        if(timeDelay>0)timeDelayUpdate+=delta;
        if(timeDelayUpdate<timeDelay)return;
        // With one frame or none there is nothing to switch to, so playback stays put.
        if(listDraw.size()<=1)return;
        // The frame timer advances by GDX.DeltaTime(), while the delay counter uses delta. If
        // timeFrame is still 0, every call past the delay changes the frame.
        timeUpdate+= GDX.DeltaTime();
        if(timeUpdate>=timeFrame) {
            NextFrame();
        }
    }

    public void Start(float tf){
        indexFrame = 0;
        timeUpdate = 0;
        timeDelayUpdate = 0;
        image.setDrawable(listDraw.get(0));
        timeFrame = tf;
    }

    public void Update(float delta){
        drawAnm(delta);
    }

    public void UpdateAll(int frame){
        if(frame!=indexFrame){
            indexFrame = frame;
            // An index at or past the end wraps to 0; a negative index reaches listDraw.get and
            // throws.
            if(indexFrame >= listDraw.size()){
                indexFrame = 0;
            }
            image.setDrawable(listDraw.get(indexFrame));
        }
    }

    public void addTextureRegion(TextureRegion textureRegion) {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(textureRegion);
        listDraw.add(textureRegionDrawable);
    }

    public int getIndexFrame() {
        return indexFrame;
    }

    public float getTimeFrame() {
        return timeFrame;
    }

    /**
     * Only moves the counter; the Image keeps its current drawable until the next frame change.
     */
    public void setIndexFrame(int indexFrame) {
        this.indexFrame = indexFrame;
    }

    public void setTimeFrame(float timeFrame) {
        this.timeFrame = timeFrame;
    }

    /**
     *  tạo animation trống
     * */
    public Animation(Image img, String preFix , float timeDelay) {
        // The list starts empty and is filled through addTextureRegion before Start is called.
        this.timeDelay = timeDelay;
        this.image = img;
        listDraw = new ArrayList<Drawable>();
    }

    /**
     *  tạo animation từ preFix : from ---> to, không delay
     * */
    public Animation(Image img, String preFix , int from , int to) {
        this.image = img;
        listDraw = new ArrayList<Drawable>();
        LoadTexute(preFix, from, to);
    }

}
