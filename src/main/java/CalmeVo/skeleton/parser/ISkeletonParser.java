/*
 * Contract shared by the binary and JSON skeleton parsers, with one method per atlas mode, plus
 * the fixed path of the shared atlas that loadPack implementations read from the AssetManager.
 */
package CalmeVo.skeleton.parser;

import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;

public interface ISkeletonParser {
    String atlasPath="spine/atlas/spine.atlas";
    SkeletonLoader.GSkeletonData loadNoPack(AssetManager screen, String f_name, FileHandle f, SkeletonLoader.SkeletonParameter parameter);

    SkeletonLoader.GSkeletonData loadPack(AssetManager screen, String f_name, FileHandle f, SkeletonLoader.SkeletonParameter parameter);
}
