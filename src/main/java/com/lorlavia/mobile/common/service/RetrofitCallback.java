/*
 * Callback base for server calls in which only onSuccess is required. onError, onException,
 * onNoNetWork and onFinish are empty, so a subclass that does not override them ignores those
 * outcomes.
 */
package com.lorlavia.mobile.common.service;

/**
 * Answer of a server call: onSuccess with the data, or one of the failure branches; onFinish
 * follows either.
 */
public abstract class RetrofitCallback<T> {

    public abstract void onSuccess(T t);

    /**
     * The server answered with an error code and message.
     */
    public void onError(int code, String message) {
    }

    /**
     * The call failed before an answer came (network, parsing).
     */
    public void onException(Throwable throwable) {
    }

    public void onNoNetWork() {
    }

    public void onFinish() {
    }
}
