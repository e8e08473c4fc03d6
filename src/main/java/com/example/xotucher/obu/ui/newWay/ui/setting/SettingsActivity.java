/*
 * Shows the account phone number. Logout posts an empty map through the token service. The local
 * sign-out, which clears the login flag and token, saves the user and returns result 6, happens
 * only inside onSuccess.
 */
package com.example.xotucher.obu.ui.newWay.ui.setting;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivitySimpleBinding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.httpTools.RequestTransformer;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import java.util.HashMap;

/**
 * 设置：退出登录，返回结果 6
 */
public class SettingsActivity extends BaseBindingActivity<ActivitySimpleBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple;
    }

    @Override
    public void initView() {
        binding.text.setText("当前账号：" + user.getPhone());
        binding.button.setText("退出登录");
        binding.button.setOnClickListener(v -> logout());
    }

    private void logout() {
        BaseResultObserver<String> observer = new BaseResultObserver<String>(context, dialog, "退出中...", true) {
            @Override
            public void onSuccess(Result result, String s) {
                user.setLogin(false);
                // With a null token, ApiClient sends an empty "etc-app-token" header on later
                // requests.
                user.setToken(null);
                saveUser(user);
                setResult(6);
                finish();
            }
        };
        ApiClient.getInstance(context).logout(new HashMap<>())
                .compose(RequestTransformer.create(context)).subscribe(observer);
        addDisposable(observer);
    }

    @Override
    public void refreshCardView() {
    }
}
