/*
 * Holds a thread-safe map from a list of cache keys to the outcome of building a serializer; the
 * static getCache is its only accessor and returns it as a raw map.
 */
package serialization;

import kotlinx.serialization.KSerializer;
import core.Outcome;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

final class SerializerCache<T> {

  private final ConcurrentHashMap<List<CacheKey>, Outcome<KSerializer<T>>> cache =
      new ConcurrentHashMap<>();

  public SerializerCache() {
  }

  public static final ConcurrentHashMap getCache(SerializerCache cache) {
    return cache.cache;
  }
}
