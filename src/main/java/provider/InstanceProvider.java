/*
 * Provider that hands back the same instance on every get call; instances are created only through
 * of.
 */
package provider;

import dagger.internal.Preconditions;

public final class InstanceProvider<T> implements SimpleProvider<T> {

    @SuppressWarnings("unchecked")
    private static final InstanceProvider<Object> EMPTY = new InstanceProvider<>(null);
    private final T instance;

    private InstanceProvider(T instance) {
        this.instance = instance;
    }

    public static <T> SimpleProvider<T> of(T instance) {
        // Dagger's checkNotNull throws a NullPointerException with this message when instance is
        // null.
        return new InstanceProvider<T>(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    @Override
    public T get() {
        return instance;
    }
}
