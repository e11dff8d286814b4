/*
 * Describes a request for one feature by name, plus a flag for whether it is needed in real time.
 */
package com.meituan.android.common.aidata.lightblue;

import java.util.Objects;

public class FeatureRequestEntity {

    public String mFeatureName;
    /**
     * Stays false when the one-argument constructor is used.
     */
    public boolean mRealTime = false;

    public FeatureRequestEntity(String feature) {
        this.mFeatureName = feature;
    }

    public FeatureRequestEntity(String feature, boolean isRealTime) {
        this.mFeatureName = feature;
        this.mRealTime = isRealTime;
    }

    /**
     * Equality and hashing use only mFeatureName, so ("x", true) and ("x", false) are equal and
     * collapse into one entry in a HashSet.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FeatureRequestEntity obj = (FeatureRequestEntity) o;
        return Objects.equals(mFeatureName, obj.mFeatureName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mFeatureName);
    }

    @Override
    public String toString() {
        return "feature=" + mFeatureName + ", isRealTime=" + mRealTime;
    }
}
