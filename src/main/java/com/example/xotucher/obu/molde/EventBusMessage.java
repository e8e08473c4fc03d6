/*
 * Enum of one constant, MONEY, so a switch over it has one case.
 */
package com.example.xotucher.obu.molde;

public enum EventBusMessage {
    MONEY
}
