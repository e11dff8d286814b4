/*
 * An identified, named group of filter items.
 */
package com.fenrevik.aiyum.data;

import java.util.List;

public class FilterSectionDTO {
    public List<FilterItemDTO> items;
    public String sectionId;
    public String sectionName;
}
