/*
 * Runs a one-second-step countdown for a splash ad, showing the remaining seconds on the skip view
 * and telling the listener to dismiss the ad once one second remains. All state is static, so
 * cancelCountdown and isSkipped act on the latest startCountdown call.
 */
package com.bravonor.game.adsdk.Utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.bravonor.game.adsdk.Interface.KjSplashAdListener;
import com.bravonor.game.adsdk.view.roundView;

public class SplashCountdown {
    public static CountDownTimer countDownTimer;
    // 标志位，表示倒计时是否已被跳过或取消
    public static boolean skipped = false;
    public static Activity activity;
    public static Activity getActivity() {
        return activity;
    }

    public static void startCountdown(int countdownSeconds, final KjSplashAdListener listener, Activity activity, final roundView skipView) {
        SplashCountdown.activity=activity;
        skipped = false;
        // Total time is countdownSeconds plus one, so 5 seconds gives a 6000 ms timer.
        countDownTimer = new CountDownTimer((countdownSeconds + 1) * 1000L, 1000) { // 这里添加1000作为间隔时间
            @Override
            public void onTick(long millisUntilFinished) {
                if (skipView != null) {
                    // Integer division truncates first, so 4999 ms shows as 4; at 0 the previous
                    // label stays.
                    float timeLeft = millisUntilFinished / 1000;
                    if (!"0".equals(String.valueOf(Math.round(timeLeft)))) {
                        skipView.setText("跳过 " + String.valueOf(Math.round(timeLeft))); // 更新跳过按钮文本
                    }
                }

                // Matches any tick with 1000 to 1999 ms left; skipped is set even when the
                // activity is gone and no dismissal is reported.
                if("1".equals(String.valueOf(Math.round(millisUntilFinished / 1000)))){
                    setSkipped(true);
                    if(getActivity()!=null&&!getActivity().isDestroyed()) {
                        if(listener!=null) {
                            listener.onAdDismiss(); // 剩余1秒时通知监听器广告关闭
                        }
                }}


            }

            @Override
            public void onFinish() {
                Log.i("millisUntilFinished","millisUntilFinished");
            }
        };
        countDownTimer.start(); // 启动计时器
    }
    /**
     * Returns the value it was given.
     */
    public static boolean setSkipped(boolean skipped) {
         SplashCountdown.skipped = skipped;
        return skipped;
    }

    public static void cancelCountdown() {
        if (countDownTimer != null) {
            // Nothing is marked skipped if no countdown was started.
            setSkipped(true); // 设置标志位，表示倒计时已被取消
            countDownTimer.cancel(); // 取消倒计时
        }
    }

    public static boolean isSkipped() {
        return skipped;
    }
}
