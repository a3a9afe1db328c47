/*
 * Lets the user pick a new head image by camera or gallery, crops it in ClipImageActivity and
 * returns the cropped path to the caller. Each source first requests permissions through
 * EasyPermission and launches only when access is granted. The camera writes to the fixed file
 * TMP_PATH in the external cache dir, which is read back by path; the gallery returns a URI.
 * Results chain through three request codes: capture or pick leads to crop, and crop leads to
 * setResult with RESULT_PATH and finish.
 */
package cn.ixmelia.phone.user.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.ixmelia.phone.MyApplication;
import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.bean.AgreementMessageCode;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.StringUtils;

import com.ta.annotation.TAInject;
import com.zyq.easypermission.EasyPermission;
import com.zyq.easypermission.EasyPermissionResult;

import java.io.File;
import java.util.List;

public class UserChoiceHeadActivity extends BaseTranslucentActivity {
	@TAInject
	private View v_topbg;

	/**
	 * These request codes let onActivityResult tell apart the three startActivityForResult calls.
	 */
	private final int START_ALBUM_REQUESTCODE = 1;
	private final int CAMERA_WITH_DATA = 2;
	private final int CROP_RESULT_CODE = 3;
	public static final int REQUEST_CODE_EXTERNAL_STORAGE = 2116;

	@TAInject
	private TextView btn_cancel;
	@TAInject
	private TextView btn_select;
	@TAInject
	private TextView btn_take;
	/**
	 * A fixed name, so each capture overwrites the previous photo.
	 */
	public static String TMP_PATH = "myHeadImg" + ".jpg";

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_user_choicehead);
		setTitle(null); // 设置标题,但不显示;
		// With a transparent background drawn under the status bar, the top area v_topbg covers
		// the screen behind the sheet.
		setRootFitsSystemWindows(false); // 设置背景充满状态栏
		setBackgroundColorRes(R.color.alltransparent);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		// Both the cancel button and a tap on the backdrop finish the page with a fade.
		case R.id.btn_cancel:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		case R.id.v_topbg:
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case R.id.btn_take:
			takePhoto();
			break;

		case R.id.btn_select:
			openGallery();
			break;
		}
	}

	private void takePhoto() {
		final String s_permission_title = mContext.getString(R.string.permission_alert_title_camera);
		final String s_permission_mes = mContext.getString(R.string.permission_alert_message_camera);

		// Camera plus both storage permissions are requested together under request code 1112. The
		// capture starts only in onPermissionsAccess.
		EasyPermission.build().mRequestCode(1112).mAlertInfo(AgreementMessageCode.REQUEST_CODE_ASK_CAMERA.getPermissionAlertInfo())
				.mPerms(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.mAutoOpenAppDetails(true).mResult(new EasyPermissionResult() {
					@Override
					public void onPermissionsAccess(int requestCode) {
						super.onPermissionsAccess(requestCode);
						// The photo target lives in the external cache dir; its parent is created
						// if missing.
						File file = new File(getExternalCacheDir(), TMP_PATH);
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					    	intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UserChoiceHeadActivity.this, "cn.ixmelia.phone.fileprovider",file));
					    	intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					    } else {
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					    }
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.putExtra("orientation", 0);
						startActivityForResult(intent, CAMERA_WITH_DATA);
					}

					@Override
					public void onPermissionsDismiss(int requestCode, List<String> rejPermission) {
						super.onPermissionsDismiss(requestCode, rejPermission);
					}
				}).requestPermission();
	}

	private void openGallery() {
		final String s_permission_title = mContext.getString(R.string.permission_alert_title_storage);
		final String s_permission_mes = mContext.getString(R.string.permission_alert_message_storage);

		EasyPermission.build().mRequestCode(1116)
				.mAlertInfo(AgreementMessageCode.REQUEST_CODE_EXTERNAL_STORAGE.getPermissionAlertInfo())
				.mPerms(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).mAutoOpenAppDetails(true)
				.mResult(new EasyPermissionResult() {
					@Override
					public void onPermissionsAccess(int requestCode) {
						super.onPermissionsAccess(requestCode);
						// ACTION_PICK over external images lets the user choose from the gallery.
						// The chosen item comes back as a URI in the result data.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, START_ALBUM_REQUESTCODE);
					}

					@Override
					public void onPermissionsDismiss(int requestCode, List<String> rejPermission) {
						super.onPermissionsDismiss(requestCode, rejPermission);
					}
				}).requestPermission();
	}

	/**
	 * An empty path is ignored. The crop result returns under CROP_RESULT_CODE.
	 */
	private void cropImagePath(String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		}
		Intent intent = new Intent(UserChoiceHeadActivity.this, ClipImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, CROP_RESULT_CODE);
	}

	/**
	 * A null URI is ignored. Otherwise the URI goes to the cropper as the "uri" extra.
	 */
	private void cropImageUri(Uri uri) {
		if (uri == null) {
			return;
		}
		Intent intent = new Intent(UserChoiceHeadActivity.this, ClipImageActivity.class);
		intent.putExtra("uri", uri);
		startActivityForResult(intent, CROP_RESULT_CODE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results, such as a cancelled camera, are ignored and this page stays open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA: // 拍照返回
				// With EXTRA_OUTPUT set, the camera returns no image data. The path is rebuilt
				// from the same cache file that was handed to it.
				String imgPath = new File(getExternalCacheDir(), TMP_PATH).getPath();
				cropImagePath(imgPath);// 裁剪图片
				break;
			case START_ALBUM_REQUESTCODE: // 用户相册选取返回

				if (data != null) {
					cropImageUri(data.getData());
				} else {
					MyApplication.showToast("选取照片失败");
				}
				break;
			case CROP_RESULT_CODE: // 用户裁剪图片后返回
				// The cropped file path from ClipImageActivity is passed back to the caller
				// unchanged under the same key.
				final String clippedPath = data.getStringExtra(ClipImageActivity.RESULT_PATH);

				// onActivityResult already runs on the main thread, so runOnUiThread executes this
				// block at once.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra(ClipImageActivity.RESULT_PATH, clippedPath);
						// The caller reads the cropped path from RESULT_PATH.
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				break;
			}
		}
	}
	
}
