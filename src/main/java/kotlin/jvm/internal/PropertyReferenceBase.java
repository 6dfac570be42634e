/*
 * Holds a property reference's receiver, declaring class, name and getter signature, and serves
 * reads and writes through Java reflection, while every descriptive call goes to getReflected.
 * getReflected treats a computeReflected that returns the reference itself as missing reflection
 * support and throws. readProperty and writeProperty use a field when the signature has no
 * parenthesis, and otherwise a method that findMethod finds up the class chain. An unbound
 * reference uses a null target, which fits static members.
 */
package kotlin.jvm.internal;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import app.reflect2.ReflectCallable;
import app.reflect2.ReflectPropertyBase;
import app.reflect2.ReflectType;
import app.reflect2.Visibility;
import kotlin.jvm.KotlinReflectionNotSupportedError;

/**
 * Base of the property references: the bound receiver (or NO_RECEIVER), the class that declares
 * the property, its name, and the JVM signature of its getter (a bare field name when the
 * property has no getter). Without a full reflection library the reflected view of a reference
 * is the reference itself, and asking for it fails as in Kotlin; the value is read and written
 * through the getter and setter, found by Java reflection. The descriptive members ask the
 * reflected view.
 */
public abstract class PropertyReferenceBase implements ReflectPropertyBase {
    /**
     * CallableReference.NO_RECEIVER marks an unbound reference; reads and writes then pass null as
     * the target.
     */
    protected final Object receiver;
    private final Class owner;
    private final String name;
    private final String signature;
    private final int flags;

    public PropertyReferenceBase() {
        this(CallableReference.NO_RECEIVER);
    }

    public PropertyReferenceBase(Object receiver) {
        // readProperty and writeProperty need the five-argument form, because the short forms
        // leave owner, name and signature null.
        this(receiver, null, null, null, 0);
    }

    public PropertyReferenceBase(Object receiver, Class owner, String name, String signature, int flags) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.flags = flags;
    }

    protected abstract ReflectCallable computeReflected();

    public ReflectCallable getReflected() {
        ReflectCallable result = computeReflected();
        // The check is identity, not equality: only a computeReflected that answers with this very
        // object counts as unsupported.
        if (result == this) {
            throw new KotlinReflectionNotSupportedError();
        }
        return result;
    }

    @Override
    public List<Annotation> getAnnotations() {
        return getReflected().getAnnotations();
    }

    @Override
    public List<Object> getParameters() {
        return getReflected().getParameters();
    }

    @Override
    public List<Object> getTypeParameters() {
        return getReflected().getTypeParameters();
    }

    @Override
    public ReflectType getReturnType() {
        return getReflected().getReturnType();
    }

    @Override
    public Visibility getVisibility() {
        return getReflected().getVisibility();
    }

    @Override
    public boolean isFinal() {
        return getReflected().isFinal();
    }

    @Override
    public boolean isOpen() {
        return getReflected().isOpen();
    }

    @Override
    public boolean isAbstract() {
        return getReflected().isAbstract();
    }

    @Override
    public boolean isSuspend() {
        return getReflected().isSuspend();
    }

    @Override
    public Object call(Object... args) {
        return getReflected().call(args);
    }

    @Override
    public Object callBy(Map map) {
        return getReflected().callBy(map);
    }

    @Override
    public boolean isConst() {
        // The reflected view must be a ReflectPropertyBase; any other callable makes this cast
        // throw ClassCastException, and the same holds for isLateinit.
        return ((ReflectPropertyBase) getReflected()).isConst();
    }

    @Override
    public boolean isLateinit() {
        return ((ReflectPropertyBase) getReflected()).isLateinit();
    }

    public Object getBoundReceiver() {
        return receiver;
    }

    public String getName() {
        return name;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * The value of the property, from its receiver when bound, else from the declaring class.
     */
    protected Object readProperty() {
        Object target = receiver == CallableReference.NO_RECEIVER ? null : receiver;
        try {
            // A signature such as "getCount()I" yields the method name "getCount"; one without '('
            // is taken as a field name and read directly.
            int paren = signature.indexOf('(');
            if (paren < 0) {
                Field field = owner.getDeclaredField(signature);
                field.setAccessible(true);
                return field.get(target);
            }
            // The getter is looked up by name with no parameters and invoked on the target; a
            // primitive result comes back boxed.
            return findMethod(signature.substring(0, paren), 0).invoke(target);
        } catch (ReflectiveOperationException e) {
            // Lookup and invocation failures, including an exception thrown inside the getter, are
            // wrapped together with the property name.
            throw new IllegalStateException("Cannot read property " + name, e);
        }
    }

    /**
     * Stores value through the property's setter (setName, or setX for a property named isX).
     */
    protected void writeProperty(Object value) {
        Object target = receiver == CallableReference.NO_RECEIVER ? null : receiver;
        // A name counts as "is"-prefixed only when a capital letter follows: "isOpen" gives
        // "setOpen", while "island" gives "setIsland" and "count" gives "setCount".
        boolean isPrefixed = name.length() > 2 && name.startsWith("is") && Character.isUpperCase(name.charAt(2));
        String setter = isPrefixed ? "set" + name.substring(2)
                : "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        try {
            // A field-backed property is written to the field named by the signature, not through
            // the setter name computed above.
            if (signature.indexOf('(') < 0) {
                Field field = owner.getDeclaredField(signature);
                field.setAccessible(true);
                field.set(target, value);
                return;
            }
            // The setter is matched by name and a single parameter only; a value of the wrong type
            // makes invoke throw IllegalArgumentException, which the catch below does not wrap.
            findMethod(setter, 1).invoke(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot write property " + name, e);
        }
    }

    private Method findMethod(String methodName, int parameterCount) throws NoSuchMethodException {
        // Searches the owner first and then each superclass, returning the first method with a
        // matching name and parameter count. Interfaces are not searched, and among overloads with
        // the same count the pick follows getDeclaredMethods order, which is unspecified.
        for (Class c = owner; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == parameterCount) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        // Reached only when no class in the chain declares that name with that parameter count.
        throw new NoSuchMethodException(owner.getName() + "." + methodName);
    }
}
