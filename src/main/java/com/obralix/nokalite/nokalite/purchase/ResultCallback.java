/*
 * Generic callback delivering either a typed result or the failure Throwable.
 */
package com.obralix.nokalite.nokalite.purchase;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onError(Throwable throwable);

}
