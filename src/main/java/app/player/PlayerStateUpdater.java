/*
 * Runs the scripted player sequences that bypass normal control. These are a reset at the respawn
 * point, numbered states that step from 2 to 5 and from 6 to 7, pipe entry and exit moves chosen
 * by level and entry step, and a launch that flips the sprite and fires a jump. The class keeps
 * only the PlayerActor reference, so all progress lives in the player's flags and state number.
 * Each updateState call runs the reset branch before the update branch and checks the state blocks
 * in ascending order, so one call can pass through several states.
 */
package app.player;

import CalmeVo.GAction;

import game.BattleScene;
import app.level.GameConfig;
import math.Easing;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.BodyDef;

public class PlayerStateUpdater
{
	private PlayerActor player;

	// ==== CONSTRUCTOR ====
	public PlayerStateUpdater(PlayerActor paramPlayerActor) {
		this.player = paramPlayerActor;
	}

	/**
	 * Advances the scripted state of the PlayerActor.
	 * @param delta seconds since the last screen update.
	 * @param canReset puts the player back at the respawn point and restarts the state sequence
	 * @param canUpdate runs the state steps
	 * @param battleScene the scene the player is in
	 */
	public void updateState(float delta, boolean canReset, boolean canUpdate, BattleScene battleScene) {

		// Velocity is zeroed before the 0.5 upward impulse so leftover motion does not add to it.
		// Gravity scale 0.5 makes the rise and fall slower. State 1 with the frozen flag then
		// selects the climbing block.
		if (canReset)
		{
			player.setStop(false);
			player.setBouncing(true);

			player.getPhysicsBody().setTransform(player.getRespawnPoint().x, player.getRespawnPoint().y, 0.0f);
			player.getPhysicsBody().setGravityScale(0.5f);
			player.setFrozen2(true);
			player.setState(1);
			player.getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
			player.getPhysicsBody().applyLinearImpulse(new Vector2(0.0F, 0.5F), player.getPhysicsBody().getWorldCenter(), true);
		}

		if (canUpdate)
		{
			// Clearing the hit flag every pass lets the next setHit(true) start the bubble effect
			// again.
			player.setHit(false);

			//  CLIMBING ANIMATION
			if (player.getState() == 1 && player.isFrozenState())
			{
				battleScene.setPhysicsDebug(true);
				if (!player.isEntering() && !player.isExiting() && !player.isGrounded())
					player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixClimb, true);

				// Facing right, the sprite sits half a width plus 0.2 left of the body centre and
				// 0.2 lower. Facing left it sits only 0.1 left.
				if (player.isLookingRight()) {
					player.setPosition(
						player.getPhysicsBody().getPosition().x + -(player.getWidth() / 2f + 0.2f),
						player.getPhysicsBody().getPosition().y -0.2f
					);
				}
				else
				{
					player.setPosition( player.getPhysicsBody().getPosition().x - 0.1f, player.getPhysicsBody().getPosition().y);
				}

				if (!player.isEntering() && !player.isExiting() && player.isGrounded())
				{
					player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixClimb, false);
				}

				// With width 1.0 and respawn x 10, facing right and not sprinting gives x 9.5.
				// Facing left while sprinting gives 10 + 0.8 = 10.8.
				float x= player.getRespawnPoint().x - ((player.isLookingRight()
						? (!player.isSprinting() ? 0.5f * player.getWidth() : player.getWidth() * 0.8f)
						: -(!player.isSprinting() ? player.getWidth() * 0.5f : player.getWidth() * 0.8f)));
				float y = player.getPhysicsBody().getPosition().y;

				player.getPhysicsBody().setTransform(x, y, 0.0f);
			}

			if (player.getState() == 2 && player.isCharging())
			{
				player.getPhysicsBody().setTransform(player.getRespawnPoint().x, player.getPhysicsBody().getPosition().y, 0.0f);
				// A static body ignores gravity and impulses, so the player holds the respawn x
				// until the swinging flag reaches state 4, which restores a dynamic body.
				player.getPhysicsBody().setType(BodyDef.BodyType.StaticBody);
				player.setCharging(false);
				player.setRiding(true);
				player.setState(3);
			}

			if (player.getState() == 3 && player.isRiding())
			{
				if (player.isSwinging())
				{
					player.setPosition(player.getPhysicsBody().getPosition().x, player.getPhysicsBody().getPosition().y);
					player.setRiding(false);
					player.setState(4);
				} else
					player.getPhysicsBody().setTransform(player.getRespawnPoint().x, player.getPhysicsBody().getPosition().y, 0.0f);
			}

