// Stand-in for a DivKit class known here only by its R8 name (the context an image loader runs in) (DivKit is not served by any registry here).
package vb;

public interface g_2 {
}
