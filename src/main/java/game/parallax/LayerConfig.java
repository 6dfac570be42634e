/*
 * Holds the settings of one parallax layer as read from a set file: texture name, parallax ratio,
 * fit mode, speed, type, padding, extra size, scale and a flag that decides which layer list it
 * joins. The full constructor sets every value once, and the getters only read them back.
 * ParallaxSet creates these, and ParallaxManager.buildLayers turns each into a drawable layer.
 */
package game.parallax;

import com.badlogic.gdx.math.Vector2;

public class LayerConfig {

	/**
	 * When true, ParallaxManager.buildLayers puts the layer in the background list and highlights
	 * it; when false it goes to the foreground list.
	 */
	private boolean drawTop;
	private String texture;
	private Vector2 ratio;
	private LayoutMath.FitMode sizeMode;
	private float speed;
	private int type;

	private float padLeft;
	private float padBot;
	private float plusW;
	private float plusH;
	private float scale;
	
    public LayerConfig(
			boolean pDrawTop,
    		String pTexture,       
            Vector2 pRatio,
            LayoutMath.FitMode pSizeMode,
            float pSpeed,
            int pType,
            float padLeft, 
         	float padBot, 
            float plusW, 
            float plusH,
            float scale
    ){		
		this.drawTop = pDrawTop;
		this.texture = pTexture;
		this.ratio = pRatio;
		this.sizeMode = pSizeMode;
		this.speed = pSpeed;
		this.type = pType;
		
		this.padLeft = padLeft;
		this.padBot = padBot;
		this.plusW = plusW;
		this.plusH = plusH;
		this.scale = scale;

	
    }
    /**
     * Leaves texture as an empty string and every other field at its Java default (false, null or
     * 0).
     */
    public LayerConfig() {
        this.texture = "";
    }

    
    public String getTexture() {
		return texture;
	}

	public float getPadBot() {
		return padBot;
	}
	
	public float getPadLeft() {
		return padLeft;
	}
	
	public float getPlusH() {
		return plusH;
	}
	public float getPlusW() {
		return plusW;
	}
	
	public float getScale() {
		return scale;
	}
	
	public Vector2 getRatio() {
		return ratio;
	}

	public float getSpeed() {
		return speed;
	}

	public int getType() {
		return type;
	}

	public LayoutMath.FitMode getSizeMode() {
		return sizeMode;
	}

	public boolean isDrawTop() {
		return drawTop;
	}

}
