package com.meituan.android.common.locate.model;

/** Stand-in for the maker's locate SDK geohash: the standard base-32 geohash of a point, 8 characters (about 20 m). */
public final class GeoHash {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";
    private final String hash;

    private GeoHash(String hash) {
        this.hash = hash;
    }

    public static GeoHash encode(double latitude, double longitude) {
        double[] lat = {-90.0, 90.0};
        double[] lng = {-180.0, 180.0};
        StringBuilder builder = new StringBuilder();
        boolean evenBit = true;
        int bit = 0;
        int ch = 0;
        while (builder.length() < 8) {
            double[] range = evenBit ? lng : lat;
            double value = evenBit ? longitude : latitude;
            double mid = (range[0] + range[1]) / 2;
            if (value >= mid) {
                ch = (ch << 1) | 1;
                range[0] = mid;
            } else {
                ch <<= 1;
                range[1] = mid;
            }
            evenBit = !evenBit;
            if (++bit == 5) {
                builder.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return new GeoHash(builder.toString());
    }

    public String getHashString() {
        return hash;
    }
}
