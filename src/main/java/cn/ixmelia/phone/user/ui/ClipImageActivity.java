/*
 * Lets the user move and crop an image, then writes the cropped area as a JPEG to the app cache
 * and returns its path to the caller. The image comes from the intent, either as a file path,
 * which takes precedence, or as a content URI. Images read from a file are first turned upright
 * using their EXIF orientation. A read failure closes the screen without a result, and the
 * title-bar button clips and saves.
 */
package cn.ixmelia.phone.user.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.ui.BaseTranslucentActivity;
import cn.ixmelia.phone.app.util.CommonUtils;
import cn.ixmelia.phone.app.util.StringUtils;
import cn.ixmelia.phone.user.view.clipimage.ClipImageLayout;
import cn.ixmelia.phone.user.view.clipimage.ClipImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片
 */
public class ClipImageActivity extends BaseTranslucentActivity {
	public static final String KEY_URI = "uri";
	public static final String KEY = "path";
	public static String RESULT_PATH = "crop_image";

	private ClipImageLayout mClipImageLayout;

	@Override
	public void initPage(Bundle savedInstanceState) {
		setContentView(R.layout.activity_crop_image);
		setTitleAndButtonTexts("移动和裁剪","", "完成", R.drawable.back,0);
		String imagePath = getIntent().getStringExtra(KEY);
		Uri uri = getIntent().getParcelableExtra(KEY_URI);
		// A non-empty path wins over the URI; if neither is present, no image is set.
		if (StringUtils.isNotEmpty(imagePath)) {
			loadImage(imagePath);
		} else if (uri != null) {
			showImage(uri);
		}

	}

	/**
	 * 显示ContentProvider提供的图片
	 * 
	 * @param uri
	 */
	private void showImage(Uri uri) {
		try {
			Bitmap bitmap = ClipImageUtils.readBitmap(uri);
			if (bitmap != null) {
				mClipImageLayout.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			// A failed read closes the screen without calling setResult, so the caller receives
			// RESULT_CANCELED.
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void setListenerAction(View view) {
	}

	@Override
	protected void onRightButtonClick(TextView rightBut) {
		Bitmap bitmap = mClipImageLayout.clip();
		// The millisecond timestamp gives each crop its own file name, so repeated crops do not
		// overwrite each other.
		String path = CommonUtils.getCachePath(getApplicationContext()) + "/HEAD_IMG_" + System.currentTimeMillis() + ".jpg";
		saveBitmap(bitmap, path);
		// saveBitmap returns nothing and deletes the file on any error, so checking that the file
		// exists is how this method learns whether saving worked.
		if (!new File(path).exists()) {
			finish();
			return;
		}
		Intent intent = new Intent();
		// The caller reads the saved file's path under RESULT_PATH. If saving failed, the screen
		// closes without RESULT_OK, because saveBitmap removes the unfinished file.
		intent.putExtra(RESULT_PATH, path);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void saveBitmap(Bitmap bmp, String path) {
		File file = new File(path);
		// Removes any old file at this path so the new JPEG is not written over stale data.
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
			// Quality 50 on the 0 to 100 scale. A false return from compress becomes an
			// IOException, so the catch deletes the partial file just as it does for a write
			// error.
			if (!bmp.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
				throw new IOException("compress failed");
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			// The stream is closed whether or not writing succeeded; errors while closing are only
			// logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void loadImage(String imagePath) {
		try {
			// If the EXIF data cannot be read, readImageRotation returns 0 and the image is shown
			// as stored.
			int degree = readImageRotation(imagePath);
			// 读取图片
			Bitmap bitmap = ClipImageUtils.readBitmap(imagePath);
			if (bitmap != null) {
				// A rotation of 0 skips creating a second, rotated bitmap.
				if (degree == 0) {
					mClipImageLayout.setImageBitmap(bitmap);
				} else {
					mClipImageLayout.setImageBitmap(rotateBitmap(degree,bitmap));
				}
			} else {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}



	/**
	 * 读取图片的旋转的角度
	 *
	 * @param path
	 *            图片绝对路径
	 * @return 图片的旋转角度
	 */
	private int readImageRotation(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotation values map to angles; a missing tag, flipped or
			// transposed values, and ORIENTATION_NORMAL all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return degree;
	}

	/**
	 * 旋转图片
	 *
	 * @param angle
	 *            被旋转角度
	 * @param bitmap
	 *            图片对象
	 * @return 旋转后的图片
	 */
	private Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// The rotation runs about the origin, and createBitmap then fits the result into a new
		// bitmap. For example, a 400 by 300 image rotated by 90 comes out 300 wide and 400 high.
		matrix.postRotate(angle);
		// 创建新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, false);
		return bitmap;
	}

}
