/*
 * Shows the signed-in user's nickname and avatar and lets the user replace the avatar. On every
 * resume loadUserInfo takes the UserInfo cached in the config manager, or fetches it through
 * UserInfoRequest and caches it, and showUserInfo then fills the views. The avatar is read from a
 * local cache file named from the URL's hash, and is downloaded with OkHttpUtils when that file is
 * absent. A newly picked image comes back through onActivityResult: it is shown at once and
 * uploaded, the returned URL is stored in the cached UserInfo, and that URL is then downloaded
 * into the cache. The isNeedUpdateHeadImage flag is shared by these steps so that a resume during
 * an upload keeps the freshly picked bitmap on screen.
 */
package cn.ixmelia.phone.user.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.api.PreferenceConfig;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.LogUtils;
import cn.ixmelia.phone.app.util.PermissionUtils;
import cn.ixmelia.phone.app.util.ResultHandler;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.view.RoundImageView;
import cn.ixmelia.phone.user.account.UserInfoRequest;
import cn.ixmelia.phone.user.bean.UserInfo;
import cn.ixmelia.phone.user.view.clipimage.ClipImageUtils;

import com.ta.annotation.TAInject;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

/** 
 * 基本资料
 */
public class UserInfoActivity extends BaseTranslucentActivity {


    private RoundImageView img_icon;
    private TextView tv_uernickname;  //昵称
    @TAInject
    private View ll_autonym_certification; //认证
    private PreferenceConfig preferenceHandle; //偏好设置管理器
    @TAInject
    private ImageView img_iconchange;

    private UserInfo myUserInfo; //我的用户信息

    /**
     * When false, showUserInfo refreshes only the nickname and leaves the avatar alone. It is
     * cleared after the user picks a new image and set back when a download finishes or fails, or
     * when the upload reports failure.
     */
    private boolean isNeedUpdateHeadImage = true;

    @Override
    public void initPage(Bundle savedInstanceState) {

        setTitle("");
        setContentView(R.layout.activity_userinfo);

        setTitleLineVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so returning from EditPersonalInfoActivity or
        // the head chooser re-reads the cached info.
        loadUserInfo();
    }

