/*
 * Built once: the constructor becomes the shared instance, builds a LevelMap, reads the weapons
 * file and gathers the stage intro texts. The weapons and intro texts are kept for the life of the
 * object. A failure while reading weapons is reported through GDX.Show, and the weapons read
 * before it are kept. Intro texts need Language.instance to exist before construction. count and
 * BonusRegistry pass their calls on to the level map.
 */
package app.prefs;

import CalmeVo.GDX;
import CalmeVo.Language;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;

import app.map.LevelGroup;
import app.map.LevelMap;
import app.map.Planet;
import app.spawn.SpawnInfo;
import app.text2.LocalizedText;

/**
 * The level data the game reads while it runs: the level map (planets, their level groups and
 * levels, from data/LevelMap.txt and data/PlanetMap.txt), the player's weapons by name and the
 * intro lines of the stages.
 */
public class LevelRepository {
	public static LevelRepository instance;

	/** Damage of a shot when the data gives none (GameActor's own default). */
	private static final int DEFAULT_DAMAGE = 50;

	private final LevelMap levelMap;
	private final HashMap<String, SpawnInfo> weapons = new HashMap<>();
	private final ArrayList<LocalizedText> bonusEvents = new ArrayList<>();

	public LevelRepository() {
		// The instance is set before any loading, so it is in place even if reading fails.
		instance = this;
		levelMap = new LevelMap();
		loadWeapons();
		loadBonusEvents();
	}

	/** The weapon with this name (its shop key), or null. */
	public SpawnInfo get(String name) {
		return weapons.get(name);
	}

	/** Stars collected over all planets. */
	public int count() {
		return levelMap.countTotalLevels();
	}

	/** One intro text per stage that has lines in the language table. */
	public ArrayList<LocalizedText> getBonusEvents() {
		return bonusEvents;
	}

	/** The planets of the level map. */
	public static class BonusRegistry {
		public static ArrayList<Planet> getPlanets() {
			return LevelMap.instance.getPlanets();
		}
	}

	/**
	 * Weapons are the "Weapon:" entries of data/WeaponShop.txt (the shop's weapon tab, same
	 * layout as ShopLoader reads): a shot of weapon StringData is the Spine skeleton
	 * "StringData_Shot" (graphics kind 2, which the projectile classes animate) at scale 1.
	 */
	private void loadWeapons() {
		FileHandle file = Gdx.files.internal("data/WeaponShop.txt");
		if (!file.exists()) return;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(file.reader());
			// The first line caps how many lines the outer loop reads. The 13 lines consumed
			// inside a Weapon: entry do not count toward that cap.
			int lines = Integer.parseInt(reader.readLine().trim());
			for (int i = 0; i < lines; i++) {
				String cell = reader.readLine();
				// If the file ends before the cap is reached, reading stops.
				if (cell == null) break;
				if (!cell.equals("Weapon:")) continue;
				reader.readLine(); // -Type:
				reader.readLine(); // -Title:
				// The name is the text after the marker, so "-StringData:Laser" gives "Laser". A
				// missing marker or an early end of file throws, and the catch keeps the weapons
				// already read.
				String name = reader.readLine().split("-StringData:")[1];
				reader.readLine(); // -ImageBorder:
				reader.readLine(); // -ImageIcon:
				// Eight more lines are skipped before the next entry.
				for (int k = 0; k < 8; k++) reader.readLine(); // prices and use flags
				// A repeated name replaces the earlier weapon. For example, weapon "Laser" gets
				// skeleton "Laser_Shot" at a zero position.
				weapons.put(name, new SpawnInfo(name, name + "_Shot", 2, new Vector2(), 1f, DEFAULT_DAMAGE));
			}
		} catch (Exception e) {
			GDX.Show("LevelRepository", "weapons: " + e);
		} finally {
			try {
				// An error while closing is ignored, because the weapons are already stored.
				if (reader != null) reader.close();
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * A stage's intro lines are the language entries "<stage>_1", "<stage>_2", ... of the stages
	 * of the level map; the HUD types them out when the stage starts.
	 */
	private void loadBonusEvents() {
		// Without a language table the intro list stays empty.
		if (Language.instance == null) return;
		for (Planet planet : levelMap.getPlanets()) {
			// The try covers one planet, so an index error skips only the rest of that planet and
			// the next planet is still read.
			try {
				// The number of level groups is taken from getSelectedCount.
				for (int g = 0; g < planet.getSelectedCount(); g++) {
					LevelGroup group = planet.getLevelGroup(g);
					for (int l = 0; l < group.getChildCount(); l++) {
						String stage = group.getLevel(l).getNameMap();
						LocalizedText event = new LocalizedText(stage);
						boolean hasLines = false;
						// Keys are read until the first empty text. If stage S has S_1 and S_2 but
						// no S_3, it gets two keys, and anything after a gap is never read.
						for (int n = 1; !Language.instance.GetLang(stage + "_" + n).equals(""); n++) {
							event.addKey(stage + "_" + n);
							hasLines = true;
						}
						// A stage with no S_1 line gets no intro at all.
						if (hasLines) bonusEvents.add(event);
					}
				}
			} catch (IndexOutOfBoundsException e) {
				// The map file announced more groups or levels than it lists: the rest has no lines.
			}
		}
	}
}
