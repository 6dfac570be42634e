/*
 * Package-private Hittable implementation whose only member is an empty public constructor.
 */
package app.limit;

final class DefaultHittable implements Hittable {
    public DefaultHittable() {
    }
}
