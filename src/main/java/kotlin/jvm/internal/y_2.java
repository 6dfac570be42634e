/*
 * Property reference whose value depends on a receiver passed at each call: invoke(receiver) reads
 * through get(receiver), and getGetter calls the reflected getter but returns null.
 */
package kotlin.jvm.internal;

import app.reflect2.ReflectCallable;
import app.reflect2.ReflectMemberProperty;
import app.reflect2.ReflectProperty1;

public abstract class y_2 extends PropertyReferenceBase implements ReflectMemberProperty {
    
    public y_2(final Object receiver, final Class owner, final String name, final String signature, final int flags) {
        super(receiver, owner, name, signature, flags);
    }
    
    @Override
    protected ReflectCallable computeReflected() {
        // The reference acts as its own reflected form.
        return this;
    }
    
    @Override
    public ReflectProperty1.ReflectGetter1 getGetter() {
        ((ReflectMemberProperty)getReflected()).getGetter();
        return null;
    }
    
    @Override
    public Object invoke(final Object receiver) {
        return this.get(receiver);
    }
}
