package physics2;

import math.Vec2;

import com.badlogic.gdx.physics.box2d.World;

import physics.Body2;

public class PhysicsLink {
    private Body2 body;
    private Vec2 anchorA;
    private Vec2 anchorB;
    /**
     * Starts false, so createJoint does nothing until setEnabled(true) is called.
     */
    private boolean enabled;
    public PhysicsLink(Body2 body, Vec2 anchorA, Vec2 anchorB){
        // Anchors are kept by reference, so later changes to the passed Vec2 reach createJoint.
        this.body = body;
        this.anchorA = anchorA;
        this.anchorB = anchorB;
    }

    public void setAnchorB(Vec2 anchorB) {
        this.anchorB = anchorB;
    }

    public void setAnchorA(Vec2 anchorA) {
        this.anchorA = anchorA;
    }
    public void setEnabled(boolean set){
        this.enabled = set;
    }

    public void createJoint(World world){
        // Every call while enabled repeats the world call.
        if(enabled){
            world.u(this.body, this.anchorA, anchorB);
        }
    }
}
