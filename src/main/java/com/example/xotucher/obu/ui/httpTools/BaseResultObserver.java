/*
 * Sits between the Observables of ApiService and the screens, and sorts each Result reply by its
 * code. onStart shows the optional ConfirmDialog loading view with the given tag. onNext sends
 * code 5000 to the subclass's onSuccess and any other code to showMessage. onError turns the
 * exception into a short message through convertError. onNext, onError and onComplete each hide
 * the loading view, so after a normal reply hideLoading runs twice and the dialog must accept
 * repeated calls.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;
import android.widget.Toast;

import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.tools.FeatureUtils;
import com.example.xotucher.obu.tools.Logger;
import com.example.xotucher.obu.ui.common.helper.ConfirmDialog;
import com.google.gson.JsonSyntaxException;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 请求结果过滤
 */
public abstract class BaseResultObserver<T> extends DisposableObserver<Result<T>> {
    /**
     * Null unless a three- or four-argument constructor is used; every show and hide call checks
     * it first.
     */
    ConfirmDialog listener = null;
    Context context;
    String tag;
    /**
     * Stays false for both shorter constructors, so only the four-argument one can turn on toasts
     * for non-success codes.
     */
    boolean showToast=false;

    /**
     * @param context   上下文
     * @param listener  加载提示，可为空
     * @param tag       显示加载提示时传入的标记
     * @param showToast 非成功结果时是否提示信息
     */
    public BaseResultObserver(Context context, ConfirmDialog listener, String tag, boolean showToast) {
        this.context = context;
        this.listener = listener;
        this.tag = tag;
        this.showToast=showToast;
    }

    public BaseResultObserver(Context context) {
        this.context = context;
    }

    public BaseResultObserver(Context context, ConfirmDialog listener, String tag) {
        this.context = context;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void onNext(Result<T> tResult) {
        // 5000 is the only success code; a reply with code 5001, for example, reaches showMessage
        // and never onSuccess.
        if (tResult.getCode() == 5000) {
            onSuccess(tResult, tResult.getData());
        } else {
            showMessage(tResult, tResult.getData());
        }
        //关闭
        if (listener != null) {
            listener.hideLoading();
        }
    }

    public void showMessage(Result tResult, T t) {
        if(showToast){
            // When called from onNext, code 5000 has already gone to onSuccess, so only 5001
            // and 5002 show a toast. Any other code stays silent even with showToast set.
            switch (tResult.getCode()) {
                case 5000:
                case 5001:
                case 5002:
                    Toast.makeText(context, tResult.getMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives the whole Result as well as its data, so a subclass can still read the message or
     * code on success.
     */
    public abstract void onSuccess(Result result, T t);

    /**
     * @param e 原始错误
     * @return 自定义错误
     */
    public static Throwable convertError(Throwable e, Context context) {
        // Every branch keeps only e.getCause(), not e itself. Parse errors and unlisted types get
        // an empty message, which onError takes as "no toast".
        if (e instanceof UnknownHostException) {
            //此处进行请求异常的判断
            if (!FeatureUtils.isNetworkConnected(context)) {
                // An UnknownHostException is read as "no network" only when FeatureUtils reports
                // no connection; otherwise the server is blamed.
                return new Throwable("好像没网络啊！", e.getCause());
            } else {
                return new Throwable("服务器故障,请稍后重试！", e.getCause());
            }
        } else if (e instanceof ConnectException ||
                e instanceof SocketTimeoutException ||
                e instanceof SocketException) {
            return new Throwable("网络连接超时，请检查您的网络状态！", e.getCause());
        } else if (e instanceof NumberFormatException ||
                e instanceof IllegalArgumentException ||
                e instanceof JsonSyntaxException) {
            return new Throwable("", e.getCause());
        }
        return new Throwable("", e.getCause());
    }

    @Override
    public void onError(Throwable e) {
        // The text depends only on the exception's type. For example, a SocketTimeoutException
        // shows the connection-timeout message, while any type not listed in convertError shows
        // nothing; the log line below still records the original exception.
        if (!convertError(e, context).getMessage().equals("")) {
            Toast.makeText(context, convertError(e, context).getMessage(), Toast.LENGTH_LONG).show();
        }
        Logger.print("网络" + e.getMessage() + e.toString());
        //关闭
        if (listener != null) {
            listener.hideLoading();
        }

    }

    @Override
    public void onComplete() {
        //关闭
        if (listener != null) {
            listener.hideLoading();
        }
    }

    @Override
    protected void onStart() {
        // The superclass's onStart runs first, and then the loading view is shown with the tag
        // passed to the constructor.
        super.onStart();
        //加载
        if (listener != null) {
            listener.showLoading(tag);
        }
    }
}
