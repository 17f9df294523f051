/*
 * A read-only view of a parsed answer: the fields are private with no setters, so the Gson
 * converter fills them. When result is false, RetrofitBase passes errCode and errMsg on and
 * ignores data.
 */
package com.selterel.vivalite.retrofit.entity.base;

/**
 * Every server answer: result says whether the call succeeded; data holds the answer, errCode and
 * errMsg the reason of a failure.
 */
public class BaseDataWrapper<T> {

    private boolean result;
    private int errCode;
    private String errMsg;
    private T data;

    public boolean isResult() {
        return result;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public T getData() {
        return data;
    }
}
