/*
 * Hook handed a Chain, which exposes the request and call and can proceed to obtain a Response.
 */
package http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Interceptor {
    Response intercept(Chain p0) throws IOException;

    public interface Chain {
        Request request();
        Response proceed(Request p0) throws IOException;
        Call call();
    }
}
