/*
 * A share key and a domain, returned together as two strings.
 */
package com.fenrevik.aiyum.data;

public class ShareCreatDTO {
    public String shareKey, domain;
}
