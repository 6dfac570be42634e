/*
 * Lists the visibility levels; their EnumEntries list is built once, when the class loads, from
 * values() and returned as is.
 */
package app.reflect2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Visibility {
   PUBLIC,
   PROTECTED,
   INTERNAL,
   PRIVATE;

   private static final EnumEntries<Visibility> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<Visibility> getEntries() {
      return entries;
   }
}
