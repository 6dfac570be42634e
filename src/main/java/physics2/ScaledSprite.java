/*
 * Sizes a sprite in world units from its region's pixel size: a region 64 pixels wide, with
 * inPixel 32 and inUnitX 0.5, gets width 1.
 */
package physics2;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class ScaledSprite extends Sprite {
    public ScaledSprite(TextureRegion region, float inPixel, float inUnitX, float inUnitY) {
        super(region);
        this.setSize(((float)region.getRegionWidth()/inPixel) * inUnitX, ((float)region.getRegionHeight() / inPixel) * inUnitY);
    }
}
