/*
 * Three outcomes that SendResult.send maps to a toast and, for two of them, a navigation.
 */
package com.example.xotucher.obu.molde;

public enum ResultStaus {
    SUCCESS_MAIN, ERROR_SUPPLY_GO, ERROR_NET_TRY
}
