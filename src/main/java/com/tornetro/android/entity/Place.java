package com.tornetro.android.entity;

import java.io.Serializable;

/**
 * Check-in place chosen for a photo. Latitude and longitude 1000 with id "-1" mean no place.
 */
public class Place implements Serializable {

    private static final long serialVersionUID = 1L;
    private String idPlace;
    private String name;
    private String city;
    private double latitude;
    private double longitude;

    public String getIdPlace() {
        return idPlace;
    }

    public void setIdPlace(String idPlace) {
        this.idPlace = idPlace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
