/*
 * Request data for updating user preferences, holding a nullable list of preference strings.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class UpdateUserPreferencesRequestDTO {
    @JvmField @Nullable
    public List<String> preferences;
}
