/*
 * Sends the phone and password through a service built without a token, since no token exists
 * before login. The observer shows "登录中..." while the request runs. On success it stores the
 * returned token on the shared user, marks the user as logged in, saves it, and finishes with
 * RESULT_OK.
 */
package com.example.xotucher.obu.ui.newWay.ui.login;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityLoginBinding;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.ui.httpTools.ApiClient;
import com.example.xotucher.obu.ui.httpTools.BaseResultObserver;
import com.example.xotucher.obu.ui.httpTools.RequestTransformer;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 手机号 + 密码登录，成功后保存登录用户并返回 RESULT_OK
 */
public class LoginActivity extends BaseBindingActivity<ActivityLoginBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        binding.login.setOnClickListener(v -> login());
    }

    private void login() {
        // The phone number is trimmed, but the password is sent exactly as typed, including any
        // spaces.
        String phone = binding.phone.getText().toString().trim();
        Map<String, String> fields = new HashMap<>();
        fields.put("phone", phone);
        fields.put("password", binding.password.getText().toString());
        // showToast: a refused login shows the server's message, the page stays
        BaseResultObserver<Token> observer = new BaseResultObserver<Token>(context, dialog, "登录中...", true) {
            @Override
            public void onSuccess(Result result, Token token) {
                user.setToken(token.getToken());
                user.setLogin(true);
                // The trimmed phone number is the one saved as the account.
                user.setPhone(phone);
                saveUser(user);
                setResult(RESULT_OK);
                finish();
            }
        };
        ApiClient.create(context, false).loginByPassword(fields)
                .compose(RequestTransformer.create(context)).subscribe(observer);
        // Registered so BaseActivity disposes it if the page closes before the reply arrives.
        addDisposable(observer);
    }

    @Override
    public void refreshCardView() {
    }
}
