/*
 * Mutable holder of one content string, with a getter and a setter.
 */
package com.example.xotucher.obu.molde;

public class ResultStatusModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
