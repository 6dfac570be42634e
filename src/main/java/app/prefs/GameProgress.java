/*
 * Reads and writes the game's saved progress and settings through GDX preference calls, one method
 * per entry; apart from the static instance, the fields hold only key names. The constructor
 * registers the object as the static instance, seeds all defaults on first run, and then adjusts
 * the level-unlock count of planet 1. Three time stamps (current time, daily gift, last date) are
 * each stored as six separate Calendar fields by a save method. The matching cooldown method turns
 * them into an approximate elapsed-seconds figure. Until a save has run, the stored year is 0, so
 * the cooldown returns 0. Per-planet and per-level entries are addressed by appending numbers to a
 * key prefix.
 */
package app.prefs;

import CalmeVo.GDX;

import java.util.Calendar;
import java.util.Locale;

public class GameProgress {

	/**
	 * Assigned by every constructor call, so it points at the most recently constructed object; it
	 * is null until one is built.
	 */
	public static GameProgress instance;

	/**
	 * Each field is the name of one preference entry. The keys ending in an underscore are
	 * prefixes: a planet, a level or "planet_level" is appended, so planet 1, level 3 of the
	 * best-score key becomes "Matino_Level_BestScore_1_3".
	 */
	private String scoreKey = "MyScore";
	private String moneyKey = "MyMoney";
	private String powerKey = "MyPower";
	private String bombKey = "MyBomb";
	private String weaponKey = "MyWeapon";
	private String characterKey = "MyCharact";
	private String shellKey = "MyShell";
	private String noAdsKey = "NoAds";
	private String optionMoveKey = "OPTION_MOVE";
	private String bgMusicKey = "BGMusic";
	private String musicVolumeKey = "ValueMusicBG";
	private String soundVolumeKey = "ValueSoundEF";
	private String languageKey = "Language";
	private String countryKey = "Country";
	private String rateKey = "Rate";
	private String spinTimeKey = "Time_Spin";
	private String giftTimeKey = "Time_Gift";
	private String giftDayKey = "Day_Gift";
	private String dayKey = "Day";
	private String monthKey = "Month";
	private String yearKey = "Year";
	private String hoursKey = "Hours";
	private String minutesKey = "Minute";
	private String secondsKey = "Seconds";
	private String dailyGiftDayKey = "Day_DailyGift";
	private String dailyGiftMonthKey = "Month_DailyGift";
	private String dailyGiftYearKey = "Year_DailyGift";
	private String dailyGiftHoursKey = "Hours_DailyGift";
	private String dailyGiftMinutesKey = "Minute_DailyGift";
	private String dailyGiftSecondsKey = "Seconds_DailyGift";
	private String completeAllGameKey = "Complete_AllGame";
	private String winGiftCountKey = "Count_WinGift";
	private String tutorialGamePlayKey = "Tutorial_GamePlay";
	private String tutorialGamePlayNewKey = "Tutorial_GamePlay_New";
	private String tutorialBossHeadKey = "Tutorial_BOSSHEAD";
	private String matinoChosenPlanetKey = "Matino_Index_Chose_Planet";
	private String matinoLevelUnlockKey = "Matino_Level_Unlock_";
	private String matinoLevelChoseKey = "Matino_Level_Chose_";
	private String matinoPlanetUnlockKey = "Matino_Unlock_Planet_";
	private String matinoFirstOpenKey = "Matino_FirstOpen";
	/**
	 * Boolean flags that initDefaults sets to true on the first run.
	 */
	private String newPrefGpKey = "NewPref_GP_251";
	private String convertBestScoreKey = "Convert_Bestscore_251";
	private String convertCollectStarKey = "Convert_Collectstar_251";
	private String convertCountStarKey = "Convert_Countstar_251";
	private String matinoCollectAllStarKey = "Matino_Collect_AllStar_";
	private String matinoLevelCollectAllStarKey = "Matino_Level_Collect_AllStar_";
	private String matinoLevelBestScoreKey = "Matino_Level_BestScore_";
	private String matinoWinGiftCountKey = "Matino_Count_WinGift";
	private String matinoPlanetLevelPlayedKey = "Matino_Planet_Level_Played_";
	private String matinoShowRateKey = "Matino_ShowRate_ByLevel";
	private String slotMcTimeKey = "Time_SlotMC";
	/**
	 * These six keys hold the same strings as dayKey through secondsKey. saveLastDate and
	 * saveCurrentTime therefore write the same six entries, and getLastCooldownSeconds and
	 * getSpinCooldownSeconds read the same stored values.
	 */
	private String dailyDayKey = "Day";
	private String lastMonthKey = "Month";
	private String lastYearKey = "Year";
	private String lastHoursKey = "Hours";
	private String lastMinutesKey = "Minute";
	private String lastSecondsKey = "Seconds";

