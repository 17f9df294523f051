/*
 * Holds one raw JSON string that callers set and read back unchanged.
 */
package com.lorlavia.mobile.common.service;

public class BaseJsonEntity {

    String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
