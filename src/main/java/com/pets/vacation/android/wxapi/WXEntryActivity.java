package com.pets.vacation.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import wechat.share.WeChatShare;

/**
 * The entry WeChat opens with its answer to a sign-in or share request (it looks for
 * {@code <package>.wxapi.WXEntryActivity}); the answer goes to WeChatShare and the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is the handler, so onResp runs inside handleIntent, before finish().
        WeChatShare.getInstance().handleIntent(getIntent(), this);
        // The screen closes straight away; it only relays the answer.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the latest answer.
        setIntent(intent);
        WeChatShare.getInstance().handleIntent(intent, this);
        finish();
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WeChatShare.getInstance().onAuthResponse(resp);
    }
}
