/*
 * Read-only pair of an int status and a message, with a toString that prints both.
 */
package com.example.xotucher.obu.molde;

public class ChargeSwitcher {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ChargeSwitcher{status=" + status + ", message=" + message + "}";
    }
}
