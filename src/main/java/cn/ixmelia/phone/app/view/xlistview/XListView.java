/*
 * Extends ListView with a text header and a text footer that show the pull-to-refresh and
 * load-more states. Touch events drive the header, while scroll-state changes and footer taps
 * drive the footer. The list registers itself as its own scroll listener and forwards both
 * callbacks to a listener set through setOnScrollListener, so outside listeners still receive
 * them. mPullRefreshing and mPullLoading block repeat requests until stopRefresh or stopLoadMore
 * clears them.
 */
package cn.ixmelia.phone.app.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载 ListView: pulling down at the top (past PULL_DISTANCE px) asks the listener to
 * refresh; reaching the last row, or tapping the footer, asks it to load more. The listener ends
 * each with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Distance in raw screen pixels from the down point that a release must exceed to refresh. For
     * example, a drag from y=300 to y=430 (130 > 120) refreshes, but one that ends at y=400 (100)
     * does not.
     */
    private static final int PULL_DISTANCE = 120;

    private IXListViewListener mListViewListener;
    private OnScrollListener mScrollListener;
    private final TextView mHeaderView;
    private final TextView mFooterView;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mPullRefreshing;
    private boolean mPullLoading;
    /**
     * -1 means no gesture is being tracked. Both pull checks test mDownY >= 0, so a move or
     * release without a down seen here never starts a refresh.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = newTip(context, "下拉刷新");
        mHeaderView.setVisibility(GONE);
        // The header is added with no data and as not selectable, and it takes adapter position 0.
        // That is why getFirstVisiblePosition() == 0 stands for "at the top" in onTouchEvent.
        addHeaderView(mHeaderView, null, false);
        mFooterView = newTip(context, "点击加载更多");
        // The footer is created here but is only attached to the list by setPullLoadEnable(true).
        mFooterView.setVisibility(GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Calls the super version because this class overrides setOnScrollListener to store an
        // outside listener instead of registering it.
        super.setOnScrollListener(this);
    }

    private static TextView newTip(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setTextColor(0xFF999999);
        tv.setText(text);
        return tv;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisibility(GONE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        // The footer is added at most once: enabling is skipped while the flag is already set or a
        // footer view is present.
        if (enable && !mEnablePullLoad && getFooterViewsCount() == 0) {
            addFooterView(mFooterView, null, false);
        }
        mEnablePullLoad = enable;
        // Enabling or disabling also clears any pending load, so startLoadMore can fire again
        // afterwards.
        mPullLoading = false;
        mFooterView.setText("点击加载更多");
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        mFooterView.setText("点击加载更多");
    }

    private void startLoadMore() {
        // Keeps one load in flight: repeated footer taps or idle scrolls at the end call
        // onLoadMore once, then do nothing until stopLoadMore.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so that the list's own scrolling does not change
                // the measured pull distance.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The header shows only while the top row is visible and the finger is below the
                // down point. Its text switches once the pull passes PULL_DISTANCE.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && mDownY >= 0
                        && ev.getRawY() - mDownY > 0) {
                    mHeaderView.setVisibility(VISIBLE);
                    mHeaderView.setText(ev.getRawY() - mDownY > PULL_DISTANCE ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or cancel farther than PULL_DISTANCE below the down point, with the
                // top row showing, starts a refresh. The header then stays visible until
                // stopRefresh.
                if (mEnablePullRefresh && !mPullRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - mDownY > PULL_DISTANCE) {
                    mPullRefreshing = true;
                    mHeaderView.setText("正在刷新...");
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else if (!mPullRefreshing) {
                    // A short pull hides the header again, but a refresh in progress keeps it
                    // showing.
                    mHeaderView.setVisibility(GONE);
                }
                // Resetting the down point ends the gesture, so a later move without a new down
                // cannot extend this pull.
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event still goes to ListView, so normal scrolling and clicks work during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stored: the list stays its own scroll listener and forwards both callbacks to this
        // one.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads more when scrolling stops with the last adapter position visible. Once header or
        // footer views exist, getAdapter returns the wrapping adapter, whose count includes them.
        // For example, 10 rows plus header and footer give 12, so the last index is 11.
        if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
