/*
 * Loads three money amounts into the static MONEY_ fields from a JSON config. On desktop,
 * ProtectFile first writes the built-in defaults to a local config.txt. On every platform it then
 * reads that file, decrypts it if EncryptUtil flags it as encrypted, and parses it. Each MoneyKey
 * finds its [name, value] pair by ordinal, and any lookup or parse failure falls back to the
 * matching string in Value. The fields stay 0 until ProtectFile has run.
 */
package CalmeVo;

import CalmeVo.encrypt.EncryptUtil;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import com.badlogic.gdx.files.FileHandle;

import app.ads.GameApp;

public class Config {
    private enum MoneyKey {
        MONEY_5, MONEY_10, MONEY_20;
    }

    public static String folder = "data/config/";
    private static JsonValue json;
    private static JsonReader jsonReader = new JsonReader();

    /**
     * Defaults in MoneyKey order: position i is the fallback for the key with ordinal i.
     */
    private static String[] Value = new String[] {"5","10","20"};

    public static int MONEY_5;
    public static int MONEY_10;
    public static int MONEY_20;
    private static void ConvertParameter(){
        MONEY_5 = getValue(MoneyKey.MONEY_5);
        MONEY_10 = getValue(MoneyKey.MONEY_10);
        MONEY_20 = getValue(MoneyKey.MONEY_20);
    }

    /**
     * protect file    "data/config/config.txt"
     * */
    public static void ProtectFile(){
        // Desktop reads and writes a local file; other platforms read the packaged internal file.
        FileHandle f = getFile(GDX.isDesktop(), folder + "config.txt");
        if(GDX.isDesktop()){
            // Builds an array of [name, value] pairs, one per MoneyKey in ordinal order, which is
            // the layout getValueFromJson reads back.
            JsonValue jsonValue = new JsonValue(JsonValue.ValueType.array);
            for (int i = 0; i < MoneyKey.values().length; i++) {
                JsonValue jsonArray = new JsonValue(JsonValue.ValueType.array);;
                jsonArray.addChild(new JsonValue(MoneyKey.values()[i].name()));
                jsonArray.addChild(new JsonValue(Value[i]));
                jsonValue.addChild(jsonArray);
            }

            String data1 = jsonValue.toJson(JsonWriter.OutputType.json);
            f.writeString(data1,false);
        }
        byte[] bytes = f.readBytes();
        if(EncryptUtil.isEncyptedFile(bytes)){
            bytes = EncryptUtil.getDecryptBytes(bytes);
        }
        String s = new String(bytes);
        // readJson_Value returns null on unparsable text; json is then null and every getValue
        // falls back to the defaults.
        json = readJson_Value(s);
        ConvertParameter();
    }

    private static FileHandle getFile(boolean pathThuc , String path){
        return pathThuc?Gdx.files.local(path):Gdx.files.internal(path);
    }

    private static int getValue( MoneyKey key){
        try {
            // A missing entry yields null from getValueFromJson, so calling asInt throws and
            // control lands in the fallback; a non-numeric value ends there too. E.g. MONEY_10
            // reads json[1][1], and otherwise Value[1] "10" gives 10.
            return getValueFromJson(key).asInt();
        } catch (Exception e) {
            return parseInt(key);
        }
    }
    private static JsonValue getValueFromJson(MoneyKey key){
        try {
            // Entries are matched by position, not by name, so the file's order has to follow
            // MoneyKey's order.
            return json.get(key.ordinal()).get(1);
        } catch (Exception e) {
            return null;
        }
    }
    private static int[] getValues( MoneyKey key){
        try {
            return parseInts(getValueFromJson(key).asString());
        } catch (Exception e) {
            return parseInts(key);
        }
    }
    private static int parseInt(MoneyKey key){
        return getInt(Integer.parseInt(Value[key.ordinal()]),0);
    }
    private static int[] parseInts(MoneyKey key){
        return parseInts(Value[key.ordinal()]);
    }

    public static JsonValue readJson_File(FileHandle f){
        try {
            return jsonReader.parse(f);
        } catch (Exception e) {
            return null;
        }
    }
    public static JsonValue readJson_Path(String path){
        return readJson_File(Gdx.files.internal(path));
    }
    public static JsonValue readJson_Value(String data){
        try {
            return jsonReader.parse(data);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Write failures are swallowed, so the caller gets no signal that the save failed.
     */
    public static void saveFileJson(String path , JsonValue jsonValue){
        try {
            Gdx.files.local(path).writeString(jsonValue.toJson(JsonWriter.OutputType.json),false);
        } catch (Exception e) {

        }
    }

    private static int parseInt(String s){return getInt(Integer.parseInt(s),0);}
    /**
     * Splits on commas, so "5,10,20" becomes {5, 10, 20}. An empty, space-padded or non-numeric
     * part throws NumberFormatException.
     */
    private static int[] parseInts(String s){
        String[] strs = s.split(",");
        int[] goc = new int[strs.length];
        for (int i = 0; i < goc.length; i++) {
            goc[i] = parseInt(strs[i]);
        }
        return goc;
    }

    /**
     * lấy giá trị theo keyFire, mặc định từ json
     * */
    private static int getValue( MoneyKey key,String keyFire){
        try {
            // The JSON value is passed as adManager's default for keyFire. Any exception,
            // including one from a missing JSON entry, drops to the Value default.
            return GameApp.adManager.getIntValue(keyFire,getValueFromJson(key).asInt());
        } catch (Exception e) {
            return parseInt(key);
        }
    }
    private static int[] getValues( MoneyKey key,String keyFire){
        try {
            return parseInts(GameApp.adManager.getStringValue(keyFire,getValueFromJson(key).asString()));
        } catch (Exception e) {
            return parseInts(key);
        }
    }

    /**
     * Returns value unchanged; the second argument has no effect.
     */
    private static int getInt(int value, int unused){
        return value;
    }
}
