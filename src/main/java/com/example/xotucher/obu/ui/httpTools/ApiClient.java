/*
 * Builds Retrofit ApiService clients whose base URL and public key come from the system properties
 * obu.api.url and obu.api.key, with built-in defaults. getInstance returns a cached service that
 * sends a token, and refreshes the token entry in the shared headers map from the current user on
 * every call. create always builds a new service: with TokenRefreshInterceptor over those headers
 * when withToken is true, and with ParamEncryptInterceptor otherwise. Replies pass through
 * ResponseConverterFactory and are returned as RxJava 2 types.
 */
package com.example.xotucher.obu.ui.httpTools;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.example.xotucher.obu.ui.common.helper.PhoneStore;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 接口服务：服务器地址与公钥来自系统属性 obu.api.url / obu.api.key，默认为正式地址与公钥
 */
public class ApiClient {
    /**
     * Passed to each token interceptor that create builds. getInstance rewrites the
     * "etc-app-token" entry before handing out the service.
     */
    private static final ArrayMap<String, String> headers = new ArrayMap<>();
    private static ApiService instance;
    private static Context instanceContext;

    public static String baseUrl() {
        // Read each time create runs, so a property set before a service is built takes effect. A
        // service that is already cached keeps the URL it was built with.
        return System.getProperty("obu.api.url", "https://api.example/api2/");
    }

    public static String publicKey() {
        return System.getProperty("obu.api.key", "MIGfMA0GCSjEYSt2FYVGQTTWN6FQEGDLtMPGhFPu/O6fGNsE7b3n9Sm4TP63F9aRm3Mv0Q3gjMiHN0jn1jkwUgWix3YsaAEyqJNZrkOKZixicph1lt/iyLBC9NRnuVGB8jiqP3K8Zvvj95KGVN8FSkcRWH9pZMPAuAcc6PJitCK/0OYpj17TPDCH9Rh3QhvhGVN9NedUCGFDzfFMgxYNJYSI");
    }

    /**
     * 带token的共用服务，每次取用时请求头换成当前用户的token
     */
    public static ApiService getInstance(Context context) {
        String token = PhoneStore.getUserInformation(context).getToken();
        // A user with no token, such as one who has signed out, sends an empty string instead of
        // null.
        headers.put("etc-app-token", token == null ? "" : token);
        // Rebuilds only when there is no cached service or the application context has changed.
        // Changing the URL property alone does not cause a rebuild.
        if (instance == null || instanceContext != context.getApplicationContext()) {
            instanceContext = context.getApplicationContext();
            instance = create(instanceContext, true);
        }
        return instance;
    }

    public static ApiService create(Context context, boolean withToken) {
        // Login uses withToken false, because no token exists yet at that point.
        Interceptor interceptor = withToken ? new TokenRefreshInterceptor(headers, context) : new ParamEncryptInterceptor(context);
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(new OkHttpClient.Builder().addInterceptor(interceptor).build())
                .addConverterFactory(ResponseConverterFactory.createDefault())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