			if (player.getState() == 4 && player.isSwinging())
			{
				player.getPhysicsBody().setType(BodyDef.BodyType.DynamicBody);
				player.setSwinging(false);
				player.updateStomp(true);
				player.setState(5);
			}

			if (player.getState() == 5 && player.isDashing())
			{
				// A left-flipped sprite (scaleX -1) that is not moving right is turned to face
				// right before the walk.
				if (!player.isMoveRight() && player.getScaleX() == -1.0f)
				{
					player.setMoveRight(true);
					player.setScaleX(1.0F);
				}

				// Each pass pushes right and down. With camera right edge 20 and width 1, the push
				// stops once the body centre passes x = 18.
				player.getPhysicsBody().applyLinearImpulse(new Vector2(0.1f, -0.1f), player.getPhysicsBody().getWorldCenter(), true);

				if (!player.isEntering() && !player.isExiting())
					player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixWalk, true);

				player.setPosition(player.getPhysicsBody().getPosition().x, player.getPhysicsBody().getPosition().y);
				if (player.getCenterBody().x + 2.0f * player.getWidth() > battleScene.getCamera().getCameraRight())
				{
					player.getPhysicsBody().setLinearVelocity(0.0f, 0.0f);
					player.updateStomp(false);
				}
			}

			if (player.getState() == 6)
			{
				player.getPhysicsBody().setActive(false);
				player.getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
				// FadeColor receives -delta. When its result reaches zero or below, state 7 is
				// set, which isAutoPlayDone reports.
				if (player.getBodySpine().mySpine.FadeColor(-delta, 0.0F) <= 0.0F)
				{
					player.setState(7);
				}
			}

			if (player.getState() == 8)
			{
				// Any frame other than the last resets the timer to 0, so the timer measures time
				// spent on the last frame.
				player.setAnimTimer((player.getCurrentFrame() == player.getLastFrame()) ? (player.getAnimTimer() + delta) : 0.0F);
				player.setPosition(player.getPhysicsBody().getPosition().x, player.getPhysicsBody().getPosition().y);
			}

			// The body is stopped and deactivated so that physics ignores it while the sprite is
			// moved by hand below.
			if (player.isGrounded2() && !player.isLaunching() && !player.isEntering() && !player.isExiting())
			{
				player.setMoveRight(false);
				player.setMoveLeft(false);
				player.getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
				if (player.getPhysicsBody() != null && player.getPhysicsBody().isActive())
					player.getPhysicsBody().setActive(false);

				if (player.isOnGround())
				{
					//  GET INTO PIPE
					if (!player.isInsidePipe())
					{
						battleScene.getCamera().setFollowMode(0, player);
						player.setLastSafePosition(new Vector2(player.getX(), player.getY()));
						player.setInsidePipe(true);
					} else if (player.getLevel() == 1)
					{
						// The sprite sinks 2 units per second while drifting toward the exit
						// actor's centre x. The move ends two tile heights (divided by 100) below
						// the entry point, so a tile height of 64 gives 1.28 units.
						if (player.getY() <= player.getLastSafePosition().y - (GameConfig.tileHeight * 2) / 100.0f)
						{
							battleScene.showHud();
							player.setBouncing(false);
						} else
						{
							float diff = (player.getCenterBody().x < battleScene.getExitActor().getCenter().x) ? delta : 0.0F;
							diff = (player.getCenterBody().x > battleScene.getExitActor().getCenter().x) ? -delta : diff;
							player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixIdle, true);
							player.setPosition(player.getX() + diff, player.getY() - delta * 2.0F);
						}
					} else if (player.getLevel() == 2)
					{
						// The sprite walks right by delta per call until 1.5 units past the entry
						// x, steering y toward the exit actor's y and hiding once past the exit's
						// right edge. After that, subState 2 reactivates the body; any other value
						// stops the camera.
						if (player.getX() <= player.getLastSafePosition().x + 1.5F)
						{
							player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixWalk, true);
							float diff = (player.getY() < battleScene.getExitActor().getY()) ? delta : 0.0F;
							diff = (player.getY() > battleScene.getExitActor().getY()) ? -delta : diff;
							if (player.getX() >= battleScene.getExitActor().getX() + battleScene.getExitActor().getWidth() && player.isVisible())
								player.setVisible(false);
							player.setPosition(player.getX() + delta, player.getY() + diff);
						}	else if (player.getSubState() == 2)
						{
							player.getPhysicsBody().setActive(true);
							battleScene.showHud();
							player.setBouncing(false);
						} else
						{
							battleScene.stopCamera();
							player.setBouncing(false);
						}
					} else if (player.getLevel() == 3)
					{
						if (player.getY() < battleScene.getCamera().getCameraBottom() + player.getHeight() / 2.0F)
						{
							// With width 1.0, facing right and not sprinting adds 0.1 to the body
							// x. Facing left while sprinting subtracts 0.3.
							float xMove = (player.isLookingRight()
									? (player.isSprinting() ? player.getWidth() * 0.15f : player.getWidth() * 0.1f)
									: -(player.isSprinting() ? player.getWidth() * 0.3f : player.getWidth() * 0.4f));
							player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixClimb, true);
							player.setPosition(player.getPhysicsBody().getPosition().x + xMove, player.getY() + delta * 2.0F);
						} else
						{
							player.setMoving(false);
							player.getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
							battleScene.showHud();
							player.setBouncing(false);
						}
					}
				} else if (player.getEntryStep() < 2)
				{
					// The sprite rises until it reaches the body's y. Entry step 0 then returns
					// control and reactivates the body. Step 1 leaves the bouncing and hidden
					// flags set and starts the launch instead.
					if (player.getY() >= player.getPhysicsBody().getPosition().y)
					{
						player.setInsidePipe(false);
						battleScene.getCamera().setFollowMode(2, player);
						player.setOnGround(false);
						player.setSubState(0);
						if (player.getEntryStep() == 0)
						{
							player.setBouncing(false);
							player.setGrounded2(false);
							if (player.getPhysicsBody() != null && !player.getPhysicsBody().isActive())
								player.getPhysicsBody().setActive(true);
						} else if (player.getEntryStep() == 1)
						{
							player.getBodySpine().mySpine.cur_animation = "";
							player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixClimb, true);
							battleScene.showAfx("pipe");
							player.setLaunching(true);
						}
					} else
					{
						if (player.getEntryStep() != 0)
							player.getBodySpine().setAnim(player.getNameAnim() + GameConfig.suffixClimb, true);
						player.setPosition(player.getX(), player.getY() + delta * 2.0F);
					}
				} else if (player.getY() <= player.getPhysicsBody().getPosition().y)
				{
					player.setInsidePipe(false);
					battleScene.getCamera().setFollowMode(2, player);
					player.setOnGround(false);
					player.setSubState(0);
					player.setBouncing(false);
					player.setGrounded2(false);
					player.setGrounded(false);
					if (player.getPhysicsBody() != null && !player.getPhysicsBody().isActive())
						player.getPhysicsBody().setActive(true);
				} else
				{
					player.setPosition(player.getX(), player.getY() - delta * 2.0F);
				}
			}
			else if (player.isEntering() || player.isExiting())
			{
				player.updateAnimation(delta);
			}

			//   LAUNCHING ACTION
			if (player.isLaunching())
			{
				// During the launch the body follows the sprite, not the reverse.
				player.getPhysicsBody().setTransform(player.getX(), player.getY(), 0.0F);
				if (player.getJumpState() == 0)
				{
					// Step 0 raises the sprite 2 units per second up to previousPosition y, then
					// starts a 0.2-second flip to scaleX -1. Step 1 then runs in the same call. A
					// sprite that is already flipped is reset to scale 1 first.
					if (player.getScaleX() == 1.0F)
					{
						if (player.getY() < player.getPreviousPosition().y)
						{
							player.setY(player.getY() + delta * 2.0F);
						}
	 					else
						{
							GAction.ScaleTo(player, -1.0F, 1.0F, 0.2F, Easing.standard, null);
							player.setJumpState(1);
						}
				} else player.setScaleX(1.0F);
			}

				if (player.getJumpState() == 1)
				{
					battleScene.getCamera().setFollowMode(2, player);
					player.setOnGround(false);
					player.setSubState(0);
					if (player.getPhysicsBody() != null && !player.getPhysicsBody().isActive())
						player.getPhysicsBody().setActive(true);

					player.state = PlayerCharacter.PlayerState.STANDING;
					player.setGrounded(true);
					player.getPhysicsBody().setGravityScale(1.0F);
					player.setMoveUp(true);
					player.getPhysicsBody().setLinearVelocity(0.0F, 0.0F);
					// Velocity is zeroed and the impulse is mass times (4, 11), so the body leaves
					// at 4 right and 11 up whatever its mass.
					player.getPhysicsBody().applyLinearImpulse(new Vector2(4.0F * player.getPhysicsBody().getMass(), 11.0F * player.getPhysicsBody().getMass()), player.getPhysicsBody().getWorldCenter(), true);
					player.setGrounded(false);
					player.state = PlayerCharacter.PlayerState.JUMPING;
					player.setJumping(true);
					player.setHealthScale(0.1F);
					player.setBouncing(false);
					player.setGrounded(false);
					player.setGrounded2(false);
					player.setLaunching(false);
					player.setJumpState(2);
				}
			}
		}
	}
}
