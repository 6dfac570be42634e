/*
 * Group that turns on scene2d transform only while it is scaled or rotated, can freeze its actions
 * with a pause flag, and offers empty touch hooks that run_Listener dispatches to by type code.
 * Every scale setter and rotationChanged end with checkTransform, so the transform flag follows
 * the latest scale and rotation.
 */
package CalmeVo.ui;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.scenes.scene2d.Group;

public class GGroup extends Group {
    private boolean pause;

    public GGroup() {
        // Starts without transform, so while it is unscaled and unrotated the batch transform
        // matrix is left untouched.
        setTransform(false);
    }

    public GGroup(boolean isTmp) {
        setTransform(isTmp);
    }

    /**
     * Transform stays on while either scale differs from 1 or rotation differs from 0. For
     * example, setScale(1.2f) turns it on, and setScale(1) at rotation 0 turns it off again,
     * replacing any value given to the constructor.
     */
    private void checkTransform() {
        boolean isChange = getScaleX() != 1 || getScaleY() != 1;
        isChange = isChange || getRotation() != 0;
        setTransform(isChange);
    }

    @Override
    public void act(final float delta) {
        // While paused, actions of the group and its children stop advancing, but drawing still
        // happens.
        if (!pause) {
            super.act(delta);
        }
    }

    public Vector2 getCenterBody() {
        return new Vector2(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
    }

    public Vector2 getCenterPosition() {
        return new Vector2(getX(1), getY(1));
    }

    public boolean isPause() {
        return pause;
    }

    public GGroup origin(int a) {
        setOrigin(a);
        return this;
    }

    public GGroup pos(float x, float y) {
        return pos(x, y, 1);
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        checkTransform();
    }

    // type: 1 = down, 2 = drag, 3 = up
    public void run_Listener(int type, float x, float y) {
        // Codes other than 1, 2 and 3 are ignored.
        switch (type) {
            case 1: {
                touch_Down(x, y);
            }
            break;
            case 3: {
                touch_Up(x, y);
            }
            break;
            case 2: {
                touch_Drag(x, y);
            }
            break;
        }
    }

    @Override
    public void scaleBy(final float scale) {
        super.scaleBy(scale);
        checkTransform();
    }

    @Override
    public void scaleBy(final float scaleX, final float scaleY) {
        super.scaleBy(scaleX, scaleY);
        checkTransform();
    }

    @Override
    public void setScale(final float scale) {
        super.setScale(scale);
        checkTransform();
    }

    @Override
    public void setScale(final float scaleX, final float scaleY) {
        super.setScale(scaleX, scaleY);
        checkTransform();
    }

    public void setPause(boolean b) {
        this.pause = b;
    }

    public void setPos(Vector2 v, int a) {
        setPosition(v.x, v.y, a);
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        checkTransform();
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        checkTransform();
    }

    /**
     * Empty hooks that subclasses override to react to run_Listener calls.
     */
    public void touch_Down(float x, float y) {
    }

    public void touch_Drag(float x, float y) {
    }

    public void touch_Up(float x, float y) {
    }

    public GGroup size(float x, float y) {
        setSize(x, y);
        return this;
    }

    public GGroup pos(float x, float y, int a) {
        setPosition(x, y, a);
        return this;
    }
}
