/*
 * Group that hosts one MySpine actor and forwards animation, skin, timing and colour-fade calls to
 * it. Each constructor adds the group to a parent first: the first adds it to stagegame, the
 * second to parentTag after loading skeleton data by name through LoaderGDX.spine. Each then
 * starts defaultAnm looping on track 0 and sizes and places the group to match the skeleton.
 * NameAnim remembers the last name passed to setAnim. Skin indices used here are 1-based.
 */
package CalmeVo.GSpine;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import CalmeVo.loader.LoaderGDX;

import game.core.SpineColorFader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

public class GSpine extends Group {
	public MySpine mySpine;
	private String NameAnim = "";

	public GSpine(SkeletonData data, float x, float y, int align, Stage parentTag, String defaultAnm, Stage stagegame)// khởi
																													// tạo
																													// spine
																													// tag
																													// 0
	{
		stagegame.addActor(this);
		mySpine = new MySpine(data, stagegame);
		mySpine.SetAnimation(0, defaultAnm, true);
		addActor(mySpine);
		setSize(mySpine.getWidth(), mySpine.getHeight());
		setPosition(x, y, align);

	}

	public GSpine(String data, float x, float y, int align, Group parentTag, String defaultAnm, Stage stagegame)// khởi
																													// tạo
																													// spine
																													// tag
																													// 0
	{
		parentTag.addActor(this);
		SkeletonData dataSpine = LoaderGDX.spine(data).skeletonData;
		mySpine = new MySpine(dataSpine, stagegame);
		mySpine.SetAnimation(0, defaultAnm, true);
		addActor(mySpine);
		setSize(mySpine.getWidth(), mySpine.getHeight());
		setPosition(x, y, align);

	}

	private void setSkin_Index(int index) {
		// Converts the 1-based index to the list position. For example, index 1 selects
		// getSkins().get(0).
		mySpine.skeleton.setSkin(mySpine.skeleton.getData().getSkins().get(index - 1));
	}

	public SpineColorFader addListSpineFadeColor(String tag, Color color, Color color2, String slotName, String name,
			boolean addColor) {
		return mySpine.addListSpineFadeColor(tag, color, color2, slotName, name, addColor);
	}

	public boolean checkDataSkin()// kiểm tra có skin không
	{
		// True when the skeleton data holds at least one skin.
		return !(getDataSkin().size <= 0 || getDataSkin() == null);
	}

	public boolean checkSkinIndex(int index) {
		int num = mySpine.skeleton.getData().getSkins().size;
		// Accepts only 1..num. For example, with 3 skins, indices 1, 2 and 3 pass, while 0 and 4
		// fail.
		return checkDataSkin() && num > 0 && (index > 0 && index <= num);
	}

	public String checkSkinName(String slot) {
		if (mySpine.skeleton.getData().findSkin(slot) == null) {
			// An unknown skin name falls back to the first skin's name. This needs at least one
			// skin, which setSkinSpine checks before calling.
			slot = mySpine.skeleton.getData().getSkins().get(0).getName();
		}
		return slot;
	}

	public boolean checkValidName(String anm) {

		// Substring match against the last setAnim name. For example, "run" matches "run_fast",
		// and an empty string always matches.
		return NameAnim.contains(anm);
	}

	public Array<Animation> getDataAnm() {
		return mySpine.skeleton.getData().getAnimations();
	}

	public Array<Skin> getDataSkin() {
		return mySpine.skeleton.getData().getSkins();
	}

	public String getNameAnim() {
		return NameAnim;
	}

	public String getSizeSpine() {
		return mySpine.getWidth() + "  " + mySpine.getHeight();
	}

	public Slot getSlotName(String name) {
		return mySpine.getSlotName(name);
	}

	public boolean isAutoUpdate() {
		return mySpine.isAutoUpdate();
	}

	public void resetNameAnm()// reset lại tên anm để tự play lại trong tr tuong hop bỏ chế độ auto update
	{
		// MySpine ignores a SetAnimation whose name equals cur_animation. Clearing it lets the
		// same name be applied again.
		mySpine.cur_animation = "";
	}

	public void setAnim(String anm, boolean isLoop) {
		// NameAnim is updated even when mySpine is null.
		NameAnim = anm;
		if (mySpine != null)
			mySpine.SetAnimation(0, anm, isLoop);
	}

	public void setAutoUpdate(boolean ck) {
		mySpine.setAutoUpdate(ck);
	}

	public void setSkinSpine(String slot) {
		if (checkDataSkin()) {
			slot = checkSkinName(slot);
			mySpine.skeleton.setSkin(slot);

		}
	}

	public void setSkinSpine_Index(int index)// set Skin indext vs index ~ 1
	{
		if (checkSkinIndex(index))
			setSkin_Index(index);
	}

	public void setStop(boolean ck)// khi dừng anim spine
	{
		// Hides the group and also makes MySpine skip both act and draw.
		setVisible(!ck);
		mySpine.setStop(ck);
	}

	public void setTrackTimeSpine(int id, float speed) {

		// speed is a fraction of the animation's end time. It only takes effect while auto-update
		// is off and the spine is not stopped.
		if (mySpine != null)
			mySpine.setTrackTimeSpine(id, speed);
	}

	public void stopSpineColor() {
		mySpine.stopSpineColor();
	}
}
