/*
 * Single-method string test with two shared constants, always-true and always-false, reached
 * through the Predicates singleton that INSTANCE points to.
 */
package app.limit;

public interface StringPredicate {

    boolean matches(String value);

    Predicates INSTANCE = Predicates.INSTANCE;

    final class Predicates {
        static final Predicates INSTANCE = new Predicates();
        /**
         * Both constants are method references stored once when Predicates loads, so always() and
         * never() return the same objects on every call.
         */
        private static final StringPredicate ALWAYS = StringPredicate.Predicates::isAlways;

        private static boolean isAlways(String s) {
            return true;
        }

        private static final StringPredicate NEVER = Predicates::isNever;

        private static boolean isNever(String s) {
            return false;
        }

        public final StringPredicate never() {
            return NEVER;
        }

        public final StringPredicate always() {
            return ALWAYS;
        }

        private Predicates() {
        }
    }
}
