/*
 * A single shared instance sends a GET for the entity's url through the Retrofit DownLoadService.
 * The callback streams the body into the file at saveName in 8 KB chunks. Retrofit's callbacks run
 * on a single-thread executor, so the file work stays off the main thread, and every listener call
 * is posted through IMainThread. A download ends with one onCompleted or one onError.
 */
package com.calvomex.basenet.download;

import com.calvomex.basenet.download.db.DownLoadEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Downloads a file in the background through DownLoadService and writes it to the entity's
 * saveName. The listener hears, on the main thread, onStart with the size in bytes, onDownLoading
 * with the percent done, then onCompleted or onError.
 */
public class DownLoadManager {

    /**
     * callbackExecutor moves onResponse and onFailure off Android's main thread, where Retrofit
     * delivers them by default, so the blocking reads and writes below do not stall the UI.
     */
    private final DownLoadService mService = new Retrofit.Builder()
            // Every call names its full url (@Url); this base is never used.
            .baseUrl("http://localhost/")
            .callbackExecutor(Executors.newSingleThreadExecutor())
            .build()
            .create(DownLoadService.class);

    private DownLoadManager() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance and its Retrofit
     * service are built once, lazily, with class loading as the lock.
     */
    private static class InstanceHolder {
        private static DownLoadManager instance = new DownLoadManager();
    }

    public static DownLoadManager getInstance() {
        return InstanceHolder.instance;
    }

    public void downLoad(final DownLoadEntity entity, String tag, final DownLoadBackListener listener) {
        final IMainThread mainThread = MainThreadImpl.getMainThread();
        // No Range header: the whole file.
        mService.downloadFile(entity.url, null).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An HTTP error or an empty body is reported through the same onFailure path as a
                // network error, with the status code in the message.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                File file = new File(entity.saveName);
                try (ResponseBody body = response.body();
                     InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    // contentLength is -1 when the server sends no length. onStart then gets -1
                    // and no progress is posted.
                    final long total = body.contentLength();
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(total);
                        }
                    });
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            // The percent is computed in double: 4096 of 16384 bytes read gives
                            // 25.0. Each chunk posts one update, so a large file posts many.
                            final double percent = read * 100.0 / total;
                            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownLoading(percent);
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // A broken transfer removes the partial file before the error is reported.
                    file.delete();
                    onFailure(call, e);
                    return;
                }
                // Posted only after the try block has closed the streams, so the file is complete
                // on disk when onCompleted runs.
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCompleted(entity);
                    }
                });
            }

            @Override
            public void onFailure(Call<ResponseBody> call, final Throwable t) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(entity, t);
                    }
                });
            }
        });
    }
}
