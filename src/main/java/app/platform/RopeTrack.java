/*
 * Collects path points in pairs, builds a RopeSegment for each pair and hides them when far off
 * screen. Its arrays and texture region are created only in markDisposed, which also runs the
 * callback passed to setOnReady, so points must be added from that callback or later. beginLink
 * tears down the points and end images.
 */
package app.platform;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import game.BattleScene;
import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import app.level.GameConfig;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class RopeTrack extends PhysicsActor {

    private Array<RopeSegment> ropeSegments;
    private Array<PathPoint> pointEntries;
    TextureRegion region=null;
    String regionName=null;
    String atlasName=null;
    Vector2 startPos=new Vector2();

    boolean hidden=false;

    Runnable pendingAction;

    BattleScene game;

    /**
     * Queues the atlas for loading; initRope fetches the region later.
     */
    public RopeTrack(BattleScene gameV, Vector2 startPosition) {
        super();
        this.game=gameV;
        startPos.set(startPosition);
        regionName=GameConfig.dotPathName;
        atlasName=GameConfig.pathLineName;
        LoaderGDX.loadForScreen(GNode.Kind.atlas,atlasName+"_atlas");
    }

    public RopeTrack(BattleScene gameV, Vector2 startPosition, String atlasName) {
        super();
        this.game=gameV;
        startPos.set(startPosition);
        regionName=GameConfig.dotPathName;
        this.atlasName=atlasName;
        LoaderGDX.loadForScreen(GNode.Kind.atlas,this.atlasName+"_atlas");
    }
    private void initRope(String texName, String atlName){
        game.getCamera().addToLayer(0,this);
        this.setSize(0.8f,0.8f);
        this.setPosition(startPos.x,startPos.y,Align.center);
        // The arrays are new on each call, so calling setOnReady again starts with no points or
        // segments.
        this.ropeSegments = new Array<RopeSegment>();
        this.pointEntries=new Array<PathPoint>();

        regionName=texName;
        atlasName=atlName;
        region=LoaderGDX.getRegion(atlName);

        if(pendingAction!=null){
            pendingAction.run();
            pendingAction=null;
        }
    }

    @Override
    public void updateNodes(float delta) {
        super.updateNodes(delta);
        // The track is hidden when its x is more than a view width outside the camera bounds, e.g.
        // view width 10, left bound 20 and x 9 give 19 < 20.
        hidden=isOffScreen();
        for (int i = 0; i < ropeSegments.size; i++) {
            ropeSegments.get(i).setVisible(!hidden);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if(hidden)return;
        super.draw(batch, parentAlpha);

    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        initRope(regionName,atlasName);
    }

    public void applyForceAt(int i, float force, float damping) {
        // i counts segments in build order.
        ropeSegments.get(i).applyForce(force,damping);
    }

    public RopeTrack addPoint(Vector2 a, boolean toSegment) {
        pointEntries.add(new PathPoint(a,toSegment));
        return this;
    }
    boolean isOffScreen(){
        return((getX()+ game.getViewWidth() <game.getCamera().getLeftBound()
                ||getX()- game.getViewWidth()>game.getCamera().getRightBound()
        ));
    }

    public RopeTrack buildSegments(){
        for (int i = 0; i < pointEntries.size; i++) {
            // Entries pair as (0,1), (2,3), ...; with 5 entries, index 4 gets no segment.
            if(((i+1)%2==0)||(i+1>=(pointEntries.size)))continue;//each segment joins an even index with the following point
            RopeSegment segment=new RopeSegment(game).initFromEntries(region,regionName,
                    1, pointEntries.get(i), pointEntries.get(i+1));
            this.ropeSegments.add(segment);
        }
        return this;
    }

    public Array<RopeSegment> getSegments(){
        return ropeSegments;
    }
    public Array<PathPoint> getPoints(){
        return pointEntries;
    }
    public void setOnReady(Runnable r){
        // markDisposed runs r at once and then clears it.
        this.pendingAction=r;
        markDisposed();
    }
    @Override
    public void beginLink() {
        for (int i = 0; i < ropeSegments.size; i++) {
            ropeSegments.get(i).removeImages();
        }
        // Segments stay in their list and in the rope layer; only the points and end images are
        // cleared.
        this.remove();
        pointEntries.clear();
    }
}
