/*
 * Builds a Sprite from a flipped copy of a texture region and leaves the caller's region
 * unchanged.
 */
package game.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.graphics.g2d.Sprite;



public class SpriteBody extends Sprite {

      private boolean flipX, flipY;

      private TextureRegion source;

      public SpriteBody(TextureRegion source, boolean flipX, boolean flipY) {
            this.flipX = flipX;
            this.flipY = flipY;
            this.source = source;
            // flip changes the region's coordinates in place, so flipping source directly would
            // affect every other user of it.
            TextureRegion spriteic = new TextureRegion(source);
            spriteic.flip(this.flipX, this.flipY);

            this.setRegion(spriteic);
      }
}
