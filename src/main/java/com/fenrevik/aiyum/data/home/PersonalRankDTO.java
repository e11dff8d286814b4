/*
 * Plain data holder pairing a description string with a status string.
 */
package com.fenrevik.aiyum.data.home;

public class PersonalRankDTO {
    public String desc;
    public String status;
}
