/*
 * The constructor builds the style before the bar exists, then sizes the bar and adds it to
 * parent. The range 0..1 with step 0.001 makes set values land on thousandths.
 */
package widgets;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A horizontal 0..1 bar drawn from two atlas regions: the background, and the fill stretched from
 * the left edge to the value. Both are drawn at the bar's full size.
 */
public class TexturedProgressBar extends ProgressBar {

    public TexturedProgressBar(float width, float height, String backgroundRegion, String fillRegion, GGroup parent) {
        super(0f, 1f, 0.001f, false, createStyle(width, height, backgroundRegion, fillRegion));
        setSize(width, height);
        parent.addActor(this);
    }

    private static ProgressBarStyle createStyle(float width, float height, String backgroundRegion, String fillRegion) {
        TextureRegionDrawable background = new TextureRegionDrawable(LoaderGDX.GetTexture(backgroundRegion));
        // The background's minimum size is the whole bar, so the bar's preferred size is width ×
        // height.
        background.setMinSize(width, height);
        TextureRegionDrawable fill = new TextureRegionDrawable(LoaderGDX.GetTexture(fillRegion));
        // The fill's width is set by the value; only its height must match the bar.
        fill.setMinSize(0f, height);
        ProgressBarStyle style = new ProgressBarStyle();
        style.background = background;
        // knobBefore is the part drawn from the left edge up to the current value; no knob is set,
        // so nothing but the fill's end marks the value.
        style.knobBefore = fill;
        return style;
    }
}
