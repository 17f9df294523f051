/*
 * Plain stand-in for Facebook Account Kit: a phone number with its country code.
 */
package com.facebook.accountkit;

public class PhoneNumber {

    private final String countryCode;
    private final String phoneNumber;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRawPhoneNumber() {
        return countryCode + phoneNumber;
    }
}
