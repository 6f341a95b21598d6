package com.beltarel.ipolicedb.model;

/**
 * One air-raid shelter (a row of the AirDefenset table), with its distance from the user once
 * measured.
 */
public class AirDefensetModel {
    private final String code;
    private final String mod;
    private final String village;
    private final String address;
    private final int underground;
    private final int amount;
    private final String branch;
    private final String policeStation;
    private final String remarks;
    private final double lon;
    private final double lat;
    private int didFollow;
    private float dist;

    public AirDefensetModel(String code, String mod, String village, String address, int underground, int amount,
                            String branch, String policeStation, String remarks, double lon, double lat, int didFollow) {
        this.code = code;
        this.mod = mod;
        this.village = village;
        this.address = address;
        this.underground = underground;
        this.amount = amount;
        this.branch = branch;
        this.policeStation = policeStation;
        this.remarks = remarks;
        this.lon = lon;
        this.lat = lat;
        this.didFollow = didFollow;
    }

    public String getCode() {
        return code;
    }

    public String getMod() {
        return mod;
    }

    public String getAddress() {
        return address;
    }

    public int getAmount() {
        return amount;
    }

    public double getLon() {
        return lon;
    }

    public double getLat() {
        return lat;
    }

    public int getDidFollow() {
        return didFollow;
    }

    public void setDidFollow(int didFollow) {
        this.didFollow = didFollow;
    }

    public float getDist() {
        return dist;
    }

    public void setDist(float dist) {
        this.dist = dist;
    }
}
