/*
 * HTTP call over okhttp3 types: run synchronously, enqueue with a Callback, or cancel; CallFactory
 * builds one per Request.
 */
package http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Call extends Cloneable {
    Response execute() throws IOException;
    void enqueue(Callback p0);
    void cancel();
    boolean isCanceled();

    interface CallFactory {
        Call newCall(Request p0);
    }
}
