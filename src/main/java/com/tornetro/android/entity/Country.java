/*
 * Holds one country name string, read and written through a single getter and setter.
 */
package com.tornetro.android.entity;

public class Country {
    private String country_name;


    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String countryName) {
        this.country_name = countryName;
    }

}
