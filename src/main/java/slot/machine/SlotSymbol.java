/*
 * A cell half the reel's height showing one centred image. While spinning, the symbol at the front
 * of the reel's order moves down by the step and every other symbol sits on top of the one before
 * it, so the column moves as one. Falling fully below the reel recycles it to the top of the
 * stack, and coming back down past the half-way point counts one reel step.
 */
package slot.machine;

import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class SlotSymbol extends GGroup {
    String label = "";
    int originalIndex = 0;
    int currentIndex = 0;
    boolean wrapped = false;

    Reel reel;

    Vector2 homePosition;
	Image image;

	public SlotSymbol(int originalIndex, TextureRegion region, int itemType, Vector2 startPos, final Reel reel, GGroup group) 
	{
		group.addActor(this);
    	this.originalIndex = originalIndex;
    	currentIndex = originalIndex;


    	this.reel = reel;
    	this.itemType = itemType;

    	setSize(group.getWidth(), group.getHeight() / 2);
    	// Home sits half a height below startPos, so symbol 0 starts with its lower half below the
    	// reel.
    	homePosition = new Vector2(startPos.x, startPos.y - getHeight() / 2);

		image = UI.NewImage(region, this);
		image.setPosition(getWidth() / 2, getHeight() / 2, 1); // centered
    	setPosition(homePosition.x, homePosition.y, 12); // bottom-left
    }
    
    
    public float getTop() {
    	return getY() + getHeight();
    }
    
    
    int itemType = 0;
    public int getItemType() {return itemType;}
    public int getOriginalIndex() {
    	return originalIndex;
    }

	public void advance(float step) {
		if (currentIndex == 0) {
			setY(getY() - step);
		} else {
			SlotSymbol topSymbol = reel.getOrder()[currentIndex - 1];
			setY(topSymbol.getTop());
		}

		// The wrapped flag makes the recycle fire once for each exit and the step once for each
		// return.
		if (getY() + getHeight() < 0 && !wrapped) {
			reel.recycleSymbol(this);
			wrapped = true;
		}
		
		if (getY() + getHeight() / 2 <= getHeight() && wrapped) {
			reel.advanceStep();
			wrapped = false;
		}
	}

    public void reset() {
    	currentIndex = originalIndex;
		image.setColor(Color.WHITE);
    	setPosition(homePosition.x, homePosition.y, 12); // bottom-left
    	// Leaving wrapped true means any symbol whose centre is within one height of the bottom
    	// counts a step on its first advance.
    	wrapped = true;
    }
    
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}
	public void dim() 
	{
		image.setColor(.35f, .35f, .35f, 1);
	}
}
