/*
 * Holds one shop entry: a fixed index and kind, replaceable price and display data, a count loaded
 * from preferences, and two selection flags. The constructor sets index and kind and hands every
 * other value to update, so construction and later refreshes follow the same path and both re-read
 * the stored count. The selected and unlocked flags start false and change only through setFlags.
 */
package app.prefs;

import CalmeVo.GDX;

public class StoreItem {

	/**
	 * The zero initializers here are replaced at once by the constructor's call to update.
	 */
	int index, kind, cost = 0, amount = 0, savedCount = 0, bonus = 0, level = 0;
	String label = "", prefKey = "", imageName, title, extra;
	float ratio = 0.0f;
	boolean selected, unlocked, bought = false, free = false, premium = false, visible = false;

	public StoreItem(int index, int kind, int cost, String label, String prefKey, String imageName, String title,
			String extra, boolean free, int level, boolean premium, int bonus, boolean bought, float ratio,
			boolean visible, int amount) {
		this.index = index;
		this.kind = kind;
		update(cost, label, prefKey, imageName, title, extra, free, level, premium, bonus, bought, ratio, visible, amount);
	}

	private void apply(int cost, String label, String prefKey, String imageName, String title, String extra,
			boolean free, int level, boolean premium, int bonus, boolean bought, float ratio, boolean visible, int amount) {
		this.amount = amount;
		this.cost = cost;
		this.label = label;
		this.prefKey = prefKey;
		this.free = free;
		this.level = level;
		this.premium = premium;
		this.bonus = bonus;
		// Re-read under the new prefKey on every update, and 0 when the entry is absent. It is a
		// snapshot, so later preference writes are not reflected until the next update.
		this.savedCount = GDX.GetPrefInteger(prefKey, 0);
		this.bought = bought;
		this.ratio = ratio;
		this.visible = visible;
		this.title = title;
		this.imageName = imageName;
		this.extra = extra;
	}

	public void update(int cost, String label, String prefKey, String imageName, String title, String extra,
			boolean free, int level, boolean premium, int bonus, boolean bought, float ratio, boolean visible, int amount) {
		apply(cost, label, prefKey, imageName, title, extra, free, level, premium, bonus, bought, ratio, visible, amount);
	}

	public String getPrefKey() {
		return prefKey;
	}

	public int getAmount() {
		return amount;
	}

	public int getKind() {
		return kind;
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return title;
	}

	public String getLabel() {
		return label;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * Both flags are always set together; pass the current value of one to change only the other.
	 */
	public void setFlags(boolean unlocked, boolean selected) {
		this.unlocked = unlocked;
		this.selected = selected;
	}

}
