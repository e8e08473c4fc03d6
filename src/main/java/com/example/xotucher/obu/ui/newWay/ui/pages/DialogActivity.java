/*
 * Registers on the default EventBus, then sends message 9 to the inherited handler to start
 * reading the card. Each MessageBluetooth is shown as it arrives, and the page finishes only on
 * SUCCESS; after FAIL it stays open showing the message.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityDialogBinding;
import com.example.xotucher.obu.molde.MessageBluetooth;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 读卡页：从第 9 步开始读卡，显示每条进度消息，读卡成功后关闭
 */
public class DialogActivity extends BaseBindingActivity<ActivityDialogBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_dialog;
    }

    @Override
    public void initView() {
        // Registering before message 9 is handled ensures the first progress message is not
        // missed. The subscriber is not sticky, so an earlier sticky event is not replayed on
        // registration.
        EventBus.getDefault().register(this);
        handler.sendEmptyMessage(9);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageBluetooth message) {
        binding.message.setText(message.getMsg());
        if (message.getStatus() == MessageBluetooth.MessageStatus.SUCCESS) {
            finish();
        }
    }

    @Override
    public void refreshCardView() {
    }
}
