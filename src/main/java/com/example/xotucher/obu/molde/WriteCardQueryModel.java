/*
 * Pairs a pay amount with a recharge amount, both kept as strings, so they must be parsed before
 * any arithmetic.
 */
package com.example.xotucher.obu.molde;

public class WriteCardQueryModel {
    private String payAmount;
    private String rechargeAmount;

    public String getPayAmount() {
        return payAmount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    @Override
    public String toString() {
        return "WriteCardQueryModel{payAmount=" + payAmount + ", rechargeAmount=" + rechargeAmount + "}";
    }
}
