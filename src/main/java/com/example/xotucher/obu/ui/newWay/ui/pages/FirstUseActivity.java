/*
 * Shows first-recharge instructions. The button opens RechargeActivity and finishes this page, so
 * pressing back from the recharge page does not return here.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivitySimpleBinding;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * 首次使用说明，按钮前往充值
 */
public class FirstUseActivity extends BaseBindingActivity<ActivitySimpleBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initView() {
        binding.text.setText("首次充值：请将ETC卡插入OBU盒子并打开电源，充值过程中不要拔卡。");
        binding.button.setText("去充值");
        binding.button.setOnClickListener(v -> {
            navigateTo(RechargeActivity.class);
            finish();
        });
    }

    @Override
    public void refreshCardView() {
    }
}
