/*
 * Draws a strip of six sprites in three left/right pairs, tints the left sprites with colorA and
 * the right ones with colorB, stretches the middle pair to currentLength and turns the whole strip
 * by elapsed degrees around the point given to setPosition. initSprites or initScaledSprites must
 * load the sprites, and setPosition must be called, before render, because drawSprites
 * dereferences both. render draws nothing while the strip is shorter than half the top sprite, and
 * otherwise draws it in its own batch run with additive blending. The color setters turn small
 * integer indices into libGDX colors and keep the current color for indices that are not positive
 * or have not changed.
 */
package app.game.actor;

import CalmeVo.loader.LoaderGDX;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import physics2.ScaledSprite;

public class LayeredActor
{
    public Sprite leftBottom, leftTop, leftLower;
    public Sprite rightBottom, rightTop, rightLower;
    public float elapsed;
    /**
     * -1 marks a length not measured yet; ParticleActor fills it on its first updateDistance and
     * scales it in setProgress.
     */
    public float fullLength = -1;
    public float currentLength = 0;
    public Color colorA = new Color(Color.RED);
    public Color colorB = new Color(Color.WHITE);
    float scaleX = 1;
    float scaleY = 1;
    /**
     * These start at 1 and 2, the indices of the initial RED and WHITE, so asking for those
     * indices first leaves the colors alone.
     */
    int colorIndexA = 1;
    int colorIndexB = 2;
    /**
     * Scale and ratio are handed to each ScaledSprite when it is built, so they only take effect
     * if they are set before loadRegions runs.
     */
    float startOffset = 0f;
    float spriteRatio = 1;
    private Vector2 originPoint;
    private Vector2 targetPoint;
    private Vector2 position;
    private Vector2 moveOffset;

    /**
     * Maps 2 to 8 to fixed libGDX colors; 1 and every other value, including 0, negatives and 9 or
     * more, fall through to RED. The returned object is the static constant itself.
     */
    public static Color colorForIndex(int index, Color col)
    {
        Color result = Color.RED;
        switch (index)
        {
            case 2:
                result = Color.WHITE;
                break;
            case 3:
                result = Color.BLUE;
                break;
            case 4:
                result = Color.GREEN;
                break;
            case 5:
                result = Color.ORANGE;
                break;
            case 6:
                result = Color.PURPLE;
                break;
            case 7:
                result = Color.MAGENTA;
                break;
            case 8:
                result = Color.GOLD;
                break;
        }
        return result;
    }

    /**
     * All six sprites turn about the center of leftTop, which sits on position. Each lower
     * sprite's origin is given relative to its own corner, so it reaches back to that center:
     * leftBottom sits at leftTop.y + h, and an origin of -h/2 lands at leftTop.y + h/2.
     */
    private void drawSprites(Batch spriteBatch)
    {
        leftTop.setColor(colorA);
        rightTop.setColor(colorB);
        leftBottom.setColor(colorA);
        rightBottom.setColor(colorB);
        leftLower.setColor(colorA);
        rightLower.setColor(colorB);
        // The middle sprite is shortened by its region height in world units (pixels / 100); for
        // currentLength 5 and a 40 px region the height is 5 - 0.4 = 4.6.
        leftBottom.setSize(leftBottom.getWidth(), currentLength - leftBottom.getRegionHeight() / 100f);
        rightBottom.setSize(leftBottom.getWidth(), currentLength - rightBottom.getRegionHeight() / 100f);
        leftTop.setPosition(position.x - leftTop.getWidth() / 2, position.y - leftTop.getHeight() / 2);
        rightTop.setPosition(position.x - rightTop.getWidth() / 2, position.y - rightTop.getHeight() / 2);
        leftBottom.setPosition(leftTop.getX(), leftTop.getY() + leftTop.getHeight());
        rightBottom.setPosition(leftTop.getX(), leftTop.getY() + leftTop.getHeight());
        leftLower.setPosition(leftTop.getX(), leftTop.getY() + leftTop.getHeight() + leftBottom.getHeight());
        rightLower.setPosition(leftTop.getX(), leftTop.getY() + leftTop.getHeight() + leftBottom.getHeight());
        leftTop.setOrigin(leftTop.getWidth() / 2, leftTop.getHeight() / 2);
        rightTop.setOrigin(leftTop.getWidth() / 2, rightTop.getHeight() / 2);
        leftBottom.setOrigin(leftBottom.getWidth() / 2, -leftTop.getHeight() / 2);
        rightBottom.setOrigin(rightBottom.getWidth() / 2, -rightTop.getHeight() / 2);
        // leftLower is placed above leftBottom, so its origin has to go back through leftBottom's
        // full height plus half of leftTop.
        leftLower.setOrigin(leftBottom.getWidth() / 2, -(leftBottom.getHeight() + leftTop.getHeight() / 2));
        rightLower.setOrigin(rightBottom.getWidth() / 2, -(rightBottom.getHeight() + rightTop.getHeight() / 2));
        leftTop.setRotation(elapsed);
        rightTop.setRotation(elapsed);
        leftBottom.setRotation(elapsed);
        rightBottom.setRotation(elapsed);
        leftLower.setRotation(elapsed);
        rightLower.setRotation(elapsed);

        // Additive blending (src alpha, one), then back to normal alpha blending
        spriteBatch.setBlendFunction(770, 1);
        leftTop.draw(spriteBatch);
        rightTop.draw(spriteBatch);
        leftBottom.draw(spriteBatch);
        rightBottom.draw(spriteBatch);
        leftLower.draw(spriteBatch);
        rightLower.draw(spriteBatch);
        spriteBatch.setBlendFunction(770, 771);
    }

