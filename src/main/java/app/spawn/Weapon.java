/*
 * Fires the player's current weapon at a fixed rate. update records the shooting position and
 * facing and, when enough time has passed, fire builds a projectile chosen by weaponType, which
 * setInfo takes from the SpawnInfo name. Each projectile is constructed with the stored SpawnInfo.
 */
package app.spawn;

import app.audio.AudioManager;
import app.player.PlayerActor;
import game.BattleScene;
import game.projectile.Bowl;
import game.projectile.Dart;
import game.projectile.FireBall;
import game.projectile.Shuriken;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.utils.Array;

public class Weapon {
    PlayerActor stage;
    Vector2 position;
    BattleScene game;
    public float lastShotTime = 0;
    public int burstCount = 10;
    float elapsed=0;
    public float speed=10f;
    float angle=0;
    boolean facingRight=true;
    /**
     * Stays FireBall until setInfo supplies another name; a name that matches no case in fire
     * fires nothing.
     */
    String weaponType = "FireBall";

    SpawnInfo info;

    private Array<GameActor> projectiles = new Array<GameActor>();

    public Weapon(BattleScene game, PlayerActor stage, Vector2 position, float angle) {
        this.game = game;
        this.stage = stage;
        this.position = position;
    }
    /**
     * Only the name decides the weapon; the whole info is kept for the projectiles. The early
     * return leaves weaponType as the assignment would have set it.
     */
    public void setInfo(SpawnInfo info){
        this.info = info;
        String name = info.getName();
        if(weaponType.equals(name)) return;
        weaponType = name;

    }


    /**
     * The given position replaces the stored reference and is not copied.
     */
    public void update(float delta, Vector2 position, boolean isFacingRight) {
        this.position = position;
        this.facingRight = isFacingRight;

        // at most one shot every 0.2 s (times in nanoseconds)
        if(System.nanoTime() - lastShotTime >= 100000000*2f) {
            fire(delta);
            lastShotTime =  System.nanoTime();
        }

    }

    /**
     * Each case stops and then replays the fireball sound, so every shot restarts it, and creates
     * a projectile that is not kept here: Shuriken builds a Dart, Boomerang a Shuriken and RainBow
     * a Bowl. update moves lastShotTime forward even when no case matches.
     */
    void fire(float delta){
        switch (weaponType){
            case "FireBall":
                AudioManager.instance.stop("fireball");
                AudioManager.instance.play("fireball");
                new FireBall(delta,game, position.x, position.y, facingRight,getInfo());
                break;
            case "Shuriken":
                AudioManager.instance.stop("fireball");
                AudioManager.instance.play("fireball");
                new Dart(delta,game, position.x, position.y, facingRight,getInfo());
                break;
            case "Boomerang":
                AudioManager.instance.stop("fireball");
                AudioManager.instance.play("fireball");
                new Shuriken(delta,game, position.x, position.y, facingRight,getInfo());
                break;
            case "RainBow":
                AudioManager.instance.stop("fireball");
                AudioManager.instance.play("fireball");
                new Bowl(delta,game, position.x, position.y, facingRight,getInfo());
                break;
        }
    }
    public SpawnInfo getInfo(){
        return this.info;
    }


}
