/*
 * Reads Spine skeleton data from a JSON file and returns it with a new AnimationStateData in a
 * GSkeletonData. loadNoPack looks up an atlas named after the file. loadPack reads the shared
 * atlas at atlasPath and resolves mesh and region attachments under the file's parent folder. Slot
 * dark colours are left as read.
 */
package CalmeVo.skeleton.parser;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.files.FileHandle;

public class JsonSkeletonParser implements ISkeletonParser {
    @Override
    public SkeletonLoader.GSkeletonData loadNoPack(AssetManager screen, String f_name, FileHandle f, SkeletonLoader.SkeletonParameter parameter) {
        SkeletonData data;
        // Swaps ".json" for ".atlas" to find the atlas key, e.g. "ui/boss.json" becomes
        // "ui/boss.atlas"; the atlas has to be loaded already or AssetManager.get throws.
        TextureAtlas atlas = screen.get(f_name.replace(".json", ".atlas"), TextureAtlas.class);
        data = new SkeletonJson(new AtlasAttachmentLoader(atlas)).readSkeletonData(f);
        SkeletonLoader.GSkeletonData rs = new SkeletonLoader.GSkeletonData();
        rs.skeletonData = data;
        rs.animationStateData = new AnimationStateData(data);
        return rs;
    }

    @Override
    public SkeletonLoader.GSkeletonData loadPack(AssetManager screen, String f_name, FileHandle f, SkeletonLoader.SkeletonParameter parameter) {
        SkeletonData data;
        TextureAtlas atlas = screen.get(atlasPath, TextureAtlas.class);
        // Folder prefix for attachment lookups, e.g. file "spine/boss/boss.json" turns attachment
        // "wing" into region "spine/boss/wing".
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
