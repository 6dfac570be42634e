/*
 * Checks that the default helpers give an empty array of child serializers and an empty annotation
 * list when passed null.
 */
package serialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.serial.ElementDescriptor;
import org.junit.Test;

public class GeneratedSerializerTest {
    @Test
    public void defaultsGiveNoChildSerializersAndNoAnnotations() {
        assertEquals(0, GeneratedSerializer.Helper.emptyChildSerializers(null).length);
        assertTrue(ElementDescriptor.Defaults.annotationsOf(null).isEmpty());
    }
}
