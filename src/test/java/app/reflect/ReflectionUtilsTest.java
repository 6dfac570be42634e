/*
 * Checks two ReflectionUtils helpers: a proxy built over an invocation handler, and a feature
 * lookup that depends on the Android build type. Robolectric supplies Build.TYPE, and ShadowBuild
 * changes it between assertions.
 */
package app.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {

    /**
     * The test's own interface. createProxy implements it around a handler.
     */
    public interface Greeter {
        String greet(String name);
    }

    /**
     * The real object behind the proxy. It throws on an empty name, so the test can check how the
     * proxy reports a thrown exception.
     */
    public static class Target implements Greeter {
        @Override
        public String greet(String name) {
            if (name.isEmpty()) {
                throw new IllegalArgumentException("no name");
            }
            return "hello " + name;
        }
    }

    @Test
    public void proxyForwardsCallsToTheTargetAndRethrowsItsOwnExceptions() {
        Greeter proxy = ReflectionUtils.createProxy(Greeter.class, ReflectionUtils.toInvocationHandler(new Target()));

        // A normal call reaches Target.greet through the handler and returns its result.
        assertEquals("hello ann", proxy.greet("ann"));
        // The catch block expects IllegalArgumentException itself, with Target's message, so the
        // exception must not be wrapped on its way out of the proxy.
        IllegalArgumentException thrown = null;
        try {
            proxy.greet("");
            fail();
        } catch (IllegalArgumentException e) {
            thrown = e;
        }
        assertEquals("no name", thrown.getMessage());
        // With no target behind the handler, createProxy gives null instead of a proxy.
        assertNull(ReflectionUtils.createProxy(Greeter.class, ReflectionUtils.toInvocationHandler(null)));
    }

    @Test
    public void devFeaturesCountOnlyOnDebugBuilds() {
        // "B" is listed only with the ":dev" suffix, while "A" is listed plainly.
        List<String> features = Arrays.asList("A", "B:dev");

        // On a "user" build, a plain entry is found but a ":dev" entry does not count.
        ShadowBuild.setType("user");
        assertTrue(ReflectionUtils.containsOrDev(features, "A"));
        assertFalse(ReflectionUtils.containsOrDev(features, "B"));

        // On "userdebug" and "eng" builds the ":dev" entry counts, but a name absent from the list
        // is still not found.
        ShadowBuild.setType("userdebug");
        assertTrue(ReflectionUtils.containsOrDev(features, "B"));
        ShadowBuild.setType("eng");
        assertTrue(ReflectionUtils.containsOrDev(features, "B"));
        assertFalse(ReflectionUtils.containsOrDev(features, "C"));
    }
}
