/*
 * Starts a screen and copies paired strings into its Intent.
 */
package cn.ixmelia.phone.specialline.order.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen with string extras: values[i] under keys[i].
 */
public class ActivityNavigator {

	public static void openWithParams(Activity from, Class<?> target, String[] values, String[] keys) {
		Intent intent = new Intent(from, target);
		// The loop stops at the shorter array, so unmatched keys or values are dropped; note that
		// values come before keys in the signature.
		for (int i = 0; i < keys.length && i < values.length; i++) {
			intent.putExtra(keys[i], values[i]);
		}
		from.startActivity(intent);
	}
}
