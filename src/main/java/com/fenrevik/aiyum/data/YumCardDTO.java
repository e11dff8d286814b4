/*
 * Holds a card's cover image URL and the URL it jumps to.
 */
package com.fenrevik.aiyum.data;

public class YumCardDTO {

    public String coverUrl;
    public String jumpUrl;
}
