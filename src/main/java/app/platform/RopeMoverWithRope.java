/*
 * PathMover that owns a RopeTrack at its spawn point, which markDisposed needs to build a path.
 */
package app.platform;

import com.badlogic.gdx.math.Vector2;

import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;

public class RopeMoverWithRope extends PathMover {
    public RopeMoverWithRope(BattleScene gameV, Vector2 spPos, MapObject info) {
        super(gameV, spPos, info);
        ropeHandler=new RopeTrack(gameV,spPos);
    }
}
