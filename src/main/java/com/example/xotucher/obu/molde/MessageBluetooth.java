/*
 * Immutable pair of a text and a status; neither can change after construction.
 */
package com.example.xotucher.obu.molde;

/**
 * 读卡进度消息：文字与状态
 */
public class MessageBluetooth {
    public enum MessageStatus {
        PROGRESS, SUCCESS, FAIL
    }

    private String msg;
    private MessageStatus status;

    /**
     * The one-argument form marks the message as PROGRESS; use the two-argument form for SUCCESS
     * or FAIL.
     */
    public MessageBluetooth(String msg) {
        this(msg, MessageStatus.PROGRESS);
    }

    public MessageBluetooth(String msg, MessageStatus status) {
        this.msg = msg;
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public MessageStatus getStatus() {
        return status;
    }
}
