package com.example.xotucher.obu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.httpTools.ApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Shared Robolectric set-up: a fresh server stand-in per test, the app pointed at it, helpers to drive pages. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected ApiServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = new ApiServer(0);
        server.start();
        System.setProperty("obu.api.url", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("obu.api.key", server.publicKey());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive from io threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static <T extends Activity> T start(Class<T> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    /** Starts the given page once the other one has asked for it (replies come from io threads), as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> page) {
        Intent[] found = {null};
        await(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (page.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        return Robolectric.buildActivity(page, found[0]).setup().get();
    }

    /** Signs the seeded user in as LoginActivity would. */
    protected UserInformation signIn() {
        Map<String, String> fields = new HashMap<>();
        fields.put("phone", "13800000000");
        fields.put("password", "123456");
        UserInformation user = PhoneStore.getUserInformation(app);
        user.setToken(ApiClient.create(app, false).loginByPassword(fields).blockingFirst().getData().getToken());
        user.setLogin(true);
        user.setPhone("13800000000");
        PhoneStore.saveUserInformation(app, user);
        return user;
    }

    /** Bluetooth on (the box is found) and the permissions the pages ask for granted. */
    protected void deviceReady() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
