/*
 * Checks the two local stores: WriteRecordStore, which keeps a write state for each card and
 * serial pair, and PhoneStore, which keeps the privacy flag, the phones that have recharged and
 * the signed-in user. A second WriteRecordStore opened on the application must read what the
 * activity's store wrote. PhoneStore's user must be the same object within one application
 * context, and equal in content when read through a context that acts as after a restart.
 */
package com.example.xotucher.obu;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.WriteRecordStore;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.newWay.ui.pages.VertifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void writeRecordStates() {
        WriteRecordStore store = Robolectric.buildActivity(VertifyActivity.class).setup().get().commands;
        String card = "1401230000000001";
        // A pair never written reads 0.
        assertEquals(0, store.queryRecordState(card, "S1"));
        // Values are stored as given, including 666.
        for (int state : new int[]{0, 1, 2, 666}) {
            store.updateRecord(card, "S1", state);
            assertEquals(state, store.queryRecordState(card, "S1"));
        }
        // saveRecord on an existing pair replaces its state.
        store.saveRecord(card, "S1", 9);
        // A separate store reads 9, so the state is stored, not only held in the first instance;
        // try-with-resources closes it.
        try (WriteRecordStore another = new WriteRecordStore(app)) {
            assertEquals(9, another.queryRecordState(card, "S1"));
        }
        // The state is keyed by both card and serial: changing either one reads 0.
        assertEquals(0, store.queryRecordState(card, "S2"));
        assertEquals(0, store.queryRecordState("1401230000000002", "S1"));
    }

    @Test
    public void phoneStoreKeepsFlagPhonesAndUser() {
        assertFalse(PhoneStore.isPrivacyAgreed(app));
        PhoneStore.setPrivacyAgreed(app, true);
        assertTrue(PhoneStore.isPrivacyAgreed(app));
        PhoneStore.save("13800000000", app);
        PhoneStore.save("13900000000", app);
        assertTrue(PhoneStore.isPhoneUsed(app, "13800000000"));
        assertTrue(PhoneStore.isPhoneUsed(app, "13900000000"));
        assertFalse(PhoneStore.isPhoneUsed(app, "13700000000"));

        UserInformation user = PhoneStore.getUserInformation(app);
        assertFalse(user.isLogin());
        user.setPhone("13800000000");
        user.setToken("t1");
        user.setBalance(500);
        user.setLogin(true);
        PhoneStore.saveUserInformation(app, user);
        // The activity's user is the same object PhoneStore handed out.
        assertSame(user, Robolectric.buildActivity(VertifyActivity.class).setup().get().user);
        // Returning itself as the application context makes PhoneStore treat this as a different
        // application, so it reads the user from storage.
        Context restarted = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        UserInformation back = PhoneStore.getUserInformation(restarted); // as after a restart
        assertNotSame(user, back);
        // A new object with the same content, compared through toString.
        assertEquals(user.toString(), back.toString());
    }
}
