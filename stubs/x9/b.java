// Stand-in for DivKit's DivTypefaceProvider (a DivKit class known here only by its R8 name) (DivKit is not served by any registry here).
package x9;

public interface b {
}
