package kotlin.jvm.internal;

import reflect2.ReflectContainer;
import app.reflect2.ReflectProperty;

public class x_2 extends w_2 {
    
    /**
     * The container must be an h_2, or the cast throws ClassCastException. Flags are 1 when the
     * container is not a ReflectProperty, otherwise 0.
     */
    public x_2(final ReflectContainer property, final String name, final String signature) {
        super(f_2.NO_RECEIVER, ((h_2)property).a(), name, signature, !(property instanceof ReflectProperty) ? 1 : 0);
    }
    
    public x_2(final Class owner, final String name, final String signature, final int flags) {
        super(f_2.NO_RECEIVER, owner, name, signature, flags);
    }
    
    public x_2(final Object receiver, final Class owner, final String name, final String signature, final int flags) {
        super(receiver, owner, name, signature, flags);
    }
    
    @Override
    public Object get() {
        // No getter is available here, so this always fails.
        getGetter();
        throw null;
    }
    
    @Override
    public void set(final Object value) {
        // No setter is available here, so this always fails.
        getSetter();
        throw null;
    }
}
