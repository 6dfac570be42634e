package CalmeVo.skeleton.parser;

import CalmeVo.loader.SkeletonLoader;

import screens.GameplayScreen;

import files.AssetFile;

/**
 * Loads skeleton data for one file format. loadNoPack expects an atlas named after the skeleton
 * file; loadPack uses the shared atlas below.
 */
public interface ISkeletonParser {
    /**
     * Interface constant, so implicitly public static final.
     */
    String atlasPath="spine/atlas/spine.atlas";
    SkeletonLoader.GSkeletonData loadNoPack(GameplayScreen screen, String f_name, AssetFile f, SkeletonLoader.SkeletonParameter parameter);

    SkeletonLoader.GSkeletonData loadPack(GameplayScreen screen, String f_name, AssetFile f, SkeletonLoader.SkeletonParameter parameter);
}
