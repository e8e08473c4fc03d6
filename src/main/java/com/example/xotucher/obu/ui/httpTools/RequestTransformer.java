/*
 * Returns an ObservableTransformer that subscribes upstream on the io scheduler and delivers
 * results on the Android main thread, so observers can update views. The Context overload ignores
 * its argument and returns the same transformer.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 请求在io线程执行，结果回到主线程
 */
public class RequestTransformer {

    public static <T> ObservableTransformer<T, T> create() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> ObservableTransformer<T, T> create(Context context) {
        return create();
    }
}
