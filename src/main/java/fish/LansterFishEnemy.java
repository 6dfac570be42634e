/*
 * Extends Enemy with one change: onEnterFlying runs the inherited step, then sets the data texture
 * to GameConfig.lanternfishName, so that later write is the one that stays.
 */
package fish;

import app.enemy.Enemy;
import app.level.GameConfig;
import game.BattleScene;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

/**
 * "LansterFish" (Move layer): the swimming Fish enemy with the lantern-fish skeleton
 * (GameConfig.lanternfishName).
 */
public class LansterFishEnemy extends Enemy {

    public LansterFishEnemy(BattleScene scene, Vector2 position, MapObject info) {
        super(scene, position, info);
    }

    @Override
    public void onEnterFlying() {
        super.onEnterFlying();
        setDataTexture(GameConfig.lanternfishName);
    }
}
