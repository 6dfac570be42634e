// Stand-in for the holder DivKit passes a bound variable's value through (DivKit is not served by any registry here).
package refs;

public interface ValueRef {
}
