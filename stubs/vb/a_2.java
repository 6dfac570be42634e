// Stand-in for a DivKit class known here only by its R8 name (the image loader used when loading is enabled) (DivKit is not served by any registry here).
package vb;

public class a_2 implements i_2 {
    private final j_2 config;
    private final wb.b requestFactory;
    private final g_2 loaderContext;

    public a_2(j_2 config, wb.b requestFactory, g_2 loaderContext) {
        this.config = config;
        this.requestFactory = requestFactory;
        this.loaderContext = loaderContext;
    }
}
