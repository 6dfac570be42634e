package source;

/**
 * Where a callback reads its input.
 */
public interface Source {
}
