package app.platform;

import math.Vec2;

import game.BattleScene;

import data.ActorInfo;

public class RopeMoverWithRope extends PathMover {
    public RopeMoverWithRope(BattleScene gameV, Vec2 spPos, ActorInfo info) {
        super(gameV, spPos, info);
        // Sets the rope handler that PathMover needs before markDisposed builds an ObjectPath.
        ropeHandler=new RopeTrack(gameV,spPos);
    }
}
