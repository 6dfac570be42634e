/*
 * Static helpers for libGDX games. They cover random numbers, label font shrinking, capped frame
 * time, pointer coordinates, actor and region sizes, stage positions, texture and atlas creation,
 * linear filtering, and setting scale or rotation around an aligned origin. Paths are resolved
 * either through LoaderGDX.getRegion or as internal files.
 */
package CalmeVo;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.files.FileHandle;

public class LogicGDX {
	
	public static Drawable drawable(String path)
	{
		return drawable(LoaderGDX.getRegion(path));
	}
	/**
	 * rdInt includes both ends, so even(1,3) draws from 1, 2 and 3 and is true only for 2.
	 */
	public static boolean even(int min, int max )
	{
		int a = rdInt(min, max);
		return a% 2 == 0;
	}
	public static void fit_NoWrap(Label label)
	{
		fit_label(label,false);
	}
	
	public static void fit_Wrap(Label label)
	{
		fit_label(label,true);
	}
	
	/**
	 * Keeps the label's current font scale as the starting scale.
	 */
	public static void fit_label(Label label, boolean isWrap)
	{
		fit_label(label,isWrap,label.getFontScaleX());
	}

	public static void fit_label(Label label, boolean isWrap, float fontScale)
	{
		try {
			label.setFontScale(fontScale);
			label.setWrap(isWrap);
			// Only a wrapped label with a nonzero height is shrunk here. In every other case the
			// scale is left as set above.
			if(label.getHeight() == 0 || !isWrap) {
				float f1 = label.getPrefWidth();
				float f2 = label.getWidth();
			}
			else
			{
				if(label.getPrefHeight() <= label.getHeight())return;
				float scale = 10;
				// Each step multiplies by the scale just set, so the shrinking compounds. Starting
				// at 1.0 it tries 1.0, 0.9, 0.72, 0.504, and so on. It stops at the first scale
				// whose preferred height fits. If none fits, it keeps the last try, which is one
				// tenth of the one before.
				for (;scale > 0; scale--)
				{
					label.setFontScale(( 0.1f * scale) * label.getFontScaleX());
					if (label.getPrefHeight() <= label.getHeight()) return;

				}
			}
		}catch (Exception e){

		}
	}
	
	public static float getDelta()
	{
		// Caps the step at 1/30 s, so a 0.1 s frame hitch advances logic by only about 0.033 s.
		return Math.min(1f / 30f, Gdx.graphics.getDeltaTime());
	}
	
	public static int getH(Actor actor)
	{
		return getH(actor,1);
	}
	
	public static int getH(Actor actor, float scale)
	{
		// The int cast truncates, so a height of 10.9 gives 10.
		return  (int) (actor.getHeight() * scale);
	}
	
	public static int getH(String path)
	{
		return getH(LoaderGDX.getRegion(path));
	}
	
	public static int getH(String path, float scale)
	{
		return  (int) (getH(path) * scale);
	}
	
	public static int getH(TextureRegion region)
	{
		return region.getRegionHeight();
	}
	
	/**
	 * Distance of the pointer from the screen origin, in raw input coordinates, where y grows
	 * downward.
	 */
	public static float getMouse()
	{
		float x = getMouseX();
		float y = getMouseY();
		return  (float) Math.sqrt(x*x + y*y);
	}
	
	public static float getMouseX()
	{
		return Gdx.input.getX();
	}
	
	public static float getMouseY()
	{
		return Gdx.input.getY();
	}
	
	public static Pixmap getPixmap(byte[] bytes)
	{
		return new Pixmap(bytes,0,bytes.length);
	}
	
	public static Vector2 getPosActor(Actor actor)
	{
		Vector2 v = new Vector2();
		// Converts the actor's local origin, its bottom-left corner, into stage coordinates. A new
		// Vector2 is allocated on every call.
		return actor.localToStageCoordinates(v);
	}
	
	public static int getW(Actor actor)
	{
		return getW(actor,1);
	}
	
	public static int getW(Actor actor , float scale)
	{
		return (int) ( actor.getWidth() * scale);
	}
	
	
	public static int getW(String path)
	{
		return getW(LoaderGDX.getRegion(path));
	}
	
	public static int getW(String path , float scale)
	{
		return (int) ( getW(path) * scale);
	}
	
	public static int getW(TextureRegion region)
	{
		return region.getRegionWidth();
	}
	public static float getXActor(Actor actor)
	{
		return getPosActor(actor).x;
	}	
	public static float getYActor(Actor actor)
	{
		return getPosActor(actor).y;
	}

