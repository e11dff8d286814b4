/*
 * Plain data holder for a numeric match score, its text form, a description and a flag.
 */
package com.fenrevik.aiyum.data.home;

public class PoiMatchScoreDTO {
    public Integer matchScore;
    public String matchScoreStr;
    public Boolean personalizingEnable;
    public String matchScoreDesc;
}
