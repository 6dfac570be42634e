package water.sim;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The {@code WaterGeometry} is a utility class for performing geometric operations related to water simulation,
 * including polygon clipping and the calculation of intersections between lines. In addition to geometry
 * utilities, it includes methods for transforming and generating random directions as well as utility shape conversions
 * (e.g., from Box2D circles to polygons).
 *
 * <p><b>Key Features:</b>
 * <ul>
 *     <li>Polygon clipping with the Sutherland-Hodgman algorithm</li>
 *     <li>Line intersection calculations</li>
 *     <li>Random direction and vector creation</li>
 *     <li>Shape conversions, such as circle-to-polygon</li>
 * </ul>
 */
public class WaterGeometry {

    /**
     * Converts a circular Box2D {@link Fixture} to a {@link PolygonShape}.
     * This method approximates the circle by constructing a square polygon around the circle's bounding box.
     *
     * @param fixtureCircle The {@link Fixture} containing the circular shape to convert.
     * @return A {@link PolygonShape} approximating the circle's shape.
     */
    private static PolygonShape circleToPolygon(Fixture fixtureCircle) {
        // Corner order is top-left, top-right, bottom-left, bottom-right of the square of side
        // 2·radius around the centre. For example, centre (1, 2) and radius 0.5 give x in [0.5,
        // 1.5] and y in [1.5, 2.5].
        Vector2 center = ((CircleShape) fixtureCircle.getShape()).getPosition();
        float cx = center.x;
        float cy = center.y;
        float radius = fixtureCircle.getShape().getRadius();

        PolygonShape polygon = new PolygonShape();
        polygon.set(new Vector2[]{
                new Vector2(cx - radius, cy + radius),
                new Vector2(cx + radius, cy + radius),
                new Vector2(cx - radius, cy - radius),
                new Vector2(cx + radius, cy - radius),
        });

        return polygon;
    }

    /**
     * Clips two polygons or circles and returns their intersection in world space.
     * Uses the Sutherland-Hodgman algorithm for polygon clipping.
     *
     * @param fixtureA The first {@link Fixture}.
     * @param fixtureB The second {@link Fixture}.
     * @param output An empty list to be filled with output points representing the clipped polygon.
     * @return {@code true} if an intersection was found and output filled, {@code false} otherwise.
     */
    public static boolean clipPolygons(Fixture fixtureA, Fixture fixtureB, List<Vector2> output) {
        // Only polygon and circle shapes can be clipped. Any other type on either side returns
        // false and leaves output untouched.
        if (
                (fixtureA.getShape().getType() != Shape.Type.Polygon
                        && fixtureA.getShape().getType() != Shape.Type.Circle)
                        || (fixtureB.getShape().getType() != Shape.Type.Polygon
                        && fixtureB.getShape().getType() != Shape.Type.Circle)
        ) {
            return false;
        }

        PolygonShape polyA = new PolygonShape();
        PolygonShape polyB = new PolygonShape();

        PolygonShape shapeA = (fixtureA.getShape().getType() == Shape.Type.Circle) ? circleToPolygon(fixtureA) : (PolygonShape) fixtureA.getShape();
        PolygonShape shapeB = (fixtureB.getShape().getType() == Shape.Type.Circle) ? circleToPolygon(fixtureB) : (PolygonShape) fixtureB.getShape();

        // The subject polygon is written straight into output in world coordinates, so output must
        // start empty. Any points already in it would be clipped as well.
        for (int i = 0; i < shapeA.getVertexCount(); ++i) {
            Vector2 vertex = new Vector2();
            shapeA.getVertex(i, vertex);
            Vector2 vertexWorld = fixtureA.getBody().getWorldPoint(vertex);
            output.add(new Vector2(vertexWorld));
        }

        // The vertices of B in world space form the clip edges. Each edge runs from the previous
        // vertex to the current one, starting with the edge from the last vertex to the first.
        List<Vector2> clipper = new ArrayList<>();
        for (int i = 0; i < shapeB.getVertexCount(); ++i) {
            Vector2 vertex = new Vector2();
            shapeB.getVertex(i, vertex);
            Vector2 vertexWorld = fixtureB.getBody().getWorldPoint(vertex);
            clipper.add(new Vector2(vertexWorld));
        }

        polyA.dispose();
        polyB.dispose();
        if (fixtureA.getShape().getType() == Shape.Type.Circle) shapeA.dispose();
        if (fixtureB.getShape().getType() == Shape.Type.Circle) shapeB.dispose();

        // On this return output still holds the unclipped vertices of A.
        if (clipper.size() == 0) return false;

        Vector2 clipFirst = clipper.get(clipper.size() - 1);
        for (int i = 0; i < clipper.size(); ++i) {
            Vector2 clipSecond = clipper.get(i);

            // Once an edge has removed every point, later edges cannot add any back, so the loop
            // stops early.
            if (output.isEmpty()) return false;

            // The current polygon is kept as input, and output is refilled with only the part this
            // edge keeps.
            List<Vector2> input = new ArrayList<>(output);
            output.clear();

            Vector2 polyFirst = input.get(input.size() - 1);
            for (int j = 0; j < input.size(); ++j) {
                Vector2 polySecond = input.get(j);
                // A point strictly left of the clip edge is kept. Going from outside to inside
                // adds the crossing point before the kept point, and going from inside to outside
                // adds only the crossing point. Because the test is strict, points exactly on the
                // edge count as outside. Left is inside, so B is taken to be wound
                // counter-clockwise.
                if (isLeftOfLine(clipFirst, clipSecond, polySecond)) {
                    if (!isLeftOfLine(clipFirst, clipSecond, polyFirst)) {
                        output.add(lineIntersection(clipFirst, clipSecond, polyFirst, polySecond));
                    }
                    output.add(polySecond);
                } else if (isLeftOfLine(clipFirst, clipSecond, polyFirst)) {
                    output.add(lineIntersection(clipFirst, clipSecond, polyFirst, polySecond));
                }
                polyFirst = polySecond;
            }

            clipFirst = clipSecond;
        }

        // True only when at least one point survives every clip edge.
        return !output.isEmpty();
    }

