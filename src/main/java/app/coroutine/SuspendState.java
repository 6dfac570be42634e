package app.coroutine;

import enums.EntryList;
import enums.EntryLists;

public enum SuspendState {
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED;

    /**
     * Built once in the static block from values(), so it keeps declaration order.
     */
    private static final EntryList entries;

    public static EntryList<SuspendState> getEntries() {
        return entries;
    }

    static {
        SuspendState[] entriesArray = values();
        entries = EntryLists.create(entriesArray);
    }
}
