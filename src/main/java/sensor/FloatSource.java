/*
 * Read-only source of a speed, an angle and a grounded flag.
 */
package sensor;

public interface FloatSource {

    float getSpeed();

    boolean isGrounded();

    float getAngle();
}
