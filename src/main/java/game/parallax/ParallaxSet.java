/*
 * Holds the layer configs of one parallax set together with the name of the texture atlas they
 * use. The atlas key must be set before layers are added, because addLayer drops every layer while
 * the key is empty. ParallaxManager fills a set while parsing a file and later reads its configs
 * to build layers.
 */
package game.parallax;

import game.core.PhysicsActor;

import com.badlogic.gdx.math.Vector2;

import CalmeVo.data.GNode;
import CalmeVo.loader.LoaderGDX;

import java.util.ArrayList;

public class ParallaxSet extends PhysicsActor {
	 private ArrayList<LayerConfig> layers = new ArrayList<LayerConfig>();
    private String atlasKey = "";
		
	public ParallaxSet addLayer(
			String pTexture, 
			boolean pDrawTop, 
			Vector2 pRatio,
			LayoutMath.FitMode size,			
			float pSpeed, 
			int pType,
			float padLeft, 
			float padBot, 
			float plusW, 
			float plusH, 
			float scale) {
		// Layers added before setAtlasKey are silently dropped.
		if (!atlasKey.equals("")) {
	        LayerConfig layer = new LayerConfig(pDrawTop,pTexture,pRatio,size,			
					 pSpeed, pType, padLeft, 
					 padBot, plusW, plusH, scale);
	        this.layers.add(layer);
		}
        return this;
    }
	
	public ArrayList<LayerConfig> getLayers() {
		return layers;
	}
	
	public ParallaxSet setAtlasKey(String key) {
        if (key != null && !key.equals("") && !this.atlasKey.equals(key)) {
            // The stored key gets the "atlasPr_" prefix, and loading of that atlas is requested
            // for the screen at once.
            this.atlasKey = "atlasPr_" + key;

            LoaderGDX.loadForScreen(GNode.Kind.atlas, this.atlasKey);
        }
        return this;
    }
    
	
	@Override
	public void beginLink() {
		// The layer list is emptied before the parent's linking runs.
		layers.clear();
		super.beginLink();
	}
	
	
}
