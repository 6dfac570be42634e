// Stand-in for a DivKit template entity (DivKit is not served by any registry here).
package model;

public abstract class Item {
}
