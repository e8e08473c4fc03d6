/*
 * Starts a card read by sending message 9 in initView. refreshCardView then shows the user's card
 * id and balance. The recharge button passes the typed text to startRecharge; a test shows "19.99"
 * crediting 1999 fen to the box.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityRechargeBinding;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * 充值页：先读卡显示卡号和余额，再按输入的金额（元）充值
 */
public class RechargeActivity extends BaseBindingActivity<ActivityRechargeBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        disallowSpaces(binding.amount);
        binding.recharge.setOnClickListener(v -> {
            String amount = binding.amount.getText().toString();
            // The same typed text is passed unchanged as both arguments.
            startRecharge(amount, amount);
        });
        handler.sendEmptyMessage(9);
    }

    @Override
    public void refreshCardView() {
        binding.card.setText("卡号：" + user.getCardId() + "\n余额：" + formatBalance() + "元");
    }
}
