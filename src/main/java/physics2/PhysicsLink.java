/*
 * Stores a ray-cast callback and two points; when enabled, createJoint casts a ray through the
 * given Box2D World from anchorA to anchorB and reports the fixtures it hits to that callback.
 * enabled starts false, so createJoint does nothing until setEnabled(true) is called.
 */
package physics2;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.physics.box2d.RayCastCallback;

public class PhysicsLink {
    private RayCastCallback body;
    private Vector2 anchorA;
    private Vector2 anchorB;
    private boolean enabled;
    public PhysicsLink(RayCastCallback body, Vector2 anchorA, Vector2 anchorB){
        // Anchors are kept by reference, so later changes to the passed Vector2 reach createJoint.
        this.body = body;
        this.anchorA = anchorA;
        this.anchorB = anchorB;
    }

    public void setAnchorB(Vector2 anchorB) {
        this.anchorB = anchorB;
    }

    public void setAnchorA(Vector2 anchorA) {
        this.anchorA = anchorA;
    }
    public void setEnabled(boolean set){
        this.enabled = set;
    }

    public void createJoint(World world){
        if(enabled){
            world.rayCast(this.body, this.anchorA, anchorB);
        }
    }
}
