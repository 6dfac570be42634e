// Stand-in for a DivKit class known here only by its R8 name (the image loader that loads nothing, used when loading is disabled) (DivKit is not served by any registry here).
package vb;

public class f_2 implements i_2 {
    public f_2() {
    }
}
