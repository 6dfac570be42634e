package random;

import java.util.Random;

public abstract class RandomBase extends RandomSource {

    @Override
    public int nextIntMixed(int max) {
        final int raw = getRandom().nextInt();
        return RandomMixer.mix(raw, max);
    }

    @Override
    public int nextInt2() {
        return getRandom().nextInt();
    }

    @Override
    public int nextIntBounded(int max) {
        // java.util.Random.nextInt(max) returns a value in [0, max) and throws
        // IllegalArgumentException when max is zero or negative.
        return getRandom().nextInt(max);
    }

    @Override
    public long nextLong2() {
        return getRandom().nextLong();
    }

    /**
     * Every method here draws from this instance, so all of them share one sequence.
     */
    public abstract Random getRandom();
}
