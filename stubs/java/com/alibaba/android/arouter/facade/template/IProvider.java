/*
 * Stand-in for ARouter's IProvider (com.alibaba:arouter-api): a service that ARouter creates once
 * and initialises with the application context.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

public interface IProvider {

    void init(Context context);
}
