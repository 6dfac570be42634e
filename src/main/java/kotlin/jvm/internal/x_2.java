/*
 * Concrete mutable property reference: get and set hand off to readProperty and writeProperty,
 * with the receiver and owner fixed by the constructors.
 */
package kotlin.jvm.internal;

import kotlin.reflect.KDeclarationContainer;
import app.reflect2.ReflectProperty;

public class x_2 extends w_2 {
    
    public x_2(final KDeclarationContainer property, final String name, final String signature) {
        // The container must be a ClassBasedDeclarationContainer, or the cast throws. The flag is
        // 1 when the container is not a ReflectProperty and 0 otherwise, and no receiver is bound.
        super(CallableReference.NO_RECEIVER, ((ClassBasedDeclarationContainer)property).getJClass(), name, signature, !(property instanceof ReflectProperty) ? 1 : 0);
    }
    
    public x_2(final Class owner, final String name, final String signature, final int flags) {
        super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }
    
    public x_2(final Object receiver, final Class owner, final String name, final String signature, final int flags) {
        super(receiver, owner, name, signature, flags);
    }
    
    @Override
    public Object get() {
        // Read through the property's getter on the receiver or the declaring class.
        return readProperty();
    }
    
    @Override
    public void set(final Object value) {
        writeProperty(value);
    }
}
