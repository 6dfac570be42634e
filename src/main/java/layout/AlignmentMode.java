package layout;

/**
 * Alignment state used during layout.
 */
public enum AlignmentMode {
    /**
     * Chosen per call in LayoutHost alignChildren and setAlignmentAt.
     */
    DEFAULT,
    CENTER
}
