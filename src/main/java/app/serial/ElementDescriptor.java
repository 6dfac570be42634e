/*
 * Describes a serializable structure: its kind, serial name, annotations and inline or nullable
 * flags, plus per-element names, annotations, nested descriptors and optionality addressed by
 * index, with indexOf mapping a name back to an index.
 */
package app.serial;

import kotlin.collections.CollectionsKt;
import kotlinx.serialization.descriptors.SerialKind;

import java.lang.annotation.Annotation;
import java.util.List;

public interface ElementDescriptor {
    List<Annotation> getAnnotations();

    ElementDescriptor elementDescriptor(int index);

    SerialKind getKind();

    String elementName(int index);

    int elementCount();

    List<Annotation> elementAnnotations(int index);

    String serialName();

    int indexOf(String name);

    boolean isElementOptional(int index);

    boolean isInline();

    boolean isNullable();

    /**
     * Fallback values that ignore their descriptor argument: an empty annotation list, not inline
     * and not nullable.
     */
    final class Defaults {

        public static List<Annotation> annotationsOf(ElementDescriptor descriptor) {
            return CollectionsKt.emptyList();
        }

        public static boolean isInlineDefault(ElementDescriptor descriptor) {
            return false;
        }

        public static boolean isNullableDefault(ElementDescriptor descriptor) {
            return false;
        }
    }
}
