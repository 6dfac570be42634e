// Stand-in for a DivKit div2 entity class; the code reads none of its members (DivKit is not served by any registry here).
package app.model;

public class Item {
}
