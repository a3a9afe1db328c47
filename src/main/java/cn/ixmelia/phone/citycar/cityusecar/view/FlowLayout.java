package cn.ixmelia.phone.citycar.cityusecar.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.ixmelia.phone.specialline.ticket.view.XCFlowLayout;

/** Lays its children out left to right and wraps them into a new row when one is full. */
public class FlowLayout extends XCFlowLayout {

	public FlowLayout(Context context) {
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
