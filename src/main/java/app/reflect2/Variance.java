package app.reflect2;

import enums.EnumEntries;
import enums.Enums;

public enum Variance {
   INVARIANT,
   IN,
   OUT;

   /**
    * Built once, because values() returns a new array copy on every call.
    */
   private static final EnumEntries<Variance> entries = Enums.entriesOf(values());

   public static EnumEntries<Variance> getEntries() {
      return entries;
   }
}
