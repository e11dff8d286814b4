/*
 * Holds one shared Gson built with default GsonBuilder settings.
 */
package com.fenrevik.aiyum.foundation.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonHolder {

    public static final Gson GSON = new GsonBuilder().create();
}
