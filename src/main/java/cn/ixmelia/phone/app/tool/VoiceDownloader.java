/*
 * Downloads a .wav file for a given text. downloadVoice POSTs the text as a form parameter to the
 * given URL and saves the response in the app's files directory under a name taken from the text's
 * hash. On success it passes the same text to SpeechPlayer's queue. getInstance must run first,
 * since it sets the static context that downloadVoice reads.
 */
package cn.ixmelia.phone.app.tool;

import android.content.Context;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.app.util.StringUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class VoiceDownloader {
    private static Context context;
    private static VoiceDownloader instance;
   public static final VoiceDownloader getInstance(Context context){
        // Each call replaces the stored context, even when the instance already exists.
        VoiceDownloader.context = context;
        if(instance == null){
            instance = new VoiceDownloader();
        }
        return instance;
    }

    public void downloadVoice(String url,final String text) throws Exception {
        // Empty text returns before any request is made.
        if(StringUtils.isEmpty(text)){
            return;
        }
        String downloadPath = context.getFilesDir().getAbsolutePath();
        // The name comes from String.hashCode, which can be negative or shared by different texts;
        // for example, "a" hashes to 97, giving "97.wav". Texts with equal hashes write to the
        // same file.
        final String fileName = text.hashCode()+".wav";
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("Accept-Encoding", "*")
                .addHeader("Content-Type","multipart/form-data")
                .addParams("text",text)
                .build()
                .readTimeOut(30*1000)
                .writeTimeOut(30*1000)
                .execute(new FileCallBack(downloadPath,fileName) {
                    // Failed downloads are ignored; nothing is queued and no message is shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        onDownloaded(response, id);
                    }

                    // Queues the text, not the downloaded file; any exception from queueing is
                    // shown as a toast and printed.
                    public void onDownloaded(File response, int id){
                        try {
                            SpeechPlayer.getInstance().enqueue(text);
                        }catch (Exception e){
                            MyApplication.showToast(e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });

    }
}
