/*
 * Fluent builder for scene2d actors. Static factories create an Image, Label, Table, ScrollPane,
 * particle or group, and chained instance methods set position, size, scale, text and listeners
 * before get() hands back the actor. Every factory that returns a GActor goes through newActor or
 * get(Actor), which rebinds the single shared static gActor, so a GActor reference only means the
 * most recently built actor. Finish a chain, or call get(), before starting another. newActor also
 * resets each new actor to centre alignment at (0,0). Labels made here work with fit_label and
 * Language through a key/value map stored as the actor's user object.
 */
package CalmeVo.ui;

import CalmeVo.ClickEvent;
import CalmeVo.Effect.Particle;
import CalmeVo.Font;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.LogicGDX;
import CalmeVo.loader.LoaderGDX;

import app.audio.AudioManager;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextArea;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.ObjectMap;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class GActor {
    /**
     * Single shared builder; a stored reference follows whichever actor was built last, e.g. after
     * GActor a = img(r); label(s); the call a.get() returns the label.
     */
    public static GActor gActor = new GActor();
    private Actor actor;

    /**
     * Wraps the image in a GGroup sized to it, with the image at the group's local origin, so the
     * group's bounds match the picture.
     */
    private static GGroup GImage(Image img) {
        GGroup gr = new GGroup();
        gr.addActor(img);
        gr.setSize(img.getWidth(), img.getHeight());
        img.setPosition(0, 0);
        return gr;
    }

    public static GActor btn(TextureRegion region) {
        return img(region);
    }

    public static GActor effect(String p) {
        return GActor.newActor(new Particle(p));
    }

    public static GActor gImage(String path) {
        return GActor.newActor(GImage(new Image(LoaderGDX.getRegion(path))));
    }

    /**
     * Returns null when the user object is missing or is not an ObjectMap, as well as when the key
     * is absent.
     */
    public static Object getUserObject(Actor a, String k) {
        Object oj = a.getUserObject();
        if (oj != null && oj instanceof ObjectMap) {
            return ((ObjectMap) oj).get(k);
        }
        return null;
    }

    /**
     * The image and label are built in turn, and each get() is taken before the next factory
     * rebinds gActor; the pair is then wrapped in a GTextButton.
     */
    public static GActor grTxtImg(TextureRegion textureRegion, String text, BitmapFont font, boolean t) {
        return GActor.newActor(new GTextButton((Image) GActor.img(textureRegion).get(), (Label) GActor.label(text, font, t).get()));
    }

    public static GActor group() {
        return GActor.newActor(new GGroup());
    }

    /**
     * Group whose draw resets the batch blend function after its children draw, so blending
     * changed by children, such as particles, does not carry over to actors drawn later.
     */
    public static GActor groupEffect() {
        return GActor.newActor(new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
                // restore standard alpha blending (src alpha, one minus src alpha)
                batch.setBlendFunction(770, 771);
            }
        });
    }

    public static GActor img(TextureRegion region) {
        return newActor(new Image(region));
    }

    public static GActor label() {
        return label("", Font.instance.font, false);
    }

    /**
     * Rebinds the shared instance to a and applies setDefault, giving a centre-aligned position at
     * (0,0) and a centre origin.
     */
    public static GActor newActor(Actor a) {
        return GActor.gActor.setActor(a).setDefault();
    }

    /**
     * Each call makes a new white w×h Texture, which the caller then owns and must dispose.
     */
    public static TextureRegion region(int w, int h) {
        return new TextureRegion(texture(w, h));
    }

    /**
     * Shrinks by sc and returns to x, with each step lasting duration; e.g. x=1, sc=0.1,
     * duration=0.05 scales to 0.9 and back to 1 over 0.1 s in total.
     */
    private static void scale(Actor a, float x, float sc, float duration) {
        float small = x - sc;
        a.addAction(sequence(scaleTo(small, small, duration), scaleTo(x, x, duration)));
    }

    public static GActor scroll() {
        return scroll(null);
    }

    /**
     * Any user object that is not an ObjectMap is replaced by a new map, so whatever was stored
     * there before is dropped.
     */
    public static void setUserObject(Actor a, String k, Object v) {
        Object oj = a.getUserObject();
        ObjectMap o;
        if (oj != null && oj instanceof ObjectMap) {
            o = (ObjectMap) oj;
        } else {
            o = new ObjectMap();
            a.setUserObject(o);
        }
        o.put(k, v);
    }

    public static GActor table() {
        return GActor.newActor(new Table().top());
    }

    public static GActor textBt(TextureRegion region, String s, BitmapFont font, boolean t) {
        // Same as grTxtImg, with the hover fade from effBtn added.
        return GActor.newActor(new GTextButton((Image) GActor.img(region).get(), (Label) GActor.label(s, font, t).get())).effBtn();
    }

    public static Texture texture(int w, int h) {
        return texture(w, h, Color.WHITE);
    }

    public GActor action(Action a) {
        actor.addAction(a);
        return this;
    }

    public GActor alignLabel(int i) {
        if (actor instanceof Label) {
            ((Label) actor).setAlignment(i);
        } else if (actor instanceof TextField) {
            ((TextField) actor).setAlignment(i);
        } else if (actor instanceof TextArea) {
            ((TextArea) actor).setAlignment(i);
        }
        return this;
    }

    public GActor alpha(float a) {
        actor.getColor().a = a;
        return this;
    }

    public GActor centerAt(Actor a) {
        // Alignment 1 is centre, so this actor's centre is placed on a's centre; both positions
        // are read in parent coordinates, so they line up only when the two actors share a parent.
        actor.setPosition(a.getX(1), a.getY(1), 1);
        return this;
    }

    public GActor centerScreen() {
        // Uses integer division of the screen size, so an odd width such as 1081 centres at 540.
        return pos(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
    }

    /**
     * Only a wrapped GGroup takes children here; for any other actor, including Table, the call
     * does nothing.
     */
    public GActor child(Actor a) {
        if (actor instanceof GGroup) {
            ((GGroup) actor).addActor(a);
        }
        return this;
    }

    public GActor click(Runnable r) {
        return click(true, true, true, r);
    }

    public GActor click_noEff(Runnable r) {
        // Passes eff=false, so a press skips the scale effect; the click sound still plays.
        return click(true, true, false, r);
    }

    public GActor color(Color c) {
        actor.setColor(c);
        return this;
    }

    public GActor debug() {
        actor.debug();
        return this;
    }

    public GActor debugAll() {
        if (actor instanceof GGroup) {
            ((GGroup) actor).debugAll();
        }
        return this;
    }

    public GActor effBtn() {
        // Fades to alpha 0.7 on pointer enter and back to 1 on exit, overwriting any alpha set
        // earlier with alpha().
        final Actor a = actor;
        a.addListener(new ClickListener() {
            @Override
            public void enter(final InputEvent event, final float x, final float y, final int pointer, final Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                a.getColor().a = 0.7f;
            }

            @Override
            public void exit(final InputEvent event, final float x, final float y, final int pointer, final Actor fromActor) {
                super.exit(event, x, y, pointer, fromActor);
                a.getColor().a = 1;
            }
        });
        return this;
    }

    public GActor fit_label(float size) {
        return fit_label(size, false);
    }

    public GActor font(BitmapFont f) {
        // Replaces the label's style with one that holds only the font, so the previous style's
        // font colour and background are not carried over.
        if (actor instanceof Label) {
            Label.LabelStyle st = new Label.LabelStyle();
            st.font = f;
            ((Label) actor).setStyle(st);
        }
        return this;
    }

    public GActor fontScl(float s) {
        // For labels built by label(...), the overridden setFontScale multiplies by 1.2, so
        // fontScl(1) gives an effective font scale of 1.2.
        if (actor instanceof Label) {
            ((Label) actor).setFontScale(s);
        }
        return this;
    }

    public <T> T get() {
        // Unchecked cast; a wrong T fails with ClassCastException only where the result is used.
        return (T) actor;
    }

    public float getX() {
        return actor.getX();
    }

    public float getY() {
        return actor.getY();
    }

    public Label lb() {
        return (Label) actor;
    }

    public GActor moveBy(float x, float y) {
        actor.moveBy(x, y);
        return this;
    }

    public GActor moveX(float x) {
        return moveBy(x, 0);
    }

    public GActor moveY(float y) {
        return moveBy(0, y);
    }

    public GActor name(String n) {
        actor.setName(n);
        return this;
    }

    public GActor origin(int a) {
        actor.setOrigin(a);
        return this;
    }

    public GActor parent(GGroup g) {
        if (g != null) {
            g.addActor(actor);
        }
        return this;
    }

    public GActor pos(float x, float y) {
        return pos(x, y, 1);
    }

    public GActor posByParent(float x, float y) {
        // Offsets are measured from the parent's centre, so the actor must already have a parent,
        // for instance after parent(g).
        return pos(actor.getParent().getWidth() / 2f + x, actor.getParent().getHeight() / 2f + y);
    }

    public GActor rotate(float r) {
        actor.setRotation(r);
        return this;
    }

    public GActor rotateBy(float r) {
        actor.rotateBy(r);
        return this;
    }

    public GActor scl(float s) {
        actor.setScale(s);
        return this;
    }

    public GActor sclX(float s) {
        actor.setScaleX(s);
        return this;
    }

    public GActor sclY(float s) {
        actor.setScaleY(s);
        return this;
    }

    public GActor setActor(Actor a) {
        this.actor = a;
        return this;
    }

    public GActor setDefault() {
        // Alignment 1 is centre, so the actor's centre goes to (0,0) and it scales and rotates
        // about its centre.
        actor.setPosition(0, 0, 1);
        actor.setOrigin(1);
        return this;
    }

    public GActor size(float x, float y) {
        actor.setSize(x, y);
        return this;
    }

    public GActor sizeScl(float x, float y) {
        // The new size is LogicGDX.getW/getH times x and y, e.g. a width of 200 with x=0.5 becomes
        // 100.
        actor.setSize(LogicGDX.getW(actor) * x, LogicGDX.getH(actor) * y);
        return this;
    }

    public GActor stretch() {
        Vector2 p = new Vector2(actor.getX(1), actor.getY(1));
        actor.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        return pos(0, 0);
    }

    public GActor stretchH() {
        // Keeps the current centre x while setting the height to the screen height, then centres
        // vertically on y=0; stretchW does the same on the other axis.
        Vector2 p = new Vector2(actor.getX(1), actor.getY(1));
        actor.setHeight(Gdx.graphics.getHeight());
        return pos(p.x, 0);
    }

    public GActor stretchW() {
        Vector2 p = new Vector2(actor.getX(1), actor.getY(1));
        actor.setWidth(Gdx.graphics.getWidth());
        return pos(0, p.y);
    }

    public GActor text(String s) {
        if (actor instanceof Label) {
            lb().setText(s);
        } else if (actor instanceof TextField) {
            ((TextField) actor).setText(s);
        } else if (actor instanceof TextArea) {
            ((TextArea) actor).setText(s);
        }
        return this;
    }

    public GActor touchable(boolean b) {
        // Disabled stops hits on this actor and, for a group, on its children.
        actor.setTouchable(b ? Touchable.enabled : Touchable.disabled);
        return this;
    }

    public GActor transform(boolean b) {
        // Only affects a GGroup, and that group recomputes its transform flag on the next scale or
        // rotation change, which can replace the value set here.
        if (actor instanceof GGroup) {
            ((GGroup) actor).setTransform(b);
        }
        return this;
    }

    public Vector2 vecPos() {
        return new Vector2(actor.getX(1), actor.getY(1));
    }

    public GActor visible(boolean b) {
        actor.setVisible(b);
        return this;
    }

    public GActor wrap(boolean b) {
        if (actor instanceof Label) {
            lb().setWrap(b);
        }
        return this;
    }

    public GActor x(float x) {
        return x(x, 1);
    }

    public GActor y(float y) {
        return y(y, 1);
    }

    public static GActor btn(int w, int h) {
        return img(texture(w, h));
    }

    public static GActor grTxtImg(TextureRegion textureRegion, String text, boolean t) {
        return GActor.grTxtImg(textureRegion, text, Font.instance.font, t);
    }

    public static GActor img(Texture region) {
        return newActor(new Image(region));
    }

    public static GActor label(String s, boolean vn) {
        return label(s, Font.instance.font, vn);
    }

    public static GActor scroll(Table table) {
        return newActor(new ScrollPane(table));
    }

    public static GActor textBt(TextureRegion region, String text, boolean t) {
        return textBt(region, text, Font.instance.font, t);
    }

    /**
     * Fills a w×h RGBA8888 pixmap with the colour, uploads it as a Texture and disposes the
     * pixmap; the texture stays owned by the caller.
     */
    public static Texture texture(int w, int h, Color color) {
        Pixmap pm = new Pixmap(w, h, Pixmap.Format.RGBA8888);
        pm.setColor(color);
        pm.fillRectangle(0, 0, w, h);
        Texture t = new Texture(pm);
        pm.dispose();
        return t;
    }

    public GActor click(boolean b, boolean eff, boolean play, Runnable r) {
        // Captures the current actor locally, because gActor may be rebound to another actor
        // before any touch arrives.
        Actor a = actor;
        a.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                if (eff) {
                    GDX.ScaleSmooth(a, 1f, 1f, 0.05f);
                }
                // The click sound plays on every press, whatever eff is.
                AudioManager.instance.play("btClick");
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button) {
                // The callback runs before the base touchUp handling.
                r.run();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        return this;
    }

    public GActor fit_label(float size, boolean wrap) {
        // Stores size under "fit" as a Float, then sets the same text again so the label's setText
        // override calls LogicGDX.fit_label; only labels built by label(...) have that override.
        if (actor instanceof Label) {
            setUserObject(actor, "fit", size);
            if (wrap) {
                wrap(true);
            }
            lb().setText(lb().getText());
        }
        return this;
    }

    public <T> T get(Class<T> cls) {
        return (T) actor;
    }

    public float getX(int i) {
        return actor.getX(i);
    }

    public float getY(int i) {
        return actor.getY(i);
    }

    public GActor origin(float x, float y) {
        actor.setOrigin(x, y);
        return this;
    }

    public GActor pos(Vector2 v) {
        return pos(v.x, v.y);
    }

    public GActor scl(float x, float y) {
        actor.setScale(x, y);
        return this;
    }

    public GActor size(float x) {
        return size(x, x);
    }

    public GActor x(float x, int a) {
        actor.setX(x, a);
        return this;
    }

    public GActor y(float y, int a) {
        actor.setY(y, a);
        return this;
    }

    public static GActor btn(Texture region) {
        return img(region);
    }

    public static GActor get(Actor a) {
        return gActor.setActor(a);
    }

    public static GActor grTxtImg(String texture, String text, boolean t) {
        return GActor.grTxtImg(LoaderGDX.getRegion(texture), text, t);
    }

    public static GActor img(String path) {
        return GActor.img(LoaderGDX.getRegion(path));
    }

    /**
     * Builds a centre-aligned, non-touchable label whose actor scale also drives its font scale.
     * With b set and Language loaded, s is treated as a language key, and a callback registered
     * under that key resets the text from GetLang.
     */
    public static GActor label(String s, BitmapFont f, boolean b) {
        Label lb = new Label(s, new Label.LabelStyle(f, Color.WHITE)) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);
            }

            @Override
            public void setFontScale(float fontScale) {
                // Every single-argument font scale is enlarged by 20%; the two-argument
                // setFontScale used by the setScale overrides bypasses this.
                super.setFontScale(fontScale * 1.2f);
            }

            @Override
            public void setScale(float x, float y) {
                super.setScale(x, y);
                // Keeps the text size in step with the actor scale, e.g. setScale(2, 3) also sets
                // the font scale to (2, 3).
                setFontScale(x, y);
            }

            @Override
            public void setScaleX(float scaleX) {
                super.setScaleX(scaleX);
                setFontScaleX(scaleX);
            }

            @Override
            public void setScaleY(float scaleY) {
                super.setScaleY(scaleY);
                setFontScaleY(scaleY);
            }

            @Override
            public void setText(CharSequence newText) {
                super.setText(newText);
                // The "fit" entry set by fit_label; when it is present, each text change is
                // followed by a refit.
                Float mSize = (Float) GActor.getUserObject(this, "fit");
                if (mSize != null) {
                    LogicGDX.fit_label(this, getWrap(), mSize);
                }
            }

            @Override
            public void setScale(float scaleXY) {
                super.setScale(scaleXY);
                setFontScale(scaleXY, scaleXY);
            }
        };
        lb.setAlignment(1);
        lb.setTouchable(Touchable.disabled);
        if (b && Language.instance != null) {
            // Copy of the key captured by the language callback.
            String key = s;
            Language.instance.AddLang(s, () -> lb.setText("" + Language.instance.GetLang(key)));
        }
        // The initial text is the translated key when b is set and Language exists; otherwise it
        // is s as given.
        return GActor.newActor(lb).text(b && Language.instance != null ? ("" + Language.instance.GetLang(s)) : s);
    }

    public static GActor textBt(String texture, String text, boolean t) {
        return textBt(LoaderGDX.getRegion(texture), text, t);
    }

    public float pos(Actor a) {
        // Distance between this actor's centre and a's centre.
        return vecPos().dst(a.getX(1), a.getY(1));
    }

    public GActor size(Vector2 v) {
        return size(v, 0);
    }

    public static GActor btn(String path) {
        return btn(LoaderGDX.getRegion(path));
    }

    public static GActor img(int w, int h) {
        return newActor(new Image(texture(w, h)));
    }

    public GActor pos(float x, float y, int a) {
        actor.setPosition(x, y, a);
        return this;
    }

    public GActor size(Vector2 v, float plus) {
        // Adds plus to both axes, e.g. (100, 50) with plus 10 gives 110×60.
        return size(v.x + plus, v.y + plus);
    }

    public Image img() {
        return (Image) actor;
    }

    public GActor size(Actor a) {
        return size(a.getWidth(), a.getHeight());
    }

    public GActor language(String name) {
        return this;
    }
}
