/*
 * The outer class and its static nested CardBean both declare no members.
 */
package com.example.xotucher.obu.molde;

public class ConsumeQuery {

    public static class CardBean {
    }
}
