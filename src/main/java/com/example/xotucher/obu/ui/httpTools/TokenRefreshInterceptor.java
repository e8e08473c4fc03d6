/*
 * OkHttp interceptor that adds the fixed headers to each request, encrypts its form body, sends
 * it, and decrypts the reply to read its Result code. On code 5003 it calls login/refresh with the
 * stored token and saves the new token to UserInformation through PhoneStore. It then resends the
 * already-encrypted request with the new etc-app-token header and returns that reply. On code 5002
 * it opens LoginActivity on top of MainActivity and returns the first reply. Every body read uses
 * a cloned buffer, so the same reply can be parsed several times and still reach Retrofit's
 * converter.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;
import android.content.Intent;
import android.support.v4.util.ArrayMap;

import com.example.xotucher.obu.molde.BaseNetModel;
import com.example.xotucher.obu.molde.Result;
import com.example.xotucher.obu.molde.Token;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.CryptoUtils;
import com.example.xotucher.obu.tools.Logger;
import com.example.xotucher.obu.ui.common.helper.PhoneStore;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.login.LoginActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

/**
 * Retrofit ，OKhttp加密，token,网络拦截器
 */
public class TokenRefreshInterceptor implements Interceptor {

    private Context context;
    /**
     * Each entry is added with addHeader, so a name the request already has gets a second value
     * rather than being replaced.
     */
    private ArrayMap<String, String> headers;
    public Gson gson;
    /**
     * Set to 1 after the first reply, 2 after the refresh reply and 3 after the retry; it is read
     * only by the log line in parseResult.
     */
    public int step = 1;

    public TokenRefreshInterceptor(ArrayMap<String, String> headers, Context context) {
        this.headers = headers;
        this.context = context;
        gson = new Gson();
    }

    /**
     * Only a FormBody is re-encoded. Its fields go into a map, so a repeated name keeps its last
     * value. The map is serialised to JSON and sent as a single "param" field. Any other body, or
     * none, is kept as it is.
     */
    private Request encryptRequest(Request original) {
        Logger.debug("param", "进入");

        Map<String, String> paramsBody = new HashMap<>();
        RequestBody origin = original.body();
        RequestBody resultBody = origin;
        if (origin instanceof FormBody) {
            //创建Builder，用于保存编码后的参数
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            FormBody formBody = (FormBody) original.body();
            int fieldSize = formBody == null ? 0 : formBody.size();
            //获取原先表单的键值对参数
            for (int i = 0; i < fieldSize; i++) {
                paramsBody.put(formBody.name(i), formBody.value(i));
            }
            //根据需求编码，结果再放入到bodyBuilder中
            try {
                // If encryption throws, the error is dropped and an empty form is sent in place of
                // the fields.
                String param = CryptoUtils.encryptByPublicKey(gson.toJson(paramsBody), ApiClient.publicKey());
                bodyBuilder.add("param", param);
            } catch (Exception e) {
            }
            resultBody = bodyBuilder.build();
        }
        return original.newBuilder()
                .method(original.method(), resultBody)
                .build();
    }

    /**
     * 读取返回的数据
     */
    public String readBody(Response response) throws IOException {
        BufferedSource source = response.body().source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        //设置中文的编码格式
        Charset UTF8 = Charset.forName("UTF-8");
        // The clone is read, not the buffer itself, so the bytes stay available for the next
        // parseResult or converter on the same reply.
        return buffer.clone().readString(UTF8);
    }


    public Result parseResult(Response response) throws IOException {
        String s = readBody(response);
        BaseNetModel model = gson.fromJson(s, BaseNetModel.class);
        String decrypted = null;
        try {
            // A reply that can't be decrypted fails the call as an I/O error.
            decrypted = CryptoUtils.decryptByPublicKey(model.getParam(), ApiClient.publicKey());
        } catch (Exception e) {
            throw new IOException(e);
        }
        // Parsed as a raw Result, so Gson gives a JSON object in data as a generic map. This is
        // why the refresh step turns data back into JSON before reading it as a Token.
        Result r = gson.fromJson(decrypted, Result.class);
        Logger.debug("网络请求","   对象解析 "+step+" "+r.toString());
        return r;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        //获取原先的请求
        Request original = chain.request();
        //获取原先请求的builder,用来请求header编码
        Request.Builder builder = original.newBuilder();
        //如果ArrayMap不为空的话，将数据添加入header
        if (headers != null) {
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        //请求body加密
        Request request = encryptRequest(builder.build());
        //需要重新发送的第二次数据
        RequestBody requestBody = request.body();
        // The method and the already-encrypted body are kept so the retry can resend them without
        // encrypting again.
        String responseMethod = request.method();
        //返回
        Response originalResponse = chain.proceed(request);
        step = 1;
        //5003 刷新token
        if (parseResult(originalResponse).getCode() == 5003) {
            Logger.debug("网络请求","刚开始的token  ");
            //构造新的请求，拿到新的token
            FormBody.Builder bodyBuilder = new FormBody.Builder();

            // Starts from the request as it entered this interceptor, not the encrypted one, then
            // swaps its URL for login/refresh and its token header for the stored token. It uses
            // the original method with an empty, unencrypted form.
            Request.Builder requestBuilder = chain.request().newBuilder();
            // 重新配置token
            requestBuilder.url(ApiClient.baseUrl() + "login/refresh")
                    .header("etc-app-token", PhoneStore.getUserInformation(context).getToken());
            // 请求方法沿用原请求，body为空表单
            requestBuilder.method(request.method(), bodyBuilder.build());
            //返回
            Response refreshResponse = chain.proceed(requestBuilder.build());
            step = 2;
            //取出数据
            //将原先的返回值转json->实体类
            Token t = gson.fromJson(gson.toJson(parseResult(refreshResponse).getData()), Token.class);
            //读取本地保存的用户信息
            UserInformation userInformation = PhoneStore.getUserInformation(context);
            //新的token保存到原先的userInformation中
            userInformation.setToken(t.getToken());
            //保存
            PhoneStore.saveUserInformation(context, userInformation);
            Logger.debug("网络请求","   刷新数据token存储  "+step);
            //重新请求,数据，方法，，包括旧的token替换掉，
            Request retryRequest = request.newBuilder()
                    .removeHeader("etc-app-token")
                    .method(responseMethod, requestBody)
                    .addHeader("etc-app-token", PhoneStore.getUserInformation(context).getToken())
                    .build();
            //第三次反馈
            Response retryResponse = chain.proceed(retryRequest);
            step = 3;
            //返回第三次反馈
            Logger.debug("网络请求第三步", "  \n返回数据" + parseResult(retryResponse) + "  body " + requestBody);
            // The retry reply is returned as it is; a second 5003 or a 5002 on it is not handled
            // here.
            return retryResponse;
        } else {
            // Parsing the same reply again works because the body was buffered.
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity Context,
            // and CLEAR_TOP with the two-intent array leaves LoginActivity above MainActivity.
            if (parseResult(originalResponse).getCode()==5002){
                Intent intentHome = new Intent(context, MainActivity.class);
                intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Intent intentLogin = new Intent(context, LoginActivity.class);
                Intent[] intents = new Intent[]{intentHome, intentLogin};
                context.startActivities(intents);
            }
            // Any code other than 5003, including 5002, returns the first reply unchanged.
            return originalResponse;
        }
    }
}
