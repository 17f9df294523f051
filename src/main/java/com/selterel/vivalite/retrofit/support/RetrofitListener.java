package com.selterel.vivalite.retrofit.support;

/**
 * Callback receiving the Throwable of a failed request.
 */
public interface RetrofitListener {

    void onError(Throwable throwable);
}
