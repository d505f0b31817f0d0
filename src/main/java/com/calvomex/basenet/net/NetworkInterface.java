/*
 * One shared OkHttpClient with a LoggingInterceptor sends each request asynchronously. The three
 * public methods differ only in where the params and body go, and each ends in send. send turns
 * every outcome into one deliver call, which posts ResponseCallback.onResponse to the main thread.
 * On success the callback gets the body bytes and code 0; on an error reply it gets no body and
 * the HTTP status; on an I/O failure it gets no body and -1.
 */
package com.calvomex.basenet.net;

import com.calvomex.basenet.config.LoggingInterceptor;
import com.calvomex.basenet.download.MainThreadImpl;
import com.lzy.okhttputils.cache.CacheMode;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP transport. GET sends the params in the query; postByFileForm sends the given body
 * as is, with the params in the query; postByJson sends the params as a JSON object. The reply goes
 * to the callback on the main thread (see ResponseCallback). CacheMode is not used: nothing is
 * cached.
 */
public class NetworkInterface {

    /**
     * Content-Type of the JSON body that postByJson sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .addInterceptor(new LoggingInterceptor())
            .build();

    private NetworkInterface() {
    }

    private static class InstanceHolder {
        private static NetworkInterface instance = new NetworkInterface();
    }

    public static NetworkInterface ins() {
        return InstanceHolder.instance;
    }

    public void connected(String url, HttpMethod method, String tag, Map<String, String> params,
                          CacheMode cacheMode, ResponseCallback callback) {
        // The tag is attached to the Request, where OkHttp returns it from Request.tag().
        Request request = new Request.Builder()
                .url(withQuery(url, params))
                .tag(tag)
                .get()
                .build();
        send(request, callback);
    }

    public void postByFileForm(String url, String tag, Map<String, String> params, RequestBody body,
                               CacheMode cacheMode, ResponseCallback callback) {
        Request request = new Request.Builder()
                .url(withQuery(url, params))
                .tag(tag)
                .post(body)
                .build();
        send(request, callback);
    }

    public void postByJson(String url, String tag, Map<String, String> params, CacheMode cacheMode,
                           ResponseCallback callback) {
        // A null map becomes the JSON literal null. Gson's defaults leave out entries with null
        // values, so {a=1, b=null} gives {"a":"1"}.
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(RequestBody.create(JSON, GsonUtils.toJson(params)))
                .build();
        send(request, callback);
    }

    /**
     * Adds the non-null params to the url's query, after any query it already has.
     */
    private HttpUrl withQuery(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a url it cannot parse, on the calling
        // thread and before any request is sent.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with null values are skipped. A key already in the url's query is added
                // a second time, so ?a=1 plus {a=2} gives ?a=1&a=2.
                if (entry.getValue() != null) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private void send(Request request, final ResponseCallback callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                deliver(callback, null, -1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        // The body is read fully into memory on OkHttp's worker thread before the
                        // post, so the callback gets bytes rather than a stream.
                        deliver(callback, response.body().bytes(), 0, "");
                    } else {
                        deliver(callback, null, response.code(), response.message());
                    }
                } catch (IOException e) {
                    deliver(callback, null, -1, String.valueOf(e.getMessage()));
                } finally {
                    // finally closes the response in every branch, which releases the connection
                    // even when reading the body fails.
                    response.close();
                }
            }
        });
    }

    /**
     * A null callback drops the result. The last two onResponse arguments are fixed at 0 and false
     * for every reply.
     */
    private void deliver(final ResponseCallback callback, final byte[] body, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        MainThreadImpl.getMainThread().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(body, code, msg, 0, false);
            }
        });
    }
}
