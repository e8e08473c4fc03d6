/*
 * Robolectric tests that drive the read, recharge, refused-credit and supply-rewrite flows against
 * the per-test server set up by Harness, with ObuBox acting as the box. The tests observe results
 * through sticky MessageBluetooth events, EventBusMessage posts, the box balance and record states
 * in WriteRecordStore.
 */
package com.example.xotucher.obu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.example.xotucher.obu.box.ObuBox;
import com.example.xotucher.obu.molde.EventBusMessage;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.molde.MessageBluetooth.MessageStatus;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.DialogActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.RechargeActivity;
import com.example.xotucher.obu.ui.newWay.ui.pages.SupplyActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class CardFlowTest extends Harness {
    /**
     * CARD is the card the box holds. OTHER is only bound to the account, for the refused-credit
     * case.
     */
    static final String CARD = "1401230000000001", OTHER = "1401230000000002";
    /**
     * Set by onMoney while this test is registered on the bus. Only the recharge test waits on it.
     */
    EventBusMessage money;

    @Subscribe
    public void onMoney(EventBusMessage m) {
        money = m;
    }

    static MessageBluetooth sticky() {
        return EventBus.getDefault().getStickyEvent(MessageBluetooth.class);
    }

    /** Signed in, Bluetooth on, the box's card bound, then the page started. */
    private <T extends BaseBindingActivity<?>> T ready(Class<T> page) {
        // Signs in first, because bindCard goes through getInstance and needs the token header.
        signIn();
        deviceReady();
        // blockingFirst waits for the reply, so the card is bound before the page starts.
        ApiClient.getInstance(app).bindCard(CARD, "京A12345", "张三").blockingFirst();
        return start(page);
    }

    @Test
    public void readFillsUserAndPostsSuccess() {
        // Clears sticky events so a SUCCESS left by an earlier test cannot satisfy the wait.
        EventBus.getDefault().removeAllStickyEvents();
        deviceReady();
        DialogActivity page = start(DialogActivity.class);
        // Waits on the sticky event, since the page finishes as soon as it gets SUCCESS.
        await(() -> sticky() != null && sticky().getStatus() == MessageStatus.SUCCESS);
        UserInformation u = PhoneStore.getUserInformation(app);
        assertEquals(CARD, u.getCardId());
        assertEquals("张三", u.getOwner());
        assertEquals(ObuBox.balance(), u.getBalance());
        assertEquals("京A12345", u.getCarNum());
        assertTrue(page.isFinishing());
    }

    @Test
    public void adapterOffStopsAtScanAndFailsAtConnect() {
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        DialogActivity page = start(DialogActivity.class);
        // An always-true condition runs the main looper exactly once, which handles message 9 and
        // the scan.
        await(() -> true);
        // scan gives 8, which posts nothing: the flow stops silently
        assertNull(sticky());
        // the adapter went off after a scan that found the box (7): connecting fails
        page.handler.sendEmptyMessage(7);
        // Waits until the flow moves past PROGRESS, so the assertion sees the final status.
        await(() -> sticky() != null && sticky().getStatus() != MessageStatus.PROGRESS);
        assertEquals(MessageStatus.FAIL, sticky().getStatus());
        assertEquals("连接蓝牙失败", sticky().getMsg());
        assertFalse(page.isFinishing());
    }

    @Test
    public void rechargeCreditsCardAndConfirms() {
        RechargeActivity page = ready(RechargeActivity.class);
        // The click must come after the card read, so the page already holds the card and balance.
        await(() -> page.hasCardRead);
        int before = ObuBox.balance();
        EventBus.getDefault().register(this);
        // 19.99 yuan is expected to add 1999 fen to the box balance.
        page.binding.amount.setText("19.99");
        page.binding.recharge.performClick();
        try {
            await(() -> money != null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(before + 1999, ObuBox.balance());
        // The write record for the serial must reach state 666, the same value the supply test
        // expects.
        assertEquals(666, page.commands.queryRecordState(CARD, page.writeCardModel.getSerialno()));
    }

    @Test
    public void refusedCreditIsReportedAndSendsToSupply() {
        RechargeActivity page = ready(RechargeActivity.class);
        // Binds OTHER as well, so the server accepts a recharge for that card.
        ApiClient.getInstance(app).bindCard(OTHER, "京A12345", "张三").blockingFirst();
        await(() -> page.hasCardRead);
        int before = ObuBox.balance();
        // the user holds another card than the box: the server's mac2 does not fit the box's card
        page.user.setCardId(OTHER);
        // Calls startRecharge directly with "1.00" instead of going through the input field.
        page.startRecharge("1.00", "1.00");
        await(() -> !server.reports.isEmpty());
        // The report must start with the card id and "R1" separated by "|" and end with the MAC2
        // failure text. The report itself is the assertion message.
        assertTrue(server.reports.get(0), server.reports.get(0).matches(OTHER + "\\|R1\\|.*MAC2校验失败"));
        // The refused write leaves the record in state 2.
        assertEquals(2, page.commands.queryRecordState(OTHER, page.writeCardModel.getSerialno()));
        // The box balance must be unchanged because the credit was refused.
        assertEquals(before, ObuBox.balance());
        // Waits until the page asks to open SupplyActivity, then starts it.
        follow(page, SupplyActivity.class);
    }

    @Test
    public void supplyRewritesPaidRecordAndFinishes() {
        SupplyActivity page = ready(SupplyActivity.class);
        // Adds a paid recharge of "2.00" for CARD after the page starts and before the read, so
        // the lookup after the read finds it.
        ApiClient.getInstance(app).addRecharge(CARD, "2.00").blockingFirst();
        int before = ObuBox.balance();
        page.binding.button.performClick();
        // The page finishes after the rewrite because finishAfterWrite was set.
        await(page::isFinishing);
        // 2.00 yuan adds 200 fen to the box balance.
        assertEquals(before + 200, ObuBox.balance());
        assertEquals(666, page.commands.queryRecordState(CARD, page.reWriteFindModel.getRechargeSerialNos()));
    }
}
