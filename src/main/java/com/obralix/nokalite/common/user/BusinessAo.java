/*
 * Generic wrapper that holds one request object in its public business field.
 */
package com.obralix.nokalite.common.user;

/**
 * Body of every server call: the request object travels in business.
 */
public class BusinessAo<T> {

    public T business;
}
