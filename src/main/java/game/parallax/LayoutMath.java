/*
 * Scales one side of a texture region so the other side matches a given viewport width, keeping
 * the region's aspect ratio.
 */
package game.parallax;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Computes scaled sizes for graphics layout based on viewport width.
 */
public class LayoutMath 
{
	public enum FitMode { width, height }
	
	public static float computeFitSize(FitMode fitMode, float viewportWidth, TextureRegion region) {
		float scaledSide;
		int fitSide;
		switch (fitMode) {
		case width:
			scaledSide = region.getRegionHeight();
			fitSide = region.getRegionWidth();
			break;
		case height:
			scaledSide = region.getRegionWidth();
			fitSide = region.getRegionHeight();
			break;
		default: return 0f;
		}
		// Example: a 200x100 region fit by width into 800 gives 100 * (800 / 200) = 400; a zero
		// fitSide gives infinity or NaN in float math.
		return scaledSide * (viewportWidth / fitSide);
	}

}