    /**
     * Subdirectory of the app cache path where downloaded avatars are kept; see getHeadDir.
     */
    private static final String CODE_HEAD_DIR = "HEAD";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //用户选头像
        if (requestCode == CODE_HEAD_CHOICE && RESULT_OK == resultCode && data != null) {
            String path = data.getStringExtra(ClipImageActivity.RESULT_PATH);
            //获取headBm
            Bitmap headBm = ClipImageUtils.readBitmapShow(path);
            // If the clipped file can't be decoded, nothing is shown or uploaded.
            if (headBm != null) {
                img_icon.setImageBitmap(headBm);
                // Set before the upload so a resume in the meantime won't replace this bitmap with
                // the previously cached avatar.
                isNeedUpdateHeadImage = false;
                //上传头像
                File file = new File(path);
                // The upload name is fixed; the URL the server returns is what later drives
                // caching.
                uploadHeadImage("myhead.jpg", file);
            }
        }
    }

    @Override
    public void setListenerAction(View v) {

        switch (v.getId()) {
            case R.id.ll_autonym_certification:
                startTargetActivity(EditPersonalInfoActivity.class);
                break;
            case R.id.img_iconchange:
                //选择头像
                startActivityForResult(new Intent(this, UserChoiceHeadActivity.class), CODE_HEAD_CHOICE);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    //获取用户信息
    private void loadUserInfo() {
        //获取偏好设置和用户信息
        preferenceHandle = MyApplication.getConfigManager();

        // Cached info wins; the network is asked only when nothing is stored.
        myUserInfo = MyApplication.getConfigManager().getConfig(UserInfo.class);

        if (myUserInfo != null) {
            showUserInfo(myUserInfo);
        } else {
            // Created lazily and reused, and shared with uploadHeadImage.
            if (userInfoServer == null) {
                userInfoServer = new UserInfoRequest();
            }
            userInfoServer.getUserInfo(new ResultHandler() {
                @Override
                protected void handleSuccessMessage(Object obj) {
                    onUserInfoLoaded((UserInfo) obj);
                }

                @Override
                protected void handleFailMessage(String message) {
                    MyApplication.showToast(message);
                }

                // A null result is ignored, so nothing is cached or shown.
                protected void onUserInfoLoaded(UserInfo userInfo) {
                    if (userInfo != null) {
                        myUserInfo = userInfo;
                        // Once stored, later resumes take the cached branch and make no request.
                        MyApplication.getConfigManager().setConfig(myUserInfo);
                        showUserInfo(myUserInfo);
                    }
                }

                @Override
                protected void dialogDissmiss(String message) {

                }

                @Override
                protected void dialogShow(String message) {

                }

                @Override
                protected void mHandleMessage(Message msg) {

                }
            });
        }
    }

    //显示用户信息
    private void showUserInfo(UserInfo myUserInfo) {
        if (myUserInfo == null) return;

        String nickName = myUserInfo.usernickname; //昵称

        // A null or empty nickname falls back to a default greeting.
        this.tv_uernickname.setText(StringUtils.isNullOrEmpty(nickName) ? "尊敬的会员" : nickName);

        // While a picked image is pending, the avatar is left as the user set it.
        if (!isNeedUpdateHeadImage) return;

        //显示头像
        String headimageurl = this.myUserInfo.headimageurl; //头像路径

        // With no URL the bundled default image is shown.
        if (StringUtils.isNullOrEmpty(headimageurl)) {
            this.img_icon.setImageResource(R.drawable.icon_homeuser_headbig);
        } else {
            //本地是否有头像

            if (!PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                return;
            }
            File file = getHeadFile(headimageurl);
            // A missing cache file triggers a download, which writes under the same hashed name,
            // so the next call reads it locally.
            if (file == null || !file.exists()) {
                loadHeadImage(headimageurl);
            } else {
                Bitmap bitmap = ClipImageUtils.readBitmapShow(file.getPath());
                img_icon.setImageBitmap(bitmap);
            }
        }
    }

    private UserInfoRequest userInfoServer; //用户信息服务

    //加载头像
    private void loadHeadImage(String headImageUrl) {

        //图片路径为空，返回
        if (StringUtils.isNullOrEmpty(headImageUrl)) return;

        // Both permissions are checked because FileCallBack writes the downloaded file into the
        // cache directory.
        if (!PermissionUtils.checkPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            return;
        }

        String headdir = getHeadDir();
        // The file name comes from the URL as given, before any scheme is added, so it matches
        // what getHeadFile later looks for.
        String headName = getHeadFileName(headImageUrl);
        String headimgUrl = headImageUrl;
        if (!headImageUrl.contains("http")) {
            headimgUrl = "http:" + headImageUrl;
        }

        // FileCallBack saves the response body as headdir/headName.
        OkHttpUtils//
                .get()//
                .url(headimgUrl)//
                .addHeader("Accept-Encoding", "*")//
                .build()//
                .execute(new FileCallBack(headdir, headName) {
                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.logDebug("user", e.getMessage());
                        // Setting the flag back lets the next resume try the avatar again.
                        isNeedUpdateHeadImage = true;
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        onHeadFileReady(response, id);
                    }

                    // response is the saved file, already written to the cache path.
                    public void onHeadFileReady(File response, int id) {
                        isNeedUpdateHeadImage = true;
                        Bitmap bitmap = ClipImageUtils.readBitmapShow(response.getPath());
                        img_icon.setImageBitmap(bitmap);
                    }
                });
    }

    //上传头像
    private void uploadHeadImage(String fileName, File file) {
        if (userInfoServer == null) {
            userInfoServer = new UserInfoRequest();
        }
        userInfoServer.uploadHeadImage(fileName, file, new ResultHandler() {

            @Override
            protected void handleSuccessMessage(Object obj) {
                // The success payload is the new avatar URL.
                onHeadImageUploaded((String) obj);
            }

            @Override
            protected void handleFailMessage(String message) {
                MyApplication.showToast("上传头像失败，请重试");
                isNeedUpdateHeadImage = true;
            }

            protected void onHeadImageUploaded(String headimageurl) {

                // An empty URL only shows a toast; the flag stays false, so the picked bitmap
                // stays on screen.
                if (StringUtils.isNullOrEmpty(headimageurl)) {
                    MyApplication.showToast("上传头像异常，请重试");
                    return;
                }

                //更新用户头像路径
                if (myUserInfo != null) {
                    myUserInfo.headimageurl = headimageurl;
                    MyApplication.getConfigManager().setConfig(myUserInfo);
                }
                // Downloading the new URL fills the cache, so later resumes find the avatar
                // locally.
                loadHeadImage(headimageurl);
            }

            @Override
            protected void dialogDissmiss(String message) {

            }

            @Override
            protected void dialogShow(String message) {

            }

            @Override
            protected void mHandleMessage(Message msg) {

            }
        });
    }


    public static String getHeadDir() {
        // For example, the cache path followed by "/HEAD".
        return CommonUtils.getCachePath(MyApplication.getApplication()) + "/" + CODE_HEAD_DIR;
    }

    /**
     * Returns null for an empty URL; otherwise it returns the path whether or not the file exists,
     * so callers check exists().
     */
    public static File getHeadFile(String headImageUrl) {

        if (StringUtils.isNullOrEmpty(headImageUrl)) return null;

        // hashCode can be negative, giving names such as "-1234.jpg".
        String md5 = String.valueOf(headImageUrl.hashCode());

        String path = getHeadDir() + "/" + md5 + ".jpg";

        return new File(path);
    }

    /**
     * Must build the same name as getHeadFile so downloads land where getHeadFile looks; an empty
     * URL yields "".
     */
    public static String getHeadFileName(String headImageUrl) {
        if (StringUtils.isNullOrEmpty(headImageUrl)) return "";

        String md5 = String.valueOf(headImageUrl.hashCode());

        return md5 + ".jpg";
    }

    /**
     * Request code matched in onActivityResult for the avatar chooser.
     */
    private static final int CODE_HEAD_CHOICE = 102;
}
