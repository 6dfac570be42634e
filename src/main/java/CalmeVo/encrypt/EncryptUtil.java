/*
 * Routes asset bytes through one decode hook and installs the asset loaders that use it. getBytes
 * reads a file through LoaderGDX, and getProceededByte decodes only when isEncyptedFile says yes.
 * Because that check always says no, callers get back the array read from the file. ProtectAssets
 * must run on the AssetManager before it queues skeletons or protected textures, so those types
 * find their loaders.
 */
package CalmeVo.encrypt;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * The byte hook every protected asset goes through, and the registration of the loaders that read
 * assets through it. The game ships plain assets: no file is taken for an encrypted one and every
 * byte passes through unchanged (no decoder is part of this project).
 */
public class EncryptUtil {

	/**
	 * Registers on the asset manager the loaders nothing else registers: the Spine skeleton loader
	 * always and, when the assets are protected, the texture loader that reads each texture through
	 * getProceededByte. folders names the asset folders the protection covers (texture, atlas,
	 * preload, font, particle, spine, data/config/); the loaders are chosen by asset type, so they
	 * serve every folder.
	 */
	public static void ProtectAssets(boolean protect, AssetManager assetManager, String... folders) {
		// setLoader replaces any loader the manager already has for that type, and both new
		// loaders resolve paths with the manager's own resolver.
		assetManager.setLoader(SkeletonLoader.GSkeletonData.class, new SkeletonLoader(assetManager.getFileHandleResolver()));
		if (protect)
			assetManager.setLoader(Texture.class, new TextureByteLoader(assetManager.getFileHandleResolver()));
	}

	/** Whether bytes are in a protected form. Plain assets are never. */
	public static boolean isEncyptedFile(byte[] bytes) {
		return false;
	}

	/** The readable bytes of a protected file: plain bytes as they are. */
	public static byte[] getDecryptBytes(byte[] bytes) {
		return bytes;
	}

	/** The readable bytes of any asset file, protected or plain. */
	public static byte[] getProceededByte(byte[] bytes) {
		return isEncyptedFile(bytes) ? getDecryptBytes(bytes) : bytes;
	}

	public static byte[] getBytes(FileHandle file) {
		// The whole file is read into memory before the hook sees it.
		return getProceededByte(file.readBytes());
	}

	/** The readable bytes of the asset at path, resolved as the loader resolves it. */
	public static byte[] getBytes(String path) {
		return getBytes(LoaderGDX.getFileHandle_Asset(path));
	}
}
