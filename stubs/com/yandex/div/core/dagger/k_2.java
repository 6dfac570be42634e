// Stand-in for DivKit's optional value (a DivKit class known here only by its R8 name): c(v) holds v, a() holds nothing, b().d() reads the value (DivKit is not served by any registry here).
package com.yandex.div.core.dagger;

public final class k_2<T> {
    private static final k_2<Object> EMPTY = new k_2<>(null);
    private final T value;

    private k_2(T value) {
        this.value = value;
    }

    public static <T> k_2<T> c(T value) {
        return new k_2<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> k_2<T> a() {
        return (k_2<T>) EMPTY;
    }

    public Holder<T> b() {
        return new Holder<>(value);
    }

    /** The value read out of an optional. */
    public static final class Holder<T> {
        private final T value;

        Holder(T value) {
            this.value = value;
        }

        /** The value; an empty optional has none to give. */
        public T d() {
            if (value == null) {
                throw new java.util.NoSuchElementException("No value present");
            }
            return value;
        }
    }
}
