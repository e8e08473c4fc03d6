/*
 * Holds a record id, an amount and serial numbers, all as strings and readable only through
 * getters.
 */
package com.example.xotucher.obu.molde;

public class ReWrteFindModel {
    private String recordId;
    private String rechargeAmount;
    private String rechargeSerialNos;

    public String getRecordId() {
        return recordId;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getRechargeSerialNos() {
        return rechargeSerialNos;
    }
}
