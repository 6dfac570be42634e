/*
 * Lists three coroutine suspension states and builds their EnumEntries list once, in the static
 * initializer, from values(); getEntries returns that shared list.
 */
package app.coroutine;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    private static final EnumEntries entries;

    public static EnumEntries<SuspendState> getEntries() {
        return entries;
    }

    static {
        SuspendState[] entriesArray = values();
        entries = EnumEntriesKt.enumEntries(entriesArray);
    }
}
