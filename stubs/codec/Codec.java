// Stand-in for DivKit's Url value class, here a URL kept as its string (DivKit is not served by any registry here).
package codec;

public final class Codec {
    private Codec() {
    }

    /** The URL of a string, unchanged. */
    public static String parse(String value) {
        return value;
    }

    /** The value stored for a URL: its string. */
    public static Object format(String url) {
        return url;
    }
}
