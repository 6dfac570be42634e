/*
 * Looks up the two already loaded bitmap fonts by name, once, and publishes the new object as the
 * static instance that labels read.
 */
package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * The two game fonts, "font" and "font_1", taken from the loader once FirstLoad has queued and
 * loaded them. Created once after loading; every label reads Font.instance.
 */
public class Font {
	public static Font instance;
	public BitmapFont font;
	public BitmapFont font_1;

	public Font() {
		instance = this;
		font = LoaderGDX.getFont("font");
		font_1 = LoaderGDX.getFont("font_1");
	}
}
