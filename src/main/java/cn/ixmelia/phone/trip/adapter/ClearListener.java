/*
 * Declares one callback that receives a TextView, named for attaching a clear-click listener.
 */
package cn.ixmelia.phone.trip.adapter;

import android.widget.TextView;

public interface ClearListener {
	public void setClearOnClickListener(TextView clearView);

}
