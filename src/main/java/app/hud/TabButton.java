/*
 * Builds a shop tab from two stacked groups, one per look. One group is shown by scaling it to 1
 * while the other is scaled to 0, both around their centres. The tab reports to its ShopScreen
 * owner: select(true, ...) first calls owner.setSelectedTab, then updates the look, and with
 * notify set calls owner.setPageState with this tab's page. A click on an unselected tab plays a
 * sound and selects it with notify. A badge near the top-right corner stays hidden until
 * showBadge(true).
 */
package app.hud;

import CalmeVo.ClickEvent;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.audio.AudioManager;
import screens.ShopScreen;

/**
 * One of the shop's side tabs (item, charact, weapon, iap). The chosen and unchosen looks are two
 * groups that swap by scale, as the achievement tabs do. Selecting a tab makes it the shop's
 * selected tab (which deselects the previous one) and, when notify is set, asks the shop to show
 * its page.
 */
public class TabButton extends GGroup {
    GGroup chosenGroup, unchosenGroup;
    Image badge;
    boolean selected = false;
    int index;
    int page;
    ShopScreen owner;

    public TabButton(int index, float x, float y, String iconName, boolean chosen, int page, GGroup parent, ShopScreen owner) {
        this.index = index;
        this.page = page;
        this.owner = owner;
        // The tab joins its parent before its children are built.
        parent.addActor(this);

        addActor(chosenGroup = new GGroup());
        Image bg = UI.NewImage(LoaderGDX.GetTexture("tab_Chose_bg"), chosenGroup);
        chosenGroup.setSize(bg.getWidth(), bg.getHeight());
        // With the origin at the centre, scaling to 0 shrinks the look into the middle of the tab.
        chosenGroup.setOrigin(Align.center);
        bg.setPosition(0, 0);
        UI.NewImage(LoaderGDX.GetTexture(iconName + "_Chose"), chosenGroup).setPosition(bg.getWidth() / 2, bg.getHeight() / 2, Align.center);

        addActor(unchosenGroup = new GGroup());
        Image bgUnchosen = UI.NewImage(LoaderGDX.GetTexture("tab_UnChose_bg"), unchosenGroup);
        // The unchosen group takes the chosen background's height, so both looks have the same
        // height.
        unchosenGroup.setSize(bgUnchosen.getWidth(), bg.getHeight());
        unchosenGroup.setOrigin(Align.center);
        bgUnchosen.setPosition(0, 0);
        // The unchosen icon is centred on the group's height, which is the chosen background's
        // height, so both icons sit at the same level.
        UI.NewImage(LoaderGDX.GetTexture(iconName + "_UnChose"), unchosenGroup).setPosition(bgUnchosen.getWidth() / 2, unchosenGroup.getHeight() / 2, Align.center);

        // The tab's own size comes from the chosen background, and the badge is placed against it.
        setSize(bg.getWidth(), bg.getHeight());
        setOrigin(Align.center);
        setPosition(x, y);

        badge = UI.NewImage(LoaderGDX.GetTexture("tab_badge"), 0, 0, Align.bottomLeft, this);
        badge.setSize(30, 30);
        // For example, a 100 by 80 tab puts the badge's centre at (90, 72).
        badge.setPosition(getWidth() * 0.9f, getHeight() * 0.9f, Align.center);
        badge.setColor(Color.RED);
        badge.setVisible(false);

        // The starting look and flag are set directly, so the owner gets no setSelectedTab or
        // setPageState call during construction.
        showChosen(chosen);
        selected = chosen;

        addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(TabButton.this, 1f, 1f, .05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only an unselected tab reacts; the selected one keeps its page.
                if (!selected) {
                    AudioManager.instance.play("click_switch");
                    // notify is true, so the shop is asked to show this tab's page.
                    select(true, true);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * On: the shop first deselects its previous tab, then this tab takes the chosen look and
     * drops its badge. notify asks the shop to show (or hide) this tab's page.
     */
    public void select(boolean on, boolean notify) {
        if (on) {
            owner.setSelectedTab(this);
            showBadge(false);
        }
        // Turning a tab off only changes its flag and look. The owner hears nothing about
        // selection, and only hears about the page when notify is set.
        selected = on;
        showChosen(on);
        if (notify) {
            owner.setPageState(on, page);
        }
    }

    private void showChosen(boolean on) {
        chosenGroup.setScale(on ? 1f : 0f);
        unchosenGroup.setScale(on ? 0f : 1f);
    }

    public boolean isSelected() {
        return selected;
    }


    /** A red dot over the tab, e.g. when a new skin was added to the characters page. */
    public void showBadge(boolean show) {
        badge.setVisible(show);
        if (show) {
            // Moving the badge to the front keeps it drawn above any children added after it.
            badge.toFront();
        }
    }
}
