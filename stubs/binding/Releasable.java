// Stand-in for DivKit's releasable-view interface (DivKit is not served by any registry here).
package binding;

public interface Releasable {
    void release();
}