	/**
	 * initDefaults must run before the unlock check, so that a fresh install already has its
	 * first-open flag and unlock entries when the condition below reads them.
	 */
	public GameProgress() {
		setInstance();
		initDefaults();
		// && binds tighter than ||. The block runs either when planet 1 is unlocked with an unlock
		// count of 0, or when planet 1 is locked and the first-open flag equals 1. On a fresh
		// install, initDefaults has just locked planet 1 and set the flag to 1, so the block runs
		// and rewrites planet 1's count as 1.
		if (isPlanetUnlocked(1) && getLevelUnlock(1) == 0 || !isPlanetUnlocked(1) && getFirstOpen() == 1) {
			setLevelUnlock(1, 1);
			// The count rises to 2 only when planet 1 is unlocked and its level 1 is marked as
			// played.
			if (isPlanetUnlocked(1) && isPlanetLevelPlayed(1, 1))
				setLevelUnlock(1, 2);
		}
	}

	public int getWeapon() {
		return GDX.GetPrefInteger(weaponKey, 0);
	}

	public void setSpinTime(float time) {
		GDX.SetPrefFloat(spinTimeKey, time);
	}

	public int getOptionMove() {
		return GDX.GetPrefInteger(optionMoveKey, 0);
	}

	public void setSlotTime(float time) {
		GDX.SetPrefFloat(slotMcTimeKey, time);
	}

	public int getScore() {
		return GDX.GetPrefInteger(scoreKey, 0);
	}

	public void setMusicVolume(int volume) {
		GDX.SetPrefInteger(musicVolumeKey, volume);
	}

	public int getSeconds() {
		return GDX.GetPrefInteger(secondsKey, 0);
	}

	public void setSoundVolume(int volume) {
		GDX.SetPrefInteger(soundVolumeKey, volume);
	}

	public int getDailyGiftSeconds() {
		return GDX.GetPrefInteger(dailyGiftSecondsKey, 0);
	}

	public void setYear() {
		GDX.SetPrefInteger(yearKey, Calendar.getInstance().get(Calendar.YEAR));
	}

	public int getLastSeconds() {
		return GDX.GetPrefInteger(lastSecondsKey, 0);
	}

	public void setDailyGiftYear() {
		GDX.SetPrefInteger(dailyGiftYearKey, Calendar.getInstance().get(Calendar.YEAR));
	}

	public float getGiftTime() {
		return GDX.GetPrefFloat(giftTimeKey, 0.0f);
	}

	public void setLastYear() {
		GDX.SetPrefInteger(lastYearKey, Calendar.getInstance().get(Calendar.YEAR));
	}

	public float getSpinTime() {
		return GDX.GetPrefFloat(spinTimeKey, 0.0f);
	}

	/**
	 * True only after tryStartMatinoTutorial has set the load flag, and only while the
	 * new-gameplay tutorial is not done, planet 0 is unlocked with an unlock count of exactly 1,
	 * and planets 1 and 2 are both locked.
	 */
	public boolean isMatinoTutorialPending() {
		return GDX.GetPrefInteger("MATINO_LOAD_TUTORIAL", 0) == 1 && !isTutorialGamePlayDone()
				&& isPlanetUnlocked(0) && getLevelUnlock(0) == 1 && !isPlanetUnlocked(1) && !isPlanetUnlocked(2);
	}

