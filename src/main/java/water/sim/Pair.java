package water.sim;

/**
 * A simple generic {@code Pair} class that stores two related values.
 * Tracks contact between two Box2D {@code Fixture} objects in the game engine.
 *
 * @param <T> The type of the first value.
 * @param <U> The type of the second value.
 */
public class Pair<T, U> {
    /**
     * Both values are final and stored exactly as passed, so a pair never changes after
     * construction. Either value may be null.
     */
    private final T first;   // First value in the pair
    private final U second;  // Second value in the pair

    /**
     * Constructs a new {@code Pair} with the specified values.
     *
     * @param first  The first value.
     * @param second The second value.
     */
    public Pair(T first, U second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Returns the first value in the pair.
     *
     * @return The first value.
     */
    public T getFirst() {
        return first;
    }

    /**
     * Returns the second value in the pair.
     *
     * @return The second value.
     */
    public U getSecond() {
        return second;
    }

    /**
     * Two pairs are equal when both values are equal, so a pair built again from the same two
     * fixtures finds the stored one (contacts.remove relies on it).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> other = (Pair<?, ?>) o;
        return java.util.Objects.equals(first, other.first) && java.util.Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(first, second);
    }
}
