package com.obralix.nokalite.nokalite.billing;

import java.util.List;

/**
 * Supplies the SKU ids to query, split by in-app and subscription type.
 */
public interface SkuProvider {

    /**
     * 内购商品 skuId 列表
     *
     * @return skuId 列表
     */
    List<String> getInAppSkus();

    /**
     * 订阅商品 skuId 列表
     *
     * @return skuId 列表
     */
    List<String> getSubscriptionSkus();

}
