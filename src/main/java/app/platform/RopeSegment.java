/*
 * A textured line between two points whose texture repeats along its length, with small images at
 * both ends, drawn by the rope layer it joins on construction. setPoints sizes and angles the
 * region from the points, and applyForce and freeze change its height through tension. release,
 * lockStart, flip and reset each reposition it, and only the first of these four to run has any
 * effect.
 */
package app.platform;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;

import game.BattleScene;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

public class RopeSegment{
    /**
     * length is the size of tension times scale, in texture pixels; scale holds the full region
     * height.
     */
    float length=0,scale=0,tension=1;
    float posX,posY, rotation;
    int mode=0;
    Vector2 startPoint,endPoint;
    boolean visible=true;
    float originX,originY;
    Image startImage, endImage;

    BattleScene game;
    TextureRegion region=null;
    String textureName=null;
    boolean released,started;


    /**
     * Nulling both lets createImages make new ones later.
     */
    public void removeImages(){
        if(startImage!=null){
            startImage.remove();
            startImage=null;
        }
        if(endImage!=null){
            endImage.remove();
            endImage=null;
        }
    }
    public void applyForce(float force, float damping){
        if(!started)started=true;
        // the region is resized from the new tension, depending on the previous and the new sign
        if(tension<=0&&force<=0){
            tension=force-damping;
            length =-tension*scale;
            region.setRegionHeight((int) length);
        }
        else if(tension<=0&&force>0){
            tension=(1-force)*-1- damping;
            length =-tension*scale;
            region.setRegionHeight((int) length);
        }
        else if(tension>0&&force>0){
            tension=(1 - force)-damping;
            length =tension*scale;
            region.setRegionHeight((int) length);
        }

    }
    private float angleBetween(Vector2 a, Vector2 b){
        // Angle of a minus b in degrees, less 90, brought into [0, 360), e.g. a (0,0) and b (0,2)
        // give 270 - 90 = 180.
        float angle = (new Vector2(a)).sub(new Vector2(b)).angle()  - 90;
        if (angle < 0) angle = (360.0f - -(angle));
        return angle;
    }
    void createImages(Vector2 a, Vector2 b){
        if(startImage==null) {
            startImage = UI.NewImage(LoaderGDX.GetTexture(textureName), game.getCamera().getLayer(111));
            // Each image is the texture's pixel size /100 * 0.75 in world units, e.g. 40 px gives
            // 0.3, and is centred on its point; the images are made only once.
            startImage.setSize(startImage.getWidth()/100*.75f,startImage.getHeight()/100*.75f);
            startImage.setPosition(a.x, a.y, Align.center);
            endImage = UI.NewImage(LoaderGDX.GetTexture(textureName), game.getCamera().getLayer(111));
            endImage.setSize(endImage.getWidth()/100*.75f,endImage.getHeight()/100*.75f);
            endImage.setPosition(b.x, b.y, Align.center);
        }
    }
    void setPoints(Vector2 a, Vector2 b){
        startPoint=a;
        endPoint=b;
        posX=endPoint.x;
        posY=endPoint.y;
        // Region height in pixels becomes distance * 100, e.g. distance 3 with a 50 px texture
        // gives imgHeight 0.5, rest 6 and height 300, which repeat wrapping fills with six copies.
        float pathLength=GDX.Distance(a,b);
        float imgHeight = region.getTexture().getHeight()/100f;
        float rest=(pathLength/imgHeight);
        float rotationz = angleBetween(startPoint,endPoint);
        // repeat the texture along the whole distance between the two points
        region.getTexture().setWrap(Texture.TextureWrap.Repeat,Texture.TextureWrap.Repeat);
        region.setRegion(0,0,region.getTexture().getWidth(),(int)(region.getTexture().getHeight()*rest));
        length=scale=region.getRegionHeight();
        originX=region.getRegionX();
        originY=region.getRegionY();
        this.rotation=rotationz;
        createImages(startPoint,endPoint);
    }
    public RopeSegment(BattleScene gameV){
        this.game=gameV;
        gameV.getPhysicsHelper().getRopeLayer().addSegment(this);

    }
    public RopeSegment initialize(TextureRegion texture, String texName, int mode, Vector2 a, Vector2 b){
        this.mode=mode;
        region=new TextureRegion(texture);
        textureName=texName;
        if(this.mode==1){
            setPoints(a,b);

        }
        return this;
    }
    RopeSegment initFromEntries(TextureRegion texture, String texName, int mode, PathPoint a, PathPoint b){
        this.mode=mode;
        region=new TextureRegion(texture);
        textureName=texName;
        if(this.mode==1){
            setPoints(a.position,b.position);

        }
        return this;
    }
    void drawSegment(Batch batch){
        if(visible)
            batch.draw(region, posX, posY,region.getRegionWidth()/2/2/100f, 0,
                    region.getRegionWidth()/100f, region.getRegionHeight()/100f, 1,1,rotation);
        if(endImage!=null)endImage.setVisible(visible);
        if(startImage!=null)startImage.setVisible(visible);
    }
    public void setVisible(boolean value){
        visible=value;
    }
    public void release(){
        if(!released){
            this.rotation=0;
            // Stands the region upright with its bottom centred on the start point, at full
            // tension.
            posX=startPoint.x-(region.getRegionWidth()/100f)/2;
            posY=startPoint.y;
            tension=1;
            scale=region.getRegionHeight();
            released=true;
            if(startImage!=null){
                startImage.remove();
                startImage=null;
            }
            if(endImage!=null){
                endImage.remove();
                endImage=null;
            }
        }
    }
    public void lockStart(){
        if(!released){
            // Shifts the left edge a quarter width left of the start and drops only the start
            // image.
            posX=startPoint.x-(region.getRegionWidth()/100f)/2/2;
            if(startImage!=null){
                startImage.remove();
                startImage=null;
            }
            released=true;
        }
    }
    public void flip(){
        if(!released){
            this.rotation=-rotation;
            posX=startPoint.x-(region.getRegionWidth()/100f)/2/2;
            released=true;
        }
    }
    public void reset(){
        if(!released){
            // Turns 180 degrees at the start point, again at full tension, and drops both images.
            originX=region.getRegionWidth()/2;
            originY=region.getRegionHeight()/2;
            posX=startPoint.x;
            posY=startPoint.y;
            this.rotation=180f;
            tension=1;
            scale=region.getRegionHeight();
            released=true;
            if(startImage!=null){
                startImage.remove();
                startImage=null;
            }
            if(endImage!=null){
                endImage.remove();
                endImage=null;
            }
        }
    }
    public void freeze(){
        // Collapses the region to zero height, whether or not it was released.
        tension=0;
        length =tension*scale;
        region.setRegionHeight((int) length);
    }
}
