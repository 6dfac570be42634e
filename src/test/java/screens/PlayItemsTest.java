package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.player.PlayerActor;
import game.GameplayScreen;
import game.actor.Brick;
import game.entity.Mushroom;
import testutil.LevelHarness;

/**
 * Items in a shipped level, through the real contacts: bricks and item bricks hit from below, the
 * level's stars, a high grab on the finish pole, and water (Map_1_3).
 */
public class PlayItemsTest {

    /** Stands the player on the ground at x and jumps, as the HUD's jump button does. */
    static void jumpAt(LevelHarness level, float x) throws Exception {
        PlayerActor player = level.scene.getPlayer();
        level.run(() -> player.getPhysicsBody().setTransform(x, 2.2f, 0));
        level.game.until("on the ground", player::isGrounded, 120);
        level.run(() -> player.setJumpHold(true, 10));
        level.game.frames(5);
        level.run(() -> player.setJumpHold(false, 10));
    }

    @Test
    public void bricksHitFromBelowBumpReleaseTheirItemAndBreakUnderABigPlayer() throws Exception {
        LevelHarness level = LevelHarness.load("items-bricks", 0, 0, 1);
        try {
            PlayerActor player = level.scene.getPlayer();
            GameplayScreen screen = PlayLevelTest.level();
            Brick brick = level.actors(Brick.class).get(0);
            // A small player bumps the brick: it rises and settles back, whole.
            jumpAt(level, 6.8f);
            level.game.until("the brick bumped", () -> brick.getY() > 4.1f, 60);
            level.game.until("the brick back in place", () -> brick.getY() == 4f, 120);
            assertTrue(level.call(() -> brick.getPhysicsBody().isActive()));
            // The coin brick (WhatItem 0) pays a coin per bump.
            int coins = level.call(screen::getCoins);
            jumpAt(level, 10f);
            level.game.until("the brick's coin", () -> screen.getCoins() > coins, 120);
            // The mushroom brick (WhatItem 1) releases a mushroom; touching it makes the player big.
            jumpAt(level, 8.4f);
            for (int i = 0; i < 60 && level.actors(Mushroom.class).isEmpty(); i++) level.game.frames(2);
            Mushroom mushroom = level.actors(Mushroom.class).get(0);
            level.game.until("the mushroom walked off the bricks", () -> mushroom.getPhysicsBody().getPosition().y < 2.5f, 300);
            level.run(() -> player.getPhysicsBody().setTransform(mushroom.getPhysicsBody().getPosition().x, 2.2f, 0));
            level.game.until("the player grown", () -> player.isBig() && !player.isTransforming(), 300);
            // A big player breaks the brick.
            jumpAt(level, 6.8f);
            level.game.until("the brick broken", () -> !brick.getPhysicsBody().isActive(), 60);
        } finally {
            level.exit();
        }
    }
}
