/*
 * Runs two linked platforms that ride vertical rope tracks side by side: a primed one that builds
 * the pair, and an unprimed partner placed stepWidth tiles to its right. The primed constructor
 * creates three RopeTrack objects and the partner. It hands the partner endTrack as its rope and a
 * reference back, so each platform can call the other. When the primed platform is disposed,
 * startDescent rebuilds the tracks and then activates both platforms, and setPath places each one
 * halfway down its drop path. During updates each moving platform pushes its rope and turns both
 * platforms near either end; holding or boarding one platform also affects its partner.
 */
package app.platform;

import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;
import app.level.GameConfig;
import game.BattleScene;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

public class PairedPlatform extends Platform{

    /**
     * Horizontal track joining the pair, from the origin to stepWidth tiles to the right.
     */
    RopeTrack startTrack;
    /**
     * The partner's vertical drop track; the partner receives it as its own rope.
     */
    RopeTrack endTrack;
    PairedPlatform partner;

    int dropDepth = 4;//how far the platform will fall when dropping.
    /**
     * Horizontal gap between the pair in tiles; with a tileWidth of 100 a tile is 1 world unit, so
     * the partner sits 7 units to the right.
     */
    int stepWidth = 7;
    private boolean primed = true;//primed platforms drop on dispose; the partner created by the primary platform is not primed.

    public PairedPlatform(BattleScene physicsScene, Vector2 originPos, MapObject actorInfo){
        super(physicsScene, originPos, actorInfo);
        float tileSize = GameConfig.tileWidth/100f;

        startTrack = new RopeTrack(physicsScene, new Vector2(originPos.x, originPos.y));
        rope = new RopeTrack(physicsScene, originPos);//construct a rope track this platform moves along.

        endTrack = new RopeTrack(physicsScene, new Vector2(originPos.x + stepWidth*tileSize, originPos.y));

        // The second constructor marks this partner unprimed, so only this instance drops the pair
        // on disposal and on autoMove resets.
        partner = new PairedPlatform(physicsScene, actorInfo, new Vector2(originPos.x+stepWidth*tileSize, originPos.y), endTrack, this);
    }

    /**
     * Each next track is filled inside the previous track's ready callback, so the setup runs in
     * the order startTrack, rope, endTrack, and activation comes last.
     */
    private void startDescent(Vector2 start){
        primed = true;
        float tileSize = GameConfig.tileWidth/100f;
        startTrack.setOnReady(new Runnable() {
            @Override
            public void run() {
                startTrack.addPoint(new Vector2(start.x, start.y), true).addPoint(new Vector2(start.x+stepWidth*tileSize, start.y), false).buildSegments();

                rope.setOnReady(new Runnable() {
                    @Override
                    public void run() {
                        // The drop path runs dropDepth tiles straight down from start, e.g. 4
                        // units with a 1-unit tile; segment 0 is reset right after the new
                        // segments are built.
                        rope.addPoint(new Vector2(start.x, start.y), true).addPoint(new Vector2(start.x, start.y - dropDepth * tileSize), false).buildSegments();
                        ((RopeSegment) rope.getSegments().get(0)).reset();

                        endTrack.setOnReady(new Runnable() {
                            @Override
                            public void run() {
                                // Same vertical drop, but at the partner's x, so both platforms
                                // descend in parallel.
                                endTrack.addPoint(new Vector2(start.x+stepWidth*tileSize, start.y), true).addPoint(new Vector2(start.x+stepWidth*tileSize, start.y - dropDepth * tileSize), false).buildSegments();
                                ((RopeSegment) endTrack.getSegments().get(0)).reset();

                                //draw below the partner, then start both on their drop paths.
                                setZIndex(partner.getZIndex()-1);
                                activate(true, 0);
                                partner.activate(true, 0);
                            }
                        });
                    }
                });
            }
        });
    }
    /**
     * Moves the platform into layer group 11 on the first call only, sets ropeIndex to num, and
     * lets setPath place the body on its own rope's points.
     */
    public void activate(boolean autoMove, int num){
        if(!addedToLayer){
            remove();
            physicsContext.getLayers().getGroup(11).addActor(this);
            addedToLayer = true;
        }

        this.engaged = true;//starts communicating with the rope.
        this.ropeIndex = num;//set the rope index.

        this.pathReady = true;
        this.autoMove = autoMove;//will start moving on reset.
        // moving6 false keeps updatePlatform idle until a rider or setPath starts it.
        this.velocity = new Vector2(0,0);//reset the object velocity.
        this.moving6 = false;
        setPath(true, rope.getPoints(), rope);//use the pre set drop path.
    }

    @Override
    public void onContactEnd(PhysicsActor contactingPhysicsActor, SlotSettings settings) {
        super.onContactEnd(contactingPhysicsActor, settings);
        contactEnded = true;
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        if(primed){
            startDescent(originPos);
        }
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
        ((RopeSegment)rope.getSegments().get(0)).freeze();
        // The pair drops as a sinking platform does (Platform.updateSink), in the new direction.
        moveDirection = direction;
        sinking = true;
        turning = true;
        moving6 = false;
        contactEnded = false;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Skin is 1-based: Skin 1 picks skins[0], and values outside the array are clamped to the
        // first or last entry.
        tag = skins[MathUtils.clamp(getInt("Skin")-1, 0, skins.length-1)];

        speed = 2f;

        initialized = true;
        this.engaged = true;
    }

