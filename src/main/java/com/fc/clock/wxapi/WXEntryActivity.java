package com.fc.clock.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.fc.clock.bean.StepRecord;
import com.ft.lib_common.event.EventDispatcher;
import com.ft.lib_common.event.EventMessage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat hands its answers to this activity of the app's package. The walk mini program's answer
 * (MainWalkFragment.launchMiniProgram) carries the step count in its extMsg; it goes to the walk
 * tab as event 11 with a StepRecord, as TestStepDialog posts it.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof WXLaunchMiniProgram.Resp) {
            try {
                int step = Integer.valueOf(((WXLaunchMiniProgram.Resp) resp).extMsg);
                EventDispatcher.post(new EventMessage(11, new StepRecord(step, System.currentTimeMillis())));
            } catch (NumberFormatException e) {
                // No step count: the user came back from the mini program without one.
            }
        }
    }
}
