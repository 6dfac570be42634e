/*
 * Builds Spine skeleton data from a binary skeleton file and pairs it with a fresh
 * AnimationStateData, returned together in a GSkeletonData. The two modes differ in where the
 * texture atlas comes from. loadNoPack uses an atlas named after the file. loadPack uses the
 * shared atlas at atlasPath and qualifies attachment names with the file's folder. Either atlas
 * must already be loaded in the AssetManager before the call.
 */
package CalmeVo.skeleton.parser;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.badlogic.gdx.files.FileHandle;

public class BinarySkeletonParser implements ISkeletonParser {
    @Override
    public SkeletonLoader.GSkeletonData loadNoPack(AssetManager screen, String f_name, FileHandle f, SkeletonLoader.SkeletonParameter parameter) {
        SkeletonData data;
        // The atlas key is the file name with ".skel" swapped for ".atlas", e.g. "hero/hero.skel"
        // gives "hero/hero.atlas"; replace swaps every occurrence, and AssetManager.get throws if
        // that atlas is not loaded.
        TextureAtlas atlas = screen.get(f_name.replace(".skel", ".atlas"), TextureAtlas.class);
        data = new SkeletonBinary(new AtlasAttachmentLoader(atlas)).readSkeletonData(f);
        SkeletonLoader.GSkeletonData rs = new SkeletonLoader.GSkeletonData();
        // Sets every slot's dark colour to black before the data is handed out; the JSON parser
        // does not do this.
        for (int i = 0; i < data.getSlots().size; i++) {
            data.getSlots().get(i).setDarkColor(Color.BLACK);
        }
        rs.skeletonData = data;
        rs.animationStateData = new AnimationStateData(data);
        return rs;
    }

    @Override
    public SkeletonLoader.GSkeletonData loadPack(AssetManager screen, String f_name, FileHandle f, SkeletonLoader.SkeletonParameter parameter) {
        SkeletonData data;
        TextureAtlas atlas = screen.get(atlasPath, TextureAtlas.class);
        // Parent folder of the skeleton file, used to qualify attachment names inside the shared
        // atlas.
        String p = f.parent().path();
        // Mesh and region attachments look up "folder/name", e.g. file "spine/hero/hero.skel" with
        // attachment "arm" resolves region "spine/hero/arm"; other attachment types go through the
        // base loader unchanged.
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
        data = new SkeletonBinary(skLoader).readSkeletonData(f);
        SkeletonLoader.GSkeletonData rs = new SkeletonLoader.GSkeletonData();
        for (int i = 0; i < data.getSlots().size; i++) {
            data.getSlots().get(i).setDarkColor(Color.BLACK);
        }
        rs.skeletonData = data;
        rs.animationStateData = new AnimationStateData(data);
        return rs;
    }
}
