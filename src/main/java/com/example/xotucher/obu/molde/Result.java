/*
 * Generic envelope of an int code, a message and a typed payload, as parsed by Gson.
 */
package com.example.xotucher.obu.molde;

import com.google.gson.annotations.SerializedName;

public class Result<T> {
    private int code;
    /**
     * Gson reads the JSON key message into msg and writes it back under that name.
     */
    @SerializedName("message")
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
