/*
 * Callbacks from the WeChat share dialog: start the share, or restore the hidden view.
 */
package cn.ixmelia.phone.netcar.present.impl;

public interface WxSharePresent {
    void onKeyWxShare();
    void showBeforeView();
}
