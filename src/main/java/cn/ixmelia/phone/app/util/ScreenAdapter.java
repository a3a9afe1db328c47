package cn.ixmelia.phone.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import cn.ixmelia.phone.MyApplication;

/**
 * Sizes banners and pictures drawn for a 750 px wide screen to this screen's width.
 */
public class ScreenAdapter {
	private static final int DESIGN_WIDTH = 750;

	/** Sets the view to width x height of the 750 px design, scaled to the screen width. */
	public static void adapt(Context context, View view, int width, int height) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(0, 0);
		}
		params.width = screenWidth * width / DESIGN_WIDTH;
		params.height = params.width * height / width;
		view.setLayoutParams(params);
	}

	/** The bitmap scaled by screen width / 750. */
	public static Bitmap scaleBitmap(Bitmap bitmap) {
		float scale = (float) MyApplication.getApplication().getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
