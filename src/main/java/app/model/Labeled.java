/*
 * Anything that can report a single text label.
 */
package app.model;

public interface Labeled {

   String getLabel();
}
