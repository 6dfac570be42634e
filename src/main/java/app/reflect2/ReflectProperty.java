/*
 * Gives a property's name and signature and tests whether it belongs to a given owner.
 */
package app.reflect2;

public interface ReflectProperty<T> extends kotlin.reflect.KDeclarationContainer, kotlin.reflect.KAnnotatedElement, kotlin.reflect.KClassifier {
    String getName();

    String getSignature();

    boolean matchesOwner(Object owner);
}
