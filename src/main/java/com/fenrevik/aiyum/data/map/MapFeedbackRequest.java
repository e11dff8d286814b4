/*
 * Request object holding a feedback type string and the point-of-interest id it concerns.
 */
package com.fenrevik.aiyum.data.map;

public class MapFeedbackRequest {
    public String type;
    public String poiId;
}
