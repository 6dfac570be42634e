// Stand-in for a DivKit class known here only by its R8 name (an image loader configuration, made by its builder) (DivKit is not served by any registry here).
package vb;

public class j_2 {
    private final b builder;

    public j_2(b builder) {
        this.builder = builder;
    }

    /** Builder of the configuration. */
    public static class b {
    }
}
