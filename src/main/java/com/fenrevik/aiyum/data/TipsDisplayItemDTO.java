/*
 * A tips display item: a non-null text, an int itemType that stays 1 unless set, and a nullable
 * list of values.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TipsDisplayItemDTO {
    @JvmField @NotNull
    public String displayText = "";
    @JvmField
    public int itemType = 1;
    @JvmField @Nullable
    public List<String> displayValue;
}
