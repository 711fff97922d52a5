package com.nordeza.gkenglishhear.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives WeChat's pay answer and posts the BaseResp on EventBus. MainActivity and WebActivity
 * stay registered from onCreate to onDestroy, so a plain post reaches them behind this screen.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(resp);
        finish();
    }
}
