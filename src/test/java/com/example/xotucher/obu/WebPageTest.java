/*
 * Checks WXPayEntryActivity as the in-app web page: the help button and banner ads open it with
 * their URLs, location is granted only after the user agrees, the URL survives recreation and can
 * be shared. The pay test installs a package that passes the WeChat SDK's checks, calls the
 * JavaScript bridge registered as android, and reads the pay request from the intent the SDK
 * sends. PayResp results are then fed back to see which JavaScript function the page runs.
 */
package com.example.xotucher.obu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class WebPageTest extends Harness {

    @Test
    public void helpAndAdOpenTheirPagesAskForLocationAndAdShares() { // setup() runs onCreateOptionsMenu, which loads the URL
        MainActivity main = start(MainActivity.class);
        main.binding.heip.performClick();
        WXPayEntryActivity help = follow(main, WXPayEntryActivity.class);
        // The help button loads the help URL under its title.
        assertEquals("https://app.example/help/", shadowOf(help.binding.webView).getLastLoadedUrl());
        assertEquals("帮助中心", help.getSupportActionBar().getTitle().toString());
        boolean[] allowed = {false};
        // The callback records whether the page was allowed location.
        shadowOf(help.binding.webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://app.example", (o, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]); // not before the user allows it
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs work posted by the dialog click, after which the grant
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(allowed[0]);
        await(() -> main.binding.adRecycler.getAdapter() != null);
        main.binding.adRecycler.measure(0, 0);
        main.binding.adRecycler.layout(0, 0, 1080, 1920);
        // The second banner opens its own page.
        main.binding.adRecycler.getChildAt(1).performClick();
        WXPayEntryActivity ad = follow(main, WXPayEntryActivity.class);
        assertEquals("http://127.0.0.1:" + server.port() + "/page/2", shadowOf(ad.binding.webView).getLastLoadedUrl());
        // setup with a Bundle goes through the restore path, and the page must still load the same
        // URL.
        ad = Robolectric.buildActivity(WXPayEntryActivity.class, ad.getIntent()).setup(new Bundle()).get(); // recreated, as on rotation
        assertEquals("http://127.0.0.1:" + server.port() + "/page/2", shadowOf(ad.binding.webView).getLastLoadedUrl());
        shadowOf(ad).clickMenuItem(R.id.action_share);
        // Sharing goes through a chooser whose EXTRA_INTENT holds the send intent.
        Intent share = shadowOf(ad).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/page/2", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void payCallReachesWeChatAndResultReachesPage() throws Exception {
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class).putExtra("url", "https://app.example/pay/")).setup().get();
        // WeChat installed (after start: registerApp would wait on it for seconds), as the SDK
        // checks it at sendReq: Tencent's signature and its pay entry
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The signature comes from the SDK's own constant, so its signature check passes.
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // This metadata names the pay activity the SDK starts.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.Pay");
        shadowOf(app.getPackageManager()).installPackage(wx);

        WXPayEntryActivity.JsBridge js = (WXPayEntryActivity.JsBridge) shadowOf(page.binding.webView).getJavascriptInterface("android");
        // The bridge takes the pay request as JSON; idling the looper runs the work it posts.
        js.pay("{\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"package\":\"Sign=WXPay\",\"nonceStr\":\"n1\",\"timeStamp\":1700000000,\"sign\":\"s1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm.Pay", sent.getComponent().getClassName());
        assertEquals("Sign=WXPay", sent.getStringExtra("_wxapi_payreq_packagevalue"));
        assertEquals("wx1", sent.getStringExtra("_wxapi_payreq_prepayid"));
        // The SDK passes the request fields as extras, the timestamp as text.
        assertEquals("1700000000", sent.getStringExtra("_wxapi_payreq_timestamp"));

        PayResp resp = new PayResp();
        resp.errCode = 0;
        // errCode 0 runs success() in the page and -1 runs fail().
        page.onResp(resp);
        assertEquals("success()", shadowOf(page.binding.webView).getLastEvaluatedJavascript());
        resp.errCode = -1;
        page.onResp(resp);
        assertEquals("fail()", shadowOf(page.binding.webView).getLastEvaluatedJavascript());
    }
}
