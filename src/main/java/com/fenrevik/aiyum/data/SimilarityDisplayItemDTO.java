/*
 * One display item with text, type, value, id, URL and a related score.
 */
package com.fenrevik.aiyum.data;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SimilarityDisplayItemDTO {
    @JvmField @NotNull
    public String displayText = "";
    @JvmField @Nullable
    public String displayType;
    @JvmField @Nullable
    public String displayValue;
    @JvmField @Nullable
    public String displayId;
    @JvmField @Nullable
    public Double relatedScore;
    @JvmField @Nullable
    public String displayUrl;
}
