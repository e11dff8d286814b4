/*
 * A nullable poiId and poiName, exposed as plain fields.
 */
package com.fenrevik.aiyum.data;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class CommonPoiDTO {
    @JvmField
    @Nullable
    public String poiId;
    @JvmField
    @Nullable
    public String poiName;
}
