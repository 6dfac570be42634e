/*
 * Reads a text table of key-to-value entries once, at construction, and answers lookups against
 * it. Each block in the file becomes one entry with a single value and its list of keys, stored in
 * the special or the normal list according to its Type flag. resolveValue searches the special
 * entries with one key, then the normal entries with another, and falls back to "1" when neither
 * matches. If reading fails partway, the entries read so far stay in place.
 */
package app.level;

import CalmeVo.GDX;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PieceBrickLoader {

      /**
       * lookup scans the keys in order and returns the value on an exact equals match, or "" when
       * no key matches.
       */
      private class PieceBrickEntry{
      
      String value;
      String[] keys;
      
      public PieceBrickEntry(String value,String[] keys){
      this.value = value;
      this.keys = keys;
      }
      
      public String lookup(String key){
      for(int i = 0; i < keys.length; i++){
      if(keys[i].equals(key)) return value;
      }
      return "";
      }
      }

      /**
       * Both lists keep file order, so when two entries share a key, the earlier one wins.
       */
      ArrayList<PieceBrickEntry> normalEntries = new ArrayList<>();
      ArrayList<PieceBrickEntry> specialEntries = new ArrayList<>();

      /**
       * The first entry that returns a non-empty result decides the answer. An entry whose value
       * is itself empty is therefore treated as no match.
       */
      private String findFirstMatch(String key, ArrayList<PieceBrickEntry> entries) {
      for (int i = 0; i < entries.size(); i++) {
      PieceBrickEntry e = entries.get(i);
      String result = e.lookup(key);
      if (!result.equals("")) return result;
      }
      return "";
      }

      public PieceBrickLoader() {
      loadPieces("data/game/data_world/piecebrick_data.txt");
      }

      // File layout: a count line, then blocks of "-PieceBrick-", "Type:<boolean>" and "Data:<value>:<key>,<key>,..."
      private void loadPieces(String resource) {
      FileHandle assetFile = Gdx.files.internal(resource);
      BufferedReader reader = null;

      try {
      reader = new BufferedReader(assetFile.reader());

      // A non-numeric first line throws NumberFormatException, which neither catch below handles,
      // so it propagates out of the constructor.
      int sections = Integer.parseInt(reader.readLine());
      // Only tag lines count toward sections. Any other line at a tag position uses up one
      // iteration without adding an entry.
      for (int i = 0; i < sections; i++) {
      String tag = reader.readLine();
      if (tag == null) break;

      if (tag.equals("-PieceBrick-")) {
      String line = reader.readLine();
      // For "Type:true" the split gives ["", "true"]. Any text other than a case-insensitive
      // "true" parses as false and goes to the normal list.
      String typeStr = line.split("Type:")[1];
      boolean isSpecial = Boolean.parseBoolean(typeStr);

      line = reader.readLine();
      String dataLine = line.split("Data:")[1];

      // For "Data:5:a,b" the value is "5" and the keys are ["a", "b"].
      String[] parts = dataLine.split(":");
      String value = parts[0];
      String[] keyList = parts[1].split(",");

      if (isSpecial) {
      specialEntries.add(new PieceBrickEntry(value, keyList));
      } else {
      normalEntries.add(new PieceBrickEntry(value, keyList));
      }
      }



      }
      } catch (FileNotFoundException e) {
      // FileNotFoundException must be caught before IOException, which is its superclass.
      GDX.Show("FILENot" + e);
      e.printStackTrace();
      } catch (IOException e) {
      GDX.Show("Not");
      e.printStackTrace();
      } finally {
           
      if (reader != null) {
      try {
      reader.close();
      } catch (Throwable ignore) {
      }
      }
      }
      }

      /**
       * If primary is "4" and bonus is 1, the result is "1" and no search is made. Otherwise, with
       * a special entry "7" keyed by "2", resolveValue("2", "x", 0) returns "7". If primary
       * matches nothing, secondary is looked up among the normal entries.
       */
      public String resolveValue(String primary, String secondary, int bonus) {
      if (primary.equals("4") && bonus == 1) return "1";

      String result = findFirstMatch(primary, specialEntries);
      if (result.equals("")) {
      result = findFirstMatch(secondary, normalEntries);
      }

      return result.equals("") ? "1" : result;
      }
}
