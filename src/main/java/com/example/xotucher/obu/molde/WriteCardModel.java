/*
 * Read-only serialno and cos strings; toString prints both on one line.
 */
package com.example.xotucher.obu.molde;

public class WriteCardModel {
    private String serialno;
    private String cos;

    public String getSerialno() {
        return serialno;
    }

    public String getCos() {
        return cos;
    }

    @Override
    public String toString() {
        return "WriteCardModel{serialno=" + serialno + ", cos=" + cos + "}";
    }
}
