/*
 * Checks a bound reference over a Counter instance: get reads 3, set(5) changes the counter's
 * count, and invoke returns the new value.
 */
package kotlin.jvm.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PropertyReferenceTest {
    public static class Counter {
        private int count = 3;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }

    @Test
    public void boundReferenceReadsAndWritesThroughTheAccessors() {
        Counter counter = new Counter();
        // The arguments give the counter, its class, the property name, and the getter's JVM
        // descriptor: no arguments, returning int.
        x_2 reference = new x_2(counter, Counter.class, "count", "getCount()I", 0);

        assertEquals(3, reference.get());
        // The set is checked through the counter's own getter, not through the reference.
        reference.set(5);
        assertEquals(5, counter.getCount());
        // invoke returns the same value as get, now the updated 5.
        assertEquals(5, reference.invoke());
    }
}
