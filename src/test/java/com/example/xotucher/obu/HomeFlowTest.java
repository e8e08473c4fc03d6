/*
 * Drives MainActivity's card and account flows under Robolectric by clicking its buttons and
 * following each page it starts. readCard clears sticky EventBus events, readies the device and
 * waits for DialogActivity to finish a card read. ready adds a sign-in and binds the stored user's
 * card on the server, so tests built on it start from a bound card. ObuBox balances count in
 * hundredths of the amount typed, so a recharge of 12.5 adds 1250. Fields on server, such as
 * rechargeStatus, switch the server's answers for a test.
 */
package com.example.xotucher.obu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.xotucher.obu.box.ObuBox;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.BillRecordActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.DialogActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.FirstUseActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.RechargeActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.VertifyActivity;
import com.example.xotucher.obu.ui.newWay.ui.setting.SettingsActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

public class HomeFlowTest extends Harness {
    /**
     * Card number passed to the server calls; the assertions expect it to be the card the device
     * reads.
     */
    private static final String CARD = "1401230000000001";

    /** Home screen whose getBalance read the card through DialogActivity. */
    private MainActivity readCard() {
        EventBus.getDefault().removeAllStickyEvents(); // no read left over from an earlier test
        deviceReady();
        MainActivity main = start(MainActivity.class);
        // Clicking getBalance opens DialogActivity, and waiting for it to finish means the read is
        // over before callers inspect the screen.
        main.binding.getBalance.performClick();
        DialogActivity read = follow(main, DialogActivity.class);
        await(read::isFinishing);
        return main;
    }

    /** Signed in + card bound + device ready, on the home screen. */
    private MainActivity ready() {
        signIn();
        MainActivity main = readCard();
        UserInformation u = PhoneStore.getUserInformation(app);
        // Binding must answer 5000; the card id, car number and owner come from the user that
        // PhoneStore holds after signIn.
        assertEquals(5000, ApiClient.getInstance(app).bindCard(u.getCardId(), u.getCarNum(), u.getOwner()).blockingFirst().getCode());
        return main;
    }

    @Test
    public void getBalanceShowsCardBalance() {
        MainActivity main = readCard();
        // The shown balance is ObuBox's value divided by 100 with two decimals, e.g. 1250 shows as
        // 12.50; after a read getBalance hides and switchCard shows.
        assertEquals(String.format("%.2f", ObuBox.balance() / 100.0), main.binding.balance.getText().toString());
        assertEquals(View.GONE, main.binding.getBalance.getVisibility());
        assertEquals(View.VISIBLE, main.binding.switchCard.getVisibility());
    }

    /** An adapter that is only turning on when enable() returns, as a phone's is. */
    @Implements(BluetoothAdapter.class)
    public static class TurningOnAdapter extends ShadowBluetoothAdapter {
        /**
         * enable leaves the adapter in STATE_TURNING_ON rather than on, so the app cannot go on
         * straight away and must wait for the state broadcast.
         */
        @Implementation
        protected boolean enable() {
            setState(BluetoothAdapter.STATE_TURNING_ON);
            return true;
        }
    }

    @Test
    @Config(shadows = TurningOnAdapter.class)
    public void cardActionGoesOnOnceBluetoothIsOnEachTime() {
        // Two rounds check that the card action resumes after each STATE_ON broadcast, not only
        // the first.
        deviceReady();
        MainActivity main = start(MainActivity.class);
        for (int i = 0; i < 2; i++) {
            // Bluetooth is off before each click, so the click has to wait for it to come on.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_OFF);
            main.binding.getBalance.performClick();
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
            // The broadcast's EXTRA_STATE of STATE_ON is what lets the pending getBalance action
            // go on to DialogActivity.
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            // opened drains the started pages, so the second round sees only the page started in
            // that round.
            await(() -> HomeTest.opened(main, DialogActivity.class) != null);
        }
    }

    @Test
    public void rechargeFromHomeFirstUseThenDirect() {
        MainActivity main = ready();
        main.binding.recharge.performClick();
        // A phone that has not recharged yet is sent to FirstUseActivity first.
        FirstUseActivity first = follow(main, FirstUseActivity.class);
        first.binding.button.performClick();
        RechargeActivity page = follow(first, RechargeActivity.class);
        // The recharge page reads the card itself; the amount is entered only after that read is
        // done.
        await(() -> page.hasCardRead);
        int before = ObuBox.balance();
        page.binding.amount.setText("12.5");
        page.binding.recharge.performClick();
        follow(page, MainActivity.class);
        // 12.5 in the amount field becomes 1250 in ObuBox units, so the balance must rise by
        // exactly that.
        assertEquals(before + 1250, ObuBox.balance());
        // the phone is now used: recharge goes straight to RechargeActivity
        main.binding.recharge.performClick();
        follow(main, RechargeActivity.class);
    }

