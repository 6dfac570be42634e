package app.serial;

import collection.Lists;

import java.lang.annotation.Annotation;
import java.util.List;

public interface ElementDescriptor {
    List<Annotation> getAnnotations();

    ElementDescriptor elementDescriptor(int index);

    GameSession getKind();

    String elementName(int index);

    int elementCount();

    List<Annotation> elementAnnotations(int index);

    String serialName();

    int indexOf(String name);

    boolean isElementOptional(int index);

    boolean isInline();

    boolean isNullable();

    /**
     * Fallbacks take the descriptor explicitly but ignore it. Every element reads as having no
     * annotations, not inline and not nullable.
     */
    final class Defaults {

        public static List<Annotation> annotationsOf(ElementDescriptor descriptor) {
            return Lists.emptyList();
        }

        public static boolean isInlineDefault(ElementDescriptor descriptor) {
            return false;
        }

        public static boolean isNullableDefault(ElementDescriptor descriptor) {
            return false;
        }
    }
}
