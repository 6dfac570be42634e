package provider;

import javax.inject.Provider;

import dagger.internal.Preconditions;

public final class ScopedProvider<T> implements Provider<T> {

    private static final Object UNINITIALIZED = new Object();

    private volatile Object value = UNINITIALIZED;

    private volatile Provider<T> factory;

    private ScopedProvider(Provider<T> factory) {
        this.factory = factory;
    }

    /**
     * Returns a {@link Provider} that caches the value from the specified provider.
     */
    public static <P extends Provider<T>, T> Provider<T> of(P delegate) {
        Preconditions.checkNotNull(delegate);
        // A delegate that is already a ScopedProvider is returned as is, so wrapping twice never
        // stacks a second cache.
        return (delegate instanceof ScopedProvider) ? delegate : new ScopedProvider<T>(delegate);
    }

    @Override
    public T get() {
        // Read the volatile field once into a local, so the fast path costs a single volatile read
        // after initialization.
        Object result = value;

        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, because another thread may have stored the value
                // while this one waited.
                result = value;
                if (result == UNINITIALIZED) {
                    result = factory.get();
                    // Pass the field rather than the sentinel. The lock is reentrant, so a factory
                    // that calls get() on this provider may already have stored a value.
                    value = resolve(value, result);

                    // Null out the reference to the provider. We are never going to need it again, so
                    // we can make it eligible for GC.
                    factory = null;
                }
            }
        }

        // Once past the sentinel check, result can only hold a value produced by the factory.
        @SuppressWarnings("unchecked") T typedResult = (T) result;
        return typedResult;
    }

    /**
     * Resolves the double-check condition in {@link #get} that {@code result} is only ever set once.
     *
     * @throws IllegalStateException if instance is neither uninitialized nor {@code result}
     */
    private static Object resolve(Object instance, Object result) {
        // instance is still UNINITIALIZED unless the factory set it through a recursive call
        boolean isInitialized = (instance != UNINITIALIZED);
        // A recursive call that stored the same instance is accepted. Only a different instance
        // fails.
        if (isInitialized && instance != result) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: "
                    + instance + " & " + result + ". "
                    + "This is likely due to a circular dependency.");
        }
        return result;
    }
}
