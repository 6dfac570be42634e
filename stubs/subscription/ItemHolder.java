// Stand-in for the DivKit gallery view holder of one item (DivKit is not served by any registry here).
package subscription;

public interface ItemHolder {
}
