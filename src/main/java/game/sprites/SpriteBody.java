package game.sprites;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import scene.SpriteNode;

import textures.TextureSource;

public class SpriteBody extends SpriteNode {

      private boolean flipX, flipY;

      private TextureSource source;

      public SpriteBody(TextureSource source, boolean flipX, boolean flipY) {
            this.flipX = flipX;
            this.flipY = flipY;
            this.source = source;
            // The flip is applied once here; the stored flags and source are not read again in
            // this class.
            TextureRegion spriteic = new TextureRegion(source.getTexture());
            spriteic.a(this.flipX, this.flipY);

            this.setSprite(spriteic);
      }
}
