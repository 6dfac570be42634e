/*
 * Describes a type: whether it is marked nullable, its classifier and its type arguments.
 */
package app.reflect2;

import java.util.List;

public interface ReflectType extends kotlin.reflect.KAnnotatedElement {
   boolean isMarkedNullable();

   kotlin.reflect.KClassifier getClassifier();

   List<kotlin.reflect.KTypeProjection> getArguments();
}
