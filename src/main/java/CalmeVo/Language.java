/*
 * Localised text lookup built from one CSV asset. The constructor loads language codes, country
 * flags and a key-to-text table, then picks the language and country stored in GameProgress, or
 * the device locale when neither is stored. GetLang returns text for the current static s_lang.
 * SetLang and setLang_ByIndex change the language and run every callback registered with AddLang.
 * GameProgress.instance must exist before a Language is built.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;

import app.prefs.GameProgress;

import com.badlogic.gdx.files.FileHandle;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Keeps a static instance and a static current language code, so the most recently built Language
 * is the one other code reaches.
 */
public class Language {

	public static Language instance;

	public static String s_lang;
	public String[] values = new String[] {"en" , "vi"};
	public String s_country;
	public String locale = "locale";

	private ArrayList<String> listLangCode;
	private HashMap<String, String> mapInfo;
	private HashMap<String, Runnable> cbChange;
	private ArrayList<FlagLanguge> mapFlagLanguge;

	public Language() {
		// Must come before loadLanguageCSV, which adds codes through instance.listLangCode.
		instance = this;
		listLangCode = new ArrayList<>();
		mapInfo = new HashMap<>();
		cbChange = new HashMap<>();
		mapFlagLanguge = new ArrayList<>();
		loadLanguageCSV();
		s_lang = Locale.getDefault().getLanguage();
		s_country = Locale.getDefault().getCountry();
		String langDefault = GameProgress.instance.getLanguage2();
		String countryDefault = GameProgress.instance.getCountry();
		// The device locale is saved only when both stored values are empty. When only one is
		// empty, the device value fills that gap for this run but is not saved.
		if (langDefault.equals("") && countryDefault.equals("")) {
			GameProgress.instance.setLanguage(s_lang);
			GameProgress.instance.setCountry(s_country);
		}
		SetLang(langDefault.equals("") ? s_lang : langDefault, countryDefault.equals("") ? s_country : countryDefault);
	}

	/**
	 * The file has three parts: a header row, a row of entries like "en:US:GB,vi:VN", then one row
	 * per text key. For that language row, listLangCode becomes [en, vi] and the flags become
	 * (en,US), (en,GB), (vi,VN). A text row "hi,Hi" stores "hi-en" as "Hi" and "hi-vi" as "". Rows
	 * are split on plain commas, so a value cannot contain a comma. On an error the stack trace is
	 * printed and whatever loaded so far is kept.
	 */
	private void loadLanguageCSV()
	{
		FileHandle inputFile = Gdx.files.internal("data/LanguageCSV.csv");
		BufferedReader csvReader = null;
		try {
			csvReader = new BufferedReader(inputFile.reader("UTF-8"));
			// header row: note, number of languages
			String row = csvReader.readLine();
			String[] data = row.split(",");
			String mNote = data[0];
			int mNumberOfLang = Integer.parseInt(data[1]);
			// language row: entries of the form "code:country:country..."
			row = csvReader.readLine();
			data = row.split(",");
			for (int i = 0, length = data.length; i < length; i++) {
				String langInfo = data[i];
				if (!langInfo.equals("")) {
					String[] langInfos = langInfo.split(":");
					String langCode = "en";
					for (int j = 0; j < langInfos.length; j++) {
						if (j == 0) {
							langCode = langInfos[j];
							instance.listLangCode.add(langCode);
						} else {
							FlagLanguge flag = new FlagLanguge(langCode,langInfos[j]);
							mapFlagLanguge.add(flag);
						}
					}
				}
			}
			// text rows: key followed by one column per language, missing columns become ""
			while ((row = csvReader.readLine()) != null) {
				data = row.split(",");
				String key = data[0];
				for (int i = 0; i < listLangCode.size(); i++) {
					String lang = i + 1 < data.length ? data[i + 1] : "";
					mapInfo.put(key + "-" + listLangCode.get(i), lang);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				csvReader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Callbacks are keyed by id, so registering the same id again replaces the earlier callback.
	 */
	public void AddLang(String _id, Runnable cb) {
		cbChange.put(_id, cb);
	}

	/**
	 * Looks up "key-lang". If that fails and the current language is not a loaded code, it
	 * switches to the first code and tries again. A key still missing gives "". At least one
	 * language code must have loaded.
	 */
	public String GetLang(String key)
	{
		String ret = mapInfo.get(key + "-" +  s_lang);
		if(ret == null)
		{
			if(!listLangCode.contains(s_lang))
				s_lang = listLangCode.get(0);
			ret = mapInfo.get(key + "-" +  s_lang);
		}

		if (ret == null) {
			ret = "";
		}
		return ret;
	}

	public void SetLang(String lang,String country)
	{
		if(!listLangCode.contains(lang))
			s_lang = listLangCode.get(0);
		else 
			s_lang = lang;
		s_country = country;
		// The callbacks come from a HashMap, so the order in which they run is not defined.
		for (Runnable cb : cbChange.values()) {
			if(cb != null)
				cb.run();
		}
	}

	/**
	 * Returns the index of the first flag with this country, or -1. The index is into
	 * getListFlagLang.
	 */
	public int getIndexCountry(String countryCode){
		int res = -1;
		for (int i = 0; i < mapFlagLanguge.size(); i++) {
			if(mapFlagLanguge.get(i).getLangCountry().equals(countryCode)){
				res = i;
				break;
			}
		}
		return res;
	}

	public int getIndexLang(String langCode){
		int res = -1;
		for (int i = 0; i < mapFlagLanguge.size(); i++) {
			if(mapFlagLanguge.get(i).getLangKey().equals(langCode)){
				res = i;
				break;
			}
		}
		return res;
	}

	public ArrayList<FlagLanguge> getListFlagLang() {
		return mapFlagLanguge;
	}

	/**
	 * A negative index or an empty flag list does nothing. An index past the end throws. Only the
	 * language key is saved to GameProgress, while both the key and the country are applied.
	 */
	public void setLang_ByIndex(int index){
		if (index >= 0 && mapFlagLanguge.size() != 0) {
			FlagLanguge flagLang = mapFlagLanguge.get(index);
			GameProgress.instance.setLanguage(flagLang.getLangKey());
			SetLang(flagLang.getLangKey(), flagLang.getLangCountry());
		}
	}

	/**
	 * An inner, non-static class that pairs a language code with one country code taken from the
	 * CSV language row.
	 */
	public class FlagLanguge{
		private String langKey;
		private String langCountry;

		public FlagLanguge(String langKey, String langCountry) {
			this.langKey = langKey;
			this.langCountry = langCountry;
		}

		public String getLangCountry() {
			return langCountry;
		}

		public String getLangKey() {
			return langKey;
		}

		public void setLangCountry(String langCountry) {
			this.langCountry = langCountry;
		}

		public void setLangKey(String langKey) {
			this.langKey = langKey;
		}
	}
}
