// Stand-in for okhttputils' com.zhy.http.okhttp.builder.OtherRequestBuilder (PUT etc.): the params
// the callers give are sent as a url-encoded form body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
    private final String method;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public RequestCall build() {
        Request request = new Request.Builder().url(url).headers(buildHeaders())
                .method(method, PostFormBuilder.formBody(params)).build();
        return new RequestCall(request, id);
    }
}
