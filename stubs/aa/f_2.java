// Stand-in for a DivKit class known here only by its R8 name (an expression-resolver dependency) (DivKit is not served by any registry here).
package aa;

public interface f_2 {
}
