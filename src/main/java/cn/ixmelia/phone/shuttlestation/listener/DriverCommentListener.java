/*
 * Callback that reports a submitted driver comment: order number, three star ratings, phone,
 * content and tags.
 */
package cn.ixmelia.phone.shuttlestation.listener;

/**
 * 通勤订单评价监听
 *
 */

public interface DriverCommentListener {
    void onDriverCommented(String orderno, int driverServiceStar, int driverRideStar, int carCleanlinessStar, String userPhone,
                           String content, String serviceTags);
}