	public float getSlotTime() {
		return GDX.GetPrefFloat(slotMcTimeKey, 0.0f);
	}

	/**
	 * One-shot trigger. It returns true only on the call that moves the flag from 0 to 1. Later
	 * calls find the flag at 1 and return false without writing anything.
	 */
	public boolean tryStartMatinoTutorial() {
		if (GDX.GetPrefInteger("MATINO_LOAD_TUTORIAL", 0) == 0 && !isTutorialGamePlayDone() && isPlanetUnlocked(0)) {
			GDX.SetPrefInteger("MATINO_LOAD_TUTORIAL", 1);
			return true;
		}
		return false;
	}

	public int getBossHeadTutorial() {
		return GDX.GetPrefInteger(tutorialBossHeadKey, 0);
	}

	public String getStringPref(String key) {
		return GDX.GetPrefString(key, "");
	}

	public int getMusicVolume() {
		return GDX.GetPrefInteger(musicVolumeKey, 0);
	}

	/**
	 * A negative stored index is persisted back as 0, and then re-read, so callers never receive a
	 * negative planet.
	 */
	public int getChosenPlanet() {
		if (GDX.GetPrefInteger(matinoChosenPlanetKey, 0) < 0)
			setChosenPlanet(0);
		return GDX.GetPrefInteger(matinoChosenPlanetKey, 0);
	}

	public int getSoundVolume() {
		return GDX.GetPrefInteger(soundVolumeKey, 0);
	}

	public int getLevelUnlock(int index) {
		return GDX.GetPrefInteger(matinoLevelUnlockKey + index, 0);
	}

	public int getYear() {
		return GDX.GetPrefInteger(yearKey, 0);
	}

	public boolean isPlanetUnlocked(int index) {
		return GDX.GetPrefBoolean(matinoPlanetUnlockKey + index, false);
	}

	public int getDailyGiftYear() {
		return GDX.GetPrefInteger(dailyGiftYearKey, 0);
	}

	/**
	 * The key is derived from the character key, giving the entry "MyCharact_IAP".
	 */
	public int getIapCount() {
		return GDX.GetPrefInteger(characterKey + "_IAP", 0);
	}

	public int getLastYear() {
		return GDX.GetPrefInteger(lastYearKey, 0);
	}

	public int getCollectAllStar(int planet) {
		return GDX.GetPrefInteger(matinoCollectAllStarKey + planet, 0);
	}

