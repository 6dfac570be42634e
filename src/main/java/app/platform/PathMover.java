/*
 * A spinning saw hazard with two ways of moving. Without a path it is driven by velocity along one
 * axis, with the start-position vector holding that velocity, and it reverses once it is
 * moveDistance away from its last position. When its ObjectPath property names a map object,
 * markDisposed has the rope track build a point list from that object, and updateBehavior then
 * moves the body from point to point by direct transforms. In both modes the actor stays centred
 * on the body and the overlay image turns every frame.
 */
package app.platform;

import CalmeVo.GDX;

import game.BattleScene;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;

import actor.Actor2;
import app.level.GameConfig;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import com.badlogic.gdx.maps.MapObject;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class PathMover extends Actor2 {

    RopeTrack ropeHandler;

    boolean vertical = false;
    /**
     * speed11 starts at 2 and only a larger Speed replaces it; moveDistance holds DistMove made
     * positive, and 0 keeps the saw still in velocity mode.
     */
    float speed11 = 2,moveDistance=0;
    float spinSpeed= 260;
    boolean pathReady=false;
    Array<Vector2> pathPoints=new Array<>();
    int pathIndex=0;
    int pathStep=-1;
    boolean initialized=false;
    /**
     * Seconds left before another reversal is allowed.
     */
    float bounceCooldown = 0f;
    int spinDirection = -1;
    float spinAngle = 0;

    public PathMover(BattleScene gameV, Vector2 spPos, MapObject info) {
        super(gameV, spPos, info);
        setOrigin(Align.center);
        setLastPosition(new Vector2(spPos));
        onEnterFlying();
        onUnlinked();

    }

    /**
     * Builds the point list from startPos and the Path_n entries of info, each "x/y" divided by
     * 100 with y flipped against the world height, and stops at the first missing or empty entry.
     */
    private void buildPath(Vector2 startPos,MapObject info) {
        pathPoints=new Array<>();
        pathPoints.add(startPos);
        int pathSize= info.getProperties().get("SizePath",Integer.class );
        for (int i = 0; i < pathSize; i++) {
            String path= info.getProperties().get("Path_"+(i+1),String.class);
            if(path==null||path.equals("")) break;
            String[] slice=path.split("/");
            float x=Float.parseFloat(slice[0])/100f;
            float y=Float.parseFloat(slice[1])/100f;
            y = physicsContext.getPhysicsHelper().getWorldHeight() - y;
            Vector2 pos=new Vector2(x,y);
            pathPoints.add(pos);
        }

        // longer paths return to the start point
        if(pathPoints.size>2){
            pathPoints.add(startPos);
        }
        pathSize=pathPoints.size;
        // Each consecutive pair becomes a rope segment, e.g. S,A,B,S draws S-A, A-B and B-S.
        for (int i = 0; i < pathSize; i++) {
                if(i<pathSize-1)
                ropeHandler. addPoint(pathPoints.get(i), true).
                        addPoint(pathPoints.get(i+1), true);

        }
        // A one-point path S,A gets S appended only after the rope is built, so the saw goes out
        // and back while the single segment S-A is drawn.
        if(pathSize==2){
            pathPoints.add(startPos);
        }
        ropeHandler.buildSegments();
        pathReady = true;
    }

    @Override
    public void onSpawn() {
        super.onSpawn();
    }

    @Override
    public void onPhysicsDestroyed() {
        super.onPhysicsDestroyed();
        this.getPhysicsBody().setLinearVelocity(0,0);
    }

    /**
     * Needs the actor's final size, since the circle's radius is half the width.
     */
    protected void createBody() {
        BodyDef bD = new BodyDef();
        bD.position.set(this.getX(), this.getY());
        bD.type = BodyDef.BodyType.DynamicBody;
        this.setPhysicsBody(world.createBody(bD));
        this.getPhysicsBody().setGravityScale(0);
        FixtureDef fD = new FixtureDef();
        Shape groundCircle = new CircleShape();
        groundCircle.setRadius(this.getWidth()/2);
        fD.isSensor = true;
        fD.filter.categoryBits = 16;
        fD.filter.maskBits =  2050;
        fD.shape = groundCircle;
        fD.isSensor=true;
        this.getPhysicsBody().createFixture(fD).setUserData(this.getListener());


        // The same FixtureDef is reused, so the second fixture stays a sensor and changes only its
        // shape and filter; its horizontal edge spans 1.8 units just above the centre.
        EdgeShape spikeShape = new EdgeShape();
        spikeShape.set(-.9f,0.07f,.9f,0.07f);


        fD.filter.categoryBits=4096;
        fD.filter.maskBits= 4352;
        fD.shape=spikeShape;
        fD.isSensor=true;
        this.getPhysicsBody().createFixture(fD).setUserData(this.getListener());

        this.getPhysicsBody().setUserData(this.getListener());

        // Box2D copies shapes into fixtures, so both can be disposed once the fixtures exist.
        groundCircle.dispose();
        spikeShape.dispose();
    }

    // The skin names the saw's picture.
    @Override
    public void setSkin(String skin) {
        setAssetName(skin);
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setHarmful(true);
        // Skin values above 1 are clamped to the skins list and anything else picks the first,
        // e.g. 0 gives 1, and 9 with three skins gives 3.
        int skin = getInt("Skin") > 1 ? MathUtils.clamp(getInt("Skin"), 1, GameConfig.pathMoverSkins.length) : 1;
        setSkin(GameConfig.pathMoverSkins[skin - 1]);
        // The saw is one picture (setupDefaultGraphics, then the overlay image spins).
        setInWater(true);
        float distance = getFloat("DistMove");
        moveDistance = distance;
        if (distance < 0) {
            moveDistance = distance * -1;
        }
        float speed = getFloat("Speed");
        if (speed > speed11) {
            speed11 = speed;
        }
        setFirstDirection(getBool("FirstDirection"));
        vertical = getBool("Vertical");
        spinDirection = getStartPosition().x < 0 ? 1 : -1;
        initialized = true;
    }

    /**
     * Only the first track given is kept. Restarts the path at index 0 going forward and snaps
     * body and actor to the first point, so pathPoints must hold a point and the body must exist.
     */
    public void attachRope(RopeTrack ropeTrack){
        if(ropeHandler==null){
            this.ropeHandler=ropeTrack;
        }
        pathIndex=0;
        pathStep=1;
        this.getPhysicsBody().setTransform(pathPoints.get(0).x,pathPoints.get(0).y,0);
        this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth() / 2, this.getPhysicsBody().getPosition().y - this.getHeight() / 2);
        this.setRotation(0);
        pathReady = true;
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
        // setOnReady runs the callback at once inside the track's setup, so buildPath has already
        // set pathReady before the check below.
        if(this.getProperty("ObjectPath")!=null) {
            ropeHandler. setOnReady(new Runnable() {
                @Override
                public void run() {
                    buildPath(getLastPosition(), getProperty("ObjectPath"));
                }
            });
        }
        // Velocity mode only: the speed takes the sign of getDirection(), and a zero moveDistance
        // stops the saw.
        if(!pathReady){
            speed11=getDirection()*speed11;
            if(moveDistance==0){
                speed11=0;
            }
        }
        // updateBehavior applies this vector as the linear velocity, along y or along x only.
        if(vertical)
            setStartPosition(new Vector2(0,speed11));
        else
            setStartPosition(new Vector2(speed11,0));

        this.setupDefaultGraphics();
        this.getOverlayImage().setSize(getOverlayImage().getWidth()*1,getOverlayImage().getHeight()*1);
        // The actor takes the overlay image's size before createBody reads the width.
        this.setSize(getOverlayImage().getWidth(),getOverlayImage().getHeight());
        this.getOverlayImage().setPosition(0, 0);
        this.setOrigin(Align.center);
        this.getOverlayImage().setOrigin(Align.center);
        createBody();
        this.setOffset(new Vector2(this.getStartPosition()));
        this.setAttackMultiplier(this.getScaleX());
        this.setScripted(true);

        this.setLocked(true);
        this.setJumping(true);
        // Comes after createBody, since attachRope moves the physics body.
        if(pathReady)
            attachRope(ropeHandler);

        this.setDisabled(true);
    }

    @Override
    public void onBlocked() {
        super.onBlocked();
    }

    @Override
    public void updateBehavior(float delta) {
        if(this.isCollidable())return;
        if(!pathReady) {
            Vector2 dir = this.distanceVector(this.getCenterBody(), getLastPosition());

            // Decrease cooldown
            if (bounceCooldown > 0f) {
                bounceCooldown -= delta;
            }

            // reverse once the move distance is reached
            if (vertical) {
                // E.g. with moveDistance 3, at 3.02 units the velocity sign flips, and the
                // 1-second cooldown stops another flip while the saw is still past 3.
                if (dir.y >= moveDistance && moveDistance != 0 && getStartPosition().y != 0 && bounceCooldown <= 0f) {
                    bounceCooldown = 1f;
                    getStartPosition().y = -getStartPosition().y;
                    spinDirection = -spinDirection;
                    this.getPhysicsBody().setLinearVelocity(0, 0);
                }
            } else {
                if (dir.x >= moveDistance && moveDistance != 0 && getStartPosition().x != 0 && bounceCooldown <= 0f) {
                    bounceCooldown = 1f;
                    getStartPosition().x = -getStartPosition().x;
                    spinDirection = -spinDirection;
                    this.getPhysicsBody().setLinearVelocity(0, 0);
                }
            }
        }else{
            Vector2 dest = pathPoints.get(pathIndex);
            // Path mode moves speed11/100 units per call, not scaled by delta, e.g. 0.02 at the
            // default speed.
            Vector2 currentPos = GDX.MoveTowards(this.getCenterBody(), dest, speed11 / 100f);

            this.getPhysicsBody().setTransform(currentPos.x, currentPos.y, 0);

            Vector2 distance = this.getCenterBody().sub(dest);
            float d = GDX.magnitude(distance.x, distance.y);
            // Keeps the spin matching the heading: negative (clockwise) when the target is to the
            // right, positive when it is to the left.
            if ((dest.x > getCenterBody().x) && spinDirection > 0 || (dest.x < getCenterBody().x) && spinDirection < 0) {
                spinDirection = -spinDirection;
            }
            if (d < 0.10f) {
                // At the last point the index wraps to 0 and then adds pathStep, so S,A,B,S goes
                // from index 3 to 1 and the start point is not visited twice in a row.
                if (pathIndex >= pathPoints.size - 1) {
                    pathIndex = 0;

                }
                pathIndex += pathStep;
            }
        }

        // In path mode only transforms move the body, so no velocity is set.
        if(!pathReady)
            this.getPhysicsBody().setLinearVelocity(getStartPosition());

        this.setPosition(this.getPhysicsBody().getPosition().x - this.getWidth() / 2, this.getPhysicsBody().getPosition().y - this.getHeight() / 2);
        // spinSpeed is in degrees per second, so at 60 frames per second the image turns about 4.3
        // degrees a frame.
        spinAngle = spinDirection * (spinSpeed * delta);
        this.getOverlayImage().setRotation(this.getOverlayImage().getRotation() + spinAngle);


    }

    @Override
    public void beginLink() {
        // The track drops its end images, leaves the stage and clears its points before the base
        // link runs.
        if(this.ropeHandler!=null) {
            this.ropeHandler.beginLink();
        }

        super.beginLink();
    }

    @Override
    public void onReset() {
        super.onReset();

        // Math.abs makes the sign come only from getDirection(), not from an earlier reset.
        if(!pathReady){
            speed11=getDirection()*Math.abs(speed11);
        }
        if(vertical)
            setStartPosition(new Vector2(0,speed11));
        else
            setStartPosition(new Vector2(speed11,0));

        if(ropeHandler!=null){
            attachRope(ropeHandler);
        }

        // Overrides the body position that attachRope set and puts the body back at the last
        // position.
        this.getPhysicsBody().setTransform(getLastPosition().x, getLastPosition().y, 0);
    }
    @Override
    public void onUnlinked() {
        super.onUnlinked();
    }

    // Hits do not hurt this hazard (as the other map hazards, e.g. SpinningSaw).
    @Override
    public void onHitCountChanged(int hitCount) {
    }
}
