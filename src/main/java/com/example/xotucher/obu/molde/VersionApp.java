/*
 * Read-only version number and url strings, with no setters.
 */
package com.example.xotucher.obu.molde;

public class VersionApp {
    private String version_num;
    private String url;

    public String getVersion_num() {
        return version_num;
    }

    public String getUrl() {
        return url;
    }
}
