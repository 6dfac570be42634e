/*
 * A tab button inside a bar. It takes a third of the bar's width, stacks an unselected and a
 * selected background under an icon, and toggles which background is visible. A press scales it
 * and a release selects it, which hands the slot to ShopScreen; deselection comes from outside
 * through setSelected(false).
 */
package slots;

import CalmeVo.ClickEvent;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import screens.ShopScreen;

/**
 * One of the three character sub-tabs in the shop's 603 x 62 bar: slot 0 lists the owned skins,
 * slot 1 the normal ones and slot 2 the boss ones (ShopScreen.selectSkinSlot shows the list).
 */
public class SkinSlot extends GGroup {
    /**
     * Indexed by slot number, so index must be 0, 1 or 2.
     */
    static final String[] ICONS = {"SkinIcon", "Local_Charac", "Local_Boss"};

    int index;
    boolean selected = false;
    Image chosenImage, unchosenImage;

    public SkinSlot(int index, GGroup bar) {
        this.index = index;
        bar.addActor(this);
        // In a 603-wide bar each slot is 201 wide, and slot 2 starts at x 402.
        float width = bar.getWidth() / 3;
        setSize(width, bar.getHeight());
        setPosition(width * index, 0);
        setOrigin(Align.center);

        unchosenImage = UI.NewImage(LoaderGDX.GetTexture("bt_xam"), 0, 0, Align.bottomLeft, this);
        unchosenImage.setSize(getWidth(), getHeight());
        chosenImage = UI.NewImage(LoaderGDX.GetTexture("btn_green"), 0, 0, Align.bottomLeft, this);
        chosenImage.setSize(getWidth(), getHeight());
        Image icon = UI.NewImage(LoaderGDX.GetTexture(ICONS[index]), this);
        // The icon is fitted to 90% of the slot height, keeping its proportions.
        float iconScale = getHeight() * 0.9f / icon.getHeight();
        icon.setSize(icon.getWidth() * iconScale, icon.getHeight() * iconScale);
        icon.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        // Paints the initial unselected look, since selected starts false.
        refresh();

        addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // On press the slot is scaled to 1 over 0.05 seconds.
                ScaleSmooth(SkinSlot.this, 1f, 1f, .05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Release selects the slot whatever its current state, so tapping a slot that is
                // already selected asks the shop again.
                setSelected(true);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Selecting asks the shop to show this slot's list; the shop deselects the previous slot.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        refresh();
        if (selected) {
            // Only selection notifies the shop; setSelected(false) just repaints.
            ShopScreen.instance.selectSkinSlot(index, this);
        }
    }

    /** Repaints the chosen or unchosen look. */
    public void refresh() {
        chosenImage.setVisible(selected);
        unchosenImage.setVisible(!selected);
    }
}
