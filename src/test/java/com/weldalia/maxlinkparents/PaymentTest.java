/*
 * Tests paying a bill from the bill list page, which `openBills` opens over the tabs as a role "1"
 * user. `aliPay` opens a paid or failed result page depending on the payment result status.
 * `WXPayEntryActivity.onResp` opens one of those pages for each PayResp error code and finishes
 * itself for any answer. `wechatPay` without the payment app shows a message.
 */
package com.weldalia.maxlinkparents;

import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.weldalia.maxlinkparents.activity.MainActivity;
import com.weldalia.maxlinkparents.common.JSInterface;
import com.weldalia.maxlinkparents.common.SpUtil;
import com.weldalia.maxlinkparents.fragment.BaseFragment;
import com.weldalia.maxlinkparents.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;

/** Paying a bill by Alipay or WeChat, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Result pages load BILL plus a page name plus USER, the role "1" user's query; the paid page
     * also gets `&orderId=`.
     */
    private static final String BILL = "file:///android_asset/web/page/home/bill/";
    private static final String USER = "?userId=101&kindergartenId=1&role=1";

    @Rule
    public ServerRule rule = new ServerRule();

    private MainActivity main;
    private JSInterface bills;

    @Before
    public void openBills() {
        ServerRule.login(RuntimeEnvironment.getApplication(), "1");
        main = ServerRule.startMain();
        ServerRule.js(((BaseFragment) main.getFragment(2)).getWebView()).openActivity("page/home/bill/mljy_bill_list.html", "local", "false");
        // `bills` drives the bill list page at index 0; result pages stack above it at indexes 1,
        // 2 and so on.
        bills = ServerRule.js(page(0));
    }

    private WebView page(int index) {
        return ((BaseFragment) main.getCommonFragments().get(index)).getWebView();
    }

    @Test
    public void aliPayShowsFailedPageUnlessPaidThenPaidPageWithOrderId() throws Exception {
        // With no result set beforehand, the payment does not report status 9000, so the failed
        // page opens.
        bills.aliPay("order info", "A-1");
        ServerRule.await(() -> main.getCommonFragments().size() == 2);
        assertEquals(BILL + "mljy_pay_failed.html" + USER, ServerRule.lastUrl(page(1)));
        // Status "9000" makes the next `aliPay` open the paid page with the order id passed to it,
        // "A-2".
        PayTask.setNextResult(Collections.singletonMap("resultStatus", "9000"));
        bills.aliPay("order info", "A-2");
        ServerRule.await(() -> main.getCommonFragments().size() == 3);
        assertEquals(BILL + "mljy_paid.html" + USER + "&orderId=A-2", ServerRule.lastUrl(page(2)));
    }

    @Test
    public void weChatResultShowsPaidOrFailedPageAndOtherAnswersCloseTheScreen() {
        // The WeChat answer carries no order id, so the paid page takes it from the saved
        // "orderid" preference.
        SpUtil.setStringSharedPerference(SpUtil.getSharePerference(main, "maxlink_parents_orderinfo"), "orderid", "W-1");
        // Code 0 opens the paid page, and -2 and -1 each open the failed page; each answer
        // finishes its activity and adds one page at index i + 1.
        int[] codes = {0, -2, -1};
        String[] pages = {"mljy_paid.html" + USER + "&orderId=W-1", "mljy_pay_failed.html" + USER, "mljy_pay_failed.html" + USER};
        for (int i = 0; i < codes.length; i++) {
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            assertTrue(answer(resp).isFinishing());
            assertEquals(BILL + pages[i], ServerRule.lastUrl(page(i + 1)));
        }
        // A non-payment answer only finishes the activity: the stack keeps the bill list plus
        // three result pages, 4 in all.
        assertTrue(answer(new SendAuth.Resp()).isFinishing());
        assertEquals(4, main.getCommonFragments().size());
    }

    /**
     * Builds a fresh WXPayEntryActivity and hands it one answer, as the payment app would on its
     * return.
     */
    private WXPayEntryActivity answer(BaseResp resp) {
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        activity.onResp(resp);
        return activity;
    }

    @Test
    public void weChatPayWithoutWeChatShowsItsMessage() throws Exception {
        // No payment app is installed in the test environment, so the call shows this toast
        // instead of paying.
        bills.wechatPay("app", "partner", "prepay", "nonce", "1700000000", "Sign=WXPay", "sign", "MD5", "W-2");
        ServerRule.await(() -> "微信版本不支持,请升级微信".equals(ShadowToast.getTextOfLatestToast()));
    }
}
