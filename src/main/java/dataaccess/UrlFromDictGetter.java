/*
 * Singleton UrlDictBase subclass whose only added behaviour is reporting the name
 * "getUrlFromDict".
 */
package dataaccess;

public final class UrlFromDictGetter extends UrlDictBase {
    public static final UrlFromDictGetter INSTANCE = new UrlFromDictGetter();
    private static final String NAME = "getUrlFromDict";

    private UrlFromDictGetter() {
    }

    @Override
    public String name() {
        return NAME;
    }
}
