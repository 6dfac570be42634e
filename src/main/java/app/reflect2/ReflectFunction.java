package app.reflect2;

import lang.Returning;

public interface ReflectFunction<R> extends ReflectCallable<R>, Returning<R> {
   boolean isOperator();

   boolean isInfix();

   boolean isInline();

   boolean isExternal();

   /**
    * Redeclares isSuspend from ReflectCallable with the same signature.
    */
   @Override
   boolean isSuspend();
}
