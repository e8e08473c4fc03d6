/*
 * Checks rules in helper classes under Robolectric without the shared harness: how
 * BaseResultObserver routes result codes and errors to onSuccess or toasts, the RSA block layout
 * CryptoUtils shares with the server, VertifyActivity's sendResult outcomes, money, serial and
 * input rules, and RippleView drawing. JUnit builds a new instance for each test, so each test
 * gets a fresh VertifyActivity for context, dialog and helpers, and an empty got, which collects
 * what onSuccess receives.
 */
package com.example.xotucher.obu;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.View.MeasureSpec;
import android.widget.EditText;

import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.ResultStaus;
import com.example.xotucher.obu.tools.CryptoUtils;
import com.example.xotucher.obu.tools.MoneyUtils;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.VertifyActivity;
import com.example.xotucher.obu.view.RippleView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.net.*;
import java.security.*;
import java.util.*;

import javax.crypto.Cipher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final VertifyActivity page = Robolectric.buildActivity(VertifyActivity.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    /**
     * The flag decides whether refused codes show the server's message as a toast.
     */
    private BaseResultObserver<Object> observer(boolean toast) {
        return new BaseResultObserver<Object>(page, page.dialog, "加载中", toast) {
            @Override
            public void onSuccess(Result result, Object o) {
                got.add(o);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static Result<Object> result(int code, String msg) {
        // Parsing JSON with Gson sets the fields as a server reply would, with data always d.
        return new Gson().fromJson("{\"code\":" + code + ",\"message\":\"" + msg + "\",\"data\":\"d\"}", Result.class);
    }

    /**
     * Resetting after each read means a later null shows that no new toast appeared.
     */
    private static String toast() {
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void observerRoutesCodes() {
        BaseResultObserver<Object> loud = observer(true);
        page.dialog.showLoading("加载中");
        // 5000 passes data to onSuccess, hides the loading dialog and shows no toast.
        loud.onNext(result(5000, "ok"));
        assertEquals(List.of("d"), got);
        assertFalse(page.dialog.isShowing());
        assertNull(toast());
        // 5001 and 5002 show the server's message when toasts are on.
        loud.onNext(result(5001, "拒绝"));
        assertEquals("拒绝", toast());
        loud.onNext(result(5002, "未登录"));
        assertEquals("未登录", toast());
        loud.onNext(result(5003, "过期"));
        new BaseResultObserver<Object>(page, page.dialog, "加载中") { // showToast off by default
            @Override
            public void onSuccess(Result result, Object o) {
                fail();
            }
        }.onNext(result(5001, "拒绝"));
        assertNull(toast());
        // Only the 5000 result reached onSuccess; 5003 and the quiet observer's 5001 did not.
        assertEquals(1, got.size());
    }

    @Test
    public void observerTurnsErrorsIntoMessages() {
        BaseResultObserver<Object> o = observer(false);
        page.dialog.showLoading("加载中");
        // With a network present, an unknown host shows the server-fault message and hides the
        // loading dialog.
        o.onError(new UnknownHostException());
        assertEquals("服务器故障,请稍后重试！", toast());
        assertFalse(page.dialog.isShowing());
        String timeout = "网络连接超时，请检查您的网络状态！";
        o.onError(new ConnectException());
        assertEquals(timeout, toast());
        // Connection refusal and timeout share the same message.
        o.onError(new SocketTimeoutException());
        assertEquals(timeout, toast());
        o.onError(new JsonSyntaxException("bad"));
        // A JSON parse error shows no toast.
        assertNull(toast());
        // With no active network the same UnknownHostException gives the no-network message, so
        // the text depends on network state as well as on the exception.
        shadowOf(page.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        o.onError(new UnknownHostException());
        assertEquals("好像没网络啊！", toast());
    }

    /**
     * Runs the cipher over in block by block and joins the outputs: with a 1024-bit key that is
     * 128-byte blocks to decrypt and 117-byte chunks to encrypt, since PKCS#1 v1.5 padding takes
     * 11 of the 128 bytes.
     */
    private static byte[] rsa(int mode, Key key, byte[] in, int block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += block) out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
        return out.toByteArray();
    }

    @Test
    public void cryptoMatchesServerBlocks() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String pub = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        // Six copies run past one 117-byte chunk, and the multi-byte UTF-8 characters can fall
        // across a chunk edge, which checks that bytes are joined before decoding.
        String text = "{\"owner\":\"张三\",\"plate\":\"京A12345\"}".repeat(6);
        byte[] sent = Base64.decode(CryptoUtils.encryptByPublicKey(text, pub), Base64.DEFAULT);
        assertEquals(text, new String(rsa(Cipher.DECRYPT_MODE, pair.getPrivate(), sent, 128), UTF_8));
        // Replies are encrypted with the private key, so the client decrypts them with the public
        // key.
        byte[] reply = rsa(Cipher.ENCRYPT_MODE, pair.getPrivate(), text.getBytes(UTF_8), 117);
        assertEquals(text, CryptoUtils.decryptByPublicKey(Base64.encodeToString(reply, Base64.NO_WRAP), pub));
    }

    @Test
    public void sendResultOutcomes() {
        // Success toasts and returns home with CLEAR_TOP, dropping the pages above it.
        page.sendResult.send(ResultStaus.SUCCESS_MAIN);
        assertEquals("充值成功", toast());
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A write failure toasts and opens SupplyActivity to write again.
        page.sendResult.send(ResultStaus.ERROR_SUPPLY_GO);
        assertEquals("写卡失败，请补写", toast());
        assertEquals(SupplyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // A network error only toasts and opens nothing.
        page.sendResult.send(ResultStaus.ERROR_NET_TRY);
        assertEquals("网络异常，请重试", toast());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void moneySerialAndInputRules() {
        // Rounding is half up: 125/1000 is 0.125, which gives 0.13, not 0.12.
        assertEquals(0.13, MoneyUtils.divide(125, 1000, 2), 0);
        assertEquals(0.33, MoneyUtils.divide(1, 3, 2), 0);
        int[] fen = {0, 50, 12345};
        String[] shown = {"0", "0.50", "123.45"};
        for (int i = 0; i < fen.length; i++) {
            page.getUserInfo().setBalance(fen[i]);
            // Balances are in hundredths: 50 shows as 0.50 and 12345 as 123.45, but 0 shows as 0
            // with no decimals.
            assertEquals(shown[i], page.formatBalance());
        }
        // The last 22 characters are kept, so a 30-character serial loses its first 8, 22
        // characters pass unchanged and 21 throw.
        assertEquals("1234567890123456789012", page.tailSerial("805200001234567890123456789012"));
        assertEquals("1234567890123456789012", page.tailSerial("1234567890123456789012"));
        assertThrows(IndexOutOfBoundsException.class, () -> page.tailSerial("123456789012345678901"));
        EditText edit = new EditText(page);
        page.disallowSpaces(edit);
        edit.append("ab");
        edit.append(" ");
        edit.append("c d");
        // The lone typed space is dropped but the space inside the appended "c d" stays.
        assertEquals("abc d", edit.getText().toString());
    }

    @Test
    public void rippleStartsAgainWhenItsOnlyCircleEnds() { // spacing wider than half the view: one circle at a time
        // A spacing of 100 in a 100-wide view fits one circle at a time.
        RippleView ripple = new RippleView(page, Robolectric.buildAttributeSet().addAttribute(R.attr.rippleSpacing, "100").build());
        ripple.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // The test passes if the 60 frames draw without throwing, which covers the frame where the
        // only circle ends and a new one must start.
        for (int i = 0; i < 60; i++) ripple.onDraw(canvas); // the circle passes the edge at frame 52
    }
}
