/*
 * Kinds of ad event; the int given to each constant is not stored.
 */
package app.ad.event.model;

public enum AdEventAction {
    ACTION_REQUEST(1), // 广告请求
    ACTION_IMPRESSION(2), // 广告曝光
    ACTION_CLICK(3), // 广告点击
    ACTION_REQUEST_SUCCESS(4);  //广告请求成功
    AdEventAction(int value) {

    }
}
