// Stand-in for DivKit's image loader (a DivKit class known here only by its R8 name) (DivKit is not served by any registry here).
package vb;

public interface i_2 {
}
