/**
 * Stand-in for a scoring model that the shrinker put into this SDK package: it scores how alike
 * two wifi scans are from nine features (size difference, shared count, feature difference,
 * shared share of the cached scan, shared share of the current scan, mean RSSI difference, mean
 * rank difference, cached rank score, current rank score). The trained model is not available;
 * this plain score is the mean of the two shared shares, from 0 (nothing shared) to 1.
 */
package cn.com.chinatelecom.account.a;

public final class a {
    private a() {}

    public static double a(Double[] features) {
        double ofCache = features[3] != null ? features[3] : 0.0;
        double ofCurrent = features[4] != null ? features[4] : 0.0;
        return (ofCache + ofCurrent) / 2.0;
    }
}
