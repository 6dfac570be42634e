/*
 * Static helpers for building UI pieces: a styled Label that ignores touch and is placed through
 * GDX.setBounds, and a texture region from UI.NewTexture.
 */
package CalmeVo.ui;

import CalmeVo.GDX;
import CalmeVo.UI;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GUI {
    public static Label label(BitmapFont font, String text, int alignment, Color color, float fontScale, float x, float y, int layer, float width, float height, GGroup group) {
        Label l = new Label(text, new Label.LabelStyle(font, color));
        // Scale multiplies the font's current scale, e.g. font scaleX 0.5 with fontScale 2 gives
        // 1.0.
        l.setFontScale(font.getData().scaleX * fontScale);
        // A width or height of 0 keeps the label's own measured size for that side.
        GDX.setBounds(l, x, y, layer, width != 0 ? width : l.getWidth(), height != 0 ? height : l.getHeight(), group);
        l.setAlignment(alignment);
        l.setTouchable(Touchable.disabled);
        return l;
    }

    public static TextureRegion texture(int w, int h) {
        return UI.NewTexture(w, h);
    }
}
