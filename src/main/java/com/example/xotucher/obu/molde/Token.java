/*
 * Holds one token string, which this class reads but never sets.
 */
package com.example.xotucher.obu.molde;

public class Token {
    private String token;

    public String getToken() {
        return token;
    }
}
