/*
 * Plain serializable product record whose public fields are mirrored by getters; nothing here
 * validates the values.
 */
package com.obralix.service.pay;

import java.io.Serializable;

/**
 * A product on sale (diamonds or a VIP subscription) as the server lists it; configId is its
 * store SKU.
 */
public class LiveProductItem implements Serializable {

    public String configId;
    public String name;
    public String title;
    /** Price in the currency whose sign starts the title, e.g. 0.99. */
    public double price;
    /** Diamonds given, bonus included. */
    public int itemCount;
    /** Diamonds given without the bonus. */
    public int itemOrigCount;

    public String getConfigId() {
        return configId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getItemOrigCount() {
        return itemOrigCount;
    }
}
