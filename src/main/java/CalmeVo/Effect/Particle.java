/*
 * Wraps one pooled particle effect as a scene actor. The constructor takes an effect from the pool
 * that LoaderGDX.inst returns for a name. start and stop toggle isRun and visibility. While the
 * actor is running and visible, act advances the effect each frame and draw renders it. When a
 * non-looping effect completes, act stops the actor. Unless doneDestroy was switched off, destroy
 * then returns the effect to its pool and removes the actor, so the effect must not be touched
 * afterwards.
 */
package CalmeVo.Effect;

import CalmeVo.loader.LoaderGDX;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

public class Particle extends GGroup {
	private boolean isLoop, isRun,doneDestroy=true;// tự remove particle khi chạy xong
	private PooledEffect effect;// hiệu ứng chính của particle
	private ParticleEffectPool pool;
	String namePart = "";
	float dt = 0;

	public Particle(String name) {
	
		// If no pool exists for the name, the name falls back to "RunSmoke" and the lookup is
		// repeated. namePart records the name actually used.
		pool = LoaderGDX.inst.getEffect(name);
		if (pool == null) {
			name = "RunSmoke";
		}
		namePart = name;
		pool = LoaderGDX.inst.getEffect(name);
		effect = pool.obtain();
		effect.reset();
		// With emitter blend clean-up off, the blend function left by the effect stays set, which
		// is why draw restores it after drawing the effect.
		effect.setEmittersCleanUpBlendFunction(false);
	}

	public void act(float delta) {
		super.act(delta);
		if (isRun && isVisible()) {
			// A looping Particle restarts a completed effect with reset(false), which keeps the
			// current scaling instead of resetting it.
			if (effect.isComplete()) {
				if (!isLoop) {
					stop();
					if(doneDestroy)destroy();

					// Returning here skips update on the frame the effect ends, so a destroyed
					// effect is not advanced after it was freed.
					return;
				}
				effect.reset(false);

			}

			effect.update(delta);
			// Records this frame's delta.
			dt = delta;
		}

	}

	public void changeColor(Color c) {
		for (ParticleEmitter e : effect.getEmitters()) {

			// A single RGB triple gives each emitter one constant tint over its whole life.
			e.getTint().setColors(new float[] { c.r, c.g, c.b });
		}
	}

	public Particle destroy() {
		isRun = false;
		pool.free(effect);
		remove();
		return this;
	}


	public void doneDestroy(boolean ck)
	{
		doneDestroy=ck;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (isRun && isVisible()) {
			// Re-applies the actor position to the effect before drawing, so moving the actor
			// moves the emitted particles.
			pos(getX(), getY());
			effect.draw(batch);
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			super.draw(batch, parentAlpha);
		}

	}

	public boolean isRun() {
		return isRun;
	}

	public Particle loop(boolean b) {
		isLoop = b;
		return this;
	}

	public Particle parent(GGroup parent) {
		parent.addActor(this);
		return this;
	}

	public Particle reset() {
		isRun = true;
		effect.reset();
		return this;
	}

	public void rotZ(float rot) {
		for (ParticleEmitter pe : effect.getEmitters()) {
			pe.getRotation().setHigh(rot);
		}
	}

	public Particle scale(float size) {
		// scaleEffect multiplies the current scale, so repeated calls compound. For example, 2
		// then 2 gives 4.
		effect.scaleEffect(size);
		return this;
	}

	public void scalePixel(float size) {
		if (effect != null) {
			effect.reset();
			// reset() clears earlier scaling first, so the size is absolute in percent. For
			// example, scalePixel(50) always gives half size.
			effect.scaleEffect(size / 100f);
		}
	}

	public void setNotLoop() {
		for (ParticleEmitter e : effect.getEmitters()) {
			// Non-continuous emitters end after their duration, which lets isComplete become true
			// and act stop or destroy the particle.
			e.setContinuous(false);
		}
	}

	public void setPOS_Par(float x, float y, float value) {
		// Centres the actor on (x, y) and gives every sprite of every emitter the same rotation,
		// value.
		setPosition(x, y, Align.center);
		for (ParticleEmitter emitter : effect.getEmitters()) {
			Array<Sprite> scale = emitter.getSprites();
			for (Sprite s : scale) {
				s.setRotation(value);
			}
		}
		effect.setPosition(x, y);
	}

	public void setScaleUI(float size) {
		if (effect != null) {
			effect.reset(true);
			effect.scaleEffect(size);
		}
	}

	public void setStopWhenComp(boolean isStop) {

	}

	public Particle start() {
		isRun = true;
		setVisible(true);
		// effect.start() restarts emission from the beginning even if the effect was already
		// running.
		effect.start();
		return this;
	}

	public Particle stop() {
		isRun = false;
		setVisible(false);
		return this;
	}

	public Particle x(float x) {
		return pos(x, getY());
	}

	public Particle y(float y) {
		return pos(getX(), y);
	}

	public Particle pos(Actor spin) {
		// Uses the centre of the given actor as the target point.
		return pos(spin.getX(Align.center), spin.getY(Align.center));
	}

	public Particle scale(float sx, float sy, float sz) {
		effect.scaleEffect(sx, sy, sz);
		return this;
	}

	public Particle pos(float x, float y) {
		// With Align.center the actor's centre lands on (x, y), matching the point where the
		// effect emits.
		setPosition(x, y, Align.center);
		effect.setPosition(x, y);
		return this;
	}

	public Particle start(boolean ran) {
		if (ran)
			start();
		else
			stop();
		return this;
	}

}
