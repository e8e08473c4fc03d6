/*
 * Checks MainActivity's own behaviour: the greeting chosen by the hour, the one-time privacy
 * prompt followed by the update dialog, buttons that need a sign-in first, and exit on a second
 * back press. zoneAt moves the default time zone so the local clock reads a chosen hour, and the
 * greeting test puts the old zone back in finally. alerts and opened are static so HomeFlowTest
 * can reuse them to count shown AlertDialogs and to find pages an activity started.
 */
package com.example.xotucher.obu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.xotucher.obu.ui.common.helper.ConfirmDialog;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.*;
import com.example.xotucher.obu.ui.newWay.ui.setting.SettingsActivity;

import java.security.Permission;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends Harness {

    /** Local zone whose clock now reads hour:30. */
    static void zoneAt(int hour) {
        // The offset is the time from now to hour:30 in UTC, modulo a day; e.g. at 10:00 UTC, hour
        // 4 gives 4.5h minus 10h, floorMod to 18.5h, folded to -5.5h, so local time reads 04:30.
        // The half hour keeps the clock clear of an hour boundary while the test runs.
        long day = 86400000L, off = Math.floorMod(hour * 3600000L + 1800000 - System.currentTimeMillis(), day);
        // Offsets of half a day or more are folded below zero, keeping the zone within half a day
        // of UTC either way.
        TimeZone.setDefault(new SimpleTimeZone((int) (off >= day / 2 ? off - day : off), "T"));
    }

    @Test
    public void greetingFollowsHour() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // At 04:30 the greeting is the evening one, so hours before 5 fall in the evening
            // band.
            zoneAt(4);
            MainActivity main = start(MainActivity.class);
            assertEquals("晚上好,安途用户", main.binding.greeting.getText().toString());
            // bands[i] is the greeting expected at hours[i], and most pairs test both ends of a
            // band, e.g. 5 and 7.
            String[] bands = {"早上好", "早上好", "上午好", "上午好", "中午好", "中午好", "下午好", "下午好", "晚上好"};
            int[] hours = {5, 7, 8, 10, 11, 12, 13, 17, 18};
            for (int i = 0; i < hours.length; i++) {
                zoneAt(hours[i]);
                // getGreeting is called again after each zone change without restarting the
                // activity, so it must read the clock on every call.
                assertEquals("hour " + hours[i], bands[i], main.getGreeting());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void privacyOnceAndUpdateDialog() {
        // The server reports version 2, which the update dialog must name.
        server.versionNum = "2";
        start(MainActivity.class);
        // On first start the only AlertDialog is the privacy prompt.
        assertEquals(1, alerts());
        Dialog privacy = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).findFirst().get();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.tv_aggree).performClick();
        assertFalse(privacy.isShowing());
        // Agreeing goes on to the update check, whose ConfirmDialog shows.
        await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertTrue(text.getText().toString().contains("2"));
        start(MainActivity.class);
        // A second start still counts one AlertDialog, so agreement is remembered and the prompt
        // is not shown again.
        assertEquals(1, alerts());
    }

    static long alerts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    /** Drains the pages the activity started; true once the given one was among them. */
    static Integer opened(Activity from, Class<?> page) {
        // Each getNextStartedActivityForResult call removes its entry, so pages before a match are
        // consumed; the result is the match's request code, -1 for a page started without one, or
        // null when none matches.
        for (IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; )
            if (r.intent.getComponent() != null && r.intent.getComponent().getClassName().equals(page.getName())) return r.requestCode;
        return null;
    }

    @Test
    public void signedOutButtonsResumeAfterLogin() {
        deviceReady();
        MainActivity main = start(MainActivity.class);
        View[] buttons = {main.binding.acount, main.binding.charegeQuery, main.binding.settings, main.binding.recharge};
        // Signed in, buttons[i] must open pages[i].
        Class<?>[] pages = {BillRecordActivity.class, SupplyActivity.class, SettingsActivity.class, FirstUseActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            PhoneStore.getUserInformation(app).setLogin(false); // signed out again
            buttons[i].performClick();
            LoginActivity login = follow(main, LoginActivity.class);
            login.binding.phone.setText("13800000000");
            if (i == 0) { // a wrong password keeps the page, with the server's message
                login.binding.password.setText("654321");
                login.binding.login.performClick();
                await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
                assertFalse(login.isFinishing());
            }
            login.binding.password.setText("123456");
            login.binding.login.performClick();
            await(login::isFinishing);
            // Robolectric does not deliver the login result by itself, so the test hands it to
            // main, which then opens the page the button asked for.
            shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            Class<?> page = pages[i];
            // A one-element array lets the lambda keep the request code it found.
            Integer[] code = {null};
            await(() -> (code[0] = opened(main, page)) != null);
            assertEquals(i == 2 ? 6 : -1, (int) code[0]); // settings waits for its result
        }
    }

    @Test
    public void doubleBackExits() {
        MainActivity main = start(MainActivity.class);
        // The first back press only shows the toast and keeps the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager saved = System.getSecurityManager();
        // checkExit turns System.exit into an exception so the test JVM keeps running, and the
        // empty checkPermission lets the saved manager be set back.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            // The second back press calls System.exit(0).
            main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            fail("no System.exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        // finish ran before the exit call.
        assertTrue(main.isFinishing());
        // Keys other than back are not handled.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
