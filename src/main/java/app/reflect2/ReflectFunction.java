/*
 * A reflective callable that is also a Function, adding operator, infix, inline and external
 * flags.
 */
package app.reflect2;

import kotlin.Function;

public interface ReflectFunction<R> extends ReflectCallable<R>, Function<R> {
   boolean isOperator();

   boolean isInfix();

   boolean isInline();

   boolean isExternal();

   @Override
   boolean isSuspend();
}
