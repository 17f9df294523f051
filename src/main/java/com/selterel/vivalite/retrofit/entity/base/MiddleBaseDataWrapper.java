package com.selterel.vivalite.retrofit.entity.base;

/**
 * The answer of the app's gateway calls.
 */
public class MiddleBaseDataWrapper<T> extends BaseDataWrapper<T> {
}
