// Stand-in for DivKit's DivConfiguration (a DivKit class known here only by its R8 name) (DivKit is not served by any registry here).
package ka;

public class n_2 {
}
