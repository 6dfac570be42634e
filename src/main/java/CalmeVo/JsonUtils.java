/*
 * Static helpers for JSON in libGDX. They map typed objects through one shared Json instance,
 * parse files from internal assets or strings into JsonValue trees, and write trees to local
 * storage in compact or pretty form.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import com.badlogic.gdx.files.FileHandle;

public class JsonUtils {
	
	
	private static JsonReader jsReader = new JsonReader();
	
	
	public static Json json = new Json();
	
	/**
	 * Turning off prototypes makes fields that hold default values still be written. Ignoring
	 * unknown fields makes JSON keys that have no matching field get skipped instead of failing
	 * the read.
	 */
	static
	{
		json.setUsePrototypes(false);
		json.setIgnoreUnknownFields(true);	
	}
	
	public static <T>T fromJsom(Class<T> type, String json__)
	{		
		return json.fromJson(type, json__);
	}
	
	
	public static JsonValue read_File(FileHandle as)
	{
		// jsValue hands the parsed tree back unchanged.
		return jsValue(jsReader.parse(as));
	}
	
	public static JsonValue read_Path(String path)
	{
		// Reads from internal storage, which holds the packaged assets, while the save methods
		// below write to local storage.
		return read_File(Gdx.files.internal(path));
	}
	
	public static JsonValue read_Value(String value) 
	{
		return jsValue(jsReader.parse(value));
	}
	
	public static void saveFile(String path,JsonValue _data)
	{
		// The false flag overwrites any existing file. Errors during the write go through
		// TryCatch.normal under the label "Save Json" and are not thrown to the caller.
		TryCatch.normal(()->
		{
			Gdx.files.local(path).writeString(_data.toJson(JsonWriter.OutputType.json),false);
		}, "Save Json");
	}
	
	public static void saveFile_Pretty(String path,JsonValue _data)
	{
		TryCatch.normal(()->
		{
			// Same as saveFile, but the tree is pretty-printed with a line width of 1.
			Gdx.files.local(path).writeString(_data.prettyPrint(JsonWriter.OutputType.json,1),false);
		}, "Save Json");
	}
	
	public static String toJson(Object obj)
	{
		return json.toJson(obj);
	}
	
	
	
	private static JsonValue jsValue(JsonValue js) {
		return js;
	}

}
