/*
 * Keeps the player's three particle effects, its Weapon handle and its animation track entry
 * behind getters and setters. spawnEffects creates the particles in a foreground group through the
 * BattleScene and stores them. Until that method or a setter runs, the getters return null. The
 * methods at the end return the same objects under other names.
 */
package app.player;

import CalmeVo.Effect.Particle;
import com.esotericsoftware.spine.AnimationState;
import CalmeVo.ui.GGroup;

import game.BattleScene;

import com.badlogic.gdx.math.Vector3;

import app.spawn.SpawnInfo;
import app.spawn.Weapon;

/**
 * Holds the player's particle effects, animation track and animation handle.
 */
public class PlayerEffects {
    private Weapon animHandle;
    private AnimationState.TrackEntry animTrack;
    private Particle bubbleEffect, magnetEffect, starEffect;
    /**
     * Returns null when no handle is set, otherwise the handle's SpawnInfo.
     */
    public SpawnInfo getAnimData(){
        if(animHandle == null) return null;
        return animHandle.getInfo();
    }
    /** The equipped weapon's data, as the scene resolves the next one from it. */
    public SpawnInfo getId(){
        return getAnimData();
    }
    public Weapon getHandle(){
        return animHandle;
    }
    public Particle getBubbleEffect(){
        return bubbleEffect;
    }
    public Particle getMagnetEffect(){
        return magnetEffect;
    }
    public Particle getStarEffect(){
        return starEffect;
    }
    public AnimationState.TrackEntry getAnimTrack(){
        return animTrack;
    }

    public void setHandle(Weapon value){
        animHandle = value;
    }
    public void setBubbleEffect(Particle particle){
        bubbleEffect = particle;
    }
    public void setMagnetEffect(Particle particle){
        magnetEffect = particle;
    }
    public void setStarEffect(Particle particle){
        starEffect = particle;
    }
    public void setAnimTrack(AnimationState.TrackEntry track){
        animTrack = track;
    }

    public void spawnEffects(BattleScene BS, float playerWidth, float playerHeight, GGroup foreground){
        /// Magnet Effect
        Particle magnet = BS.spawnParticleInGroup(
                "ef_magnet",
                new Vector3(playerWidth*0.42f, playerHeight*0.5f, 0),
                true, false, 0.7f, false, foreground);
        setMagnetEffect(magnet);
        // The magnet and the star start hidden, while the bubble stays visible and loops.
        magnet.setVisible(false);
        magnet.start(false);

        // Bubble Effect
        Particle bubble = BS.spawnParticleInGroup("Bubble_1",
                new Vector3(0, playerHeight*0.6f, 0),
                true, false, 0.6f, false, foreground);
        bubble.loop(true);
        bubble.scalePixel(0.6f);
        bubble.start(false);
        setBubbleEffect(bubble);

        /// Star Effect Super Star
        Particle superStar = BS.spawnParticleInGroup("SuperStar",
                new Vector3(playerWidth*0.42f, playerHeight*0.65f, 0),
                true, false, 0.7f, false, foreground);
        setStarEffect(superStar);
        superStar.start(false);
        superStar.scalePixel(0.7f);
        // This is read back through the getter, so it depends on setStarEffect having run above.
        getStarEffect().setVisible(false);
    }

    // Names PlayerActor uses for the same effects.
    public Particle getGrowSmoke(){ return getStarEffect(); }
    public Particle getSparkle(){ return getMagnetEffect(); }
    public Particle getBubbles(){ return getBubbleEffect(); }
    public Weapon getEffectSystem(){ return getHandle(); }
    public AnimationState.TrackEntry getTrack(){ return getAnimTrack(); }
    public void setTrack(AnimationState.TrackEntry track){ setAnimTrack(track); }
}
