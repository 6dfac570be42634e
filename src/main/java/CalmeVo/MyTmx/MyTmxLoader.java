/*
 * Lets TMX maps load through libGDX's TmxMapLoader. The no-argument constructor reads internal
 * files, and the other reads whatever file handles the given resolver produces; the class adds no
 * behaviour of its own.
 */
package CalmeVo.MyTmx;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;

/**
 * The game's TMX level loader, libGDX's TmxMapLoader: internal files by default, or the files a
 * resolver gives (an extracted asset pack). MyTmxLoader.Parameters are TmxMapLoader's parameters
 * (texture filters, mipmaps).
 */
public class MyTmxLoader extends TmxMapLoader {
	public MyTmxLoader() {
		super();
	}

	public MyTmxLoader(FileHandleResolver resolver) {
		super(resolver);
	}
}
