/*
 * Performs HTTP GET requests through libGDX's Net and turns a successful body into a temp file
 * that is handed to a callback on the render thread. sendRequest passes only 2xx responses to its
 * callback and reports every other outcome through GDX.Show. loadTextureFromUrl layers file
 * writing and thread hand-off on top of sendRequest.
 */
package CalmeVo.data;

import CalmeVo.GDX;

import com.badlogic.gdx.net.HttpRequestBuilder;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import com.badlogic.gdx.files.FileHandle;

public class NetUtil {
    public static void loadTextureFromUrl(String url, LoadUrlSuccessCallback callback) {
        // Texture creation needs the GL context, so bytes are written to disk on the response
        // thread and only the callback is posted to the render thread. Failed or non-2xx requests
        // never call back.
        sendRequest(url, response -> {
            // Store the downloaded bytes in a temporary file and hand it over on the render thread
            FileHandle descriptor = FileHandle.tempFile("texture");
            // false overwrites the file instead of appending to it.
            descriptor.writeBytes(response.getResult(), false);
            Gdx.app.postRunnable(() -> callback.onSuccess(descriptor));
        });
    }

    public interface LoadUrlSuccessCallback {
        void onSuccess(FileHandle descriptor);
    }

    public interface SuccessCallback {
        void onSuccess(Net.HttpResponse response);
    }

    public static void sendRequest(String url, SuccessCallback callback) {
        Net.HttpRequest request = new HttpRequestBuilder().newRequest().header("User-Agent", "Mozilla/5.0").method("GET").url(url).build();
        Gdx.net.sendHttpRequest(request, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse response) {
                int statusCode = response.getStatus().getStatusCode();
                // Anything outside 200 to 299 is dropped with a message: a 404 never reaches the
                // callback, while a 204 does, with an empty body.
                if (statusCode < 200 || statusCode >= 300) {
                    GDX.Show("request failed " + url + " status " + statusCode);
                    return;
                }
                // Runs on whichever thread Net delivers the response on, not necessarily the
                // render thread.
                callback.onSuccess(response);
            }

            @Override
            public void failed(Throwable failure) {
                GDX.Show("request failed " + url);
                failure.printStackTrace();
            }

            @Override
            public void cancelled() {
                GDX.Show("request cancelled " + url);
            }
        });
    }

}
