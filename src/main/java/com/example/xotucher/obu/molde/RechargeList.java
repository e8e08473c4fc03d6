/*
 * Wraps a list of recharge entries, each a read-only Item whose amount, time and status are plain
 * strings.
 */
package com.example.xotucher.obu.molde;

import java.util.List;

public class RechargeList {
    /**
     * Null until something assigns it, so check it before iterating.
     */
    private List<Item> list;

    public List<Item> getList() {
        return list;
    }

    public static class Item {
        private String recordId;
        private String rechargeAmount;
        private String time;
        private String status;

        public String getRecordId() {
            return recordId;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