	/**
	 * Runs its body only while the first-open entry reads 0. The flag is set to 1 at the start of
	 * the body, so each later construction skips all of these writes and keeps the player's saved
	 * values.
	 */
	void initDefaults() {
		if (getFirstOpen() == 0) {
			setFirstOpen(1);
			GDX.SetPrefBoolean(tutorialGamePlayNewKey, false);
			GDX.SetPrefInteger(optionMoveKey, 0);
			GDX.SetPrefInteger(moneyKey, 0);
			GDX.SetPrefInteger(scoreKey, 0);
			GDX.SetPrefInteger(powerKey, 0);
			GDX.SetPrefInteger(bombKey, 0);
			GDX.SetPrefInteger(noAdsKey, 0);
			GDX.SetPrefInteger(characterKey, 0);
			// Literal keys that are not held in fields; any reader must use the same strings.
			GDX.SetPrefInteger("01", 1);
			GDX.SetPrefInteger(weaponKey, 0);
			GDX.SetPrefInteger("FireBall", 1);
			// Seeds the language with the JVM default locale's language code, for example "en".
			setLanguage(Locale.getDefault().getLanguage());
			GDX.SetPrefInteger(rateKey, 0);
			GDX.SetPrefInteger(bgMusicKey, 0);
			// Volumes are seeded as 1. The 0 default in getMusicVolume and getSoundVolume applies
			// only when the entry was never written.
			GDX.SetPrefInteger(musicVolumeKey, 1);
			GDX.SetPrefInteger(soundVolumeKey, 1);
			GDX.SetPrefFloat(spinTimeKey, 0.0f);
			GDX.SetPrefFloat(giftTimeKey, 0.0f);
			// The gift day starts at 1, the low end of the 1–7 cycle that advanceGiftDay walks.
			GDX.SetPrefInteger(giftDayKey, 1);
			GDX.SetPrefInteger(dayKey, 0);
			GDX.SetPrefInteger(monthKey, 0);
			GDX.SetPrefInteger(yearKey, 0);
			GDX.SetPrefInteger(hoursKey, 0);
			GDX.SetPrefInteger(minutesKey, 0);
			GDX.SetPrefInteger(secondsKey, 0);
			GDX.SetPrefInteger(dailyGiftDayKey, 0);
			GDX.SetPrefInteger(dailyGiftMonthKey, 0);
			GDX.SetPrefInteger(dailyGiftYearKey, 0);
			GDX.SetPrefInteger(dailyGiftHoursKey, 0);
			GDX.SetPrefInteger(dailyGiftMinutesKey, 0);
			GDX.SetPrefInteger(dailyGiftSecondsKey, 0);
			GDX.SetPrefInteger(completeAllGameKey, 0);
			setNewPrefGp(true);
			setRateEnabled(true);
			setConvertCollectStar(true);
			setConvertCountStar(true);
			// Only planet 0 starts unlocked. Each of planets 0–2 gets an unlock count of 1, and
			// planet 0 is the chosen planet.
			setPlanetUnlock(0, true);
			setPlanetUnlock(1, false);
			setPlanetUnlock(2, false);
			setChosenPlanet(0);
			setLevelUnlock(0, 1);
			setLevelUnlock(1, 1);
			setLevelUnlock(2, 1);
			setCollectAllStar(0, 0);
			setCollectAllStar(1, 0);
			GDX.SetPrefInteger("MATINO_WORLD_3", 1);
			GDX.SetPrefInteger("MATINO_WORLD_3_FIX", 1);
		}
	}

	public int getLevelBestScore(int planet, int level) {
		return GDX.GetPrefInteger(matinoLevelBestScoreKey + planet + "_" + level, 0);
	}

	/** The writer of the key getLevelBestScore reads (LevelScroller.saveBestScore). */
	public void saveLevelBestScore(int planet, int level, int value) {
		GDX.SetPrefInteger(matinoLevelBestScoreKey + planet + "_" + level, value);
	}

	void setInstance() {
		instance = this;
	}

	public int getLevelCollectAllStar(int planet, int level) {
		return GDX.GetPrefInteger(matinoLevelCollectAllStarKey + planet + "_" + level, 0);
	}

	/**
	 * Read-modify-write. A missing entry counts as 0, a negative amount subtracts, and no lower or
	 * upper bound is applied.
	 */
	public void addBombs(int amount) {
		String key = bombKey;
		GDX.SetPrefInteger(key, GDX.GetPrefInteger(key, 0) + amount);
	}

	/** Bullets are the bombs of the save data ("Bullet" in the texts; addBombs). */
	public void addBullets(int amount) {
		addBombs(amount);
	}

	public boolean isPlanetLevelPlayed(int planet, int level) {
		return GDX.GetPrefBoolean(matinoPlanetLevelPlayedKey + planet + "_" + level, false);
	}

	/**
	 * Captures the daily gift stamp that getDailyGiftCooldownSeconds compares against. The saved
	 * day is the day of the week (1–7), not the day of the month.
	 */
	public void saveDailyGiftDate() {
		saveDailyGiftMonth();
		setDailyGiftYear();
		saveDailyGiftDay();
		saveDailyGiftHours();
		saveDailyGiftMinutes();
		saveDailyGiftSeconds();
	}

	public int getShowRate(int level) {
		return GDX.GetPrefInteger(matinoShowRateKey + level, 0);
	}

	/**
	 * Captures the stamp that getSpinCooldownSeconds compares against, using the same six fields
	 * as saveDailyGiftDate.
	 */
	public void saveCurrentTime() {
		saveMonth();
		setYear();
		saveDayOfWeek();
		saveHours();
		saveMinutes();
		saveSeconds();
	}

