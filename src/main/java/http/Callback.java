/*
 * Receives either an IOException or a Response for a finished Call.
 */
package http;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface Callback {
    void onFailure(Call p0, IOException p1);
    void onResponse(Call p0, Response p1) throws IOException;
}
