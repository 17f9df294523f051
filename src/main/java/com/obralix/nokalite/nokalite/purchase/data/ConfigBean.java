/*
 * Generic over the value's type; both fields have getters only and start null.
 */
package com.obralix.nokalite.nokalite.purchase.data;

/**
 * One server setting: a key and its value.
 */
public class ConfigBean<T> {

    private String key;
    private T value;

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