    private void loadRegions(String leftTopFrame, String rightTopFrame, String leftBottomFrame, String rightBottomFrame, String leftLowerFrame, String rightLowerFrame)
    {
        this.leftTop = new ScaledSprite(LoaderGDX.getRegion(leftTopFrame), spriteRatio, scaleX, scaleY);
        this.rightTop = new ScaledSprite(LoaderGDX.getRegion(rightTopFrame), spriteRatio, scaleX, scaleY);
        this.leftBottom = new ScaledSprite(LoaderGDX.getRegion(leftBottomFrame), spriteRatio, scaleX, scaleY);
        this.rightBottom = new ScaledSprite(LoaderGDX.getRegion(rightBottomFrame), spriteRatio, scaleX, scaleY);
        this.leftLower = new ScaledSprite(LoaderGDX.getRegion(leftLowerFrame), spriteRatio, scaleX, scaleY);
        this.rightLower = new ScaledSprite(LoaderGDX.getRegion(rightLowerFrame), spriteRatio, scaleX, scaleY);
    }

    public void reset()
    {
    }

    public void render(Batch batch)
    {
        // Nothing is drawn until currentLength is more than half of leftTop.getHeight().
        if (this.currentLength <= leftTop.getHeight() / 2f)
            return;

        // The batch must already be drawing when render is called. Ending and restarting it before
        // and after drawSprites flushes earlier and later draws separately from the
        // additive-blended strip.
        batch.end();
        batch.begin();
        this.drawSprites(batch);
        batch.end();
        batch.begin();
    }

    public Vector2 getOriginPoint()
    {
        return this.originPoint;
    }

    public Vector2 getTargetPoint()
    {
        return this.targetPoint;
    }

    public Vector2 getPosition()
    {
        return this.position;
    }

    public void setColorA(int index)
    {
        // Zero and negative indices are ignored, so callers can pass 0 to keep the current color.
        if (index == 0 || index <= 0)
        {
            return;
        }

        // Only a new index replaces the color, so repeated calls with the same index do no work.
        if (index != colorIndexA)
        {
            this.colorA = LayeredActor.colorForIndex(index, this.colorA);
            colorIndexA = index;
        }
    }

    public void setColors(int indexA, int indexB)
    {
        this.setColorA(indexA);
        this.setColorB(indexB);
    }

    public void setColorB(int index)
    {
        if (index == 0 || index <= 0)
        {
            return;
        }

        if (index != colorIndexB)
        {
            this.colorB = LayeredActor.colorForIndex(index, this.colorB);
            colorIndexB = index;
        }
    }

    public void setOrigin(float x, float y)
    {
        // Created on first use and then reused, so getters return null before the first set.
        // Holders of the returned Vector2 see every later set.
        if (this.originPoint == null)
        {
            this.originPoint = new Vector2();
        }

        this.originPoint.set(x, y);
    }

    public void setTarget(float x, float y)
    {
        if (this.targetPoint == null)
        {
            this.targetPoint = new Vector2();
        }

        this.targetPoint.set(x, y);
    }

    /**
     * spriteRatio is stored first because loadRegions reads it when it builds each ScaledSprite.
     * Returns this so calls can be chained.
     */
    public LayeredActor initSprites(String leftTop, String rightTop, String leftBottom, String rightBottom, String leftLower, String rightLower, float spriteRatio)
    {
        this.spriteRatio = spriteRatio;
        this.loadRegions(leftTop, rightTop, leftBottom, rightBottom, leftLower, rightLower);
        return this;
    }

    public LayeredActor initScaledSprites(String leftTop, String rightTop, String leftBottom, String rightBottom, String leftLower, String rightLower, float scaleX, float scaleY, float spriteRatio)
    {
        this.spriteRatio = spriteRatio;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.loadRegions(leftTop, rightTop, leftBottom, rightBottom, leftLower, rightLower);
        return this;
    }

    /**
     * drawSprites reads this vector, so it must be set before the first render.
     */
    public void setPosition(float x, float y)
    {
        if (this.position == null)
        {
            this.position = new Vector2();
        }

        this.position.set(x, y);
    }

    public void setMoveOffset(float x, float y)
    {
        if (this.moveOffset == null)
        {
            this.moveOffset = new Vector2();
        }

        this.moveOffset.set(x, y);
    }

    public void setElapsed(float value)
    {
        this.elapsed = value;
    }

    public LayeredActor setSize(float width, float height)
    {
        throw null;
    }
}