    /**
     * Creates a vector from polar coordinates (angle and length).
     *
     * @param angle The angle in radians.
     * @param length The length of the vector.
     * @return A {@link Vector2} in Cartesian coordinates.
     */
    private static Vector2 polarVector(float angle, float length) {
        // For example, angle π/2 and length 2 give about (0, 2).
        Vector2 vec = new Vector2((float) Math.cos(angle), (float) Math.sin(angle));
        vec.x *= length;
        vec.y *= length;
        return vec;
    }

    /**
     * Converts a list of points to a {@link Polygon}.
     *
     * @param output A list of points representing a polygon.
     * @return A {@link Polygon} formed from the {@link List}.
     */
    public static Polygon toPolyline(List<Vector2> output) {
        // Points are flattened as x0, y0, x1, y1 and so on. Three points give six floats, and an
        // empty list gives an empty array.
        float[] vertices = new float[output.size() * 2];
        int i = 0;
        int j = 0;
        while (i < output.size()) {
            vertices[j] = output.get(i).x;
            vertices[j + 1] = output.get(i).y;
            i++;
            j += 2;
        }
        return new Polygon(vertices);
    }

    /**
     * Creates a pseudo-random float value within a given range.
     *
     * @param min The minimum value of the range.
     * @param max The maximum value of the range.
     * @return A random float value between {@code min} and {@code max}.
     */
    private static float randomRange(double min, double max) {
        // nextDouble lies in [0, 1), so the result lies in [min, max) before the float cast. A new
        // Random is built on every call.
        return (float) ((new Random()).nextDouble() * (max - min) + min);
    }

    /**
     * Generates a random direction vector in 2D space with a random length up to the given magnitude.
     *
     * @param magnitude The maximum magnitude of the resultant vector.
     * @return A randomly oriented {@link Vector2}.
     */
    public static Vector2 randomDirection(float magnitude) {
        // The angle covers the whole circle. Because the length is uniform rather than
        // area-weighted, results gather toward the origin.
        float angle = randomRange(-Math.PI, Math.PI);
        float length = randomRange(0, magnitude);
        return polarVector(angle, length);
    }

    /**
     * Determines if a point is to the left of a directed line segment.
     * The line is considered left if the point lies counter-clockwise from the line vector.
     *
     * @param lineFirst The starting point of the line.
     * @param lineSecond The ending point of the line.
     * @param point The point to test.
     * @return {@code true} if the point is to the left of the line, {@code false} otherwise.
     */
    public static boolean isLeftOfLine(Vector2 lineFirst, Vector2 lineSecond, Vector2 point) {
        // This is the sign of the cross product of (lineSecond − lineFirst) and (point −
        // lineFirst), with y pointing up. For the line (0,0)→(1,0), the point (0,1) gives 1 > 0,
        // so true. Collinear points give 0 > 0, so false.
        return (lineSecond.x - lineFirst.x) * (point.y - lineFirst.y) > (lineSecond.y - lineFirst.y) * (point.x - lineFirst.x);
    }

    /**
     * Calculates the intersection point of two lines, each defined by two points.
     * If the lines are parallel, returns {@code null}.
     *
     * @param a1 The first point of the first line.
     * @param a2 The second point of the first line.
     * @param b1 The first point of the second line.
     * @param b2 The second point of the second line.
     * @return A {@link Vector2} representing the intersection point, or {@code null} if no intersection exists.
     */
    public static Vector2 lineIntersection(Vector2 a1, Vector2 a2, Vector2 b1, Vector2 b2) {
        Vector2 deltaA = new Vector2((a1.x - a2.x), (a1.y - a2.y));
        Vector2 deltaB = new Vector2((b1.x - b2.x), (b1.y - b2.y));

        // constA and constB are the cross products a1×a2 and b1×b2 in the determinant form of a
        // two-line intersection.
        float constA = a1.x * a2.y - a1.y * a2.x;
        float constB = b1.x * b2.y - b1.y * b2.x;

        // d is zero when the lines are parallel or either pair of points coincides. For a
        // (0,0)-(2,2) and b (0,2)-(2,0): d = −8, constA = 0, constB = −4, which gives (−8/−8,
        // −8/−8) = (1, 1).
        float d = deltaA.x * deltaB.y - deltaA.y * deltaB.x;

        // Both lines are infinite, so a point outside both segments is still returned. Since d is
        // compared exactly with zero, nearly parallel lines give very large coordinates.
        if (d != 0) {
            float inverseD = 1f / d;
            float x = deltaB.x * constA - deltaA.x * constB;
            float y = constA * deltaB.y - constB * deltaA.y;

            return new Vector2((x * inverseD), (y * inverseD));
        } else {
            return null;
        }
    }
}
