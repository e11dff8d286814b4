/*
 * Gson type token for HomePageFrameV2DTO, used for the frameData cache entry.
 */
package com.fenrevik.aiyum.feature;

import com.google.gson.reflect.TypeToken;
import com.fenrevik.aiyum.data.HomePageFrameV2DTO;

/**
 * TypeToken for HomePageFrameV2DTO
 */
class FrameTypeToken extends TypeToken<HomePageFrameV2DTO> {
    public FrameTypeToken() {
    }
}
