/*
 * Serializable holder for a balance update that carries a whole-number gold amount and a
 * BigDecimal vigor amount, each with a plain getter and setter.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;
import java.math.BigDecimal;

public class AccountBalanceChanged implements Serializable {
    long userGold;

    BigDecimal userVigor;

    /**
     * Reads userGold even though the method is named getUserGod; setUserGod writes the same field.
     */
    public long getUserGod() {
        return userGold;
    }

    public void setUserGod(long userGod) {
        this.userGold = userGod;
    }

    public BigDecimal getUserVigor() {
        return userVigor;
    }

    public void setUserVigor(BigDecimal userVigor) {
        this.userVigor = userVigor;
    }
}
