/*
 * A serializable page of hometown entries with page, limit and total numbers.
 */
package com.fenrevik.aiyum.data;

import java.io.Serializable;
import java.util.List;

public class HometownPageDTO implements Serializable {
    public List<HometownDTO> data;
    public int limit;
    public int page;
    public int total;
}
