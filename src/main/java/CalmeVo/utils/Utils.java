/*
 * Small shared helpers: reading JSON and images through EncryptUtil, forwarding asset protection,
 * and recursively clearing actions.
 */
package CalmeVo.utils;

import CalmeVo.GDX;
import CalmeVo.JsonUtils;
import CalmeVo.encrypt.EncryptUtil;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Utils {
    public static <T> T parseJson(Class<T> type, FileHandle file) {
        // Bytes become text with the platform's default charset.
        return JsonUtils.fromJsom(type, new String(EncryptUtil.getBytes(file)));
    }

    public static TextureRegion getRegionEncrypt(String name) {
        return new TextureRegion(new Texture(GDX.getPixmap(EncryptUtil.getBytes(name))));
    }

    public static void protectAssets(boolean raw, AssetManager context, String... assets) {
        EncryptUtil.ProtectAssets(raw, context, assets);
    }

    /**
     * Clears actions on the actor and on every descendant reached through GGroup children; other
     * Group kinds are not descended into.
     */
    public static void clearActionAll(Actor actor) {
        actor.clearActions();
        if (actor instanceof GGroup)
            for (Actor ac : ((GGroup) actor).getChildren()) clearActionAll(ac);
    }

}
