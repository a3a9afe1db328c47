/*
 * Receives scroll offset changes and touch down, release or cancel events from a scrolling view.
 */
package cn.ixmelia.phone.app.view;

/**
 * 滚动callback接口
 */
public interface ObservableScrollViewCallbacks {

    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollState scrollState);
}