	/**
	 * Reads the per-level tutorial entry (tutorialGamePlayKey plus the level). That is the entry
	 * markTutorialGamePlay sets, not the one isTutorialGamePlayDone reads.
	 */
	public boolean isTutorialGamePlayNew(int level) {
		return GDX.GetPrefBoolean(tutorialGamePlayKey + level, false);
	}

	/**
	 * Its keys equal those of saveCurrentTime, so calling it also resets the stamp that
	 * getSpinCooldownSeconds reads.
	 */
	public void saveLastDate() {
		saveLastMonth();
		setLastYear();
		saveDailyDay();
		saveLastHours();
		saveLastMinutes();
		saveLastSeconds();
	}

	/**
	 * Sums only planets 0 and 1. With counts 4 and 2, the result is 6, whatever planet 2 holds.
	 */
	public int getTotalLevelUnlock() {
		return getLevelUnlock(0) + getLevelUnlock(1);
	}

	/**
	 * Keeps the stored score as a maximum: a value equal to or below the stored one is ignored.
	 */
	public void updateScore(int newScore) {
		if (newScore > getScore())
			GDX.SetPrefInteger(scoreKey, newScore);
	}

	/**
	 * Reads tutorialGamePlayNewKey, which initDefaults seeds as false and markTutorialGamePlayNew
	 * sets to true.
	 */
	public boolean isTutorialGamePlayDone() {
		return GDX.GetPrefBoolean(tutorialGamePlayNewKey, false);
	}

	/**
	 * The key has the level appended, for example "Complete_AllGame3", so it is separate from the
	 * unsuffixed entry that initDefaults seeds.
	 */
	public void markCompleteAllGame(int level) {
		GDX.SetPrefInteger(completeAllGameKey + level, 1);
	}

	public void markShowRate(int level) {
		GDX.SetPrefInteger(matinoShowRateKey + level, 1);
	}

	public void setRateEnabled(boolean state) {
		GDX.SetPrefBoolean(convertBestScoreKey, state);
	}

	public void markTutorialGamePlay(int level) {
		GDX.SetPrefBoolean(tutorialGamePlayKey + level, true);
	}

	public void setConvertCollectStar(boolean state) {
		GDX.SetPrefBoolean(convertCollectStarKey, state);
	}

	public void markBossHeadTutorial() {
		GDX.SetPrefInteger(tutorialBossHeadKey, 1);
	}

	public void setConvertCountStar(boolean state) {
		GDX.SetPrefBoolean(convertCountStarKey, state);
	}

	public void markTutorialGamePlayNew() {
		GDX.SetPrefBoolean(tutorialGamePlayNewKey, true);
	}

	// Rough seconds since the stored spin time; 0 once the year or month has changed.
	public int getSpinCooldownSeconds() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		int second = Calendar.getInstance().get(Calendar.SECOND);

		int days = 0;
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		if (year != getYear() || month != getMonth()) {
			return 0;
		}

		// The stored day is a day of the week, so this comparison only matches when the save came
		// from the same weekday of the current month.
		if (day == getDayOfWeek()) {
			if (hour == getHours()) {
				if (minute != getMinutes()) {
					minutes = minute - getMinutes();
					seconds = second + (60 - getSeconds());
					// One minute is removed because the partial minutes at both ends are already
					// counted in seconds. A one-minute gap, such as 10:50 to 11:05, leaves only
					// seconds = 15.
					if (minutes > 1) {
						minutes -= 1;
					} else {
						minutes = 0;
					}
				} else {
					// Same minute: the plain second difference, for example 40 − 25 = 15.
					seconds = second - getSeconds();
				}
			} else {
				// As in the minute case, one hour is removed because the partial hours at both
				// ends are carried in minutes and seconds.
				hours = hour - getHours();
				if (hours > 1) {
					hours -= 1;
				} else {
					hours = 0;
				}
				minutes = minute + (60 - getMinutes());
				seconds = second + (60 - getSeconds());
			}
		} else {
			// Across a week wrap, the difference can be negative; Saturday (7) to Sunday (1) gives
			// −6, which falls to the else branch and leaves days at 0.
			days = day - getDayOfWeek();
			if (days > 1) {
				days -= 1;
			} else {
				days = 0;
			}
			hours = (24 - getHours()) + hour;
			minutes = (60 - getMinutes()) + minute;
			seconds = (60 - getSeconds()) + second;
		}

