// Stand-in for DivKit's DivAlignmentHorizontal (DivKit is not served by any registry here).
package app.model;

public enum HorizontalAlignment {
    LEFT,
    START,
    CENTER,
    RIGHT,
    END
}