    @Test
    public void rechargeStopsWhenSwitchedOffOrPending() {
        MainActivity main = ready();
        // With rechargeStatus 2 the home screen shows the maintenance message in its dialog and
        // starts no page.
        server.rechargeStatus = 2;
        main.binding.recharge.performClick();
        TextView content = main.dialog.findViewById(R.id.dialog_content);
        await(() -> content.getText().toString().equals("系统维护中，暂停充值"));
        assertNull(shadowOf(main).peekNextStartedActivity());
        // a paid recharge not yet written: recharging sends the user to SupplyActivity
        server.rechargeStatus = 1;
        // Saving the phone as used skips FirstUseActivity.
        PhoneStore.save("13800000000", app);
        // Registers a paid recharge of 2 on the server that has not been written to the card.
        ApiClient.getInstance(app).addRecharge(CARD, "2").blockingFirst();
        int before = ObuBox.balance();
        main.binding.recharge.performClick();
        RechargeActivity page = follow(main, RechargeActivity.class);
        await(() -> page.hasCardRead);
        page.binding.amount.setText("5");
        page.binding.recharge.performClick();
        follow(page, SupplyActivity.class);
        // The balance is unchanged: the new 5 is not written while the earlier recharge is
        // pending.
        assertEquals(before, ObuBox.balance());
    }

    @Test
    public void chargeQueryWritesPendingRecharge() {
        MainActivity main = ready();
        // The recharge of 3 is left pending on the server, waiting for SupplyActivity to write it.
        assertEquals(5000, ApiClient.getInstance(app).addRecharge(CARD, "3").blockingFirst().getCode());
        int before = ObuBox.balance();
        main.binding.charegeQuery.performClick();
        SupplyActivity supply = follow(main, SupplyActivity.class);
        supply.binding.button.performClick();
        await(supply::isFinishing);
        // SupplyActivity's button writes the pending 3, which adds 300 to the card.
        assertEquals(before + 300, ObuBox.balance());
        // written: a new recharge is no longer refused with 5006
        assertEquals(5000, ApiClient.getInstance(app).addRecharge(CARD, "1").blockingFirst().getCode());
    }

    @Test
    public void unboundCardIsVerifiedFromRecharge() {
        signIn();
        deviceReady();
        // Without ready the card read here is not bound, so the server answers 5005 for it.
        RechargeActivity page = start(RechargeActivity.class);
        await(() -> page.hasCardRead);
        assertEquals(5005, ApiClient.getInstance(app).addRecharge(CARD, "10").blockingFirst().getCode());
        page.binding.amount.setText("10");
        page.binding.recharge.performClick();
        // Recharging an unbound card brings up the dialog's confirm button, which leads to
        // VertifyActivity.
        View confirm = page.dialog.findViewById(R.id.dialog_confirm);
        await(() -> confirm.getVisibility() == View.VISIBLE);
        confirm.performClick();
        VertifyActivity vertify = follow(page, VertifyActivity.class);
        vertify.binding.button.performClick();
        await(vertify::isFinishing);
        // The same call now succeeds, which shows that finishing VertifyActivity bound the card.
        assertEquals(5000, ApiClient.getInstance(app).addRecharge(CARD, "10").blockingFirst().getCode());
    }

    @Test
    public void billRecordListsRecharge() {
        MainActivity main = ready();
        // The 7.5 recharge must appear in the list formatted with two decimals.
        ApiClient.getInstance(app).addRecharge(CARD, "7.5").blockingFirst();
        main.binding.acount.performClick();
        BillRecordActivity bills = follow(main, BillRecordActivity.class);
        await(() -> bills.binding.records.getAdapter() != null);
        assertEquals(1, bills.binding.records.getAdapter().getItemCount());
        // Measuring and laying out the list with fixed bounds makes it create its row views, which
        // getChildAt needs.
        bills.binding.records.measure(0, 0);
        bills.binding.records.layout(0, 0, 1000, 1000);
        TextView text = bills.binding.records.getChildAt(0).findViewById(R.id.bill_text);
        assertTrue(text.getText().toString().contains("7.50元"));
    }

    @Test
    public void settingsLogsOut() {
        // The token is kept because logging out clears the stored login.
        String token = signIn().getToken();
        MainActivity main = start(MainActivity.class);
        main.binding.settings.performClick();
        SettingsActivity settings = follow(main, SettingsActivity.class);
        settings.binding.button.performClick();
        await(settings::isFinishing);
        // 6 is also the request code the home screen uses for settings, as HomeTest expects.
        assertEquals(6, shadowOf(settings).getResultCode());
        assertFalse(PhoneStore.getUserInformation(app).isLogin());
        // With the old token put back, logout answers 5002, so the server no longer treats that
        // token as signed in.
        PhoneStore.getUserInformation(app).setToken(token);
        assertEquals(5002, ApiClient.getInstance(app).logout(new HashMap<>()).blockingFirst().getCode());
    }
}
