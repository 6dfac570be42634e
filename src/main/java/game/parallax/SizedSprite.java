/*
 * Builds a parallax sprite layer from a LayerConfig. The constructor loads the texture region,
 * stores the ground scale and the region's size as a fraction of a reference ground size, then
 * hands the config to setup. setup turns the config's stage fractions into offsets, derives scaled
 * sizes and a wrap point, picks a repeat mode by type, and fills the scale fields by fit mode.
 * draw and the two occupied-size methods each branch the same way: types 11, 3 and 4 are sized
 * from scaledWidth and scaledHeight, and every other type is sized from the inherited span and
 * tile size.
 */
package game.parallax;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.BattleScene;

public class SizedSprite extends ParallaxLayer {
	
    private boolean highlighted;
    private Vector2 position = new Vector2();
    private float scale3 = 1f;
    private float referenceWidth = 1920;
    private float referenceHeight = 1080;
    private float unitWidth, unitHeight;
    private BattleScene controller;

	public SizedSprite(
            BattleScene controller,
	        Stage stage,
	        LayerConfig config,
	        float groundScale,
	        float refGroundWidth, float refGroundHeight) {
		setRegion(LoaderGDX.getRegion(config.getTexture()));
        this.scale3 = groundScale;
        this.controller = controller;

        this.referenceWidth = refGroundWidth;
        this.referenceHeight = refGroundHeight;

		// A 960-wide region against a 1920 reference gives 0.5; a zero reference size gives
		// infinity or NaN.
		unitWidth = getRegion().getRegionWidth() / referenceWidth;
		unitHeight = getRegion().getRegionHeight() / referenceHeight;

		// setup must run after scale3, unitWidth and unitHeight are set, because it multiplies by
		// all three.
		setup(
                stage,
                config.getRatio(),
                config.getSizeMode(),
                config.getSpeed(),
                config.getType(),
                config.getPadLeft(),
                config.getPadBot(),
                config.getPlusW(), config.getPlusH(),
                config.getScale()
        );
	}	

