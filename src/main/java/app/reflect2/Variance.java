/*
 * Lists the variance kinds; their EnumEntries list is built once, when the class loads, from
 * values().
 */
package app.reflect2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Variance {
   INVARIANT,
   IN,
   OUT;

   private static final EnumEntries<Variance> entries = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<Variance> getEntries() {
      return entries;
   }
}
