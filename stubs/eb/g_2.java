// Stand-in for DivKit's Variable and its eight kinds (kept under the R8 names the code uses): b() is the name, c() the value (DivKit is not served by any registry here).
package eb;

public abstract class g_2 {
    private final String name;

    protected g_2(String name) {
        this.name = name;
    }

    public String b() {
        return name;
    }

    public abstract Object c();

    private abstract static class Valued extends g_2 {
        /**
         * The value is fixed at construction. DivKit's variables can be set later and notify their
         * observers, which this stub cannot do.
         */
        private final Object value;

        Valued(String name, Object value) {
            super(name);
            this.value = value;
        }

        @Override
        public Object c() {
            return value;
        }
    }

    /** String variable. */
    public static final class g_3 extends Valued {
        public g_3(String name, String value) {
            super(name, value);
        }
    }

    /** Integer variable. */
    public static final class f_2 extends Valued {
        public f_2(String name, long value) {
            super(name, value);
        }
    }

    /** Boolean variable. */
    public static final class b extends Valued {
        public b(String name, boolean value) {
            super(name, value);
        }
    }

    /** Number variable. */
    public static final class e_2 extends Valued {
        public e_2(String name, double value) {
            super(name, value);
        }
    }

    /** Colour variable (ARGB). */
    public static final class c_2 extends Valued {
        public c_2(String name, int value) {
            super(name, value);
        }
    }

    /** Dictionary variable. */
    public static final class d_2 extends Valued {
        public d_2(String name, Object value) {
            super(name, value);
        }
    }

    /** Array variable. */
    public static final class a_2 extends Valued {
        public a_2(String name, Object value) {
            super(name, value);
        }
    }

    /** URL variable. */
    public static final class h_2 extends Valued {
        public h_2(String name, String value) {
            super(name, value);
        }
    }
}
