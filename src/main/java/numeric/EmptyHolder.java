/*
 * Package-private class with no fields, constructors or methods declared.
 */
package numeric;

class EmptyHolder {
}
