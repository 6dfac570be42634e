/*
 * A full-size overlay group that adds itself to the stage on construction and dims everything
 * behind it with a 60% opaque black image. Mode 1 builds a titled popup panel with a close button
 * and fills it through NetData. Modes 2 and 3 hand the whole overlay to NetData, passing false or
 * true respectively. Any other mode leaves only the empty, stage-sized group. closePopup releases
 * the level map's ad-busy flag when that screen is active and removes the overlay.
 */
package CalmeVo.data;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import screens.LevelMapScreen;

public class MoreGameG extends GGroup {
    /**
     * Texture name used for the mode 1 popup panel.
     */
    String nameTxtPopup = "paper";

    public MoreGameG(Stage stage, float width, float height, int mode) {
        this.setSize(width, height);
        stage.addActor(this);
        if (mode == 1) {
            creatMoreGameTable();
        } else if (mode == 2) {
            creatMoreGameBannerRand();
        } else if (mode == 3) {
            creatMoreGameBannerRandAsset();
        }
    }

    private void creatMoreGameBannerRand() {
        // The dimming image uses the overlay's size, truncated to int, and is then resized to the
        // exact float size.
        Actor bg = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0, Align.bottomLeft, (int) getWidth(), (int) getHeight(), this);
        bg.setSize(getWidth() * 1, getHeight() * 1);
        setPosition(0, 0);
        bg.setPosition(0, 0);
        // These arguments differ from the banner-asset variant only in the final false.
        new NetData(this, getWidth() / 2f, getHeight() / 2f, this, false);
    }

    private void creatMoreGameBannerRandAsset() {
        Actor bg = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0, Align.bottomLeft, (int) getWidth(), (int) getHeight(), this);
        bg.setSize(getWidth() * 1, getHeight() * 1);
        setPosition(0, 0);
        bg.setPosition(0, 0);
        new NetData(this, getWidth() / 2f, getHeight() / 2f, this, true);
    }

    private void creatMoreGameTable() {
        Actor bg = UI.NewImage(new Color(0, 0, 0, 0.6f), 0, 0, Align.bottomLeft, (int) getWidth(), (int) getHeight(), this);
        bg.setSize(getWidth() * 1, getHeight() * 1);
        setPosition(0, 0);
        bg.setPosition(0, 0);
        GGroup gPopup = new GGroup();
        addActor(gPopup);
        Actor bgAlert = UI.NewImage(LoaderGDX.GetTexture(nameTxtPopup), 0, 0, Align.bottomLeft, gPopup);
        gPopup.setSize(bgAlert.getWidth(), bgAlert.getHeight());
        // The panel takes the panel texture's size and is centred on the overlay.
        gPopup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        bgAlert.setPosition(0, 0);
        // The label is anchored at its bottom to the panel's top edge, so the title sits just
        // above the panel.
        UI.NewLabel(Language.instance.GetLang("MoreGame"), Color.WHITE, 1, gPopup.getWidth() / 2, gPopup.getHeight(),
            Align.bottom, gPopup);

        // The close button is centred 10 units left of and 20 units below the panel's top-right
        // corner.
        Image bt_exit = UI.NewImage(LoaderGDX.GetTexture("bt_x"), gPopup.getWidth() - 10, gPopup.getHeight() - 20,
            Align.center, gPopup);
        bt_exit.setOrigin(Align.center);
        bt_exit.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(bt_exit, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The popup is closed before the base touchUp runs.
                MoreGameG.this.closePopup();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        new NetData(gPopup, this);
    }

    public void closePopup() {
        // The ad-busy flag is cleared only when a level map screen exists and is active. The
        // overlay is removed from its parent in every case.
        if (LevelMapScreen.current != null && LevelMapScreen.current.isActive()) {
            LevelMapScreen.current.setAdBusy(false);
        }
        this.remove();
    }


}
