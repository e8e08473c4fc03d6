/*
 * Read-only holder of an int state and the cos and serialno strings, with no setters.
 */
package com.example.xotucher.obu.molde;

public class ReWrteCard {
    private int state;
    private String cos;
    private String serialno;

    public int getState() {
        return state;
    }

    public String getCos() {
        return cos;
    }

    public String getSerialno() {
        return serialno;
    }
}
