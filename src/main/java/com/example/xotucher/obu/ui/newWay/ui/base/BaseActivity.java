/*
 * Base class for pages. onCreate builds the shared ConfirmDialog, takes the cached user from
 * PhoneStore and opens a WriteRecordStore. onDestroy disposes every subscription registered
 * through addDisposable, dismisses the dialog and closes the store. Subclasses must call
 * super.onCreate before using these fields, and must register each request observer so that
 * replies arriving after the page is gone are not delivered.
 */
package com.example.xotucher.obu.ui.newWay.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.WriteRecordStore;
import com.example.xotucher.obu.ui.common.helper.ConfirmDialog;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 所有页面的基类：对话框、登录用户、写卡记录、网络请求的释放
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public ConfirmDialog dialog;
    /**
     * The same object PhoneStore caches, so changes made to it are visible to other pages even
     * before saveUser runs.
     */
    public UserInformation user;
    public Gson gson = new Gson();
    public WriteRecordStore commands;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ConfirmDialog(this);
        user = getUserInfo();
        commands = new WriteRecordStore(this);
    }

    public UserInformation getUserInfo() {
        return PhoneStore.getUserInformation(this);
    }

    public void saveUser(UserInformation information) {
        user = information;
        // Writes the user to preferences and also makes it the object PhoneStore returns from then
        // on.
        PhoneStore.saveUserInformation(this, information);
    }

    public void navigateTo(Class<?> page) {
        startActivity(new Intent(this, page));
    }

    public void showMessage(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showWarning(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * 金额字符串（元）转为数值
     */
    public double convertAmount(String amount) {
        // Parses an amount in yuan; "2.00" gives 2.0. Empty or non-numeric text throws
        // NumberFormatException. Callers multiply by 100 and round to get fen.
        return Double.parseDouble(amount);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first means a pending reply can no longer touch the views of a destroyed page.
        disposables.dispose();
        dialog.dismiss();
        commands.close();
    }
}
