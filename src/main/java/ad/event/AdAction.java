/*
 * Ad lifecycle steps carried by AdMessageEvent: request, show, reward, click and completion.
 */
package ad.event;

public enum AdAction {
    REQUEST, REQUEST_OK, REQUEST_FAIL,
    SHOW_CALL, SHOW_SUCCESS, SHOW_FAILED,
    RV_REWARD,
    FLOAT_ENTER_CLICK, BUTTON_ENTER_CLICK,
    REWARD_VIDEO_COMPLETE,
    INTER_VIDEO_COMPLETE,
    CLICK
}
