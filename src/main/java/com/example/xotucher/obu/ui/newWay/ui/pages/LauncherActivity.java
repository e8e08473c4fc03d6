/*
 * Chooses MainActivity or FirstLaunchActivity from the first-launch flag, then finishes
 * immediately. The launcher therefore never stays in the back stack, and its layout is not used
 * for any content.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivitySimpleBinding;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * 启动页：首次启动前往 FirstLaunchActivity，之后直接进入 MainActivity
 */
public class LauncherActivity extends BaseBindingActivity<ActivitySimpleBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initView() {
        navigateTo(FirstLaunchActivity.isDone(this) ? MainActivity.class : FirstLaunchActivity.class);
        finish();
    }

    @Override
    public void refreshCardView() {
    }
}
