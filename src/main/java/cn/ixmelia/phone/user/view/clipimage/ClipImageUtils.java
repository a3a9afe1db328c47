/*
 * Static helpers that turn a picked image into a file path or a downsampled Bitmap. Paths come
 * either from a file: Uri directly or from the first row of a ContentResolver query. Each reader
 * picks BitmapFactory's inSampleSize from the stream's available() byte count, so larger files are
 * decoded at a smaller fraction of their width and height. Each reader returns null on null input
 * or on any exception, so callers must handle a null Bitmap.
 */
package cn.ixmelia.phone.user.view.clipimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import cn.ixmelia.phone.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ClipImageUtils {

	/**
	 * 获得选择的图片路径
	 * 
	 * @param uri
	 * @return
	 * @throws FileNotFoundException
	 */
	public static String getFilePathByUri(Context context, Uri uri)
			throws FileNotFoundException {
		// The query uses no projection, so column index 1 below is whatever the provider places
		// second in its default columns.
		ContentResolver contentResolver = context.getContentResolver();
		Cursor originCursor = contentResolver
				.query(uri, null, null, null, null);
		try {
			// Only the first row is read; the cursor is closed in finally even if getString
			// throws.
			originCursor.moveToFirst();

			return originCursor.getString(1);
		} finally {
			originCursor.close();
		}
	}

	public static String getFilePath(Context context, Uri uri) {
		try {
			String scheme = uri.getScheme();
			// file: Uris already carry a filesystem path; every other scheme falls through to the
			// content query.
			if (scheme.equals("file"))
				return uri.getPath();
			return getFilePathByUri(context, uri);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Reads through the application's ContentResolver, so no Context is needed; any failure is
	 * printed and ends in the null at the bottom.
	 */
	public static Bitmap readBitmap(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			InputStream inputStream = MyApplication.getApplication()
					.getContentResolver().openInputStream(uri);
			// available() is used as the file size; for a content stream this is only what can be
			// read without blocking.
			int size = inputStream.available();
			// 先进行缩放
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Worked example: a 300 KB stream satisfies the 200–500 KB branch, so inSampleSize is
			// 4 and the image is decoded at about a quarter of its width and height. Anything
			// under 50 KB keeps the default and decodes at full size.
			if (size >= 2 * 1024 * 1024) {
				options.inSampleSize = 8;
			} else if (size >= 1024 * 1024 && size < 2 * 1024 * 1024) {
				options.inSampleSize = 6;
			} else if (size >= 500 * 1024 && size < 1024 * 1024) {
				options.inSampleSize = 5;
			} else if (size >= 200 * 1024 && size < 500 * 1024) {
				options.inSampleSize = 4;
			} else if (size >= 100 * 1024 && size < 200 * 1024) {
				options.inSampleSize = 3;
			} else if (size >= 50 * 1024 && size < 100 * 1024) {
				options.inSampleSize = 2;
			}

			options.inPurgeable = true;// 同时设置才会有效
			options.inInputShareable = true;// 当系统内存不够时候图片自动被回收

			// The stream is not closed if decoding throws; the catch below only prints the
			// exception.
			Bitmap resultBitmap = BitmapFactory.decodeStream(inputStream, null,
					options);
			inputStream.close();
			return resultBitmap;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	/**
	 * Same approach as the Uri version, but with a steeper table reaching down to 20 KB, and with
	 * exceptions swallowed silently.
	 */
	public static Bitmap readBitmap(String path) {
		if (path == null) {
			return null;
		}
		try {
			File file = new File(path);
			FileInputStream inputStream = new FileInputStream(file);
			int size = inputStream.available();
			// 先进行缩放
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (size >= 2 * 1024 * 1024) {
				options.inSampleSize = 8;
			} else if (size >= 1024 * 1024 && size < 2 * 1024 * 1024) {
				// For equal sizes this table samples one step harder than the Uri reader; for
				// example, 1.5 MB gives 7 here and 6 there.
				options.inSampleSize = 7;
			} else if (size >= 500 * 1024 && size < 1024 * 1024) {
				options.inSampleSize = 6;
			} else if (size >= 200 * 1024 && size < 500 * 1024) {
				options.inSampleSize = 5;
			} else if (size >= 100 * 1024 && size < 200 * 1024) {
				options.inSampleSize = 4;
			} else if (size >= 50 * 1024 && size < 100 * 1024) {
				options.inSampleSize = 3;
			} else if (size >= 20 * 1024 && size < 50 * 1024) {
				options.inSampleSize = 2;
			}
			options.inPurgeable = true;// 同时设置才会有效
			options.inInputShareable = true;// 当系统内存不够时候图片自动被回收

			// The nested finally closes the file stream whether decoding succeeds or throws.
			try {
				return BitmapFactory.decodeStream(inputStream, null, options);
			} finally {
				inputStream.close();
			}
		} catch (Exception exception) {
		}
		return null;
	}

	public static Bitmap readBitmapShow(String path) {
		if (path == null) {
			return null;
		}
		try {
			File file = new File(path);
			FileInputStream inputStream = new FileInputStream(file);
			int size = inputStream.available();
			// 先进行缩放
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A single threshold: files of 20 KB or more are decoded at half width and height, and
			// smaller ones at full size.
			if (size >= 20 * 1024) {
				options.inSampleSize = 2;
			}
			options.inPurgeable = true;// 同时设置才会有效
			options.inInputShareable = true;// 当系统内存不够时候图片自动被回收

			try {
				return BitmapFactory.decodeStream(inputStream, null, options);
			} finally {
				inputStream.close();
			}
		} catch (Exception exception) {
			return null;
		}
	}

	/**
	 * Decodes exactly as the one-argument overload does; w and h are not read anywhere in the
	 * body.
	 */
	public static Bitmap readBitmapShow(String path, int w, int h) {
		if (path == null) {
			return null;
		}
		try {
			File file = new File(path);
			FileInputStream inputStream = new FileInputStream(file);
			int size = inputStream.available();

			BitmapFactory.Options options = new BitmapFactory.Options();
			if (size >= 20 * 1024) {
				options.inSampleSize = 2;
			}
			options.inPurgeable = true;// 同时设置才会有效
			options.inInputShareable = true;// 当系统内存不够时候图片自动被回收

			try {
				return BitmapFactory.decodeStream(inputStream, null, options);
			} finally {
				inputStream.close();
			}
		} catch (Exception exception) {
			return null;
		}
	}
}
