/*
 * Static helper that turns a raw per-person price into display text.
 */
package com.fenrevik.aiyum.page.mapv3.component;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class PerCapitaFormatter {
    /** Formats a per-person price as "¥…/人" unless it already carries "¥" or "/". */
    @Nullable
    public static final String formatPerCapita(@Nullable String raw) {
        // Null, empty or blank input yields null; e.g. " 88 " becomes "¥88/人", while "¥88" comes
        // back trimmed but otherwise unchanged.
        String normalized = raw != null ? StringsKt.trim((CharSequence) raw).toString() : "";
        if (normalized.isEmpty()) return null;
        if (normalized.contains("¥") || normalized.contains("/")) {
            return normalized;
        }
        return "¥" + normalized + "/人";
    }
}
