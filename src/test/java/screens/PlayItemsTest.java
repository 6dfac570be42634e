/*
 * Checks item behaviour in shipped levels by placing the player with setTransform, pressing inputs
 * and stepping real frames, so every outcome passes through the game's own contact handling.
 * jumpAt is the shared press that hits a brick from below. The tests then wait on actor state,
 * which is either polled through level.game.until or counted through level.actors(...). A vine
 * lookup helper and reflective reads of the session's fields cover state without public access.
 * Each test loads its own level through LevelHarness.load and exits it in a finally block.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.player.PlayerActor;
import effects.GameManager;
import game.GameplayScreen;
import game.actor.Brick;
import game.actor.Gate;
import game.entity.Mushroom;
import game.entity.StarItem;
import testutil.LevelHarness;

/**
 * Items in a shipped level, through the real contacts: bricks and item bricks hit from below, the
 * level's stars, a high grab on the finish pole, and water (Map_1_3).
 */
public class PlayItemsTest {

    /** Stands the player on the ground at x and jumps, as the HUD's jump button does. */
    static void jumpAt(LevelHarness level, float x) throws Exception {
        // Every call makes the same short press from rest: the player is placed at height 2.2
        // above x, waits to be grounded, and jump is held for exactly five frames.
        PlayerActor player = level.scene.getPlayer();
        level.run(() -> player.getPhysicsBody().setTransform(x, 2.2f, 0));
        // Jump is pressed only once the body has landed, so a drop from a previous position never
        // turns into the jump.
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
            // The brick rests at y 4: a rise above 4.1 within 60 frames shows the bump, and the
            // exact equality check afterwards requires it to settle back at precisely 4.
            level.game.until("the brick bumped", () -> brick.getY() > 4.1f, 60);
            level.game.until("the brick back in place", () -> brick.getY() == 4f, 120);
            // A still-active body means the small player's hit left the brick whole; the same
            // check turns false for the big player at the end.
            assertTrue(level.call(() -> brick.getPhysicsBody().isActive()));
            // The coin brick (WhatItem 0) pays a coin per bump.
            int coins = level.call(screen::getCoins);
            jumpAt(level, 10f);
            level.game.until("the brick's coin", () -> screen.getCoins() > coins, 120);
            // The star brick (WhatItem 2) releases a star.
            int stars = level.actors(StarItem.class).size();
            jumpAt(level, 10.8f);
            // Polls up to 60 times two frames, that is 120 frames, for a new star; a loop is used
            // instead of until so the assertion below reports the counts.
            for (int i = 0; i < 60 && level.actors(StarItem.class).size() == stars; i++) level.game.frames(2);
            assertEquals(stars + 1, level.actors(StarItem.class).size());
            // The mushroom brick (WhatItem 1) releases a mushroom; touching it makes the player big.
            jumpAt(level, 8.4f);
            // The same 120-frame poll, waiting for the first mushroom to appear.
            for (int i = 0; i < 60 && level.actors(Mushroom.class).isEmpty(); i++) level.game.frames(2);
            Mushroom mushroom = level.actors(Mushroom.class).get(0);
            // Once the mushroom has dropped below 2.5 it is off the bricks, and the player is put
            // at its x on the ground so the two touch.
            level.game.until("the mushroom walked off the bricks", () -> mushroom.getPhysicsBody().getPosition().y < 2.5f, 300);
            level.run(() -> player.getPhysicsBody().setTransform(mushroom.getPhysicsBody().getPosition().x, 2.2f, 0));
            // Waiting until the transformation is over keeps the next jump from starting
            // mid-growth.
            level.game.until("the player grown", () -> player.isBig() && !player.isTransforming(), 300);
            // A big player breaks the brick.
            jumpAt(level, 6.8f);
            // A brick is counted as broken when its body is no longer active.
            level.game.until("the brick broken", () -> !brick.getPhysicsBody().isActive(), 60);
        } finally {
            level.exit();
        }
    }

    @Test
    public void aStarTouchedCountsOnceInTheLevelsStarsAndTheHud() throws Exception {
        LevelHarness level = LevelHarness.load("items-star", 0, 0, 1);
        try {
            GameplayScreen screen = PlayLevelTest.level();
            // The star over the platform (x 14.4): the player drops onto it.
            level.run(() -> level.scene.getPlayer().getPhysicsBody().setTransform(14.4f, 4.2f, 0));
            // The level's star count is read through getHearts.
            level.game.until("the star counted", () -> screen.getHearts() == 1, 60);
            assertEquals(1, GameplayHud.instance.starCount);
            level.game.frames(30);
            // After 30 more frames on the star the count is still 1, so standing on it does not
            // count it again.
            assertEquals(1, (int) level.call(screen::getHearts));
        } finally {
            level.exit();
        }
    }

    @Test
    public void aHighGrabOnThePoleScoresHighSlidesDownAndEndsInTheWin() throws Exception {
        LevelHarness level = LevelHarness.load("items-pole", 0, 0, 1);
        try {
            PlayerActor player = level.scene.getPlayer();
            // Near the pole (x 36.3) with the camera caught up, then in the air high up and running
            // into it.
            level.run(() -> player.getPhysicsBody().setTransform(34.5f, 1.7f, 0));
            level.game.frames(90);
            // The body is set high at 6.5 and the right input is held, so the player reaches the
            // pole while still in the air.
            level.run(() -> { player.getPhysicsBody().setTransform(35.6f, 6.5f, 0); player.setMoveRightInput(true); });
            // isAutoPlaying turning true is taken as the grab.
            level.game.until("the grab", player::isAutoPlaying, 60);
            float grabY = level.call(() -> player.getPhysicsBody().getPosition().y);
            assertTrue("grabbed high: " + grabY, grabY > 5f);
            // The ride down the pole ends on the ground.
            level.game.until("slid down", () -> player.getPhysicsBody().getPosition().y < 1.7f, 300);
            // The mark (tenths of the pole's height, 8 here) x 1000 is counted; the win result opens.
            level.game.until("the win result", () -> ResultPopup.instance.isActive(), 1200);
            // The check is for exactly 8000, so any other points collected in this run would fail
            // it.
            assertEquals(8000, app.hud.HudPanel.instance.getCollected());
        } finally {
            level.exit();
        }
    }

    @Test
    public void theVineBrickGrowsAVineThatLeadsUpIntoTheSubArea() throws Exception {
        LevelHarness level = LevelHarness.load("items-vine", 0, 0, 2);
        try {
            PlayerActor player = level.scene.getPlayer();
            // Map_1_2's vine brick (WhatItem 3, x 10.4..11.2) bumped from below grows a vine of its
            // picture's width up to the view's height.
            jumpAt(level, 10.8f);
            for (int i = 0; i < 60 && vine(level) == null; i++) level.game.frames(2);
            Gate vine = vine(level);
            // The vine's width is 0.8, the brick's span: 11.2 - 10.4.
            assertEquals(0.8f, level.call(vine::getWidth), 0.001f);
            // The vine has finished growing when its image is at least as tall as the scene's view
            // height.
            level.game.until("the vine grown", () -> vine.getImage().getHeight() >= level.scene.getViewHeight(), 240);
            // The player on the brick takes hold of it and climbs into sub-area 1.
            level.run(() -> { player.getPhysicsBody().setTransform(10.8f, 5.4f, 0); player.getPhysicsBody().setAwake(true); });
            // The session's gameCore and lastMapName are private, so both are read reflectively by
            // name.
            GameplayScreen session = (GameplayScreen) LevelHarness.field(GameManager.instance, "gameCore");
            // Polls up to 60 times ten frames, 600 frames in all, for the session's last map name
            // to become the sub-area's.
            for (int i = 0; i < 60 && !"Map_1_2_1".equals(level.call(() -> LevelHarness.field(session, "lastMapName"))); i++)
                level.game.frames(10);
            assertEquals("Map_1_2_1", level.call(() -> LevelHarness.field(session, "lastMapName")));
        } finally {
            level.exit();
        }
    }

    private static Gate vine(LevelHarness level) throws Exception {
        // Returns the first Gate whose isVine is true, or null; the polling loops above rely on
        // that null to keep waiting.
        for (Gate gate : level.actors(Gate.class)) if (gate.isVine()) return gate;
        return null;
    }

    @Test
    public void inTheWaterThePlayerSwimsSlowlyAndFloats() throws Exception {
        LevelHarness level = LevelHarness.load("items-water", 0, 0, 3);
        try {
            PlayerActor player = level.scene.getPlayer();
            // On land the walk reaches about 4 a second.
            level.run(() -> { player.getPhysicsBody().setTransform(20f, 1.7f, 0); player.setMoveRightInput(true); });
            level.game.frames(40);
            assertFalse(level.call(player::isSwimming));
            assertTrue(level.call(() -> player.getPhysicsBody().getLinearVelocity().x) > 3.5f);
            // In the water (x 24 to 51.2) the walk on the bottom is cut to under 2.
            level.run(() -> { player.getPhysicsBody().setTransform(33.5f, 1.7f, 0); player.getPhysicsBody().setLinearVelocity(0, 0); });
            level.game.frames(40);
            level.run(() -> player.setMoveRightInput(false));
            assertTrue(level.call(player::isSwimming));
            float walked = level.call(() -> player.getPhysicsBody().getPosition().x) - 33.5f;
            // Over the 40 frames in the water the player must cover more than 0.2 but less than
            // 1.3 from x 33.5.
            assertTrue("slowed: " + walked, walked > 0.2f && walked < 1.3f);
            // A stroke lifts the player; it then sinks under a fraction of the gravity.
            level.run(() -> player.setJumpHold(true, 10));
            level.game.frames(40);
            float top = level.call(() -> player.getPhysicsBody().getPosition().y);
            // A stroke held for 40 frames must lift the body above 3.
            assertTrue("lifted: " + top, top > 3f);
            level.game.until("sinking", () -> player.getPhysicsBody().getLinearVelocity().y < 0, 60);
            level.game.frames(20);
            float vy = level.call(() -> player.getPhysicsBody().getLinearVelocity().y);
            // Twenty frames after the descent starts, the fall speed must stay between 0 and -2.
            assertTrue("sinks slowly: " + vy, vy > -2f && vy < 0);
            // Walked over the boat sunk at x 24.8, the player rides it and is let go past its edge.
            app.platform.Boat boat = level.actors(app.platform.Boat.class).get(0);
            // Placed 0.8 above the boat's body with no velocity, the player lands on it.
            level.run(() -> { player.getPhysicsBody().setTransform(boat.getPhysicsBody().getPosition().x,
                    boat.getPhysicsBody().getPosition().y + 0.8f, 0); player.getPhysicsBody().setLinearVelocity(0, 0); });
            // The ride is recognised by the player's linked actor being the boat, and ends when
            // that link clears.
            level.game.until("on the boat", () -> player.getLinkedActor() == boat, 120);
            level.run(() -> player.setMoveRightInput(true));
            level.game.until("let go by the boat", () -> player.getLinkedActor() == null, 120);
            level.run(() -> player.setMoveRightInput(false));
            level.game.frames(60);
            // Past the far edge the swim ends.
            level.run(() -> { player.getPhysicsBody().setTransform(51.6f, 2f, 0); player.getPhysicsBody().setAwake(true); });
            level.game.until("out of the water", () -> !player.isSwimming(), 60);
        } finally {
            level.exit();
        }
    }
}
