/*
 * Extends LoaderGDX with a helper that sets an Image's drawable from the region that getRegion
 * returns for a path.
 */
package CalmeVo;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Loader extends LoaderGDX{

	public Loader(Runnable cb) {
		super(cb);
	}

	public static void setDrawableImage(Image image, String path){
		image.setDrawable(new TextureRegionDrawable(getRegion(path)));
	}

}
