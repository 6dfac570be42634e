/*
 * Holds four thread-local DecimalFormat slots, each starting empty, and an isEnabled check that
 * returns the constant false.
 */
package timing;

import java.text.DecimalFormat;

public final class NumberFormats {
    private static final boolean ENABLED = false;
    private static final ThreadLocal<DecimalFormat>[] formatCache;

    static {
        ThreadLocal[] locals = new ThreadLocal[4];
        for (int i = 0; i < 4; i++) {
            locals[i] = new ThreadLocal<>();
        }
        formatCache = locals;
    }

    public static final boolean isEnabled() {
        return ENABLED;
    }
}
