/*
 * Plain stand-in for Facebook Account Kit: a signed-in account.
 */
package com.facebook.accountkit;

public class Account {

    private final String id;
    private final PhoneNumber phoneNumber;

    Account(String id, PhoneNumber phoneNumber) {
        this.id = id;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Always null in this stub, even for email logins.
     */
    public String getEmail() {
        return null;
    }
}
