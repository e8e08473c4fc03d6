/*
 * Retrofit converter factory that gives every response body, whatever its type or annotations, to
 * a ResponseBodyConverter sharing one Gson. createDefault builds that Gson with default settings.
 */
package com.example.xotucher.obu.ui.httpTools;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory {
    private final Gson gson;
    public static ResponseConverterFactory createDefault() {
        return create(new Gson());
    }
    public static ResponseConverterFactory create(Gson gson) {
        return new ResponseConverterFactory(gson);
    }

    private ResponseConverterFactory(Gson gson) {
        // A null Gson is rejected here rather than on the first reply.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new ResponseBodyConverter<>(gson, type);
    }
}
