package cn.ixmelia.phone.app.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout whose content can be pulled down to refresh: a downward pull from the top calls the
 * listener's onRefresh.
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private float downY;

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Starts a refresh as if the user pulled the content down. */
	public void autoRefresh() {
		if (listener != null) listener.onRefresh(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > getHeight() / 4f
				&& getChildCount() > 0 && !getChildAt(0).canScrollVertically(-1)) {
			autoRefresh();
		}
		return super.dispatchTouchEvent(ev);
	}
}
