package com.nordeza.gkenglishhear.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nordeza.gkenglishhear.WEApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's answers to sign-in and share. Sign-in leaves the code and error code in
 * WEApplication for LoginActivity.onResume; a share leaves its result in shareRuslt.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WEApplication._WX_APP_ID, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WEApplication._WX_CODE = ((SendAuth.Resp) resp).code;
            } else {
                WEApplication._WX_CODE = "";
            }
            // LoginActivity takes "2" for a cancel, which WeChat reports as -2, so the sign is dropped.
            WEApplication._WX_ERRCODE = String.valueOf(Math.abs(resp.errCode));
        } else if (resp instanceof SendMessageToWX.Resp) {
            WEApplication.shareRuslt = resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0";
        }
        finish();
    }
}
