/*
 * Read-only record id and charge_state, both kept as text; toString prints the two together.
 */
package com.example.xotucher.obu.molde;

public class RechagePreModel {
    private String recordId;
    private String charge_state;

    public String getRecordId() {
        return recordId;
    }

    public String getCharge_state() {
        return charge_state;
    }

    @Override
    public String toString() {
        return "RechagePreModel{recordId=" + recordId + ", charge_state=" + charge_state + "}";
    }
}
