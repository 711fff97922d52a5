// Stand-in for the archie netlibrary (com.archie.netlibrary.okhttp): a small working replacement
// with only the members this app calls.
package com.archie.netlibrary.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.archie.netlibrary.okhttp.listener.DisposeDataHandle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests with one shared OkHttpClient and answers the listener on the main thread.
 */
public class CommonOkHttpClient {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static Call get(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    public static Call post(Request request, DisposeDataHandle handle) {
        return send(request, handle);
    }

    private static Call send(Request request, final DisposeDataHandle handle) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String message = e.getMessage() == null ? e.toString() : e.getMessage();
                mainHandler.post(() -> {
                    if (handle.mListener != null) {
                        handle.mListener.onFailure(message);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result;
                boolean ok;
                try {
                    ok = response.isSuccessful();
                    result = ok ? (response.body() == null ? "" : response.body().string())
                            : "HTTP " + response.code() + " " + response.message();
                } catch (IOException e) {
                    ok = false;
                    result = e.getMessage() == null ? e.toString() : e.getMessage();
                } finally {
                    response.close();
                }
                final String answer = result;
                final boolean success = ok;
                mainHandler.post(() -> {
                    if (handle.mListener == null) {
                        return;
                    }
                    if (success) {
                        handle.mListener.onSuccess(answer);
                    } else {
                        handle.mListener.onFailure(answer);
                    }
                });
            }
        });
        return call;
    }
}
