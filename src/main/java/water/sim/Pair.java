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

}
