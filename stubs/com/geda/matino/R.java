// Stand-in for the Android resource class the Android build generates from res/ (not built here).
package com.geda.matino;

public final class R {
    public static final class xml {
        /** res/xml/remote_config_defaults.xml */
        public static final int remote_config_defaults = 0x7f140000;
    }
}
