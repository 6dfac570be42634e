package app.reflect2;

import java.util.List;

public interface ReflectType extends ReflectElement {
   /**
    * Nullability is reported separately from the classifier and its type arguments.
    */
   boolean isMarkedNullable();

   ReflectClassifier getClassifier();

   List<ReflectTypeProjection> getArguments();
}
