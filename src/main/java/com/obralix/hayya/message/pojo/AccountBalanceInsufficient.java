/*
 * Serializable holder that pairs an int countDown with the user's long gold amount. Both stay 0
 * until their setters are called.
 */
package com.obralix.hayya.message.pojo;

import java.io.Serializable;

public class AccountBalanceInsufficient implements Serializable {

    int countDown;

    long userGold;

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public long getUserGold() {
        return userGold;
    }

    public void setUserGold(long userGold) {
        this.userGold = userGold;
    }
}
