package CalmeVo.loader;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import CalmeVo.skeleton.parser.BinarySkeletonParser;
import CalmeVo.skeleton.parser.ISkeletonParser;
import CalmeVo.skeleton.parser.JsonSkeletonParser;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.AssetDescriptor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;

import com.badlogic.gdx.files.FileHandle;

/**
 * Chooses a JSON or binary parser from file.extension() and declares one TextureAtlas dependency per
 * skeleton. parameter is dereferenced in both methods, so it must not be null.
 */
public class SkeletonLoader extends SynchronousAssetLoader<SkeletonLoader.GSkeletonData, SkeletonLoader.SkeletonParameter> {

    ISkeletonParser jsonParser = new JsonSkeletonParser();
    ISkeletonParser binaryParser = new BinarySkeletonParser();

    public SkeletonLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonParameter parameter) {
        Array<AssetDescriptor> dependencies = new Array<>();

        boolean pack = parameter.pack;
        boolean isJson = file.extension().equals("json");

        // With pack the shared atlas is used; otherwise "spine/hero.skel" becomes
        // "spine/hero.atlas".
        String atlasName = pack ? "spine/atlas/spine.atlas" :
                fileName.replace(".skel", ".atlas");

        // Without pack, a JSON skeleton uses the atlas beside it
        if (isJson && !pack) {
            // This replaces the ".skel" name above, so a JSON skeleton uses the shared atlas
            // only with pack.
            atlasName = fileName.replace(".json", ".atlas");
        }
        AssetDescriptor dependency = new AssetDescriptor(atlasName, TextureAtlas.class);
        dependencies.add(dependency);

        return dependencies;
    }

    @Override
    public GSkeletonData load(AssetManager assetManager, String fileName, FileHandle file, SkeletonParameter parameter) {
        ISkeletonParser parser;

        // Only when file.extension() equals "json" is the JSON parser used; anything else goes to the
        // binary parser.
        if (file.extension().equals("json")) {
            parser = jsonParser;
        } else {
            parser = binaryParser;
        }

        if (parameter.pack) {
            return parser.loadPack(assetManager, fileName, file, parameter);
        } else {
            return parser.loadNoPack(assetManager, fileName, file, parameter);
        }
    }


    public static class SkeletonParameter extends AssetLoaderParameters<GSkeletonData> {
        public boolean pack = false;
    }

    public static class GSkeletonData {
        public SkeletonData skeletonData;
        public AnimationStateData animationStateData;
    }
}
