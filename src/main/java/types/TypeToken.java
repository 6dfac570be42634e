package types;

/**
 * Marks a type that stands for the type argument T, so T can be read back at run time.
 */
public interface TypeToken<T> {
}
