package app.sprites;

import actor.ActorInfo;

import game.BattleScene;
import game.core.PhysicsActor;

import math.Vec2;

/**
 * Spinning shot using the default base scale from GameConfig.
 */
public class SpinShot extends SpinningShot {
    public SpinShot(BattleScene scene, ActorInfo actorInfo, Vec2 p, int scale, PhysicsActor target, Runnable onfinish) {
        super(scene, actorInfo, p, scale, target, onfinish);

    }
}
