package com.ixronia.pay.billing;

import java.util.List;

/**
 *
 *筛选当前支付的产品列表
 */
public interface SkuIdProvider {
    /****
     * 获取订阅商品列表
     * **/
    List<String> getSubSkus();

    /****
     * 获取非订阅商品列表
     * **/
    List<String> getInAppSkus();
}
