package cn.ixmelia.phone.specialline.ticket.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixmelia.phone.citycar.view.PinnedHeaderListView;

/**
 * The station list with a pinned letter header (the shared PinnedHeaderListView).
 */
public class SpeciallineStationPinnedHeaderListView extends PinnedHeaderListView {

	public SpeciallineStationPinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
