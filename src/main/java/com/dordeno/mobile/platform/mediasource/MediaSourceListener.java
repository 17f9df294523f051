package com.dordeno.mobile.platform.mediasource;

import java.util.HashMap;

/**
 * 信息监听
 *
 */
public interface MediaSourceListener {
    /**
     * 额外事件
     *
     * @param event 事件名
     * @param map   附带参数
     */
    void onEvent(String event, HashMap<String, String> map);


    /**
     * 获取到广告信息
     */
    void onSourceData(MediaSourceData mediaSourceData);


    /**
     * 待办事项
     *
     * @param protocol 待办方式
     * @param todoInfo 待办事项信息详情
     */
    void onTodoInfo(int protocol, TodoInfo todoInfo);

}
