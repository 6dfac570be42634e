/*
 * Fetches URLs with libGDX's Net module. sendRequest issues a GET and passes any received
 * response, whatever its status, to the caller, while failures and cancellations are only shown
 * through GDX.Show. loadTextureFromUrl builds on it and turns a 2xx response body into a Texture
 * on the render thread.
 */
package CalmeVo.utils;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.net.HttpRequestBuilder;

public class NetUtils {
    public interface SuccessCallback {
        void onSuccess(Net.HttpResponse httpResponse);
    }

    public interface LoadUrlSuccessCallback {
        void onSuccess(Texture texture);
    }

    public static void sendRequest(String url, SuccessCallback callback) {
        Net.HttpRequest httpRequest = new HttpRequestBuilder()
                .newRequest()
                .header("User-Agent", "Mozilla/5.0")
                .method(Net.HttpMethods.GET).url(url)
                .build();
        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable t) {
                GDX.Show("request failed " + url);
                t.printStackTrace();
            }

            @Override
            public void cancelled() {
                GDX.Show("request cancelled " + url);
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                // Runs on libGDX's network thread, not the render thread.
                callback.onSuccess(httpResponse);
            }
        });
    }

    public static void loadTextureFromUrl(String url, LoadUrlSuccessCallback callback) {
        sendRequest(url, response -> {
            int status = response.getStatus().getStatusCode();
            if (status < 200 || status >= 300) {
                GDX.Show("request failed " + url + " status " + status);
                return;
            }
            // The body is stored in a temporary file so that Texture can load it from a
            // FileHandle.
            FileHandle file = FileHandle.tempFile("texture");
            file.writeBytes(response.getResult(), false);
            // Texture creation needs the GL context, so it is posted to the render thread instead
            // of running on the network thread.
            Gdx.app.postRunnable(() -> callback.onSuccess(new Texture(file)));
        });
    }
}
