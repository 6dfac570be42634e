// Stand-in for a DivKit class known here only by its R8 name (an image request factory) (DivKit is not served by any registry here).
package wb;

public interface b {
}
