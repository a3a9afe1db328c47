/*
 * Single-method callback that reports one order evaluation: its scores, expectation text, label
 * and tags.
 */
package cn.ixmelia.phone.netcar.listener;

public interface OrderEvaluateCallback {

    void onEvaluate(String dialogTag, int score, int driverScore, int serviceScore, String expectation, String label, String broadcastTag);
}
