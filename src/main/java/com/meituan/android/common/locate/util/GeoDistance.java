/*
 * Computes the distance in metres between two latitude/longitude points on an ellipsoid with
 * Vincenty's inverse method, and offers a shared number formatter. Both latitudes become reduced
 * latitudes, then the longitude on the auxiliary sphere is refined until it settles, and the A,
 * sigma and deltaSigma of the last pass give the distance.
 */
package com.meituan.android.common.locate.util;

import java.math.RoundingMode;
import java.text.NumberFormat;

public final class GeoDistance {

    private static final double FLATNESS = 0.0033528106718309896d;

    public static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    static {
        // With half-up rounding, 0.0000005 prints as "0.000001"; the decimal separator follows the
        // default locale.
        numberFormat.setMaximumFractionDigits(6); // six points after decimal
        numberFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    // returns radian
    private static double toRadians(double d) {
        // Multiplies by pi/180, so 90 degrees becomes about 1.5708.
        return d * 0.017453292519943295d;
    }

    // returns radian
    private static double latidudeTransform(double d) {
        // Reduced latitude U = atan((1 - f) tan phi) maps the ellipsoid latitude onto the
        // auxiliary sphere.
        return Math.atan((1 - GeoDistance.FLATNESS) * Math.tan(GeoDistance.toRadians(d)));
    }

    // Vincenty inverse formula, at most 20 iterations
    public static double vincentyDistance(double lat1, double lon1, double lat2, double lon2) {

        double U1 = latidudeTransform(lat1);
        double U2 = latidudeTransform(lat2);
        double sinU1 = Math.sin(U1);
        double cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2);
        double cosU2 = Math.cos(U2);
        double cosU1cosU2 = cosU1 * cosU2;
        double sinU1sinU2 = sinU1 * sinU2;
        double L = GeoDistance.toRadians(lon2) - GeoDistance.toRadians(lon1);
        // lambda starts at the plain longitude difference L and is corrected each pass.
        double lambda = L;

        double sigma = 0d;
        double A = 0d;
        double deltaSigma = 0d;

        int tryCon = 0;

        // If the change never falls under the tolerance, as can happen for nearly antipodal
        // points, the values from the twentieth pass are used as they stand.
        while (tryCon < 20) {
            double sinLambda = Math.sin(lambda);
            double cosLambda = Math.cos(lambda);
            double sinSigma = Math.sqrt(((cosU2 * sinLambda) * (cosU2 * sinLambda)) + ((cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda)));
            double cosSigma = sinU1sinU2 + (cosU1cosU2 * cosLambda);
            sigma = Math.atan2(sinSigma, cosSigma);
            // Coincident points give sinSigma 0; sinAlpha is set to 0 instead of dividing, so
            // sigma is 0 and the distance is 0.
            double sinAlpha = (sinSigma == 0) ? 0d : cosU1cosU2 * sinLambda / sinSigma;
            double cosSqAlpha = 1 - sinAlpha * sinAlpha;
            // cosSqAlpha is 0 for a line along the equator, where cos2SigmaM is taken as 0 to skip
            // the division.
            double cos2SigmaM = (cosSqAlpha == 0) ? 0d : (cosSigma - 2 * sinU1sinU2 / cosSqAlpha);
            double uSquared = cosSqAlpha * 0.006739496756586903d;
            double f = FLATNESS;
            A = 1 + (uSquared / 16384d)
                    * (4096 + uSquared
                    * (-768 + uSquared * (320 - 175 * uSquared)));
            double B = (uSquared / 1024d)
                    * (256 + uSquared
                    * (-128 + uSquared * (74 - 47 * uSquared)));
            double C = (f / 16d) * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
            double cos2SigmaMSq = cos2SigmaM * cos2SigmaM;
            deltaSigma = B
                    * sinSigma
                    * (cos2SigmaM + 0.25
                    * B
                    * (cosSigma * (-1 + 2
                    * cos2SigmaMSq) - (B / 6)
                    * cos2SigmaM
                    * (-3 + 4
                    * sinSigma
                    * sinSigma)
                    * (-3 + 4
                    * cos2SigmaMSq)));
            double lambdaNext = L
                    + (1 - C)
                    * f
                    * sinAlpha
                    * (sigma + C
                    * sinSigma
                    * (cos2SigmaM + C
                    * cosSigma
                    * (-1 + 2 * cos2SigmaM * cos2SigmaM)));
            // When both longitudes are equal, lambdaNext is 0 and the ratio is NaN, which fails
            // the test, so all 20 passes run with unchanged values.
            if (Math.abs((lambdaNext - lambda) / lambdaNext) < 1e-12) {
                break;
            }
            tryCon++;
            lambda = lambdaNext;
        }

        // Vincenty's s = b * A * (sigma - deltaSigma) with the constant as b; the float cast keeps
        // about seven digits, so near 1,000,000 m results step by 0.0625 m.
        return (float) (6356752.3142 * A * (sigma - deltaSigma));
    }
}
