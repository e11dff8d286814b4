package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK: one located point kept for fusion and reports; id is its fix time in ms. */
public class LocatePoint {
    public long id;
    public double latitude;
    public double longitude;
    public float accuracy;
    public double altitude;
    /** The kind of point. */
    public String type;
    /** Where it came from: gps, network, gears. */
    public String source;
    public String session;
    public float speed;
    public String fdId;
    public String poi;

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /** A fix of the system network provider; the address id it had goes out as its poi. */
    public static class NlpPoint extends LocatePoint {
        public NlpPoint(long time, double latitude, double longitude, float accuracy, String addressId) {
            this.id = time;
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.type = "nlp";
            this.source = "nlp";
            this.poi = addressId;
        }
    }

    /** A GPS fix sent with a reverse-geocoding request; the address id it had goes out as its poi. */
    public static class GpsPoint extends LocatePoint {
        public GpsPoint(long time, double latitude, double longitude, float accuracy, String source, String addressId) {
            this.id = time;
            this.latitude = latitude;
            this.longitude = longitude;
            this.accuracy = accuracy;
            this.type = "gps";
            this.source = source;
            this.poi = addressId;
        }
    }
}
