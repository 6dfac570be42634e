/*
 * Turns a variable into a VariableModel row of name, the second argument, a type label and the
 * value as text; the long 42 becomes label integer and text "42".
 */
package app.datautil;

import static org.junit.Assert.assertEquals;

import eb.g_2;
import org.junit.Test;

public class PropertyConverterTest {
    @Test
    public void variableBecomesARowWithItsTypeLabel() {
        assertEquals(new VariableModel("speed", "level", "integer", "42"),
                PropertyConverter.toProperty(new g_2.f_2("speed", 42L), "level"));
        assertEquals("url", PropertyConverter.toProperty(new g_2.h_2("home", "https://a.b"), "root").type);
    }
}
