/*
 * Upload response body; @Keep stops shrinking from renaming the fields that deserialization fills
 * by name.
 */
package com.fenrevik.aiyum.feature.media;

import androidx.annotation.Keep;

@Keep
class VenusResponse {
    public VenusResponseData data;
    public boolean success;
    public ErrorDetail error;

    public VenusResponse() {
    }

    public static final class ErrorDetail {
    }
}
