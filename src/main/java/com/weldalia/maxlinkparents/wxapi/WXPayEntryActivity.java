/*
 * Receives the WeChat SDK callback after a WeChat Pay request, turns the result into a local
 * result page and hands that page to the main screen. onCreate and onNewIntent pass the delivering
 * intent to the SDK, which calls back onResp. onResp reads the user and order values saved in
 * shared preferences and builds a page URL from them. It adds the page as a CommonWebFragment to
 * the activity on top of ActivityStack, then finishes.
 */
package com.weldalia.maxlinkparents.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.weldalia.maxlinkparents.R;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.common.StringUtils;
import com.weldalia.maxlinkparents.fragment.CommonWebFragment;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so a later intent is handled with the same
     * instance.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this); // dispatches the result to onReq/onResp
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent() returning the latest delivery rather than
        // the one this activity was created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses to this app's own payment calls are
     * acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        Log.d("WXPayEntryActivity", "onPayFinish,errCode=" + resp.errCode);

            // Only payment responses are handled. Any other response type closes this activity.
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                // The result page is shown in the activity ActivityStack reports as current, which
                // is cast to MainActivity so its addCommonFragment can be called.
                MainActivity activity = (MainActivity) ActivityStack.getInstance().currentActivity();

                // All three user values come from the same preference file and are concatenated
                // as-is into the page's query string.
                String userId = SpUtil.getString(SpUtil.getSharePerference(this, "maxlink_parents_userinfo"), "userid");
                String kindergartenId = SpUtil.getString(SpUtil.getSharePerference(this, "maxlink_parents_userinfo"), "USERINFO_KINDERGARTENID");
                String role = SpUtil.getString(SpUtil.getSharePerference(this, "maxlink_parents_userinfo"), "USERINFO_ROLE");

                String orderId = SpUtil.getString(SpUtil.getSharePerference(this, "maxlink_parents_orderinfo"), "orderid");
                // When StringUtils.isEmpty reports the id empty, it becomes "", so the URL ends
                // with "&orderId=" and no value.
                if (StringUtils.isEmpty(orderId))
                    orderId = "";

                // Every code other than success shows the same failed page as a cancel.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    CommonWebFragment fragment = new CommonWebFragment();
                    Bundle args = new Bundle();
                    // Example: userId 12, kindergartenId 5, role 2 and orderId 99 give
                    // page/home/bill/mljy_paid.html?userId=12&kindergartenId=5&role=2&orderId=99.
                    args.putString("url", "page/home/bill/mljy_paid.html"
                            + "?userId=" + userId
                            + "&kindergartenId=" + kindergartenId
                            + "&role=" + role
                            + "&orderId=" + orderId);
                    args.putString("type", "local");
                    fragment.setArguments(args);
                    activity.addCommonFragment(fragment);

                    // Finishing after the fragment is added closes this entry screen, so the
                    // activity behind it is left holding the result page.
                    finish();
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    CommonWebFragment fragment = new CommonWebFragment();
                    Bundle args = new Bundle();
                    // Unlike the success page, the failed page carries no orderId parameter.
                    args.putString("url", "page/home/bill/mljy_pay_failed.html"
                            + "?userId=" + userId
                            + "&kindergartenId=" + kindergartenId
                            + "&role=" + role);
                    args.putString("type", "local");
                    fragment.setArguments(args);
                    activity.addCommonFragment(fragment);
                    finish();
                } else {
                    CommonWebFragment fragment = new CommonWebFragment();
                    Bundle args = new Bundle();
                    args.putString("url", "page/home/bill/mljy_pay_failed.html"
                            + "?userId=" + userId
                            + "&kindergartenId=" + kindergartenId
                            + "&role=" + role);
                    args.putString("type", "local");
                    fragment.setArguments(args);
                    activity.addCommonFragment(fragment);
                    finish();
                }
            } else {
                finish();
            }


    }

}
