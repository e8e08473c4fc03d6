/*
 * Shows the welcome text. The button stores first_launch_done in the "launch" preferences, opens
 * MainActivity and finishes. LauncherActivity reads the flag through isDone, so this page keeps
 * appearing at launch until the button has been pressed.
 */
package com.example.xotucher.obu.ui.newWay.ui.pages;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivitySimpleBinding;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

/**
 * 首次启动页：一段欢迎文字，按钮进入 MainActivity，并记下首次启动已完成
 */
public class FirstLaunchActivity extends BaseBindingActivity<ActivitySimpleBinding> {
    private static final String DONE = "first_launch_done";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("launch", Context.MODE_PRIVATE);
    }

    /**
     * 首次启动页的按钮是否已按过
     */
    static boolean isDone(Context context) {
        return prefs(context).getBoolean(DONE, false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initView() {
        binding.text.setText("欢迎使用！打开OBU盒子和手机蓝牙，即可读卡、充值。");
        binding.button.setText("开始使用");
        binding.button.setOnClickListener(v -> {
            // The flag is written before navigating. apply updates the in-memory preferences at
            // once, so isDone sees the new value even before the file is written.
            prefs(this).edit().putBoolean(DONE, true).apply();
            navigateTo(MainActivity.class);
            finish();
        });
    }

    @Override
    public void refreshCardView() {
    }
}
