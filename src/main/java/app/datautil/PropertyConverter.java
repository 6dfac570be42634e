/*
 * Converts a g_2 value into a VariableModel, labelling it with the caller's source and a type name
 * chosen from the value's runtime subtype.
 */
package app.datautil;

import eb.g_2;

import kotlin.NoWhenBranchMatchedException;

public final class PropertyConverter {
    public static final VariableModel toProperty(g_2 value, String source) {
        return buildProperty(value, source);
    }

    /**
     * Checks run in order and the first matching instanceof decides the label; a value of any
     * subtype not listed here throws NoWhenBranchMatchedException instead of returning null.
     */
    private static final String typeName(g_2 value) {
        if (value instanceof g_2.g_3) return "string";
        if (value instanceof g_2.f_2) return "integer";
        if (value instanceof g_2.b) return "boolean";
        if (value instanceof g_2.e_2) return "number";
        if (value instanceof g_2.c_2) return "color";
        if (value instanceof g_2.d_2) return "dict";
        if (value instanceof g_2.a_2) return "array";
        if (value instanceof g_2.h_2) return "url";
        throw new NoWhenBranchMatchedException();
    }

    private static final VariableModel buildProperty(g_2 value, String source) {
        // Arguments evaluate left to right, so for an unlisted subtype typeName throws before c()
        // is read.
        return new VariableModel(value.b(), source, typeName(value), value.c().toString());
    }
}
