/*
 * Exposes a set of property names as strings.
 */
package serialization;

import java.util.Set;

public interface PropertyNames {
  Set<String> getNames();
}
