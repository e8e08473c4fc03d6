/*
 * Holds one param string with a getter and no setter or constructor.
 */
package com.example.xotucher.obu.molde;

public class BaseNetModel {
    private String param;

    public String getParam() {
        return param;
    }
}
