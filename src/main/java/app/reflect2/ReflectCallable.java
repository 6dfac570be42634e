/*
 * Describes something callable through reflection: parameters, type parameters, return type,
 * visibility and modifiers, called by position with call or by map with callBy.
 */
package app.reflect2;

import java.util.List;
import java.util.Map;

public interface ReflectCallable<R> extends kotlin.reflect.KAnnotatedElement  {
    List<Object> getParameters();

    List<Object> getTypeParameters();

    ReflectType getReturnType();

    Visibility getVisibility();

    boolean isFinal();

    boolean isOpen();

    boolean isAbstract();

    boolean isSuspend();

    R call(Object... args);

    R callBy(Map<Object, ? extends Object> map);
}
