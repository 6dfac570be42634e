// Stand-in for the DivKit query a list source or trigger is asked with (DivKit is not served by any registry here).
package app.query;

public interface Query {
}
