/*
 * Callback interface whose single method receives a Source and Sink pair.
 */
package callback;

import sink.Sink;

import source.Source;

public interface Callback<T> {

    void onResult(Source source, Sink sink);
}
