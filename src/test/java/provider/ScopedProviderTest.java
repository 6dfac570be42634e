/*
 * Checks that ScopedProvider.of runs its factory only on the first get, returns that same object
 * on every later get, and returns an already scoped provider unchanged.
 */
package provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.inject.Provider;
import org.junit.Test;

public class ScopedProviderTest {
    @Test
    public void theFactoryRunsOnceAndTheValueIsKept() {
        int[] calls = {0};
        Provider<Object> scoped = ScopedProvider.of(() -> {
            calls[0]++;
            return new Object();
        });

        assertSame(scoped.get(), scoped.get());
        assertEquals(1, calls[0]);
        assertSame(scoped, ScopedProvider.of(scoped));
    }
}
