/*
 * Retrofit converter for replies wrapped in an encrypted envelope. It reads the body as a
 * BaseNetModel, decrypts that model's param with ApiClient.publicKey(), and parses the plaintext
 * JSON into the type Retrofit asked for.
 */
package com.example.xotucher.obu.ui.httpTools;

import com.example.xotucher.obu.molde.BaseNetModel;
import com.example.xotucher.obu.tools.CryptoUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Converter;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Gson gson;
    private final Type type;

    public ResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        //获取返回信息，解密，
        BufferedSource source = value.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        //设置中文的编码格式
        Charset UTF8 = Charset.forName("UTF-8");
        // Reading a clone leaves the buffered bytes in place, so the source is not consumed by
        // this read.
        String s = buffer.clone().readString(UTF8);
        BaseNetModel model = gson.fromJson(s, BaseNetModel.class);
        String decrypted = null;
        try {
            // A reply that can't be decrypted fails the call as an I/O error.
            decrypted = CryptoUtils.decryptByPublicKey(model.getParam(), ApiClient.publicKey());
        } catch (Exception e) {
            throw new IOException(e);
        }
        // The type is the one Retrofit passed to the factory for this call, so generic arguments
        // such as Result<ConsumeQuery> are kept.
        return gson.fromJson(decrypted, type);
    }
}
