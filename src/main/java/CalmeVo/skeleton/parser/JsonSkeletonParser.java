package CalmeVo.skeleton.parser;

import CalmeVo.GSpine.spine.AnimationStateData;
import CalmeVo.GSpine.spine.SkeletonData;
import CalmeVo.GSpine.spine.SkeletonJson;
import CalmeVo.GSpine.spine.Skin;
import CalmeVo.GSpine.spine.attachments.AtlasAttachmentLoader;
import CalmeVo.GSpine.spine.attachments.MeshAttachment;
import CalmeVo.GSpine.spine.attachments.RegionAttachment;
import CalmeVo.loader.SkeletonLoader;

import screens.GameplayScreen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import files.AssetFile;

/**
 * Builds skeleton data from JSON files. Unlike the binary parser, slot dark colors are left as
 * read.
 */
public class JsonSkeletonParser implements ISkeletonParser {
    @Override
    public SkeletonLoader.GSkeletonData loadNoPack(GameplayScreen screen, String f_name, AssetFile f, SkeletonLoader.SkeletonParameter parameter) {
        SkeletonData data;
        // The atlas name comes from the skeleton name, e.g. "hero.json" gives "hero.atlas". That
        // atlas must already be loaded in the screen's assets.
        TextureAtlas atlas = screen.get(f_name.replace(".json", ".atlas"), TextureAtlas.class);
        data = new SkeletonJson(new AtlasAttachmentLoader(atlas)).readSkeletonData(f);
        SkeletonLoader.GSkeletonData rs = new SkeletonLoader.GSkeletonData();
        rs.skeletonData = data;
        rs.animationStateData = new AnimationStateData(data);
        return rs;
    }

    @Override
    public SkeletonLoader.GSkeletonData loadPack(GameplayScreen screen, String f_name, AssetFile f, SkeletonLoader.SkeletonParameter parameter) {
        SkeletonData data;
        // Packed skeletons share one atlas at atlasPath.
        TextureAtlas atlas = screen.get(atlasPath, TextureAtlas.class);
        // Region and mesh names are prefixed with the file's directory, e.g.
        // "spine/hero/hero.json" plus "arm" gives "spine/hero/arm".
        String p = f.parent().path();
        AtlasAttachmentLoader skLoader = new AtlasAttachmentLoader(atlas) {
            @Override
            public MeshAttachment newMeshAttachment(Skin skin, String name, String path) {
                return super.newMeshAttachment(skin, name, p + "/" + path);
            }

            @Override
            public RegionAttachment newRegionAttachment(Skin skin, String name, String path) {
                return super.newRegionAttachment(skin, name, p + "/" + path);
            }
        };
        data = new SkeletonJson(skLoader).readSkeletonData(f);
        SkeletonLoader.GSkeletonData rs = new SkeletonLoader.GSkeletonData();
        rs.skeletonData = data;
        rs.animationStateData = new AnimationStateData(data);
        return rs;
    }
}
