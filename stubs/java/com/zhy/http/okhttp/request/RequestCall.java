// Stand-in for okhttputils' com.zhy.http.okhttp.request.RequestCall: runs one built request on the
// shared OkHttp client, synchronously (execute()) or with a Callback answered on the main looper.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;
    private long readTimeOut, writeTimeOut;
    private Call call;
    private boolean canceled;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    private synchronized Call buildCall() {
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        call = client.newCall(request);
        // A cancel() made before the call existed is applied here; okhttputils' cancel does
        // nothing while its call is still null.
        if (canceled) call.cancel();
        return call;
    }

    public Response execute() throws IOException {
        return buildCall().execute();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(final Callback callback) {
        final Callback cb = callback != null ? callback : Callback.CALLBACK_DEFAULT;
        // onBefore is posted to the main looper, so it runs after execute returns; okhttputils
        // calls it at once on the caller's thread.
        OkHttpUtils.runOnMain(() -> cb.onBefore(request, id));
        buildCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(cb, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        fail(cb, c, new IOException("Canceled!"));
                        return;
                    }
                    if (!cb.validateReponse(response, id)) {
                        fail(cb, c, new IOException("request failed , reponse's code is : " + response.code()));
                        return;
                    }
                    final Object result = cb.parseNetworkResponse(response, id);
                    OkHttpUtils.runOnMain(() -> {
                        cb.onResponse(result, id);
                        cb.onAfter(id);
                    });
                } catch (Exception e) {
                    fail(cb, c, e);
                } finally {
                    if (response.body() != null) response.body().close();
                }
            }
        });
    }

    private void fail(final Callback<?> cb, final Call c, final Exception e) {
        OkHttpUtils.runOnMain(() -> {
            cb.onError(c, e, id);
            cb.onAfter(id);
        });
    }

    public synchronized void cancel() {
        canceled = true;
        if (call != null) call.cancel();
    }

    public synchronized boolean isCanceled() {
        return canceled || (call != null && call.isCanceled());
    }
}
