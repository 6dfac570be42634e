/*
 * Actor that owns a Spine skeleton and its animation state, rendering through one SkeletonRenderer
 * shared by all instances. setRenderer must run before any instance is drawn. Unless stopped, each
 * act advances the state when auto-update is on, applies it to the skeleton, updates world
 * transforms and ticks every registered colour fader. With auto-update off, time moves only
 * through setTrackTimeSpine. draw flushes the batch around the skeleton so it is drawn in its own
 * batch run. The remaining helpers write slot colours, dark colours, root-bone scale and bone
 * rotations.
 */
package CalmeVo.GSpine;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import CalmeVo.loader.LoaderGDX;

import game.core.SpineColorFader;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

import java.util.Collection;
import java.util.HashMap;

public class MySpine extends Actor {
	public String cur_animation = "";
	/**
	 * Faders keyed by tag. They are added by addListSpineFadeColor, ticked every act and removed
	 * by value.
	 */
	private HashMap<String, SpineColorFader> listSpineColor = new HashMap<String, SpineColorFader>();
	private Stage stagegame;
	/**
	 * Stop skips both act and draw. AutoUpdate off means act applies the state without advancing
	 * its time.
	 */
	private boolean Stop = false, AutoUpdate = true;

	/**
	 * Static and shared by every MySpine, it stays null until setRenderer is called.
	 */
	private static SkeletonRenderer skeletonRenderer;
	boolean is_mesh;

	public MySpine(SkeletonData data, Stage stagegame) {
		this.stagegame = stagegame;
		skeleton = new Skeleton(data);
		AnimationStateData stateData = new AnimationStateData(data);

		state = new AnimationState(stateData);
		// Computed once here from the attachments in draw order at construction time.
		is_mesh = checkIsMesh();

		// The actor size comes from the skeleton data's width and height.
		setSize(data.getWidth(), data.getHeight());
	}

	public static SkeletonData getData2D(String dataSpine) {
		TextureAtlas atlas = LoaderGDX.getSpine(dataSpine);
		SkeletonJson json = new SkeletonJson(atlas);
		// Reads "spine/<name>.json" from internal files, resolving attachments against the atlas
		// from LoaderGDX.getSpine.
		return json.readSkeletonData(Gdx.files.internal("spine/" + dataSpine + ".json"));
	}

	public static void setRenderer() {
		skeletonRenderer = new SkeletonRenderer();
		// The renderer treats textures as premultiplied alpha.
		skeletonRenderer.setPremultipliedAlpha(true);
	}

	public Skeleton skeleton;

	public AnimationState state;

	public void CheckUpdateSpineColor(float ds) {
		if (listSpineColor.size() > 0) {
			Collection<SpineColorFader> cls = listSpineColor.values();
			for (SpineColorFader cl : cls) {
				// Each fader receives the same frame delta that act received.
				cl.tick(ds);
			}
		}
	}

	public float FadeColor(float val, float max) {
		// Resets RGB to white and adds val to each slot's alpha, which Color.set clamps to 0..1.
		// For example, alpha 0.8 with val -0.1 gives 0.7. The method returns the last slot's
		// alpha, or 1 when there are no slots.
		float p = 1;
		for (Slot slot : skeleton.getSlots()) {
			slot.getColor().set(1f, 1f, 1f, slot.getColor().a + val);
			p = slot.getColor().a;
		}

		return p;
	}

	public void FlipScaleX(float x) {
		// Flips the root bone only when the sign of x disagrees with the current scaleX, and an x
		// of 0 changes nothing. For example, scaleX 1 and x -5 give scaleX -1. The state is
		// reapplied and transforms updated so the flip shows without waiting for act.
		if ((x > 0 & skeleton.getRootBone().getScaleX() < 0)
				|| (x < 0 & skeleton.getRootBone().getScaleX() > 0)) {
			skeleton.getRootBone().setScaleX(-skeleton.getRootBone().getScaleX());
			skeleton.getRootBone().updateWorldTransform();
			state.apply(skeleton);
			skeleton.updateWorldTransform();
		}

	}

	public void SetAnimation(int trackIndex, String animationName, boolean loop) {
		// Repeating the current name returns at once, so calling this every frame does not restart
		// the animation, and the loop flag is then ignored.
		if (animationName.equals(cur_animation))
			return;
		try {
			state.setAnimation(trackIndex, animationName, loop);
		} catch (Exception e) {
		}
		// cur_animation is recorded even when setAnimation threw, so later calls with that name
		// are skipped until it is cleared.
		cur_animation = animationName;
	}

	@Override
	public void act(float ds) {
		if (Stop) {
			return;
		}
		if (isAutoUpdate()) {

			state.update(ds);
		}

		// Apply and world-transform updates still run with auto-update off, so a track time set
		// manually becomes visible.
		state.apply(skeleton);
		skeleton.updateWorldTransform();

		CheckUpdateSpineColor(ds);

		super.act(ds);
	}

	public SpineColorFader addListSpineFadeColor(String tag, Color color, Color color2, String slotName, String name,
			boolean addColor) {
		// A tag already in use keeps its existing fader and returns null.
		if (!listSpineColor.containsKey(tag)) {
			SpineColorFader fader = new SpineColorFader(this, color, color2, slotName, name, addColor);
			listSpineColor.put(tag, fader);
			return fader;
		}

		return null;

	}

