package cn.ixmelia.phone.app.view.pulltorefresh;

/** Default refresh listener: subclasses override the hooks they need. */
public class MyListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}
}
