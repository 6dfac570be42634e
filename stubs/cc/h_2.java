// Stand-in for the DivKit parsing exception a list source throws (kept under the R8 name the code uses) (DivKit is not served by any registry here).
package cc;

public class h_2 extends Exception {
    public h_2(String message) {
        super(message);
    }
}
