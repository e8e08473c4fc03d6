/*
 * Exercises ApiClient and its interceptors against the local test server: fields sent encrypted
 * and typed replies decrypted, an expired token refreshed, saved and the call retried, a reply
 * that cannot be decrypted failing as an IOException, and a signed-out call opening login. Calls
 * go through ApiClient.create(app, false), the shared getInstance client, or an OkHttp client
 * built around TokenRefreshInterceptor that records every request it passes on.
 */
package com.example.xotucher.obu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.util.ArrayMap;

import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.TokenRefreshInterceptor;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;

public class NetworkTest extends Harness {

    @Test
    public void openClientEncryptsFieldsAndDecryptsTypedReplies() {
        Result<List<AdEntity>> ads = ApiClient.create(app, false).getBanner().blockingFirst();
        assertEquals(5000, ads.getCode());
        // The image URL comes back pointing at the local server's port, showing the typed list was
        // decoded field by field.
        assertEquals("http://127.0.0.1:" + server.port() + "/img/1.png", ads.getData().get(0).getImgurl());
        // the server reads the fields only from the one encrypted param
        Result<?> refused = ApiClient.create(app, false)
                .loginByPassword(Collections.singletonMap("phone", "13800000000")).blockingFirst();
        // The call sends a phone and no password, so the server refuses with 5001 and its own
        // message.
        assertEquals(5001, refused.getCode());
        assertEquals("账号或密码错误", refused.getMsg());
    }

    @Test
    public void expiredTokenIsRefreshedSavedAndRetried() throws Exception {
        // Tokens expire after one second; sleeping 1100 ms makes sure the saved token is stale
        // before the call.
        server.tokenLifeMillis = 1000;
        String old = signIn().getToken();
        Thread.sleep(1100);
        // The call still succeeds because the interceptor refreshed the token and retried.
        assertEquals(5000, ApiClient.getInstance(app).getChargeList("1", "1").blockingFirst().getCode());
        UserInformation saved = PhoneStore.getUserInformation(app);
        assertNotEquals(old, saved.getToken());
        // The regex pulls the token out of the JSON saved under user in phone_store, so the new
        // token is stored on disk and not only in memory.
        assertEquals(saved.getToken(), app.getSharedPreferences("phone_store", 0).getString("user", "")
                .replaceAll(".*\"token\":\"([^\"]+)\".*", "$1"));
    }

    @Test
    public void retryKeepsHeadersAndNonFormBody() throws Exception {
        server.tokenLifeMillis = 1000;
        ArrayMap<String, String> headers = new ArrayMap<>();
        headers.put("etc-app-token", signIn().getToken());
        headers.put("app-version", "1");
        Thread.sleep(1100);
        List<Request> sent = new ArrayList<>();
        // The recording interceptor sits after TokenRefreshInterceptor, so it sees the expired
        // call, the refresh call and the retry.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new TokenRefreshInterceptor(headers, app))
                .addInterceptor(chain -> { sent.add(chain.request()); return chain.proceed(chain.request()); }).build();
        client.newCall(new Request.Builder().url(ApiClient.baseUrl() + "consume/getchargelist")
                .post(RequestBody.create(MediaType.parse("application/json"), "{}")).build()).execute().close();
        assertEquals(3, sent.size()); // expired, refresh, retry
        assertEquals("1", sent.get(2).header("app-version"));
        // The retry keeps the JSON body rather than rebuilding it as a form.
        assertEquals("json", sent.get(2).body().contentType().subtype());
    }

    @Test
    public void undecryptableReplyFailsAsIoError() {
        System.clearProperty("obu.api.key"); // the production key: the stand-in's replies don't decrypt
        // test() subscribes and records the failure, so the decryption error reaches the stream as
        // an IOException.
        ApiClient.getInstance(app).getBanner().test().assertError(IOException.class);
    }

    @Test
    public void notSignedInOpensLoginAboveHome() {
        // Without signIn the server answers 5002.
        assertEquals(5002, ApiClient.getInstance(app).getChargeList("1", "1").blockingFirst().getCode());
        // startActivities: the login page goes on top of the home page
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Home is started second, under the login page.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
