/*
 * Replaces the form body of each outgoing request with one "param" field. That field holds the
 * original fields as a JSON object, encrypted with ApiClient.publicKey(). intercept builds the new
 * request and then passes it on down the chain.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;

import com.example.xotucher.obu.tools.CryptoUtils;
import com.example.xotucher.obu.tools.Logger;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ParamEncryptInterceptor implements Interceptor {

    public ParamEncryptInterceptor(Context context) {
    }

    public Gson gson = new Gson();

    private Request encryptRequest(Request original) {
        Logger.debug("param","进入myinter");

        Map<String, String> paramsBody = new HashMap<>();
        RequestBody origin = original.body();
        RequestBody resultBody = origin;
        // Non-form bodies, and none, are kept as they are.
        if (origin instanceof FormBody) {
            //创建Builder，用于保存编码后的参数
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) original.body();
            int fieldSize = formBody == null ? 0 : formBody.size();
            //获取原先表单的键值对参数
            for (int i = 0; i < fieldSize; i++) {
                // Fields go into a map, so a repeated name keeps its last value: a=1 then a=2
                // gives {"a":"2"}.
                paramsBody.put(formBody.name(i), formBody.value(i));
            }
            //根据需求编码，结果再放入到bodyBuilder中
            try {
                String param=CryptoUtils.encryptByPublicKey(gson.toJson(paramsBody), ApiClient.publicKey());
                bodyBuilder.add("param", param);
                Logger.debug("加密param",param);
            } catch (Exception e) {
                // If encryption throws, the stack trace is printed and the builder is still built,
                // so the request goes out with an empty form body.
                e.printStackTrace();
            }
            resultBody = bodyBuilder.build();
        }
        // Only the body changes. The method, URL and headers of the original request carry over.
        return original.newBuilder()
                .method(original.method(), resultBody)
                .build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        //传递信息加密
        Request request = encryptRequest(original);
        return chain.proceed(request);
    }
}
