/*
 * Singleton ArrayUrlBase subclass whose only added behaviour is reporting the name
 * "getUrlFromArray".
 */
package dataaccess;

public final class UrlFromArrayGetter extends ArrayUrlBase {
    public static final UrlFromArrayGetter INSTANCE = new UrlFromArrayGetter();
    private static final String NAME = "getUrlFromArray";

    private UrlFromArrayGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
