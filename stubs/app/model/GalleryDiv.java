// Stand-in for DivKit's DivGallery entity (DivKit is not served by any registry here).
package app.model;

public class GalleryDiv {
    /** Where the items sit across the scrolling axis. */
    public enum ContentAlignment {
        START,
        CENTER,
        END
    }
}
