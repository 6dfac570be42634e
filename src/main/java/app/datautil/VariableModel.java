/*
 * Immutable value object with field-by-field equality, so equal rows compare and hash alike in
 * collections.
 */
package app.datautil;

/**
 * One row of the variables debug view: the variable's name, where it comes from, its type label
 * and its value as text.
 */
public final class VariableModel {
    public final String name;
    public final String path;
    public final String type;
    public final String value;

    public VariableModel(String name, String path, String type, String value) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        // A null other fails instanceof and returns false.
        if (!(other instanceof VariableModel)) {
            return false;
        }
        VariableModel that = (VariableModel) other;
        // Every field must be non-null; a null name, path, type or value throws
        // NullPointerException here and in hashCode.
        return name.equals(that.name) && path.equals(that.path) && type.equals(that.type) && value.equals(that.value);
    }

    @Override
    public int hashCode() {
        // Combines the four hashes with the usual multiplier 31, which keeps it consistent with
        // equals.
        return ((name.hashCode() * 31 + path.hashCode()) * 31 + type.hashCode()) * 31 + value.hashCode();
    }

    @Override
    public String toString() {
        return "VariableModel(name=" + name + ", path=" + path + ", type=" + type + ", value=" + value + ")";
    }
}
