/*
 * Moves a platform along a path read from its map properties and draws the route with a RopeTrack.
 * markDisposed hands the track a callback that, once the track has set itself up, builds the point
 * list and enables moving. updatePlatform then steps the body toward one point at a time and
 * reverses at either end. Motion starts when onRiderChanged sets moving, unless onStartMove has
 * already run, which parks the platform and clears moving.
 */
package app.platform;

import CalmeVo.GDX;

import game.BattleScene;
import game.core.PhysicsActor;
import game.core.SlotSettings;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class PathFollower extends Platform {

    int sizePathCount;


    public PathFollower(BattleScene game, Vector2 spPos, MapObject info) {
        super(game, spPos, info);
        ropeTrack=new RopeTrack(game,originPos);
    }

    /**
     * Reads Path_1, Path_2, ... as "x/y", divides by 100 and flips y against the world height,
     * e.g. "250/400" in a 12-unit-high world gives (2.5, 8). Reading stops at the first missing or
     * empty entry, or after SizePath entries.
     */
    private void buildPathPoints() {
        ArrayList<Vector2> points=new ArrayList<>();
        points.add(originPos);
        for (int i = 0; i < sizePathCount; i++) {
            String path = properties.getProperties().get("Path_" + (i + 1), String.class);
            if (path == null || path.equals("")) break;
            String[] slice = path.split("/");
            float x = Float.parseFloat(slice[0]) / 100f;
            float y = Float.parseFloat(slice[1]) / 100f;
            y = physicsContext.getPhysicsHelper().getWorldHeight() - y;
            Vector2 pos = (new Vector2(x, y));
            points.add(pos);
        }

        // Each consecutive pair is added, so points p0,p1,p2 become entries p0,p1,p1,p2, which
        // buildSegments joins as two segments; pathPoints copies these same entries, so inner
        // points appear twice in a row.
        for (int i = 0; i < points.size(); i++) {
           if((i+1)<=points.size()-1){//pair every point with the following point
               ropeTrack.addPoint(points.get(i), true).addPoint(points.get(i+1),true);
           }
        }

        ropeTrack.buildSegments();
        pathPoints=new Array<>(ropeTrack.getPoints());
    }

    public void enableMove(boolean value) {
        // Only the first call moves the actor from its current parent onto camera layer 11; every
        // call restarts at the first point going forward.
        if(!layerMoved){
            remove();
            physicsContext.getCamera().getLayer(11).addActor(this);
            layerMoved=true;
        }
        pathIndex = 0;
        pathStep = 1;
        moveEnabled = value;
    }

    @Override
    public void onContactEnd(PhysicsActor actor, SlotSettings pos) {
        super.onContactEnd(actor,pos);
        this.touched=true;
        // Stores the offset from the top centre of the body (centre plus half the height) to the
        // rider's body.
        riderOffset.set(offsetBetween(new Vector2(this.getCenterBody().x,this.getCenterBody().y+this.getHeight()/2f),getRider().getPhysicsBody().getPosition()));

    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // Removing and re-adding to the same parent puts this actor last among its siblings; the
        // actor must already have a parent here.
        Group gRoup=this.getParent();
        this.remove();
        gRoup.addActor(this);
        // The callback runs inside the track's own setup, after its point and segment arrays
        // exist, which buildPathPoints needs.
        ropeTrack.setOnReady(new Runnable() {
            @Override
            public void run() {
                buildPathPoints();
                enableMove(true);
            }
        });
    }

    @Override
    public void onStartMove() {
        super.onStartMove();
        if (speed < 0) {
            side = 1;
        } else {
            side = -1;
        }
        // Once moveStarted is set, onRiderChanged no longer starts motion.
        moveStarted = true;
        moving = false;
        enableMove(false);

    }

    @Override
    public void onInit() {
        super.onInit();
        // Skin is 1-based and clamped into the skins array, e.g. Skin 0 picks the first entry and
        // a Skin past the end picks the last.
        tag = this.skins[MathUtils.clamp(getInt("Skin")-1, 0, this.skins.length - 1)];
        speed = 2;
        sizePathCount = this.getInt("SizePath");

        usesPath = true;
        moving = !true;
    }

    @Override
    public void afterInit() {
        super.afterInit();
        createPlatformBody();
    }

    @Override
    void onVisibility(boolean flag) {
        super.onVisibility(flag);
    }

    @Override
    public void onReset() {
        super.onReset();
        moving = false;
        enableMove(false);
    }

    @Override
    void updatePlatform(float delta) {
        super.updatePlatform(delta);
        if (moving) {
            Vector2 currenPos = this.getCenterBody();
            Vector2 dest = pathPoints.get(pathIndex).getPosition();
            // A point within 0.1 units counts as reached, e.g. with 3 points, index 2 with step 1
            // becomes step -1 and index 1. This frame still moves toward the old dest.
            if (GDX.Distance(dest, currenPos) <=.1f) {
                this.getPhysicsBody().setLinearVelocity(0, 0);//reset velocity
                // turn back at either end of the path
                if (pathIndex == 0 && pathStep == -1 || (pathIndex == pathPoints.size - 1) && pathStep == 1) {
                    pathStep = -pathStep;
                }
                pathIndex = pathIndex + pathStep;
            }
            // Moves a fixed speed/100 units per call, 0.02 at the default speed, not scaled by
            // delta; the actor is then placed so the body sits at its centre.
            Vector2 t1 = moveToward(getCenterBody(), dest, speed / 100f);
            this.getPhysicsBody().setTransform(t1.x, t1.y, 0);
            this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth() / 2, this.getPhysicsBody().getPosition().y - this.getHeight() / 2);

        }
    }


    @Override
    public void onRiderChanged(boolean changed,int side) {
        if(moveStarted)return;
        this.side=side;
        moving=true;
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }

}
