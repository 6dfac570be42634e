/*
 * Adapts a java.util.Random, supplied by subclasses through getRandom, to the Kotlin Random API;
 * nextBits keeps the top bitCount bits of a single nextInt value.
 */
package random;

import java.util.Random;

public abstract class RandomBase extends kotlin.random.Random {

    @Override
    public int nextBits(int bitCount) {
        final int raw = getRandom().nextInt();
        return kotlin.random.RandomKt.takeUpperBits(raw, bitCount);
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public int nextInt(int max) {
        return getRandom().nextInt(max);
    }

    @Override
    public long nextLong() {
        return getRandom().nextLong();
    }

    public abstract Random getRandom();
}
