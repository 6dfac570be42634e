/*
 * Moves an enemy up and down a vertical rope track that runs from y = 0 up to its spawn point.
 * onInit reads its skins, run direction and starting share from map properties and creates the
 * rope. On disposal the enemy waits for the rope to be ready, builds the two-point path and calls
 * restartRun to place it. updatePlatform then drives the body at constant speed toward its target
 * point, pushing the rope as it goes, and flips direction when it gets close. onReset calls
 * restartRun again, so the path points must already exist.
 */
package app.platform;

import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;
import game.BattleScene;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class RunnerEnemy extends Platform{

    String headSkin;
    int jumpHeight = 4;

    public RunnerEnemy(BattleScene physicsScene, Vector2 originPos, MapObject actorInfo){
        super(physicsScene, originPos, actorInfo);
    }

    /**
     * The second point sits at the origin, so segmentLength later equals the origin's height, e.g.
     * 8 for an origin at y 8.
     */
    private void buildPath(Vector2 origin){
        //a vertical path from y = 0 up to the origin.
        rope.addPoint(new Vector2(origin.x, 0), false)
                .addPoint(new Vector2(origin.x, origin.y), false).buildSegments();
        pathPoints = new Array<>(rope.getPoints());
    }

    void restartRun(){
        if(!addedToLayer){
            remove();
            physicsContext.getLayers().getGroup(11).addActor(this);
            addedToLayer = true;
        }

        moveDir = 1;//which way the runner is moving.
        pathIndex = 0;
        segmentLength = GDX.Distance(pathPoints.get(0).getPosition(), pathPoints.get(1).getPosition());

        originPos = new Vector2(pathPoints.get(0).position.x,  pathPoints.get(0).getPosition().y);
        // The body starts fraction of the way up from the bottom point, e.g. PlusY 0.25 on an
        // 8-unit path puts it at y 2.
        getPhysicsBody().setTransform(originPos.x, originPos.y+fraction * segmentLength, 0);

        if(!initialized) {
            if(!autoMove) {
                moving6 = true;
            }
        }

        //fraction is the share read from PlusY, subtract this from 1.
        float platformDist = 1f-fraction;
        // Fraction 0.25 gives 0.75, fraction 0 gives 1 clamped to 0.8, and fraction 1 gives 0
        // raised to 0.01.
        platformDist = MathUtils.clamp(platformDist, 0.01f, 0.8f);
        rope.applyForceAt(ropeIndex, platformDist, 0f);

        moveDir = runDown ? -1 : 1;
        // Moving up targets the top point at index 1, moving down the bottom point at index 0.
        pathIndex = moveDir == 1 ? 1 : 0;
        placed = true;
    }

    @Override
    public void markDisposed() {
        super.markDisposed();

        // Removing and re-adding to the same parent puts the enemy last in the child list, so it
        // draws above its siblings.
        Group parent = getParent();
        remove();
        parent.addActor(this);//reinsert into the parent

        rope.setOnReady(new Runnable() {//call this after the rope is built
            @Override
            public void run() {
                //enable platform.
                buildPath(originPos);
                RopeSegment segment = (RopeSegment) rope.getSegments().get(0);
                segment.release();
                restartRun();
                physicsContext.getLayers().getGroup(11).addActor(RunnerEnemy.this);//move to layer 11
            }
        });
    }

    @Override
    public void turnAround() {
        super.turnAround();

        //invert the direction of moving.
        if(speed < 0){
            direction = 1;
        }else{
            direction = -1;
        }

        turning = true;
        moving6 = false;
        contactEnded = false;
    }

    @Override
    public void onInit() {
        super.onInit();
        tag = damageSprites[MathUtils.clamp(getInt("Skin_Head")-1, 0, damageSprites.length-1)];

        // The head skin shifts values above 4 down by 3 before indexing, so Skin_Head 6 gives 5,
        // then 2, then linePaths[1].
        int headSkinIndex = getInt("Skin_Head")-1;
        if(headSkinIndex > 3){
            headSkinIndex -=3;
        }

        headSkin = linePaths[MathUtils.clamp(headSkinIndex-1, 0, linePaths.length-1)];

        speed = 2f;

        runDown = getBoolean("RunDown");
        fraction = MathUtils.clamp(getFloat("PlusY"), 0, 1);

        initialized = true;

        // The rope is created here, so the rope calls in markDisposed and restartRun need onInit
        // to have run first.
        rope = new RopeTrack(physicsContext, originPos, headSkin);
    }

    @Override
    public void resetState() {
        super.resetState();
        createPlatformBody();
    }

    @Override
    void setHolding(boolean holding) {
        super.setHolding(holding);
    }

    @Override
    public void onReset() {
        super.onReset();
        // restartRun sets moving6 again only for an enemy not yet initialized and without
        // autoMove.
        moving6 = false;
        restartRun();
    }

    @Override
    void updatePlatform(float delta) {
        super.updatePlatform(delta);

        if(moving6){
            //check how far the platform is from the current target point.
            Vector2 currentPos = getCenterBody();
            float distToEnd = GDX.Distance(pathPoints.get(pathIndex).getPosition(), currentPos);//distance between currentPos and the target point
            float distToStart = GDX.Distance(pathPoints.get(1).getPosition(), currentPos);//distance between currentPos and the second point
            distToStart /= segmentLength;
            //the movement should be between the start point and end point.
            if((pathIndex == 1 && distToEnd > 0.05f) || (pathIndex == 0 && distToEnd > 0.80f)) {
                // The rope is pushed at the body's share of the path measured from the top point.
                rope.applyForceAt(0, distToStart, 0f);//apply at platform0
                velocity.y = moveDir*speed;
                getPhysicsBody().setLinearVelocity(0, velocity.y);
            }else{//reached the end of travel
                getPhysicsBody().setLinearVelocity(0, 0);
                moveDir = -moveDir;
                pathIndex += moveDir;
            }
        }
    }

    /**
     * Ignored while turning; otherwise any rider change starts the movement.
     */
    @Override
    public void onRiderChanged(boolean boarded, int riderType) {
        if(turning){
            return;
        }

        moving6 = true;
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }
}