	public static void setCenter_Pos(Actor a1,Actor a2)
	{
		// Both centers use the actors' parent coordinates, so this lines them up only when both
		// share the same parent.
		a1.setPosition(a2.getX(Align.center), a2.getY(Align.center), Align.center);
	}
	
	public static void setCenter_Size(Actor a1,Actor a2)
	{
		// Uses a2's own size, not its position, so it centers a1 when a1 is a child of a2.
		a1.setPosition(a2.getWidth()/2, a2.getHeight()/2, Align.center);
	}

	public static TextureAtlas newAtlas_Name(String name) {
		// The name "ui" becomes "atlas/ui.atlas".
		return newAtlas_Path("atlas/" + name + ".atlas");
	}

	public static TextureAtlas newAtlas_Path(String path) {
		return new TextureAtlas(path);
	}

	public static TextureRegion newRegion(FileHandle asset)
	{
		return new TextureRegion(newTexture(asset));
	}
	
	public static TextureRegion newRegion(String path)
	{
		return newRegion(Gdx.files.internal(path));
		 
		
	}
	
	/**
	 * Each call creates a new Texture, which the caller owns and must dispose.
	 */
	public static Texture newTexture(FileHandle asset)
	{
		return new Texture(asset);
	}
	
	public static void quit()
	{
		Gdx.app.exit();
	}
	
	public static float rdFloat(float min,float max)
	{
		return MathUtils.random(min, max);
	}
	
	public static int rdInt(int min,int max)
	{
		return MathUtils.random(min, max);
	}
	
	public static long rdLong(long min,long max)
	{
		return MathUtils.random(min, max);
	}
	
	public static void removeChild(GGroup group)
	{
		// Iterates backward because remove() shrinks the children array, and a forward loop would
		// skip every other child.
		for (int i = group.getChildren().size - 1; i >= 0; i--) 
			group.getChild(i).remove();
	}
	
	public static void removeChild(Array<Actor> group)
	{
		for (int i = group.size - 1; i >= 0; i--) 
			group.get(i).remove();
	}
	
	/**
	 * Runs the runnable if it is non-null and returns the same reference, so null in gives null
	 * out.
	 */
	public static Runnable run(Runnable run)
	{
		if(run != null) run.run();
		return run;
	}
	
	public static void setFilter(TextureRegion region) {
		// The filter is set on the whole texture, so it affects every region that shares it.
		setFilter(region.getTexture());
	}
	
	public static void setFilter(Texture texture) {
		texture.setFilter(Texture.TextureFilter.Linear,Texture.TextureFilter.Linear);
	}

	public static void setFilters(Array<TextureAtlas.AtlasRegion> regions) {
		for(TextureRegion region : regions) setFilter(region);
	}

	public static void setScale(Actor actor , float scale)
	{
		setScale(actor,scale,scale);
	}
	
	public static void setScale(Actor actor , float scale , int align)
	{
		setScale(actor,scale,scale,align);
	}
	
	public static void setScale(Actor actor , float scaleX , float scaleY)
	{
		setScale(actor,scaleX,scaleY,Align.center);
	}
	
	public static void setScale(Actor actor , float scaleX , float scaleY, int align)
	{
		// The origin is set before scaling so the actor scales around the aligned point. The
		// overloads default to the center.
		actor.setOrigin(align);
		actor.setScale(scaleX,scaleY);
	}
	
	public static void setScaleX(Actor actor , float scaleX)
	{
		// Keeps the current Y scale and changes only X.
		setScale(actor,scaleX,actor.getScaleY(),Align.center);
	}

	public static void setScaleX(Actor actor , float scaleX,int align)
	{
		setScale(actor,scaleX,actor.getScaleY(),align);
	}
	
	public static void setScaleY(Actor actor , float scaleY)
	{
		setScale(actor,actor.getScaleX(),scaleY,Align.center);
	}
	
	public static void setScaleY(Actor actor , float scaleY,int align)
	{
		setScale(actor,actor.getScaleX(),scaleY,align);
	}
	
	public static void setRotate(Actor actor , float angle)
	{
		setRotate(actor,angle,Align.center);
	}
	
	public static void setRotate(Actor actor , float angle, int align)
	{
		// Rotates around the aligned point, in degrees, as scene2d uses.
		actor.setOrigin(align);
		actor.setRotation(angle);
	}
	

	
	public static Drawable drawable(TextureRegion region)
	{
		return new TextureRegionDrawable(region);
	}
}
