/*
 * Static factory helpers that create scene2d actors (images, buttons, labels, text buttons, scroll
 * panes, a select box and a text field), size and place them by an anchor alignment, and attach
 * them to a GGroup owner. A button is a plain image with a listener that tints it while the first
 * pointer is over it. A text button is a GGroup holding such an image with a label drawn on top.
 * Labels use fonts from Font.instance, scaled by a per-call default times the shared fontScale,
 * and SetText, SetTextInLine and fitLabel shrink that scale step by step until the text fits.
 * Localized labels look their text up through Language and can register a callback that refreshes
 * them when the language changes.
 */
package CalmeVo;

import CalmeVo.data.MoreGameG;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import screens.GameOverlay;

import app.level.GameScrollView;

public class UI {

    /**
     * This is resolved when the class first loads, so LoaderGDX must already provide
     * "white_texture" before any UI method runs. Every solid-color image shares it.
     */
    public static TextureRegion whiteTexture = LoaderGDX.getRegion("white_texture");

    /**
     * Global multiplier applied on top of each per-label default scale; at 1 the defaults are used
     * unchanged.
     */
    private static float fontScale = 1f;

    /**
     * Tints the actor light gray when the first pointer enters and back to white when it leaves.
     * Events from other pointers return early, so a second finger cannot change the tint.
     * Resetting to white overwrites any color the actor had before.
     */
    private static void EffectPressedButton(Actor a) {
        a.addListener(new ClickEvent() {

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                if (pointer != 0)
                    return;
                a.setColor(Color.LIGHT_GRAY);
                super.enter(event, x, y, pointer, fromActor);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                if (pointer != 0)
                    return;
                a.setColor(Color.WHITE);
                super.exit(event, x, y, pointer, toActor);
            }
        });
    }

    /**
     * Same as NewImage plus the pressed tint, so a button is just an image with the effect
     * listener.
     */
    public static Image NewButton(TextureRegion texture, float x, float y, int align, float width, float height,
                                  GGroup owner) {
        final Image bt = NewImage(texture, x, y, align, width, height, owner);
        EffectPressedButton(bt);
        return bt;
    }

    /**
     * Size is set before position because setPosition with an alignment uses the current size to
     * find the bottom-left corner. For example, a 100 by 50 image placed at 200, 100 with
     * Align.center gets its corner at 150, 75.
     */
    public static Image NewImage(TextureRegion texture, float x, float y, int align, float width, float height,
                                 GGroup owner) {
        Image bt = new Image(texture);
        bt.setSize(width, height);
        bt.setPosition(x, y, align);
        owner.addActor(bt);
        return bt;
    }

    /**
     * align sets the text alignment inside the label, align2 is the anchor used for x and y,
     * eg : {Align.center, Align.bottomLeft, Align.topRight}
     */
    public static Label NewLabel(String text, int align, Color fontColor, float fontScaleDefault, float x, float y,
                                 int align2, float width, float height, GGroup owner) {
        Label.LabelStyle style = new Label.LabelStyle(Font.instance.font, Color.WHITE);
        Label label = new Label(text, style);
        label.setSize(width, height);
        label.setPosition(x, y, align2);
        label.setAlignment(align);
        // With touch disabled, clicks pass through the label to a button image underneath, as in
        // the text buttons.
        label.setTouchable(Touchable.disabled);
        label.setWrap(true);
        label.setColor(fontColor);
        label.setFontScale(fontScale * fontScaleDefault);
        // With setScale false, SetText keeps the scale set just above and only assigns the text.
        SetText(label, text, fontScaleDefault, false);
        owner.addActor(label);
        return label;
    }

    /**
     * The image covers the whole group, and the label covers the group minus 10 on each axis; both
     * are anchored at the group's bottom-left corner. The image is added first, so the label draws
     * above it. The tint listener goes on the image, not on the group.
     */
    public static GGroup NewTextButton(String text, float fontScaleDefault, Color fontColor, TextureRegion buttonTexture,
                                       float x, float y, int align, float width, float height, GGroup owner) {
        GGroup group = new GGroup();
        group.setSize(width, height);
        group.setPosition(x, y, align);
        Image bt = NewImage(buttonTexture, 0, 0, Align.bottomLeft, width, height, group);
        Label label = NewLabel(text, fontColor, fontScaleDefault, 0, 0, Align.bottomLeft, width - 10, height - 10,
                group);
        EffectPressedButton(bt);
        owner.addActor(group);
        return group;
    }

    /**
     * Returns the shared white region whatever size is asked for; NewImage with a Color tints it
     * to draw a solid rectangle.
     */
    public static TextureRegion NewTexture(int x, int y) {
        return whiteTexture;
    }


    /**
     * Tries data times fontScale times 1.0, 0.9 and so on down to 0.1. It stops at the first scale
     * whose wrapped text height is strictly below the label height. For data 2 and fontScale 1 the
     * tries are 2.0, 1.8, 1.6 and so on, and if nothing fits, 0.2 remains. When setScale is false
     * the scale is never changed and the loop only sets the text.
     */
    public static void SetText(Label label, String text, float data, boolean setScale) {
        for (int i = 10; i > 0; i--) {
            float f = i * 0.1f;
            if (setScale) {
                label.setFontScale(f * data * fontScale);
            }
            label.setText(text);
            if (label.getPrefHeight() < label.getHeight()) {
                return;
            }
        }
    }

    /**
     * Turns wrapping off and shrinks the font until the text fits on one line.
     */
    public static void SetTextInLine(Label label, String str, float fontScaleDefault) {
        // Wrapping is turned off first, so the preferred width measures one unbroken line.
        label.setWrap(false);
        // Same downward scan as SetText, but it tests width; with fontScaleDefault 1 and no fit,
        // the last try leaves scale 0.1.
        for (int i = 10; i > 0; i--) {
            float f = i * 0.1f;
            label.setFontScale(f * fontScaleDefault * fontScale);
            label.setText(str);
            if (label.getPrefWidth() < label.getWidth()) {
                return;
            }
        }
    }

    /**
     * Shrinks from the label's current scale rather than from a default, and text that already
     * fits keeps its scale. With customLine the text wraps, and each step multiplies the current
     * scale again, so the factors compound: starting from 1 the tries are 1, 0.9, 0.72, 0.504 and
     * onward. Without it the text stays on one line and is scaled once by the width ratio.
     */
    public static void fitLabel(Label label, String text, boolean customLine) {
        label.setText(text);
        label.setWrap(customLine);
        if (customLine) {
            if (label.getPrefHeight() <= label.getHeight())
                return;
            for (int i = 10; i > 0; i--) {
                float f = i * 0.1f;
                label.setFontScale(f * label.getFontScaleX());
                if (label.getPrefHeight() <= label.getHeight()) {
                    return;
                }
            }
        } else {
            if (label.getPrefWidth() <= label.getWidth())
                return;
            // The ratio multiplies the current scale. From scale 1, a width of 200 and a preferred
            // width of 250 give scale 0.8.
            label.setFontScale(label.getFontScaleX() * label.getWidth() / label.getPrefWidth());
        }

    }

    /**
     * Builds the more-games button: the "icon_moregame" texture at 70% of its size with a
     * translated caption. The origin is centered, so the 0.9 scaling on touch pivots around the
     * middle. Each touch down opens a new MoreGameG covering the overlay stage before the press is
     * passed on.
     */
    public static GGroup newBtMoreGame(String text, float fontScaleDefault, Color fontColor, float x, float y, int align,
                                       GGroup owner) {
        TextureRegion bt = LoaderGDX.GetTexture("icon_moregame");
        final GGroup group = NewTextButton(
                Language.instance.GetLang(text), fontScaleDefault, fontColor,
                bt, x, y, align, bt.getRegionWidth() * .7f, bt.getRegionHeight() * .7f, owner);
        group.setOrigin(Align.center);
        group.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(group, .9f, .9f, .05f);
                GameOverlay overlay = GameOverlay.instance;
                new MoreGameG(overlay.stage, overlay.stage.getWidth(), overlay.stage.getHeight(), Align.center);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });
        return group;
    }

    /**
     * Owner may be null, which leaves the pane unattached for the caller to place.
     */
    public static ScrollPane newScroll(Actor actor, float x, float y, int align, float width, float height,
                                       GGroup owner) {
        ScrollPane scroll = new ScrollPane(actor);
        scroll.setSize(width, height);
        scroll.setPosition(x, y, align);
        if (owner != null)
            owner.addActor(scroll);
        return scroll;
    }

    /**
     * Same as newScroll, but it builds a GameScrollView.
     */
    public static GameScrollView newScrollView(Actor actor, float x, float y, int align, float width, float height,
                                               GGroup owner) {
        GameScrollView scroll = new GameScrollView(actor);
        scroll.setSize(width, height);
        scroll.setPosition(x, y, align);
        if (owner != null)
            owner.addActor(scroll);
        return scroll;
    }

    /**
     * Builds the list and box styles from nine-patches of the named textures, with yellow text for
     * the selected entry and black for the others.
     */
    public static SelectBox newSelectBox(String list[]) {
        List.ListStyle ls = new List.ListStyle();
        ls.selection = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("SelectB")));
        ls.background = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("SelectB_BG")));
        ls.font = Font.instance.font_1;
        ls.fontColorSelected = Color.YELLOW;
        ls.fontColorUnselected = Color.BLACK;

        SelectBox.SelectBoxStyle sSyle = new SelectBox.SelectBoxStyle();
        sSyle.listStyle = ls;
        sSyle.scrollStyle = new ScrollPane.ScrollPaneStyle();
        sSyle.background = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("popup_language")));
        sSyle.backgroundOpen = new NinePatchDrawable(new NinePatch(LoaderGDX.GetTexture("popup_language")));
        sSyle.font = Font.instance.font_1;
        // These settings change the data of the shared font_1 itself, so the half scale applies
        // wherever that font is drawn, not only in this box.
        sSyle.font.getData().setScale(.5f);
        sSyle.font.getData().lineHeight = -10;
        SelectBox select = new SelectBox(sSyle);
        select.setItems(list);
        return select;
    }

    /**
     * The field takes its size from the "customizeboard_3" texture, which is also its background,
     * so the field matches its board. Text is centered and limited to maxLength characters, and
     * owner may be null.
     */
    public static TextField newTextField(String TF, Color color, float x, float y, int align, int maxLength,
                                         GGroup owner) {
        TextureRegionDrawable cursor = new TextureRegionDrawable(LoaderGDX.GetTexture("cursor"));
        TextureRegionDrawable selection = new TextureRegionDrawable(LoaderGDX.GetTexture("tfSelect"));
        TextureRegionDrawable background = new TextureRegionDrawable(LoaderGDX.GetTexture("customizeboard_3"));
        TextField.TextFieldStyle style = new TextField.TextFieldStyle(Font.instance.font, color, cursor, selection, background);
        TextField tf = new TextField(TF, style);
        tf.setSize(LoaderGDX.GetTexture("customizeboard_3").getRegionWidth(),
                LoaderGDX.GetTexture("customizeboard_3").getRegionHeight());
        tf.setPosition(x, y, align);
        tf.setAlignment(Align.center);
        tf.setMaxLength(maxLength);
        if (owner != null)
            owner.addActor(tf);
        return tf;
    }

    /**
     * Button sized to its texture, eg alignTo : {Align.center, Align.bottom}
     */
    public static Image NewButton(TextureRegion texture, float x, float y, int alignTo, GGroup owner) {
        Image bt = NewImage(texture, x, y, alignTo, texture.getRegionWidth(), texture.getRegionHeight(), owner);
        EffectPressedButton(bt);
        return bt;
    }

    // Only attaches the pressed effect; position, alignment and owner are not applied.
    public static Image NewButton(Image bt, float x, float y, int alignTo, GGroup owner) {
        EffectPressedButton(bt);
        return bt;
    }

    public static Image NewImage(TextureRegion texture, float x, float y, int align, GGroup owner) {
        return NewImage(texture, x, y, align, texture.getRegionWidth(), texture.getRegionHeight(), owner);
    }

    /**
     * Draws a solid rectangle of the given color by tinting the shared white region to that size.
     */
    public static Image NewImage(Color color, float x, float y, int align, int width, int height, GGroup owner) {
        Image bt = new Image(NewTexture(width, height));
        bt.setSize(width, height);
        bt.setColor(color);
        bt.setPosition(x, y, align);
        owner.addActor(bt);
        return bt;
    }

    public static GGroup NewTextButton(String text, float fontScaleDefault, Color fontColor, float x, float y, int align,
                                       float width, float height, GGroup owner) {
        // Uses the default "button" texture with the caller's size.
        return NewTextButton(text, fontScaleDefault, fontColor, LoaderGDX.GetTexture("button"), x, y, align, width, height, owner);
    }

    public static GGroup NewTextButton(String text, float fontScaleDefault, Color fontColor, float x, float y, int align,
                                       GGroup owner) {
        // The default "button" texture supplies both the image and the size.
        TextureRegion texture = LoaderGDX.GetTexture("button");
        return NewTextButton(text, fontScaleDefault, fontColor, LoaderGDX.GetTexture("button"), x, y, align, texture.getRegionWidth(), texture.getRegionHeight(), owner);
    }

    public static Image NewImage(TextureRegion texture, GGroup owner) {
        // Centers the image in the owner at the texture's own size, so the owner must already have
        // its size set.
        return NewImage(texture, owner.getWidth() / 2, owner.getHeight() / 2, Align.center, texture.getRegionWidth(), texture.getRegionHeight(), owner);
    }

    public static Image NewImage(TextureRegion texture, float width, float height, GGroup owner) {
        return NewImage(texture, owner.getWidth() / 2, owner.getHeight() / 2, Align.center, width, height, owner);
    }

    public static GGroup NewTextButton(String text, float fontScaleDefault, Color fontColor, TextureRegion buttonTexture,
                                       float x, float y, int align, GGroup owner) {
        return NewTextButton(text, fontScaleDefault, fontColor, buttonTexture, x, y, align, buttonTexture.getRegionWidth(),
                buttonTexture.getRegionHeight(), owner);
    }

    /**
     * Label showing the translation of text; when localize is set it is refreshed on language changes.
     */
    public static Label NewLabel(String text, boolean localize, int alignText, Color fontColor, float fontScaleDefault, float xText, float yText, int alignText2, float widthText, float heightText, GGroup owner) {
        // The text is used as a lookup key; the translated string is what gets shown and measured.
        String str = Language.instance.GetLang(text);
        Label.LabelStyle style = new Label.LabelStyle(Font.instance.font,
                Color.WHITE);
        final Label label = new Label(str, style);
        label.setSize(widthText, heightText);
        label.setPosition(xText, yText, alignText2);
        label.setAlignment(alignText);
        label.setTouchable(Touchable.disabled);
        label.setWrap(true);
        label.setColor(fontColor);
        label.setFontScale(fontScale * fontScaleDefault);
        owner.addActor(label);
        SetText(label, str, fontScaleDefault, false);
        // The callback holds the key, not the translated string, so each language change looks it
        // up again. It only resets the text and does not run the fit again.
        if (localize) {
            Language.instance.AddLang(text, new Runnable() {
                @Override
                public void run() {
                    label.setText("" + Language.instance.GetLang(text));
                }
            });
        }
        return label;
    }

    /**
     * The caller places and sizes the label; xText and yText are relative to the group because the
     * label is its child. The image is added before the label, so the label draws on top.
     */
    public static GGroup NewTextButton(String text, int alignText, float fontScaleDefault, Color fontColor, float xText, float yText, int alignText2,
                                       float widthText, float heightText, TextureRegion buttonTexture, float x, float y, int align, float width, float height, GGroup owner) {
        GGroup group = new GGroup();
        group.setSize(width, height);
        group.setPosition(x, y, align);
        Image bt = NewImage(buttonTexture, 0, 0, Align.bottomLeft, width, height, group);
        EffectPressedButton(bt);
        Label label = NewLabel(text, alignText, fontColor, fontScaleDefault, xText, yText, alignText2, widthText, heightText, group);
        owner.addActor(group);
        return group;
    }

    public static Label NewLabel(String text, Color fontColor, float fontScaleDefault, float x, float y, int align, float width, float height, GGroup owner) {
        return NewLabel(text, Align.center, fontColor, fontScaleDefault, x, y, align, width, height, owner);
    }

    public static Label NewLabel(String text, boolean localize, Color fontColor, float fontScaleDefault, float x, float y, int align, float width, float height, GGroup owner) {
        return NewLabel(text, localize, Align.center, fontColor, fontScaleDefault, x, y, align, width, height, owner);
    }

    /**
     * No size is set, so the label keeps the size it gets at construction. align serves as both
     * the anchor and the text alignment.
     */
    public static Label NewLabel(String text, boolean localize, Color c, float fontScaleDefault, float x, float y, int align, GGroup owner) {
        String str = Language.instance.GetLang(text);
        Label.LabelStyle style = new Label.LabelStyle(Font.instance.font, c);
        Label label = new Label(str, style);
        label.setFontScale(fontScale * fontScaleDefault);
        label.setPosition(x, y, align);
        label.setAlignment(align);
        label.setTouchable(Touchable.disabled);
        owner.addActor(label);
        SetText(label, str, fontScaleDefault, false);
        if (localize) {
            Language.instance.AddLang(text, new Runnable() {
                @Override
                public void run() {
                    label.setText("" + Language.instance.GetLang(text));
                }
            });
        }
        return label;
    }

    /**
     * Same layout as the localized overload above, but the text is shown as given and its color
     * comes from the style.
     */
    public static Label NewLabel(String text, Color fontColor, float fontScaleDefault, float x, float y, int align, GGroup owner) {
        Label.LabelStyle style = new Label.LabelStyle(Font.instance.font, fontColor);
        Label label = new Label(text, style);
        label.setFontScale(fontScale * fontScaleDefault);
        label.setPosition(x, y, align);
        label.setAlignment(align);
        label.setTouchable(Touchable.disabled);
        owner.addActor(label);
        SetText(label, text, fontScaleDefault, false);
        return label;
    }

    public static Label NewLabel(BitmapFont font, String text, Color fontColor, float fontScaleDefault, float x, float y, int align, float width, float height, GGroup owner) {
        // Builds the label with the default font, then swaps in a style with the given font.
        // Because the new style color is white, the fontColor tint already on the actor still
        // decides the text color.
        Label label = NewLabel(text, Align.center, fontColor, fontScaleDefault, x, y, align, width, height, owner);
        label.setStyle(new Label.LabelStyle(font, Color.WHITE));
        return label;
    }

    /**
     * Same as the size-less overload above, but drawn with the given font.
     */
    public static Label NewLabel(BitmapFont font, String text, Color fontColor, float fontScaleDefault, float x, float y, int align, GGroup owner) {
        Label.LabelStyle style = new Label.LabelStyle(font, fontColor);
        Label label = new Label(text, style);
        label.setFontScale(fontScale * fontScaleDefault);
        label.setPosition(x, y, align);
        label.setAlignment(align);
        label.setTouchable(Touchable.disabled);
        owner.addActor(label);
        SetText(label, text, fontScaleDefault, false);
        return label;
    }

}
