/*
 * Mutable property reference that serves as its own reflected form. getDelegate forwards to the
 * reflected object. getGetter and getSetter call the reflected accessors but return null, as do
 * the two accessor methods that call them. invoke reads the value through get.
 */
package kotlin.jvm.internal;

import app.reflect2.ReflectCallable;
import app.reflect2.ReflectMutableProperty;
import app.reflect2.ReflectProperty0;
import app.reflect2.ReflectPropertyBase;
import app.reflect2.ReflectValueFunction;

public abstract class w_2 extends PropertyReferenceBase implements ReflectMutableProperty {
    
    public w_2() {
        super();
    }
    
    public w_2(final Object receiver) {
        super(receiver);
    }
    
    public w_2(final Object receiver, final Class owner, final String name, final String signature, final int flags) {
        super(receiver, owner, name, signature, flags);
    }
    
    @Override
    protected ReflectCallable computeReflected() {
        return this;
    }
    
    @Override
    public Object getDelegate() {
        return ((ReflectMutableProperty)getReflected()).getDelegate();
    }
    
    // Getter as seen through the general property type.
    public ReflectPropertyBase.ReflectPropertyAccessor getGetterAccessor() {
        getGetter();
        return null;
    }
    
    // Setter as seen through the general mutable property type.
    public ReflectValueFunction getSetterAccessor() {
        getSetter();
        return null;
    }
    
    @Override
    public ReflectProperty0.ReflectGetter0 getGetter() {
        ((ReflectMutableProperty)getReflected()).getGetter();
        return null;
    }
    
    @Override
    public ReflectMutableProperty.ReflectSetter getSetter() {
        ((ReflectMutableProperty)getReflected()).getSetter();
        return null;
    }
    
    @Override
    public Object invoke() {
        // Zero-argument invocation reads the property through get, which subclasses such as x_2
        // supply.
        return this.get();
    }
}