	boolean checkIsMesh() {

		Array<Slot> slots = skeleton.getDrawOrder();
		for (int i = 0, n = slots.size; i < n; i++) {
			Slot slot = slots.get(i);
			Object attacment = slot.getAttachment();
			if (attacment instanceof MeshAttachment) {
				return true;
			}
		}

		return false;
	}

	public void dardColorr(Color color) {
		for (Slot slot : skeleton.getSlots()) {
			slot.getDarkColor().set(color);
		}
	}

	@Override
	public void draw(Batch batch, float p) {
		if (Stop)
			return;

		// Ending and restarting the batch flushes what was queued before. The second pair below
		// flushes the skeleton before later actors draw.
		batch.end();
		batch.begin();
		{
			drawNormal(batch);
		}
		batch.end();
		batch.begin();
		super.draw(batch, p);

	}

	void drawNormal(Batch batch) {
		skeletonRenderer.draw(batch, skeleton);
		// Restores the usual non-premultiplied blend for actors drawn after the skeleton.
		batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
	}

	public Color getDarColor() {
		// Returns the last slot's dark colour, or null when there are no slots.
		Color color = null;
		for (Slot slot : skeleton.getSlots()) {
			color = slot.getDarkColor();
		}

		return color;
	}

	public Color getNameDarkColor(String name) {
		Slot dw = skeleton.findSlot(name);
		Color cc = null;
		if (dw != null)
			cc = dw.getDarkColor();
		// Falls back to BLACK when the slot is missing or has no dark colour.
		if (cc == null)
			cc = Color.BLACK;

		return cc;
	}

	public Slot getSlotName(String name) {
		// Returns the first slot whose data name matches, or null when none does.
		for (Slot slot : skeleton.getSlots()) {
			if (slot.getData().getName().equals(name)) {
				return slot;
			}
		}
		return null;
	}

	public boolean isAutoUpdate() {
		return AutoUpdate;
	}

	public boolean isStop() {
		return Stop;
	}

	public void remItemSpineFadeColor(SpineColorFader fader) {
		// Removes one mapping whose value is fader, whatever its tag.
		if (listSpineColor.containsValue(fader))
			listSpineColor.values().remove(fader);
	}

	public void setAllPosition(float x, float y, float rot) {

		for (int x1 = 0; x1 < skeleton.getBones().size; x1++) {

			// Bones at indices 0 and 1 are skipped, and every later bone gets rot added to its
			// rotation.
			if (x1 > 1) {
				Bone bb = skeleton.getBones().get(x1);
				bb.setRotation(bb.getRotation() + rot);
				bb.updateWorldTransform();

			}
		}

	}

	public void setAutoUpdate(boolean ck) {
		AutoUpdate = ck;

	}

	public void setColorr(float value) {
		for (Slot slot : skeleton.getSlots()) {
			slot.getColor().set(1f, 1f, 1f, value);
		}
	}

	public void setDarkColorTime(Color color) {
		for (Slot slot : skeleton.getSlots()) {

			// Each call moves every dark colour halfway to the target. For example, a channel
			// starting at 0 reaches 0.5, then 0.75, then 0.875.
			slot.getDarkColor().lerp(color, .5f);

		}
	}

	public void setNameDarkColorTime(Color color, String name) {
		Slot slot = skeleton.findSlot(name);
		if (slot != null) {
			slot.getDarkColor().lerp(color, .5f);
		}
	}

	@Override
	public void setPosition(float x, float y, int align) {
		super.setPosition(x, y, align);
		// The root bone follows the actor's bottom-left corner after alignment has been applied.
		skeleton.getRootBone().setPosition(getX(), getY());
	}

	public void setRBGColorA(Color color) {
		for (Slot slot : skeleton.getSlots()) {
			slot.getColor().set(color);
		}
	}

	public void setRBGColorr(Color color) {
		for (Slot slot : skeleton.getSlots()) {
			slot.getColor().set(color);
		}
	}

	@Override
	public void setScale(float s) {
		super.setScale(s);
		// setScale sets both root scales to s, which replaces any negative scaleX left by
		// FlipScaleX.
		skeleton.getRootBone().setScale(s);
		skeleton.getRootBone().updateWorldTransform();
	}

	public void setStop(boolean ck) {
		Stop = ck;
	}

	public void setTrackTimeSpine(int id, float speed)// đẩy thời gian spine
														// thủ công
	{

		if (!isAutoUpdate() && !isStop()) {
			// speed is a fraction of the current track's animation end. For example, an end of 2s
			// with speed 0.25 gives a track time of 0.5s.
			float curSpeed = state.getCurrent(id).getAnimationEnd() * speed;
			state.getCurrent(id).setTrackTime(curSpeed);
		}
	}

	public void stopSpineColor() {
		if (listSpineColor.size() > 0) {
			Collection<SpineColorFader> cls = listSpineColor.values();
			for (SpineColorFader cl : cls) {
				// Faders are stopped but stay registered in the map.
				cl.stop();
			}
		}
	}
}
