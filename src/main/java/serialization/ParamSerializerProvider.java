/*
 * Supplies an object for a reflected property, given the property's list of type parameters.
 */
package serialization;

import app.reflect2.ReflectProperty;
import app.reflect2.ReflectType;

import java.util.List;

public interface ParamSerializerProvider<T> {
  Object provideWithParams(ReflectProperty<Object> property, List<? extends ReflectType> params);
}
