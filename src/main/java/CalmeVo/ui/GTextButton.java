/*
 * Combines an image and a label in one group sized to the image. The image fills the group from
 * its corner, the label is centred on it, and the group's origin sits in the middle for scaling.
 */
package CalmeVo.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

/**
 * A button made of a picture with a text centred on it. The group takes the picture's size and
 * its origin sits in the centre, so it scales about its middle when pressed.
 */
public class GTextButton extends GGroup {
    public GTextButton(Image image, Label label) {
        setSize(image.getWidth(), image.getHeight());
        setOrigin(Align.center);
        image.setPosition(0, 0);
        addActor(image);
        label.setAlignment(Align.center);
        label.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        addActor(label);
    }
}
