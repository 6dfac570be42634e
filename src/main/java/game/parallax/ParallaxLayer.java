/*
 * Base for one parallax layer: it stores the layer's position, speed, tile size, widths, scale,
 * texture region, scroll offset and repeat modes, and subclasses supply the occupied size and the
 * drawing. ParallaxManager reads these values each frame to place and tile the layer around the
 * camera. By default a layer repeats along x and is drawn once along y.
 */
package game.parallax;

import com.badlogic.gdx.math.Vector2;

import app.level.GameConfig;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;

public abstract class ParallaxLayer {

	private float scale;
	private float extra;
	private float position;
	private float tileSize;	
	private float width;

	private float speed;
	private float startOffset;
	private float baseSpeed;
	private float padding; 

	private TextureRegion region;
	/**
	 * Type 2 changes how setTileSize works, so it must be set before the tile size.
	 */
	public int type;
	private float spanWidth;
	/**
	 * Stays null until setScrollOffset or applyPosition runs; ParallaxManager adds it to the
	 * camera position, so it must be set before the layer is drawn.
	 */
	protected Vector2 scrollOffset;
	protected RepeatMode xRepeatMode = RepeatMode.repeat ;
	protected RepeatMode yRepeatMode = RepeatMode.single ;
	Stage stage;
	float bufferX;
	float bufferY;
	float bufferScaleX;
	float bufferScaleY;
	float bufferRotation;

	
	
	float spareX;
	
	boolean first;
	float bufferAlpha;

	
	
	/**
	 * ParallaxManager reads these modes: repeat tiles the layer across the view, single draws one
	 * tile, and auto (on x) scrolls by speed from the stored position.
	 */
	public enum RepeatMode {
	    repeat,
	    single,
	    auto
	  
	}


	public ParallaxLayer() {
		super();
		this.scale = 1;
		this.extra = 0f;
		this.position = 0f;
		this.speed = 0f;
		this.type = 0;
		this.startOffset = 0f;
		this.baseSpeed = 0f;
		this.spanWidth = 0f;
		this.padding = 0f;
		
		this.bufferX = 0f;
		this.bufferY = 0f;
		this.bufferScaleX = 0f;
		this.bufferScaleY = 0f;
		this.bufferRotation = 0f;
		
		this.first = false;
		this.bufferAlpha = 0;
	}

	public float getWidth() {
		return spanWidth;
	}

	public float getStartOffset() {
		return startOffset;
	}

	public float getBaseSpeed() {
		return baseSpeed;
	}

	public float getPadding() {
		return padding;
	}
	
	public Vector2 getScrollOffset() {
		return scrollOffset;
	}

	public float getPosition() {
		return position;
	}
	public float getTileSize() {
		return tileSize;
	}
	public float getOwnWidth() {
		return width;
	}

	public float getScale() {
		return scale;
	}

	public float getSpeed() {
		return speed;
	}

	public TextureRegion getRegion() {
		return region;
	}
	
	public RepeatMode getXRepeatMode() {
		return xRepeatMode;
	}	
	public RepeatMode getYRepeatMode() {
		return yRepeatMode;
	}	
	/**
	 * ParallaxManager sets this to true for the first foreground layer added after the list was
	 * empty.
	 */
	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setSpanWidth(float pSpanWidth) {
		this.spanWidth = pSpanWidth;
	}

	/**
	 * Also resets the current position, so an auto-scrolling layer restarts from this offset.
	 */
	public void setStartOffset(float offset) {
		this.startOffset = offset;
		setPosition(offset);
	}
	
	/**
	 * Copies the values into the layer's own vector, so the caller can reuse the vector it passes.
	 */
	public void setScrollOffset(Vector2 offset) {
		if(scrollOffset == null) {
			scrollOffset = new Vector2();
		}
		this.scrollOffset.set(offset);
	}
	

	public void setPosition(float pPosition) {
		this.position = pPosition;
	}
	public void setTileSize(float tileSize) {
		// For type 2 the argument is ignored and the size follows the screen height: a height of
		// 1080 gives 10.8.
		if(type == 2 ) {
			this.tileSize = GameConfig.screenHeight / 100f;
		}else {
			this.tileSize = tileSize;
		}
	}

	public void setWidth(float pWidth) {
		this.width = pWidth;
	}

	public void setScale(float pScale) {
		this.scale = pScale;
	}

	public void setSpeed(float pSpeed) {
		this.speed = pSpeed;
	}

	public void setRegion(TextureRegion region) {
		this.region = region;
	}


	public abstract float getOccupiedWidth();

	public abstract float getOccupiedHeight();

	public abstract void draw(Batch batch, float offsetX, float offsetY, float zoom);
	

	// Layout values of the subclasses: offsets of the layer from the stage origin, sizes taken
	// from the stage, extra drawn width, how far the layer runs past the stage, and the screen y
	// added to tall tiles.
	protected float extraWidth, xOffset, yOffset, scaledWidth, scaledHeight, wrapX, screenY;
	private float offsetX, offsetY;

	public void setExtraWidth(float extraWidth) {
		this.extraWidth = extraWidth;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	/** The x the layer starts from. */
	public void setXStart(float x) {
		setStartOffset(x);
	}

	/** The fitted size of one tile. */
	public void setScaleX(float size) {
		// Despite its name this sets the tile size, not a scale.
		setTileSize(size);
	}

	/** The drawn width of the layer (its span). */
	public void setScaleY(float span) {
		// Writes the own width, which getSpanWidth returns; getWidth instead returns the value
		// from setSpanWidth.
		setWidth(span);
	}

	public float getSpanWidth() {
		return getOwnWidth();
	}

	public float getSpanOffset() {
		// Returns padding, which the constructor sets to 0.
		return getPadding();
	}

	/** The parallax ratio becomes the scroll offset the manager applies. */
	public void applyPosition(Vector2 ratio) {
		setScrollOffset(ratio);
	}
}
