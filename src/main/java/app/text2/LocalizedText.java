/*
 * Hands out the localized text of a list of language keys one character at a time. When a text is
 * used up it moves to the next key and calls GameManager.restartEffects. The constructor's key
 * only serves matches.
 */
package app.text2;

import CalmeVo.Language;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.utils.Array;

import effects.GameManager;

public class LocalizedText {
    String key;
    Array<String> keys;
    int keyIndex = 0;
    int charIndex = 0;

    public LocalizedText(String key) {
        this.key = key;
        keys = new Array<String>();
    }

    public void reset() {
        keyIndex = 0;
        charIndex = 0;
    }

    public void addKey(String key) {
        keys.add(key);
    }

    public boolean isExhausted() {
        return keyIndex >= keys.size;
    }

    public boolean matches(String key) {
        return this.key.equals(key);
    }

    String[] chars;

    /**
     * Needs at least one key before the first call. A null translation becomes "", whose split
     * gives one empty element. "Hi" yields "H", then "i", then moves on. After the last key, the
     * text is not reloaded and repeats, so callers check isExhausted.
     */
    public String nextChar() {
        // Load text only when needed
        if (charIndex == 0 && keyIndex < keys.size) {
            String txt = (Language.instance.GetLang(keys.get(keyIndex)) != null)? Language.instance.GetLang(keys.get(keyIndex)) : "";
            chars = txt.split("");
        }

        if (chars.length >= 1){
            if (charIndex >= chars.length){
                charIndex = MathUtils.clamp(chars.length-1, 0, chars.length-1);
            }
        }

        String nextChar = chars[charIndex];
        charIndex++;

        if (charIndex >= chars.length) {
            keyIndex++;
            charIndex = 0;
            GameManager.instance.restartEffects();
        }

        return nextChar;
    }
}
