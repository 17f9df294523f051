/*
 * Serializable entry that wraps one gift's GiftBean in goodsDto.
 */
package whh.gift;

import java.io.Serializable;

import whh.gift.bean.GiftBean;

/**
 * One entry of the gift list: the gift on sale.
 */
public class GiftMap implements Serializable {

    public GiftBean goodsDto;
}