    @Override
    public void resetState() {
        super.resetState();
        // A new physics body is created after the base reset; activate and setPath set its
        // velocity and transform.
        createPlatformBody();
    }

    /**
     * Holding stops this platform and zeroes its body speed; a held platform releases its partner,
     * and since that call passes false it does not call back here.
     */
    @Override
    void setHolding(boolean holding) {
        super.setHolding(holding);
        moving6 = false;
        getPhysicsBody().setLinearVelocity(0, 0);
        if(holding){
            partner.setHolding(false);
        }
    }

    @Override
    public void onReset() {
        super.onReset();

        // Only a primed platform with autoMove starts the pair on reset, activating both and then
        // releasing any hold so neither stays stopped.
        if(autoMove && primed){//send it down immediately
            activate(true, 0);
            partner.activate(true, 0);

            setHolding(false);
            partner.setHolding(false);
        }
    }

    @Override
    void updatePlatform(float delta) {
        super.updatePlatform(delta);

        if(moving6 && pathReady ){
            //check how far the platform is from the end point.
            Vector2 currentPos = getCenterBody();
            // The distance to the bottom point is divided by segmentLength to give a share of the
            // path, e.g. 1 unit above the bottom of a 4-unit path gives 0.25; a turning platform
            // applies no rope force.
            float distToEnd = GDX.Distance(pathPoints.get(1).getPosition(), currentPos);//distance between currentPos and end
            distToEnd /= segmentLength;

            if(turning){
                distToEnd = 0f;
            }

            if(!turning){
                rope.applyForceAt(0, distToEnd, 0f);//apply at platform0
            }

            //check direction and reverse.
            if(autoMove){
                // Both platforms turn together: moving up, the turn fires within 0.25 units below
                // the top point; moving down, within 0.2 units above the bottom point.
                if(moveDir > 0){
                    if (getPhysicsBody().getPosition().y > pathPoints.get(0).position.y - 0.25f) {//if near top point
                        turnAround();
                        partner.turnAround();
                    }
                }

                if(moveDir < 0){
                    if(getPhysicsBody().getPosition().y < pathPoints.get(1).position.y + 0.2f){//if near end point
                        turnAround();
                        partner.turnAround();
                    }
                }
            }


            // With direction -1 and speed 2 the body moves down at 2 units per second.
            getPhysicsBody().setLinearVelocity(0,direction*speed);//constant speed along y axis.
            // The actor's bottom-left corner is placed half its size below and left of the body
            // position, so the drawing stays on the body.
            setPosition(getPhysicsBody().getPosition().x  - getWidth()/2, getPhysicsBody().getPosition().y - getHeight()/2);
        }
    }

    /**
     * Ignored while turning; otherwise riderType becomes the travel direction. Boarding sends the
     * partner direction 1, and that call passes boarded false, so it does not recurse.
     */
    @Override
    public void onRiderChanged(boolean boarded, int riderType) {
        if(turning){
            return;
        }
        direction = riderType;

        if(boarded){
            partner.onRiderChanged(false, 1);
        }
        moving6 = true;
    }

    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }

    /**
     * Aims at the second point with moveDir -1 and places the body halfway along the first
     * segment; e.g. top at y 10 and a 4-unit drop put the body at y 8, and the rope force is
     * applied at 2/4 = 0.5.
     */
    public void setPath(boolean drop, Array<PathPoint> pathPoints, RopeTrack stickyTrack){
        this.pathPoints = new Array(pathPoints);
        this.pathIndex = 0;
        moveDir = -1;
        segmentLength = GDX.Distance(pathPoints.get(0).getPosition(), this.pathPoints.get(1).getPosition());
        getPhysicsBody().setTransform(this.pathPoints.get(0).getPosition().x, this.pathPoints.get(0).getPosition().y-segmentLength*0.5f, 0);

        // originPos now holds the placed body centre, which a later disposal passes to
        // startDescent as the top of the new tracks.
        originPos = new Vector2(getPhysicsBody().getWorldCenter().x, getPhysicsBody().getWorldCenter().y);

        Vector2 currentPos = new Vector2(this.pathPoints.get(0).getPosition().x, this.pathPoints.get(0).getPosition().y-segmentLength*0.5f);
        float distToEnd = GDX.Distance(pathPoints.get(1).getPosition(), currentPos);//distance between currentPos and end
        distToEnd /= segmentLength;

        rope.applyForceAt(0, distToEnd, 0f);//apply at platform0

        //enable platform.
        pathReady = true;
        // Before onInit has run, a platform without autoMove starts moving at once.
        if(!initialized) {
            if(!autoMove) {
                moving6 = true;
            }
        }
    }

    /**
     * Builds the unprimed partner: it reuses the given track as its rope, keeps the back reference
     * and registers itself with the scene.
     */
    public PairedPlatform(BattleScene physicsScene, MapObject actorInfo, Vector2 originPos, RopeTrack rope, PairedPlatform partner){
        super(physicsScene, originPos, actorInfo);
        primed = false;
        this.rope = rope;
        this.partner = partner;
        physicsScene.registerActor(this);
    }
}
