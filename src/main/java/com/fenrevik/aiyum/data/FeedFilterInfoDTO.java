/*
 * A nullable list of scene filters, typed as FilterItemDTO or any subclass.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class FeedFilterInfoDTO {
    @JvmField
    @Nullable
    public List<? extends FilterItemDTO> sceneFilters;
}
