// Stand-in for a DivKit class known here only by its R8 name (a log sink dependency) (DivKit is not served by any registry here).
package w9;

public interface a_2 {
}
