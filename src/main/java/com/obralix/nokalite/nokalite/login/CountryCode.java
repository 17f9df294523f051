/*
 * Holds a country name paired with its code in two public, mutable fields.
 */
package com.obralix.nokalite.nokalite.login;

public class CountryCode {
    public String country;
    public String code;

    public CountryCode(String country, String code) {
        this.country = country;
        this.code = code;
    }
}
