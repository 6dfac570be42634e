package CalmeVo.encrypt;

import c4.d_2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.Array;

import d4.b;
import d4.e_2;
import d4.p_2;

import i4.a_2;

/**
 * Loads a Texture from a file whose bytes pass through EncryptUtil first. One TextureLoaderInfo is
 * shared by every call, so loadSync builds from whatever the latest loadAsync left in it.
 */
public class TextureByteLoader extends b<Texture, p_2.b> {
	TextureLoaderInfo info = new TextureLoaderInfo();

	public TextureByteLoader (e_2 resolver) {
		super(resolver);
	}

	@Override
	public Array<c4.a_2> getDependencies (String fileName, a_2 file,
												   p_2.b parameter) {
		return null;
	}

	@Override
	public void loadAsync (d_2 manager, String filename, a_2 file,
						   p_2.b parameter) {
		info.filename = filename;
		// The file's bytes go through EncryptUtil before the pixmap is decoded from them
		byte[] proceededByte = EncryptUtil.getProceededByte(file.r());
		TextureData data;
		// Data supplied through the parameter wins, and the processed bytes are then only kept in
		// info.bytes.
		if (parameter != null && (data = parameter.d) != null) {
			info.data = data;
			info.texture = parameter.c;
		} else {
			info.texture = null;
			Pixmap.Format format = null;
			boolean genMipMaps = false;
			if (parameter != null) {
				format = parameter.a;
				genMipMaps = parameter.b_3;
				info.texture = parameter.c;
			}
			info.data = new u4.a_2(file,
					new Pixmap(proceededByte, 0, proceededByte.length),
					format, genMipMaps);
		}

		info.bytes = proceededByte;
		if (!info.data.a()) info.data.prepare();
	}

	@Override
	public Texture loadSync (d_2 manager, String fileName, a_2 file,
			p_2.b parameter) {
		if (info == null) return null;

		Texture texture = info.texture;

		// A texture given in the parameter is reloaded in place rather than replaced by a new one.
		if (texture != null) {
			texture.load(info.data);
		} else {
			texture = new Texture(info.data);
		}
		if (parameter != null) {
			texture.w(parameter.e, parameter.f);
			texture.x(parameter.g, parameter.h);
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
