package cn.ixmelia.phone.app.view;

/**
 * 滚动方向: what a finished touch gesture did to the scroll position.
 */
public enum ScrollState {
    /** not scrolled */
    STOP,
    /** scrolled up (content moved up) */
    UP,
    /** scrolled down */
    DOWN
}
