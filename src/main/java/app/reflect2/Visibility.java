package app.reflect2;

import enums.EnumEntries;
import enums.Enums;

public enum Visibility {
   PUBLIC,
   PROTECTED,
   INTERNAL,
   PRIVATE;

   /**
    * Cached once, because values() would allocate a fresh array for every lookup.
    */
   private static final EnumEntries<Visibility> entries = Enums.entriesOf(values());

   public static EnumEntries<Visibility> getEntries() {
      return entries;
   }
}
