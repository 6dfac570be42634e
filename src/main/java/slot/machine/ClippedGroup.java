/*
 * Adds itself to a parent group, sized and centred horizontally at 49% of the parent's height, and
 * draws its children only inside its own bounds through scissor clipping.
 */
package slot.machine;

import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;

public class ClippedGroup extends GGroup {	
	Rectangle clipRect;

	public ClippedGroup(GGroup superGroup, float w, float h) 
	{
		superGroup.addActor(this);
		setSize(w,h);
		setPosition(superGroup.getWidth()/2,superGroup.getHeight()*0.49f,1); // centered
		// clipRect is captured once in stage coordinates here; draw clips with the group's current
		// bounds instead.
		Vector2 rs = localToStageCoordinates(new Vector2(getX(),getY()));
		clipRect = new Rectangle();
		clipRect.x = rs.x;
		clipRect.y = rs.y;
		clipRect.width = getWidth();
		clipRect.height = getHeight();
	}
	
	
	@Override
	public void draw(Batch batch, float parentAlpha) 
	{
		// Flushing before clipBegin and again before clipEnd keeps batched drawing on the right
		// side of the scissor change.
		batch.flush();
		batch.flush();
		if (clipBegin(getX(), getY(), getWidth(), getHeight())) {
			drawChildren(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}
}
