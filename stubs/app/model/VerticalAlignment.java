// Stand-in for DivKit's DivAlignmentVertical (DivKit is not served by any registry here).
package app.model;

public enum VerticalAlignment {
    TOP,
    BASELINE,
    CENTER,
    BOTTOM
}
