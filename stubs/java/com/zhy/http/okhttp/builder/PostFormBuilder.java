// Stand-in for okhttputils' com.zhy.http.okhttp.builder.PostFormBuilder: a url-encoded form, or a
// multipart form when files are added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<Object[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new Object[]{name, filename, file});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            body = formBody(params);
        } else {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) mb.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Object[] f : files) {
                String type = URLConnection.guessContentTypeFromName((String) f[1]);
                MediaType mt = MediaType.parse(type != null ? type : "application/octet-stream");
                mb.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(mt, (File) f[2]));
            }
            body = mb.build();
        }
        // No upload progress reaches Callback.inProgress here, unlike okhttputils, which wraps the
        // form body to report bytes written.
        Request request = new Request.Builder().url(url).headers(buildHeaders()).post(body).build();
        return new RequestCall(request, id);
    }

    static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder fb = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) fb.add(e.getKey(), e.getValue());
        }
        return fb.build();
    }
}
