/*
 * Draws every registered RopeSegment, ending and restarting the batch before and after them so
 * they form a separate pass ahead of this actor's own drawing. Each segment is added at most once,
 * and remove drops them all.
 */
package app.platform;

import game.core.PhysicsActor;

import com.badlogic.gdx.graphics.g2d.Batch;

import java.util.ArrayList;

public class RopeLayer extends PhysicsActor{

    ArrayList<RopeSegment> segments= new ArrayList<RopeSegment>();

    public RopeLayer() {
        super();

    }
    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.end();
        batch.begin();
        for (RopeSegment segment: segments) {
            segment.drawSegment(batch);
        }
        batch.end();
        batch.begin();
        super.draw(batch, parentAlpha);
    }

    public void addSegment(RopeSegment segment){
        if(!segments.contains(segment)){
            segments.add(segment);
        }
    }
    @Override
    public boolean remove() {
        segments.clear();
        segments=null;
        return super.remove();
    }
}