		// Each component is converted to seconds and summed. Components can exceed their normal
		// range, for example minutes = 62, and are added as they are.
		return (days * 24 * 60 * 60) + (hours * 60 * 60) + (minutes * 60) + seconds;
	}

	public void setCountry(String country) {
		GDX.SetPrefString(countryKey, country);
	}

	public void setStringPref(String key, String value) {
		GDX.SetPrefString(key, value);
	}

	// Rough seconds since the stored daily gift time; 0 once the year or month has changed.
	public int getDailyGiftCooldownSeconds() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		int second = Calendar.getInstance().get(Calendar.SECOND);

		int days = 0;
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		if (year != getDailyGiftYear() || month != getDailyGiftMonth()) {
			return 0;
		}

		if (day == getDailyGiftDayOfWeek()) {
			if (hour == getDailyGiftHours()) {
				if (minute != getDailyGiftMinutes()) {
					minutes = minute - getDailyGiftMinutes();
					seconds = second + (60 - getDailyGiftSeconds());
					if (minutes > 1) {
						minutes -= 1;
					} else {
						minutes = 0;
					}
				} else {
					seconds = second - getDailyGiftSeconds();
				}
			} else {
				hours = hour - getDailyGiftHours();
				if (hours > 1) {
					hours -= 1;
				} else {
					hours = 0;
				}
				minutes = minute + (60 - getDailyGiftMinutes());
				seconds = second + (60 - getDailyGiftSeconds());
			}
		} else {
			days = day - getDailyGiftDayOfWeek();
			if (days > 1) {
				days -= 1;
			} else {
				days = 0;
			}
			hours = (24 - getDailyGiftHours()) + hour;
			minutes = (60 - getDailyGiftMinutes()) + minute;
			seconds = (60 - getDailyGiftSeconds()) + second;
		}

		return (days * 24 * 60 * 60) + (hours * 60 * 60) + (minutes * 60) + seconds;
	}

	public void saveDayOfWeek() {
		GDX.SetPrefInteger(dayKey, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	public void setChosenPlanet(int planet) {
		GDX.SetPrefInteger(matinoChosenPlanetKey, planet);
	}

	// Rough seconds since the stored last date; 0 once the year or month has changed.
	public int getLastCooldownSeconds() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		int month = Calendar.getInstance().get(Calendar.MONTH);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		int second = Calendar.getInstance().get(Calendar.SECOND);

		int days = 0;
		int hours = 0;
		int minutes = 0;
		int seconds = 0;

		if (year != getLastYear() || month != getLastMonth()) {
			return 0;
		}

		if (day == getDailyDay()) {
			if (hour == getLastHours()) {
				if (minute != getLastMinutes()) {
					minutes = minute - getLastMinutes();
					seconds = second + (60 - getLastSeconds());
					if (minutes > 1) {
						minutes -= 1;
					} else {
						minutes = 0;
					}
				} else {
					seconds = second - getLastSeconds();
				}
			} else {
				hours = hour - getLastHours();
				if (hours > 1) {
					hours -= 1;
				} else {
					hours = 0;
				}
				minutes = minute + (60 - getLastMinutes());
				seconds = second + (60 - getLastSeconds());
			}
		} else {
			days = day - getDailyDay();
			if (days > 1) {
				days -= 1;
			} else {
				days = 0;
			}
			hours = (24 - getLastHours()) + hour;
			minutes = (60 - getLastMinutes()) + minute;
			seconds = (60 - getLastSeconds()) + second;
		}

		return (days * 24 * 60 * 60) + (hours * 60 * 60) + (minutes * 60) + seconds;
	}

	public void saveDailyGiftDay() {
		GDX.SetPrefInteger(dailyGiftDayKey, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	/**
	 * Clamps any count of 0 or below up to 1, so setLevelUnlock(2, -3) stores 1.
	 */
	public void setLevelUnlock(int planet, int level) {
		if (level <= 0) {
			level = 1;
		}
		GDX.SetPrefInteger(matinoLevelUnlockKey + planet, level);
	}

	public int getCompleteAllGame(int level) {
		return GDX.GetPrefInteger(completeAllGameKey + level, 0);
	}

	/**
	 * Cycles the gift day through 1–7: a stored 3 becomes 4, 7 wraps to 1, and a missing entry (0)
	 * becomes 1.
	 */
	public void advanceGiftDay() {
		if (GDX.GetPrefInteger(giftDayKey, 0) + 1 <= 7) {
			GDX.SetPrefInteger(giftDayKey, GDX.GetPrefInteger(giftDayKey, 0) + 1);
		} else {
			GDX.SetPrefInteger(giftDayKey, 1);
		}
	}

	public void setPlanetUnlock(int planet, boolean state) {
		GDX.SetPrefBoolean(matinoPlanetUnlockKey + planet, state);
	}

	public int getMatinoWinGiftCount() {
		return GDX.GetPrefInteger(matinoWinGiftCountKey, 0);
	}

	public void saveDailyDay() {
		GDX.SetPrefInteger(dailyDayKey, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
	}

	public void setIapCount(int value) {
		GDX.SetPrefInteger(characterKey + "_IAP", value);
	}

	public String getCountry() {
		return GDX.GetPrefString(countryKey, "");
	}

	public void setFirstOpen(int value) {
		GDX.SetPrefInteger(matinoFirstOpenKey, value);
	}

	/**
	 * Adds one without the clamp in setLevelUnlock, so a missing entry goes from 0 to 1 and
	 * nothing caps the count.
	 */
	public void incrementLevelUnlock(int planet) {
		GDX.SetPrefInteger(matinoLevelUnlockKey + planet, getLevelUnlock(planet) + 1);
	}

	public int getDayOfWeek() {
		return GDX.GetPrefInteger(dayKey, 0);
	}

	/**
	 * HOUR_OF_DAY is the 24-hour value, 0–23.
	 */
	public void saveHours() {
		GDX.SetPrefInteger(hoursKey, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	public void setCollectAllStar(int planet, int value) {
		GDX.SetPrefInteger(matinoCollectAllStarKey + planet, value);
	}

	public int getDailyGiftDayOfWeek() {
		return GDX.GetPrefInteger(dailyGiftDayKey, 0);
	}

	public void saveDailyGiftHours() {
		GDX.SetPrefInteger(dailyGiftHoursKey, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	public void setLevelBestScore(int planet, int level, int value) {
		GDX.SetPrefInteger(matinoLevelCollectAllStarKey + planet + "_" + level, value);
	}

	public int getGiftDay() {
		return GDX.GetPrefInteger(giftDayKey, 0);
	}

	public void saveLastHours() {
		GDX.SetPrefInteger(lastHoursKey, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
	}

	public void setPlanetLevelPlayed(int planet, int level, boolean state) {
		GDX.SetPrefBoolean(matinoPlanetLevelPlayedKey + planet + "_" + level, state);
	}

	public int getDailyDay() {
		return GDX.GetPrefInteger(dailyDayKey, 0);
	}

	public void setLanguage(String value) {
		GDX.SetPrefString(languageKey, value);
	}

	public int getFirstOpen() {
		return GDX.GetPrefInteger(matinoFirstOpenKey, 0);
	}

	public void saveMinutes() {
		GDX.SetPrefInteger(minutesKey, Calendar.getInstance().get(Calendar.MINUTE));
	}

	public int getHours() {
		return GDX.GetPrefInteger(hoursKey, 0);
	}

	public void saveDailyGiftMinutes() {
		GDX.SetPrefInteger(dailyGiftMinutesKey, Calendar.getInstance().get(Calendar.MINUTE));
	}

	public int getDailyGiftHours() {
		return GDX.GetPrefInteger(dailyGiftHoursKey, 0);
	}

	public void saveLastMinutes() {
		GDX.SetPrefInteger(lastMinutesKey, Calendar.getInstance().get(Calendar.MINUTE));
	}

	public int getLastHours() {
		return GDX.GetPrefInteger(lastHoursKey, 0);
	}

	/**
	 * Calendar.MONTH is zero-based (January is 0). It is only ever compared with another
	 * Calendar.MONTH value, so the offset cancels out.
	 */
	public void saveMonth() {
		GDX.SetPrefInteger(monthKey, Calendar.getInstance().get(Calendar.MONTH));
	}

	public String getLanguage2() {
		return GDX.GetPrefString(languageKey, "");
	}

	public void saveDailyGiftMonth() {
		GDX.SetPrefInteger(dailyGiftMonthKey, Calendar.getInstance().get(Calendar.MONTH));
	}

	public int getMinutes() {
		return GDX.GetPrefInteger(minutesKey, 0);
	}

	public void saveLastMonth() {
		GDX.SetPrefInteger(lastMonthKey, Calendar.getInstance().get(Calendar.MONTH));
	}

	public int getDailyGiftMinutes() {
		return GDX.GetPrefInteger(dailyGiftMinutesKey, 0);
	}

	/**
	 * Overwrites the balance outright, unlike addBombs, which adds to it.
	 */
	public void setBombs(int value) {
		GDX.SetPrefInteger(bombKey, value);
	}

	public int getLastMinutes() {
		return GDX.GetPrefInteger(lastMinutesKey, 0);
	}

	public void setCharacter(int value) {
		GDX.SetPrefInteger(characterKey, value);
	}

	public int getMonth() {
		return GDX.GetPrefInteger(monthKey, 0);
	}

	/**
	 * Sets the balance that getMoney, getCoinCount and getCoins return.
	 */
	public void setMoney(int value) {
		GDX.SetPrefInteger(moneyKey, value);
	}

	public int getDailyGiftMonth() {
		return GDX.GetPrefInteger(dailyGiftMonthKey, 0);
	}

	public void setPower(int value) {
		GDX.SetPrefInteger(powerKey, value);
	}

	public int getLastMonth() {
		return GDX.GetPrefInteger(lastMonthKey, 0);
	}

	public void setWeapon(int value) {
		GDX.SetPrefInteger(weaponKey, value);
	}

	public int getBombs() {
		return GDX.GetPrefInteger(bombKey, 0);
	}

	public void setNewPrefGp(boolean state) {
		GDX.SetPrefBoolean(newPrefGpKey, state);
	}

	public int getCharacter() {
		return GDX.GetPrefInteger(characterKey, 0);
	}

	/**
	 * Stores the current second, 0–59, as the last of the six current-time fields.
	 */
	public void saveSeconds() {
		GDX.SetPrefInteger(secondsKey, Calendar.getInstance().get(Calendar.SECOND));
	}

	public int getMoney() {
		return GDX.GetPrefInteger(moneyKey, 0);
	}

	/** The coin balance, as the HUD and GameManager name it (getMoney). */
	public int getCoinCount() {
		return getMoney();
	}

	/**
	 * Returns the same balance as getMoney and getCoinCount.
	 */
	public int getCoins() {
		return getMoney();
	}

	public void saveDailyGiftSeconds() {
		GDX.SetPrefInteger(dailyGiftSecondsKey, Calendar.getInstance().get(Calendar.SECOND));
	}

	public int getPower() {
		return GDX.GetPrefInteger(powerKey, 0);
	}

	public void saveLastSeconds() {
		GDX.SetPrefInteger(lastSecondsKey, Calendar.getInstance().get(Calendar.SECOND));
	}

	public int getShell() {
		return GDX.GetPrefInteger(shellKey, 0);
	}

	/**
	 * Stored as a float; getGiftTime reads it back, returning 0.0 if it was never written.
	 */
	public void setGiftTime(float time) {
		GDX.SetPrefFloat(giftTimeKey, time);
	}

}
