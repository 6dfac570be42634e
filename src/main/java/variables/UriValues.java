/*
 * Re-encodes Uri values through Codec.parse then Codec.format; other objects pass through
 * unchanged.
 */
package variables;

import android.net.Uri;

import codec.Codec;

public final class UriValues {
    public static final Object encodeUriValue(Object obj) {
        return obj instanceof Uri ? Codec.format(Codec.parse(obj.toString())) : obj;
    }
}
