/*
 * Marker subtype of the javax.inject Provider that adds no methods.
 */
package provider;

import javax.inject.Provider;

public interface SimpleProvider<T> extends Provider<T> {
}
