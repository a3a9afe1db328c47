// Stand-in for okhttputils' com.zhy.http.okhttp.callback.Callback<T>: the hooks RequestCall calls
// (onBefore, inProgress, onError/onResponse, onAfter on the main thread; parseNetworkResponse on
// the network thread).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class Callback<T> {
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** progress is 0..1 of total bytes. */
    public void inProgress(float progress, long total, int id) {
    }

    /** Only 2xx responses are parsed; others go to onError. */
    public boolean validateReponse(Response response, int id) {
        return response.isSuccessful();
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public static Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(Response response, int id) {
            return null;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
