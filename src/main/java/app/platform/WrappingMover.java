/*
 * Moves a platform at a fixed vertical speed and wraps it to the opposite edge of the play area
 * once it passes one. onInit sets a speed of 2 up or down from the MoveUp property and starts
 * movement. Each update counts down any pause and cooldown, then calls wrapVertically, which moves
 * the body if needed and reapplies the velocity.
 */
package app.platform;

import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;
import game.BattleScene;
import game.core.PhysicsActor;
import game.core.SlotSettings;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class WrappingMover extends Platform{

    public WrappingMover(BattleScene physicsScene, Vector2 originPos, MapObject actorInfo){
        super(physicsScene, originPos, actorInfo);
    }

    private void wrapVertically(float distTravelled, float time){
        // Both thresholds lie one platform height past an edge, so the body passes the edge fully
        // before it reappears one height past the other edge, keeping its x and resetting its
        // angle to 0.
        if(!isMoveUp()){//moving down: wrap from below the bottom edge to above the top edge.
            if (getPhysicsBody().getPosition().y < physicsContext.getBottomEdge().y-getHeight()) {
                getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, physicsContext.getTopEdge().y+getHeight(), 0);
            }
        }else{//moving up: wrap from above the top edge to below the bottom edge.
            if (getPhysicsBody().getPosition().y >= physicsContext.getTopEdge().y+getHeight()) {
                    getPhysicsBody().setTransform(getPhysicsBody().getPosition().x, physicsContext.getBottomEdge().y-getHeight(), 0);
            }
        }

        getPhysicsBody().setLinearVelocity(velocity);
    }

    @Override
    public void onContactEnd(PhysicsActor contactingPhysicsActor, SlotSettings settings) {
        super.onContactEnd(contactingPhysicsActor, settings);
        // Marks the end of a contact; turnAround clears it again.
        contactEnded = true;
    }

    @Override
    public void markDisposed() {
        super.markDisposed();
    }

    /**
     * While turning is set, onRiderChanged ignores riders.
     */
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
        tag = skins[MathUtils.clamp(getInt("Skin")-1, 0, skins.length-1)];

        velocity.y = 2f;

        setMoveUp(getBoolean("MoveUp"));
        // MoveUp false flips 2 to -2, so downward motion is a negative y velocity.
        velocity.y = isMoveUp() ? velocity.y : -velocity.y;// how fast the platform will move vertically.

        moving6 = true;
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
        // After a reset the mover moves only while initialized is still false.
        moving6 = !initialized;
    }

    @Override
    void updatePlatform(float delta) {
        super.updatePlatform(delta);

        // While pauseTimer is above 0, each update zeroes the velocity and subtracts delta; the
        // first update at or below 0 ends the pause and restarts movement.
        if(pausing){
            if(pauseTimer > 0){
                getPhysicsBody().setLinearVelocity(0,0);//stop movement during pause.
                pauseTimer-=delta;
            }else{
                pauseFinished = true;
                pausing = false;
                moving6 = true;
            }
        }

        if(moving6){
            //check how far the platform is from the start point.
            Vector2 currentPos = getCenterBody();
            float distToEnd = GDX.Distance(currentPos, originPos);//distance between currentPos and the origin

            //check for wait time.
            if(cooldown > 0){
                cooldown-=delta;
            }

            //handles wrapping cases.
            wrapVertically(distToEnd, delta);
            getPhysicsBody().setLinearVelocity(velocity);
        }
    }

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
