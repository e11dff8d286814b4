/*
 * A single flag saying whether a refresh is needed.
 */
package com.fenrevik.aiyum.data;

public class CheckRefreshDTO {
    public boolean refresh;
}