	private void setup(
			Stage stage,
			Vector2 ratio,
			LayoutMath.FitMode sizeMode,
			float speed,
			int type,
			float anchorLeft, float anchorBot,
			float plusW, float plusH, float scale)
	{
		this.stage = stage;

		setExtraWidth(scale);
		// Anchors are fractions of the stage size: anchorLeft 0.1 on a 1920-wide stage gives an X
		// offset of 192.
		setOffsetX(stage.getWidth() * anchorLeft);
		setOffsetY(stage.getHeight() * anchorBot);
		xOffset = plusW;
		yOffset = plusH;
		setSpeed(speed);
		this.type = type;
		
		// Dividing these by scale3 later yields stage size times the unit fraction, which is the
		// size the anchored types draw at.
		scaledWidth = stage.getWidth()  * scale3 * unitWidth;
		scaledHeight = stage.getHeight() * scale3 * unitHeight;

		// wrapX keeps only the part that overhangs the stage's right edge, else 0: offset 1500
		// plus 800 on a 1920 stage gives 380.
		wrapX = getOffsetX() + scaledWidth / scale3;
		if (wrapX > stage.getWidth()) {
			wrapX -= stage.getWidth();
		} else {
			wrapX = 0;
		}

		setXStart(getOffsetX());
        // Types 1, 2 and 11 repeat, 3 and 4 use auto; any other type leaves xRepeatMode unchanged.
        switch (type) {
		case 2:
			xRepeatMode = RepeatMode.repeat;
			break;
		case 1:
			xRepeatMode = RepeatMode.repeat;
			break;
		case 11:
			xRepeatMode = RepeatMode.repeat;
			break;
		case 3:
			xRepeatMode = RepeatMode.auto;
			break;
		case 4:
			xRepeatMode = RepeatMode.auto;
			break;
		}

		// Width mode gives the Y scale field a horizontal extent chosen by type and the X scale
		// field the region height fitted to the stage width; height mode stores stage width and
		// the fitted width.
		switch (sizeMode) {
		case width:
			if (this.type == 11 || this.type == 3 || this.type == 4) {
				 if (this.type == 11) {
					 setScaleY(stage.getWidth());
				}
				if (this.type == 3) {
					// The sum reduces to stage width minus the X offset, the span from the anchor
					// to the right edge.
					setScaleY((scaledWidth / scale3) + (stage.getWidth() - getOffsetX() - scaledWidth / scale3));
				}
				 if (this.type == 4) {
					 setScaleY(scaledWidth);
				 }
			} else {
				// xOffset is a fraction of stage width: 0.1 on 1920 stores 2112.
				setScaleY(stage.getWidth() + xOffset * stage.getWidth());
			}


			setScaleX(LayoutMath.computeFitSize(LayoutMath.FitMode.width, stage.getWidth(), getRegion()));
			break;
		case height:
			setScaleX(stage.getWidth());
			setScaleY(LayoutMath.computeFitSize(LayoutMath.FitMode.height, stage.getWidth(), getRegion()));

			break;
		}
		
		// Runs last, after all offsets and sizes above are set.
		applyPosition(ratio);
	}

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        if (highlighted) {
            // Only switching the highlight on moves the camera; switching it off leaves the camera
            // offset as it was.
            controller.setCameraOffset(3.6f);

        }
    }
	
	@Override
	public void draw(Batch batch, float x, float y, float scaleX) {
        // The anchored types draw with the origin at their centre; type 3 ignores the X offset and
        // type 4 also ignores y and draws at 0.
        if (type == 11 || type == 3 || type == 4) {
            if (type == 11) {
                batch.draw(getRegion(), x + getOffsetX(), y + getWidth(),
                        scaledWidth / scale3 / 2, (scaledHeight / scale3 / 2),
                        (scaledWidth / scale3) + xOffset * stage.getWidth(),
                        (scaledHeight / scale3) + yOffset * stage.getHeight(),
                        scaleX, 1, 0);
            }
            if (type == 3) {
                batch.draw(getRegion(), x, y + getWidth(),
                        scaledWidth / scale3 / 2, scaledHeight / scale3 / 2,
                        scaledWidth / scale3, scaledHeight / scale3,
                        scaleX, 1, 0);
            }
            if (type == 4) {
                batch.draw(getRegion(), x, 0,
                        scaledWidth / scale3 / 2, scaledHeight / scale3 / 2,
                        scaledWidth / scale3, scaledHeight / scale3,
                        scaleX, 1, 0);
            }
        } else {
            // Only tiles at least 720 tall after scale3 refresh screenY from the controller;
            // smaller ones keep the stored value.
            if (controller != null && getTileSize() * scale3 >= 720) {
                screenY = controller.getScreenY(getTileSize());
            }
            batch.draw(getRegion(),
                    x + getOffsetX(), (y + getWidth()),
                    (getSpanWidth() / 2), (getTileSize() / 2),
                    getSpanWidth() + extraWidth, getTileSize() + (stage.getHeight() * yOffset) + (screenY),
                    scaleX, 1, 0);
        }

	}

    @Override
    public float getOccupiedHeight() {
        return getOffsetY() + getTileSize() + getWidth();
    }

    @Override
	public float getOccupiedWidth() {
        float result;
        // Anchored types with a negative X offset shrink by the overhang; other types subtract the
        // xOffset share of stage width.
        if (type == 11 || type == 3 || type == 4) {
            if (getOffsetX() < 0) {
                result = (getOffsetX() + getSpanWidth()) + getSpanOffset();
            } else {
                result = getSpanWidth() + getSpanOffset();
            }
        } else {
            result = getSpanWidth() + getSpanOffset() - (stage.getWidth() * xOffset);
        }
        return result;
	}
	
}
