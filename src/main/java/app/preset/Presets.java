/*
 * Keeps one BasicPreset, built once from five Defaults.create() values, and returns that same
 * instance.
 */
package app.preset;

import common.Defaults;

public final class Presets {
    private static final Preset DEFAULT = new BasicPreset(Defaults.create(), Defaults.create(), Defaults.create(), Defaults.create(), Defaults.create());

    public static final Preset getDefault() {
        return DEFAULT;
    }
}
