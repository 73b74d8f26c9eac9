/*
 * Forwards auth, callback registration and the two share calls to an AuthController that the
 * constructor obtains by reflection. If that lookup fails for any reason, mController stays null
 * and each forwarded call is dropped, with only auth logging the miss.
 */
package com.zalnezo.helper.auth;

import android.app.Activity;

import androidx.annotation.Keep;

import com.zalnezo.base.auth.AuthController;

import java.lang.reflect.Method;

import sdk.internal.base.auth.AuthCallback;
import app.log.ArrowLogger;

@Keep
public class AuthHelper implements AuthController {
    public AuthController mController;
    public Activity activity;

    public AuthHelper(Activity activity) {
        this.activity = activity;
        try {
            // The implementation is resolved by class name at runtime. A missing class, a missing
            // getInstance(Activity) or a failed cast all land in the catch and leave mController
            // null.
            Class iAuthControllerImp = Class.forName("com.zalnezo.auth.AuthControllerImp");
            Method method = iAuthControllerImp.getMethod("getInstance",Activity.class);
            // The null receiver makes this a static call to getInstance, passing the same
            // activity.
            mController = (AuthController) method.invoke(null, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void auth(int type, String producer, String authTag) {
        if (mController != null) {
            mController.auth(type, producer, authTag);
        } else {
            ArrowLogger.info("auth mController == null ");
        }
    }

    @Override
    public void registerAuthCallback(AuthCallback authCallback) {
        if (mController != null) {
            mController.registerAuthCallback(authCallback);
        }
    }

    @Override
    public void shareImageToWxSession(String imagePath) {
        if (mController != null) {
            mController.shareImageToWxSession(imagePath);
        }
    }

    @Override
    public void shareTextToWxSession(String text) {
        if (mController != null) {
            mController.shareTextToWxSession(text);
        }
    }
}
