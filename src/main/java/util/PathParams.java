package util;

/**
 * Settings of a sampled flight path (trajectory.Trajectory): how many points it is cut into.
 */
public class PathParams {
    /** Points from the launch point to the landing point, both included. */
    public int resolution = 30;
}
