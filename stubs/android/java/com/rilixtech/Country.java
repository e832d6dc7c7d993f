package com.rilixtech;

/**
 * Stand-in for com.rilixtech.Country of the com.rilixtech CountryCodePicker library, which no reachable
 * registry serves: a country's name and its calling code (digits, no plus).
 */
public class Country {

    private final String phoneCode;
    private final String name;

    public Country(String phoneCode, String name) {
        this.phoneCode = phoneCode;
        this.name = name;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return name;
    }
}
