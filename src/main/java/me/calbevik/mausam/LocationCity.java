/*
 * Mutable holder for one city row, with a getter and setter per value and no checks. Every field
 * starts at Java's default (null, 0 or 0.0) until a setter fills it, and the primary flag can only
 * be read.
 */
package me.calbevik.mausam;

/**
 * A city of the catalogue or of the saved list, as DBManager reads it from either table.
 */
public class LocationCity {

    /**
     * For catalogue cities this is the city code the lookups use, for example 1850147 for Tokyo
     * and 2643743 for London.
     */
    private long id;
    private String cityName;
    /**
     * Display label made of the name and the country code joined by ", ", for example "Tokyo, JP".
     */
    private String cityCountryName;
    private double latitude;
    private double longitude;
    private String countryCode;
    /**
     * No setter is declared, so this class never changes the value from the int default 0.
     */
    private int isPrimaryLocation;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCountryName() {
        return cityCountryName;
    }

    public void setCityCountryName(String cityCountryName) {
        this.cityCountryName = cityCountryName;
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

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    // A new city is saved as not primary; saveMyLocation then makes it primary.
    public int getIsPrimaryLocation() {
        return isPrimaryLocation;
    }
}
