/*
 * Feeds WXEntryActivity hand-built WeChat SDK responses through onResp, the path the SDK would
 * call. The intent's extras choose the mode: "iswxlogin" for login, or "weixinshare" with a
 * ShareBean under "shareactivity" for sharing. A successful login leaves the auth code in
 * AppState.fromCity and finishes. A cancel shows a toast. A refused share shows a failure toast
 * and sends nothing. A successful share reports the activity code to activestatis and finishes.
 * Each response gets a fresh activity because the screen may finish after one answer.
 */
package cn.ixmelia.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.ixmelia.phone.coach.api.AppState;
import cn.ixmelia.phone.coach.festicity.bean.ShareBean;
import cn.ixmelia.phone.wxapi.WXEntryActivity;
import start.Host;
import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** WeChat's answers to the login and share requests (no WeChat app here: the SDK's reply is given by hand). */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    /**
     * Host.prepare runs before each test.
     */
    @Before
    public void setUp() {
        Host.prepare();
    }

    @Test
    public void loginKeepsTheAuthCodeAndACancelSaysSo() {
        WXEntryActivity login = start(new Intent().putExtra("iswxlogin", true));
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "WXCODE1";
        login.onResp(ok);
        // The auth code is read back from AppState.fromCity, where the entry activity leaves it.
        assertEquals("WXCODE1", AppState.fromCity);
        assertTrue(login.isFinishing());

        // A second instance, since the first one finished after the OK response.
        WXEntryActivity again = start(new Intent().putExtra("iswxlogin", true));
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        again.onResp(cancel);
        // The "login cancelled" toast.
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedActivityIsCountedOnlyWhenTheShareWentOut() {
        // The bean carries statistics "1", the activity code sent in the count, and a share URL on
        // the stub server.
        ShareBean bean = new ShareBean();
        bean.setStatistics("1");
        bean.setActivecode("ACT2019");
        bean.setShareurl(StubServer.baseUrl() + "/public/www/share/ACT2019.html");
        // Cleared so the null check after the refused share sees only this test's requests.
        ServerTestSupport.clearRequests();
        WXEntryActivity share = start(new Intent().putExtra("weixinshare", "friend").putExtra("shareactivity", bean));
        SendMessageToWX.Resp denied = new SendMessageToWX.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        share.onResp(denied);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // ERR_AUTH_DENIED gives the "share failed" toast and sends no activestatis request.
        assertEquals(null, ServerTestSupport.lastRequest("activestatis"));

        WXEntryActivity again = start(new Intent().putExtra("weixinshare", "friend").putExtra("shareactivity", bean));
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        again.onResp(ok);
        // The count is sent in the background. Its activescanSta.activecode parameter must carry
        // the bean's code.
        HomeJobsTest.waitFor(() -> "ACT2019".equals(ServerTestSupport.lastParams("activestatis").get("activescanSta.activecode")));
        assertTrue(again.isFinishing());
    }

    /**
     * setup takes the activity through create, start and resume with the given intent as its
     * launch intent.
     */
    private static WXEntryActivity start(Intent i) {
        return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
    }
}
