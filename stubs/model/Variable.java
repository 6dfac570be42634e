// Stand-in for DivKit's Variable: a named value that views can read and observe (DivKit is not served by any registry here).
package model;

public abstract class Variable {
}
