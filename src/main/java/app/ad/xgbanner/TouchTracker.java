/*
 * Decides whether a touch sequence on one view was a tap: ACTION_DOWN records the start point and
 * time and resets the distances, ACTION_MOVE adds up travel on each axis, and ACTION_UP reports a
 * tap if one happened and then always reports the end of the touch. Coordinates passed to the
 * callback are truncated to int.
 */
package app.ad.xgbanner;

import android.view.MotionEvent;
import android.view.View;

public class TouchTracker implements View.OnTouchListener {

    public TouchCallback callback;
    /**
     * Total path length per axis, summed from absolute steps, so moving out and back still counts;
     * this is not the net displacement.
     */
    public float moveDistanceX = 0;
    public float moveDistanceY = 0;
    public float lastX = 0;
    public float lastY = 0;
    public long downTime = 0;
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    public interface TouchCallback {
        /**
         * 点击回调
         */
        void onTap(int downX, int downY, int upX, int upY);

        /**
         * touch 结束
         */
        void onTouchEnd(int downX, int downY, int upX, int upY);
    }

    public TouchTracker(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                moveDistanceX = 0;
                moveDistanceY = 0;
                lastX = event.getX();
                lastY = event.getY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // 累加移动距离
                moveDistanceX += Math.abs(event.getX() - lastX);
                moveDistanceY += Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:

                upX = (int) event.getX();
                upY = (int) event.getY();

                long upTime = System.currentTimeMillis();

                // 抬起时间 - 按下时间之差
                long touchTime = upTime - downTime;

                // 不超过200毫秒，或两个方向移动距离都不大于 20，则为点击事件
                if (touchTime <= 200 || !(moveDistanceX > 20) && !(moveDistanceY > 20)) {
                    if (callback != null) {
                        callback.onTap(downX, downY, upX, upY);
                    }
                }
                if (callback != null) {
                    callback.onTouchEnd(downX, downY, upX, upY);
                }
                break;
        }

        // Returning true for every action, DOWN included, keeps the move and up events coming to
        // this listener; ACTION_CANCEL and other actions produce no callback.
        return true;
    }
}
