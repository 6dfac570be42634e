/*
 * For each of four weapons it starts a fresh game, buys and equips every one but FireBall in the
 * shop, loads Map_1_1 through LevelHarness, and throws at the first enemy until it is fully dead.
 * FireBall needs no purchase because the new saves already have it equipped, which the assertion
 * after loading confirms.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.prefs.GameProgress;
import app.ui.skin.ShopItem;
import effects.GameManager;
import game.enemy2.EnemyActor;
import testutil.GameHarness;
import testutil.LevelHarness;

/**
 * The fire key throws the equipped weapon and what it throws hurts: the saved FireBall, and each
 * weapon the shop's weapon tab sells, bought with coins and used, kills the goomba of Map_1_1.
 */
public class WeaponThrowTest {

    /** From the home screen: the weapon tab's card of the weapon bought with coins and used, and the shop closed. */
    static void buyAndUse(GameHarness game, String weapon) throws Exception {
        // Sets the coins to exactly 2000, whatever the new saves held, before the purchase.
        game.run(() -> GameManager.instance.addScore(2000 - GameProgress.instance.getMoney()));
        game.run(() -> ShopScreen.instance.showShop(HomeScreen.instance, false, false, 0));
        game.until("the shop", () -> ShopScreen.instance.getStage() != null, 300);
        Ui.tap(game, () -> ShopScreen.instance.tabs.get(2));
        ShopItem card = game.call(() -> {
            // Cards are matched on their private prefKey, the same name the loop passes in.
            for (ShopItem c : ShopScreen.instance.skillList) if (Ui.field(c, "prefKey").equals(weapon)) return c;
            throw new AssertionError("no card for " + weapon);
        });
        Ui.tap(game, () -> Ui.field(card, "coinButton"));
        // Buy first, then Use; each tap waits until its button can be hit.
        Ui.tap(game, () -> Ui.field(card, "useButton"));
        Ui.tap(game, () -> Ui.field(ShopScreen.instance, "closeImage"));
        game.until("home again", () -> ShopScreen.instance.getStage() == null, 300);
    }

    @Test
    public void eachWeaponOfTheShopIsThrownByTheFireKeyAndKillsTheGoomba() throws Exception {
        for (String weapon : new String[] {"FireBall", "Shuriken", "Boomerang", "RainBow"}) {
            GameHarness game = GameHarness.startToHome("weapon-" + weapon);
            try {
                if (!weapon.equals("FireBall")) buyAndUse(game, weapon);
                LevelHarness level = LevelHarness.load(game, 0, 0, 1);
                // The loaded player's equipment must be the weapon just bought, which shows the
                // shop's choice reached the level.
                assertEquals(weapon, level.call(() -> level.scene.getPlayer().getEquipment().getId().getName()));
                EnemyActor goomba = level.actors(EnemyActor.class).get(0);
                // At most ten throws, stopping once the goomba is fully dead; the assertion after
                // fails if ten were not enough.
                for (int i = 0; i < 10 && !level.call(goomba::isFullyDead); i++) level.throwAt(goomba);
                assertTrue(weapon + " kills the goomba", level.call(goomba::isFullyDead));
            } finally {
                game.exit();
            }
        }
    }
}
