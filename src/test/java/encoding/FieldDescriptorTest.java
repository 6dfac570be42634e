/*
 * Checks how FieldDescriptor stores annotation properties: lookup by annotation type, equality
 * that includes the properties, replacement of an earlier property of the same type, and builds
 * that are not changed by later builder calls.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.junit.Test;

public class FieldDescriptorTest {

    /**
     * RUNTIME retention is needed so that getAnnotation can see Tag through reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Tag {
        int value();
    }

    /**
     * These fields exist only to carry Tag instances with values 1 and 2.
     */
    @Tag(1) private int one;
    @Tag(2) private int two;

    /**
     * Reads the Tag instance from the named field, so both tests work with real annotation
     * objects.
     */
    private static Tag tag(String field) throws Exception {
        return FieldDescriptorTest.class.getDeclaredField(field).getAnnotation(Tag.class);
    }

    @Test
    public void propertiesAreFoundByAnnotationTypeAndTakePartInEquality() throws Exception {
        FieldDescriptor tagged = FieldDescriptor.builder("id").addProperty(tag("one")).build();

        // The very instance that was added is returned.
        assertSame(tag("one"), tagged.getAnnotation(Tag.class));
        // Asking for a type that was never added gives null.
        assertNull(tagged.getAnnotation(Retention.class));
        assertNull(FieldDescriptor.named("id").getAnnotation(Tag.class));

        // Two descriptors with the same name and the same Tag are equal and have equal hash codes.
        // A different name or a missing property makes them unequal.
        assertEquals(tagged, FieldDescriptor.builder("id").addProperty(tag("one")).build());
        assertEquals(tagged.hashCode(), FieldDescriptor.builder("id").addProperty(tag("one")).build().hashCode());
        assertNotEquals(tagged, FieldDescriptor.named("id"));
        assertNotEquals(tagged, FieldDescriptor.builder("name").addProperty(tag("one")).build());
        // named gives the same descriptor as a builder with no properties added.
        assertEquals(FieldDescriptor.named("id"), FieldDescriptor.builder("id").build());
    }

    @Test
    public void laterPropertyOfTheSameTypeReplacesTheEarlier() throws Exception {
        // The builder is reused after its first build.
        FieldDescriptor.FieldDescriptorBuilder builder = FieldDescriptor.builder("id").addProperty(tag("one"));
        FieldDescriptor first = builder.build();
        FieldDescriptor second = builder.addProperty(tag("two")).build();

        assertEquals(2, second.getAnnotation(Tag.class).value());
        // A built descriptor keeps its own copy: later builder calls do not change it.
        assertEquals(1, first.getAnnotation(Tag.class).value());
    }
}
