/*
 * Loads a texture through libGDX's AssetManager after passing the file's bytes through
 * EncryptUtil.getProceededByte and decoding a Pixmap from the result. The manager calls loadAsync
 * off the GL thread and then loadSync on it. The two calls share state through the single info
 * field: loadAsync fills it and loadSync reads it. When the parameter supplies its own
 * TextureData, that data is used instead of the decoded bytes.
 */
package CalmeVo.encrypt;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;

import com.badlogic.gdx.files.FileHandle;

public class TextureByteLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
	/**
	 * One holder per loader, filled by loadAsync and read by the next loadSync.
	 */
	TextureLoaderInfo info = new TextureLoaderInfo();

	public TextureByteLoader (FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file,
												   TextureLoader.TextureParameter parameter) {
		// Null reports no dependencies, so the manager queues nothing else before this texture.
		return null;
	}

	@Override
	public void loadAsync (AssetManager manager, String filename, FileHandle file,
						   TextureLoader.TextureParameter parameter) {
		info.filename = filename;
		// The file's bytes go through EncryptUtil before the pixmap is decoded from them
		byte[] proceededByte = EncryptUtil.getProceededByte(file.readBytes());
		TextureData data;
		// A caller-supplied TextureData takes precedence. The processed bytes are still kept in
		// info.bytes but are not decoded.
		if (parameter != null && (data = parameter.textureData) != null) {
			info.data = data;
			info.texture = parameter.texture;
		} else {
			info.texture = null;
			Pixmap.Format format = null;
			boolean genMipMaps = false;
			if (parameter != null) {
				format = parameter.format;
				genMipMaps = parameter.genMipMaps;
				info.texture = parameter.texture;
			}
			// A null format keeps the Pixmap's own format, and genMipMaps defaults to false when
			// there is no parameter.
			info.data = new FileTextureData(file,
					new Pixmap(proceededByte, 0, proceededByte.length),
					format, genMipMaps);
		}

		info.bytes = proceededByte;
		// Preparing here does the data work on the loader thread, so loadSync only has to create
		// or reload the GL texture.
		if (!info.data.isPrepared()) info.data.prepare();
	}

	@Override
	public Texture loadSync (AssetManager manager, String fileName, FileHandle file,
			TextureLoader.TextureParameter parameter) {
		if (info == null) return null;

		Texture texture = info.texture;

		// A texture passed in through the parameter is reloaded in place instead of a new one
		// being created.
		if (texture != null) {
			texture.load(info.data);
		} else {
			texture = new Texture(info.data);
		}
		// Filter and wrap are set only when a parameter exists; otherwise the Texture defaults
		// stay.
		if (parameter != null) {
			texture.setFilter(parameter.minFilter, parameter.magFilter);
			texture.setWrap(parameter.wrapU, parameter.wrapV);
		}
		return texture;
	}

	public static class TextureLoaderInfo {
		TextureData data;
		Texture texture;
		byte[] bytes;
		String filename;

	}
}
