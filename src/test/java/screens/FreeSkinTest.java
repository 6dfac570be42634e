/*
 * Covers the two free-skin paths a win can open. The test calls GameManager's reward methods
 * directly and then FreeSkinPopup.processNextReward, which acts on the queued reward. The first
 * boss card's levelId and requiredLevel pick the skin for takeFreeSkin, and tapping Equip closes
 * the popup with that skin selected. The last normal card goes through watchFreeSkin instead: with
 * no ad the popup never opens, the skin stays unowned, and its NotTakeFG key is saved on disk as
 * "1".
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.skin.SkinItem;
import effects.GameManager;
import game.SkinPanel;
import testutil.GameHarness;

/**
 * The free skins the map hands out after a win (LevelScroller): a boss skin every tenth level is
 * shown and equipped with Equip; the watch-to-take skin of every win needs an ad, and with none it is given up.
 */
public class FreeSkinTest {

    @Test
    public void aTakenSkinIsEquippedAndTheAdGatedOneIsGivenUpWithNoAd() throws Exception {
        GameHarness game = GameHarness.startToHome("free-skin");
        try {
            ArrayList<SkinItem> boss = Ui.field(SkinPanel.instance, "bossCards");
            SkinItem skin = boss.get(0);
            int pack = Ui.field(skin, "levelId"), level = Ui.field(skin, "requiredLevel");
            // The skin must start unowned, or the checks after Equip would prove nothing.
            assertFalse(game.call(skin::isOwned));
            // What the map runs after winning a tenth level, and then on its next open.
            game.run(() -> GameManager.instance.takeFreeSkin(pack, level));
            game.run(() -> FreeSkinPopup.instance.processNextReward());
            // The popup counts as open while it has a stage, and closed once it has none.
            game.until("the free skin popup", () -> FreeSkinPopup.instance.getStage() != null, 300);
            Actor equip = Ui.field(FreeSkinPopup.instance, "equipGroup");
            assertTrue(game.call(equip::isVisible));
            Ui.tap(game, () -> equip);
            game.until("the popup closed", () -> FreeSkinPopup.instance.getStage() == null, 600);
            assertTrue(game.call(skin::isSelected));

            // Every win offers a normal skin for an ad; with no ad it is given up at once, unopened.
            ArrayList<SkinItem> normal = Ui.field(SkinPanel.instance, "normalCards");
            // Only the card's index picks it, as the last of normalCards.
            SkinItem offered = normal.get(normal.size() - 1);
            int p2 = Ui.field(offered, "levelId"), l2 = Ui.field(offered, "requiredLevel");
            assertFalse(game.call(offered::isOwned));
            game.run(() -> GameManager.instance.watchFreeSkin(p2, l2));
            game.run(() -> FreeSkinPopup.instance.processNextReward());
            // Thirty frames give any popup time to attach before the test checks that it never
            // did.
            game.frames(30);
            assertTrue(game.call(() -> FreeSkinPopup.instance.getStage() == null));
            assertFalse(game.call(offered::isOwned));
            assertEquals("1", Ui.savedOnDisk("free-skin").getProperty("NotTakeFG" + Ui.<String>field(offered, "prefKey")));
        } finally {
            game.exit();
        }
    }
}
