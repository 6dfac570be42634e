package select;

/**
 * Base of the selectors that pick one candidate out of those offered.
 */
public abstract class SelectorBase {
}
